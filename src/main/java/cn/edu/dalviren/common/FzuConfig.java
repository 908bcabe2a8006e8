/*
 * Holds app-wide constants: two server base URLs, paths of two on-device database files, a
 * user-info file name, two network timeouts, the app package name and a login lifetime.
 */
package cn.edu.dalviren.common;

public class FzuConfig {

	/**
	 * protocol+IP
	 */
	public static final String swms_host = "http://203.0.113.33";

	public static final String yiban_host = "http://203.0.113.85/fzu";

	public static final String NET_CACHE_DB = "//data//data//cn.edu.dalviren//fzucache.db";

	public static final String KEBIAO_DB = "//data//data//cn.edu.dalviren//kebiao.db";

	public static final String USER_INFO_FILENAME = "userinfo";

	public static final int ConnectionTimeout = 5000;
	public static final int SoTimeout = 40000;

	public static final String APP_MAIN_PACKAGE = "cn.edu.dalviren";

	/**
	 * The product 1 * 1000 * 60 * 60 is 3,600,000, which is one hour if read as milliseconds.
	 */
	public static final int LOGIN_ACTIVE_TIME = 1 * 1000 * 60 * 60;
}
