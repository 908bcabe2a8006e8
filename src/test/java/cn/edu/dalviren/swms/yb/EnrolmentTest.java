/*
 * Drives the insurance enrolment screens from the hub's fourth page through YbTestBase.open and
 * checks each student's state in InsuranceRoutes. The overview shows the current setting and
 * starts the form only once the deduction agreement box is ticked. The form pre-fills the
 * student's data, takes edits through the shared pick and type helpers and stores a new enrolment.
 * After that, the overview refuses a second application and the records list grows by one.
 * Separate tests cover the record rows and the refusals when no setting is open or the student
 * needs no insurance.
 */
package cn.edu.dalviren.swms.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.stub.InsuranceRoutes;
import cn.edu.dalviren.swms.yb.cb.apply.YBCbActivity;
import cn.edu.dalviren.swms.yb.cb.apply.YBCbApplyActivity;
import cn.edu.dalviren.swms.yb.cb.record.YBCbRecordActivity;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Insurance enrolment from the hub: the overview, the form and the records. */
public class EnrolmentTest extends YbTestBase {

	/**
	 * Reads a TextView of the given activity. Every id passed in must be a TextView, or the cast
	 * fails.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void overviewShowsTheSettingAndNeedsTheAgreement() {
		YBCbActivity overview = open("031101234", "abc123", R.id.swms_menu_4_cbsq, YBCbActivity.class);
		assertEquals(View.VISIBLE, overview.findViewById(R.id.swms_yb_main).getVisibility());
		assertEquals("2015年度大学生基本医疗保险", text(overview, R.id.tv_bxmc));
		assertEquals("2014-2015学年", text(overview, R.id.tv_xn));
		assertEquals("2014-09-01", text(overview, R.id.tv_sqkssj));
		assertEquals("2014-12-31", text(overview, R.id.tv_sqjzsj));
		assertEquals("622202******1234567", text(overview, R.id.tv_yhzh));
		Button submit = (Button) overview.findViewById(R.id.swms_yb_submit);
		assertEquals("新参保", submit.getText().toString());

		// Without the ticked box, the click only shows a toast and no activity is started.
		submit.performClick();
		assertEquals("请同意授权委托扣款", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(overview).peekNextStartedActivity());
		((CheckBox) overview.findViewById(R.id.cb_tysqwtkk)).setChecked(true);
		submit.performClick();
		// The form is started for a result, which lets it report RESULT_OK back to the overview.
		assertEquals(YBCbApplyActivity.class.getName(),
				shadowOf(overview).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void formIsEditedAndSubmittedThenTheOverviewSaysApplied() {
		YBCbActivity overview = open("031101235", "def456", R.id.swms_menu_4_cbsq, YBCbActivity.class);
		// Student 031101235 already holds an enrolment, so the button offers renewal instead of a
		// new enrolment.
		assertEquals("续保", ((Button) overview.findViewById(R.id.swms_yb_submit)).getText().toString());
		((CheckBox) overview.findViewById(R.id.cb_tysqwtkk)).setChecked(true);
		overview.findViewById(R.id.swms_yb_submit).performClick();
		YBCbApplyActivity form = next(overview, YBCbApplyActivity.class);
		idleUntil(() -> !loading());
		ListView basic = (ListView) form.findViewById(R.id.swms_yb_listview0);
		ListView fee = (ListView) form.findViewById(R.id.swms_yb_listview1);
		ListView option = (ListView) form.findViewById(R.id.swms_yb_listview2);
		// Rows 3 and 4 are skipped, so this line joins only the nine rows whose seeded values are
		// known.
		assertEquals("李四 031101235 物理与信息工程学院 本科 2011-09-01 2015-07-01 1992-11-03 女 蒙古族",
				value(basic, 0) + " " + value(basic, 1) + " " + value(basic, 2) + " " + value(basic, 5) + " "
						+ value(basic, 6) + " " + value(basic, 7) + " " + value(basic, 8) + " " + value(basic, 9)
						+ " " + value(basic, 10));
		assertEquals("续保 0.0 622202******7654321 是", value(fee, 0) + " " + value(fee, 1) + " " + value(fee, 3)
				+ " " + value(option, 0));

		// Row 7 opens a date picker. Confirming it chooses today, and that is why the stored
		// OutTime equals LocalDate.now().
		pick(basic, 7, 0);
		type(basic, 11, "福建省厦门市思明区1号");
		type(basic, 12, "361000");
		type(basic, 13, "059212345678");
		type(fee, 4, "13511112222");
		pick(option, 1, 1);
		assertEquals("是", value(option, 1));
		form.findViewById(R.id.swms_yb_submit).performClick();
		closeAlert("成功提交医保申请");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());

		// Index 1 is the new enrolment, after the one the student already had.
		JsonObject stored = state("031101235").getAsJsonArray("enrolments").get(1).getAsJsonObject();
		assertEquals(LocalDate.now().toString(), stored.get("OutTime").getAsString());
		// The address rows and the phone typed into fee row 4 reach the stored JSON, the latter as
		// Student.Telephone, beside the stored flags 1 and 0 and the student Id.
		assertEquals("福建省厦门市思明区1号|361000|059212345678|13511112222|1|0|20110002",
				stored.get("FamilyAddress").getAsString() + "|" + stored.get("PostCode").getAsString() + "|"
						+ stored.get("FamilyCall").getAsString() + "|"
						+ stored.getAsJsonObject("Student").get("Telephone").getAsString() + "|"
						+ stored.get("IsHKMStudent") + "|" + stored.get("IsForeignStudent") + "|"
						+ stored.getAsJsonObject("Student").get("Id").getAsString());

		open("031101235", "def456", R.id.swms_menu_4_cbsq, YBCbActivity.class);
		// After a stored enrolment the overview refuses to open the form again.
		closeAlert("已经申请不能重复申请");
		YBCbRecordActivity records = open("031101235", "def456", R.id.swms_menu_4_cbjl, YBCbRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.xlv_ybck);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Item 0 is the new, still pending enrolment, shown ahead of the older approved one.
		assertEquals("审核状态：待审核", String.valueOf(((Map<?, ?>) list.getAdapter().getItem(0)).get("shzt")));
	}

	@Test
	public void recordsShowEachEnrolmentOrSayThereIsNone() {
		YBCbRecordActivity records = open("031101235", "def456", R.id.swms_menu_4_cbjl, YBCbRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.xlv_ybck);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// Builds the row view directly, so its TextViews can be read without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.tv_xn, R.id.tv_is_pks, R.id.tv_cbns, R.id.tv_cbfy, R.id.tv_yjfy, R.id.tv_sjfy,
				R.id.tv_cbqj, R.id.tv_jfzt, R.id.tv_shzt }) {
			shown.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		assertEquals("学年 ：2013-2014学年|是否贫困生：是|参保年数：1|参保费用(元)：100|应缴费用(元)：0|实缴费用(元)：0|"
				+ "参保区间：2014-01-01至2014-12-31|缴费状态：已缴费|审核状态：审核通过|", shown.toString());

		open("031101234", "abc123", R.id.swms_menu_4_cbjl, YBCbRecordActivity.class);
		// Student 031101234 has no enrolment, so only a toast appears; polling waits for the load
		// to finish.
		idleUntil(() -> "无参保记录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void overviewRefusesWhenNothingIsOpenOrNoNeed() {
		// With no setting, the main panel stays invisible and an alert closes the screen.
		server.module(InsuranceRoutes.class).setting = null;
		YBCbActivity overview = open("031101234", "abc123", R.id.swms_menu_4_cbsq, YBCbActivity.class);
		assertEquals(View.INVISIBLE, overview.findViewById(R.id.swms_yb_main).getVisibility());
		closeAlert("当前没有可申请的医保");
		assertTrue(overview.isFinishing());

		// Restores the routes, including the setting nulled above, so the next refusal can only
		// come from HasOtherInsurance.
		server.reset();
		state("031101234").addProperty("HasOtherInsurance", true);
		overview = open("031101234", "abc123", R.id.swms_menu_4_cbsq, YBCbActivity.class);
		closeAlert("你无需参保");
		assertTrue(overview.isFinishing());
	}
}
