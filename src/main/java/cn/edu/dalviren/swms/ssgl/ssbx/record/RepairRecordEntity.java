/*
 * One page of dorm repair records, built by createEntity. The RecordDataEntity hooks clear the
 * list and then add one map per DataList row, with values copied as text for the list screen and
 * for the click that opens a record's detail.
 */
package cn.edu.dalviren.swms.ssgl.ssbx.record;

import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宿舍报修记录的一页：ReturnObj为分页对象（Total、TotalPages、PageStart、PageLimit、
 * HasPreviousPage、HasNextPage、DataList），DataList每行有Id、PersonName、ApplyDate、RepairType、RepairState
 */
public class RepairRecordEntity extends RecordDataEntity {

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private RepairRecordEntity() {
		super();
	}

	/**
	 * 解析服务器返回的json，不是json时返回null
	 */
	public static RepairRecordEntity createEntity(String json) {
		try {
			// This parse only checks the text and its result is discarded; setData then reads the
			// same string again.
			new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		RepairRecordEntity entity = new RepairRecordEntity();
		entity.setData(json);
		return entity;
	}

	@Override
	public void initRecordDatas(int length) {
		// The length argument is unused. Clearing keeps a second setData from appending to the old
		// rows.
		dataList.clear();
	}

	/**
	 * 各值原样显示；Id在点击记录时打开详情用
	 */
	@Override
	public void initRecordData(int i, JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A missing key becomes "", so every map holds all five keys.
		map.put("Id", json.optString("Id", ""));
		map.put("PersonName", json.optString("PersonName", ""));
		map.put("ApplyDate", json.optString("ApplyDate", ""));
		map.put("RepairType", json.optString("RepairType", ""));
		map.put("RepairState", json.optString("RepairState", ""));
		dataList.add(map);
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}
}
