/*
 * Logs into a server only when SwmsLoginCtrl already holds a session, then uses credentials
 * returned by that server to log into JwchLoginCtrl and LibLoginCtrl. A single shared instance
 * keeps the login flag, the stored credentials and a push id. tryLogin first GETs an encrypted
 * login id and decrypts it. It then POSTs that id, the Swms username, the encrypted password and
 * the real name taken from Swms user info. A non-null reply marks the session logged in, sends the
 * push id and starts the two cascaded logins. The push id is sent by whichever of setPushId or a
 * successful login happens last, since postPushId needs both.
 */
package cn.edu.dalviren.common.login.impl;

import android.content.Context;
import android.util.Log;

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
import org.json.JSONException;
import org.json.JSONObject;

/** 易班系统登录 */
public class YibanLoginCtrl extends FzuLoginCtrl {

    /**
     * Tag for the Log.d failure message in tryLogin.
     */
    private static final String TAG = "YibanLoginCtrl";

    /**
     * Stays null until setPushId is called, and postPushId skips sending while it is null.
     */
    private String pushId = null;

    public String getPushId() {

        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
        // If no login has finished yet, this send is skipped, and the login success path sends the
        // stored id later.
        postPushId();
    }

    //********************单例模式*********************

    private static YibanLoginCtrl sharedInstance = null;

    /**
     * Creates the instance on first use, so every caller shares one login flag, credential set and
     * push id.
     */
    public static YibanLoginCtrl getSharedLoginCtrl() {

        if (sharedInstance == null) {
            sharedInstance = new YibanLoginCtrl();
        }

        return sharedInstance;
    }

    //********************登录和退出***********************

    //推送pushId
    private void postPushId() {
        // Both a finished login and a known push id are required, otherwise nothing is sent and no
        // retry is scheduled here.
        if (isLogin() && pushId != null) {
            System.out.println("提交pushId");
            // The server reply is ignored because no listener is passed.
            http.get("http://203.0.113.85/fzu/mobile/user/postPushId?pushId=" + pushId, null);

        }
    }

    /**
     * Does nothing, and never calls the listener, when SwmsLoginCtrl is not logged in. Otherwise
     * the result arrives asynchronously through two chained requests.
     */
    @Override
    public void tryLogin(String username, String password, final FzuLoginListener listener) {

        //仅仅判断Swms系统是否已经登录
        if (SwmsLoginCtrl.getSharedLoginCtrl().isLogin()) {

            //获得Swms系统的Msg，以真实姓名呈现
            final String realName = (String) SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("Msg");

            //保存登录信息
            this.username = username;
            // Stored on the instance because the nested callbacks read them back through
            // YibanLoginCtrl.this.
            this.password = password;

            //设置登录状态为尚未登录
            setLogin(false);

            //先获取loginId
            http.get("http://203.0.113.85/fzu/mobile/user/requestLogin", new FzuHttpTextListener() {
                @Override
                public void onHttpTextLoaded(String response, String url) {


                    // A null reply and the literal reply "error" both count as failure and go to
                    // the listener through the branch at the end.
                    if (response != null && !response.equals("error")) {

                        try {
                            // Any decryption exception skips the POST and reports failure through
                            // the catch blocks below.
                            String loginId = PasswordEncode.getInstance().Decryptor(response);

                            //登录易班系统
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                            nameValuePairs.add(new BasicNameValuePair("loginId", loginId));
                            nameValuePairs.add(new BasicNameValuePair("swmsUsername", YibanLoginCtrl.this.username));
                            // The password goes out encrypted, but the username and real name are
                            // sent as they are.
                            nameValuePairs.add(new BasicNameValuePair("swmsPassword", PasswordEncode.getInstance().Encrytor(YibanLoginCtrl.this.password)));
                            nameValuePairs.add(new BasicNameValuePair("realName", realName));
                            http.post("http://203.0.113.85/fzu/mobile/user/postLogin", nameValuePairs, new FzuHttpTextListener() {
                                @Override
                                public void onHttpTextLoaded(String text, String url) {

                                    // Any non-null reply counts as success, even one that later
                                    // fails to parse as JSON.
                                    if (text != null) {
                                        //登录成功
                                        System.out.println("登录易班系统成功");
                                        setLogin(true);

                                        // Runs after setLogin(true) so that the isLogin check in
                                        // postPushId passes.
                                        postPushId();

                                        //登录其他系统
                                        JSONObject o = null;
                                        try {

                                            o = new JSONObject(text);
                                            // optString yields an empty string for a missing key,
                                            // so the empty checks below are what skip an absent
                                            // account.
                                            String jwchUsername = o.optString("jwchUsername");
                                            String jwchPassword = o.optString("jwchPassword");
                                            String libUsername = o.optString("libUsername");
                                            String libPassword = o.optString("libPassword");

                                            //登录教务处系统
                                            if (jwchPassword != null && jwchUsername != null && !jwchPassword.equals("") && !jwchUsername.equals("")) {
                                                try {
                                                    jwchPassword = PasswordEncode.getInstance().Decryptor(jwchPassword);
                                                    // A null listener is passed, so the outcome of this
                                                    // login does not affect the result reported for this
                                                    // controller.
                                                    JwchLoginCtrl.getSharedLoginCtrl().tryLogin(jwchUsername, jwchPassword, null);
                                                } catch (InvalidKeyException e) {
                                                    // A decryption failure only skips this cascaded
                                                    // login; the library login and the success report
                                                    // still run.
                                                    e.printStackTrace();
                                                } catch (IllegalBlockSizeException e) {
                                                    e.printStackTrace();
                                                } catch (BadPaddingException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            //登录图书馆系统
                                            if (libPassword != null && !libPassword.equals("") && libUsername != null && !libUsername.equals("")) {
                                                try {
                                                    libPassword = PasswordEncode.getInstance().Decryptor(libPassword);
                                                    LibLoginCtrl.getSharedLoginCtrl().tryLogin(libUsername, libPassword, null);
                                                } catch (InvalidKeyException e) {
                                                    e.printStackTrace();
                                                } catch (IllegalBlockSizeException e) {
                                                    e.printStackTrace();
                                                } catch (BadPaddingException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // A parse error skips both cascaded logins, yet the
                                            // listener below is still told the login succeeded.
                                            e.printStackTrace();
                                        }
                                        if (listener != null) {
                                            listener.onLoginFinished(true, "登录易班系统成功");
                                        }

                                    } else {
                                        // Reached only when the POST callback delivers null text.
                                        Log.d(TAG, "登录易班系统失败");
                                        if (listener != null) {
                                            listener.onLoginFinished(false, "登录易班系统失败");
                                        }
                                    }
                                }
                            });

                        } catch (InvalidKeyException e) {
                            // Each decryption exception of the login id ends the attempt here with
                            // a failure report, and the login flag stays false.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onLoginFinished(false, "登录易班系统失败");
                            }
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onLoginFinished(false, "登录易班系统失败");
                            }
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onLoginFinished(false, "登录易班系统失败");
                            }
                        }
                    } else if (listener != null) {
                        // Covers a null reply or the "error" reply to the login id request.
                        listener.onLoginFinished(false, "登录易班系统失败");
                    }
                }
            });
        }
    }

    /**
     * Sends no request to the server. It clears the local flag, logs out both cascaded controllers
     * with null listeners and always reports success.
     */
    @Override
    public void tryLogout(FzuLogoutListener listener) {
        //登出易班系统未做
        //登录时由它登录的教务处和图书馆帐号一并登出
        setLogin(false);
        JwchLoginCtrl.getSharedLoginCtrl().tryLogout(null);
        LibLoginCtrl.getSharedLoginCtrl().tryLogout(null);
        if (listener != null) {
            listener.onLogoutFinished(true, "成功退出");
        }
    }

    //*****************其他******************

    @Override
    protected boolean createUserInfo(String content) {
        // Cleared first so that entries from an earlier successful parse do not survive a failed
        // one.
        userInfo.clear();
        // True means the JSON parsed, not that the login succeeded. That outcome is stored as the
        // string "true" or "false" under Success.
        boolean exceptionFlag = true;

        try {
            JSONObject result = new JSONObject(content);
            userInfo.put("Msg", result.getString("Msg"));
            // For example, {"Msg":"m","Success":false} leaves only Msg and Success ("false") in
            // userInfo and returns true.
            userInfo.put("Success", String.valueOf(result.getBoolean("Success")));

            //登录成功
            if (result.getBoolean("Success")) {
                // The five ReturnObj fields are read only on success. A missing field throws, so
                // the method returns false with the entries already put still present.
                result = result.getJSONObject("ReturnObj");
                userInfo.put("PersonId", result.getString("PersonId"));
                userInfo.put("Number", result.getString("Number"));
                userInfo.put("Rand", result.getString("Rand"));
                userInfo.put("Timestamp", result.getString("Timestamp"));
                userInfo.put("Role", result.getString("Role"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            exceptionFlag = false;
        }

        return exceptionFlag;
    }

    /**
     * Passes straight through when already logged in. Otherwise it lets the SwmsLoginCtrl filter
     * run first, because tryLogin needs a Swms session.
     */
    @Override
    public void loginFilter(Context context, final FzuLoginFilter.FzuLoginFilterListener listener) {
        if (isLogin()) {
            // The message is null on this path but an empty string on the later already-logged-in
            // path.
            listener.filterResult(true, null);
        } else {
            SwmsLoginCtrl.getSharedLoginCtrl().loginFilter(context, new FzuLoginFilter.FzuLoginFilterListener() {
                @Override
                public void filterResult(boolean loginSuccess, String errorMessage) {

                    // The Swms check passed but this controller is still logged out, so a login is
                    // chained using the Swms credentials.
                    if (loginSuccess && !isLogin()) {
                        // the student-work login only starts this one, and a request on its client would cancel it: wait for it
                        SwmsLoginCtrl swms = SwmsLoginCtrl.getSharedLoginCtrl();
                        tryLogin(swms.getUsername(), swms.getPassword(), new FzuLoginListener() {
                            @Override
                            public void onLoginFinished(boolean isloggedin, String msg) {
                                listener.filterResult(isloggedin, msg);
                            }
                        });
                    } else if (loginSuccess) {
                        // Another path finished the login while the Swms filter was running.
                        listener.filterResult(true, "");
                    } else {
                        // The Swms error message is passed through unchanged.
                        listener.filterResult(false, errorMessage);
                    }
                }
            });
        }
    }
}
