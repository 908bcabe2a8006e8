/*
 * Turns a subsidization page response into an array of PassRecordData, one per JSON record.
 * initRecordDatas sizes the array and initRecordData builds element i from one JSON object; each
 * element then reads its fields in its constructor and holds them as display-ready strings.
 */
package cn.edu.dalviren.swms.jzdgz.passrecord;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;
import cn.edu.dalviren.swms.jzdgz.SchoolCalendarObj;
import cn.edu.dalviren.swms.zhpc.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordEntity extends RecordDataEntity {

	@Override
	public void initRecordDatas(int length) {
		// The array holds PassRecordData, so callers can cast the entries they read back to that
		// type.
		recordDatas = new PassRecordData[length];
	}

	@Override
	public void initRecordData(int i, JSONObject jObj) {
		recordDatas[i] = new PassRecordData(jObj);
	}

	public class PassRecordData extends RecordData {
		private SchoolCalendarObj schoolCalendar;
		private String type;
		private String date;
		private String name;
		private String amount;
		private String unit;

		public PassRecordData(JSONObject jObj) {
			super(jObj);
			// Keys are read in order, and a JSONException stops at the first missing or mistyped
			// key, so it and every later field stay null; the error is only printed.
			try {
				schoolCalendar = new SchoolCalendarObj(
						jObj.getJSONObject("SchoolCalendar"));
				type = jObj.getString("SubsidizationType");
				date = Common.getTimeStr(Common.getDateByStr(jObj
						.getString("SubsidizationDate")));
				name = jObj.getString("SubsidizationName");
				// The number is kept as text, so an amount of 500 becomes "500.0".
				amount = String.valueOf(jObj.getDouble("SubsidizationAmount"));
				unit = jObj.getString("SubsidizationUnit");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public SchoolCalendarObj getSchoolCalendar() {
			return schoolCalendar;
		}

		public String getType() {
			return type;
		}

		public String getDate() {
			return date;
		}

		public String getName() {
			return name;
		}

		public String getAmount() {
			return amount;
		}

		public String getUnit() {
			return unit;
		}
	}
}
