/*
 * Mutable set of filters for fetching a report name list. Every string starts null and mode starts
 * 0 until set; "" meaning "all" is a value callers must set, not a default.
 */
package cn.edu.dalviren.swms.ssgl.rchb.apply;

/**
 * 汇报名单的筛选条件：日期、专业Id、年级、班级Id（""为全部）、性别（""全部 "1"男 "2"女）、提交方式
 */
public class ReportData {
	private String date;
	private String professionId;
	private String grade;
	private String classId;
	private String gender;
	private int mode;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getProfessionId() {
		return professionId;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
