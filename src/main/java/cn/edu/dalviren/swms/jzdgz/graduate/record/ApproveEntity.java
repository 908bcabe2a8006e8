/*
 * Turns each record of an approval-process response into an ApproveData that holds the step's
 * unit, approver, result, date and remark as strings. initRecordDatas sizes the array, so it must
 * run before initRecordData fills slot i.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.record;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveEntity extends RecordDataEntity {

	@Override
	public void initRecordDatas(int length) {
		recordDatas = new ApproveData[length];

	}

	@Override
	public void initRecordData(int i, JSONObject data) {
		recordDatas[i] = new ApproveData(data);
	}

	/**
	 * Inner, non-static class, so each instance is tied to the ApproveEntity that created it; the
	 * record activity casts records back to this type.
	 */
	public class ApproveData extends RecordData {
		private String approver;
		private String approveDate;
		private String approveRemark;
		private String approveResult;
		private String approveUnit;

		public ApproveData(JSONObject data) {
			super(data);
			// A missing key is read as an empty string, so the other fields are still parsed.
			try {
				approver = data.has("Approver") ? data.getString("Approver") : "";
				approveDate = data.has("ApproveDate") ? data.getString("ApproveDate") : "";
				approveRemark = data.has("ApproveRemark") ? data.getString("ApproveRemark") : "";
				approveResult = data.has("ApproveResult") ? data.getString("ApproveResult") : "";
				approveUnit = data.has("ApproveUnit") ? data.getString("ApproveUnit") : "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getApprover() {
			return approver;
		}

		public String getApproveDate() {
			return approveDate;
		}

		public String getApproveRemark() {
			return approveRemark;
		}

		public String getApproveResult() {
			return approveResult;
		}

		public String getApproveUnit() {
			return approveUnit;
		}

	}

}
