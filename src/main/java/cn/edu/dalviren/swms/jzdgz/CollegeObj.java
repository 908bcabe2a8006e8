/*
 * Maps one JSON object of eleven keys onto fields exposed only through getters. The constructor
 * reads the keys in declaration order. If one is missing or has the wrong type, the catch logs the
 * trace and every field from that point on keeps its default of null, false or 0.
 */
package cn.edu.dalviren.swms.jzdgz;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeObj {
	private String code;
	private boolean isRoot;
	private String chsName;
	private String chsNameAbbr;
	private String engName;
	private String engNameAbbr;
	private String remark;
	private String address;
	private int status;
	private String partyType;
	private String id;
	public CollegeObj(JSONObject jsonobj){
		try {
			code = jsonobj.getString("Code");
			// getBoolean accepts a JSON boolean or the strings "true" and "false" in any letter
			// case; any other value throws here and stops parsing, so the remaining fields stay at
			// their defaults.
			isRoot = jsonobj.getBoolean("IsRoot");
			chsName = jsonobj.getString("ChsName");
			chsNameAbbr = jsonobj.getString("ChsNameAbbr");
			engName = jsonobj.getString("EngName");
			engNameAbbr = jsonobj.getString("EngNameAbbr");
			remark = jsonobj.getString("Remark");
			address = jsonobj.getString("Address");
			// A JSON number is narrowed to int, so a value such as 2.7 comes back as 2.
			status = jsonobj.getInt("Status");
			partyType = jsonobj.getString("PartyType");
			id = jsonobj.getString("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getCode(){
		return code;
	}
	public boolean isRoot(){
		return isRoot;
	}
	public String getChsName(){
		return chsName;
	}
	public String getChsNameAbbr(){
		return chsNameAbbr;
	}
	public String getEngName(){
		return engName;
	}
	public String getEngNameAbbr(){
		return engNameAbbr;
	}
	public String getRemark(){
		return remark;
	}
	public String getAddress(){
		return address;
	}
	public int getStatus(){
		return status;
	}
	public String getPartyType(){
		return partyType;
	}
	public String getId(){
		return id;
	}
}
