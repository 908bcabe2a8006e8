/*
 * Requests one page of dorm electricity records and converts the JSON array reply into string maps
 * that a SimpleAdapter can bind. It posts through the HTTP client shared by YibanLoginCtrl and
 * reports either the page or an error text to an ElectricListener.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricCtrl {
	private FzuHttp http = YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp();

	public void loadData(int start, int limit, String flat, int room, final ElectricListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("flat", flat));
		// start is a row offset and limit the page size, both sent as decimal strings.
		params.add(new BasicNameValuePair("start", Integer.toString(start)));
		params.add(new BasicNameValuePair("limit", Integer.toString(limit)));
		params.add(new BasicNameValuePair("room", Integer.toString(room)));

		http.post("http://203.0.113.10/fzu/admin/getElectricJson", params, new FzuHttpTextListener() {
			public void onHttpTextLoaded(String content, String error) {
				if (content != null) {
					try {
						JSONArray array = new JSONArray(content);
						List<Map<String, String>> list = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							// getJSONObject throws if an element is not an object, which fails the
							// whole page.
							JSONObject obj = array.getJSONObject(i);
							Map<String, String> map = new HashMap<>();
							// The opt getters tolerate missing fields: a missing string becomes
							// empty, a missing room becomes 0, and a missing number becomes NaN,
							// shown as the text NaN; a present 3 shows as 3.0.
							map.put("flat", obj.optString("flat"));
							map.put("room", String.valueOf(obj.optInt("room")));
							map.put("date", obj.optString("date"));
							map.put("dayUsed", String.valueOf(obj.optDouble("dayUsed")));
							map.put("leftAfter", String.valueOf(obj.optDouble("leftAfter")));
							map.put("leftBefore", String.valueOf(obj.optDouble("leftBefore")));
							list.add(map);
						}
						listener.OnDataLoad(true, list, "");
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnDataLoad(false, null, "网络返回数据有误");
					}
				} else {
					listener.OnDataLoad(false, null, error);
				}
			}
		});
	}

	public interface ElectricListener {
		public void OnDataLoad(boolean flag, List<Map<String, String>> list, String msg);
	}
}
