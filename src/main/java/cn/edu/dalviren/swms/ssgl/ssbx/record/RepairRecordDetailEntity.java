/*
 * Parses a repair-record JSON reply into one object whose two label/value row lists feed a detail
 * screen, with the rating, remarks and status also kept as plain fields. createEntity is the only
 * way to get an instance: it reads the Success and Msg flags first and fills the rest only when
 * Success is true. Each row is a map with a "label" key holding a fixed Chinese caption and a
 * "value" key holding a string from the reply. Any JSON error makes createEntity return null
 * instead of a partly built object.
 */
package cn.edu.dalviren.swms.ssgl.ssbx.record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairRecordDetailEntity {

	/**
	 * Set from the required "Id" field of ReturnObj; stays null when Success is false.
	 */
	private String id ;
	List<Map<String, Object>> data1 ; //报修地点及报修人部分的数据
	List<Map<String, Object>> data2 ; //维修项目部分的数据
	
	private String msg ;
	private boolean success ;
	/**
	 * 服务评价
	 */
	private String appreciationOpinion;
	/**
	 * 服务评价内容
	 */
	private String appreciationDetails ;
	/**
	 * 维修类别备注
	 */
	private String repairTypRemarks ;
	/**
	 * 维修状态 
	 */
	private String status ;
	
	/**
	 * Private, so callers must go through createEntity.
	 */
	private RepairRecordDetailEntity() {
		super();
	}
	
	/**
	 * Returns null on malformed JSON or a missing required key. When Success is false, only
	 * success and msg are set and every other field, including data1 and data2, stays null.
	 */
	public static RepairRecordDetailEntity createEntity(String json){
		RepairRecordDetailEntity entity = null ;
		JSONObject jsonAll ;
		try {
			entity = new RepairRecordDetailEntity();
			jsonAll = new JSONObject(json);
			// getBoolean and getString throw when the key is absent or of the wrong type, which
			// sends control to the catch block.
			entity.setSuccess(jsonAll.getBoolean("Success"));
			entity.setMsg(jsonAll.getString("Msg"));
			
			if(entity.isSuccess()){
				// ReturnObj and its "Id" are required. Every other key is read with optString and
				// a "" default, so absent fields show as empty values rather than failing.
				JSONObject obj = jsonAll.getJSONObject("ReturnObj");
				
				List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
				
				entity.setId(obj.getString("Id"));
				
				// Rows are appended in display order: six rows into data1 (place and reporter),
				// then six into data2 (repair item), each in its own new map.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("label", "校区");
				map.put("value", obj.optString("Lismore",""));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "片区");
				map.put("value", obj.optString("DormArea",""));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "宿舍楼");
				map.put("value", obj.optString("DormNum",""));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "报修人姓名");
				map.put("value", obj.optString("PersonName",""));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "报修人学号");
				map.put("value", obj.optString("PersonNo",""));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "联系电话");
				map.put("value", obj.optString("PersonTel",""));
				data1.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "维修项目");
				map.put("value", obj.optString("RepairType",""));
				data2.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "维修子项目");
				map.put("value", obj.optString("RepairChildTypeNames",""));
				data2.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "维修状态");
				map.put("value", obj.optString("Status",""));
				// Status is kept both as a display row and as a field, so callers can test it
				// without searching data2.
				entity.setStatus(obj.optString("Status",""));
				data2.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "报修时间");
				map.put("value", obj.optString("ApplyTime",""));
				data2.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "详细描述");
				map.put("value", obj.optString("Details",""));
				data2.add(map);
				
				map = new HashMap<String, Object>();
				map.put("label", "报修预约时间");
				map.put("value", obj.optString("OrderReparirDays",""));
				data2.add(map);

				entity.setAppreciationOpinion(obj.optString("AppreciationOpinion",""));
				
				entity.setAppreciationDetails(obj.optString("AppreciationDetails",""));
				
				entity.setRepairTypRemarks(obj.optString("RepairTypRemarks",""));
				// The lists are attached only after all rows are built, so the entity never holds
				// a half-filled list.
				entity.setData1(data1);
				entity.setData2(data2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Discards the entity even if success and msg were already set, so callers only need a
			// null check.
			entity = null ;
		}
		return entity ;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getAppreciationOpinion() {
		return appreciationOpinion;
	}
	public void setAppreciationOpinion(String appreciationOpinion) {
		this.appreciationOpinion = appreciationOpinion;
	}
	public String getAppreciationDetails() {
		return appreciationDetails;
	}
	public void setAppreciationDetails(String appreciationDetails) {
		this.appreciationDetails = appreciationDetails;
	}
	public String getRepairTypRemarks() {
		return repairTypRemarks;
	}
	public void setRepairTypRemarks(String repairTypRemarks) {
		this.repairTypRemarks = repairTypRemarks;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
