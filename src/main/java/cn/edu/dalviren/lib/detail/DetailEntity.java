/*
 * Plain holder for book detail text and a source label, filled through setters. Every field is
 * null until it is set, since nothing here gives defaults.
 */
package cn.edu.dalviren.lib.detail;

/**
 * 图书详细信息（目录、简介、页数、定价）及其来源
 */
public class DetailEntity {
	private String catalog;
	private String summary;
	private String pages;
	private String price;
	/**
	 * Holds any label the caller sets; no value is checked here.
	 */
	private String comefrom;

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}
}
