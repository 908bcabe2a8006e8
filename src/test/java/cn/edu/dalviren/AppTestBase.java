package cn.edu.dalviren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.login.impl.LibLoginCtrl;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.common.net.CacheDBUtil;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.stub.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part for every test: the app's data directory, a fresh process (the app's singletons
 * dropped, an empty cache database) and the stand-in server with its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final File DATA_DIR = new File("/data/data/cn.edu.dalviren");

	protected StandInServer server;

	@Before
	public void freshApp() throws Exception {
		server = StandInServer.start();
		server.reset();
		DATA_DIR.mkdirs();
		for (File f : DATA_DIR.listFiles()) {
			deleteTree(f);
		}
		newProcess();
	}

	/** The app's process starts anew: its singletons are gone (stored preferences and files stay). */
	public static void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { SwmsLoginCtrl.class, JwchLoginCtrl.class, LibLoginCtrl.class,
				YibanLoginCtrl.class }) {
			setStatic(c, "sharedInstance", null);
		}
		CacheDBUtil.dbUtil = null;
		setStatic(FzuHttp.class, "dbUtil", CacheDBUtil.getShareDBUtil());
	}

	/** Logs in to the student-work system as the app's login does, and waits for the background login. */
	public static void logIn(String number, String password) {
		SwmsLoginCtrl.getSharedLoginCtrl().tryLogin(number, password, null);
		// the student-work login turns true in the same callback that starts the background login anew
		idleUntil(() -> SwmsLoginCtrl.getSharedLoginCtrl().isLogin() && YibanLoginCtrl.getSharedLoginCtrl().isLogin());
	}

	/** The activity the given one started last, which must be of the class, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("no activity started", intent);
		Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app's alert on screen (the last one shown), else null. */
	public static Dialog alertDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The text of the app's alert on screen, else null. */
	public static String alert() {
		Dialog d = alertDialog();
		return d == null ? null : ((TextView) d.findViewById(R.id.fzu_dialog_alert_tv_content)).getText().toString();
	}

	/** Waits for the alert with the text and closes it. */
	public static void closeAlert(String text) {
		idleUntil(() -> text.equals(alert()));
		alertDialog().findViewById(R.id.fzu_dialog_alert_yes).performClick();
		idleUntil(() -> !text.equals(alert()));
	}

	/** Runs the main looper until the condition holds (background work posts its results there). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
