/*
 * Declares the gate a caller runs before using a system: loginFilter reports through filterResult
 * whether the user ended up logged in, along with a message.
 */
package cn.edu.dalviren.common.login;

import android.content.Context;

public interface FzuLoginFilter {
	/**
	 * 继承它的类，如果本来就已经登录，则直接返回true，否则尝试抓取、对比、上传等登录操作
	 */
	public void loginFilter(Context context,FzuLoginFilterListener listener);
	
	public interface FzuLoginFilterListener {
		public void filterResult(boolean isloggedin,String msg);
	}
}
