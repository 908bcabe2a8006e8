/*
 * A serializable bean that carries the fields of one holiday application record as plain text.
 * Each field starts as an empty string, so a getter returns "" rather than null until its setter
 * is called, though the setters store whatever they are given, null included. No field is parsed,
 * checked or tied to another, so dates, phone numbers and flags keep whatever format the caller
 * put in.
 */
package cn.edu.dalviren.swms.xssw.holiday.record;

import java.io.Serializable;

public class TransferDataEntity implements Serializable {
	/**
	 * 操作申请记录需要依赖的数据
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the record the other fields belong to; empty until set.
	 */
	private String recordId = "";

	/**
	 * Kept as a string, the same type UpdateHolidayApplyRecordCtrl.update takes for its category
	 * id and dinner flag, so these values can be handed over without conversion.
	 */
	private String stayReasonCategoryId = "";
	private String isEatDinnear = "";

	// 学年
	private String xuenianStr = "";

	// 假期状态
	private String jiaqiStateStr = "";

	// 假期开始时间
	private String jiaqiStartStr = "";
	// 假期结束时间
	private String jiaqiEndStr = "";
	// 申请离校日期
	private String vicStartStr = "";
	// 申请返回日期
	private String vicEndStr = "";

	// 本人电话
	private String tel = "";
	// 省市
	private String ssStr = "";
	// 家庭地址
	private String fjStr = "";
	// 申请原因
	private String reasonStr = "";

	// 备注
	private String beizStr = "";

	public String getRecordId() {
		return recordId;
	}

	/**
	 * Stores id as given, with no null or format check.
	 */
	public void setRecordId(String id) {
		this.recordId = id;
	}

	public String getStayReasonCategoryId() {
		return stayReasonCategoryId;
	}

	public void setStayReasonCategoryId(String stayReasonCategoryId) {
		this.stayReasonCategoryId = stayReasonCategoryId;
	}

	public String getIsEatDinnear() {
		return isEatDinnear;
	}

	public void setIsEatDinnear(String isEatDinnear) {
		this.isEatDinnear = isEatDinnear;
	}

	public String getXuenianStr() {
		return xuenianStr;
	}

	public void setXuenianStr(String xuenianStr) {
		this.xuenianStr = xuenianStr;
	}

	public String getJiaqiStateStr() {
		return jiaqiStateStr;
	}

	public void setJiaqiStateStr(String jiaqiStateStr) {
		this.jiaqiStateStr = jiaqiStateStr;
	}

	public String getJiaqiStartStr() {
		return jiaqiStartStr;
	}

	public void setJiaqiStartStr(String jiaqiStartStr) {
		this.jiaqiStartStr = jiaqiStartStr;
	}

	public String getJiaqiEndStr() {
		return jiaqiEndStr;
	}

	public void setJiaqiEndStr(String jiaqiEndStr) {
		this.jiaqiEndStr = jiaqiEndStr;
	}

	public String getVicStartStr() {
		return vicStartStr;
	}

	public void setVicStartStr(String vicStartStr) {
		this.vicStartStr = vicStartStr;
	}

	public String getVicEndStr() {
		return vicEndStr;
	}

	public void setVicEndStr(String vicEndStr) {
		this.vicEndStr = vicEndStr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSsStr() {
		return ssStr;
	}

	public void setSsStr(String ssStr) {
		this.ssStr = ssStr;
	}

	public String getFjStr() {
		return fjStr;
	}

	public void setFjStr(String fjStr) {
		this.fjStr = fjStr;
	}

	public String getReasonStr() {
		return reasonStr;
	}

	public void setReasonStr(String reasonStr) {
		this.reasonStr = reasonStr;
	}

	public String getBeizStr() {
		return beizStr;
	}

	public void setBeizStr(String beizStr) {
		this.beizStr = beizStr;
	}

}
