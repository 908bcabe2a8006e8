/*
 * Holds the approval steps for one application. On a successful reply, setData parses the
 * ReturnObj array into ApproveDataObj items, and callers read them by index up to getLength.
 */
package cn.edu.dalviren.swms.jzdgz.culture.record;

import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.jzdgz.ApproveDataObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveEntity extends DataEntity {

	private ApproveDataObj[] approveDatas = null;
	private int length = 0;

	public ApproveEntity() {
	}

	@Override
	public void setData(String content) {
		super.setData(content);
		// On a failed reply the previous steps are dropped, so getLength reports zero and
		// getApproveDatas returns null.
		if (!isSuccess) {
			approveDatas = null;
			length = 0;
		} else {
			JSONObject jsData = null;
			try {
				JSONObject jsContent = new JSONObject(content);
				JSONArray jsArray = jsContent.getJSONArray("ReturnObj");
				length = jsArray.length();
				approveDatas = new ApproveDataObj[length];
				for (int i = 0; i < length; i++) {
					jsData = jsArray.getJSONObject(i);
					approveDatas[i] = new ApproveDataObj(jsData);
				}
			} catch (JSONException e) {
				// A parse error is only logged. If it happens inside the loop, length keeps the
				// full array size while the later slots stay null.
				e.printStackTrace();
			}
		}
	}

	public ApproveDataObj getApproveData(int index) {
		return approveDatas[index];
	}

	public ApproveDataObj[] getApproveDatas() {
		return approveDatas;
	}

	public int getLength() {
		return length;
	}
}
