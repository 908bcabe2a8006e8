/*
 * Sends a filled repair request and turns the reply into a ResultEntity: submit posts the given
 * parameters to the create-apply endpoint over the shared login's http client and reports through
 * SubmitListener.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairApplyCtrl {
	private FzuHttp http;
	private String targetUrl;

	public RepairApplyCtrl() {
		targetUrl = "/MobileDormAdmin/CreatRepairApply";
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void submit(List<NameValuePair> params,
			final SubmitListener listener) {
		http.post(targetUrl, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if (text != null) {
					try {
						JSONObject jsonResult = new JSONObject(text); // json解析

						ResultEntity entity = new ResultEntity();
						// Success is read as a string, so only text equal to true in any case,
						// such as a JSON boolean true, gives success.
						entity.setSuccess(Boolean.valueOf(jsonResult
								.getString("Success"))); // 成功或失败
						entity.setMsg(jsonResult.getString("Msg"));

						listener.OnSubmitResult(true, entity, msg);
					} catch (JSONException e) {
						// Unparsable replies report false with a null entity and a fixed message;
						// a missing reply passes on the http layer's msg.
						listener.OnSubmitResult(false, null, "服务器返回信息有误");
						e.printStackTrace();
					}
				} else {
					listener.OnSubmitResult(false, null, msg);
				}
			}

		});
	}

	public static interface SubmitListener {
		public void OnSubmitResult(boolean flag, ResultEntity entity,
				String msg);
	}
}
