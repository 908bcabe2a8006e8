/*
 * Sends two kinds of request for a single repair record through the shared HTTP client, both keyed
 * only by its Id. One loads the record's detail as an entity and the other asks the server to
 * revoke the record. Each request reports through its own listener interface with a success flag
 * and a message. A null body always ends as a failure carrying the client's message.
 */
package cn.edu.dalviren.swms.ssgl.ssbx.record;

import android.annotation.SuppressLint;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class RepairRecordDetailCtrl {
	
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	private String targetUrl = "/MobileDormAdmin/GetRepairApplyRecordDetailById";
	
	/**
	 * Entity is non-null only when the flag is true.
	 */
	public interface RecordDetailListener {
		void OnDetailLoaded(boolean flag,RepairRecordDetailEntity entity,String msg);
	}
	
	/**
	 * The message is the server's Msg whenever a reply was parsed, on success and failure alike.
	 */
	public interface RecordCancelListener {
		void onCancel(boolean flag,String msg);
	}
	
	public void getRecordDetail(String id ,final RecordDetailListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Id",id));
		http.post(targetUrl, params , new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if (text != null) {
					// A null result from createEntity counts as a malformed reply and gets a fixed
					// error text.
					RepairRecordDetailEntity entity = RepairRecordDetailEntity.createEntity(text);
					if (entity == null) {
						listener.OnDetailLoaded(false,null,"服务器返回信息异常");
					} else if (entity.isSuccess()) {
						listener.OnDetailLoaded(true,entity,msg);
					} else {
						// A parsed reply with a false success flag passes on the server's Msg.
						listener.OnDetailLoaded(false,null,entity.getMsg());
					}
				} else {
					listener.OnDetailLoaded(false,null,msg);
				}
			}
		});
	}
	
	/**
	 * Unlike getRecordDetail, the reply is parsed inline as a JSON object with Success and Msg.
	 */
	public void tryCancelRecord(String id,final RecordCancelListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Id",id));
		http.post("/MobileDormAdmin/RevokeRepairApply", params, new FzuHttpTextListener() {		
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if (text != null) {
					boolean success;
					try {
						JSONObject o = new JSONObject(text);
						// getBoolean and getString both throw when their key is missing or of the
						// wrong type, which ends in the catch.
						success = o.getBoolean("Success");		
						listener.onCancel(success,o.getString("Msg"));
					} catch (JSONException e) {
						// Any parse error is reported as a failure with a fixed text, not the
						// client's message.
						listener.onCancel(false, "服务器返回数据出错");
						e.printStackTrace();
					}
				} else {
					// A null body means the request failed and the client's message is passed on.
					listener.onCancel(false, msg);
				}
			}
		});
	}
}
