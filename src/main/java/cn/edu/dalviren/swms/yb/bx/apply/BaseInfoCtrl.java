/*
 * Posts the caller's form pairs to check the information for a reimbursement application. It
 * passes the reply text to the listener wrapped in a BaseInfoEntity.
 */
package cn.edu.dalviren.swms.yb.bx.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class BaseInfoCtrl {

	private static String url = "http://203.0.113.10/MobileMedicare/CheckReimbursementApplyInfo";
	private FzuHttp http = null;

	public interface BaseInfoListener {
		void onResult(boolean isCg, BaseInfoEntity entity, String msg);
	}

	public BaseInfoCtrl() {
		// Uses the shared login controller's HTTP client, as the other controllers do.
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void get(List<NameValuePair> nvp, final BaseInfoListener listener) {
		http.post(url, nvp, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// A null reply means the request failed; otherwise isCg is true whatever the reply
				// contains.
				if (text == null) {
					listener.onResult(false, null, msg);
				} else {
					BaseInfoEntity entity = new BaseInfoEntity(text);
					listener.onResult(true, entity, msg);
				}

			}
		});
	}

}
