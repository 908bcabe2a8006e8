/*
 * Logs in to the student-affairs portal, which the other controllers require first. tryLogin posts
 * a single "data" field holding a JSON object with the login name and a hex SHA-512 of the
 * password, then parses the JSON reply into userInfo. A success reply sets the one-hour login flag
 * and starts a YibanLoginCtrl login with the same credentials, without waiting for it. loginFilter
 * logs in again with credentials kept from an earlier call. storeLoginInfo saves those credentials
 * to SharedPreferences, with the password encoded.
 */
package cn.edu.dalviren.common.login.impl;

import android.content.Context;
import android.content.SharedPreferences;

import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.FzuLoginCtrl;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.FzuLoginListener;
import cn.edu.dalviren.common.login.FzuLogoutListener;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.common.utils.PasswordEncode;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SwmsLoginCtrl extends FzuLoginCtrl {
	private static SwmsLoginCtrl sharedInstance=null;
	
	public static SwmsLoginCtrl getSharedLoginCtrl() {
		if(sharedInstance==null) {
			sharedInstance= new SwmsLoginCtrl();
		}
		return sharedInstance;
	}
	
	@Override
	public void tryLogin(final String username, String password, final FzuLoginListener listener) {
		this.username=username;
		this.password=password;
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		JSONObject json=new JSONObject();
		try {
			// These four keys make up the whole login body; the first two are fixed values sent
			// with every request.
			json.accumulate("IsAutoLogin", "0");
			json.accumulate("UniversityCode", "10386");
			json.accumulate("LoginName", username);
			// Only the hash is sent: sha_512 returns 128 lowercase hex characters for any
			// password.
			json.accumulate("Password", sha_512(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON text travels as one form parameter, e.g. data={"IsAutoLogin":"0",...}.
		params.add(new BasicNameValuePair("data", json.toString()));
		
		setLogin(false);
		http.post("http://203.0.113.3/MobileLogin/StudentLogin", params, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if(text!=null) {
					// createUserInfo returns true whenever the JSON parses, even for a rejected
					// login, so Success has to be checked separately.
					if(createUserInfo(text)) {
						//系统返回登录成功
						if(userInfo.get("Success").contains("true")) {
							// The flag is set and the YibanLoginCtrl login started, with no
							// listener, before this listener runs. Callers therefore see isLogin()
							// true before that second login has finished.
							setLogin(true);
							//登录易班
							YibanLoginCtrl.getSharedLoginCtrl().tryLogin(SwmsLoginCtrl.this.username,
									SwmsLoginCtrl.this.password, null);
							//回调，门户登录成功
							if(listener!=null) {
								listener.onLoginFinished(true, userInfo.get("Msg")+"登录成功");
							}
							System.out.println("登录学工系统成功");
						}
						//系统返回登录失败
						else {
							// Failures here keep username and password, so a later loginFilter
							// retries them.
							if(listener!=null) {
								listener.onLoginFinished(false, userInfo.get("Msg"));
							}
						}
					}
					else {
						if(listener!=null) {
							listener.onLoginFinished(false, "服务器传来信息有误,请联系开发者!");
						}
					}
				}
				//连服务器都没连上
				else {
					if(listener!=null) {
						listener.onLoginFinished(false, msg);
					}
				}
			}
		});
	}

	@Override
	public void tryLogout(FzuLogoutListener listener) {
		// Credentials are kept on logout, so the next loginFilter logs in again with them without
		// asking.
		setLogin(false);
		if(listener!=null) {
			listener.onLogoutFinished(true, "成功退出学工系统");
		}
	}
	
	/**
	 * Hex-encodes each digest byte; b&0xFF turns -1 into 255, giving "ff", and 10 gives "a",
	 * padded to "0a". The 64 digest bytes yield 128 characters. Bytes come from the platform
	 * default charset, and null is returned if SHA-512 is unavailable.
	 */
	private String sha_512(String info) {
    	try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
	    	md.update(info.getBytes());
	    	byte b[]=md.digest();
	    	StringBuilder buf=new StringBuilder(32);    	    	 
	    	for( int i=0;i<b.length;i++){
	    		int c=b[i]&0xFF;
	    		String temp=Integer.toHexString(c);
	    		if(temp.length()<2){
	    			buf.append("0");
	    		}
	    		buf.append(temp);
	    	}
	    	return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    	return null;
    }

	@Override
	protected boolean createUserInfo(String content) {
		boolean result=false;
		
		// Cleared first, so after a parse error userInfo holds only the entries put before the
		// exception.
		userInfo.clear();
		try {
			JSONObject json=new JSONObject(content);
			userInfo.put("Msg", json.getString("Msg"));
			userInfo.put("Success", String.valueOf(json.getBoolean("Success")));
			
			// ReturnObj is read only for successful replies; a missing key there throws and makes
			// the method return false.
			if(json.getBoolean("Success")) {
				json=json.getJSONObject("ReturnObj");
			
				userInfo.put("PersonId", json.getString("PersonId"));
				userInfo.put("Number", json.getString("Number"));
				userInfo.put("Rand", json.getString("Rand"));
				userInfo.put("Timestamp", json.getString("Timestamp"));
				userInfo.put("Role", json.getString("Role"));
			}
			
			result=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public void storeLoginInfo(Context context) {
		SharedPreferences store=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
		// Nothing is written unless both credentials are set. Each commit writes one key
		// synchronously, so if encoding throws, autoLogin and username are already saved but
		// password is not.
		if(store!=null && username!=null && password!=null) {
			try {
				store.edit().putBoolean("autoLogin", true).commit();
				store.edit().putString("username", username).commit();
				store.edit().putString("password", PasswordEncode.getInstance().Encrytor(password)).commit();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void loginFilter(final Context context, final FzuLoginFilterListener listener) {
		if(isLogin()) {
			// Even when the portal login is live, a missing YibanLoginCtrl login is restarted in
			// the background with the kept credentials.
			if(!YibanLoginCtrl.getSharedLoginCtrl().isLogin()) {
				YibanLoginCtrl.getSharedLoginCtrl().tryLogin(username, password, null);
			}
			listener.filterResult(true, "swms已登录");
		}
		else {
			// Any earlier tryLogin sets the credentials, and tryLogout and failed logins here
			// leave them in place, so this branch retries them.
			if(username!=null && password!=null) {
				final ProgressBarDialog bar=new ProgressBarDialog(context,"自动登录中",http);
				bar.show();
				bar.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						listener.filterResult(false, "取消登录");
					}
				});
				tryLogin(username, password, new FzuLoginListener() {
					@Override
					public void onLoginFinished(boolean isloggedin, String msg) {
						bar.cancel();
						listener.filterResult(isloggedin, msg);
					}
				});
			}
			else {
				// Without credentials no login is attempted, and the message asks the user to
				// restart the app.
				listener.filterResult(false, "没有登录帐号，请重启程序");
			}
		}
	}

	
}
