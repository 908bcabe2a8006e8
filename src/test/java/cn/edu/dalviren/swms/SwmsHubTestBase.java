package cn.edu.dalviren.swms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.common.view.xlistview.XListViewFooter;
import cn.edu.dalviren.stub.SwmsInfoRoutes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opens the student-work screens from the hub's menu pages, and works the common dialogs. */
public abstract class SwmsHubTestBase extends AppTestBase {

	protected SwmsActivity hub;

	protected SwmsInfoRoutes data() {
		return server.module(SwmsInfoRoutes.class);
	}

	/** Logs in as 张三 (a dorm leader), opens the hub on the page and taps the menu entry. */
	protected <T extends Activity> T open(int page, int menuId, Class<T> cls) {
		return open("031101234", "abc123", page, menuId, cls);
	}

	protected <T extends Activity> T open(String number, String password, int page, int menuId, Class<T> cls) {
		logIn(number, password);
		hub = Robolectric.buildActivity(SwmsActivity.class).setup().get();
		((android.support.v4.view.ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
		return reopen(menuId, cls);
	}

	/** Taps the menu entry of the hub's current page again. */
	protected <T extends Activity> T reopen(int menuId, Class<T> cls) {
		hub.findViewById(menuId).performClick();
		return next(hub, cls);
	}

	/** Lets the last request finish, so that none is left writing the cache when the next test starts. */
	@After
	public void settleLast() {
		settle();
	}

	/** Runs the main looper until the student-work client has no request pending. */
	protected static void settle() {
		idleUntil(() -> {
			try {
				Field f = FzuHttp.class.getDeclaredField("lastTask");
				f.setAccessible(true);
				return f.get(SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp()) == null;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Turns a wheel of the shown dialog to the item. */
	protected static void turn(int wheelId, int index) {
		((WheelView) dialog().findViewById(wheelId)).setCurrentItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(int id) {
		dialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the item of the shown string picker. */
	protected static void pick(int index) {
		turn(R.id.fzu_dialog_stringpicker_container, index);
		click(R.id.fzu_dialog_stringpicker_yes);
	}

	/** Types into the shown input dialog and confirms. */
	protected static void type(String text) {
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.fzu_dialog_input_et_content)).setText(text);
		d.findViewById(R.id.fzu_dialog_input_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tapRow(ListView list, int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(pos), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text a row of a list shows in the view. */
	protected static String shown(ListView list, int pos, int textId) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(pos);
		return row == null ? null : ((TextView) row.findViewById(textId)).getText().toString();
	}

	protected static String shown(ListView list, int pos) {
		return shown(list, pos, R.id.fzu_sample2_text);
	}

	/** The footer of a pull-up list: shown while there is more; a tap loads the next page. */
	protected static XListViewFooter footer(ListView list) {
		ListAdapter a = list.getAdapter();
		return (XListViewFooter) a.getView(a.getCount() - 1, null, list);
	}

	/** The row maps a pull-up list's adapter shows (its header and footer left out). */
	@SuppressWarnings("unchecked")
	protected static List<Map<String, Object>> rows(ListView list) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			rows.add((Map<String, Object>) a.getItem(i));
		}
		return rows;
	}

	/** The texts of all rows, joined by "|". */
	protected static String shown(ListView list) {
		return column(list, R.id.fzu_sample2_text);
	}

	/** The texts of one view of all rows, joined by "|". */
	protected static String column(ListView list, int textId) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : "|").append(shown(list, i, textId));
		}
		return s.toString();
	}
}
