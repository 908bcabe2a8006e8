package cn.edu.dalviren.swms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.stub.AffairsRoutes;

import java.util.Calendar;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opens the student-affairs and evaluation screens from the hub and drives the app's dialogs. */
public abstract class AffairsTestBase extends AppTestBase {

	protected AffairsRoutes routes() {
		return server.module(AffairsRoutes.class);
	}

	/** Logs in, opens the hub and taps the menu tile; returns the screen it starts. */
	protected <T extends Activity> T open(String number, String password, int tile, Class<T> cls) {
		logIn(number, password);
		SwmsActivity hub = Robolectric.buildActivity(SwmsActivity.class).setup().get();
		hub.findViewById(tile).performClick();
		return next(hub, cls);
	}


	protected static void closeAlert() {
		ShadowDialog.getLatestDialog().findViewById(R.id.fzu_dialog_alert_yes).performClick();
	}

	/** Types into the input dialog on screen and confirms. */
	protected static void input(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.fzu_dialog_input_et_content)).setText(text);
		d.findViewById(R.id.fzu_dialog_input_yes).performClick();
	}

	/** Turns the string picker on screen to the item and confirms. */
	protected static void pick(int index) {
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.fzu_dialog_stringpicker_container)).setCurrentItem(index);
		d.findViewById(R.id.fzu_dialog_stringpicker_yes).performClick();
	}

	/** Turns the date picker on screen to the date (yyyy-MM-dd) and confirms. */
	protected static void pickDate(String date) {
		Dialog d = ShadowDialog.getLatestDialog();
		int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 50;
		String[] ymd = date.split("-");
		((WheelView) d.findViewById(R.id.fzu_dialog_datepicker_year)).setCurrentItem(Integer.parseInt(ymd[0]) - firstYear);
		((WheelView) d.findViewById(R.id.fzu_dialog_datepicker_month)).setCurrentItem(Integer.parseInt(ymd[1]) - 1);
		((WheelView) d.findViewById(R.id.fzu_dialog_datepicker_day)).setCurrentItem(Integer.parseInt(ymd[2]) - 1);
		d.findViewById(R.id.fzu_dialog_datepicker_yes).performClick();
	}

	protected static void tapRow(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The value of a key in the list's row (rows of the list's own adapter, headers counted). */
	@SuppressWarnings("unchecked")
	protected static String row(AdapterView<?> list, int position, String key) {
		Object v = ((Map<String, Object>) list.getAdapter().getItem(position)).get(key);
		return v == null ? null : v.toString();
	}

	/** Rows of an XListView without its header and footer. */
	protected static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** Taps the XListView's "load more" footer. */
	protected static void loadMore(ListView list) {
		ListAdapter a = list.getAdapter();
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	protected static void returnResult(Activity from, Activity finished) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
