/*
 * Looks up the details of a single place code through the place-object endpoint, using the shared
 * HTTP client from the login controller. A null response is reported as failure with no entity.
 * Otherwise the text is handed to PlaceObjectEntity and reported as success, whatever the payload
 * itself says.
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
 * 根据地区编号获取地区详细名称
 *
 */
public class PlaceObjectCtrl {
	private static String url = "/MobileInfoAdmin/GetPlaceObject";
	private FzuHttp http;
	public PlaceObjectCtrl(){
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
	}
	
	public void getPlaceObject(String code, final OnFinishGetPlaceObjectListener listener){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the code is sent here; unlike the list request there is no level parameter.
		params.add(new BasicNameValuePair("Code", code));
		http.post(url, params, 600000L, new FzuHttpTextListener(){

			@Override
			public void onHttpTextLoaded(String text, String msg) {
				// The flag only reflects whether response text arrived, not the server's result
				// inside it.
				if(text==null)
					listener.OnFinishGetPlaceObject(false, null);
				else{
					PlaceObjectEntity entity = new PlaceObjectEntity(text);
					listener.OnFinishGetPlaceObject(true, entity);
				}
			}
			
		});
	}
	
	public interface OnFinishGetPlaceObjectListener{
		public void OnFinishGetPlaceObject(boolean flag, PlaceObjectEntity entity);
	}

}
