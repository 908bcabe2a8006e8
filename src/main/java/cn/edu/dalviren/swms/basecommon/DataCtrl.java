/*
 * Fetches a server reply over the shared HTTP connection and loads it into a DataEntity. The
 * constructor sets a default target, takes the shared http from the login controller and creates
 * the entity, and only then calls the two abstract hooks, so subclasses can replace either one
 * before any request. Each getEntity variant, post with params or plain get, reports through
 * GetEntityListener: a null text gives failure with a null entity, and any other text refills the
 * one shared entity.
 */
package cn.edu.dalviren.swms.basecommon;

import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class DataCtrl 
{
	protected String targetURL;
	private FzuHttp http;
	protected DataEntity entity;
	
	public DataCtrl() 
	{
		targetURL = "http://203.0.113.10";
		http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		entity = new DataEntity();
		// Subclass field initializers have not run yet when these hooks are called, so the hooks
		// can rely only on what this constructor has set.
		iniTargetURL();
		iniEntity();
	}
	
	public abstract void iniTargetURL();
	public abstract void iniEntity();
	
	public interface GetEntityListener
	{
		public void onEntityResult(boolean isSuccess, DataEntity entity, String msg);
	}
	
	public void getEntity(List<NameValuePair> params, final GetEntityListener listener)
	{
		http.post(targetURL, params, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String result, String msg) 
			{				
				if (result == null)
				{
					listener.onEntityResult(false, null, msg);
				}
				else
				{
					// The same entity object is overwritten on every successful reply, so an
					// entity passed back earlier changes too.
					entity.setData(result);
					listener.onEntityResult(true, entity, msg);
				}
			}
		});
	}
	
	public void getEntity(final GetEntityListener listener)
	{
		http.get(targetURL, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String result, String msg) 
			{				
				if (result == null)
				{
					listener.onEntityResult(false, null, msg);
				}
				else
				{
					entity.setData(result);
					listener.onEntityResult(true, entity, msg);
				}	
			}
		});
	}
}
