/*
 * Requests the course-selection result page through the FzuHttp instance obtained from
 * JwchLoginCtrl. It wraps the returned HTML in a KebiaoEntity and reports the outcome through
 * KebiaoListener. setKebiaoListener must be called before loadData, or no request is made.
 */
package cn.edu.dalviren.kebiao.ctrl;

import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.kebiao.entity.KebiaoEntity;

public class KebiaoCtrl {
	public interface KebiaoListener {
		void onKebiaoLoaded(boolean success, KebiaoEntity data, String msg);
	}
	
	private KebiaoListener kebiaoListener=null;
	private FzuHttp http;
	
	
	public KebiaoCtrl(){
		// The client comes from JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp(), not from a new
		// instance.
		http = JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
	
	public void setKebiaoListener(KebiaoListener keb){
		kebiaoListener=keb;
	}
	
	public void loadData(){
		if(kebiaoListener != null){
			http.get("/xszy/wsxk/wdxk/xkjg_list.asp", new FzuHttpTextListener() {
				
				@Override
				public void onHttpTextLoaded(String htmlText, String errMsg) {
					// Any non-null text counts as success, whatever the page contains. On failure
					// the listener gets null data and the client's error message. The listener
					// field is read when the response arrives, not when the request is sent.
					if(htmlText!=null) kebiaoListener.onKebiaoLoaded(true, new KebiaoEntity(htmlText), "课表下载成功！");
					else kebiaoListener.onKebiaoLoaded(false, null, errMsg);
				}
			}, "gb18030");
		}
	}
}
