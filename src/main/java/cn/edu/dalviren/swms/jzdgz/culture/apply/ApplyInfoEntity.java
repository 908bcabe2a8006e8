/*
 * Reads the applicant's student number, name and bank account out of ReturnObj after the base
 * class has parsed Success and Msg.
 */
package cn.edu.dalviren.swms.jzdgz.culture.apply;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文体奖学金申请人信息：ReturnObj中的学号、姓名、工行卡号。未取到时各项为""。
 */
public class ApplyInfoEntity extends DataEntity {
	private String number = "";
	private String name = "";
	private String bankAccount = "";

	public ApplyInfoEntity() {
	}

	@Override
	public void setData(String content) {
		super.setData(content);
		// Cleared before parsing, so a reused entity never shows values from an earlier reply when
		// this one fails.
		number = "";
		name = "";
		bankAccount = "";
		if (!isSuccess)
			return;
		try {
			JSONObject json = new JSONObject(content).getJSONObject("ReturnObj");
			// getString throws on the first missing key, so the fields after it stay "". For
			// example, if Name is missing, number is set but name and bankAccount remain "".
			number = json.getString("Number");
			name = json.getString("Name");
			bankAccount = json.getString("BankAccount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getBankAccount() {
		return bankAccount;
	}
}
