/*
 * Plain holder for one lab experiment's descriptive fields, all kept as display strings. Values go
 * in through setters, and the name, type, teacher, place and time are read back by getters.
 * Nothing here parses, checks or converts any value, so a date or type is stored exactly as given.
 */
package cn.edu.dalviren.physics.model;

/**
 *
 * 一个实验项目
 */
public class Experiment {

	private String courseName; // 所属课程
	private String experimentID; // 实验编号
	private String experimentName; // 实验名称
	private String experimentType; // 实验类型（必做/选做）
	private String experimentTeacher; // 指导教师
	private String experimentPlace; // 实验地点
	/**
	 * Kept as text: nothing here parses or orders it, so callers compare or display it as a
	 * string.
	 */
	private String experimentDate; // 实验时间

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setExperimentID(String experimentID) {
		this.experimentID = experimentID;
	}

	public String getExperimentName() {
		return experimentName;
	}

	public void setExperimentName(String experimentName) {
		this.experimentName = experimentName;
	}

	public String getExperimentType() {
		return experimentType;
	}

	public void setExperimentType(String experimentType) {
		this.experimentType = experimentType;
	}

	public String getExperimentTeacher() {
		return experimentTeacher;
	}

	public void setExperimentTeacher(String experimentTeacher) {
		this.experimentTeacher = experimentTeacher;
	}

	public String getExperimentPlace() {
		return experimentPlace;
	}

	public void setExperimentPlace(String experimentPlace) {
		this.experimentPlace = experimentPlace;
	}

	public String getExperimentDate() {
		return experimentDate;
	}

	public void setExperimentDate(String experimentDate) {
		this.experimentDate = experimentDate;
	}
}
