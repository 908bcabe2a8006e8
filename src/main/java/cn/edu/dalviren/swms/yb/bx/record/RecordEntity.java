/*
 * Parses the JSON reply of the record-page request into paging values and a list of RecordItem
 * objects, one per DataList element. The string constructor calls init at once. The no-argument
 * constructor leaves every field at its default, so a holder exists before any reply. Any
 * JSONException, a missing key included, stops parsing, sets isCg false and puts the message in
 * cwxx.
 */
package cn.edu.dalviren.swms.yb.bx.record;

import cn.edu.dalviren.common.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordEntity {

	// 操作是否成功
	boolean isCg = false;
	// 错误信息
	String cwxx = "";
	// 记录数
	int record_cnt = 0;
	// 总页数
	int page_cnt = 0;
	// 医保报销记录数组
	ArrayList<RecordItem> bx = new ArrayList<RecordItem>();

	// 起始页面
	int page_start = 0;
	// 页面限制数
	int page_limit = 0;
	// 是否有前一页
	boolean has_pre_page = false;
	// 是否有后一页
	boolean has_nxt_page = false;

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

	public int getRecord_cnt() {
		return record_cnt;
	}

	public void setRecord_cnt(int record_cnt) {
		this.record_cnt = record_cnt;
	}

	public int getPage_cnt() {
		return page_cnt;
	}

	public void setPage_cnt(int page_cnt) {
		this.page_cnt = page_cnt;
	}

	public ArrayList<RecordItem> getBx() {
		return bx;
	}

	public void setBx(ArrayList<RecordItem> bx) {
		this.bx = bx;
	}

	public int getPage_start() {
		return page_start;
	}

	public void setPage_start(int page_start) {
		this.page_start = page_start;
	}

	public int getPage_limit() {
		return page_limit;
	}

	public void setPage_limit(int page_limit) {
		this.page_limit = page_limit;
	}

	public boolean isHas_pre_page() {
		return has_pre_page;
	}

	public void setHas_pre_page(boolean has_pre_page) {
		this.has_pre_page = has_pre_page;
	}

	public boolean isHas_nxt_page() {
		return has_nxt_page;
	}

	public void setHas_nxt_page(boolean has_nxt_page) {
		this.has_nxt_page = has_nxt_page;
	}

	/**
	 * 构造
	 */
	public RecordEntity() {
	}

	public RecordEntity(String json) {
		init(json);
	}

	/**
	 * init appends to bx and never clears it, so a second call on one object keeps the first
	 * call's items. Counts and paging values are read only when Success is true; otherwise they
	 * keep zero or false.
	 */
	public void init(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);

			// 成功属性
			isCg = json_obj.getBoolean("Success");
			// 错误信息
			cwxx = json_obj.getString("Msg");

			// 请求结果成功
			if (isCg) {
				// A reply with Success false needs only the Success and Msg keys to parse.
				JSONObject bgsz = json_obj.getJSONObject("ReturnObj");
				// 记录数
				record_cnt = bgsz.getInt("Total");
				// 页数
				page_cnt = bgsz.getInt("TotalPages");

				JSONArray json_arr = bgsz.getJSONArray("DataList");
				// Items are added in DataList order, which is the index order the list screen and
				// the detail dialog rely on.
				for (int i = 0; i < json_arr.length(); i++) {
					JSONObject xx = json_arr.getJSONObject(i);
					// 医保报销记录
					RecordItem jl = new RecordItem();
					jl.setXn(xx.getJSONObject("SchoolCalendar").getString("Name"));
					JSONObject tmp = xx.getJSONObject("Student");
					jl.setXm(tmp.getString("Name"));
					jl.setXh(tmp.getString("Number"));
					jl.setSfzh(tmp.getString("IDCardNo"));
					jl.setLxdh(tmp.getString("Telephone"));
					jl.setSqrq(Tools.getDate(xx.getString("ApplyDate")));
					jl.setYymc(xx.getString("Hospital"));
					// VisitType and ProcessStatus stay raw integers; the screens turn them into
					// text through YBUtils.
					jl.setJzlx(xx.getInt("VisitType"));
					jl.setJzsj(Tools.getDate(xx.getString("VisitTime")));
					jl.setFpzs(xx.getInt("InvoiceCount"));
					jl.setFpje(xx.getDouble("InvoicePrice"));
					jl.setBxje(xx.getDouble("RealPrice"));
					jl.setYhzh(xx.getString("BankAccount"));
					jl.setKhyhwdbzqc(xx.getString("BankFullName"));
					jl.setJbzyzz(xx.getString("Symptom"));
					jl.setJbzd(xx.getString("Diagnosis"));
					jl.setSlzt(xx.getInt("ProcessStatus"));
					jl.setBxsqjlid(xx.getString("Id"));
					// 放入List
					this.bx.add(jl);
				}

				// 起始页面
				page_start = bgsz.getInt("PageStart");
				// 页面限制数
				page_limit = bgsz.getInt("PageLimit");
				// 是否有前一页
				has_pre_page = bgsz.getBoolean("HasPreviousPage");
				// 是否有后一页
				has_nxt_page = bgsz.getBoolean("HasNextPage");
			}
		} catch (JSONException e) {
			isCg = false;
			// String.valueOf turns a null message into the text "null", so cwxx is not left null
			// here.
			cwxx = String.valueOf(e.getMessage());
		}
	}
}
