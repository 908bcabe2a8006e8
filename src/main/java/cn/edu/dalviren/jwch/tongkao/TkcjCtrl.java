/*
 * Requests a fixed query page through the shared FzuHttp and turns every matching table row into a
 * four-field map. It reports the reused list to a TkcjListener. When the listener is null, no
 * request is made.
 */
package cn.edu.dalviren.jwch.tongkao;

import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TkcjCtrl {

	public interface TkcjListener {
		public void onTkcjLoaded(boolean success, ArrayList<Map<String, String>> list, String descString);
	}

	private ArrayList<Map<String, String>> list;
	private FzuHttp http;

	public TkcjCtrl() {
		this.list = new ArrayList<Map<String, String>>();
		this.http = JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void loadTkcj(final TkcjListener listener) {
		if (listener != null) {
			String url = "/xszy/wdcj/cjyl/zhcx_xs.asp?change=yes&xn=&xq=&"
					+ "subs=%CD%B3%BF%BC%B3%C9%BC%A8";
			http.get(url, new FzuHttpTextListener() {
				@Override
				public void onHttpTextLoaded(String html, String descString) {
					if (html != null) {
						// Group 1 accepts only digits in the first centred cell, so a row whose
						// first cell holds other text is skipped. Groups 2 to 4 take the text of
						// the next three cells.
						Pattern pattern = Pattern
								.compile("<tr>[^<]*<td align=\"center\">"
										+ "([0-9]*)</td>[^>]*>([^<]*)[^>]*>[^>]*>"
										+ "([^<]*)[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>");
						Matcher matcher = pattern.matcher(html);
						list.clear();
						// Unlike the single-row parse in JidianCtrl, each match adds one row, so
						// the list length equals the number of matched rows.
						while (matcher.find()) {
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("date", matcher.group(1).trim());
							item.put("name", matcher.group(2).trim());
							item.put("bscj", matcher.group(3).trim());
							item.put("sjcj", matcher.group(4).trim());
							list.add(item);
						}
						// Success is reported even when nothing matched; the activity decides what
						// an empty list means.
						listener.onTkcjLoaded(true, list, descString);
					} else {
						listener.onTkcjLoaded(false, null,
								descString);
					}
				}
			}, "gb18030");
		}

	}
}
