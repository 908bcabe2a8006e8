/*
 * Immutable value for one submitted report line: student number, state code and note, all fixed in
 * the constructor.
 */
package cn.edu.dalviren.swms.ssgl.rchb.apply;

/**
 * 提交的一条汇报：学号、状态（"1"请假 "2"晚归 "3"未归）、原因
 */
public class ReportItem {
	private String number;
	private String state;
	private String note;

	public ReportItem(String number, String state, String note) {
		this.number = number;
		this.state = state;
		this.note = note;
	}

	public String getNumber() {
		return number;
	}

	public String getState() {
		return state;
	}

	public String getNote() {
		return note;
	}
}
