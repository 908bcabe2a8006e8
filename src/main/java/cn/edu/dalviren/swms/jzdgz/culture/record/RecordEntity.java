/*
 * Turns each row of a paged culture scholarship application reply into a CultureApplyRecordData.
 * The RecordDataEntity base keeps the shared page state, and these overrides supply the array type
 * and the per-row object. The activity later casts each getRecordData result back to
 * CultureApplyRecordData.
 */
package cn.edu.dalviren.swms.jzdgz.culture.record;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordEntity extends RecordDataEntity {

	public RecordEntity() {
	}

	/**
	 * One application row. Every field is copied as a string from the JSON key of the same name,
	 * so values such as IsGroup and GradeAmount stay unparsed text.
	 */
	public class CultureApplyRecordData extends RecordData {

		private String id;
		private String typeName;
		private String levelName;
		private String gradeName;
		private String nameName;
		private String schoolCalendarName;
		private String awardName;
		private String isGroup;
		private String gradeAmount;
		private String studentNo;
		private String name;
		private String bankAccount;
		private String attachment;
		private String commendation;
		private String approveState;
		private String applyDate;
		private String applyReason;

		/**
		 * Keys are read in order, and org.json's getString throws on a missing key. The copy stops
		 * there: earlier fields are set, later ones stay null, and the error is only logged, so
		 * the row still exists.
		 */
		public CultureApplyRecordData(JSONObject jsonObject) {
			super(jsonObject);
			try {
				id = jsonObject.getString("Id");
				typeName = jsonObject.getString("TypeName");
				levelName = jsonObject.getString("LevelName");
				gradeName = jsonObject.getString("GradeName");
				nameName = jsonObject.getString("NameName");
				schoolCalendarName = jsonObject.getString("SchoolCalendarName");
				awardName = jsonObject.getString("AwardName");
				isGroup = jsonObject.getString("IsGroup");
				gradeAmount = jsonObject.getString("GradeAmount");
				studentNo = jsonObject.getString("StudentNo");
				name = jsonObject.getString("Name");
				bankAccount = jsonObject.getString("BankAccount");
				attachment = jsonObject.getString("Attachment");
				commendation = jsonObject.getString("Commendation");
				approveState = jsonObject.getString("ApproveState");
				applyDate = jsonObject.getString("ApplyDate");
				applyReason = jsonObject.getString("ApplyReason");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		
		public String getId() {
			return id;
		}



		public String getTypeName() {
			return typeName;
		}



		public String getLevelName() {
			return levelName;
		}



		public String getGradeName() {
			return gradeName;
		}



		public String getNameName() {
			return nameName;
		}



		public String getSchoolCalendarName() {
			return schoolCalendarName;
		}



		public String getAwardName() {
			return awardName;
		}



		public String getIsGroup() {
			return isGroup;
		}



		public String getGradeAmount() {
			return gradeAmount;
		}



		public String getStudentNo() {
			return studentNo;
		}



		public String getName() {
			return name;
		}



		public String getBankAccount() {
			return bankAccount;
		}



		public String getAttachment() {
			return attachment;
		}



		public String getCommendation() {
			return commendation;
		}



		public String getApproveState() {
			return approveState;
		}



		public String getApplyDate() {
			return applyDate;
		}



		public String getApplyReason() {
			return applyReason;
		}
	}

	@Override
	public void initRecordDatas(int length) {
		// Allocating the subclass array means only CultureApplyRecordData objects can be stored in
		// it.
		recordDatas = new CultureApplyRecordData[length];
	}

	@Override
	public void initRecordData(int i, JSONObject jsonObject) {
		// Builds slot i from the i-th JSON object. i must be below the length given to
		// initRecordDatas.
		recordDatas[i] = new CultureApplyRecordData(jsonObject);
	}
}
