/*
 * Drives the culture and technology scholarship screens: the notice list, the apply form and the
 * record list. notices() opens the list and keeps its screen, apply() follows a row's apply button
 * into the form, and submit() fills the form and returns the outcome alert. backFromForm() then
 * hands the form's result back so the notice status can be checked. The tests cover a successful
 * application and its records with approval steps, the order and emptiness checks of the four
 * cascading pickers, and a repeated award being refused.
 */
package cn.edu.dalviren.swms.jzdgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.jzdgz.culture.SC_Culture_Activity;
import cn.edu.dalviren.swms.jzdgz.culture.apply.SC_Culture_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.culture.record.SC_Culture_Record_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Culture and technology scholarship: notices, the apply form with its cascading pickers, records. */
public class CultureScholarshipTest extends ScholarshipTestBase {

	/**
	 * The notice row's text that tells whether the account has applied.
	 */
	private static final int APPROVE = R.id.swms_jzdgz_culture_notice_approve_tv;

	/**
	 * Set by notices() and used by apply() and backFromForm(), so notices() must run first in each
	 * test.
	 */
	private SC_Culture_Activity notices;

	private ListView notices() {
		notices = open(R.id.swms_menu_3_whkjjxjsq, SC_Culture_Activity.class);
		return notices.findViewById(R.id.swms_jzdgz_listview);
	}

	/** Opens the apply form of the notice in the row. */
	private ListView apply(ListView list, int row) {
		// Builds the row's view straight from the adapter, taps its apply button, then follows the
		// form the notices screen started.
		rows(list).getView(row, null, list).findViewById(R.id.swms_jzdgz_culture_notice_apply_btn).performClick();
		return follow(notices, SC_Culture_Apply_Activity.class).findViewById(R.id.swms_jzdgz_listview);
	}

	/** Picks type, name, level and grade by index, then the full name and reason, and submits. */
	private String submit(ListView form, int type, int name, int level, int grade) {
		// Rows 4 to 7 are the cascading pickers for type, name, level and grade. Row 8 shows the
		// amount derived from them, row 9 takes the full name and row 10 the reason.
		int[] picks = { type, name, level, grade };
		for (int i = 0; i < 4; i++) {
			tapRow(form, 4 + i);
			pick(picks[i]);
		}
		tapRow(form, 9);
		type("全国大学生挑战杯二等奖");
		tapRow(form, 10);
		type("作品获全国二等奖");
		((Activity) form.getContext()).findViewById(R.id.swms_jzdgz_submit).performClick();
		// Submitting sends a request, so the test settles before reading the outcome alert, whose
		// text is returned.
		settle();
		return closeAlert();
	}

	private void backFromForm(ListView form) {
		// Hands the form's result code back to the notices screen with no data, as if the form had
		// returned. The notices screen then updates the row's status, and settling lets that
		// finish.
		shadowOf(notices).receiveResult(new Intent(notices, SC_Culture_Apply_Activity.class),
				shadowOf((Activity) form.getContext()).getResultCode(), null);
		settle();
	}

	@Test
	public void applyFromANoticeThenSeeTheRecordAndItsApprovals() {
		ListView list = notices();
		assertEquals(2, rows(list).getCount());
		assertEquals("2013-2014学年", text(list, 0, R.id.swms_jzdgz_culture_notice_schoolcalendar_tv));
		assertEquals("2014-04-01 08:00\n2014-05-31 18:00", text(list, 0, R.id.swms_jzdgz_culture_notice_limitdate_tv));
		assertEquals("未申请", text(list, 0, APPROVE));

		ListView form = apply(list, 0);
		// The form opens prefilled with the name and the masked card number.
		assertEquals("张三", value(form, 1));
		assertEquals("622202******1234567", value(form, 2));
		assertEquals("成功提交文体奖学金申请", submit(form, 0, 0, 0, 1));
		backFromForm(form);
		assertEquals("已申请（如果奖项不重复，可继续申请）", text(list, 0, APPROVE));

		notices.findViewById(R.id.swms_jzdgz_record).performClick();
		SC_Culture_Record_Activity records = follow(notices, SC_Culture_Record_Activity.class);
		ListView recs = records.findViewById(R.id.swms_jzdgz_xlistview);
		// The new application appears as the single pending record of the current term.
		assertEquals(1, rows(recs).getCount());
		assertEquals("挑战杯课外学术科技作品竞赛", text(recs, 0, R.id.swms_jzdgz_namename));
		assertEquals("国家级", text(recs, 0, R.id.swms_jzdgz_levelname));
		assertEquals("2000", text(recs, 0, R.id.swms_jzdgz_gradeamount));
		assertEquals("待审核", text(recs, 0, R.id.swms_jzdgz_approve));

		records.findViewById(R.id.swms_jzdgz_schoolcalendar).performClick();
		pick(0);
		assertEquals("2012-2013学年", ((TextView) records.findViewById(R.id.swms_jzdgz_culture_schoolcalendar_tv)).getText().toString());
		assertEquals("数学建模竞赛", text(recs, 0, R.id.swms_jzdgz_namename));
		// Tapping a record opens a dialog that lists its approval steps.
		tapRow(recs, 0);
		String steps = ((TextView) dialog().findViewById(R.id.fzu_dialog_textview_et_content)).getText().toString();
		assertTrue(steps, steps.contains("数学与计算机科学学院 陈老师") && steps.contains("材料齐全") && steps.contains("学生工作处 林老师"));
	}

	@Test
	public void pickersCascadeInOrderAndEmptyPicksAreRefused() {
		// Submitting before any pick, or opening a picker out of order, is refused with a toast.
		// Cancelling the type picker leaves the type unpicked.
		ListView form = apply(notices(), 0);
		Activity screen = (Activity) form.getContext();
		screen.findViewById(R.id.swms_jzdgz_submit).performClick();
		assertEquals("请选择奖项类别", ShadowToast.getTextOfLatestToast());
		tapRow(form, 5);
		assertEquals("请按顺序选择", ShadowToast.getTextOfLatestToast());
		tapRow(form, 4);
		dialog().cancel();
		screen.findViewById(R.id.swms_jzdgz_submit).performClick();
		assertEquals("请选择奖项类别", ShadowToast.getTextOfLatestToast());

		int[] picks = { 1, 0, 1, 1 };
		for (int i = 0; i < 4; i++) {
			tapRow(form, 4 + i);
			pick(picks[i]);
		}
		// Picks 1, 0, 1, 1 give 文体类, 大学生艺术展演, 省级 and 银奖, and row 8 then shows that grade's amount,
		// 500.
		assertEquals("文体类 大学生艺术展演 省级 银奖 500", value(form, 4) + " " + value(form, 5) + " "
				+ value(form, 6) + " " + value(form, 7) + " " + value(form, 8));
		screen.findViewById(R.id.swms_jzdgz_submit).performClick();
		assertEquals("请输入奖项全称", ShadowToast.getTextOfLatestToast());

		// Picking the type again clears the name, level, grade and amount, so the joined values
		// are just 科技类 and submit asks for the name.
		tapRow(form, 4);
		pick(0);
		assertEquals("科技类", value(form, 4) + value(form, 5) + value(form, 6) + value(form, 7) + value(form, 8));
		screen.findViewById(R.id.swms_jzdgz_submit).performClick();
		assertEquals("请选择奖项名称", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSameAwardTwiceIsRefusedAnotherAwardIsStillShownApplied() {
		// The second account already holds an application on this notice, so its status shows as
		// applied from the start.
		logIn("031101235", "def456");
		ListView list = notices();
		assertEquals("已申请（如果奖项不重复，可继续申请）", text(list, 0, APPROVE));
		// Picks 1, 1, 1, 1 repeat an award the account already has, so submit is refused and the
		// stub still holds two culture applications. Changing only the grade to index 0 is
		// accepted.
		assertEquals("您已申请过该奖项，同一奖项不能重复申请", submit(apply(list, 0), 1, 1, 1, 1));
		assertEquals(2, routes().cultureApps.size());

		ListView form = apply(list, 0);
		assertEquals("成功提交文体奖学金申请", submit(form, 1, 0, 1, 0));
		backFromForm(form);
		assertEquals("已申请（如果奖项不重复，可继续申请）", text(list, 0, APPROVE));
	}
}
