/*
 * Turns a single-scholarship notice page response into an array of SingleNoticeRecordData.
 * initRecordDatas sizes the array and initRecordData fills slot i from one JSON object. Each
 * element reads nested objects, dates, counts and amounts in its constructor and exposes them
 * through getters. Dates stay as Date values parsed by Common.getDateByStr, and amounts stay as
 * doubles rather than text.
 */
package cn.edu.dalviren.swms.jzdgz.single;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;
import cn.edu.dalviren.swms.jzdgz.CollegeObj;
import cn.edu.dalviren.swms.jzdgz.SchoolCalendarObj;
import cn.edu.dalviren.swms.zhpc.Common;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeEntity extends RecordDataEntity {

	@Override
	public void initRecordDatas(int length) {
		// Entries are SingleNoticeRecordData, so callers can cast what they read back to that
		// type.
		recordDatas = new SingleNoticeRecordData[length];
	}

	@Override
	public void initRecordData(int i, JSONObject jObj) {
		recordDatas[i] = new SingleNoticeRecordData(jObj);
	}

	/**
	 * A non-static inner class, so each record is bound to the NoticeEntity that built it; in this
	 * file records are only created through initRecordData.
	 */
	public class SingleNoticeRecordData extends RecordData {
		private SchoolCalendarObj schoolCalendar;
		private SingleScholarshipTypeObj singleScholarshipType;
		private boolean isMulti;
		private CollegeObj college;
		private int month;
		private String educationLevel;
		private String title;
		private Date startDate;
		private Date endDate;
		private Date noticeDate;
		private String name;
		private double amount;
		/**
		 * Built from a JSON array, unlike the other nested values, which come from JSON objects.
		 */
		private SingleScholarshipLevelsObj scholarshipLevels;
		private int count;
		private double totalAmount;
		private boolean isSendByMsg;
		private int recordCount;
		private String id;

		public SingleNoticeRecordData(JSONObject jObj) {
			super(jObj);
			// Keys are read top to bottom, and the first missing or mistyped key throws, which is
			// only printed. Every field after it keeps its default: null for objects and strings,
			// 0 for numbers and false for flags. For example, a missing "Month" leaves month at 0
			// and title, the dates, the amounts and id at null or 0.
			try {
				schoolCalendar = new SchoolCalendarObj(
						jObj.getJSONObject("SchoolCalendar"));
				singleScholarshipType = new SingleScholarshipTypeObj(
						jObj.getJSONObject("SingleScholarshipType"));
				// org.json's getBoolean accepts a JSON boolean or the strings "true" and "false";
				// anything else throws.
				isMulti = jObj.getBoolean("IsMulti");
				college = new CollegeObj(jObj.getJSONObject("College"));
				month = jObj.getInt("Month");
				educationLevel = jObj.getString("EducationLevel");
				title = jObj.getString("Title");
				// All three dates go through the same parser, so they must share one text format.
				startDate = Common.getDateByStr(jObj.getString("StartDate"));
				endDate = Common.getDateByStr(jObj.getString("EndDate"));
				noticeDate = Common.getDateByStr(jObj.getString("NoticeDate"));
				name = jObj.getString("Name");
				amount = jObj.getDouble("Amount");
				scholarshipLevels = new SingleScholarshipLevelsObj(
						jObj.getJSONArray("SingleScholarshipLevels"));
				count = jObj.getInt("Count");
				// Read as its own key, not worked out from amount and count.
				totalAmount = jObj.getDouble("TotalAmount");
				isSendByMsg = jObj.getBoolean("IsSendByMsg");
				// A separate key from Count; both are stored as given.
				recordCount = jObj.getInt("RecordCount");
				id = jObj.getString("Id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public SchoolCalendarObj getSchoolCalendar() {
			return schoolCalendar;
		}

		public SingleScholarshipTypeObj getSingleScholarshipType() {
			return singleScholarshipType;
		}

		public boolean isMulti() {
			return isMulti;
		}

		public CollegeObj getCollege() {
			return college;
		}

		public int getMonth() {
			return month;
		}

		public String getEducationLevel() {
			return educationLevel;
		}

		public String getTitle() {
			return title;
		}

		public Date getStartDate() {
			return startDate;
		}

		public Date getEndDate() {
			return endDate;
		}

		public Date getNoticeDate() {
			return noticeDate;
		}

		public String getName() {
			return name;
		}

		public double getAmount() {
			return amount;
		}

		public SingleScholarshipLevelsObj getScholarshipLevels() {
			return scholarshipLevels;
		}

		public int getCount() {
			return count;
		}

		public double getTotalAmount() {
			return totalAmount;
		}

		public boolean isSendByMsg() {
			return isSendByMsg;
		}

		public int getRecordCount() {
			return recordCount;
		}

		public String getId() {
			return id;
		}

	}

}
