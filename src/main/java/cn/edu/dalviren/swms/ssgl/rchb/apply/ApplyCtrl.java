/*
 * Sends a daily report to the server and tells a caller whether it was accepted. reportApply turns
 * the filter fields into form parameters and the report items into a JSON array string under
 * "ReportList". It posts them to targetUrl through the HTTP client it took from the shared login
 * controller. The text response is parsed by parserContent and handed to a ReportApplyListener on
 * the HTTP callback.
 */
package cn.edu.dalviren.swms.ssgl.rchb.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.swms.ssgl.ssbx.ResultEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCtrl {
	
	/**
	 * Relative path passed to http.post, so the base address comes from the shared client.
	 */
	private String targetUrl = "/MobileDailyReport/SubmitReport"; 
	private FzuHttp http = null;
	
	public ApplyCtrl() {
		// Taking the client from the login controller means this request goes through the same
		// client object the login controller hands out.
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
	
	public void reportApply(String date, String professionId, String grade, String classId
			, String gender, String mode
			, ArrayList<ReportItem> reportList, ReportApplyListener listener) {
		// A final copy is needed so the anonymous HTTP listener below can capture the caller's
		// listener.
		final ReportApplyListener listener2 = listener;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Date", date));
		params.add(new BasicNameValuePair("ProfessionId", professionId));
		params.add(new BasicNameValuePair("grade", grade));
		params.add(new BasicNameValuePair("ClassId", classId));
		params.add(new BasicNameValuePair("Gender", gender));
		params.add(new BasicNameValuePair("Mode", mode));
		
		JSONArray jsonArray = new JSONArray();
		// Each item becomes an object with Number, State and Note. If a put fails, the error is
		// printed and the object is still added with whatever fields were set.
		for (int i = 0; i < reportList.size(); i++) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("Number", reportList.get(i).getNumber());
				obj.put("State", reportList.get(i).getState());
				obj.put("Note", reportList.get(i).getNote());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(obj);
		}
		
		// The whole list travels as one form field holding JSON text, for example
		// [{"Number":"...","State":...,"Note":"..."}].
		params.add(new BasicNameValuePair("ReportList", jsonArray.toString()));
				
		http.post(targetUrl, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String content, String msg) {				
				// isConn is false both when no content arrived and when the content could not be
				// parsed. In both cases msg from the HTTP layer is passed on and entity is null.
				if (content != null) {
					try {
						ResultEntity entity = parserContent(content);
						listener2.onResult(true, entity, msg);
					} catch (JSONException e) {
						e.printStackTrace();
						listener2.onResult(false, null, msg);
					}
				}
				else {
					listener2.onResult(false, null, msg);
				}
			}
		});
	}
	
	/**
	 * Expects a JSON object with a boolean Success and a string Msg. A missing key or non-JSON
	 * text throws JSONException, which the caller turns into a failed result.
	 */
	private ResultEntity parserContent(String content) throws JSONException {
		ResultEntity entity = new ResultEntity();
		JSONObject jsonObject = new JSONObject(content);	
		entity.setSuccess(jsonObject.getBoolean("Success"));
		entity.setMsg(jsonObject.getString("Msg"));
		return entity;
	}
	
	public interface ReportApplyListener {
		/**
		 * entity.isSuccess() reports the server's verdict; it is only meaningful when isConn is
		 * true.
		 */
		public void onResult(boolean isConn, ResultEntity entity, String msg);
	}
}
