package cn.edu.dalviren.common.login;

public interface FzuLogoutListener {
	/**
	 * @param isloggedout 是否已经注销
	 * @param msg 对注销结果的描述
	 */
	public void onLogoutFinished(boolean isloggedout, String msg);
}
