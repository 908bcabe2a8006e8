/*
 * Fetches a fixed query page and collects the text of up to 40 centred table cells. It reshapes
 * them into ten rows of four columns for a XuefenListener. Nothing is requested when the listener
 * is null, and the list field is cleared on each load.
 */
package cn.edu.dalviren.jwch.xuefen;

import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XuefenCtrl {

	public interface XuefenListener {
		public void onXuefenLoaded(boolean success, ArrayList<Map<String, String>> list, String descString);
	}

	private ArrayList<Map<String, String>> list;
	private FzuHttp http;

	public XuefenCtrl() {
		this.list = new ArrayList<Map<String, String>>();
		this.http = JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void loadXuefen(final XuefenListener listener) {
		if (listener != null) {
			String url = "/xszy/wdcj/cjyl/zhcx_xs.asp?change=yes&xn=&xq=&"
					+ "subs=%D1%A7%B7%D6%B2%E9%D1%AF";
			this.http.get(url, new FzuHttpTextListener() {
				@Override
				public void onHttpTextLoaded(String html, String descString) {
					if (html != null) {
						Pattern pattern = Pattern
								.compile("<td align=\"center\"[^>]*>([^$]*?)</td>");
						Matcher matcher = pattern.matcher(html);
						list.clear();

						int i = 0;
						String[] str = new String[40];
						boolean status = false;
						// Because the duplicate at index 32 takes two slots, at most 39 matches
						// fit: match 38 lands in str[39], then i reaches 40 and the loop stops.
						while (i < str.length && matcher.find()) {
							status = true;
							// Inner tags and entities such as &nbsp; are removed so only the cell
							// text remains.
							String strings = matcher.group(1).trim()
									.replaceAll("<(.|\n)*?>", "")
									.replaceAll("&.*?;", "");

							// the cell at index 32 is stored twice, shifting the rest by one
							if (i == 32) {
								str[i++] = strings;
							}
							str[i++] = strings;
						}
						// The rows are built whenever at least one cell matched, even if fewer
						// than 40 were found. For example, 12 matches fill str[0..11], so row 0
						// gets colname str[0] and yhxf str[10], while hdxf and jlxf are null.
						if (status) {
							// Row j takes position j of each block of ten. For example, row 2
							// reads str[2], str[12], str[22] and str[32] for its four keys.
							for (int j = 0; j < 10; j++) {
								HashMap<String, String> item = new HashMap<String, String>();
								item.put("colname", str[j]);
								item.put("yhxf", str[j + 10]);
								item.put("hdxf", str[j + 20]);
								item.put("jlxf", str[j + 30]);
								list.add(item);
							}
						}
						// Success is reported even with no matched cells; XfcxActivity then shows
						// its fixed message.
						listener.onXuefenLoaded(true, list, descString);
					} else {
						listener.onXuefenLoaded(false, null, descString);
					}
				}
			}, "gb18030");
		}
	}
}
