/*
 * Fetches the current settings and application record from a fixed endpoint, using the session
 * held by the shared HTTP client, and delivers a BaseInfoEntity to the listener.
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 医保信息获取控制器
 *
 */
public class BaseInfoCtrl {
	private static String url = "http://59.77.233.33/MobileMedicare/GetCurrentSetingAndApplyInfo";
	
	private FzuHttp http;
	
	public interface BaseInfoListener {
		
		public void onResult(boolean flag, BaseInfoEntity entity, String msg);
	}

	public BaseInfoCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
	
	public void get(List<NameValuePair> params, final BaseInfoListener listener) {
		http.post(url, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// flag only reports whether text arrived. Whether the reply itself succeeded is in
				// entity.isCg(), which YBCbActivity checks next.
				if(text == null)
					listener.onResult(false, null, msg);
				else {
					BaseInfoEntity entity = new BaseInfoEntity(text);
					listener.onResult(true, entity, msg);					
				}
			}
		});
	}
}
