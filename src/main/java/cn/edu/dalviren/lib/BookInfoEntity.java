/*
 * Reads five string fields from JSON object text using optString, so missing keys read as "". Text
 * that is not a JSON object throws JSONException to the caller.
 */
package cn.edu.dalviren.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书信息服务返回的图书信息，没有的字段为""
 */
public class BookInfoEntity {
	private String catalog;
	private String summary;
	private String pages;
	private String price;
	private String image;

	public BookInfoEntity(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// optString also turns non-string values, such as a number, into their string form.
		catalog = o.optString("catalog");
		summary = o.optString("summary");
		pages = o.optString("pages");
		price = o.optString("price");
		image = o.optString("image");
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSummary() {
		return summary;
	}

	public String getPages() {
		return pages;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}
}
