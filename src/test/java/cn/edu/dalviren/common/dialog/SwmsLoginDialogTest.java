/*
 * Logs in through the real LoginDialog and the shared SwmsLoginCtrl by filling both fields and
 * tapping the login button. Each test then checks the result in three places: the controller's
 * login state and user info, the latest toast, and whether the dialog is still showing. The
 * succeeded flag is written only by the dialog's listener, so the right-password test waits on it
 * before reading the controller.
 */
package cn.edu.dalviren.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The student-work login through the real LoginDialog and SwmsLoginCtrl, against the stand-in. */
public class SwmsLoginDialogTest extends AppTestBase {

	/**
	 * A one-element array lets the listener lambda set it. JUnit makes a new instance for each
	 * test, so it starts false every time.
	 */
	private final boolean[] succeeded = new boolean[1];

	private LoginDialog show(String user, String password) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginDialog dialog = new LoginDialog(activity, "输入学工帐号密码", SwmsLoginCtrl.getSharedLoginCtrl());
		dialog.setListener(() -> succeeded[0] = true);
		dialog.show();
		((EditText) dialog.findViewById(R.id.fzu_dialog_login_user)).setText(user);
		((EditText) dialog.findViewById(R.id.fzu_dialog_login_pwd)).setText(password);
		dialog.findViewById(R.id.fzu_dialog_login_bt).performClick();
		return dialog;
	}

	@Test
	public void rightPasswordLogsIn() {
		LoginDialog dialog = show("031101234", "abc123");
		idleUntil(() -> succeeded[0]);
		assertTrue(SwmsLoginCtrl.getSharedLoginCtrl().isLogin());
		assertEquals("张三", SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("Msg"));
		assertEquals("20110001", SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("PersonId"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wrongPasswordShowsTheServersReason() {
		LoginDialog dialog = show("031101234", "wrong");
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(succeeded[0]);
		assertFalse(SwmsLoginCtrl.getSharedLoginCtrl().isLogin());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void emptyPasswordIsRefusedByTheDialog() {
		LoginDialog dialog = show("031101234", "");
		// No wait is needed here, because the dialog rejects the empty password itself before any
		// request. The toast is already out when show returns.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(SwmsLoginCtrl.getSharedLoginCtrl().isLogin());
		assertTrue(dialog.isShowing());
	}
}
