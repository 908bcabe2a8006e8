/*
 * Posts a paged query for holiday-stay records and parses the text reply with
 * HRecordEntity.createEntity. Each HTTP callback calls the listener once. It passes true with the
 * entity when the reply parses and reports Success; otherwise it passes false, a null entity and a
 * message.
 */
package cn.edu.dalviren.swms.xssw.holiday.record;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HRecordCtrl {
	private String targetUrl = "/MobileHolidayStayAdmin/GetHolidayStayPage";
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();

	public interface MobileHolidayStayAdminGetHolidayStayPageListener {
		public void OnMobileHolidayStayAdminGetHolidayStayPageListener(
				boolean flag, HRecordEntity entity, String msg);
	}

	/**
	 * All four values are sent as form strings. HRecordActivity passes empty strings for both
	 * filters.
	 */
	public void getMobileHolidayStayAdminGetHolidayStayPage(int pageStart,
			int pageLimit, String SchoolCalendarId, String HolidayTypeCode,
			final MobileHolidayStayAdminGetHolidayStayPageListener listener) {

		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("PageStart", Integer
				.toString(pageStart)));
		params.add(new BasicNameValuePair("PageLimit", Integer
				.toString(pageLimit)));
		params.add(new BasicNameValuePair("SchoolCalendarId", SchoolCalendarId));
		params.add(new BasicNameValuePair("HolidayTypeCode", HolidayTypeCode));
		http.post(targetUrl, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// Null text is reported with the HTTP layer's message.
				if (text != null) {
					HRecordEntity entity = HRecordEntity.createEntity(text);
					// A null entity means the reply could not be parsed.
					if (entity == null) {
						listener.OnMobileHolidayStayAdminGetHolidayStayPageListener(
								false, null, "服务器返回信息异常");
						return;
					}
					if (entity.isSuccess()) {
						// On success, the message passed on is the HTTP layer's msg, not the
						// entity's Msg.
						listener.OnMobileHolidayStayAdminGetHolidayStayPageListener(
								true, entity, msg);
					} else {
						listener.OnMobileHolidayStayAdminGetHolidayStayPageListener(
								false, null, entity.getMsg());
					}
				} else {
					listener.OnMobileHolidayStayAdminGetHolidayStayPageListener(
							false, null, msg);
				}
			}
		});

	}

}
