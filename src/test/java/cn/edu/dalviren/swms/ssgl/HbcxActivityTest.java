/*
 * Tests the report query screen, which lists a day's daily reports ten at a time and narrows them
 * by a comma-separated list of numbers, by a name, or by a date set on wheel pickers. summary
 * flattens rows into name, state and note, so one string compares a whole result. The date step
 * first clears the number and name filters by typing empty values, so only the date applies.
 */
package cn.edu.dalviren.swms.ssgl;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.ssgl.hbcx.HbcxActivity;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 汇报查询: the daily reports of a day, filtered by numbers and names, in pages of ten. */
public class HbcxActivityTest extends SwmsHubTestBase {

	private HbcxActivity screen;
	private ListView list;

	private void openScreen() {
		screen = open(4, R.id.swms_menu_5_hbcx, HbcxActivity.class);
		list = screen.findViewById(R.id.swms_ssgl_hbcx_listview);
		settle();
	}

	/**
	 * Joins each row's Name, State and Note with no separator and puts a space between rows, so
	 * 王五晚归社团活动 reads as name 王五, state 晚归 and note 社团活动.
	 */
	private static String summary(List<Map<String, Object>> rows) {
		StringBuilder s = new StringBuilder();
		for (Map<String, Object> r : rows) {
			s.append(r.get("Name")).append(r.get("State")).append(r.get("Note")).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void reportsOfTheDayAreFilteredByNumberNameAndDate() {
		openScreen();
		// Today's reports fill a first page of ten, starting with the default student's own
		// report.
		assertEquals(10, rows(list).size());
		Map<String, Object> first = rows(list).get(0);
		assertEquals(LocalDate.now().toString(), first.get("ReportDateTime"));
		assertEquals("数学与计算机科学学院 计算机科学与技术 计算机1班 031101234 张三 到位 12号楼305室",
				first.get("CollegeName") + " " + first.get("ProfessionName") + " " + first.get("ClassName") + " "
						+ first.get("Number") + " " + first.get("Name") + " " + first.get("State") + " " + first.get("DormInfo"));

		screen.findViewById(R.id.swms_ssgl_hbcx_number_bt).performClick();
		type("031101236,031101252");
		settle();
		// Only the two listed numbers with reports on this day come back, in list order.
		assertEquals("王五晚归社团活动 黄丽请假病假", summary(rows(list)));
		screen.findViewById(R.id.swms_ssgl_hbcx_name_bt).performClick();
		type("黄丽");
		settle();
		assertEquals("黄丽请假病假", summary(rows(list)));
		screen.findViewById(R.id.swms_ssgl_hbcx_name_bt).performClick();
		type("黄 丽");
		// A name containing a space is refused by a toast.
		assertEquals("姓名格式有误", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.swms_ssgl_hbcx_number_bt).performClick();
		type("");
		screen.findViewById(R.id.swms_ssgl_hbcx_name_bt).performClick();
		type("");
		screen.findViewById(R.id.swms_ssgl_hbcx_date_bt).performClick();
		LocalDate day = LocalDate.now().minusDays(1);
		// Year index = year − (current year − 50), so the current year is index 50; the month and
		// day wheels are zero-based.
		turn(R.id.fzu_dialog_datepicker_year, day.getYear() - (LocalDate.now().getYear() - 50));
		turn(R.id.fzu_dialog_datepicker_month, day.getMonthValue() - 1);
		turn(R.id.fzu_dialog_datepicker_day, day.getDayOfMonth() - 1);
		click(R.id.fzu_dialog_datepicker_yes);
		settle();
		// Yesterday has two reports, one of them with the note 未归 as well as the state.
		assertEquals("许强到位 马丹未归回家未归", summary(rows(list)));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLast() {
		openScreen();
		assertEquals(10, rows(list).size());
		assertEquals(View.VISIBLE, footer(list).getContent().getVisibility());
		footer(list).getContent().performClick();
		settle();
		// The second page adds the last two reports, giving twelve, and the footer hides since no
		// page is left.
		assertEquals(12, rows(list).size());
		assertEquals("031101254", rows(list).get(11).get("Number"));
		assertEquals(View.GONE, footer(list).getContent().getVisibility());
	}
}
