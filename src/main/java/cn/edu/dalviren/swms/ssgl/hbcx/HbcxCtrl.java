/*
 * Posts a daily-report page query through the HTTP client held by SwmsLoginCtrl and reports the
 * outcome through HbcxListener. The reply text is parsed by HbcxEntity.createEntity, and the
 * listener receives the entity only when parsing returns one and it reports success; otherwise it
 * receives null with a message.
 */
package cn.edu.dalviren.swms.ssgl.hbcx;

import android.annotation.SuppressLint;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SimpleDateFormat")
public class HbcxCtrl {
	private FzuHttp http;
	private String targetUrl = "/MobileDailyReport/GetReportPage";

	public HbcxCtrl() {
		super();
		// Reuses the shared client from SwmsLoginCtrl instead of creating a new one.
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	/**
	 * pageStart is a page index and pageLimit is the page size, and every filter is sent as text,
	 * including empty strings.
	 */
	public void getReportPage(int pageStart, int pageLimit, String date,
			String number, String name, final HbcxListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("Date", date));
		params.add(new BasicNameValuePair("PageStart", Integer
				.toString(pageStart)));
		params.add(new BasicNameValuePair("PageLimit", Integer
				.toString(pageLimit)));
		params.add(new BasicNameValuePair("Number", number));
		params.add(new BasicNameValuePair("Name", name));

		http.post(targetUrl, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String content, String msg) {
				// A null body is reported as a failure carrying the client's msg.
				if (content != null) {
					HbcxEntity entity = HbcxEntity.createEntity(content);
					// A null result from createEntity is reported with a fixed server-error
					// message.
					if (entity == null) {
						listener.OnRecordPageResult(false, null, "服务器返回信息异常");
					} else {
						if (entity.isSuccess()) {
							listener.OnRecordPageResult(true, entity, msg);
						} else {
							listener.OnRecordPageResult(false, null,
									entity.getMsg());
						}
					}
				} else {
					listener.OnRecordPageResult(false, null, msg);
				}
			}
		});
	}

	/**
	 * Callback for one page request, where entity is non-null only when isSuccess is true.
	 */
	public interface HbcxListener {
		public void OnRecordPageResult(boolean isSuccess, HbcxEntity entity,
				String msg);
	}

}
