/*
 * Record page for online-class activity applications. It only supplies the key lists that
 * MapListEntity.parse copies and reformats; createEntity returns null when parsing fails.
 */
package cn.edu.dalviren.swms.xssw.activity.record;

import cn.edu.dalviren.swms.basecommon.MapListEntity;

/**
 * 网络课堂活动申请记录的一页，见MapListEntity
 */
public class NRecordEntity extends MapListEntity {

	/**
	 * "Id" is listed here too, but parse overwrites it with getString("Id"), so a record without
	 * an Id still fails the page.
	 */
	private static final String[] KEYS = { "Id", "ClassName", "ApplicantName", "ApplyDate", "ApproveState",
			"CollegeName", "Grade", "ActivityStudentNum", "BusNum", "LeaderName", "LeaderTel", "PrincipalName",
			"PrincipalTel", "DeparturePlace", "Destination", "StartTime", "EndTime", "ActivityContent" };

	/**
	 * Each date key is also in KEYS, because parse reads these values from the map that KEYS
	 * filled.
	 */
	private static final String[] DATE_KEYS = { "ApplyDate", "StartTime", "EndTime" };

	private NRecordEntity() {
		super();
	}

	/**
	 * @return 无法解析时返回null
	 */
	public static NRecordEntity createEntity(String json) {
		return parse(new NRecordEntity(), json);
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	@Override
	protected String[] dateKeys() {
		return DATE_KEYS;
	}
}
