/*
 * Parses the apply-record list reply: each JSON item becomes an ApplyRecordData read once in its
 * constructor and exposed through getters. initRecordDatas sizes the record array and
 * initRecordData fills one slot per call.
 */
package cn.edu.dalviren.swms.zhpc.applyrecord;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;
import cn.edu.dalviren.swms.zhpc.Common;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRecordEntity extends RecordDataEntity {

	/**
	 * Inner rather than static, so each instance is built through an ApplyRecordEntity, as
	 * initRecordData does with its implicit outer reference.
	 */
	public class ApplyRecordData extends RecordData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String schoolCalendarName;
		private Date eventDate;
		private Date applyDate;
		private String evaluationTypeName;
		private String plusOrMinus;
		private double score;
		private String remark;
		private String approveState;

		public ApplyRecordData(JSONObject jsonObject) {
			super(jsonObject);
			// One try covers every key, so a missing or mistyped key stops parsing there: fields
			// already read keep their values, the rest stay null or 0.0, and no exception reaches
			// the caller.
			try {
				id = jsonObject.getString("Id");
				schoolCalendarName = jsonObject.getString("SchoolCalendarName");
				eventDate = Common.getDateByStr(jsonObject
						.getString("EventDate"));
				applyDate = Common.getDateByStr(jsonObject
						.getString("ApplyDate"));
				evaluationTypeName = jsonObject
						.getString("EvaluationTypeName");
				plusOrMinus = jsonObject.getString("PlusOrMinus");
				// org.json's getDouble also accepts a numeric string here.
				score = jsonObject.getDouble("Score");
				remark = jsonObject.getString("Remark");
				approveState = jsonObject.getString("ApproveState");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getId() {
			return id;
		}

		public String getSchoolCalendarName() {
			return schoolCalendarName;
		}

		public Date getEventDate() {
			return eventDate;
		}

		public Date getApplyDate() {
			return applyDate;
		}

		public String getEvaluationTypeName() {
			return evaluationTypeName;
		}

		public String getPlusOrMinus() {
			return plusOrMinus;
		}

		public double getScore() {
			return score;
		}

		public String getRemark() {
			return remark;
		}

		public String getApproveState() {
			return approveState;
		}

	}

	@Override
	public void initRecordDatas(int length) {
		recordDatas = new ApplyRecordData[length];

	}

	@Override
	public void initRecordData(int i, JSONObject jsonObject) {
		recordDatas[i] = new ApplyRecordData(jsonObject);
	}

}
