/*
 * One page of report-query results, built by createEntity. Each DataList row becomes a map of
 * display strings for the list. The two overrides are RecordDataEntity hooks: initRecordDatas
 * empties the list, and initRecordData adds one row. The State code is turned into its label here.
 */
package cn.edu.dalviren.swms.ssgl.hbcx;

import cn.edu.dalviren.common.utils.Tools;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇报查询的一页记录：ReturnObj为分页对象（Total、TotalPages、PageStart、PageLimit、
 * HasPreviousPage、HasNextPage、DataList），DataList每行转为列表所用的Map
 */
public class HbcxEntity extends RecordDataEntity {
	/**
	 * 汇报状态，下标为State的值
	 */
	private static final String[] STATE = { "到位", "请假", "晚归", "未归" };

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Private, so instances come only from createEntity, which rejects text that is not a JSON
	 * object.
	 */
	private HbcxEntity() {
		super();
	}

	/**
	 * 解析服务器返回的json，不是json时返回null
	 */
	public static HbcxEntity createEntity(String json) {
		// This parse only checks the text and its result is discarded; setData then reads the same
		// string again.
		try {
			new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		HbcxEntity entity = new HbcxEntity();
		entity.setData(json);
		return entity;
	}

	@Override
	public void initRecordDatas(int length) {
		// The length argument is unused. Clearing matters because a second setData would otherwise
		// append to the previous rows.
		dataList.clear();
	}

	/**
	 * 日期为/Date(毫秒)/，显示为yyyy-MM-dd；State为0~3，显示为对应的文字
	 */
	@Override
	public void initRecordData(int i, JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ReportDateTime", Tools.getDate(json.optString("ReportDateTime", "")));
		map.put("CollegeName", json.optString("CollegeName", ""));
		map.put("ProfessionName", json.optString("ProfessionName", ""));
		map.put("ClassName", json.optString("ClassName", ""));
		map.put("Number", json.optString("Number", ""));
		map.put("Name", json.optString("Name", ""));
		// A missing or non-numeric State gives -1, so the raw text is shown instead. For example,
		// 2 gives "晚归", 7 shows as "7", and a missing State shows as "".
		int state = json.optInt("State", -1);
		map.put("State", state >= 0 && state < STATE.length ? STATE[state] : json.optString("State", ""));
		map.put("SubmitDate", Tools.getDate(json.optString("SubmitDate", "")));
		map.put("Note", json.optString("Note", ""));
		map.put("DormInfo", json.optString("DormInfo", ""));
		dataList.add(map);
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}
}
