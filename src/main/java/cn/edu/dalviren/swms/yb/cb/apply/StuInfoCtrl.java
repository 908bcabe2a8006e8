/*
 * Fetches student information from a fixed endpoint through the shared HTTP client and passes a
 * StuInfoEntity, or the failure message, to a listener.
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class StuInfoCtrl {
	private static String url = "http://59.77.233.33/MobileInfoAdmin/GetStudentInfoById";
	
	private FzuHttp http;
	
	public interface StuInfoListener {
		
		public void onResult(boolean flag, StuInfoEntity entity, String msg);
	}

	public StuInfoCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	public void get(List<NameValuePair> params, final StuInfoListener listener) {
		http.post(url, params, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// A null text marks a failed request. Any other text yields flag true, so callers
				// must still check entity.isCg() and entity.isFull().
				if(text == null)
					listener.onResult(false, null, msg);
				else {
					StuInfoEntity entity = new StuInfoEntity(text);
					listener.onResult(true, entity, msg);
				}
			}
		});
	}

}
