/*
 * Covers the daily report flow for a dorm leader: the apply form's six filter rows, whose pickers
 * cascade from college down to class, the name list it opens, where each student is marked and
 * submitted, and the report query that shows what was saved. openForm keeps the form and its row
 * list in fields for the tests. A third test logs in as a student who is not a report leader and
 * is turned away.
 */
package cn.edu.dalviren.swms.ssgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.ssgl.hbcx.HbcxActivity;
import cn.edu.dalviren.swms.ssgl.rchb.apply.DailyReportApplyActivity;
import cn.edu.dalviren.swms.ssgl.rchb.apply.DailyReportNameListActivity;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** 日常汇报: the dorm leader's form with cascading pickers, the name list, and the submitted report. */
public class DailyReportTest extends SwmsHubTestBase {

	private DailyReportApplyActivity form;
	/**
	 * The form's filter rows: college, major, grade, class, a row that becomes 女 after pick(2),
	 * and the report date.
	 */
	private ListView rows;

	private void openForm() {
		form = open(4, R.id.swms_menu_5_rchb, DailyReportApplyActivity.class);
		rows = form.findViewById(R.id.rchb_apply_listview1);
		settle();
	}

	private static String row(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void studentsStatesAreReportedAndThenInTheQuery() {
		openForm();
		// Defaults follow the logged-in leader's own college, major, grade and class, with 全部 in
		// row 4 and today as the date.
		assertEquals("数学与计算机科学学院|计算机科学与技术|2011|计算机1班|全部|" + LocalDate.now(), shown(rows));
		form.findViewById(R.id.rchb_ok_btn).performClick();
		DailyReportNameListActivity names = next(form, DailyReportNameListActivity.class);
		ListView list = names.findViewById(R.id.swms_rchb_listview);
		settle();
		// Twelve students match the default filters.
		assertEquals(12, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("031101234 张三 男 计算机1班 12号楼305室", row(first, R.id.rchb_listitem_xh_tv) + " " + row(first, R.id.rchb_listitem_xm_tv)
				+ " " + row(first, R.id.rchb_listitem_xb_tv) + " " + row(first, R.id.rchb_listitem_bj_tv) + " " + row(first, R.id.rchb_listitem_zsxx_tv));

		names.findViewById(R.id.swms_rchb_name).performClick();
		type("赵六");
		// Searching by name narrows the list so row 0 is the match; its 未归 button then asks for a
		// reason through the input dialog.
		assertEquals("赵六", shown(list, 0, R.id.rchb_listitem_xm_tv));
		list.getChildAt(0).findViewById(R.id.rchb_listitem_weigui_rg).performClick();
		type("回家");
		names.findViewById(R.id.swms_rchb_num).performClick();
		type("031101236");
		// Searching by number replaces the name search, so row 0 is now the student with that
		// number.
		assertEquals("王五", shown(list, 0, R.id.rchb_listitem_xm_tv));
		list.getChildAt(0).findViewById(R.id.rchb_listitem_daowei_rg).performClick();

		names.findViewById(R.id.swms_rchb_submit).performClick();
		closeAlert("提交成功");
		assertTrue(names.isFinishing());

		// Querying three numbers returns the two students just marked plus 黄丽, who is not marked
		// in this test and whose leave is already in the stub.
		HbcxActivity query = reopen(R.id.swms_menu_5_hbcx, HbcxActivity.class);
		query.findViewById(R.id.swms_ssgl_hbcx_number_bt).performClick();
		type("031101236,031101237,031101252");
		settle();
		StringBuilder got = new StringBuilder();
		for (Map<String, Object> r : rows(query.findViewById(R.id.swms_ssgl_hbcx_listview))) {
			got.append(r.get("Name")).append(r.get("State")).append(r.get("Note")).append(' ');
		}
		assertEquals("王五到位 赵六未归回家 黄丽请假病假", got.toString().trim());
	}

	@Test
	public void pickersCascadeFromCollegeDownToClass() {
		openForm();
		tapRow(rows, 0);
		pick(1);
		settle();
		// Changing the college resets major, grade and class to the first entries of that college.
		assertEquals("物理与信息工程学院|电子信息工程|2011|电子1班|全部|" + LocalDate.now(), shown(rows));
		tapRow(rows, 0);
		pick(0);
		settle();
		assertEquals("数学与计算机科学学院|计算机科学与技术|2011|计算机1班|全部|" + LocalDate.now(), shown(rows));
		tapRow(rows, 1);
		pick(1);
		settle();
		assertEquals("数学与计算机科学学院|软件工程|2011|软件1班|全部|" + LocalDate.now(), shown(rows));
		tapRow(rows, 2);
		pick(1);
		settle();
		// Changing the grade resets the class to 全部 instead of to a first class.
		assertEquals("数学与计算机科学学院|软件工程|2012|全部|全部|" + LocalDate.now(), shown(rows));
		tapRow(rows, 4);
		pick(2);
		// the report date: today back to three days before
		for (int back : new int[] { 4, 3 }) {
			// The wheels are set by index: the year wheel starts 50 years before the current year,
			// so a day in the current year is index 50, and the month and day wheels start at
			// zero. Four days back is refused by a toast and leaves the date as it was; three days
			// back is accepted.
			tapRow(rows, 5);
			LocalDate day = LocalDate.now().minusDays(back);
			turn(R.id.fzu_dialog_datepicker_year, day.getYear() - (LocalDate.now().getYear() - 50));
			turn(R.id.fzu_dialog_datepicker_month, day.getMonthValue() - 1);
			turn(R.id.fzu_dialog_datepicker_day, day.getDayOfMonth() - 1);
			click(R.id.fzu_dialog_datepicker_yes);
		}
		assertEquals("选择日期有误(只能上报四天内的学生)", ShadowToast.getTextOfLatestToast());
		assertEquals("数学与计算机科学学院|软件工程|2012|全部|女|" + LocalDate.now().minusDays(3), shown(rows));

		form.findViewById(R.id.rchb_ok_btn).performClick();
		Intent intent = shadowOf(form).getNextStartedActivity();
		// The filters travel as extras: hbrq the date, zyId the major's id, njName the grade, an
		// empty bj for 全部 in the class row, and xb 2 for 女.
		assertEquals(LocalDate.now().minusDays(3) + " p0102 2012  2", intent.getStringExtra("hbrq") + " " + intent.getStringExtra("zyId")
				+ " " + intent.getStringExtra("njName") + " " + intent.getStringExtra("bj") + " " + intent.getStringExtra("xb"));
	}

	@Test
	public void onlyADormLeaderGetsTheForm() {
		// This student is not a report leader, so the form shows an alert and finishes.
		form = open("031101235", "def456", 4, R.id.swms_menu_5_rchb, DailyReportApplyActivity.class);
		closeAlert("您不是日常汇报人，不能使用日常汇报");
		assertTrue(form.isFinishing());
	}
}
