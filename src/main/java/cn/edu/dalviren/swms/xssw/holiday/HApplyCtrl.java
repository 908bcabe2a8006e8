/*
 * Sends a filled-in stay application to the server through the shared HTTP client and reports the
 * outcome to a listener. The reply's Success and Msg fields are passed straight through. A reply
 * that cannot be read as JSON with both fields is reported as failure with a fixed error text. A
 * null reply is reported as failure with the client's message.
 */
package cn.edu.dalviren.swms.xssw.holiday;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HApplyCtrl {
	private FzuHttp http;
	private String targetUrl;

	public interface MobileHolidayStayAdminCreateStayApplyListener {
		void OnMobileHolidayStayAdminCreateStayApplyListener(boolean flag,String msg);
	}

	public HApplyCtrl() {
		http=SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		targetUrl="/MobileHolidayStayAdmin/CreateStayApply";
	}

	public void submit(List<NameValuePair> params, final MobileHolidayStayAdminCreateStayApplyListener listener) {
		http.post(targetUrl, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if(text!=null){
					try {
						// getBoolean and getString throw JSONException when a key is missing or
						// has the wrong type, which sends the call to the failure branch.
						JSONObject json=new JSONObject(text);
						listener.OnMobileHolidayStayAdminCreateStayApplyListener(
								json.getBoolean("Success"), json.getString("Msg")
						);
					} catch (JSONException e) {
						listener.OnMobileHolidayStayAdminCreateStayApplyListener(
								false, "服务器返回数据出错"
						);
						e.printStackTrace();
					}
				}else{
					listener.OnMobileHolidayStayAdminCreateStayApplyListener(
							false, msg
					);
				}
			}
		});
	}
}
