/*
 * Posts the caller's parameters to the record-page URL through the HTTP object shared by the login
 * controller. It parses the reply into a RecordEntity and hands it to a RecordListener.
 */
package cn.edu.dalviren.swms.yb.bx.record;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class RecordCtrl {

	/**
	 * 请求的URL
	 */
	private static String url = "http://203.0.113.10/MobileMedicare/GetReimbursementApplyPage";

	/**
	 * 共享的HTTP对象
	 */
	private FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();

	// 获得医疗报销记录
	public void get(final List<NameValuePair> params,
			final RecordListener listener) {

		// get returns before any result exists, because the reply arrives through this callback;
		// status true only means text came back, and entity.isCg says whether the server reported
		// success.
		http.post(url, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// 文本载入成功
				if (text != null) {
					RecordEntity entity = new RecordEntity(text);

                    listener.onResult(true,entity,msg);
				}
				// 文本载入失败
				else {
					// Every failure passes a null entity, so listeners must test status first.
					listener.onResult(false, null, msg);
				}
			}
		});
	}

	/**
	 * 获得结果回调接口
	 */
	public interface RecordListener {
		/**
		 * 获得结果回调
		 */
		void onResult(boolean status, RecordEntity entity, String msg);
	}
}
