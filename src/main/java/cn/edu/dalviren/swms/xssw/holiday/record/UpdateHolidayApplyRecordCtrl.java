/*
 * Sends an edit of an existing holiday stay application and reports the outcome through a
 * callback. update packs the fields into one JSON object, with the reason category nested as an
 * object holding only its id. It posts that object as a single form parameter named "data" and
 * turns the reply into a success flag and message for the listener.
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

public class UpdateHolidayApplyRecordCtrl {

	private String targetUrl = "/MobileHolidayStayAdmin/UpdateStayApply";
	private FzuHttp http = null;


	public interface UpdateHolidayApplyRecordListener {
		void onUpdateHolidayApplyRecordListener(boolean success, String msg);
	}

	public UpdateHolidayApplyRecordCtrl() {
		// Reuses the HTTP client held by the shared login controller.
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void update(String id, String startDate, String endDate,
			String tel, String stayAddress, String isEatDinner,
			String stayReasonCategoryId, String stayReason,
			final UpdateHolidayApplyRecordListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Id", id);
			jsonObject.put("StayStartDate", startDate);
			jsonObject.put("StayEndDate", endDate);
			jsonObject.put("Tel", tel);
			jsonObject.put("StayAddress", stayAddress);
			jsonObject.put("IsEatDinner", isEatDinner);

			JSONObject obj = new JSONObject();
			obj.put("Id", stayReasonCategoryId);

			jsonObject.put("StayReasonCategory", obj);
			jsonObject.put("StayReason", stayReason);

		} catch (JSONException e) {
			// If a put fails, the trace is printed and the object built so far is still posted.
			e.printStackTrace();
		}

		params.add(new BasicNameValuePair("data", jsonObject.toString()));
		http.post(targetUrl, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// Null text means the request failed, and the HTTP layer's msg is passed on.
				if (text != null) {
					try {
						// A missing or mistyped "Success" or "Msg" makes getBoolean or getString
						// throw, which reports failure with a fixed message.
						JSONObject json = new JSONObject(text);
						listener.onUpdateHolidayApplyRecordListener(
								json.getBoolean("Success"),
								json.getString("Msg"));
					} catch (JSONException e) {
						listener.onUpdateHolidayApplyRecordListener(false,
								"服务器返回数据出错");

						e.printStackTrace();
					}
				} else {
					listener.onUpdateHolidayApplyRecordListener(false, msg);
				}

			}
		});

	}

}
