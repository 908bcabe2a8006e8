/*
 * Submits a reimbursement application by posting the caller's form pairs and hands the reply to a
 * listener as an ApplyEntity.
 */
package cn.edu.dalviren.swms.yb.bx.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApplyCtrl {
	/**
	 * 申请
	 */

	private static String url = "http://203.0.113.10/ReimbursementApply/Create";
	private FzuHttp http = null;

	public interface ApplyListener {
		void onResult(boolean isCg, ApplyEntity entity, String msg);
	}

	public ApplyCtrl() {

		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void get(List<NameValuePair> nvp, final ApplyListener listener) {
		http.post(url, nvp, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// isCg only means that text arrived. The server's own Success flag and message are
				// in the entity, while msg comes from the HTTP layer.
				if (text == null) {
					listener.onResult(false, null, msg);
				} else {
					ApplyEntity entity = new ApplyEntity(text);
					listener.onResult(true, entity, msg);
				}

			}
		});
	}

}
