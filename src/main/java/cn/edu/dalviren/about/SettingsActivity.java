/*
 * Settings screen that shows the signed-in account and lets the user log out or bind a Jwch or
 * library account. The four credential fields snapshot the shared login controls when the activity
 * is constructed. Those fields feed the labels that init fills, and they are the credentials
 * restored when a new binding fails. Binding opens a LoginDialog on the chosen control. On login
 * success, the credentials are posted through the Yiban control's shared HTTP client. When the
 * dialog is dismissed, the local login state decides whether to refresh the labels or log back in
 * with the saved values.
 */
package cn.edu.dalviren.about;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.MainActivity;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.login.impl.LibLoginCtrl;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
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
 * 应用设置
 */
public class SettingsActivity extends Activity {

    /**
     * Snapshot taken at construction, before onCreate. These four fields change only after a
     * binding leaves its control logged in, so they hold the last credentials that worked.
     */
    private String jwchUsername = JwchLoginCtrl.getSharedLoginCtrl().getUsername();
    private String jwchPassword = JwchLoginCtrl.getSharedLoginCtrl().getPassword();
    private String libUsername = LibLoginCtrl.getSharedLoginCtrl().getUsername();
    private String libPassword = LibLoginCtrl.getSharedLoginCtrl().getPassword();

    /** 绑定请求的结果：服务器收下帐号才算绑定成功 */
    private final FzuHttpTextListener bindListener = new FzuHttpTextListener() {
        @Override
        public void onHttpTextLoaded(String text, String msg) {
            // Both bindings share this listener, so the toast does not say which account it
            // concerns. It can appear alongside the toast from the dismiss listener, which judges
            // only the local login.
            Toast.makeText(SettingsActivity.this, text != null ? "绑定成功！" : "绑定失败！", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_settings);

        init();
    }

    /**
     * 初始化填充界面数据
     */
    private void init() {
        // Nothing is filled unless Swms is logged in. init runs again after a binding to refresh
        // the labels.
        if (SwmsLoginCtrl.getSharedLoginCtrl().isLogin()) {
            TextView tv = (TextView) findViewById(R.id.about_settings_realname);
            // The real-name label shows the "Msg" entry of the Swms user info map.
            tv.setText((CharSequence) SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("Msg"));

            tv = (TextView) findViewById(R.id.about_settings_username);
            tv.setText(SwmsLoginCtrl.getSharedLoginCtrl().getUsername());

            // A null username means nothing is bound, so the label keeps its layout default.
            if (jwchUsername != null) {
                tv = (TextView) findViewById(R.id.about_settings_jwchUsername);
                tv.setText(jwchUsername);
            }

            if (libUsername != null) {
                tv = (TextView) findViewById(R.id.about_settings_libUsername);
                tv.setText(libUsername);
            }

        }

    }

    /**
     * 响应用户点击事件
     *
     * @param v 触发点击事件的view
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.about_settings_logout: {
                //注销登录
                SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                // Only the autoLogin flag in the userinfo preferences changes; other entries are
                // left as they are.
                if (sharedPreferences != null)
                    sharedPreferences.edit().putBoolean("autoLogin", false).commit();
                // Only the Swms and Yiban sessions are logged out here; the Jwch and library
                // logins are untouched.
                SwmsLoginCtrl.getSharedLoginCtrl().tryLogout(null);
                YibanLoginCtrl.getSharedLoginCtrl().tryLogout(null);
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity is started with the changeAccount extra, and this screen finishes
                // so it is not left on the back stack.
                intent.putExtra("changeAccount", true);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.about_settings_jwch: {
                //绑定教务处帐号
                if (SwmsLoginCtrl.getSharedLoginCtrl().isLogin() && YibanLoginCtrl.getSharedLoginCtrl().isLogin()) {
                    // Binding requires both Swms and Yiban sessions, because the credentials are
                    // posted through the Yiban client; without them the click does nothing.
                    final LoginDialog loginDialog = new LoginDialog(this, "绑定教务处帐号", JwchLoginCtrl.getSharedLoginCtrl());
                    loginDialog.setListener(new LoginDialog.LoginListener() {
                        @Override
                        public void loginSuccess() {
                            // Runs after the dialog's login against the Jwch control succeeds, so
                            // the username and password read here are the newly entered ones.
                            List<NameValuePair> pairs = new ArrayList<>();
                            pairs.add(new BasicNameValuePair("jwchUsername", JwchLoginCtrl.getSharedLoginCtrl().getUsername()));
                            String password = JwchLoginCtrl.getSharedLoginCtrl().getPassword();
                            try {
                                // The password is encrypted with PasswordEncode before posting,
                                // and the three caught exceptions are only logged.
                                password = PasswordEncode.getInstance().Encrytor(password);
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException e) {
                                e.printStackTrace();
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            }
                            pairs.add(new BasicNameValuePair("jwchPassword", password));
                            // The post goes through the Yiban shared HTTP client, and bindListener
                            // reports the server's reply.
                            YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp()
                                    .post("http://203.0.113.10/fzu/mobile/user/postJwchInfo", pairs, bindListener);
                        }
                    });
                    loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The outcome is decided by the local Jwch login state when the dialog
                            // closes, whether it closed after a login or because the user
                            // cancelled.
                            if (JwchLoginCtrl.getSharedLoginCtrl().isLogin()) {
                                // Records the new credentials so a later failed binding restores
                                // these, then refreshes the labels.
                                jwchUsername = JwchLoginCtrl.getSharedLoginCtrl().getUsername();
                                jwchPassword = JwchLoginCtrl.getSharedLoginCtrl().getPassword();
                                init();
                            } else {
                                // Example: the Jwch fields hold account A and its password, and
                                // the dialog closes while the Jwch control reports no login;
                                // tryLogin is then called with A to restore the earlier session.
                                // If nothing was bound before, the fields are null and no login is
                                // attempted.
                                Toast.makeText(SettingsActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                                // 绑定失败时恢复原先的登录
                                if (jwchUsername != null && jwchPassword != null)
                                    JwchLoginCtrl.getSharedLoginCtrl().tryLogin(jwchUsername, jwchPassword, null);
                            }
                        }
                    });
                    loginDialog.show();
                }
                break;
            }
            case R.id.about_settings_lib: {
                //绑定图书馆帐号
                if (SwmsLoginCtrl.getSharedLoginCtrl().isLogin() && YibanLoginCtrl.getSharedLoginCtrl().isLogin()) {
                    // Same flow as the Jwch binding, using the library control, postLibInfo and
                    // the lib fields.
                    final LoginDialog loginDialog = new LoginDialog(this, "绑定图书馆帐号", LibLoginCtrl.getSharedLoginCtrl());
                    loginDialog.setListener(new LoginDialog.LoginListener() {
                        @Override
                        public void loginSuccess() {
                            List<NameValuePair> pairs = new ArrayList<>();
                            pairs.add(new BasicNameValuePair("libUsername", LibLoginCtrl.getSharedLoginCtrl().getUsername()));
                            String password = LibLoginCtrl.getSharedLoginCtrl().getPassword();
                            try {
                                password = PasswordEncode.getInstance().Encrytor(password);
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException e) {
                                e.printStackTrace();
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            }
                            pairs.add(new BasicNameValuePair("libPassword", password));
                            YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp()
                                    .post("http://203.0.113.10/fzu/mobile/user/postLibInfo", pairs, bindListener);
                        }
                    });
                    loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // As with Jwch, the local library login state at dismissal decides
                            // between refreshing and restoring the previous libUsername and
                            // libPassword.
                            if (LibLoginCtrl.getSharedLoginCtrl().isLogin()) {
                                libUsername = LibLoginCtrl.getSharedLoginCtrl().getUsername();
                                libPassword = LibLoginCtrl.getSharedLoginCtrl().getPassword();
                                init();
                            } else {
                                Toast.makeText(SettingsActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
                                // 绑定失败时恢复原先的登录
                                if (libUsername != null && libPassword != null)
                                    LibLoginCtrl.getSharedLoginCtrl().tryLogin(libUsername, libPassword, null);
                            }
                        }
                    });
                    loginDialog.show();
                }
                break;
            }
            default:
                // Any other view wired to doClick closes the screen.
                finish();
        }
    }

}
