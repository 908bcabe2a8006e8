/*
 * Logs in to the online library with a GET request that carries the URI-encoded barcode and
 * password. Any reply containing "ok" counts as success. It follows the registrar controller's
 * pattern: a singleton holding credentials, a one-hour login via setLogin, and a loginFilter that
 * needs SwmsLoginCtrl's portal login first. That filter then logs in again silently, or opens a
 * bind dialog whose credentials are posted through YibanLoginCtrl's http object.
 */
package cn.edu.dalviren.common.login.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.FzuLoginCtrl;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.FzuLoginListener;
import cn.edu.dalviren.common.login.FzuLogoutListener;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.common.utils.PasswordEncode;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在线图书馆
 * 
 *
 */
public class LibLoginCtrl extends FzuLoginCtrl {
	private static LibLoginCtrl sharedInstance=null;
	
	public static LibLoginCtrl getSharedLoginCtrl() {
		if(sharedInstance==null) {
			sharedInstance= new LibLoginCtrl();
		}
		return sharedInstance;
	}

	@Override
	public void tryLogin(String username, String password,
			final FzuLoginListener listener) {
		this.username=username;
		this.password=password;
		
		// Uri.encode percent-escapes reserved characters, so a password such as "a&b" becomes
		// "a%26b" and cannot split the query string.
		String url=String.format("http://library.example/opac_two/include/login_app.jsp?barcode=%s&password=%s",Uri.encode(username),Uri.encode(password));
		// The flag is dropped before sending, so isLogin stays false until this reply succeeds.
		setLogin(false);
		http.get(url, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if(text!=null) {
					// createUserInfo also fills the Msg entry, which is read just below for either
					// outcome.
					if(createUserInfo(text)) {
						if(listener!=null) {
							listener.onLoginFinished(true, userInfo.get("Msg"));
						}
						
						setLogin(true);
						System.out.println("登录图书馆成功");
					}
					else {
						// Here the credentials are cleared before the listener runs, so a listener
						// that reads getUsername() gets null.
						LibLoginCtrl.this.username=null;
						LibLoginCtrl.this.password=null;
						
						if(listener!=null) {
							listener.onLoginFinished(false, userInfo.get("Msg"));
						}
					}
				}
				else {
					LibLoginCtrl.this.username=null;
					LibLoginCtrl.this.password=null;
					
					if(listener!=null) {
						listener.onLoginFinished(false, msg);
					}
				}
			}
		});
	}

	@Override
	public void tryLogout(FzuLogoutListener listener) {
		// No server request is made; only the flag, the timer and the credentials are reset.
		setLogin(false);
		username=null;
		password=null;
		if(listener!=null) {
			listener.onLogoutFinished(true, "成功退出在线图书馆");
		}
	}

	@Override
	protected boolean createUserInfo(String content) {
		boolean result=false;
		
		userInfo.clear();
		// Plain substring test: the reply only needs to contain "ok" somewhere, so "status:ok"
		// passes.
		if(content.contains("ok")) {
			result=true;
			userInfo.put("Msg", "登录成功");
		}
		else {
			result=false;
			userInfo.put("Msg", "用户名或密码错误");
		}
		
		return result;
	}

	@Override
	public void loginFilter(final Context context,
			final FzuLoginFilterListener listener) {
		if(isLogin()) {
			listener.filterResult(true, null);
		}
		else {
			// The portal login through SwmsLoginCtrl comes first, and its failure is forwarded
			// unchanged.
			SwmsLoginCtrl.getSharedLoginCtrl().loginFilter(context, new FzuLoginFilterListener() {
				@Override
				public void filterResult(boolean isloggedin, String msg) {
					if(isloggedin) {
						// Credentials stay set after a successful tryLogin; failed logins and
						// tryLogout null them, which routes the user to the bind dialog below.
						if(username!=null && password!=null) {
							final ProgressBarDialog bar=new ProgressBarDialog(context, "自动登录中", http);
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
							// With no stored credentials the user binds an account, and onDismiss
							// judges the result from this singleton's flag.
							LoginDialog dialog=new LoginDialog(context, "绑定图书馆帐号", getSharedLoginCtrl());
							dialog.setListener(new LoginDialog.LoginListener() {
								@Override
								public void loginSuccess() {
									List<NameValuePair> params=new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("libUsername", LibLoginCtrl.getSharedLoginCtrl().getUsername()));
									// This local variable shadows the inherited password field. It
									// holds the encoded value sent as libPassword, or the value
									// from getPassword if encoding throws.
									String password=LibLoginCtrl.getSharedLoginCtrl().getPassword();
									try {
										password=PasswordEncode.getInstance().Encrytor(password);
									} catch (InvalidKeyException e) {
										e.printStackTrace();
									} catch (IllegalBlockSizeException e) {
										e.printStackTrace();
									} catch (BadPaddingException e) {
										e.printStackTrace();
									}
									params.add(new BasicNameValuePair("libPassword", password));
									YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp().post("http://203.0.113.2/fzu/mobile/user/postLibInfo",
											params, null);
								}
							});
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Reports bound only if the login flag is set when the dialog
									// closes.
									if(getSharedLoginCtrl().isLogin()) {
										listener.filterResult(true, "帐号绑定成功");
									}
									else {
										listener.filterResult(false, "图书馆帐号未绑定");
									}
								}
							});
							dialog.show();
						}
					}
					else {
						listener.filterResult(isloggedin, msg);
					}
				}
			});
		}
	}
}
