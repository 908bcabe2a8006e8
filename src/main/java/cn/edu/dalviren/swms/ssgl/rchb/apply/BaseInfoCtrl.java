/*
 * Asks the server, with no form parameters, whether the current user may file daily reports, and
 * returns the answer through a CheckHbrListener. submit posts to the CheckIsChief path using the
 * login controller's shared HTTP client. parserContent then reads Success and Msg from the JSON
 * reply.
 */
package cn.edu.dalviren.swms.ssgl.rchb.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.swms.ssgl.ssbx.ResultEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoCtrl {
	
	private FzuHttp http = null;
	private String targetUrl = "/MobileDailyReport/CheckIsChief";
	
	public BaseInfoCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
	
	/**
	 * The parameter list stays empty, so the server can only judge from the client's own state.
	 */
	public void submit(CheckHbrListener listener) {
		final CheckHbrListener listener2 = listener;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		http.post(targetUrl, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String content, String msg) {
				// Null content and unparseable JSON both report isConn false with a null entity.
				// Only a parsed reply reports true, even when its Success flag is false.
				if (content != null) {
					try {
						ResultEntity entity = parserContent(content);
						listener2.OnCheckHbrListener(true, entity, msg);
					} catch (JSONException e) {
						e.printStackTrace();
						listener2.OnCheckHbrListener(false, null, msg);
					}
				}
				else {
					listener2.OnCheckHbrListener(false, null, msg);
				}
			}
		});
	}
	
	/**
	 * Both keys are required; a missing one throws JSONException and becomes a failed callback.
	 */
	private ResultEntity parserContent(String content) throws JSONException {
		ResultEntity entity = new ResultEntity();
		JSONObject obj = new JSONObject(content);
		entity.setMsg(obj.getString("Msg"));
		entity.setSuccess(obj.getBoolean("Success"));
		return entity;
	}
	
	public interface CheckHbrListener {
		public void OnCheckHbrListener(boolean isConn, ResultEntity entity, String msg);
	}
}
