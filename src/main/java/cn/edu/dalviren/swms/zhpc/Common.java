/*
 * Static helpers shared by the evaluation and scholarship screens. getDateByStr accepts either the
 * server's /Date(ms)/ form or plain date text and returns a Date or null; getDateStr and
 * getTimeStr turn a Date back into display text and show null as "". isNum tests whether a string
 * is a finite number.
 */
package cn.edu.dalviren.swms.zhpc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 综合测评(及奖助贷)共用的小工具：服务器日期的解析与显示、数字判断
 */
public class Common {

	/**
	 * 服务器返回的日期形如"/Date(1398873600000)/"
	 */
	private static final Pattern DATE_PATTERN = Pattern.compile("Date\\((-?\\d+)");

	/**
	 * 也接受普通的日期文本，长的格式在前
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 判断字符串是否为数字(能被Double.parseDouble解析)
	 */
	public static boolean isNum(String str) {
		if (str == null) {
			return false;
		}
		try {
			double d = Double.parseDouble(str);
			// "NaN" and "Infinity" parse without error but are still rejected here.
			return !Double.isNaN(d) && !Double.isInfinite(d);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 把服务器返回的日期文本转成Date
	 * 
	 * @return 解析不了(或为null)时返回null
	 */
	public static Date getDateByStr(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = DATE_PATTERN.matcher(str);
		if (m.find()) {
			try {
				// A count too long for a long returns null straight away; the text is not retried
				// against the plain formats.
				return new Date(Long.parseLong(m.group(1)));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// An ISO "T" between the date and the time becomes a space, so text such as
		// yyyy-MM-ddTHH:mm matches the second format.
		String text = str.trim().replace('T', ' ');
		// parse accepts a leading match and ignores trailing text, so trying the short format
		// first would drop the time; longer formats are tried first for this reason.
		for (String format : DATE_FORMATS) {
			try {
				// A new formatter is made for each attempt, because SimpleDateFormat is not
				// thread-safe and must not be shared.
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
				// Strict mode rejects out-of-range fields such as month 13, instead of rolling
				// them into the next year.
				sdf.setLenient(false);
				return sdf.parse(text);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	/**
	 * 日期显示为yyyy-MM-dd，null显示为空串
	 */
	public static String getDateStr(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 时间显示为yyyy-MM-dd HH:mm，null显示为空串
	 */
	public static String getTimeStr(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
