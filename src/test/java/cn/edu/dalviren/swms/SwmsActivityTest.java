package cn.edu.dalviren.swms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.info.base.BaseInfoActivity;
import cn.edu.dalviren.swms.ssgl.ssbx.ElectricActivity;

import java.time.Duration;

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

	@Test
	public void pagesHaveDotsAndEntriesOpenOnlyAfterTheLoginCheck() {
		hub = Robolectric.buildActivity(SwmsActivity.class).setup().get();
		LinearLayout dots = hub.findViewById(R.id.dots_container);
		assertEquals(5, dots.getChildCount());
		assertEquals(0, selectedDot(dots));
		((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, selectedDot(dots));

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
