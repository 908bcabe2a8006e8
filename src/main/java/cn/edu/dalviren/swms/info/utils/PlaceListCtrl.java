/*
 * Fetches the child places of a given code and level from the place-list endpoint, using the
 * shared HTTP client from the login controller, and reports the outcome to a callback. A null
 * response text is reported as failure with no entity. Any other text is parsed into a
 * PlaceListEntity and reported as success, even if the parsed JSON says Success is false.
 */
package cn.edu.dalviren.swms.info.utils;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 地区三级联动控制器
 *
 */
public class PlaceListCtrl {
	private static String url = "/MobileInfoAdmin/GetPlaceList";
	private FzuHttp http;
	public PlaceListCtrl(){
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
	
	public void getPlaceList(String code, String level, final OnFinishGetPlaceListListener listener){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Code", code));
		params.add(new BasicNameValuePair("Level", level));
		http.post(url, params, 100000000L, new FzuHttpTextListener(){

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// The flag only tells whether text arrived; callers must check the entity's own
				// isSuccess and list.
				if(text==null)
					listener.OnFinishGetPlaceList(false, null);
				else{
					PlaceListEntity entity = new PlaceListEntity(text);
					listener.OnFinishGetPlaceList(true, entity);
				}
			}
			
		});
	}
	
	public interface OnFinishGetPlaceListListener{
		public void OnFinishGetPlaceList(boolean flag, PlaceListEntity entity);
	}

}
