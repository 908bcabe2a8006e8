/*
 * Parses the server's JSON reply for an activity application into a form model: a success flag, a
 * message, the class id, and three lists of rows, each row being a map with "label", "image" and
 * "value". Only the college, grade and class rows are filled from the student data; every other
 * row starts with an empty value and the editable icon. The expected order is createActivityInfo
 * first, then edits to the rows' "value" entries, then getSubmitParams, which reads those values
 * back by fixed list position and packs them into one JSON parameter.
 */
package cn.edu.dalviren.swms.xssw.activity;

import cn.edu.dalviren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动申请基本信息的模型
 * 
 */
public class NApplyInfo {

	private boolean Success;
	private String Msg;
	/**
	 * Starts as an empty string, so getClassId returns "" rather than null when the reply was not
	 * successful.
	 */
	private String classId = "";
	/**
	 * The three lists stay null unless the reply had Success true, so getSubmitParams must only be
	 * called on such an instance.
	 */
	List<Map<String, Object>> data1;
	List<Map<String, Object>> data2;
	List<Map<String, Object>> data3;

	/**
	 * 根据服务器返回的json数据生成对应的对象
	 * 
	 * @param json
	 *            服务器返回的json字符串
	 * @return 解析出错时返回null
	 */
	public static NApplyInfo createActivityInfo(String json) {
		NApplyInfo info = new NApplyInfo();
		try {
			JSONObject obj = new JSONObject(json);
			// getBoolean and getString throw if the key is missing, so a reply without "Success"
			// or "Msg" makes the whole method return null.
			info.Success = obj.getBoolean("Success");
			info.Msg = obj.getString("Msg");

			// When Success is false the instance is still returned, carrying the server's Msg but
			// no row lists.
			if (info.Success) {
				List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> data3 = new ArrayList<Map<String, Object>>();

				// A missing ReturnObj, Student or Organization object throws here, and the method
				// returns null.
				JSONObject userobj = obj.getJSONObject("ReturnObj");
				JSONObject studentobj = userobj.getJSONObject("Student");
				JSONObject organizationobj = studentobj.getJSONObject("Organization");
				Map<String, Object> map;
				// data1
				map = new HashMap<String, Object>();
				map.put("label", "院系");
				map.put("image", null);
				// optString with a "" default lets a missing display field show as blank instead
				// of failing the parse.
				map.put("value", studentobj.optString("CollegeName", ""));
				data1.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "年级");
				map.put("image", null);
				map.put("value", studentobj.optString("Grade", ""));
				data1.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "班级");
				map.put("image", null);
				map.put("value", organizationobj.optString("ChsName", ""));
				data1.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "活动人数");
				// Rows with the editable icon are the ones the user fills in; read-only rows carry
				// a null image.
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data1.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "车辆数量");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data1.add(map);
				// Unlike the display fields, the class Id is read with getString, so a missing Id
				// fails the whole parse even though data1 is already built.
				info.classId = organizationobj.getString("Id");

				// data2
				map = new HashMap<String, Object>();
				map.put("label", "带队老师");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data2.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "带队老师电话");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data2.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "负责人");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data2.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "负责人电话");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data2.add(map);

				// data3
				map = new HashMap<String, Object>();
				map.put("label", "活动起始路线");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data3.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "活动终点路线");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data3.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "活动开始时间");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data3.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "活动结束时间");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data3.add(map);
				map = new HashMap<String, Object>();
				map.put("label", "活动内容");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", "");
				data3.add(map);

				// The lists are attached only after every row is built, and any exception above
				// replaces info with null anyway.
				info.setData1(data1);
				info.setData2(data2);
				info.setData3(data3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * 获取提交到服务器的参数，json数据放在"data"参数中
	 * 
	 * @return 提交参数
	 */
	public List<NameValuePair> getSubmitParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject obj = new JSONObject();
		try {
			// The indexes below depend on the row order in createActivityInfo: data1 positions 2,
			// 3 and 4 are class, people count and vehicle count, while positions 0 and 1 (college,
			// grade) are not sent. Reordering or inserting rows there shifts which value lands
			// under which key.
			obj.accumulate("ClassId", getClassId());
			obj.accumulate("ClassName", data1.get(2).get("value"));
			obj.accumulate("ActivityStudentNum", data1.get(3).get("value"));
			obj.accumulate("BusNum", data1.get(4).get("value"));

			obj.accumulate("LeaderName", data2.get(0).get("value"));
			obj.accumulate("LeaderTel", data2.get(1).get("value"));
			obj.accumulate("PrincipalName", data2.get(2).get("value"));
			obj.accumulate("PrincipalTel", data2.get(3).get("value"));

			obj.accumulate("DeparturePlace", data3.get(0).get("value"));
			obj.accumulate("Destination", data3.get(1).get("value"));
			obj.accumulate("StartTime", data3.get(2).get("value"));
			obj.accumulate("EndTime", data3.get(3).get("value"));
			obj.accumulate("ActivityContent", data3.get(4).get("value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole form travels as a single "data" parameter holding the JSON text.
		params.add(new BasicNameValuePair("data", obj.toString()));
		return params;
	}

	/**
	 * Private, so instances come only from createActivityInfo.
	 */
	private NApplyInfo() {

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

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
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
