/*
 * Exercises the timetable screen against fixed server courses. The first open runs the
 * academic-affairs bind and the download; later opens read the stored timetable. The week grid,
 * week picker, day pager and course-detail dialog are also checked. atWeek shifts the server's
 * term start so that today falls in a given study week, and openWeek3 combines that with a bound
 * login, the home tile and the wait for the download toast. blocks reads the grid's children as
 * course texts, pickWeek drives the week wheel dialog, and dayList finds the pager page now shown.
 */
package cn.edu.dalviren.kebiao;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.jwch.JwchTestBase;
import cn.edu.dalviren.stub.MobileUserRoutes;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timetable: download through the academic-affairs login, the week grid, weeks, days, details. */
public class TimetableTest extends JwchTestBase {

	/** Puts the stand-in's today into the study week. */
	private void atWeek(int week) {
		// Week n starts n-1 weeks before today. For example, atWeek(3) puts the term start two
		// weeks back, so today falls in week 3.
		jwch().termStart = LocalDate.now().minusWeeks(week - 1);
	}

	/** The course blocks of the week grid, "课名@教室", by day and period. */
	private static List<String> blocks(MainActivity kb) {
		// Each child of this absolute layout is one course block. The list keeps the grid's child
		// order, so expectations depend on the order the blocks were added.
		ViewGroup grid = kb.findViewById(R.id.kb_absoluteLayout);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			texts.add(text((TextView) grid.getChildAt(i)));
		}
		return texts;
	}

	private static void downloaded() {
		// The download runs asynchronously, and this toast is the sign that the courses have been
		// stored and drawn.
		idleUntil(() -> "课表下载成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 张三's timetable in week 3, downloaded. */
	private MainActivity openWeek3() {
		atWeek(3);
		logInBound();
		MainActivity kb = fromHome(R.id.fzu_menu_kb, MainActivity.class);
		downloaded();
		return kb;
	}

	private static void pickWeek(MainActivity kb, int week) {
		kb.findViewById(R.id.kb_week_bt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(StringPickerDialog.class, d.getClass());
		((WheelView) d.findViewById(R.id.fzu_dialog_stringpicker_container)).setCurrentItem(week - 1);
		d.findViewById(R.id.fzu_dialog_stringpicker_yes).performClick();
	}

	private static void animate() {
		// Advances the main looper's clock by 1.2 seconds so that view-switch and page animations
		// run to their end.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	/** The day list on the pager's current page. */
	private static ListView dayList(MainActivity kb) {
		ViewPager pager = kb.findViewById(R.id.vPager);
		// Idling first lets the pager lay out its pages so that their left edges are set.
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages sit side by side at multiples of the pager width, so the shown page is the one
			// whose left edge equals the current item times the width. With item 2 and width w,
			// that edge is at 2w.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return page.findViewById(R.id.kb_listView);
			}
		}
		throw new AssertionError("no page shown");
	}

	@SuppressWarnings("unchecked")
	private static String row(ListView list, int position, String key) {
		// Day-list items are maps keyed by column names such as jie for the periods and kcmc for
		// the course name.
		return ((Map<String, String>) list.getAdapter().getItem(position)).get(key);
	}

	@Test
	public void firstOpenBindsAndDownloadsLaterOpensReadTheDatabase() {
		atWeek(3);
		logIn("031101235", "def456");
		MainActivity kb = fromHome(R.id.fzu_menu_kb, MainActivity.class);
		// The second account is unbound, so the tile first raises the bind dialog and the download
		// waits for it.
		bind("031101235", "jw5678");
		downloaded();
		assertEquals("jw5678", server.module(MobileUserRoutes.class).bindingsOf("031101235").get("jwchPassword"));
		assertEquals(List.of("电路分析@物理楼105"), blocks(kb));
		assertEquals("第3周", text(kb.findViewById(R.id.kb_week_bt)));
		assertTrue(text(kb.findViewById(R.id.kb_study_week_tv)).startsWith("现在是:2026-2027学年第一学期 第3周 星期"));

		// Removing a course on the server after the download has no effect on the next open. It
		// still shows the course, which shows it reads the stored timetable instead of downloading
		// again.
		jwch().courses.get("031101235").remove(0);
		MainActivity again = fromHome(R.id.fzu_menu_kb, MainActivity.class);
		assertEquals(List.of("电路分析@物理楼105"), blocks(again));
		assertEquals("第3周", text(again.findViewById(R.id.kb_week_bt)));
	}

	@Test
	public void reloadShowsTheChangedCourseList() {
		MainActivity kb = openWeek3();
		assertEquals(List.of("高等数学A@东3-105", "数据结构@东1-302", "高等数学A@西1-201"), blocks(kb));
		// The added course runs in weeks 1 to 8 on day 4, periods 7 to 8. In week 3 it becomes a
		// fourth block, but only after reload fetches it.
		jwch().courses.get("031101234").add(JsonParser.parseString("{kind:专业选修,name:软件工程,code:1302010,credit:'2.0',"
				+ "type:选修,testType:考查,teacher:赵强,testDate:'',times:[{weeks:'1-8',day:4,periods:'7-8',room:东2-201}]}"));
		kb.findViewById(R.id.kb_reload_bt).performClick();
		assertEquals("正在更新课程表...", ShadowToast.getTextOfLatestToast());
		downloaded();
		assertEquals(List.of("高等数学A@东3-105", "数据结构@东1-302", "高等数学A@西1-201", "软件工程@东2-201"), blocks(kb));
	}

	@Test
	public void pickedWeekShowsItsCoursesOnly() {
		MainActivity kb = openWeek3();
		// Picking a week redraws the grid with that week's courses. The label follows the pick,
		// and week 19 matches no course, so the grid ends up empty.
		pickWeek(kb, 4);
		assertEquals("第4周", text(kb.findViewById(R.id.kb_week_bt)));
		assertEquals(List.of("高等数学A@东3-105", "数据结构@东1-302", "音乐欣赏@文科楼201"), blocks(kb));
		pickWeek(kb, 1);
		assertEquals(List.of("高等数学A@东3-105", "高等数学A@西1-201"), blocks(kb));
		pickWeek(kb, 17);
		assertEquals(List.of("数据结构@东1-302"), blocks(kb));
		pickWeek(kb, 19);
		assertEquals(List.of(), blocks(kb));
	}

	@Test
	public void flipBetweenWeekAndDaysTabsAndSwipe() {
		MainActivity kb = openWeek3();
		View week = kb.findViewById(R.id.kb_view1), days = kb.findViewById(R.id.kb_view2);
		TextView switchBt = kb.findViewById(R.id.kb_switchBt);
		// The days view shows when the screen opens. Each tap of the switch button flips the view,
		// and its label then names the view it would switch to.
		assertEquals(View.VISIBLE, days.getVisibility());
		switchBt.performClick();
		assertEquals("单日", text(switchBt));
		animate();
		assertEquals(View.VISIBLE, week.getVisibility());
		assertEquals(View.INVISIBLE, days.getVisibility());
		switchBt.performClick();
		assertEquals("整周", text(switchBt));
		animate();
		assertEquals(View.INVISIBLE, week.getVisibility());
		assertEquals(View.VISIBLE, days.getVisibility());

		ViewPager pager = kb.findViewById(R.id.vPager);
		TextView wednesday = kb.findViewById(R.id.text3);
		// Tapping the third day header moves the pager to index 2 and turns that header white.
		wednesday.performClick();
		animate();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.WHITE, wednesday.getCurrentTextColor());
		assertEquals("03-04", row(dayList(kb), 3, "jie"));
		assertEquals("高等数学A", row(dayList(kb), 3, "kcmc"));

		// A drag from right to left runs from 80% to 20% of the width in 12% steps, 10 ms apart.
		// It is far and fast enough for the pager to move forward one page, from index 2 to 3,
		// which moves the white highlight to the fourth header.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.12f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
		animate();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(Color.WHITE, ((TextView) kb.findViewById(R.id.text4)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, wednesday.getCurrentTextColor());
	}

	@Test
	public void courseDetailFromBlockAndFromDayRow() {
		MainActivity kb = openWeek3();
		((ViewGroup) kb.findViewById(R.id.kb_absoluteLayout)).getChildAt(0).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("课程名称：高等数学A", text(d.findViewById(R.id.kb_detail_kcmc)));
		assertEquals("任课教师：王建国", text(d.findViewById(R.id.kb_detail_krls)));
		assertEquals("上课地点：东3-105", text(d.findViewById(R.id.kb_detail_room)));
		assertEquals("专业类别：专业必修", text(d.findViewById(R.id.kb_detail_kind)));
		assertEquals("选修类型：必修", text(d.findViewById(R.id.kb_detail_type)));
		assertEquals("课程学分：5.0", text(d.findViewById(R.id.kb_detail_mark)));
		assertEquals("考试类别：考试", text(d.findViewById(R.id.kb_detail_testType)));
		assertEquals("2027年01月08日", text(d.findViewById(R.id.kb_detail_testDate)));
		d.dismiss();

		kb.findViewById(R.id.text2).performClick();
		ListView tuesday = dayList(kb);
		assertEquals("05-06", row(tuesday, 5, "jie"));
		// Row 5 holds a course and opens its detail, where an empty test date reads as 未入录. Row 1
		// holds none, so the latest dialog stays the dismissed one.
		tuesday.performItemClick(null, 5, 5);
		d = ShadowDialog.getLatestDialog();
		assertEquals("课程名称：数据结构", text(d.findViewById(R.id.kb_detail_kcmc)));
		assertEquals("未入录", text(d.findViewById(R.id.kb_detail_testDate)));
		d.dismiss();
		tuesday.performItemClick(null, 1, 1);
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void studyWeekCountsOnAcrossTheYear() {
		MainActivity kb = openWeek3();
		kb.finish();
		// The stored date is 364 days, that is 52 weeks, back, so with week 1 stored then, today
		// counts as week 53. That brings the update toast, while the week button shows 第22周.
		String yearAgo = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() - 364L * 24 * 3600 * 1000));
		// The userinfo preferences hold the date the stored week was counted on and that week.
		// commit writes them synchronously, before the next open reads them.
		kb.getSharedPreferences("userinfo", 0).edit().putString("date", yearAgo).putInt("week", 1).commit();
		MainActivity later = fromHome(R.id.fzu_menu_kb, MainActivity.class);
		assertEquals("已经第53周了，请于新学期初更新课表！", ShadowToast.getTextOfLatestToast());
		assertEquals("第22周", text(later.findViewById(R.id.kb_week_bt)));
		assertTrue(text(later.findViewById(R.id.kb_study_week_tv)).contains(" 第53周 星期"));
	}
}
