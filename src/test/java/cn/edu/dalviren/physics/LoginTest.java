/*
 * Tests the booking system's login activity: the notice on open, the empty-field toasts, the
 * progress dialog during a login, and what is remembered for the next open. The static helpers
 * openLogin, text and logIn are shared with MainScreenTest, which reaches the main screen through
 * logIn. Stored accounts carry over between activities within a test. A login stores the account,
 * the next openLogin fills the fields from it, and the account button is clickable only while at
 * least one account is stored. The lock button decides whether a login is remembered.
 */
package cn.edu.dalviren.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.activity.Activity_Login;
import cn.edu.dalviren.physics.activity.Activity_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The booking system's login screen: its checks, the stored account and the way to the main screen. */
public class LoginTest extends AppTestBase {

	/**
	 * Builds a new login activity on every call. Anything it shows on opening comes from what
	 * earlier logins stored.
	 */
	static Activity_Login openLogin() {
		return Robolectric.buildActivity(Activity_Login.class).setup().get();
	}

	/**
	 * Reads any TextView's text as a String; MainScreenTest uses it for detail screens too.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the account, presses 登录 and waits out the progress dialog; returns the main screen. */
	static Activity_Main logIn(Activity_Login login, String stuNo, String password) {
		((EditText) login.findViewById(R.id.login_etxtStuNo)).setText(stuNo);
		((EditText) login.findViewById(R.id.login_etxtPassword)).setText(password);
		login.findViewById(R.id.login_btnLogin).performClick();
		// The activity finishes only after the login completes, so the helper idles until
		// isFinishing and then requires the started activity to be Activity_Main.
		idleUntil(login::isFinishing);
		return next(login, Activity_Main.class);
	}

	@Test
	public void checksTheFieldsThenStoresTheAccountAndOpensTheMainScreen() {
		Activity_Login login = openLogin();
		// Opening shows a notice dialog; its yes button dismisses it before the fields are used.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("当前版本只提供界面预览，功能尚未实现!学号、密码任意输入",
				((TextView) notice.findViewById(R.id.fzu_dialog_alert_tv_content)).getText().toString());
		notice.findViewById(R.id.fzu_dialog_alert_yes).performClick();

		// The student number is checked before the password, and each missing field is reported by
		// a toast.
		login.findViewById(R.id.login_btnLogin).performClick();
		assertEquals("请输入学号", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_etxtStuNo)).setText("031101234");
		login.findViewById(R.id.login_btnLogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_etxtPassword)).setText("abc123");
		login.findViewById(R.id.login_btnLogin).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Right after the click the progress dialog is showing and the activity has not finished,
		// so the login completes asynchronously.
		assertTrue(progress.isShowing());
		assertEquals("正在登录…", ((TextView) progress.findViewById(R.id.loading_txtMessage)).getText().toString());
		assertFalse(login.isFinishing());

		idleUntil(login::isFinishing);
		// Once the activity finishes, the progress dialog is gone.
		assertFalse(progress.isShowing());
		next(login, Activity_Main.class);

		Activity_Login again = openLogin();
		// The second open refills both fields from the stored account and enables the accounts
		// button.
		assertEquals("031101234", text(again, R.id.login_etxtStuNo));
		assertEquals("abc123", text(again, R.id.login_etxtPassword));
		assertTrue(again.findViewById(R.id.login_ibtnAccounts).isClickable());
	}

	@Test
	public void savedAccountsPopupFillsTheFieldsAndDeletesAccounts() {
		// Two logins store two accounts in that order.
		logIn(openLogin(), "031101234", "abc123");
		logIn(openLogin(), "031101235", "def456");
		Activity_Login login = openLogin();
		ImageButton accounts = (ImageButton) login.findViewById(R.id.login_ibtnAccounts);
		accounts.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.popupaccounts_lsvAccounts);
		// populateItems lays out the popup's list, so its rows exist as children to read and
		// click.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		// The account stored first appears as row 0.
		assertEquals("031101234", ((TextView) list.getChildAt(0).findViewById(R.id.itemaccount_txtAccount)).getText().toString());
		// Choosing a row closes the popup and fills both fields with that account.
		shadowOf(list).performItemClick(0);
		assertFalse(popup.isShowing());
		assertEquals("031101234", text(login, R.id.login_etxtStuNo));
		assertEquals("abc123", text(login, R.id.login_etxtPassword));

		accounts.performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		list = (ListView) popup.getContentView().findViewById(R.id.popupaccounts_lsvAccounts);
		shadowOf(list).populateItems();
		// Deleting row 0 removes the first account. After the list is repopulated, the second
		// account is row 0.
		list.getChildAt(0).findViewById(R.id.itemaccount_ibtnDelete).performClick();
		shadowOf(list).populateItems();
		assertEquals("031101235", ((TextView) list.getChildAt(0).findViewById(R.id.itemaccount_txtAccount)).getText().toString());
		// Deleting the last account closes the popup and disables the button. A brand-new login
		// screen also starts with it disabled, so the deletion was stored.
		list.getChildAt(0).findViewById(R.id.itemaccount_ibtnDelete).performClick();
		assertFalse(popup.isShowing());
		assertFalse(accounts.isClickable());
		assertFalse(openLogin().findViewById(R.id.login_ibtnAccounts).isClickable());
	}

	@Test
	public void withTheLockPressedTheLoginForgetsTheAccount() {
		logIn(openLogin(), "031101234", "abc123");
		Activity_Login login = openLogin();
		ImageButton lock = (ImageButton) login.findViewById(R.id.login_ibtnSavePwd);
		// Each press toggles the lock image: opened, then closed, then opened. The login made
		// after the third press is therefore not remembered.
		lock.performClick();
		assertEquals(R.drawable.physics_ic_lock_opened, shadowOf(lock.getBackground()).getCreatedFromResId());
		lock.performClick();
		assertEquals(R.drawable.physics_ic_lock_closed, shadowOf(lock.getBackground()).getCreatedFromResId());
		lock.performClick();
		logIn(login, "031101234", "abc123");

		Activity_Login again = openLogin();
		// The next open has empty fields and no clickable accounts button, so the account stored
		// earlier is gone as well.
		assertEquals("", text(again, R.id.login_etxtStuNo));
		assertEquals("", text(again, R.id.login_etxtPassword));
		assertFalse(again.findViewById(R.id.login_ibtnAccounts).isClickable());
	}
}
