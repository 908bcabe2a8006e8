/*
 * Parses a reply's Success and Msg fields into isCg and cwxx.
 */
package cn.edu.dalviren.swms.yb.bx.record;

import org.json.JSONException;
import org.json.JSONObject;

public class RevokeEntity {

	// 操作是否成功
	boolean isCg = false;
	// 错误信息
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

	/**
	 * 构造
	 */
	public RevokeEntity(String json) {
		init(json);
	}

	
	/**
	 * 初始化Entity
	 * @param json
	 */
	public void init(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);

			// 成功属性
			isCg = json_obj.getBoolean("Success");
			// 错误信息
			cwxx = json_obj.getString("Msg");
		} catch(JSONException e){
			e.printStackTrace();
			// On malformed JSON the parser's message replaces cwxx, so callers still have text to
			// show.
			cwxx = e.getMessage();
		}
	}
}
