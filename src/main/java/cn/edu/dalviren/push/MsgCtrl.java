/*
 * Fetches the push message list through the shared HTTP client and parses the JSON array response
 * into one map per message, keyed by field name. The result is reported to a MsgListener, either
 * as a success with the list or as a failure with a message and a null list.
 */
package cn.edu.dalviren.push;

import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgCtrl {
	public void getMessageList(final MsgListener listener){
		YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp().get("http://203.0.113.10/fzu/mobile/push/getMessageList",new FzuHttpTextListener(){

			public void onHttpTextLoaded(String text, String msg) {
				// A null text means the request itself failed, and the client's msg is passed on
				// unchanged.
				if(text!=null){
					try {
						JSONArray array = new JSONArray(text);
						List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
						for(int i = 0;i < array.length();++i){
							Map<String,Object> map = new HashMap<String,Object>();
							JSONObject obj = array.getJSONObject(i);
							// Each field is read with getInt or getString, so a missing or
							// mistyped field throws a JSONException. In that case the whole list
							// is discarded and a fixed error message is reported.
							map.put("id", obj.getInt("id"));
							map.put("pushtitle", obj.getString("pushtitle"));
							map.put("pushcontent", obj.getString("pushcontent"));
							map.put("pushtime", obj.getString("pushtime"));
							map.put("pushfrom", obj.getString("pushfrom"));
							map.put("pushto", obj.getString("pushto"));
							map.put("pushtype", obj.getString("pushtype"));
							map.put("count", obj.getInt("count"));
							data.add(map);
						}
						// On success, the client's msg is passed through along with the parsed
						// list.
						listener.onMsgLoaded(true, data, msg);
					} catch (JSONException e) {
						listener.onMsgLoaded(false, null, "服务器返回信息有误");
						e.printStackTrace();
					}
					
				}else{
					listener.onMsgLoaded(false, null, msg);
				}
				
			}});
	}
	/**
	 * When flag is true, data holds the parsed rows; when it is false, data is null and msg
	 * explains the failure.
	 */
	public interface MsgListener{
		void onMsgLoaded(boolean flag,List<Map<String,Object>> data,String msg);
	}
}
