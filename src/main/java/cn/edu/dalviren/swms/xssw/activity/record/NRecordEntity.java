package cn.edu.dalviren.swms.xssw.activity.record;

import cn.edu.dalviren.common.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络课堂活动申请记录的一页：
 * {"Success":bool,"Msg":"...","ReturnObj":{"HasNextPage":bool,"DataList":[{...},...]}}
 * DataList的每一项转成HashMap(值都是String)，列表和详情界面直接按键取值
 */
public class NRecordEntity {

	/**
	 * 每条记录取出的键，缺少的键或null值为空串
	 */
	private static final String[] KEYS = { "Id", "ClassName", "ApplicantName", "ApplyDate", "ApproveState",
			"CollegeName", "Grade", "ActivityStudentNum", "BusNum", "LeaderName", "LeaderTel", "PrincipalName",
			"PrincipalTel", "DeparturePlace", "Destination", "StartTime", "EndTime", "ActivityContent" };

	/**
	 * 日期类的键，"/Date(ms)/"转成yyyy-MM-dd
	 */
	private static final String[] DATE_KEYS = { "ApplyDate", "StartTime", "EndTime" };

	private boolean success;
	private String msg = "";
	private boolean hasNextPage = false;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private NRecordEntity() {
		super();
	}

	/**
	 * 解析服务端返回的json
	 * 
	 * @return 无法解析(缺少Success，或成功时缺少ReturnObj/DataList/记录的Id)时返回null
	 */
	public static NRecordEntity createEntity(String json) {
		try {
			NRecordEntity entity = new NRecordEntity();
			JSONObject jsonAll = new JSONObject(json);
			entity.success = jsonAll.getBoolean("Success");
			entity.msg = jsonAll.optString("Msg", "");
			if (entity.success) {
				JSONObject obj = jsonAll.getJSONObject("ReturnObj");
				entity.hasNextPage = obj.optBoolean("HasNextPage", false);
				JSONArray array = obj.getJSONArray("DataList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					for (String key : KEYS) {
						map.put(key, item.isNull(key) ? "" : item.optString(key));
					}
					// 详情界面和撤销都要用到Id
					map.put("Id", item.getString("Id"));
					for (String key : DATE_KEYS) {
						String value = (String) map.get(key);
						if (value.contains("Date(")) {
							map.put(key, Tools.getDate(value));
						}
					}
					entity.dataList.add(map);
				}
			}
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}
}
