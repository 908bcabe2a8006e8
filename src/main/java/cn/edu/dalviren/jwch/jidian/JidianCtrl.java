/*
 * Fetches a fixed page through the login controller's shared FzuHttp and reads six values from the
 * first matching table row with a regex. It hands them to a JidianListener as label/text maps. The
 * result list is a field that is cleared and refilled on each call, so a listener that keeps the
 * list will see it change if loadJidian runs again.
 */
package cn.edu.dalviren.jwch.jidian;

import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JidianCtrl {

	public interface JidianListener {
		public void onJidianLoaded(boolean success, List<Map<String, String>> list, String descString);
	}

	FzuHttp http;
	/**
	 * Owned by this controller and passed to the listener as the same object, not a copy.
	 */
	List<Map<String, String>> list;

	public JidianCtrl() {
		this.http = JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		this.list = new ArrayList<Map<String, String>>();
	}

	public void loadJidian(final JidianListener listener) {
		String url = "/xszy/wdcj/cjjd/cjjd.asp?menu_no=0403";
		this.http.get(url, new FzuHttpTextListener() {
			public void onHttpTextLoaded(String html, String descString) {
				// A null page means the request failed; descString is passed to the listener in
				// both branches.
				if (html != null) {
					// The row must open with bgcolor "ffffff". The first cell is expected to start
					// with &nbsp;, which stays outside group 1, and each ([^<]*) group captures
					// the text of one later cell.
					Pattern pattern = Pattern
							.compile("<tr bgcolor=\"ffffff\"[^>]*>[^>]*>&nbsp;([^<]*)[^>]*>[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>([^<]*)[^>]*>[^>]*>");
					Matcher matcher = pattern.matcher(html);
					list.clear();
					// Only the first match is read. With no match the list stays empty but success
					// is still true.
					if (matcher.find()) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("label", "学生学号");
						item.put("text", matcher.group(1).trim());
						list.add(item);

						item = new HashMap<String, String>();
						item.put("label", "学生姓名");
						item.put("text", matcher.group(2).trim());
						list.add(item);

						item = new HashMap<String, String>();
						item.put("label", "学科最低分");
						item.put("text", matcher.group(3).trim());
						list.add(item);

						item = new HashMap<String, String>();
						item.put("label", "总学分");
						item.put("text", matcher.group(4).trim());
						list.add(item);

						item = new HashMap<String, String>();
						item.put("label", "学分总成绩");
						item.put("text", matcher.group(5).trim());
						list.add(item);

						item = new HashMap<String, String>();
						item.put("label", "积点");
						item.put("text", matcher.group(6).trim());
						list.add(item);
					}
					listener.onJidianLoaded(true, list, descString);
				} else {
					listener.onJidianLoaded(false, null, descString);
				}
			}
		}, "gb18030");
	}
}
