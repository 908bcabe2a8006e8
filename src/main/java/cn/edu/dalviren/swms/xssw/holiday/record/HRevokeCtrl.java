/*
 * Posts a revoke request for one application Id and passes the server's Success and Msg to the
 * listener. A null reply is reported as false with the HTTP layer's message. Unparsable JSON is
 * reported as false with a fixed error text.
 */
package cn.edu.dalviren.swms.xssw.holiday.record;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HRevokeCtrl {
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	private String targetUrl = "/MobileHolidayStayAdmin/RevokeStayApply";

	public interface MobileHolidayStayAdminRevokeStayApplyListener {
		public void OnMobileHolidayStayAdminRevokeStayApplyListener(
				boolean flag, String msg);
	}

	public void revokeStayApply(String id,
			final MobileHolidayStayAdminRevokeStayApplyListener listener) {
		List<NameValuePair> params = new ArrayList<>();
		// The Id is the only form parameter.
		params.add(new BasicNameValuePair("Id", id));

		http.post(targetUrl, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if (text != null) {
					try {
						JSONObject json = new JSONObject(text);
						// Success and Msg must both be present. If either is missing, the catch
						// reports the call as failed, so the listener is called once per reply.
						listener.OnMobileHolidayStayAdminRevokeStayApplyListener(
								json.getBoolean("Success"),
								json.getString("Msg"));
					} catch (JSONException e) {
						listener.OnMobileHolidayStayAdminRevokeStayApplyListener(
								false, "服务器返回数据出错");
						e.printStackTrace();
					}
				} else {
					listener.OnMobileHolidayStayAdminRevokeStayApplyListener(
							false, msg);
				}
			}
		});
	}
}
