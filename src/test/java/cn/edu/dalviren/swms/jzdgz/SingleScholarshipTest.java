/*
 * Tests the single-item scholarship: a paged notice list for each school term, an apply form
 * reached from a notice row's own apply button, and a records screen with an approval dialog.
 * notices() opens the list and keeps the activity in a field, so later steps can follow from it,
 * hand the apply form's result to it and press its records button. Tapping the row's button rather
 * than the list item is what routes a tap to the apply check.
 */
package cn.edu.dalviren.swms.jzdgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.jzdgz.single.SC_Single_Activity;
import cn.edu.dalviren.swms.jzdgz.single.apply.SC_Single_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.single.record.SC_Single_Record_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Single-item scholarship: notices by term, the apply form, the records and their approvals. */
public class SingleScholarshipTest extends ScholarshipTestBase {

	/**
	 * Id of the row view that tells whether the student has applied to that notice.
	 */
	private static final int APPROVE = R.id.swms_jzdgz_single_notice_approve_tv;

	private SC_Single_Activity notices;

	private ListView notices() {
		notices = open(R.id.swms_menu_3_dkjxjsq, SC_Single_Activity.class);
		return notices.findViewById(R.id.swms_jzdgz_xlistview);
	}

	/**
	 * Builds the row's view through the adapter and clicks the apply button inside it, so the
	 * button's own listener runs instead of a list item click.
	 */
	private void tapApply(ListView list, int row) {
		rows(list).getView(row, null, list).findViewById(R.id.swms_jzdgz_single_notice_apply_btn).performClick();
	}

	@Test
	public void applyWithALevelAndTimesThenSeeTheRecordAndItsApprovals() {
		ListView list = notices();
		assertEquals(5, rows(list).getCount());
		// Five notices on the first page and one more after the footer load.
		loadMore(list);
		assertEquals(6, rows(list).getCount());
		assertEquals("学科竞赛类 2013-2014学年3月份 A:1000.0;B:500.0; 是 未申请",
				text(list, 0, R.id.swms_jzdgz_single_notice_type_tv) + " "
						+ text(list, 0, R.id.swms_jzdgz_single_notice_schoolcalendar_tv) + " "
						+ text(list, 0, R.id.swms_jzdgz_single_notice_money_tv) + " "
						+ text(list, 0, R.id.swms_jzdgz_single_notice_ismulti_tv) + " " + text(list, 0, APPROVE));

		tapApply(list, 0);
		SC_Single_Apply_Activity apply = follow(notices, SC_Single_Apply_Activity.class);
		ListView form = apply.findViewById(R.id.swms_jzdgz_listview);
		// The form opens with the bank, the award name, level A and A's amount of 1000.0 from the
		// notice.
		assertEquals("中国工商银行 学科竞赛奖 A 1000.0", value(form, 0) + " " + value(form, 3) + " "
				+ value(form, 4) + " " + value(form, 6));
		tapRow(form, 4);
		pick(1);
		tapRow(form, 5);
		type("2");
		// After choosing level B and typing 2 times, the amount reads 1000.0, matching B's 500.0
		// times 2.
		assertEquals("B 2 1000.0", value(form, 4) + " " + value(form, 5) + " " + value(form, 6));
		tapRow(form, 7);
		type("获全国大学生数学竞赛二等奖两项");
		apply.findViewById(R.id.swms_jzdgz_submit).performClick();
		settle();
		assertEquals("成功提交单项奖学金申请", closeAlert());
		shadowOf(notices).receiveResult(new Intent(notices, SC_Single_Apply_Activity.class),
				shadowOf(apply).getResultCode(), null);
		// Waits out any request the notice screen starts on the delivered result before row 0 is
		// read again.
		settle();
		assertEquals("已申请", text(list, 0, APPROVE));

		notices.findViewById(R.id.swms_jzdgz_record).performClick();
		ListView recs = follow(notices, SC_Single_Record_Activity.class).findViewById(R.id.swms_jzdgz_listview);
		// Three records, with the new one first as level B, twice, 1000.0, pending.
		assertEquals(3, rows(recs).getCount());
		assertEquals("学科竞赛奖 B 2 1000.0 待审核", text(recs, 0, R.id.swms_jzdgz_namename) + " "
				+ text(recs, 0, R.id.swms_jzdgz_levelname) + " " + text(recs, 0, R.id.swms_jzdgz_times) + " "
				+ text(recs, 0, R.id.swms_jzdgz_amount) + " " + text(recs, 0, R.id.swms_jzdgz_approve));
		tapRow(recs, 0);
		String steps = ((TextView) dialog().findViewById(R.id.fzu_dialog_textview_et_content)).getText().toString();
		// A record still pending shows its college with an empty reviewer and then 待审核.
		assertEquals("数学与计算机科学学院 \n待审核", steps);
	}

	@Test
	public void anAppliedNoticeRefusesAnotherApplicationAndTermsSwitch() {
		ListView list = notices();
		// Row 1 of the seeded notices is already applied for, so its apply button raises a toast
		// and starts no activity.
		assertEquals("已申请", text(list, 1, APPROVE));
		tapApply(list, 1);
		assertEquals("已经申请过了就不能再申请", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(notices).getNextStartedActivity());

		notices.findViewById(R.id.swms_jzdgz_schoolcalendar).performClick();
		// Choosing item 0 of the term picker switches to the earlier school year, which holds one
		// notice that is also applied for.
		pick(0);
		assertEquals("2012-2013学年", ((TextView) notices.findViewById(R.id.swms_jzdgz_single_schoolcalendar_tv)).getText().toString());
		assertEquals(1, rows(list).getCount());
		assertTrue(text(list, 0, APPROVE).equals("已申请"));
	}
}
