/*
 * Record page for holiday stay-at-school applications. MapListEntity.parse copies these keys and
 * reformats the dates, and readItem also accepts the stay-reason category in its nested object
 * form.
 */
package cn.edu.dalviren.swms.xssw.holiday.record;

import cn.edu.dalviren.swms.basecommon.MapListEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 假期留校申请记录的一页，见MapListEntity
 */
public class HRecordEntity extends MapListEntity {

	private static final String[] KEYS = { "Id", "SchoolCalendarName", "HolidayTypeCode", "HolidayStartDate",
			"HolidayEndDate", "StayStartDate", "StayEndDate", "Tel", "StayAddress", "StayReasonCategoryName",
			"StayReason", "ApplyDate", "ApproveState", "ApproveResult" };

	private static final String[] DATE_KEYS = { "HolidayStartDate", "HolidayEndDate", "StayStartDate", "StayEndDate",
			"ApplyDate" };

	private HRecordEntity() {
		super();
	}

	/**
	 * @return 无法解析时返回null
	 */
	public static HRecordEntity createEntity(String json) {
		return parse(new HRecordEntity(), json);
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	@Override
	protected String[] dateKeys() {
		return DATE_KEYS;
	}

	@Override
	protected void readItem(JSONObject item, Map<String, Object> map) {
		// 留校原因也可能以{"StayReasonCategory":{"Id":..,"Name":..}}的形式返回
		JSONObject reason = item.optJSONObject("StayReasonCategory");
		// Fills the name only when the flat key gave "", so a flat StayReasonCategoryName from the
		// server takes precedence over the nested one.
		if (reason != null && "".equals(map.get("StayReasonCategoryName"))) {
			map.put("StayReasonCategoryName", reason.optString("Name", ""));
		}
	}
}
