/*
 * Shared constants: the preference file and keys for the last login, the tags used to find the
 * main screen's fragments, and the notice type codes.
 */
package cn.edu.dalviren.physics.activity;

public class MyGlobal {
	public static final String SHARED_PREFERENCES_SYSTEM = "system"; // 系统信息
	public static final String LAST_USER = "lastuser"; // 上一次登录的用户
	public static final String LAST_PASSWORD = "lastpassword"; // 上一次登录的密码

	public static final String FRAGMENT_PERSONAL = "personal";
	public static final String FRAGMENT_NOTICE = "notice";
	public static final String FRAGMENT_EXPROJECTS = "exprojects";
	public static final String FRAGMENT_APPOINTNMENT = "appointment";
	public static final String FRAGMENT_APPBOOKS = "appbooks";
	public static final String FRAGMENT_EXGRADE = "exgrade";
	public static final String FRAGMENT_COURSEGRADE = "coursegrade";
	
	/**
	 * Used as switch cases against Notice.getType() in Activity_Notice, so the two values must
	 * stay distinct constants.
	 */
	public static final int SYSTEM_NOTICE = 0;// 系统公告
	public static final int COURSE_NOTICE = 1;// 教学条目公告
}
