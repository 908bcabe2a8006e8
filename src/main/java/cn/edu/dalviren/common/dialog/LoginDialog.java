/*
 * Shows a login form that checks both fields are filled, then hands them to the login controller
 * passed to the constructor while a progress dialog runs. Either the confirm button or the
 * keyboard's Go action on the password field starts the attempt. On success the optional listener
 * is told and the dialog closes. On failure the controller's message is shown as a toast and the
 * form stays open for another try. Views are found in onCreate, so the title, username and
 * password setters work only after the dialog has been created.
 */
package cn.edu.dalviren.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.FzuLoginCtrl;
import cn.edu.dalviren.common.login.FzuLoginListener;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;

public class LoginDialog extends Dialog {

    //UI
    private TextView title_tv;
    private EditText user_et;
    private EditText pwd_et;
    private View login_bt;

    //close listener
    private LoginListener listener = null;

    /**
     * Performs the login itself; it must be non-null by the time tryLogin runs, as it is called
     * without a check.
     */
    private FzuLoginCtrl ctrl = null;

    //弹出登录框
    public LoginDialog(Context context, String title, FzuLoginCtrl mctrl) {
        super(context, R.style.fzuDialogFullStyle);
        ctrl = mctrl;
        final String title2 = title;
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Calls this class's setTitle(String), which writes into the title text view
                // rather than the window title.
                setTitle(title2);
            }
        });
    }

    public void setListener(LoginListener newListener) {
        listener = newListener;
    }

    public interface LoginListener {
        void loginSuccess();
    }

    public void setTitle(String title) {
        title_tv.setText(title);
    }

    public void setUsername(String username) {
        if (username != null) {
            user_et.setText(username);
        }
    }

    public void setPassword(String password) {
        if (password != null) {
            pwd_et.setText(password);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzu_dialog_login);

        user_et = (EditText) this.findViewById(R.id.fzu_dialog_login_user);
        pwd_et = (EditText) this.findViewById(R.id.fzu_dialog_login_pwd);
        title_tv = (TextView) this.findViewById(R.id.fzu_dialog_login_title);
        login_bt = this.findViewById(R.id.fzu_dialog_login_bt);

        pwd_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action is handled; returning false for other actions leaves them to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) LoginDialog.this.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard, which is open while the user types, so that it
                    // closes before the attempt starts.
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    tryLogin();
                    handled = true;
                }
                return handled;
            }
        });

        login_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tryLogin();
            }
        });
    }

    private void tryLogin() {
        final String user = user_et.getText().toString();
        final String pwd = pwd_et.getText().toString();
        if (check(user, pwd)) {
            //显示进度对话框
            final ProgressBarDialog dialog = new ProgressBarDialog(getContext(), "登录中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
            dialog.show();
            ctrl.tryLogin(user, pwd, new FzuLoginListener() {
                @Override
                public void onLoginFinished(boolean flag, String msg) {
                    // The progress dialog is closed first in both outcomes.
                    dialog.cancel();
                    if (flag) {
                        if (listener != null) {
                            listener.loginSuccess();
                        }
                        LoginDialog.this.cancel();
                    } else {
                        Toast.makeText(LoginDialog.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Only empty strings are rejected; whitespace-only input passes, since the text is not
     * trimmed. The username is checked first, so with both fields empty only the username prompt
     * appears.
     */
    private boolean check(String user, String pwd) {
        if (user.equals("")) {
            Toast.makeText(getContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
            return false;
        } else if (pwd.equals("")) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
