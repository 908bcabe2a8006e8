/*
 * Turns one page of an application-record reply into a list of string maps that list and detail
 * screens read by key. A subclass supplies the keys to copy and the date keys to reformat, and may
 * add fields in readItem. Its static factory passes a new instance to parse, which fills the
 * private fields and returns the same instance. If the JSON fails at any point, parse returns null
 * rather than a partly filled page.
 */
package cn.edu.dalviren.swms.basecommon;

import cn.edu.dalviren.common.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请记录的一页：
 * {"Success":bool,"Msg":"...","ReturnObj":{"HasNextPage":bool,"DataList":[{...},...]}}
 * DataList的每一项转成HashMap(值都是String)，列表和详情界面直接按键取值
 */
public abstract class MapListEntity {

	private boolean success;
	private String msg = "";
	private boolean hasNextPage = false;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * 每条记录取出的键，缺少的键或null值为空串
	 */
	protected abstract String[] keys();

	/**
	 * 日期类的键，"/Date(ms)/"转成yyyy-MM-dd
	 */
	protected abstract String[] dateKeys();

	/**
	 * 子类补充读取一条记录
	 */
	protected void readItem(JSONObject item, Map<String, Object> map) {
	}

	/**
	 * 解析服务端返回的json
	 * 
	 * @return 无法解析(缺少Success，或成功时缺少ReturnObj/DataList/记录的Id)时返回null
	 */
	protected static <T extends MapListEntity> T parse(T page, String json) {
		// Private fields cannot be reached through the type variable T, so the page is viewed as
		// MapListEntity in order to set them.
		MapListEntity entity = page;
		try {
			JSONObject jsonAll = new JSONObject(json);
			entity.success = jsonAll.getBoolean("Success");
			entity.msg = jsonAll.optString("Msg", "");
			if (entity.success) {
				JSONObject obj = jsonAll.getJSONObject("ReturnObj");
				// A missing HasNextPage means no further page.
				entity.hasNextPage = obj.optBoolean("HasNextPage", false);
				JSONArray array = obj.getJSONArray("DataList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					for (String key : entity.keys()) {
						// isNull is true for both a missing key and JSON null, so either becomes
						// "" and every listed key is present in the map.
						map.put(key, item.isNull(key) ? "" : item.optString(key));
					}
					// 详情界面和撤销都要用到Id
					map.put("Id", item.getString("Id"));
					for (String key : entity.dateKeys()) {
						String value = (String) map.get(key);
						// Only values carrying the "Date(" marker are rewritten; an empty string
						// or plain date text is kept as it is.
						if (value.contains("Date(")) {
							map.put(key, Tools.getDate(value));
						}
					}
					// Runs after the base keys and dates are filled, so a subclass can read them
					// and overwrite or add entries.
					entity.readItem(item, map);
					entity.dataList.add(map);
				}
			}
			// When Success is false the page is still returned, with Msg set and an empty list, so
			// callers must check isSuccess.
			return page;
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
