/*
 * Parses the JSON reply of the student-info request into one object holding the server's success
 * flag and message, plus study, class and accommodation fields. Instances come only from the
 * static factory, because the constructor is private. Callers read the values through the getters.
 * Every field except Success and Msg starts as an empty string, so a failed reply or a missing
 * leaf key leaves empty text rather than null.
 */
package cn.edu.dalviren.swms.info.school;

import cn.edu.dalviren.common.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfo {
	private boolean Success;
	private String Msg;// 返回的信息
	// ReturnObj下的Id

	private String StudentId="";
	private String Number="";// 学号
	private String InTime="";// 入学时间
	private String CollegeName="";// 学院名称
	private String ProfessionName="";// 专业名称
	private String DirectionName="";// 专业方向名称
	private String EducationLevel="";// 培养层次
	private String EducationalSystemCode="";// 学制
	private String Grade="";// 年级
	private String ChsName="";// 中文班级名
	private String Campus="";// 校区名称
	private String Building="";// 宿舍楼号
	private String Room="";// 房间号
	private String Bed="";// 床位号
	private String OutTime="";// 毕业时间

	private SchoolInfo() {
		
	}

	/**
	 * Builds an instance from the raw reply text, or returns null when the text is not JSON or a
	 * required key is missing. Success and Msg are read with getBoolean and getString, which throw
	 * when absent, so every reply needs both. ReturnObj, its Id, Student, Student.Organization and
	 * StudentAccommodation are needed only when Success is true; other leaf values fall back to
	 * empty strings. A throw midway discards the partly filled instance.
	 */
	public static SchoolInfo createSchoolInfo(String jsonStr) {
		SchoolInfo info = new SchoolInfo();

		JSONObject js;
		try {
			js = new JSONObject(jsonStr);
			info.setSuccess(js.getBoolean("Success"));
			info.setMsg(js.getString("Msg"));
			// When Success is false, only the flag and message are set, and the controller reports
			// Msg as the failure text.
			if(info.isSuccess()){
				JSONObject returnObj=js.getJSONObject("ReturnObj");
				JSONObject studentjs=returnObj.getJSONObject("Student");//GetStudent对象
				info.StudentId=returnObj.getString("Id");
				info.setProfessionName(studentjs.optString("ProfessionName",""));
				info.setDirectionName(studentjs.optString("DirectionName",""));
				info.setGrade(studentjs.optString("Grade",""));
				info.setEducationLevel(studentjs.optString("EducationLevel",""));
				// InTime and OutTime are stored as Tools.getDate returns them, not as the raw JSON
				// text.
				info.setInTime(Tools.getDate(studentjs.optString("InTime","")));
				info.setCollegeName(studentjs.optString("CollegeName",""));
				info.setOutTime(Tools.getDate(studentjs.optString("OutTime","")));
				info.setEducationalSystemCode(studentjs.optString("EducationalSystemCode",""));
				// The class name sits one level deeper, under Student.Organization; a missing
				// Organization throws and turns the whole result into null.
				info.ChsName=studentjs.getJSONObject("Organization").optString("ChsName", "");//班级名
				info.Number=studentjs.optString("Number", "");//学号
				JSONObject acmdjs=returnObj.getJSONObject("StudentAccommodation");//GetStudentAccommodation对象
				info.Campus=acmdjs.optString("Campus", "");//校区名称
				info.Building=acmdjs.optString("Building", "");//宿舍楼号
				info.Room=acmdjs.optString("Room", "");//房间号
				info.Bed=acmdjs.optString("Bed", "");//床位号
			}
			
		} catch (JSONException e) {
			// The exception is only printed, so the null return is the caller's only sign of a
			// parse failure.
			e.printStackTrace();
			info=null;
		}
		return info;
	}

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getInTime() {
		return InTime;
	}

	public void setInTime(String inTime) {
		InTime = inTime;
	}

	public String getCollegeName() {
		return CollegeName;
	}

	public void setCollegeName(String collegeName) {
		CollegeName = collegeName;
	}

	public String getProfessionName() {
		return ProfessionName;
	}

	public void setProfessionName(String professionName) {
		ProfessionName = professionName;
	}

	public String getDirectionName() {
		return DirectionName;
	}

	public void setDirectionName(String directionName) {
		DirectionName = directionName;
	}

	public String getEducationLevel() {
		return EducationLevel;
	}

	public void setEducationLevel(String educationLevel) {
		EducationLevel = educationLevel;
	}

	public String getEducationalSystemCode() {
		return EducationalSystemCode;
	}

	public void setEducationalSystemCode(String educationalSystemCode) {
		EducationalSystemCode = educationalSystemCode;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getChsName() {
		return ChsName;
	}

	public void setChsName(String chsName) {
		ChsName = chsName;
	}

	public String getCampus() {
		return Campus;
	}

	public void setCampus(String campus) {
		Campus = campus;
	}

	public String getRoom() {
		return Room;
	}

	public void setRoom(String room) {
		Room = room;
	}

	public String getBed() {
		return Bed;
	}

	public void setBed(String bed) {
		Bed = bed;
	}

	public String getOutTime() {
		return OutTime;
	}

	public void setOutTime(String outTime) {
		OutTime = outTime;
	}

	public String getBuilding() {
		return Building;
	}

	public void setBuilding(String building) {
		Building = building;
	}

}
