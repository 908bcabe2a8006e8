/*
 * Fetches the current student's record over the HTTP client shared with the login controller and
 * reports the outcome through one callback.
 */
package cn.edu.dalviren.swms.info.school;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

public class SchoolInfoCtrl {
	private static String url = "/MobileInfoAdmin/GetStudentInfoById";
	private FzuHttp http;

	public SchoolInfoCtrl() {
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}

	/**
	 * Turns the reply into one of four outcomes. No text gives a failure with the transport
	 * message, and unparseable text gives a failure with a null entity. A false Success gives a
	 * failure carrying the entity and its Msg; anything else is a success with the entity.
	 */
	public void getSchoolInfo(final GetSchoolInfoListener listener) {
		http.get(url, new FzuHttpTextListener() {

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if (text == null) {
					listener.onGetSchoolInfoResult(false, null, msg);
				} else {
					SchoolInfo entity = SchoolInfo.createSchoolInfo(text);
					// 返回内容无法解析时 entity 为 null
					if (entity == null)
						listener.onGetSchoolInfoResult(false, null, msg);
					else if (entity.isSuccess())
						listener.onGetSchoolInfoResult(true, entity, msg);
					else
						listener.onGetSchoolInfoResult(false, entity, entity
								.getMsg());
				}
			}
		});
	}

	public interface GetSchoolInfoListener {
		public void onGetSchoolInfoResult(boolean flag, SchoolInfo entity,
				String msg);

	}

}
