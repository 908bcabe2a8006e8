/*
 * Turns a keyword and a page number into an HTTP GET through FzuHttp.staticGet and reports the
 * outcome to the single registered SearchListener. Non-null response text is parsed into a
 * SearchEntity and reported as success. A null response is reported as failure with the library's
 * message. The requested page is passed back as curindex, so the caller can tell page 1 apart from
 * later pages.
 */
package cn.edu.dalviren.lib.search;

import android.annotation.SuppressLint;

import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.net.URLEncoder;

public class SearchCtrl {
	private SearchListener searchListener = null;

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	@SuppressLint("DefaultLocale")
	public void search(String word, final int index) {
		// When no listener is registered, no request is sent at all.
		if (searchListener != null)
			FzuHttp.staticGet(
					String.format(
							"http://203.0.113.10:8080/search?kw=%s&searchtype=1&page=%d&xc=3",
							URLEncoder.encode(word), index),
					new FzuHttpTextListener() {
						@Override
						public void onHttpTextLoaded(String resultStr, String msg) {
							// A null result text is the only failure signal. msg is passed along
							// in both cases.
							if (resultStr != null) {
								searchListener.onDataLoaded(true, index,
										new SearchEntity(resultStr), msg);
							} else {
								searchListener.onDataLoaded(false, index, null,
										msg);
							}
						}
					});
	}

	public interface SearchListener {
		void onDataLoaded(boolean state, int curindex,
				SearchEntity searchEntity, String msg);
	}
}
