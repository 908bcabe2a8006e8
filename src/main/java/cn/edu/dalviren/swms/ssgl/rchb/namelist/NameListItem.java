/*
 * Mutable holder for one student on the report name list, filled by setters. Gender and state are
 * int codes; an unset state is 0, which by the stated mapping reads as 到位.
 */
package cn.edu.dalviren.swms.ssgl.rchb.namelist;

/**
 * 汇报名单中的一个学生：Gender 1为男，其它为女；State 0到位 1请假 2晚归 3未归
 */
public class NameListItem {
	private String name;
	private String number;
	private String classname;
	private int gender;
	private int state;
	private String note;
	private String reportDate;
	private String dormInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getDormInfo() {
		return dormInfo;
	}

	public void setDormInfo(String dormInfo) {
		this.dormInfo = dormInfo;
	}
}
