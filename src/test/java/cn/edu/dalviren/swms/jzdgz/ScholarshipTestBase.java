package cn.edu.dalviren.swms.jzdgz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.common.view.xlistview.XListViewFooter;
import cn.edu.dalviren.swms.SwmsActivity;
import cn.edu.dalviren.stub.ScholarshipRoutes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opens the scholarship screens from the hub's third page and works their dialogs and lists. */
public abstract class ScholarshipTestBase extends AppTestBase {

	protected ScholarshipRoutes routes() {
		return server.module(ScholarshipRoutes.class);
	}

	/** Taps the hub's page-3 entry (logged in as 张三 unless a test logged in already). */
	protected <T extends Activity> T open(int menuId, Class<T> cls) {
		if (!SwmsLoginCtrl.getSharedLoginCtrl().isLogin()) {
			logIn("031101234", "abc123");
		}
		SwmsActivity hub = Robolectric.buildActivity(SwmsActivity.class).setup().get();
		((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		hub.findViewById(menuId).performClick();
		T screen = next(hub, cls);
		settle();
		return screen;
	}

	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		T screen = next(from, cls);
		settle();
		return screen;
	}

	/** Waits until no progress dialog is up (the screen's requests are answered). */
	protected static void settle() {
		idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressBarDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Chooses item i in the picker on screen. */
	protected static void pick(int i) {
		Dialog d = dialog();
		((WheelView) d.findViewById(R.id.fzu_dialog_stringpicker_container)).setCurrentItem(i);
		d.findViewById(R.id.fzu_dialog_stringpicker_yes).performClick();
		settle();
	}

	/** Types into the input dialog on screen and confirms. */
	protected static void type(String text) {
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.fzu_dialog_input_et_content)).setText(text);
		d.findViewById(R.id.fzu_dialog_input_yes).performClick();
	}

	/** The alert's text; the alert is closed. */
	protected static String closeAlert() {
		Dialog d = dialog();
		String text = ((TextView) d.findViewById(R.id.fzu_dialog_alert_tv_content)).getText().toString();
		d.findViewById(R.id.fzu_dialog_alert_yes).performClick();
		return text;
	}

	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The text a row shows in the view with the id. */
	protected static String text(ListView list, int row, int id) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The value column of an apply form's row. */
	protected static String value(ListView form, int row) {
		return text(form, row, R.id.fzu_sample2_text);
	}

	protected static void tapRow(ListView list, int row) {
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		settle();
	}

	/** Taps an XListView's "load more" footer and waits until the footer is done loading. */
	protected static void loadMore(ListView list) {
		ListAdapter a = list.getAdapter();
		XListViewFooter footer = (XListViewFooter) a.getView(a.getCount() - 1, null, list);
		footer.getContent().performClick();
		idleUntil(() -> footer.getState() != XListViewFooter.STATE_LOADING
				|| footer.getContent().getVisibility() != View.VISIBLE);
	}
}
