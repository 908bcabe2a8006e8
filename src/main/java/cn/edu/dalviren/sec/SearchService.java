/*
 * Fetches pages of second-hand goods from the server and turns each JSON object into a flat map
 * for list adapters. SearchSecGoodsList posts paging and filter parameters through the static
 * FzuHttp helper. SearchPrivateSecGoodsList posts only paging parameters, through the shared HTTP
 * client of the Yiban login controller. Both parse the reply the same way and report once through
 * SearchListener.onResult: a list with ok true, or null with a message when the text is null or
 * fails to parse.
 */
package cn.edu.dalviren.sec;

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

public class SearchService {
	/**
	 * Public listing endpoint; its reply is parsed as a JSON array of goods objects.
	 */
	private final static String URL = "http://203.0.113.10/fzu/mobile/secgoods/getSecGoodsList";

	/**
	 * Endpoint for goods belonging to the current login, reached only through the login
	 * controller's shared client.
	 */
	private final static String URL2 = "http://203.0.113.10/fzu/mobile/secgoods/getPrivateSecGoodsList";

	public interface SearchListener {
		/**
		 * On success msg is null and list holds one map per goods item; on failure list is null
		 * and msg is either the HTTP error message or a fixed parse-error text.
		 */
		public void onResult(boolean ok, List<Map<String, Object>> list,
				String msg);
	}

	/**
	 * start is the offset of the first item and limit the page size; word and kind are passed on
	 * as given, including null when no filter is chosen.
	 */
	public void SearchSecGoodsList(int start, int limit, String word,
			String kind, boolean byTime, boolean desc,
			final SearchListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", String.valueOf(start)));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("word", word));
		params.add(new BasicNameValuePair("kind", kind));
		params.add(new BasicNameValuePair("byTime", String.valueOf(byTime)));
		params.add(new BasicNameValuePair("desc", String.valueOf(desc)));

		FzuHttp.staticPost(URL, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String errmsg) {
				if (text != null) {
					try {
						List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
						JSONArray array = new JSONArray(text);
						JSONObject obj;
						// Missing fields do not throw: optInt gives 0, optString an empty string
						// and optDouble NaN, which the detail screen checks for originalPrice.
						// Only a non-array reply or a non-object element raises JSONException.
						for (int i = 0; i < array.length(); ++i) {
							obj = array.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id",obj.optInt("id"));
							String url = "http://203.0.113.10/fzu/"
									+ obj.optString("imageUrls");
							map.put("url", url);
							// thumbnail sits next to the image with a "min_" prefix
							map.put("thumbUrl", url.replaceAll(
									"(.*/)([^.]*)(.*)", "$1min_$2$3"));
							map.put("uploader", obj.optString("uploader"));
							map.put("name", obj.optString("name"));
							map.put("detail", obj.optString("detail"));
							map.put("seller", obj.optString("seller"));
							map.put("qq", obj.optString("qq"));
							map.put("validDate", obj.optString("validDate"));
							map.put("phone", obj.optString("phone"));
							map.put("publishDate", obj.optString("publishDate"));
							map.put("catalog", obj.optString("catalog"));
							map.put("boughtTime", obj.optString("boughtTime"));
							map.put("price",obj.optDouble("price"));
							map.put("originalPrice",obj.optDouble("originalPrice"));
							data.add(map);
						}
						if (listener != null) {
							listener.onResult(true, data, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onResult(false, null, "数据解析出错");
						}
					}
				} else {
					if (listener != null) {
						listener.onResult(false, null, errmsg);
					}
				}

			}
		});
	}
	
	public void SearchPrivateSecGoodsList(int start,int limit,final SearchListener listener){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", String.valueOf(start)));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		
		YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp().post(URL2,params, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String text, String errmsg) {
				if (text != null) {
					try {
						List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
						JSONArray array = new JSONArray(text);
						JSONObject obj;
						for (int i = 0; i < array.length(); ++i) {
							obj = array.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id",obj.optInt("id"));
							String url = "http://203.0.113.10/fzu/"+ obj.optString("imageUrls");
							map.put("url", url);
							map.put("thumbUrl", url.replaceAll("(.*/)([^.]*)(.*)", "$1min_$2$3"));
							map.put("uploader", obj.optString("uploader"));
							map.put("name", obj.optString("name"));
							map.put("detail", obj.optString("detail"));
							map.put("seller", obj.optString("seller"));
							map.put("qq", obj.optString("qq"));
							map.put("validDate", obj.optString("validDate"));
							map.put("phone", obj.optString("phone"));
							map.put("publishDate", obj.optString("publishDate"));
							map.put("catalog", obj.optString("catalog"));
							map.put("boughtTime", obj.optString("boughtTime"));
							map.put("price",obj.optDouble("price"));
							map.put("originalPrice",obj.optDouble("originalPrice"));
							data.add(map);
						}
						if (listener != null) {
							listener.onResult(true, data, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onResult(false, null, "数据解析出错");
						}
					}
				} else {
					if (listener != null) {
						listener.onResult(false, null, errmsg);
					}
				}
			}
		});
	}
}
