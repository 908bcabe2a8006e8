/*
 * Parses a student profile reply into three lists of label/value rows: personal, bank and contact.
 * Each row keeps its starting value in oldValue. check compares value with oldValue in every row,
 * and getSubmitParams uses it to build a single "data" JSON parameter only when something changed.
 * refreshOldValue makes the current values the new baseline. All three need createBaseInfo to have
 * returned a non-null object whose Success was true, since only then are the lists set.
 */
package cn.edu.dalviren.swms.info.base;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {
	/**
	 * Stays "" unless a successful reply supplies ReturnObj.Id.
	 */
	private String StudentId;
	private String Msg;
	private boolean Success;
	
	/**
	 * After a successful parse, data1 has 10 rows, data2 has 2 and data3 has 3. Each row maps
	 * label, image, value and oldValue, and getSubmitParams reads rows by these positions.
	 */
	List<Map<String, Object>> data1;
	List<Map<String, Object>> data2;
	List<Map<String, Object>> data3;
	
	/**
	 * Private, so instances come only from createBaseInfo.
	 */
	private BaseInfo()
	{
		StudentId = "";
	}
	
	/**
	 * Returns null on any JSONException, such as a missing Success, Msg, ReturnObj, Id or Student.
	 * When Success is false, it returns an object whose lists stay null. Student fields use
	 * optString, so a missing field becomes "".
	 */
	public static BaseInfo createBaseInfo(String jsonStr)
	{
		BaseInfo info = new BaseInfo();
		try 
		{
			Map<String, Object> map;
			JSONObject json, js, studentjs;
			json = new JSONObject(jsonStr);
			info.Success = json.getBoolean("Success");
			info.Msg = json.getString("Msg");
			if (info.Success)
			{
				List<Map<String, Object>> data1 = new ArrayList<Map<String,Object>>();
				List<Map<String, Object>> data2 = new ArrayList<Map<String,Object>>();
				List<Map<String, Object>> data3 = new ArrayList<Map<String,Object>>();
				js = json.getJSONObject("ReturnObj");
				info.StudentId = js.getString("Id");
				studentjs = js.getJSONObject("Student");
				
				// Rows given the fzu_listview_editable drawable are exactly the ones whose values
				// getSubmitParams sends; rows with a null image are never submitted.
				map = new HashMap<String, Object>();
				map.put("label", "姓名");
				map.put("image", null);
				map.put("value", studentjs.optString("Name", ""));
				// oldValue starts equal to value, so check reports no change until a caller edits
				// value.
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "性别");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("GenderCode", ""));
				map.put("oldValue", map.get("value"));
				data1.add(map);		
				
				map = new HashMap<String, Object>();
				map.put("label", "出生日期");
				map.put("image", R.drawable.fzu_listview_editable);
				// Both value and oldValue hold the result of Tools.getDate, and that result is
				// what gets submitted.
				map.put("value", Tools.getDate(studentjs.optString("DateofBirth", "")));
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "出生地");
				map.put("value", studentjs.optString("PlaceofBirthCode", ""));
				map.put("image", null);
				map.put("oldValue", map.get("value"));
				data1.add(map);	
				
				map = new HashMap<String, Object>();
				map.put("label", "籍贯");
				map.put("image", null);
				map.put("value", studentjs.optString("NativePlace", ""));
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "民族");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("EthnicGroupCode", ""));
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "证件类型");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("IDCardTypeCode", ""));
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "证件号");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("IDCardNo", ""));
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "信仰宗教");
				map.put("value", studentjs.optString("ReligionCode", ""));
				map.put("image", null);
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "政治面貌");
				map.put("value", studentjs.optString("PoliticalStatusCode", ""));
				map.put("image", null);
				map.put("oldValue", map.get("value"));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "银行账户类型");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("BankSwiftCode", ""));
				map.put("oldValue", map.get("value"));
				data2.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "银行账号");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("BankAccount", ""));
				map.put("oldValue", map.get("value"));
				data2.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "联系电话");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("Telephone", ""));
				map.put("oldValue", map.get("value"));
				data3.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "QQ号");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("IMNo", ""));
				map.put("oldValue", map.get("value"));
				data3.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "电子邮箱");
				map.put("image", R.drawable.fzu_listview_editable);
				map.put("value", studentjs.optString("Email", ""));
				map.put("oldValue", map.get("value"));
				data3.add(map);	
				
				// The lists are attached only after every row is built.
				info.setData1(data1);
				info.setData2(data2);
				info.setData3(data3);				
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			// Drops the partly filled object, so callers must test for null.
			info = null;
		}
		
		return info;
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
	 * Returns true only when every row in all three lists has value equal to oldValue, and stops
	 * at the first difference. value must not be null, because equals is called on it.
	 */
	private boolean check()
	{
		int i;
		for (i = 0; i < data1.size(); i++)
		{
			if (!data1.get(i).get("value").equals(data1.get(i).get("oldValue")))
			{
				return false;
			}
		}
		
		for (i = 0; i < data2.size(); i++)
		{
			if (!data2.get(i).get("value").equals(data2.get(i).get("oldValue")))
			{
				return false;
			}
		}
		
		for (i = 0; i < data3.size(); i++)
		{
			if (!data3.get(i).get("value").equals(data3.get(i).get("oldValue")))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns null when nothing changed. For example, if only Email is edited, check fails at
	 * data3 index 2, and the single "data" pair then carries all 11 keys: StudentId plus the 10
	 * editable fields.
	 */
	public List<NameValuePair> getSubmitParams()
	{
		JSONObject json;
		List<NameValuePair> params;
		if (check() == true)
		{
			params = null;
		}
		else
		{
			params = new ArrayList<NameValuePair>();
			json = new JSONObject();
			try 
			{
				json.accumulate("StudentId", getStudentId());
				// Fixed indexes depend on the row order in createBaseInfo; for example, data1
				// index 5 is the 民族 row. Reordering rows there sends values under the wrong keys.
				json.accumulate("GenderCode", data1.get(1).get("value"));
				json.accumulate("DateofBirth", data1.get(2).get("value"));
				json.accumulate("EthnicGroupCode", data1.get(5).get("value"));
				json.accumulate("IDCardTypeCode", data1.get(6).get("value"));
				json.accumulate("IDCardNo", data1.get(7).get("value"));
				json.accumulate("BankSwiftCode", data2.get(0).get("value"));
				json.accumulate("BankAccount", data2.get(1).get("value"));
				json.accumulate("Telephone", data3.get(0).get("value"));
				json.accumulate("IMNo", data3.get(1).get("value"));
				json.accumulate("Email", data3.get(2).get("value"));
			} 
			catch (JSONException e) 
			{
				// The pair is still added below, holding whatever keys were set before the
				// failure.
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair("data", json.toString()));		
		}
		return params;
	}
	
	/**
	 * Copies value into oldValue for every row, so check returns true and getSubmitParams returns
	 * null until the next edit.
	 */
	public void refreshOldValue()
	{
		int i;
		for (i = 0; i < data1.size(); i++)
		{
			data1.get(i).put("oldValue", data1.get(i).get("value"));
		}
		
		for (i = 0; i < data2.size(); i++)
		{
			data2.get(i).put("oldValue", data2.get(i).get("value"));
		}
		
		for (i = 0; i < data3.size(); i++)
		{
			data3.get(i).put("oldValue", data3.get(i).get("value"));
		}
	}
}
