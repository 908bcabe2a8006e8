/*
 * Turns the server's holiday-stay form JSON into three lists of label/image/value rows for
 * display, and turns the edited rows back into one "data" POST parameter. createHolidayApplyInfo
 * fills the rows only when Success is true and Msg is "未申请"; in every other case the entity holds
 * just Success and Msg, and its lists stay null. getSubmitParams reads rows by fixed index from
 * data2 and data3. It therefore depends on the row order the factory builds and on edited values
 * being written back into those same maps. reasons and reasonsId are parallel arrays that share an
 * index.
 */
package cn.edu.dalviren.swms.xssw.holiday;

import cn.edu.dalviren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HApplyInfo {
	private boolean Success;
	private String Msg;

	/**
	 * data1 holds read-only calendar rows with a null image. Most rows in data2 and data3 carry
	 * the editable drawable, but the attachment row in data3 has a null image.
	 */
	List<Map<String, Object>> data1;
	List<Map<String, Object>> data2;
	List<Map<String, Object>> data3;

	private String staySettting = ""; // StaySetting
	String[] reasons = null; // StayReasonCategory
	String[] reasonsId = null; // StayReasonCategory
	/**
	 * Set to true only when the 年夜饭 row was appended as data2 index 3. getSubmitParams checks this
	 * flag before it reads that index.
	 */
	boolean flagIsMeal = false;

	public String getStaySettting() {
		return staySettting;
	}

	public void setStaySettting(String staySettting) {
		this.staySettting = staySettting; // StaySetting
	}

	public String[] getReasons() {
		return reasons;
	}

	public void setReasons(String[] reasons) {
		this.reasons = reasons; // StayReasonCategory
	}

	public String[] getReasonsId() {
		return reasonsId;
	}

	public void setReasonsId(String[] reasonsId) {
		this.reasonsId = reasonsId; // StayReasonCategory
	}

	public String[] getNianyefanType() {
		return nianyefanType;
	}

	public void setNianyefanType(String[] nianyefanType) {
		this.nianyefanType = nianyefanType;
	}

	/**
	 * Choices for the meal row; the factory preselects "是".
	 */
	String[] nianyefanType = { "是", "否" };

	/**
	 * Private, so instances come only from createHolidayApplyInfo.
	 */
	private HApplyInfo() {

	}

	/**
	 * Returns null when parsing fails or a key read with get is missing: Success, Msg, ReturnObj,
	 * Id, ReasonList, or a reason's Name or Id. Fields read with optString fall back to "".
	 */
	public static HApplyInfo createHolidayApplyInfo(String jsonStr) {
		HApplyInfo entity = new HApplyInfo();
		System.out.println("jsonStr:" + jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			entity.Success = json.getBoolean("Success");
			entity.Msg = json.getString("Msg");

			// Only this branch builds rows, so getSubmitParams is meant for entities that reached
			// it.
			if (entity.Success && entity.Msg.equals("未申请")) {
				// These locals shadow the fields. They are attached through the setters only after
				// every row has been built.
				List<Map<String, Object>> data1 = new ArrayList<>();
				List<Map<String, Object>> data2 = new ArrayList<>();
				List<Map<String, Object>> data3 = new ArrayList<>();
				JSONObject jsonReturnObj = json.getJSONObject("ReturnObj");
				entity.staySettting = jsonReturnObj.getString("Id");
				// 添加data1
				Map<String, Object> map;
				map = new HashMap<String, Object>();
				map.put("label", "学年");
				map.put("image", null);
				map.put("value",
						jsonReturnObj.optString("SchoolCalendarName", ""));
				data1.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "假期");
				map.put("image", null);
				map.put("value", jsonReturnObj.optString("HolidayTypeCode", ""));
				data1.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "假期开始日期");
				map.put("image", null);
				map.put("value", jsonReturnObj.optString("StartDate", ""));
				data1.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "假期结束日期");
				map.put("image", null);
				map.put("value", jsonReturnObj.optString("EndDate", ""));
				data1.add(map);
				// 添加data2
				map = new HashMap<String, Object>();
				map.put("label", "留校开始日期");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data2.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "留校结束日期");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data2.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "联系号码");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data2.add(map);

				// The meal row is added only when HolidayTypeCode is exactly "寒假". Any other code
				// gives data2 three rows and leaves flagIsMeal false.
				if (jsonReturnObj.optString("HolidayTypeCode", "").equals(
						"寒假")) {
					map = new HashMap<String, Object>();
					map.put("label", "年夜饭");
					map.put("image", R.drawable.fzu_listview_editable);
					map.put("value", "是");
					data2.add(map);
					entity.flagIsMeal = true; // 标记为含年夜饭选项
				}

				// 添加data3
				map = new HashMap<String, Object>();
				map.put("label", "宿舍");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data3.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "是否含附件");

				// A value of "是" is replaced with a notice to view the attachment on PC. Any other
				// value is shown as received.
				String str = jsonReturnObj.optString("IsAttachment", "");
				if (jsonReturnObj.optString("IsAttachment", "").equals("是")) {
					str = "该通知含附件，请登录PC端查看";
				}
				map.put("image", null);
				map.put("value", str);
				data3.add(map);

				map = new HashMap<String, Object>();
				map.put("label", "留校原因");
				map.put("image", R.drawable.fzu_listview_editable);
				// This row is added before it has a value. The value is filled in below: the first
				// reason name, or "" when ReasonList is empty, in which case reasons and reasonsId
				// stay null.
				data3.add(map);
				JSONArray jsonArr = jsonReturnObj.getJSONArray("ReasonList");
				int arrsize = jsonArr.length();
				if (arrsize > 0) {
					entity.reasons = new String[arrsize];
					entity.reasonsId = new String[arrsize];
					for (int i = 0; i < arrsize; i++) {
						JSONObject obj = jsonArr.getJSONObject(i);
						entity.reasons[i] = obj.getString("Name");
						entity.reasonsId[i] = obj.getString("Id");
					}
					map.put("value", entity.reasons[0]);
				} else {
					map.put("value", "");
				}

				map = new HashMap<String, Object>();
				map.put("label", "备注");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data3.add(map);

				entity.setData1(data1);
				entity.setData2(data2);
				entity.setData3(data3);
			}

			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds a JSON object with StaySetting.Id, the dates, Tel, StayAddress, IsEatDinner, an
	 * optional StayReasonCategory.Id and StayReason, all taken from the current row values.
	 */
	public List<NameValuePair> getSubmitParams() {
		List<NameValuePair> params = new ArrayList<>();

		// 组建json
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonStaySetting = new JSONObject();
			jsonStaySetting.accumulate("Id", getStaySettting());
			json.accumulate("StaySetting", jsonStaySetting);

			// Indexes 0–2 of data2 are the stay start, stay end and phone rows. Index 0 of data3
			// is the dormitory row.
			json.accumulate("StayStartDate", data2.get(0).get("value"));
			json.accumulate("StayEndDate", data2.get(1).get("value"));
			json.accumulate("Tel", data2.get(2).get("value"));
			json.accumulate("StayAddress", data3.get(0).get("value"));
			// "1" is sent when the form has the meal row and "是" is chosen there, and "0" otherwise.
			if (flagIsMeal && "是".equals(data2.get(3).get("value"))) { // 需要提交年夜饭信息
				json.accumulate("IsEatDinner", "1");
			} else {
				json.accumulate("IsEatDinner", "0");
			}

			JSONObject jsonStayReasonCategory = new JSONObject();
			// Searches for the chosen reason name and sends the Id at the same index. For example,
			// with reasons {A, B} and "B" selected, reasonsId[1] is sent. If nothing matches, id
			// stays 0 and the first Id is sent. When there are no reasons, StayReasonCategory is
			// left out.
			if (reasons != null && reasonsId != null) {
				int id = 0;
				for (int i = 0; i < reasons.length; i++) {
					if (data3.get(2).get("value").toString().equals(reasons[i])) {
						id = i;
						break;
					}
				}
				jsonStayReasonCategory.accumulate("Id", reasonsId[id]);
				json.accumulate("StayReasonCategory", jsonStayReasonCategory);
			}

			// Index 3 of data3 is the remark row.
			json.accumulate("StayReason", data3.get(3).get("value").toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole object goes out as a single form field named "data".
		params.add(new BasicNameValuePair("data", json.toString()));
		return params;
	}

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public List<Map<String, Object>> getData1() {
		return data1;
	}

	public void setData1(List<Map<String, Object>> data1) {
		this.data1 = data1;
	}

	public List<Map<String, Object>> getData2() {
		return data2;
	}

	public void setData2(List<Map<String, Object>> data2) {
		this.data2 = data2;
	}

	public List<Map<String, Object>> getData3() {
		return data3;
	}

	public void setData3(List<Map<String, Object>> data3) {
		this.data3 = data3;
	}

}
