/*
 * Parses a search result HTML page with regular expressions into a total hit count and a list of
 * rows keyed url, title, auths, press and year. All parsing happens once, in the constructor, and
 * the getters return that stored result.
 */
package cn.edu.dalviren.lib.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchEntity {

	private int total;
	/**
	 * Assumed page size. isLast treats a page with fewer than 20 rows as the final one.
	 */
	private final int perNum = 20;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	public SearchEntity(String searchHtml) {
		analyze(searchHtml);
	}

	public int getTotal() {
		return total;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public boolean isLast() {
		return list.size() < perNum;
	}

	private void analyze(String searchHtml) {
		String reg = "<div class=\"account\">共有 ([ 0-9]*)";

		Pattern pat = Pattern.compile(reg);
		Matcher mac = pat.matcher(searchHtml);
		// If the total marker is absent, total stays 0, the list stays empty and row parsing is
		// skipped.
		if (mac.find()) {
			// The group may contain spaces, so " 123 " is trimmed to 123 before parsing. A group
			// of only spaces reaches parseInt as an empty string and throws NumberFormatException
			// out of the constructor.
			total = Integer.parseInt(mac.group(1).trim());
			// Group 1 captures the link's href. Group 2 lazily captures everything up to the first
			// closing div; [^$] matches any character except a dollar sign, including newlines.
			// Groups 3 to 5 capture the next three text runs that contain neither & nor <, which
			// are stored as auths, press and year.
			reg = "<li><a[^>]*href=\"([^\"]*)\"[^>]*>[^>]*>([^$]*?)</div>[^>]*>[^>]*>([^&<]*)[^>]*>[^>]*>([^&<]*)[^>]*>[^>]*>([^&<]*)[^>]*>";
			pat = Pattern.compile(reg);
			mac = pat.matcher(searchHtml);
			while (mac.find()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", mac.group(1).trim());
				map.put("title", mac.group(2).trim());
				map.put("auths", mac.group(3).trim());
				map.put("press", mac.group(4).trim());
				map.put("year", mac.group(5).trim());
				list.add(map);
			}
		}
	}
}
