package cn.edu.dalviren.common.login;

public interface FzuLoginListener {
	/**
	 * @param isloggedin 是否登录成功
	 * @param msg 对登录结果的描述
	 */
	public void onLoginFinished(boolean isloggedin, String msg);
}
