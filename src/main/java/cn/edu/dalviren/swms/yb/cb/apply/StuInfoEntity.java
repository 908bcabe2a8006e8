/*
 * Parses the student-info reply into read-only fields, with full reporting whether the whole
 * nested reply was read. Only "Success", "Msg", "ReturnObj", "Student" and "StudentFamily" are
 * required. Every leaf value uses opt*, so a missing key yields an empty string instead of an
 * exception.
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import org.json.JSONException;
import org.json.JSONObject;

public class StuInfoEntity {
	boolean isCg = false;
	String cwxx = "";
	
	String rxsj = "";
	String lbysj = "";
	String xh = "";
	String xm = "";
	String csrq = "";
	/**
	 * Defaults to 1, matching the fallback passed to optInt, so a missing GenderCode and an
	 * unparsed reply give the same value.
	 */
	int xb = 1;
	String mz = "";
	String hjszd = "";
	String yx = "";
	String zy = "";
	String nj = "";
	String pycc = "";
	String jtdz = "";
	String jtyb = "";
	String jtdh = "";
	
	String xsid = "";
	
	public String getXsid() {
		return xsid;
	}
	public void setXsid(String xsid) {
		this.xsid = xsid;
	}
	public boolean isCg() {
		return isCg;
	}
	public String getCwxx() {
		return cwxx;
	}
	public String getRxsj() {
		return rxsj;
	}
	public String getLbysj() {
		return lbysj;
	}
	public String getXh() {
		return xh;
	}
	public String getXm() {
		return xm;
	}
	public String getCsrq() {
		return csrq;
	}
	public int getXb() {
		return xb;
	}
	public String getMz() {
		return mz;
	}
	public String getHjszd() {
		return hjszd;
	}
	public String getYx() {
		return yx;
	}
	public String getZy() {
		return zy;
	}
	public String getNj() {
		return nj;
	}
	public String getPycc() {
		return pycc;
	}
	public String getJtdz() {
		return jtdz;
	}
	public String getJtyb() {
		return jtyb;
	}
	public String getJtdh() {
		return jtdh;
	}


	
	//有必要则添加，方便做解析
	public StuInfoEntity(String json) {
		init(json);
	}
	public void init(String json){
		try {
				JSONObject json_obj = new JSONObject(json);
				
				isCg = json_obj.getBoolean("Success");
				cwxx = json_obj.getString("Msg");
				
				if(isCg) {
					// getJSONObject throws if ReturnObj or Student is missing, which skips
					// straight to the catch and leaves full false.
					JSONObject ret = json_obj.getJSONObject("ReturnObj").getJSONObject("Student");
										
					rxsj = ret.optString("InTime");
					lbysj = ret.optString("OutTime");
					xh = ret.optString("Number");
					xm = ret.optString("Name");
					csrq = ret.optString("DateofBirth");
					xb = ret.optInt("GenderCode", 1);
					mz = ret.optString("EthnicGroupCode");
					hjszd = ret.optString("NativePlace");
					yx = ret.optString("CollegeName");
					zy = ret.optString("ProfessionName");
					nj = ret.optString("Grade");
					pycc = ret.optString("EducationLevel");
					xsid = ret.optString("Id");
					
					ret = json_obj.getJSONObject("ReturnObj").getJSONObject("StudentFamily");
					jtdz = ret.optString("Address");
					jtyb = ret.optString("PostCode");
					jtdh = ret.optString("Tel");
					// Set only after both nested objects were read. A reply with Success false
					// never reaches this line and leaves full at its default false.
					full = true;
				}
			} catch (JSONException e) {
				full  = false;
		}
	}
	public StuInfoEntity() {
		super();
	}
	
	boolean full;

	public boolean isFull() {
		return full;
	}
	
	

	
}
