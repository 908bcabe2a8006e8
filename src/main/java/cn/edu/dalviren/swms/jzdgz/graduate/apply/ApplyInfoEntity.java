/*
 * Holds the applicant record parsed from a server reply. setData first lets the parent handle the
 * reply. If the inherited success flag is then false, it clears every field. Otherwise it copies
 * the ReturnObj members into string fields, which the getters return unchanged.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.apply;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 研究生奖学金申请信息实体定义
 * 
 */
public class ApplyInfoEntity extends DataEntity {
	// ReturnObj
	private String number = "";
	/**
	 * All fields start empty, so the getters return "" before any call to setData.
	 */
	private String name = "";
	private String bankAccount = "";
	private String graduateType = "";
	private String idCardNo = "";
	private String schoolcalendarName = "";
	private String practiseState = "";
	private String mentor = "";
	private String learnYear = "";
	private String workYear = "";
	private String isApply = "";

	@Override
	public void setData(String content) {
		super.setData(content);

		// Clearing on failure stops values from an earlier successful reply from carrying over
		// into this one.
		if (isSuccess == false) {
			number = "";
			 name = "";
			 bankAccount = "";
			 graduateType = "";
			 idCardNo = "";
			 schoolcalendarName = "";
			 practiseState = "";
			 mentor = "";
			 learnYear = "";
			 workYear = "";
			 isApply = "";
		} else {
			try {
				// 处理JSON数据
				JSONObject json = new JSONObject(content);
				// The fields sit under a nested object, as in {"ReturnObj":{"Name":...}}, so the
				// top-level object is replaced by it.
				json = json.getJSONObject("ReturnObj");
				number = json.getString("Number");
				name = json.getString("Name");
				bankAccount = json.getString("BankAccount");
				graduateType = json.getString("GraduateType");
				idCardNo = json.getString("IDCardNo");
				schoolcalendarName = json.getString("SchoolCalendarName");
				practiseState = json.getString("PractiseState");
				mentor = json.getString("Mentor");
				learnYear = json.getString("LearnYear");
				workYear = json.getString("WorkYear");
				isApply = json.getString("IsApply");
				
				
			} catch (JSONException e) {
				// A missing key stops parsing partway through: fields read before it hold new
				// values, and later ones keep what they held before.
				e.printStackTrace();
			}
		}
	}

	public String getNumber() {
		return this.number;
	}

	public String getName() {
		return this.name;
	}

	public String getBankAccount() {
		return this.bankAccount;
	}

	public String getGraduateType() {
		return this.graduateType;
	}

	public String getIdCardNo() {
		return this.idCardNo;
	}

	public String getSchoolcalendarName() {
		return this.schoolcalendarName;
	}

	public String getPractiseState() {
		return this.practiseState;
	}

	public String getMentor() {
		return this.mentor;
	}

	public String getLearnYear() {
		return this.learnYear;
	}

	public String getWorkYear() {
		return this.workYear;
	}

	public String getIsApply() {
		return this.isApply;
	}

}
