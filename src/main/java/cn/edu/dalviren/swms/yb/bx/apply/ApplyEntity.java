/*
 * Holds the Success flag and Msg text parsed from a reply.
 */
package cn.edu.dalviren.swms.yb.bx.apply;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyEntity {
	boolean isCg = false;
	String cwxx = "";

	public boolean isCg() {
		return this.isCg;
	}

	public void setCg(boolean cg) {
		this.isCg = cg;
	}

	public String getCwxx() {
		return this.cwxx;
	}

	public void setCwxx(String cwxx) {
		this.cwxx = cwxx;
	}

	public ApplyEntity() {
	}

	public ApplyEntity(String text) {
		init(text);
	}

	/**
	 * Missing keys give false and "". On invalid JSON nothing is assigned, so a new object keeps
	 * its defaults and a reused one keeps its earlier values.
	 */
	public void init(String text) {
		try {
			JSONObject json_obj = new JSONObject(text);
			this.isCg = json_obj.optBoolean("Success");
			this.cwxx = json_obj.optString("Msg");

		} catch (JSONException e) {
			// invalid JSON leaves the default values
		}
	}

}
