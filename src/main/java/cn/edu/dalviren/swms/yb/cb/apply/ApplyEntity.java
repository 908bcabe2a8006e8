/*
 * Holds the two values read from an apply reply: the boolean under "Success" and the string under
 * "Msg".
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请后返回的实体
 *
 */
public class ApplyEntity {
	boolean isCg = false;
	String cwxx = "";

	
	public boolean isCg() {
		return isCg;
	}

	public void setCg(boolean isCg) {
		this.isCg = isCg;
	}

	public String getCwxx() {
		return cwxx;
	}

	public void setCwxx(String cwxx) {
		this.cwxx = cwxx;
	}
	
	public ApplyEntity(String json) {
		init(json);
	}
	
	public void init(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);
			
			isCg = json_obj.getBoolean("Success");
			cwxx = json_obj.getString("Msg");
		} catch (JSONException e) {
			// When the JSON is malformed or a key is missing, the exception text replaces the
			// message, so the caller still has something to show.
			cwxx = e.getMessage();
		}
	}
}
