/*
 * Turns the place-list JSON reply into a success flag, a message and a list of Place items, each
 * with code, level and name. All parsing happens in the string constructor and fills the fields
 * through the setters. Errors are only printed, so a caller gets defaults or partly filled data
 * rather than an exception.
 */
package cn.edu.dalviren.swms.info.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区三级联动返回数据实体
 *
 */
public class PlaceListEntity {
	private boolean Success = false;
	private String Msg = "";
	private ArrayList<Place> placeList = new ArrayList<Place>();
	
	public PlaceListEntity(){
		
	}
	
	/*
	 * success：true 成功 false失败
	 * msg:返回的信息
	 * ReturnObj：地区数组
	 * 地区数组的结构：Code 地区编码，Level 地区等级，Name 地区名称
	 */
	public PlaceListEntity(String jsonStr){
		// On a JSONException, whatever was set before the failure is kept: if the third array item
		// lacks "Name", the first two places stay in the list and the third is dropped, as is
		// everything after it.
		try{
			JSONObject js = new JSONObject(jsonStr);
			setSuccess(js.getBoolean("Success"));
			setMsg(js.getString("Msg"));
			// With Success false the list is left empty and Msg holds the server's message.
			if(!isSuccess())	System.out.println("返回json--Success:false");
			else{
				// ReturnObj is read only when Success is true, so a failed reply need not carry
				// it.
				JSONArray returnObj = js.getJSONArray("ReturnObj");
				if(returnObj.length()==0)
					System.out.println("json中的地区数组为空");
				else{
					for(int i=0; i<returnObj.length(); ++i){
						Place place = new Place();
						// The cast assumes every array element is an object; a non-object element
						// throws ClassCastException, which the catch below does not handle.
						JSONObject pjson = (JSONObject)returnObj.get(i);
						place.setCode(pjson.getString("Code"));
						place.setLevel(pjson.getString("Level"));
						place.setName(pjson.getString("Name"));
						placeList.add(place);
					}
				}
			}
		}catch(JSONException e){
			System.out.println("err:------PlaceListEntity()构造函数");
			e.printStackTrace();
		}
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
	public ArrayList<Place> getPlaceList() {
		return placeList;
	}
	public void setPlaceList(ArrayList<Place> placeList) {
		this.placeList = placeList;
	}
	
	/**
	 * Inner, non-static class, so each Place is created through an enclosing entity, as the loop
	 * above does.
	 */
	public class Place{
		private String Code = "";		//地区编码
		private String Level = "";		//地区等级
		private String Name = "";		//地区名称
		public String getCode() {
			return Code;
		}
		public void setCode(String code) {
			Code = code;
		}
		public String getLevel() {
			return Level;
		}
		public void setLevel(String level) {
			Level = level;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
	}

}
