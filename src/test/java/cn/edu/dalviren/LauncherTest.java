package cn.edu.dalviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.dalviren.about.AboutActivity;
import cn.edu.dalviren.about.SettingsActivity;
import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.common.utils.PasswordEncode;
import cn.edu.dalviren.encyclopedia.EncyclopediaActivity;
import cn.edu.dalviren.info.InfoActivity;
import cn.edu.dalviren.jwch.JwchActivity;
import cn.edu.dalviren.lib.LibActivity;
import cn.edu.dalviren.lostandfound.LostAndFoundActivity;
import cn.edu.dalviren.photo.PhotoActivity;
import cn.edu.dalviren.physics.activity.Activity_Login;
import cn.edu.dalviren.push.MsgActivity;
import cn.edu.dalviren.sec.SecMainActivity;
import cn.edu.dalviren.swms.SwmsActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, login, auto-login, the home menu, and the account switch from Settings. */
public class LauncherTest extends AppTestBase {

	/**
	 * Advances the main looper's clock by two seconds, long enough for the splash's delayed step
	 * to show its dialog. The cast fails if the latest dialog is not a LoginDialog, and the title
	 * check separates the student-work login from other LoginDialogs such as the academic binding.
	 */
	private static LoginDialog splashDialog(Activity splash) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("输入学工帐号密码", ((TextView) dialog.findViewById(R.id.fzu_dialog_login_title)).getText().toString());
		return dialog;
	}

	/**
	 * Fills both fields and presses the login button; the login runs in the background, so callers
	 * must idle the looper (idleUntil) before checking its outcome.
	 */
	private static void type(LoginDialog dialog, String user, String password) {
		((EditText) dialog.findViewById(R.id.fzu_dialog_login_user)).setText(user);
		((EditText) dialog.findViewById(R.id.fzu_dialog_login_pwd)).setText(password);
		dialog.findViewById(R.id.fzu_dialog_login_bt).performClick();
	}

	/**
	 * The preference file holding autoLogin, username and the encoded password; any of the app's
	 * contexts reaches the same file.
	 */
	private static SharedPreferences userinfo(Context context) {
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	@Test
	public void splashAsksForTheLoginAndClosingTheDialogEndsTheApp() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginDialog dialog = splashDialog(splash);
		// Cancelling instead of submitting must finish the splash without starting another
		// activity; idle() lets the cancel handling run before the checks.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void loginFromTheSplashStoresTheAccountAndOpensTheHomeScreen() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginDialog dialog = splashDialog(splash);
		// A wrong password must only raise the toast: the dialog stays open and the splash alive,
		// so the user can try again.
		type(dialog, "031101234", "nope");
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertFalse(splash.isFinishing());

		type(dialog, "031101234", "abc123");
		idleUntil(splash::isFinishing);
		assertFalse(dialog.isShowing());
		assertEquals("张三", SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("Msg"));
		SharedPreferences prefs = userinfo(splash);
		assertTrue(prefs.getBoolean("autoLogin", false));
		assertEquals("031101234", prefs.getString("username", null));
		// The stored password must not be plain text, yet it must decode back to the typed one
		// through PasswordEncode.
		assertNotEquals("abc123", prefs.getString("password", null));
		assertEquals("abc123", PasswordEncode.getInstance().Decryptor(prefs.getString("password", null)));
		// next also builds MainActivity, so the home screen must come up on the fresh login.
		next(splash, MainActivity.class);
	}

	@Test
	public void theStoredAccountLogsInByItselfOnTheNextLaunch() throws Exception {
		// Stores the second account's login, then drops the singletons while the preferences stay,
		// as a restarted process would find them.
		logIn("031101235", "def456");
		SwmsLoginCtrl.getSharedLoginCtrl().storeLoginInfo(org.robolectric.RuntimeEnvironment.getApplication());
		newProcess();

		// No dialog is touched here: the splash must log in from the stored account by itself.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> SwmsLoginCtrl.getSharedLoginCtrl().isLogin());
		assertEquals("李四", SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("Msg"));
		// After the splash delay no dialog was ever shown, because the automatic login takes the
		// prompt's place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertTrue(splash.isFinishing());
		next(splash, MainActivity.class);
	}

	@Test
	public void homeScreenPagesDotsTilesAndBack() {
		logIn("031101234", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.dots_container);
		// Two pages and two dots; a dot's state is read from the drawable resource its ImageView
		// was created from.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.fzu_dot_selected, dotOf(dots, 0));
		assertEquals(R.drawable.fzu_dot_normal, dotOf(dots, 1));
		// Paging must move the selected dot; idle runs any posted update before the dots are read.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.fzu_dot_normal, dotOf(dots, 0));
		assertEquals(R.drawable.fzu_dot_selected, dotOf(dots, 1));

		// Each tile is paired with the activity class it must start; the kebiao MainActivity is
		// named in full because it shares its simple name with the home screen.
		Object[][] tiles = {
				{ R.id.fzu_menu_swms, SwmsActivity.class }, { R.id.fzu_menu_lib, LibActivity.class },
				{ R.id.fzu_menu_kb, cn.edu.dalviren.kebiao.MainActivity.class }, { R.id.fzu_menu_jwch, JwchActivity.class },
				{ R.id.fzu_menu_news, InfoActivity.class }, { R.id.fzu_menu_push, MsgActivity.class },
				{ R.id.fzu_menu_about, AboutActivity.class }, { R.id.fzu_menu_encyclopedia, EncyclopediaActivity.class },
				{ R.id.fzu_menu_lostandfound, LostAndFoundActivity.class }, { R.id.fzu_menu_secondhand, SecMainActivity.class },
				{ R.id.fzu_menu_photo, PhotoActivity.class }, { R.id.fzu_menu_physics, Activity_Login.class } };
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop turn sees only
			// its own tile's start.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
		}
		// The game and forum tiles only toast and start nothing; resetting the toasts first keeps
		// an earlier toast from passing the check.
		for (int tile : new int[] { R.id.fzu_menu_game, R.id.fzu_menu_bbs }) {
			ShadowToast.reset();
			main.findViewById(tile).performClick();
			assertEquals("开发中...", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		}

		// Back twice: the first press only warns with a toast, the second finishes the home
		// screen.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Returns the drawable resource the dot's ImageView currently shows.
	 */
	private static int dotOf(LinearLayout dots, int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void logoutInSettingsBringsTheLoginBackForAnotherAccount() {
		logIn("031101234", "abc123");
		// Waits for the first account's background academic login, so the end of the test can show
		// that the account switch discarded it.
		idleUntil(() -> JwchLoginCtrl.getSharedLoginCtrl().isLogin());
		SwmsLoginCtrl.getSharedLoginCtrl().storeLoginInfo(org.robolectric.RuntimeEnvironment.getApplication());
		// The controller is kept so that Settings' intent can later be delivered to this same home
		// screen with newIntent.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.fzu_menu_about).performClick();
		AboutActivity about = next(home.get(), AboutActivity.class);
		about.findViewById(R.id.settings).performClick();
		SettingsActivity settings = next(about, SettingsActivity.class);
		assertEquals("张三", ((TextView) settings.findViewById(R.id.about_settings_realname)).getText().toString());

		// Logout must clear the login and autoLogin, finish Settings and start MainActivity;
		// delivering that intent to the existing home screen is what brings the login dialog back.
		settings.findViewById(R.id.about_settings_logout).performClick();
		assertFalse(SwmsLoginCtrl.getSharedLoginCtrl().isLogin());
		assertFalse(userinfo(settings).getBoolean("autoLogin", true));
		assertTrue(settings.isFinishing());
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		home.newIntent(intent);

		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog comes prefilled with the previous account's number.
		assertEquals("031101234", ((EditText) dialog.findViewById(R.id.fzu_dialog_login_user)).getText().toString());
		// Logging in as another account must store it with autoLogin on and keep the home screen
		// open.
		type(dialog, "031101235", "def456");
		idleUntil(() -> !dialog.isShowing());
		assertEquals("李四", SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("Msg"));
		assertEquals("031101235", userinfo(settings).getString("username", null));
		assertTrue(userinfo(settings).getBoolean("autoLogin", false));
		assertFalse(home.get().isFinishing());

		// 李四 has no academic-affairs account bound: the previous student's login is gone, he is asked to bind his
		idleUntil(() -> YibanLoginCtrl.getSharedLoginCtrl().isLogin());
		// The academic tile's grade query must ask for a binding, because no academic login is
		// left for the new account.
		home.get().findViewById(R.id.fzu_menu_jwch).performClick();
		next(home.get(), JwchActivity.class).findViewById(R.id.jwch_btn_jdcx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog bind = ShadowDialog.getLatestDialog();
		// The title separates the binding prompt from the student-work login dialog, which is also
		// a LoginDialog.
		assertTrue(bind instanceof LoginDialog && bind.isShowing());
		assertEquals("绑定教务处帐号", ((TextView) bind.findViewById(R.id.fzu_dialog_login_title)).getText().toString());
	}
}
