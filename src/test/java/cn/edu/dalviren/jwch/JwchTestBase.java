package cn.edu.dalviren.jwch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.MainActivity;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.stub.JwchRoutes;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opens the timetable and the academic-affairs screens from the home screen's tiles. */
public abstract class JwchTestBase extends AppTestBase {

	protected JwchRoutes jwch() {
		return server.module(JwchRoutes.class);
	}

	/** Logs in as 张三, whose academic-affairs account is bound: the app logs in to it by itself. */
	protected static void logInBound() {
		logIn("031101234", "abc123");
		idleUntil(() -> JwchLoginCtrl.getSharedLoginCtrl().isLogin());
	}

	/** Taps the home screen's tile and returns the screen it starts. */
	protected static <T extends Activity> T fromHome(int tile, Class<T> cls) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(tile).performClick();
		return next(home, cls);
	}

	protected static String text(TextView v) {
		return v.getText().toString();
	}

	/** Fills in the "绑定教务处帐号" dialog on screen and taps its login button. */
	protected static LoginDialog bind(String username, String password) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		Assert.assertTrue(d instanceof LoginDialog && d.isShowing());
		Assert.assertEquals("绑定教务处帐号", text(d.findViewById(R.id.fzu_dialog_login_title)));
		((EditText) d.findViewById(R.id.fzu_dialog_login_user)).setText(username);
		((EditText) d.findViewById(R.id.fzu_dialog_login_pwd)).setText(password);
		d.findViewById(R.id.fzu_dialog_login_bt).performClick();
		return (LoginDialog) d;
	}
}
