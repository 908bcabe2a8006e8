/*
 * Holds one timetable cell as plain fields with getters and setters. The text fields start as
 * empty strings, so a cell that is never filled returns "" rather than null, unless a setter
 * stores null.
 */
package cn.edu.dalviren.kebiao.entity;

/**
 * 一节课：第zid周、星期week(1~7)、第jid节(1~11)。空闲的节次各文字字段为""。
 */
public class KebiaoItem {
	private int zid;// 周次
	private int week;// 星期
	private int jid;// 节次
	private String kcmc = "";// 课程名称
	private String krls = "";// 任课教师
	private String room = "";// 上课地点
	private String type = "";// 选修类型
	private String kind = "";// 专业类别
	private String testType = "";// 考试类别
	private String testDate = "";// 考试时间（html）
	private String mark = "";// 学分

	public int getZid() {
		return zid;
	}

	public void setZid(int zid) {
		this.zid = zid;
	}

	public int getWeek() {
		return week;
	}

	/**
	 * No range check is made; a value outside 1~7 is stored as given.
	 */
	public void setWeek(int week) {
		this.week = week;
	}

	public int getJid() {
		return jid;
	}

	public void setJid(int jid) {
		this.jid = jid;
	}

	public String getKcmc() {
		return kcmc;
	}

	/**
	 * Setters accept null, which replaces the empty-string default.
	 */
	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}

	public String getKrls() {
		return krls;
	}

	public void setKrls(String krls) {
		this.krls = krls;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getTestDate() {
		return testDate;
	}

	public void setTestDate(String testDate) {
		this.testDate = testDate;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
