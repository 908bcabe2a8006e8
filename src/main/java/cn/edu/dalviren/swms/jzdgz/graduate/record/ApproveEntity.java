package cn.edu.dalviren.swms.jzdgz.graduate.record;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Approval history rows; each element of the JSON list becomes one ApproveData.
 */
public class ApproveEntity extends RecordDataEntity {

	@Override
	public void initRecordDatas(int length) {
		recordDatas = new ApproveData[length];

	}

	@Override
	public void initRecordData(int i, JSONObject data) {
		recordDatas[i] = new ApproveData(data);
	}

	public class ApproveData extends RecordData {
		private String approver;
		private String approveDate;
		private String approveRemark;
		private String approveResult;
		private String approveUnit;

		public ApproveData(JSONObject data) {
			super(data);
			// All five keys use getString, so the first missing key aborts parsing and every field
			// after it stays null.
			try {
				approver = data.getString("Approver");
				approveDate = data.getString("ApproveDate");
				approveRemark = data.getString("ApproveRemark");
				approveResult = data.getString("ApproveResult");
				approveUnit = data.getString("ApproveUnit");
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
