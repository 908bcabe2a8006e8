package cn.edu.dalviren.swms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.info.base.BaseInfoActivity;
import cn.edu.dalviren.swms.ssgl.ssbx.ElectricActivity;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The hub: five menu pages with a dot each, and the login check every entry runs first. */
public class SwmsActivityTest extends SwmsHubTestBase {

	private int selectedDot(LinearLayout dots) {
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			if (res == R.drawable.fzu_dot_selected) {
				selected = i;
			} else {
				assertEquals(R.drawable.fzu_dot_normal, res);
			}
		}
		return selected;
	}

	/** The laid-out height of each menu entry (the views with a swms_menu_ id) under the view. */
	private void collectEntryHeights(View v, Map<String, Integer> heights) {
		if (v.getId() != View.NO_ID && hub.getResources().getResourceEntryName(v.getId()).startsWith("swms_menu_")) {
			heights.put(hub.getResources().getResourceEntryName(v.getId()), v.getHeight());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectEntryHeights(((ViewGroup) v).getChildAt(i), heights);
			}
		}
	}

	@Test
	public void pagesHaveDotsAndEntriesOpenOnlyAfterTheLoginCheck() {
		hub = Robolectric.buildActivity(SwmsActivity.class).setup().get();
		LinearLayout dots = hub.findViewById(R.id.dots_container);
		assertEquals(5, dots.getChildCount());
		assertEquals(0, selectedDot(dots));
		// every entry of every page is laid out at the size of the others
		Map<String, Integer> heights = new TreeMap<>();
		for (int page = 0; page < 5; page++) {
			((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			collectEntryHeights(hub.findViewById(R.id.viewpager), heights);
		}
		assertEquals(4, selectedDot(dots));
		assertEquals(26, heights.size());
		int height = heights.get("swms_menu_1_jbxx");
		assertTrue(height > 0);
		heights.forEach((name, h) -> assertEquals(name, height, (int) h));

		// no account yet: the reason is shown and nothing opens
		hub.findViewById(R.id.swms_menu_5_ssdf).performClick();
		assertEquals("没有登录帐号，请重启程序", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());

		// logged in: the entry opens at once
		logIn("031101234", "abc123");
		reopen(R.id.swms_menu_5_ssdf, ElectricActivity.class);

		// the login lapses after an hour: the entry logs in again with the stored account first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		hub.findViewById(R.id.swms_menu_1_jbxx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("自动登录中", ((TextView) dialog().findViewById(R.id.fzu_dialog_progressbar_title)).getText());
		idleUntil(() -> SwmsLoginCtrl.getSharedLoginCtrl().isLogin());
		next(hub, BaseInfoActivity.class);
	}
}
