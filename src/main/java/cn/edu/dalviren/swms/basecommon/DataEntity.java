/*
 * Base for student-affairs server replies: setData reads the Success flag and Msg text, and
 * subclasses call it first and then read ReturnObj themselves, checking isSuccess before doing so.
 */
package cn.edu.dalviren.swms.basecommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学工系统返回数据的基类：{"Success":bool,"Msg":string,"ReturnObj":...}
 * 子类在super.setData之后自行解析ReturnObj
 */
public class DataEntity {

	/**
	 * 服务器是否返回成功
	 */
	protected boolean isSuccess = false;

	/**
	 * 服务器返回的提示信息
	 */
	protected String msg = "";

	public void setData(String data) {
		try {
			JSONObject jsObj = new JSONObject(data);
			// getBoolean throws when Success is missing or not a boolean, so such a reply lands in
			// the catch and counts as a failure.
			isSuccess = jsObj.getBoolean("Success");
			msg = jsObj.optString("Msg", "");
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
			msg = "服务器返回数据异常";
		} catch (NullPointerException e) {
			isSuccess = false;
			msg = "服务器返回数据异常";
		}
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public String getMsg() {
		return msg;
	}
}
