/*
 * Tests the booking system's main activity, reached through LoginTest.logIn. It covers the left
 * menu that slides the content aside, the menu entries that switch which page fragment is visible,
 * leaving by a double back press, and list pages that open detail activities. settle lets slides
 * and page switches finish before anything is read. shownPage turns what is on screen into one
 * page tag and contentOffset into one number, and the tests compare those. The menu's open state
 * is read through the static Activity_Main.slidingMenu.
 */
package cn.edu.dalviren.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.activity.Activity_AppBook;
import cn.edu.dalviren.physics.activity.Activity_Appointment;
import cn.edu.dalviren.physics.activity.Activity_Login;
import cn.edu.dalviren.physics.activity.Activity_Main;
import cn.edu.dalviren.physics.activity.Activity_Notice;
import cn.edu.dalviren.physics.activity.MyGlobal;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The booking system's main screen: the sliding left menu and the pages it shows. */
public class MainScreenTest extends AppTestBase {

	/**
	 * Page tags in the order the menu walk visits them. Step i must show PAGES[(i + 1) % 7], so
	 * the walk ends back on the notice page.
	 */
	static final String[] PAGES = { MyGlobal.FRAGMENT_NOTICE, MyGlobal.FRAGMENT_PERSONAL,
			MyGlobal.FRAGMENT_EXPROJECTS, MyGlobal.FRAGMENT_APPOINTNMENT, MyGlobal.FRAGMENT_APPBOOKS,
			MyGlobal.FRAGMENT_EXGRADE, MyGlobal.FRAGMENT_COURSEGRADE };

	/**
	 * Every test reaches the main screen by logging in with the same account.
	 */
	static Activity_Main openMain() {
		return LoginTest.logIn(LoginTest.openLogin(), "031101234", "abc123");
	}

	/**
	 * Advances the main looper by 800 ms, so posted work such as the menu slide has run before the
	 * next check.
	 */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	/** The tag of the one page the content area shows. */
	static String shownPage(Activity_Main main) {
		// Looks up every page tag and returns the single shown page, or null if none is shown.
		// Finding a second shown page fails the test.
		String shown = null;
		for (String tag : PAGES) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			// isShown also requires every parent to be visible, so a page hidden by its container
			// does not count even if its own view is VISIBLE.
			if (f.getView().getVisibility() == View.VISIBLE && f.getView().isShown()) {
				assertEquals("two pages shown", null, shown);
				shown = tag;
			}
		}
		return shown;
	}

	/** How far the content has slid aside to uncover the menu. */
	static float contentOffset(Activity_Main main) {
		// The menu moves the content frame's parent, not the frame itself, so the offset is read
		// from the parent's translationX.
		return ((View) main.findViewById(R.id.main_framelyContiner).getParent()).getTranslationX();
	}

	@Test
	public void theMenuSlidesInAndOutAndEachEntryShowsItsPage() {
		Activity_Main main = openMain();
		settle();
		assertEquals(MyGlobal.FRAGMENT_NOTICE, shownPage(main));
		// Each pair holds the menu button on the current page and the menu entry for the next
		// page. The last pair leads back to the notice page.
		int[][] entries = { { R.id.notice_btnLeftMenu, R.id.leftmenu_btnPersonal },
				{ R.id.personal_btnLeftMenu, R.id.leftmenu_btnExProjects },
				{ R.id.exproject_btnLeftMenu, R.id.leftmenu_btnExAppint },
				{ R.id.appointment_btnLeftMenu, R.id.leftmenu_btnAppBook },
				{ R.id.appbook_btnLeftMenu, R.id.leftmenu_btnExGrade },
				{ R.id.exgrade_btnLeftMenu, R.id.leftmenu_btnCouGrade },
				{ R.id.coursegrade_btnLeftMenu, R.id.leftmenu_btnNotice } };
		for (int i = 0; i < entries.length; i++) {
			// For i = 0: the notice page's menu button opens the menu and the offset becomes
			// positive. Tapping the personal entry closes the menu with offset 0 and shows
			// PAGES[1].
			main.findViewById(entries[i][0]).performClick();
			settle();
			assertTrue(Activity_Main.slidingMenu.isMenuShowing());
			assertTrue(contentOffset(main) > 0);
			assertTrue(main.findViewById(entries[i][1]).isShown());
			main.findViewById(entries[i][1]).performClick();
			settle();
			assertFalse(Activity_Main.slidingMenu.isMenuShowing());
			assertEquals(0f, contentOffset(main), 0f);
			assertEquals(PAGES[(i + 1) % PAGES.length], shownPage(main));
		}

		main.findViewById(R.id.notice_btnLeftMenu).performClick();
		settle();
		// The switch entry finishes the main screen and starts the login screen.
		main.findViewById(R.id.leftmenu_btnSwitch).performClick();
		assertTrue(main.isFinishing());
		next(main, Activity_Login.class);
	}

	@Test
	public void backLeavesOnlyWhenPressedTwiceWithTheMenuClosed() {
		Activity_Main main = openMain();
		main.findViewById(R.id.notice_btnLeftMenu).performClick();
		settle();
		// With the menu open, back raises no toast and the menu is still showing afterwards.
		main.onBackPressed();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertTrue(Activity_Main.slidingMenu.isMenuShowing());
		main.findViewById(R.id.leftmenu_btnNotice).performClick();
		settle();
		// With the menu closed, the first back only toasts a prompt to press again to leave; the
		// second back finishes the activity.
		main.onBackPressed();
		assertEquals("再按一下退出预约系统", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Reads a laid-out child, so it only works for rows that are on screen.
	 */
	static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void noticeListOpensTheNoticeDetail() {
		Activity_Main main = openMain();
		settle();
		ListView list = (ListView) main.findViewById(R.id.notice_lsvNotice);
		// Three notices are laid out. Row 0's read-state icon is visible and row 1's is GONE.
		assertEquals(3, list.getChildCount());
		assertEquals("关于11月份的实验要求 11月20日", rowText(list, 0, R.id.itemnotice_txtTitle) + " "
				+ rowText(list, 0, R.id.itemnotice_txtDate));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.itemnotice_imgIsReaded).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.itemnotice_imgIsReaded).getVisibility());

		// Clicking row 1 opens the notice detail with that notice's title, its date and publisher
		// with their prefixes, its type and its text.
		shadowOf(list).performItemClick(1);
		Activity_Notice detail = next(main, Activity_Notice.class);
		assertEquals("部分实验室暂停使用通知", LoginTest.text(detail, R.id.notice_txtTitle));
		assertEquals("发布日期：11月11日", LoginTest.text(detail, R.id.notice_txtDate));
		assertEquals("发布人：张三", LoginTest.text(detail, R.id.notice_txtPublisher));
		assertEquals("课程公告", LoginTest.text(detail, R.id.notice_txtType));
		assertEquals("由于设备维护，部分实验室将暂停使用，开放时间另行通知。", LoginTest.text(detail, R.id.notice_txtText));
		// The detail's back button finishes that activity.
		detail.findViewById(R.id.notice_btnBack).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void appointmentsAndBookingsOpenTheirDetails() {
		Activity_Main main = openMain();
		main.findViewById(R.id.notice_btnLeftMenu).performClick();
		settle();
		main.findViewById(R.id.leftmenu_btnExAppint).performClick();
		settle();
		ListView appointments = (ListView) main.findViewById(R.id.appointment_lsvAppoints);
		assertEquals(3, appointments.getChildCount());
		// Three appointments are laid out, and the third opens the appointment detail.
		shadowOf(appointments).performItemClick(2);
		Activity_Appointment appointment = next(main, Activity_Appointment.class);
		appointment.findViewById(R.id.appointment_btnBack).performClick();
		assertTrue(appointment.isFinishing());

		main.findViewById(R.id.appointment_btnLeftMenu).performClick();
		settle();
		main.findViewById(R.id.leftmenu_btnAppBook).performClick();
		settle();
		ListView books = (ListView) main.findViewById(R.id.appbook_lsvBooks);
		// Here the adapter's count is checked rather than the number of laid-out children.
		assertEquals(3, books.getAdapter().getCount());
		// Row 0's name, type, teachers, room and status text, joined with spaces.
		assertEquals("双踪示波器的使用 必做 张三，李四 303室 20/23",
				rowText(books, 0, R.id.itembook_txtName) + " " + rowText(books, 0, R.id.itembook_txtType) + " "
						+ rowText(books, 0, R.id.itembook_txtTeacher) + " " + rowText(books, 0, R.id.itembook_txtPlace)
						+ " " + rowText(books, 0, R.id.itembook_txtStatus));
		shadowOf(books).performItemClick(0);
		Activity_AppBook book = next(main, Activity_AppBook.class);
		book.findViewById(R.id.appbook_btnBack).performClick();
		assertTrue(book.isFinishing());
	}
}
