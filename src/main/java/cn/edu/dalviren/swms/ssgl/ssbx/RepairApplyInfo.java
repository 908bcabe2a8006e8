/*
 * Holds the parsed load reply for the repair form and turns the edited form back into submit
 * parameters. createSsbxApplyInfo builds two lists of label/value/image maps, data1 with five
 * read-only personal rows and data2 with five editable rows, plus the list of repair types with
 * their children. The activity edits data2's maps in place, writing display text under value and
 * picked ids under Id, and getSubmitParams reads both lists by fixed row index, so row order here
 * must match the activity's switch.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

import cn.edu.dalviren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairApplyInfo {
	private boolean Success;
	private String Msg;
	
	/**
	 * data1 and data2 stay null unless the reply had Success true.
	 */
	List<Map<String, Object>> data1;
	List<Map<String, Object>> data2;
	/**
	 * Repair types in server order; picker positions index straight into this list.
	 */
	private ArrayList<RepairTypeList> entity;

	/**
	 * 解析json数据
	 */
	public static RepairApplyInfo createSsbxApplyInfo(String jsonStr) {
		// Returns the info with only Success and Msg when Success is false, and null when any
		// required key is missing or mistyped. The dorm and person fields default to empty.
		RepairApplyInfo info = new RepairApplyInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);
			info.setSuccess(json.getBoolean("Success"));
			info.Msg = json.getString("Msg");
			if (info.isSuccess()) {
				List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
				info.entity = new ArrayList<RepairTypeList>();	// 初始化List

				// 解析json数据
				JSONObject returnObj = json.getJSONObject("ReturnObj");

				// 初始化时，填写报修人全部信息
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("label", "校区");
				map.put("image", null);
				map.put("value", returnObj.optString("Lismore", ""));
				data1.add(map);

				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("label", "片区");
				map1.put("image", null);
				map1.put("value", returnObj.optString("DormArea", ""));
				data1.add(map1);

				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("label", "宿舍楼");
				map2.put("image", null);
				map2.put("value", returnObj.optString("Dorm", ""));
				data1.add(map2);

				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("label", "房间号");
				map3.put("image", null);
				map3.put("value", returnObj.optString("DormNum", ""));
				data1.add(map3);

				Map<String, Object> map4 = new HashMap<String, Object>();
				map4.put("label", "姓名");
				map4.put("image", null);
				map4.put("value", returnObj.optString("PersonName", ""));
				data1.add(map4);

				Map<String, Object> map5 = new HashMap<String, Object>();
				map5.put("label", "联系电话");
				map5.put("image", R.drawable.fzu_listview_editable);
				map5.put("value", returnObj.optString("PersonTel", ""));
				// Row 0 of data2: the phone number is prefilled from the server and stays
				// editable.
				data2.add(map5);

				Map<String, Object> map6 = new HashMap<String, Object>();
				map6.put("label", "维修项目");
				map6.put("image", R.drawable.fzu_listview_editable);
				map6.put("value", "");
				// Row 1 starts empty; the type picker fills value with the type name and Id with
				// the type's Id.
				map6.put("Id", "");
				data2.add(map6);

				// 维修项目列表
				JSONArray jsonArray = new JSONArray(returnObj.getJSONArray(
						"RepairTypeList").toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					RepairTypeList repairTypeList = new RepairTypeList();
					repairTypeList.setId(obj.getString("Id")); // 获取维修项目ID
					repairTypeList.setName(obj.getString("Name")); // 获取维修项目名称
					repairTypeList.setDescription(obj.getString("Description")); // 获取维修项目描述

					// 解析子项目json数据
					JSONArray arr = new JSONArray(obj.getJSONArray(
							"RepairChildTypeList").toString());
					// Child keys are copied only when present in the object, so a child lacking
					// Id, Name or Description keeps whatever RepairChildTypeList holds by default
					// for it.
					for (int j = 0; j < arr.length(); j++) {
						JSONObject objChild = (JSONObject) arr.get(j);
						RepairTypeList.RepairChildTypeList repairChildTypeList = new RepairTypeList.RepairChildTypeList();
						Iterator<String> keys = objChild.keys();
						ArrayList<String> listKeys = new ArrayList<String>();
						while (keys.hasNext()) {
							listKeys.add(keys.next());
						}

						// 判断各个是否存在，存在则赋值
						for (int w = 0; w < listKeys.size(); w++) {
							if (listKeys.get(w).equals("Id")) {
								repairChildTypeList.setId(objChild
										.getString("Id")); // 获取维修子项目ID
							} else if (listKeys.get(w).equals("Name")) {
								repairChildTypeList.setName(objChild
										.getString("Name")); // 获取维修子项目名称
							} else if (listKeys.get(w).equals("Description")) {
								repairChildTypeList.setDescription(objChild
										.getString("Description")); // 获取维修子项目描述
							}
						}

						repairTypeList.setRepairChildTypeList(repairChildTypeList); // 将子项目保存到父项目列表中
					}

					info.entity.add(repairTypeList); // 将维修项目加入到列表中
				}

				// The child row is appended after the type loop but still lands at row 2, since
				// rows 0 and 1 were added before it.
				Map<String, Object> map7 = new HashMap<String, Object>();
				map7.put("label", "维修子项目");
				map7.put("image", R.drawable.fzu_listview_editable);
				map7.put("value", "");
				map7.put("Id", "");
				data2.add(map7);

				// Rows 3 and 4 start empty, so judgeIsNull blocks submission until both are
				// filled.
				Map<String, Object> map8 = new HashMap<String, Object>();
				map8.put("label", "详细描述");
				map8.put("image", R.drawable.fzu_listview_editable);
				map8.put("value", "");
				data2.add(map8);

				Map<String, Object> map9 = new HashMap<String, Object>();
				map9.put("label", "预约时间");
				map9.put("image", R.drawable.fzu_listview_editable);
				map9.put("value", "");
				data2.add(map9);

				info.setData1(data1);
				info.setData2(data2);
				return info;
			} else {
				return info;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得提交参数
	 */
	public List<NameValuePair> getSubmitParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each key is accumulated once on a fresh object, so accumulate acts as a plain put; rows
		// are read by the fixed positions built in createSsbxApplyInfo.
		JSONObject json = new JSONObject();
		try {
			json.accumulate("Lismore", data1.get(0).get("value"));
			json.accumulate("DormArea", data1.get(1).get("value"));
			json.accumulate("Dorm", data1.get(2).get("value"));
			json.accumulate("DormNum", data1.get(3).get("value"));
			json.accumulate("PersonName", data1.get(4).get("value"));
			json.accumulate("ContactTel", data2.get(0).get("value"));

			JSONObject obj = new JSONObject();
			// The type Id is nested as an object under RepairType, while the child Id is sent flat
			// under RepairChildTypeIds.
			obj.accumulate("Id", data2.get(1).get("Id"));

			json.accumulate("RepairType", obj);

			json.accumulate("RepairChildTypeIds", data2.get(2).get("Id"));

			// The no-children placeholder shown on row 2 is sent as an empty name; its Id is
			// already empty, so picking a type with no children sends RepairChildTypeIds "" and
			// RepairChildTypeNames "".
			if (!data2.get(2).get("value").toString().equals("无维修子项目")) {
				json.accumulate("RepairChildTypeNames", data2.get(2)
						.get("value"));
			} else {
				json.accumulate("RepairChildTypeNames", "");
			}

			json.accumulate("Details", data2.get(3).get("value"));
			json.accumulate("OrderReparirDays", data2.get(4).get("value"));
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the method returns null rather than a partial list.
			return null;
		}

		// The whole form travels as one form field named data that holds the JSON text.
		params.add(new BasicNameValuePair("data", json.toString())); // json转换为字符串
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

	public ArrayList<RepairTypeList> getEntity() {
		return entity;
	}

	public void setEntity(ArrayList<RepairTypeList> entity) {
		this.entity = entity;
	}
}
