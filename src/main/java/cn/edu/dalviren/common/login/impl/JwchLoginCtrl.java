/*
 * Logs in to the registrar system by posting form fields to a check page, then scrapes the welcome
 * cell of the returned HTML for the student's name. A single shared instance holds the credentials
 * and the http session. loginFilter first requires SwmsLoginCtrl's portal login. It then either
 * logs in again with stored credentials behind a progress dialog, or shows a LoginDialog to bind
 * an account, whose credentials are then posted through YibanLoginCtrl's http object. A failed or
 * unreachable login clears the stored username and password, so the next filter call falls back to
 * the bind dialog.
 */
package cn.edu.dalviren.common.login.impl;

import android.content.Context;
import android.content.DialogInterface;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 教务处登录操作
 * 
 *
 */
public class JwchLoginCtrl extends FzuLoginCtrl {
	private static JwchLoginCtrl sharedInstance=null;
	
	/**
	 * The same instance is handed to LoginDialog in loginFilter, and onDismiss checks its flag.
	 */
	public static JwchLoginCtrl getSharedLoginCtrl() {
		if(sharedInstance==null) {
			sharedInstance= new JwchLoginCtrl();
		}
		return sharedInstance;
	}
	
	@Override
	public void tryLogin(String username, String password,
			final FzuLoginListener listener) {
		this.username=username;
		this.password=password;
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("muser", username));
		params.add(new BasicNameValuePair("passwd", password));
		params.add(new BasicNameValuePair("x", "0"));
		params.add(new BasicNameValuePair("y", "0"));
		
		// Clears the flag and cancels the timer before sending, so isLogin stays false while the
		// post is in flight and after any failure.
		setLogin(false);
		String uri="http://203.0.113.1/logincheck.asp";
		// The reply is decoded as gb18030; text is null when the request itself failed, and msg
		// then carries the reason.
		http.post(uri, params, "gb18030", -1L, "http://registrar.example/", new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				if(text!=null) {
					//登录成功
					if(createUserInfo(text)) {
						if(listener!=null) {
							// The listener runs before setLogin(true), so a listener that calls
							// isLogin() at this point still sees false.
							listener.onLoginFinished(true, userInfo.get("Msg"));
						}
						
						setLogin(true);
						System.out.println("登录教务处成功");
					}
					//用户名密码错误
					else {
						if(listener!=null) {
							listener.onLoginFinished(false, userInfo.get("Msg"));
						}
						
						// Clearing the credentials makes the next loginFilter show the bind dialog
						// instead of retrying credentials the server rejected.
						JwchLoginCtrl.this.username=null;
						JwchLoginCtrl.this.password=null;
					}
				}
				//服务器连接失败
				else {
					if(listener!=null) {
						listener.onLoginFinished(false, msg);
					}
					
					JwchLoginCtrl.this.username=null;
					JwchLoginCtrl.this.password=null;
				}
			}
		});
	}

	@Override
	public void tryLogout(FzuLogoutListener listener) {
		// Only local state is reset; no request is sent, and the listener always receives success.
		setLogin(false);
		username=null;
		password=null;
		if(listener!=null) {
			listener.onLogoutFinished(true, "成功退出");
		}
	}

	@Override
	protected boolean createUserInfo(String content) {
		boolean result=false;
		
		userInfo.clear();
		// Matches the welcome cell. For example, "<td>欢迎X同学</td>" gives group(1) = "X". The
		// spacing before <table> must match exactly.
		Pattern pattern=Pattern.compile("<TD valign=\"top\"> [^<]*<table [^>]*>[^<]*<tr>[^<]*<td>欢迎([^<]*)同学</td>");
		Matcher matcher=pattern.matcher(content);
		if(matcher.find()) {
			result=true;
			userInfo.put("Msg", matcher.group(1));
		}
		else {
			result=false;
			// Any page without the welcome cell gets the fixed wrong-credentials message, whatever
			// the actual cause.
			userInfo.put("Msg", "用户名或密码错误");
		}
		
		return result;
	}

	@Override
	public void loginFilter(final Context context,
			final FzuLoginFilterListener listener) {
		// Already logged in: the listener gets true with a null message.
		if(isLogin()) {
			listener.filterResult(true, null);
		}
		else {
			// The registrar login depends on the portal: SwmsLoginCtrl's filter runs first, and
			// its failure is passed straight through.
			SwmsLoginCtrl.getSharedLoginCtrl().loginFilter(context, new FzuLoginFilterListener() {
				@Override
				public void filterResult(boolean isloggedin, String msg) {
					//登录门户成功
					if(isloggedin) {
						//如果已存有教务账号，则使用该账号自动登录
						if(username!=null && password!=null) {
							// The progress dialog is given the shared http object; backing out of
							// it reports false with a cancel message.
							final ProgressBarDialog bar=new ProgressBarDialog(context, "自动登录中", http);
							bar.show();
							bar.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
								@Override
								public void onBackCancel() {
									listener.filterResult(false, "取消登录");
								}
							});
							// Reuses the stored credentials, and closes the progress dialog before
							// the outer listener hears the result.
							tryLogin(username, password, new FzuLoginListener() {
								
								@Override
								public void onLoginFinished(boolean isloggedin, String msg) {
									bar.cancel();
									listener.filterResult(isloggedin, msg);
								}
							});
						}
						//弹出教务处账号绑定界面
						else {
							// onDismiss judges the outcome only by this singleton's isLogin, not
							// by whether loginSuccess ran.
							LoginDialog dialog=new LoginDialog(context, "绑定教务处帐号", getSharedLoginCtrl());
							dialog.setListener(new LoginDialog.LoginListener() {
								@Override
								public void loginSuccess() {
									// Posts the username and encoded password through
									// YibanLoginCtrl's http object, with no listener for the
									// reply.
									List<NameValuePair> params=new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("jwchUsername", JwchLoginCtrl.getSharedLoginCtrl().getUsername()));
									String jwchPassword=JwchLoginCtrl.getSharedLoginCtrl().getPassword();
									// On any of the three exceptions the stack trace is printed,
									// and jwchPassword keeps the value read from getPassword.
									try {
										jwchPassword=PasswordEncode.getInstance().Encrytor(jwchPassword);
									} catch (InvalidKeyException e) {
										e.printStackTrace();
									} catch (IllegalBlockSizeException e) {
										e.printStackTrace();
									} catch (BadPaddingException e) {
										e.printStackTrace();
									}
									params.add(new BasicNameValuePair("jwchPassword", jwchPassword));
									YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp().post("http://203.0.113.2/fzu/mobile/user/postJwchInfo",
											params, null);
								}
							});
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// A live login reports the account as bound; any other
									// dismissal, including a cancel, reports it as not bound.
									if(getSharedLoginCtrl().isLogin()) {
										listener.filterResult(true, "帐号绑定成功");
									}
									else {
										listener.filterResult(false, "教务处帐号未绑定");
									}
								}
							});
							dialog.show();
						}
					}
					//登录门户失败
					else {
						listener.filterResult(isloggedin, msg);
					}
				}
			});
		}
	}

}
