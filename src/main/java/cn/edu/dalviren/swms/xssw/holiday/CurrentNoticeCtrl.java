/*
 * Fetches the current holiday-stay notice from the server and hands the parsed HApplyInfo to a
 * caller's listener. The constructor takes the shared HTTP client from the login controller. Each
 * fetch posts to a fixed path and reports one of three outcomes through a single callback method:
 * success, a reply that cannot be parsed, or a failed request.
 */
package cn.edu.dalviren.swms.xssw.holiday;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CurrentNoticeCtrl {

	private FzuHttp http;
	private String targetUrl;

	public interface MobileHolidayStayAdminGetCurrentNoticeListener {

		void OnMobileHolidayStayAdminGetCurrentNoticeListener(boolean flag, HApplyInfo entity,
		                                                      String msg);
	}

	public CurrentNoticeCtrl() {

		this.http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		this.targetUrl = "/MobileHolidayStayAdmin/GetCurrentNotice";
	}

	public void getMobileHolidayStayAdminGetCurrentNotice(final
	MobileHolidayStayAdminGetCurrentNoticeListener listener) {

		// The request carries no parameters, but an empty list is still passed.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		http.post(targetUrl, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// A null text is reported as failure, and the client's msg is passed through
				// unchanged.
				if (text != null) {
					HApplyInfo entity = HApplyInfo.createHolidayApplyInfo(text);
					if (entity != null) {
						listener.OnMobileHolidayStayAdminGetCurrentNoticeListener(
								true, entity, msg);
					} else {
						listener.OnMobileHolidayStayAdminGetCurrentNoticeListener(
								false, null, "服务器返回信息出错");
					}
				} else {
					listener.OnMobileHolidayStayAdminGetCurrentNoticeListener(
							false, null, msg);
				}
			}
		});

	}
}
