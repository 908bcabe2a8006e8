/*
 * Posts caller-built form parameters to a fixed endpoint through the shared HTTP client held by
 * the login controller, and hands the parsed ApplyEntity, or the failure message, to a listener.
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApplyCtrl {
	private static String url = "http://59.77.233.33/MedicareApply/CreateInsureApply";
	
	private FzuHttp http;
	
	public interface ApplyListener {
		
		public void onResult(boolean flag, ApplyEntity entity, String msg);
	}
	
	public ApplyCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void get(List<NameValuePair> params, final ApplyListener listener) {
		http.post(url, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// A null text means the request failed. flag is true for any non-null text, even
				// one that is not valid JSON, so callers must still check entity.isCg().
				if(text == null)
					listener.onResult(false, null, msg);
				else {
					ApplyEntity entity = new ApplyEntity(text);
					listener.onResult(true, entity, msg);
				}
			}
		});
	}

}
