/*
 * Turns one JSON object into read-only fields of an approval step and formats them for display.
 * The constructor reads each key in turn with org.json getters. The first missing or mistyped key
 * throws, the catch prints the trace, and that field and every field after it keep null or 0.
 */
package cn.edu.dalviren.swms.jzdgz;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveDataObj {
	private String id;
	private String approverOrganization;
	private String approverName;
	private String approveDate;
	private String approveOption;
	private String approveNote;
	private int approveType;
	public ApproveDataObj(JSONObject jsonobj){
		//将json格式的数据转换为java对象
		try {
			id = jsonobj.getString("Id");
			approverOrganization = jsonobj.getString("ApproverOrganization");
			approverName = jsonobj.getString("ApproverName");
			approveDate = jsonobj.getString("ApproveDate");
			approveOption = jsonobj.getString("ApproveOption");
			approveNote = jsonobj.getString("ApproveNote");
			approveType = jsonobj.getInt("approveType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getId(){
		return id;
	}
	public String getApproverOrganization(){
		return approverOrganization;
	}
	public String getApproverName(){
		return approverName;
	}
	public String getApproveDate(){
		return approveDate;
	}
	public String getApproveOption(){
		return approveOption;
	}
	public String getApproveNote(){
		return approveNote;
	}
	public int getApproveType(){
		return approveType;
	}

	/**
	 * 审批流程中的一步，显示用：审批单位 审批人、意见 日期、备注
	 */
	public String getStepText(){
		// Joins six fields into three lines, e.g. organization "A", name "B", option "C", date "D"
		// and note "E" give "A B\nC D\nE"; a null field is printed as the text "null".
		return getApproverOrganization() + " " + getApproverName() + "\n"
				+ getApproveOption() + " " + getApproveDate() + "\n" + getApproveNote();
	}
}
