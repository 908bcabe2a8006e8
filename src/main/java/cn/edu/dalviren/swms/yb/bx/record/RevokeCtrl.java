/*
 * Posts a revoke request for one reimbursement application with the caller's parameters and
 * reports the parsed RevokeEntity to a RevokeListener. Success and failure are split the same way
 * as in RecordCtrl.get.
 */
package cn.edu.dalviren.swms.yb.bx.record;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class RevokeCtrl {

	/**
	 * 请求的URL
	 */
	private static String url = "http://203.0.113.10/MobileMedicare/RevokeReimbursementApply";
	
	/**
	 * 共享的HTTP对象
	 */
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	
	//撤回医疗报销记录
	public void get(final List<NameValuePair> params,final RevokeListener listener){
		// status true means only that reply text arrived; whether the revoke worked is in
		// entity.isCg.
		http.post(url, params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// 文本载入成功
				if (text != null) {
					RevokeEntity entity = new RevokeEntity(text);

					listener.onResult(true,entity,msg);
				}
				// 文本载入失败
				else {
					// Every failure carries a null entity, so callers check status first.
					listener.onResult(false, null, msg);
				}
			}
		});
	}
	
	/**
	 * 撤回结果回调接口
	 */
	public interface RevokeListener {
		/**
		 * 获得结果回调
		 */
		void onResult(boolean status, RevokeEntity entity, String msg);
	}
}
