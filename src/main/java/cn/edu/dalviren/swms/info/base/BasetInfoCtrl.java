/*
 * Loads and saves the student's base information over the shared http client taken from the login
 * controller. getBaseInfo fetches the text, parses it into a BaseInfo and keeps it on success;
 * updateBaseInfo submits that kept info's params, so it needs an earlier successful getBaseInfo on
 * the same instance. Each request reports once through its listener interface.
 */
package cn.edu.dalviren.swms.info.base;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BasetInfoCtrl {
	public static interface GetBaseInfoListener{
		void onGetBaseInfoResult(boolean flag,BaseInfo entity,String msg);
	}
	public static interface UpdateBaseInfoListener{
		void onUpdateBaseInfo(boolean flag,String msg);
	}
	private static String url = "/MobileInfoAdmin/GetStudentInfoById";
	private static String url2 = "/MobileInfoAdmin/SaveOrUpdateBasicCollection";

	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	private BaseInfo info = null;

	public BasetInfoCtrl() {
	}

	public void getBaseInfo(final GetBaseInfoListener listener) {
		http.get(url, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if (text == null)
					listener.onGetBaseInfoResult(false, null, msg);
				else {
					// A non-null response is parsed even if its body reports failure; the entity's
					// own message is then passed on in place of the transport message.
					BaseInfo entity = BaseInfo.createBaseInfo(text);
					if(entity.isSuccess()){
						info=entity;
						listener.onGetBaseInfoResult(true, entity, msg);
					}
					else{
						listener.onGetBaseInfoResult(false, entity, entity.getMsg());
					}
				}
			}
		});
	}
	public void updateBaseInfo(final UpdateBaseInfoListener listener){
		// With nothing loaded yet, returns without calling the listener at all.
		if(info==null)
			return;
		List<NameValuePair> params=info.getSubmitParams();
		// A null params list means nothing to send: the listener gets a fixed message and no
		// request is made.
		if(params==null){
			listener.onUpdateBaseInfo(false,"您没有修改信息");
			return;
		}
		System.out.println(params);
		http.post(url2, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if(text!=null){
					try {
						JSONObject alljs=new JSONObject(text);
						if(alljs.getBoolean("Success")){
							// refreshOldValue runs only after the server reports Success, so a
							// rejected or broken save leaves the kept info as it was.
							info.refreshOldValue();
							listener.onUpdateBaseInfo(true, "提交成功");
						}
						else{
							listener.onUpdateBaseInfo(false, alljs.getString("Msg"));
						}
					} catch (JSONException e) {
						listener.onUpdateBaseInfo(false,"服务器返回数据异常");
						e.printStackTrace();
					}
				}
				else{
					listener.onUpdateBaseInfo(false, msg);
				}
			}
		});
	}
}
