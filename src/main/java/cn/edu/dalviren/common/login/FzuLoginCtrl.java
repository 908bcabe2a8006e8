/*
 * Base for per-system login controllers. Each subclass shares one FzuHttp object, a userInfo map
 * that createUserInfo fills from the server reply, and a login flag. setLogin(true) marks the
 * login live and arms a one-hour Handler timer whose Runnable clears the flag. Every setLogin call
 * first cancels any pending timer, so a fresh login restarts the hour and setLogin(false) stops
 * it. isLogin and getUserInfo both read that flag. Subclasses store credentials in username and
 * password inside tryLogin and may clear them again when a login fails.
 */
package cn.edu.dalviren.common.login;

import android.os.Handler;

import cn.edu.dalviren.common.net.FzuHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责维护对学校某个系统的登录状态，存储账号及用户信息，提供登陆接口实现
 * 
 * 这里的登录操作，是靠学校的相关接口页面来实现登录
 * 
 * -SharedLoginCtrl使用username与password两个成员变量保存登录用到的用户名密码，其使用方法为：
 * --子类在tryLogin内对其赋值
 * --在子类的loginFilter调用后，将不能使用这两个成员变量，因为它们可能已经变化
 *
 */
public abstract class FzuLoginCtrl implements FzuLoginFilter {
	protected FzuHttp http;
	protected Map<String, String> userInfo;
	/**
	 * Cleared both by setLogin(false) and by the timer runnable, and read only through isLogin.
	 */
	private boolean loginflag;
	private Handler handler;
	private Runnable runnable;
	protected String username;
	protected String password;
	
	public FzuLoginCtrl() {
		http=new FzuHttp();
		userInfo=new HashMap<String, String>();
		loginflag=false;
		// Handler() with no argument binds to the calling thread's Looper, so the constructor must
		// run on a thread that has one, and the timeout runnable later runs on that same thread.
		handler=new Handler();
		runnable=new Runnable() {
			@Override
			public void run() {
				System.out.println("计时器终止，登录失效");
				loginflag=false;
			}
		};
		
		username=null;
		password=null;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * 登录成功后设置为true，否则默认为false
	 */
	protected void setLogin(boolean flag) {
		loginflag=flag;
		// Cancelling first means repeated successful logins never stack timers, so expiry is
		// always one hour after the latest setLogin(true).
		handler.removeCallbacks(runnable);
		if(flag == true) {
			System.out.println("登录计时器启动");
			// 60*60*1000 ms = 3,600,000 ms, which is one hour; after that the runnable sets
			// loginflag back to false.
			handler.postDelayed(runnable, 60*60*1000);
		}
	}
	
	/**
	 * 调用tryLogin后，直到系统登录失效为止都为true的值
	 */
	public boolean isLogin() {
		return loginflag;
	}
	
	/**
	 * 登录成功时返回userInfo,否则null
	 */
	public Map<String, String> getUserInfo() {
		// Returns the live map itself, which the next createUserInfo call clears and refills.
		return isLogin() ? userInfo : null;
	}

	/**
	 * 获得共享的http对象,当登录成功时，这个对象包含了学校系统的http回话
	 */
	public FzuHttp getSharedHttp() {
		return http;
	}
	
	/**
	 * 将服务器返回的Text字符串转换为用户信息,返回是否成功转换成用户信息
	 * 需要在这个方法设置 userinfo map里的 Msg字段
	 */
	protected abstract boolean createUserInfo(String content);

	/**
	 * 用给定的username和password尝试登录这个系统,登录成功后将运行listener的onLoginFinished方法,并包含了用户信息
	 */
	public abstract void tryLogin(String username, String password, FzuLoginListener listener);
	
	/**
	 * 注销当前登录的账号，无论注销是否成功，都将回调listener里的onLogoutFinished方法
	 */
	public abstract void tryLogout(FzuLogoutListener listener);
	
}
