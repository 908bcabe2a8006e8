package cn.edu.dalviren.swms.yb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.stub.InsuranceRoutes;
import cn.edu.dalviren.swms.SwmsActivity;

import com.google.gson.JsonObject;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The insurance page of the student-work hub, and the common dialogs its screens open. */
public abstract class YbTestBase extends AppTestBase {

	/** Logs in, taps the tile on the hub's fourth page and returns the screen it starts, loaded. */
	protected <T extends Activity> T open(String number, String password, int tile, Class<T> cls) {
		logIn(number, password);
		SwmsActivity hub = Robolectric.buildActivity(SwmsActivity.class).setup().get();
		((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(3);
		hub.findViewById(tile).performClick();
		T screen = next(hub, cls);
		idleUntil(() -> !loading());
		return screen;
	}

	/** The student's state in the stand-in. */
	protected JsonObject state(String number) {
		return server.module(InsuranceRoutes.class).students.get(number);
	}

	protected static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressBarDialog && d.isShowing();
	}



	/** Taps the row and types the text into the input dialog it opens. */
	protected static void type(ListView list, int row, String text) {
		list.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.fzu_dialog_input_et_content)).setText(text);
		d.findViewById(R.id.fzu_dialog_input_yes).performClick();
	}

	/** Taps the row and confirms the picker it opens (a date picker on today, a string picker on item). */
	protected static void pick(ListView list, int row, int item) {
		list.performItemClick(null, row, row);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d.findViewById(R.id.fzu_dialog_stringpicker_container) != null) {
			((WheelView) d.findViewById(R.id.fzu_dialog_stringpicker_container)).setCurrentItem(item);
			d.findViewById(R.id.fzu_dialog_stringpicker_yes).performClick();
		} else {
			d.findViewById(R.id.fzu_dialog_datepicker_yes).performClick();
		}
		assertTrue(!d.isShowing());
	}

	/** The shown value of a label/value row. */
	@SuppressWarnings("unchecked")
	protected static String value(ListView list, int row) {
		return String.valueOf(((Map<String, Object>) list.getAdapter().getItem(row)).get("value"));
	}
}
