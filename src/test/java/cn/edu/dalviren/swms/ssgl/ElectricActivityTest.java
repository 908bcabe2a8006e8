/*
 * Checks the dorm electricity screen. It lists the logged-in student's room usage one day per row,
 * newest first; ten rows arrive first, a footer tap brings the remaining two, and then the footer
 * hides. A student without usage data gets an alert and the screen finishes.
 */
package cn.edu.dalviren.swms.ssgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.ssgl.ssbx.ElectricActivity;

import java.util.Map;

import org.junit.Test;

/** 宿舍电费: the daily electricity use of the student's dorm room, ten days a page. */
public class ElectricActivityTest extends SwmsHubTestBase {

	@Test
	public void theRoomsUsageIsListedNewestFirst() {
		ElectricActivity screen = open(4, R.id.swms_menu_5_ssdf, ElectricActivity.class);
		ListView list = screen.findViewById(R.id.xlistview);
		// Waits until the first page of ten rows has arrived.
		idleUntil(() -> rows(list).size() == 10);
		Map<String, Object> first = rows(list).get(0);
		// The balance after a day is the balance before minus that day's use: 108.4 − 3.7 = 104.7.
		assertEquals("12号 305 2014-03-12 3.7 108.4 104.7", first.get("flat") + " " + first.get("room") + " " + first.get("date")
				+ " " + first.get("dayUsed") + " " + first.get("leftBefore") + " " + first.get("leftAfter"));
		footer(list).getContent().performClick();
		idleUntil(() -> rows(list).size() == 12);
		// The last row is the oldest day: 150.0 − 3.5 = 146.5.
		assertEquals("2014-03-01 3.5 150.0 146.5", rows(list).get(11).get("date") + " " + rows(list).get(11).get("dayUsed")
				+ " " + rows(list).get(11).get("leftBefore") + " " + rows(list).get(11).get("leftAfter"));
		assertEquals(View.GONE, footer(list).getContent().getVisibility());
	}

	@Test
	public void aRoomWithoutUsageDataIsToldAndClosed() {
		ElectricActivity screen = open("031101235", "def456", 4, R.id.swms_menu_5_ssdf, ElectricActivity.class);
		closeAlert("没有您宿舍的用电量数据");
		assertTrue(screen.isFinishing());
	}
}
