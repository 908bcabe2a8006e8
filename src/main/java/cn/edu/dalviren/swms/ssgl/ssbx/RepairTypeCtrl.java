/*
 * Fetches the repair application for one student id from the dorm-admin service and hands it to a
 * callback. The call runs through the shared HTTP client of the shared login controller. A
 * non-null response body is turned into a RepairApplyInfo, while a null body reports failure with
 * the client's message.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RepairTypeCtrl {

	/**
	 * The client belongs to the shared login controller, so requests here use the same client as
	 * the rest of the login-backed screens.
	 */
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	private String targetUrl="/MobileDormAdmin/GetRepairApplyByStuId";
	/**
	 * 获取报修种类列表的监听器
	 */
	public interface OnlineRepairListener{
		/**
		 * The flag is true only when a body arrived. The entity is then parsed from it, and it is
		 * null when the flag is false.
		 */
		void GetOnlineRepairResult(boolean flag,RepairApplyInfo entity,String msg);
	}
	
	/**
	 * 在线报修种类原始数据获取
	 * @param listener
	 */
	public void onlineRepair(String StuId,final OnlineRepairListener listener){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("StuId", StuId));
		// This overload takes an extra long argument, 24*3600*1000 = 86,400,000, which the other
		// posts in these files do not pass.
		http.post(targetUrl, params, 24*3600*1000L ,new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if( text != null ){					
					listener.GetOnlineRepairResult(true, RepairApplyInfo.createSsbxApplyInfo(text), msg);
				}else{
					listener.GetOnlineRepairResult(false,null,msg);	
				}
			}
		});
	}
}
