/*
 * Parses an approval-list reply into an array of ApproveDataObj, one per element of the ReturnObj
 * JSON array, and exposes the count and the items.
 */
package cn.edu.dalviren.swms.jzdgz.single.record;

import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.jzdgz.ApproveDataObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleApplyApproveEntity extends DataEntity {
	
	private ApproveDataObj []approveDatas;
	private int length;

	@Override
	public void setData(String data) {
		super.setData(data);
		// On a failed reply the array is null and the length is 0, so callers should check
		// getLength before indexing.
		if (!this.isSuccess) {
			approveDatas = null;
			length = 0;
		} else {
			try {
				JSONObject jsData = new JSONObject(data);
				JSONArray jsArray = jsData.getJSONArray("ReturnObj");
				length = jsArray.length();
			
				approveDatas = new ApproveDataObj[length];
			
				for (int i = 0; i < length; i++) {
					jsData = jsArray.getJSONObject(i);
					ApproveDataObj approveData = new ApproveDataObj(jsData);
					approveDatas[i] = approveData;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getLength() {
		return length;
	}

	public ApproveDataObj[] getApproveDatas() {
		return approveDatas;
	}
	
	public ApproveDataObj getApproveData(int i) {
		return approveDatas[i];
	}

}
