/*
 * Sends a class-application request over the shared login session's HTTP client and turns the
 * reply into a success flag and a message for the caller. A null reply passes the transport
 * message through with false, and unparsable JSON or a missing key reports false with a fixed
 * error text.
 */
package cn.edu.dalviren.swms.xssw.activity;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NApplyCtrl {
	private FzuHttp http;
	private String targetUrl;
	
	public NApplyCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		targetUrl = "/ClassOnline/CreateApplication";
	}
	
	/**
	 * Called exactly once per submit call, from within the HTTP callback.
	 */
	public interface ClassOnlineCreateApplicationListener {
		void OnClassOnlineCreateApplicationListenre(boolean flag, String msg);
	}
	
	/**
	 * 提交报名申请请求
	 */
	public void submit(final List<NameValuePair> params, final ClassOnlineCreateApplicationListener listener) {
		
		http.post(targetUrl, params, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// A null text signals a transport failure, and msg then carries the reason.
				if (text != null) {
					try {
						JSONObject json = new JSONObject(text);
						listener.OnClassOnlineCreateApplicationListenre(json.getBoolean("Success"),
								json.getString("Msg"));
					} catch (JSONException e) {
						listener.OnClassOnlineCreateApplicationListenre(false, "服务器返回数据出错");
						e.printStackTrace();
					}
					
				} else {
					listener.OnClassOnlineCreateApplicationListenre(false, msg);
				}
			}
		});
	}
}
