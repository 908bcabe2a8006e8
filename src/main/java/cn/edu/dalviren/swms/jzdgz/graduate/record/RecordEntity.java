/*
 * Holds one page of postgraduate scholarship applications, with one GraduateApplyRecordData per
 * JSON record. initRecordDatas allocates the array and must come before initRecordData, which
 * writes record i into it. The activity reads the rows back by index and casts them to
 * GraduateApplyRecordData.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.record;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordEntity extends RecordDataEntity {

	@Override
	public void initRecordDatas(int length) {
		recordDatas = new GraduateApplyRecordData[length];
	}

	@Override
	public void initRecordData(int i, JSONObject jsonObject) {
		recordDatas[i] = new GraduateApplyRecordData(jsonObject);

	}

	public class GraduateApplyRecordData extends RecordData {
		/**
		 * Sent back as the ApplyId when a row is clicked, to fetch that application's approval
		 * steps.
		 */
		private String id;
		private String number;
		private String name;
		private String bankAccount;
		private String graduateType;
		private String idCardNo;
		private String schoolcalendarName;
		private String practiseState;
		private String mentor;
		private String approveState;
		private String applyDate;
		private String learnYear;
		private String workYear;

		public GraduateApplyRecordData(JSONObject data) {
			super(data);
			// Id, Number and ApplyDate are read with getString, so they must be present; the rest
			// fall back to an empty string through optString.
			try {
				id = data.getString("Id");
				number = data.getString("Number");
				name = data.optString("Name", "");
				bankAccount = data.optString("BankAccount", "");
				graduateType = data.optString("GraduateType", "");
				idCardNo = data.optString("IDCardNo", "");
				schoolcalendarName = data.optString("SchoolCalendarName", "");
				practiseState = data.optString("PractiseState", "");
				mentor = data.optString("Mentor", "");
				approveState = data.optString("ApproveState", "");
				applyDate = data.getString("ApplyDate");
				learnYear = data.optString("LearnYear", "");
				workYear = data.optString("WorkYear", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public String getId() {
			return id;
		}

		public String getNumber() {
			return number;
		}

		public String getName() {
			return name;
		}

		public String getBankAccount() {
			return bankAccount;
		}

		public String getGraduateType() {
			return graduateType;
		}

		public String getIdCardNo() {
			return idCardNo;
		}

		public String getSchoolcalendarName() {
			return schoolcalendarName;
		}

		public String getPractiseState() {
			return practiseState;
		}

		public String getMentor() {
			return mentor;
		}

		public String getApproveState() {
			return approveState;
		}

		public String getApplyDate() {
			return applyDate;
		}

		public String getLearnYear() {
			return learnYear;
		}

		public String getWorkYear() {
			return workYear;
		}
	}
}
