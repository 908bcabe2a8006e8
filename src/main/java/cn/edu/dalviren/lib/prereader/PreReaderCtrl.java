/*
 * loadImages strips hyphens and outer whitespace from the ISBN, sends the GET and passes the
 * parsed addresses to the listener. An empty ISBN reports an empty list at once, with no request.
 * setPreReaderListener must be called before loading, because the listener is called without a
 * null check.
 */
package cn.edu.dalviren.lib.prereader;

import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 试读页：GET PAGES_URL+ISBN（去掉连字符）返回试读页图片地址的JSON数组，没有试读时为[]或非200。
 * 回调在UI线程，列表不会为null。
 */
public class PreReaderCtrl {

	private static final String PAGES_URL = "http://bookinfo.example/prereader/isbn/";

	private PreReaderListener listener;

	public void setPreReaderListener(PreReaderListener listener) {
		this.listener = listener;
	}

	public void loadImages(String isbn) {
		if (isbn == null || isbn.replace("-", "").trim().equals("")) {
			listener.onImagesLoaded(new ArrayList<String>());
			return;
		}
		FzuHttp.staticGet(PAGES_URL + isbn.replace("-", "").trim(), new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				ArrayList<String> images = new ArrayList<String>();
				// A null text means the request failed, and it is reported as an empty list.
				if (text != null) {
					try {
						JSONArray array = new JSONArray(text);
						for (int i = 0; i < array.length(); i++) {
							images.add(array.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// The list is cleared so that a partly parsed array counts as no pages: if
						// element 3 fails, the listener gets [] and not the first two addresses.
						images.clear();
					}
				}
				listener.onImagesLoaded(images);
			}
		});
	}

	public interface PreReaderListener {
		void onImagesLoaded(ArrayList<String> images);
	}
}
