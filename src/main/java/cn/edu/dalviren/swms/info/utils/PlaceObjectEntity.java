/*
 * Parses a region lookup reply in its constructor, keeping the Success flag and Msg and, on
 * success, the region code and full name.
 */
package cn.edu.dalviren.swms.info.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据地区编号获取的地区详细信息
 *
 */
public class PlaceObjectEntity {
	private boolean Success = false;
	private String Msg = "";
	private String Code = "";		//地区编码
	private String Name = "";		//地区名称（省市县全称）

	/*
	 * Success：true 成功 false失败
	 * Msg:返回的信息
	 * ReturnObj：地区对象，结构：Code 地区编码，Level 地区等级，Name 地区名称
	 */
	public PlaceObjectEntity(String jsonStr){
		try{
			JSONObject js = new JSONObject(jsonStr);
			// A missing or non-boolean Success throws here, so Success stays false and Code and
			// Name stay "".
			Success = js.getBoolean("Success");
			Msg = js.optString("Msg", "");
			if(Success){
				JSONObject returnObj = js.getJSONObject("ReturnObj");
				Code = returnObj.optString("Code", "");
				Name = returnObj.optString("Name", "");
			}
		}catch(JSONException e){
			System.out.println("err:------PlaceObjectEntity()构造函数");
			e.printStackTrace();
		}
	}

	/**
	 * 地区名称；没有名称时退回地区编码，解析失败时为""，不会为null
	 */
	public String getName() {
		return Name.length() > 0 ? Name : Code;
	}
}
