/*
 * Parses the server's student-information JSON into three lists of row maps for display and
 * editing, and turns edited rows back into one submission parameter. createFamilyInfo builds the
 * rows: data1 holds four contact fields, data2 three family-status flags and data3 three
 * household-registration fields, each row keyed by label, value, oldValue and image. Callers edit
 * the value entries in place. getSubmitParams compares each value with its oldValue through check
 * and, if any differ, packs the data1 and data3 values into a JSON string. After the server
 * accepts it, refreshOldValue copies every value into oldValue so the next comparison starts from
 * the saved state.
 */
package cn.edu.dalviren.swms.info.family;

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
 * 家庭信息实体类
 * 
 * <pre>
 * 此对象有提交功能
 * </pre>
 * 
 */
public class FamilyInfo {
	/**
	 * Starts from the server's Success flag but is forced to false when the reply says there is no
	 * family information, so callers treat that reply as a failure.
	 */
	private boolean Success;// 服务器返回是否正确
	private String Msg;// 服务器返回信息

	private String StudentId = "";
	/**
	 * Rows are positional: getSubmitParams reads data1 by index 0 to 3 and data3 by index 0 to 2,
	 * so the add order in createFamilyInfo must stay as it is. All three lists stay null unless
	 * parsing succeeds with family data.
	 */
	List<Map<String, Object>> data1;
	List<Map<String, Object>> data2;
	List<Map<String, Object>> data3;

	/**
	 * Instances come only from createFamilyInfo.
	 */
	private FamilyInfo() {}

	/**
	 * Returns null when the text is not valid JSON or lacks Success, Msg, ReturnObj, its Id or
	 * either nested object. Returns an instance with null lists when Success is false or Msg is
	 * the no-family text.
	 */
	public static FamilyInfo createFamilyInfo(String jsonStr) {
		FamilyInfo info = new FamilyInfo();
		try {
			JSONObject js = new JSONObject(jsonStr);
			info.setSuccess(js.getBoolean("Success"));
			info.setMsg(js.getString("Msg"));
			if (info.isSuccess()) {
				if (info.Msg.equals("无家庭信息")) {
					info.setSuccess(false);
				} else {
					List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> data3 = new ArrayList<Map<String, Object>>();
					JSONObject returnObj = js.getJSONObject("ReturnObj");
					JSONObject fjs = returnObj
							.getJSONObject("StudentFamily");
					JSONObject rprjs = returnObj
							.getJSONObject("StudentRegisteredPermanentResidence");

					info.setStudentId(returnObj.getString("Id"));
					// 注意：image为图标资源或null，null不显示图标。

					// 家庭信息
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("label", "家庭联系人");
					// optString falls back to an empty string, so value and oldValue are never
					// null for text rows; check calls equals on value and depends on this.
					map.put("value", fjs.optString("ContactPerson", ""));
					// oldValue starts equal to value so an untouched row counts as unchanged.
					map.put("oldValue", map.get("value"));
					map.put("image", R.drawable.fzu_listview_editable);
					data1.add(map);

					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("label", "家庭电话");
					map1.put("value", fjs.optString("Tel", ""));
					map1.put("oldValue", map1.get("value"));
					map1.put("image", R.drawable.fzu_listview_editable);
					data1.add(map1);

					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("label", "家庭地址");
					map2.put("value", fjs.optString("Address", ""));
					map2.put("oldValue", map2.get("value"));
					map2.put("image", R.drawable.fzu_listview_editable);
					data1.add(map2);

					Map<String, Object> map3 = new HashMap<String, Object>();
					map3.put("label", "家庭邮政编码");
					map3.put("value", fjs.optString("PostCode", ""));
					map3.put("oldValue", map3.get("value"));
					map3.put("image", R.drawable.fzu_listview_editable);
					data1.add(map3);

					// 家庭成员情况
					Map<String, Object> map4 = new HashMap<String, Object>();
					map4.put("label", "是否孤儿");
					// Flag rows hold Boolean objects rather than strings, and the activity's
					// adapters cast them back to boolean for display.
					map4.put("value", fjs.optBoolean("IsOrphanDeformity", false));
					map4.put("oldValue", map4.get("value"));
					map4.put("image", null);
					data2.add(map4);

					Map<String, Object> map5 = new HashMap<String, Object>();
					map5.put("label", "是否单亲");
					map5.put("value", fjs.optBoolean("IsOnlyParent", false));
					map5.put("oldValue", map5.get("value"));
					map5.put("image", null);
					data2.add(map5);

					Map<String, Object> map6 = new HashMap<String, Object>();
					map6.put("label", "是否烈士子女");
					map6.put("value", fjs.optBoolean("IsMartyrChild", false));
					map6.put("oldValue", map6.get("value"));
					map6.put("image", null);
					data2.add(map6);

					// 户口信息
					Map<String, Object> map7 = new HashMap<String, Object>();
					map7.put("label", "户口所在地");
					// The stored value is the place code, not a name; the activity resolves it to
					// a name only when drawing the row.
					map7.put("value", rprjs.optString("FormerProvinceCityCode",
							""));
					map7.put("oldValue", map7.get("value"));
					map7.put("image", R.drawable.fzu_listview_editable);
					data3.add(map7);

					Map<String, Object> map8 = new HashMap<String, Object>();
					map8.put("label", "学前户口类别");
					map8.put("value", rprjs.optString("FormerTypeCode", ""));
					map8.put("oldValue", map8.get("value"));
					map8.put("image", R.drawable.fzu_listview_editable);
					data3.add(map8);

					Map<String, Object> map9 = new HashMap<String, Object>();
					map9.put("label", "是否迁户到校");
					map9.put("value", rprjs.optBoolean("IsAtSchool", false));
					map9.put("oldValue", map9.get("value"));
					map9.put("image", R.drawable.fzu_listview_editable);
					data3.add(map9);

					info.setData1(data1);
					info.setData2(data2);
					info.setData3(data3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null lets FamilyInfoCtrl report an unparseable reply separately from a failure the
			// server itself declared.
			info = null;
		}

		return info;
	}

	/**
	 * 获取服务器返回状态
	 */
	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	/**
	 * 获取服务器返回信息
	 */
	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	/**
	 * 获取StudentId
	 * @return
	 * StudentId
	 */
	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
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

	/**
	 * 提交信息时检查是否修改
	 */
	private boolean check() {
		// Returns true only when every row in all three lists still equals its oldValue, meaning
		// nothing was edited; the first differing row ends the scan with false. All three lists
		// must be non-null, which holds only after a successful parse.
		for (int i = 0; i < data1.size(); i++) {
			if (!data1.get(i).get("value").equals(data1.get(i).get("oldValue")))
				return false;
		}

		for (int i = 0; i < data2.size(); i++) {
			if (!data2.get(i).get("value").equals(data2.get(i).get("oldValue")))
				return false;
		}

		for (int i = 0; i < data3.size(); i++) {
			if (!data3.get(i).get("value").equals(data3.get(i).get("oldValue")))
				return false;
		}
		return true;
	}

	/**
	 * 获取修改后的提交参数
	 * 
	 * @return
	 * 		如果有修改，返回包含修改后JSON字串的参数列表；无修改返回null
	 */
	public List<NameValuePair> getSubmitParams() {
		List<NameValuePair> params;
		// No edits gives a null result, which FamilyInfoCtrl reports as nothing to submit instead
		// of posting.
		if (check()) {
			params = null;
		} else {
			params = new ArrayList<NameValuePair>();
			JSONObject json = new JSONObject();

			try {
				// accumulate on a key not yet present behaves like put, so each key holds a single
				// value.
				json.accumulate("StudentId", getStudentId());
				json.accumulate("StudentFamilyContactPerson",
						data1.get(0).get("value"));
				json.accumulate("StudentFamilyTel", data1.get(1).get("value"));
				json.accumulate("StudentFamilyAddress",
						data1.get(2).get("value"));
				json.accumulate("StudentFamilyPostCode",
						data1.get(3).get("value"));

				json.accumulate("IsAtSchool",
						String.valueOf((Boolean) data3.get(2).get("value")));
				json.accumulate("FormerTypeCode", data3.get(1).get("value"));
				json.accumulate("FormerProvinceCityCode",
						data3.get(0).get("value"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Everything travels as one form field named data whose value is the JSON text.
			params.add(new BasicNameValuePair("data", json.toString()));
		}
		return params;
	}

	/***
	 * 更新原始数据为目前数据
	 */
	public void refreshOldValue() {
		// Called after a successful save so later check calls compare against what the server now
		// holds.
		for (int i = 0; i < data1.size(); i++) {
			data1.get(i).put("oldValue", data1.get(i).get("value"));
		}

		for (int i = 0; i < data2.size(); i++) {
			data2.get(i).put("oldValue", data2.get(i).get("value"));
		}

		for (int i = 0; i < data3.size(); i++) {
			data3.get(i).put("oldValue", data3.get(i).get("value"));
		}
	}
}
