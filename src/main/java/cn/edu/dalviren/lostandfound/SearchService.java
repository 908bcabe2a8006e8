/*
 * Posts start, limit and word to a fixed endpoint through FzuHttp.staticPost and turns the JSON
 * array reply into one map of string fields per item. It also builds a full image URL and a
 * derived thumbnail URL. The outcome goes to SearchListener: true with the list, false with a
 * parse error message, or false with the network message. A null listener means the result is
 * dropped.
 */
package cn.edu.dalviren.lostandfound;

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

public class SearchService {
	private static final String URL = "http://203.0.113.20/fzu/mobile/lostandfound/getLostGoodsList";

	public void Search(int pagerIndex, String search, int limit,
			final SearchListener listener) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// start is a row offset, not a page number. SearchFragment passes its current row count.
		params.add(new BasicNameValuePair("start", String.valueOf(pagerIndex)));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("word", search));

		FzuHttp.staticPost(URL, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String resultStr, String msg) {
				if (resultStr != null) {
					try {
						List<Map<String, Object>> re = new ArrayList<Map<String, Object>>();
						JSONArray array = new JSONArray(resultStr);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// optString returns an empty string for a missing key, so every map
							// has every key even when the server omits fields.
							map.put("date", obj.optString("date"));
							map.put("foundLocation",
									obj.optString("foundLocation"));
							map.put("founder", obj.optString("founder"));

							// The server's imageUrl is a path that is appended to a fixed base.
							String imageurl = "http://203.0.113.20/fzu/"
									+ obj.optString("imageUrl");
							map.put("imageUrl", imageurl);
							// The greedy first group takes everything up to the last slash, and
							// "min_" is inserted before the file name. For example,
							// ".../img/a.jpg" becomes ".../img/min_a.jpg".
							map.put("thumbUrl", imageurl.replaceAll(
									"(.*/)([^.]*)(.*)", "$1min_$2$3"));

							map.put("name", obj.optString("name"));
							map.put("phone", obj.optString("phone"));
							map.put("qq", obj.optString("qq"));
							map.put("setLocation",
									obj.optString("setLocation"));
							map.put("uploaderNumber",
									obj.optString("uploaderNumber"));
							map.put("validDate", obj.optString("validDate"));
							re.add(map);

						}
						if (listener != null) {
							listener.onResult(true, re, null);
						}

						return;
					} catch (JSONException e) {
						// One malformed element fails the whole page, and the listener gets false
						// with a "data parse error" message and no rows.
						e.printStackTrace();
						if (listener != null) {
							listener.onResult(false, null, "数据解析出错");
						}
					}

				} else {
					if (listener != null) {
						listener.onResult(false, null, msg);
					}
				}

			}
		});
	}

	/********************************* 失物查找的监听 ********************************************/
	public static interface SearchListener {
		void onResult(boolean state, List<Map<String, Object>> rs, String msg);
	}
}
