/*
 * Drives the postgraduate scholarship screens under Robolectric. applyForm opens the notice from
 * the hub, presses its submit button and follows into the apply form, and keeps the notice in a
 * field so a test can read its text and hand the form's result back to it. The first test fills
 * and submits the form, then reopens the notice to reach the records list and one record's
 * approval steps. The second test checks a refusal by the form for an empty field and a server
 * alert for a student who has already applied this year.
 */
package cn.edu.dalviren.swms.jzdgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.swms.jzdgz.graduate.SC_Graduate_Activity;
import cn.edu.dalviren.swms.jzdgz.graduate.apply.SC_Graduate_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.graduate.record.SC_Graduate_Record_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Postgraduate scholarship: the notice, the apply form, the records and their approval process. */
public class GraduateScholarshipTest extends ScholarshipTestBase {

	/**
	 * Reassigned by every applyForm call; the first test reassigns it again when it reopens the
	 * notice for the records screen.
	 */
	private SC_Graduate_Activity notice;

	private SC_Graduate_Apply_Activity applyForm() {
		notice = open(R.id.swms_menu_3_yjsptjxjsq, SC_Graduate_Activity.class);
		notice.findViewById(R.id.swms_jzdgz_submit).performClick();
		// follow waits through settle, so the form's loading requests have been answered before
		// any row is read.
		return follow(notice, SC_Graduate_Apply_Activity.class);
	}

	@Test
	public void readTheNoticeApplyThenSeeTheRecordAndItsProcess() {
		SC_Graduate_Apply_Activity apply = applyForm();
		String text = ((TextView) notice.findViewById(R.id.swms_jzdgz_graduate_notice_TV)).getText().toString();
		assertTrue(text, text.startsWith("        申请对象：全日制在读研究生，每学年可申请一次。\n        导师"));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.swms_jzdgz_main).getVisibility());

		ListView form = apply.findViewById(R.id.swms_jzdgz_listview);
		// Rows 3 to 6 of the form already show values loaded for the logged-in student before
		// anything is filled.
		assertEquals("2013-2014学年 学术型硕士 王建国 3", value(form, 3) + " " + value(form, 4) + " "
				+ value(form, 5) + " " + value(form, 6));
		// Tapping rows 6 and 9 each opens a picker, and pick(1) chooses its second item and waits.
		tapRow(form, 6);
		pick(1);
		tapRow(form, 9);
		pick(1);
		apply.findViewById(R.id.swms_jzdgz_submit).performClick();
		settle();
		assertEquals("成功提交研究生普通奖学金申请", closeAlert());
		// Hands the apply screen's result code to the notice as if the form had returned to it;
		// the notice is expected to finish in response.
		shadowOf(notice).receiveResult(new Intent(notice, SC_Graduate_Apply_Activity.class),
				shadowOf(apply).getResultCode(), null);
		assertTrue(notice.isFinishing());
		// Counts every graduate application the stub holds after this submit, so changing its seed
		// data changes this number.
		assertEquals(3, routes().graduateApps.size());

		notice = open(R.id.swms_menu_3_yjsptjxjsq, SC_Graduate_Activity.class);
		notice.findViewById(R.id.swms_jzdgz_record).performClick();
		ListView recs = follow(notice, SC_Graduate_Record_Activity.class).findViewById(R.id.swms_jzdgz_listview);
		assertEquals(2, rows(recs).getCount());
		assertEquals("2.5 校外实习 待审核", text(recs, 0, R.id.swms_jzdgz_learnyear) + " "
				+ text(recs, 0, R.id.swms_jzdgz_state) + " " + text(recs, 0, R.id.swms_jzdgz_approve));
		tapRow(recs, 1);
		// Tapping a record opens a text dialog whose content lists each approval step as office
		// and person, decision and time, and a note.
		String steps = ((TextView) dialog().findViewById(R.id.fzu_dialog_textview_et_content)).getText().toString();
		assertTrue(steps, steps.contains("研究生院 郑老师\n同意 2012-09-25 16:00\n按学术型硕士标准发放"));
	}

	@Test
	public void anEmptyFieldAndAYearAlreadyAppliedAreRefused() {
		SC_Graduate_Apply_Activity apply = applyForm();
		ListView form = apply.findViewById(R.id.swms_jzdgz_listview);
		tapRow(form, 5);
		// Clearing the tutor row and submitting is refused by a toast from the form itself.
		type("");
		apply.findViewById(R.id.swms_jzdgz_submit).performClick();
		assertEquals("请填写导师", ShadowToast.getTextOfLatestToast());

		// Switches to a second student who, by the alert asserted below, has already applied this
		// year.
		logIn("031101235", "def456");
		// logIn returns at once here (the background login is done already): wait for both logins
		idleUntil(() -> SwmsLoginCtrl.getSharedLoginCtrl().isLogin() && YibanLoginCtrl.getSharedLoginCtrl().isLogin());
		apply = applyForm();
		// The refusal appears as soon as the form loads, before anything is filled, and the form
		// is finishing afterwards.
		assertEquals("您该学年已提交申请", closeAlert());
		assertTrue(apply.isFinishing());
	}
}
