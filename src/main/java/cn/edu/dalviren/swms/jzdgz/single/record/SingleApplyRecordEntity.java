/*
 * Supplies the two hooks RecordDataEntity needs to fill a typed record array: one sizes
 * recordDatas as SingleApplyRecordData, and the other builds the item at index i from its JSON
 * object. Each item reads the apply fields, bank details, term and amounts by fixed JSON keys and
 * exposes them through getters.
 */
package cn.edu.dalviren.swms.jzdgz.single.record;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;
import cn.edu.dalviren.swms.zhpc.Common;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleApplyRecordEntity extends RecordDataEntity {

	@Override
	public void initRecordDatas(int length) {
		// Allocating the subtype array means storing any other RecordData subtype here would raise
		// ArrayStoreException, so every stored item is a SingleApplyRecordData.
		recordDatas = new SingleApplyRecordData[length];
	}

	@Override
	public void initRecordData(int i, JSONObject jsData) {
		// this.new is required because SingleApplyRecordData is an inner, non-static class bound
		// to this entity.
		SingleApplyRecordEntity.SingleApplyRecordData recordData = this.new SingleApplyRecordData(jsData);
		recordDatas[i] = recordData;
	}

	/**
	 * Holds one apply record, and its fields are assigned only in the constructor.
	 */
	public class SingleApplyRecordData extends RecordData {
		
		private String singleScholarshipLevelName;
		private String applyReason;
		private String attachment;
		private String commendation;
		private int approveState;
		private Date applyDate;
		
		public SingleApplyRecordData(JSONObject jsData) {
			super(jsData);
			// getString and getInt throw on a missing key, so one absent field stops the rest, and
			// the fields after it keep their defaults (null or 0). For example, without
			// ApproveState, applyDate and all the bank, term, amount and id fields stay unset.
			try {
				singleScholarshipLevelName = jsData.getString("SingleScholarshipLevelName");
				applyReason = jsData.getString("ApplyReason");
				attachment = jsData.getString("Attachment");
				commendation = jsData.getString("Commendation");
				approveState = jsData.getInt("ApproveState");
				// The ApplyDate text is converted by Common.getDateByStr, so the accepted date
				// format is set there.
				applyDate = Common.getDateByStr(jsData.getString("ApplyDate"));
				bankSwiftCodeName = jsData.getString("BankSwiftCodeName");
				bankAccount = jsData.getString("BankAccount");
				schoolCalendarName = jsData.getString("SchoolCalendarName");
				month = jsData.getInt("Month");
				typeName = jsData.getString("TypeName");
				noticeName = jsData.getString("NoticeName");
				number = jsData.getString("Number");
				name = jsData.getString("Name");
				amount = jsData.getDouble("Amount");
				multiNumber = jsData.getInt("MultiNumber");
				id = jsData.getString("Id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * These are declared after the constructor but are still filled by it, and since none has
		 * an initialiser, their declaration order has no effect.
		 */
		private String bankSwiftCodeName;
		private String bankAccount;
		private String schoolCalendarName;
		private int month;
		private String typeName;
		private String noticeName;
		private String number;
		private String name;
		private double amount;
		private int multiNumber;
		private String id;
		
		public String getSingleScholarshipLevelName() {
			return singleScholarshipLevelName;
		}
		public String getApplyReason() {
			return applyReason;
		}
		public String getAttachment() {
			return attachment;
		}
		public String getCommendation() {
			return commendation;
		}
		public int getApproveState() {
			return approveState;
		}
		public Date getApplyDate() {
			return applyDate;
		}
		public String getBankSwiftCodeName() {
			return bankSwiftCodeName;
		}
		public String getBankAccount() {
			return bankAccount;
		}
		public String getSchoolCalendarName() {
			return schoolCalendarName;
		}
		public int getMonth() {
			return month;
		}
		public String getTypeName() {
			return typeName;
		}
		public String getNoticeName() {
			return noticeName;
		}
		public String getNumber() {
			return number;
		}
		public String getName() {
			return name;
		}
		public double getAmount() {
			return amount;
		}
		public int getMultiNumber() {
			return multiNumber;
		}
		public String getId() {
			return id;
		}
		
	}

}
