/*
 * Flattens the JSON reply of the base-info request into plain fields with getters and setters.
 * init reads "Success" and "Msg" first and only goes into "ReturnObj" when Success is true, so
 * after a failed reply every other field keeps its empty or zero default. The no-argument
 * constructor gives an all-default instance that YBCbActivity holds as a placeholder until a real
 * reply is parsed.
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息实体（有需要可添加）
 *
 */
public class BaseInfoEntity {
	boolean isCg = false;
	
	String cwxx = "";
	String xn = "";
	String bxmc = "";
	String sqkssj = "";
	String sqjzsj = "";
	String ybsqjlid = "";
	/**
	 * Read from "IsApplied". When it is true, init skips wxcbbz, yhkh and sfzh and leaves them as
	 * empty strings.
	 */
	boolean isSq = false;
	boolean isPks = false;
	/**
	 * Read from "InsuredTypeValue". YBCbActivity rejects 2, and it labels the submit button
	 * differently for 0 than for any other value.
	 */
	int cblx = 0;
	String wxcbbz = "";
	String jtdh = "";
	String yhkh = "";
	String sfzh = "";
	String sjh = "";
	double cbje = 0;
	int cbns = 0;
	String cbqj = "";
	String pkswxjfts = "";
	String ybqjid = "";
	String xyid = "";
	String zyid = "";
	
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
	public String getXn() {
		return xn;
	}
	public void setXn(String xn) {
		this.xn = xn;
	}
	public String getBxmc() {
		return bxmc;
	}
	public void setBxmc(String bxmc) {
		this.bxmc = bxmc;
	}
	public String getSqkssj() {
		return sqkssj;
	}
	public void setSqkssj(String sqkssj) {
		this.sqkssj = sqkssj;
	}
	public String getSqjzsj() {
		return sqjzsj;
	}
	public void setSqjzsj(String sqjzsj) {
		this.sqjzsj = sqjzsj;
	}
	public String getYbsqjlid() {
		return ybsqjlid;
	}
	public void setYbsqjlid(String ybsqjlid) {
		this.ybsqjlid = ybsqjlid;
	}
	public boolean isSq() {
		return isSq;
	}
	public void setSq(boolean isSq) {
		this.isSq = isSq;
	}
	public boolean isPks() {
		return isPks;
	}
	public void setPks(boolean isPks) {
		this.isPks = isPks;
	}
	public int getCblx() {
		return cblx;
	}
	public void setCblx(int cblx) {
		this.cblx = cblx;
	}
	public String getWxcbbz() {
		return wxcbbz;
	}
	public void setWxcbbz(String wxcbbz) {
		this.wxcbbz = wxcbbz;
	}
	public String getJtdh() {
		return jtdh;
	}
	public void setJtdh(String jtdh) {
		this.jtdh = jtdh;
	}

	
	public String getYhkh() {
		return yhkh;
	}
	public void setYhkh(String yhkh) {
		this.yhkh = yhkh;
	}
	public String getSfzh() {
		return sfzh;
	}
	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}
	public String getSjh() {
		return sjh;
	}
	public void setSjh(String sjh) {
		this.sjh = sjh;
	}
	public double getCbje() {
		return cbje;
	}
	public void setCbje(double cbje) {
		this.cbje = cbje;
	}
	public int getCbns() {
		return cbns;
	}
	public void setCbns(int cbns) {
		this.cbns = cbns;
	}
	public String getCbqj() {
		return cbqj;
	}
	public void setCbqj(String cbqj) {
		this.cbqj = cbqj;
	}
	public String getPkswxjfts() {
		return pkswxjfts;
	}
	public void setPkswxjfts(String pkswxjfts) {
		this.pkswxjfts = pkswxjfts;
	}
	public String getYbqjid() {
		return ybqjid;
	}
	public void setYbqjid(String ybqjid) {
		this.ybqjid = ybqjid;
	}
	public String getXyid() {
		return xyid;
	}
	public void setXyid(String xyid) {
		this.xyid = xyid;
	}
	public String getZyid() {
		return zyid;
	}
	public void setZyid(String zyid) {
		this.zyid = zyid;
	}
	/**
	 * Empty instance with every field at its default, used before any reply arrives.
	 */
	public BaseInfoEntity() {
		super();
	}
	
	public BaseInfoEntity(String json) {
		init(json);
	}
	
	//有必要则添加，方便做解析
	public void init(String json){
		// Uses the strict get* calls, so any missing key or wrongly typed value throws and lands
		// in the catch block.
		try {
			JSONObject json_obj = new JSONObject(json);
			isCg = json_obj.getBoolean("Success");
			cwxx = json_obj.getString("Msg");
			if(isCg) {
				JSONObject tmp = json_obj.getJSONObject("ReturnObj");
				xn = tmp.getString("SchoolCalendarName");
				bxmc = tmp.getString("SettingName");
				sqkssj = tmp.getString("StartTime");
				sqjzsj = tmp.getString("EndTime");
				ybsqjlid = tmp.getString("MedicareApplyId");
				isSq = tmp.getBoolean("IsApplied");
				isPks = tmp.getBoolean("IsPoorStudent");
				cblx = tmp.getInt("InsuredTypeValue");
				// Example: with IsApplied false, init reads InsuredMarkRemark, BankAccount and
				// IDCardNo. With IsApplied true, those three stay empty strings and their keys
				// need not be present at all.
				if(!isSq) {
					wxcbbz = tmp.getString("InsuredMarkRemark");
					yhkh = tmp.getString("BankAccount");
					sfzh = tmp.getString("IDCardNo");
				}
				jtdh = tmp.getString("FamilyCall");
				sjh = tmp.getString("Telephone");
				cbje = tmp.getDouble("PayFee");
				cbns = tmp.getInt("MultipleYear");
				cbqj = tmp.getString("Description");
				pkswxjfts = tmp.getString("PayFeeRemark");
				ybqjid = tmp.getString("MedicareFeeIntervalId");
				xyid = tmp.getString("CollegeId");
				zyid = tmp.getString("ProfessionId");
			}
			
		} catch (JSONException e) {
			// Only isCg is reset here. Fields read before the failing key keep their parsed
			// values, and cwxx keeps either the Msg already read or its empty default.
			isCg = false;
			
		}
	}

	
}
