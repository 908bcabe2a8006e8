/*
 * Reads a medical reimbursement applicant's details from a server reply. The one-argument
 * constructor, or a later call to init, fills the fields. Only optX lookups are used, so absent
 * keys leave "" and a bad reply leaves the defaults.
 */
package cn.edu.dalviren.swms.yb.bx.apply;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保报销申请的基本信息（学号、姓名、身份证号、联系方式、银行账号）
 * {"Success":bool,"Msg":str,"ReturnObj":{"Student":{"Number","Name","IDCardNo","Telephone"},"BankAccount"}}
 * 字符串都不为null：掩码和输入对话框直接使用它们
 */
public class BaseInfoEntity {
	// 操作是否成功
	boolean isCg = false;
	// 错误信息
	String cwxx = "";

	// 学号
	String xh = "";
	// 姓名
	String xm = "";
	// 身份证号
	String sfzh = "";
	// 联系方式
	String lxfs = "";
	// 银行账号
	String yhzh = "";

	public boolean isCg() {
		return isCg;
	}

	public String getCwxx() {
		return cwxx;
	}

	public String getXh() {
		return xh;
	}

	public String getXm() {
		return xm;
	}

	public String getSfzh() {
		return sfzh;
	}

	public String getLxfs() {
		return lxfs;
	}

	public String getYhzh() {
		return yhzh;
	}

	public BaseInfoEntity() {
	}

	/**
	 * Parses at once, so the object is ready as soon as the constructor returns.
	 */
	public BaseInfoEntity(String json) {
		init(json);
	}

	/**
	 * Fields are not reset first, so on a second call any value missing from the new reply keeps
	 * its earlier value.
	 */
	public void init(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);
			// A missing Success reads as false, so Msg is kept and nothing else is read.
			isCg = json_obj.optBoolean("Success");
			cwxx = json_obj.optString("Msg", "");
			if (isCg) {
				JSONObject tmp = json_obj.optJSONObject("ReturnObj");
				// Returning here leaves every student field and the account as "", even though
				// isCg is true.
				if (tmp == null)
					return;
				JSONObject student = tmp.optJSONObject("Student");
				if (student != null) {
					xh = student.optString("Number", "");
					xm = student.optString("Name", "");
					sfzh = student.optString("IDCardNo", "");
					lxfs = student.optString("Telephone", "");
				}
				// Read even when Student is absent, so the account can be set while the student
				// fields stay "".
				yhzh = tmp.optString("BankAccount", "");
			}
		} catch (JSONException e) {
			// 无效的JSON保留默认值
		}
	}
}
