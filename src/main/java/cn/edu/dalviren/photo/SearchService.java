/*
 * Fetches one page of recent photos from the server and turns its JSON array into a list of maps
 * for the list view. Each callback reports success with the parsed list, or failure with a message
 * from the parser or from the HTTP layer. The request is asynchronous, and results arrive only
 * through SearchListener.
 */
package cn.edu.dalviren.photo;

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

/**
 * 负责浏览信息的搜索
 * 
 */
public class SearchService {

	/**
	 * Endpoint that returns the newest photos as a JSON array, paged by start and limit.
	 */
	private static final String URL = "http://203.0.113.10/fzu/mobile/photo/getLastestPhotoList";

	/**
	 * 从服务器获取图片资源
	 * 
	 * @param start
	 *            从第几个图片开始
	 * @param limit
	 *            一次下载多少张
	 * @param listener
	 *            回调监听
	 */
	public void SearchLastest(int start, int limit,
			final SearchListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 请求参数
		// Both values are sent as strings in the POST body.
		params.add(new BasicNameValuePair("start", String.valueOf(start)));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		FzuHttp.staticPost(URL, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String errorMsg) {
				// A null text means the HTTP layer failed, and errorMsg is passed on.
				if (text != null) {
					JSONArray array;
					try {
						List<Map<String, Object>> tdatas = new ArrayList<Map<String, Object>>();
						array = new JSONArray(text);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// The opt getters give 0 or "" for missing fields instead of throwing,
							// so only a malformed array or entry makes the parse fail.
							map.put("id", object.optInt("id"));
							// The server returns a relative path, and the base is prefixed to make
							// a full URL.
							String url = "http://203.0.113.10/fzu/"
									+ object.optString("url");
							map.put("url", url);
							// Adds "min_" before the file name after the last slash, e.g.
							// ".../upload/abc.jpg" becomes ".../upload/min_abc.jpg".
							map.put("thumbUrl", url.replaceAll("(.*/)([^.]*)(.*)", "$1min_$2$3"));
							map.put("uploader", object.optString("uploader"));
							map.put("date", object.optString("date"));
							map.put("title", object.optString("title"));
							map.put("favour", object.optInt("favour"));
							tdatas.add(map);
						}
						if (listener != null) {
							listener.onResult(true, tdatas, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse error discards the whole page and reports a fixed message.
						if (listener != null) {
							listener.onResult(false, null, "数据解析出错");
						}
					}
				} else {
					if (listener != null) {
						listener.onResult(false, null, errorMsg);
					}
				}
			}
		});
	}

	// 回调监听
	public interface SearchListener {
		/**
		 * On failure datas is null and msg holds the reason; on success msg is null.
		 */
		public void onResult(boolean success, List<Map<String, Object>> datas,
				String msg);
	}
}
