/*
 * Tests the comprehensive evaluation screens: the bonus application form, the application records,
 * the passed records and the per-term ranking, all for student 031101234. Each test checks what
 * reaches routes().markApplies, which holds seven applications to begin with. The form loads the
 * term before it can be used. Its mark type is then chosen level by level in a dialog of up to
 * four grids, each loaded after a tap on the level above. The records and ranking screens switch
 * term through a string picker and reload their lists.
 */
package cn.edu.dalviren.swms.zhpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.AffairsTestBase;
import cn.edu.dalviren.swms.zhpc.apply.ZHPC_Apply_Activity;
import cn.edu.dalviren.swms.zhpc.applyrecord.ZHPC_Apply_Record_Activity;
import cn.edu.dalviren.swms.zhpc.passrecord.ZHPC_Pass_Record_Activity;
import cn.edu.dalviren.swms.zhpc.rank.ZHPC_Rank_Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comprehensive evaluation: bonus application, its records, passed records and the ranking. */
public class EvaluationTest extends AffairsTestBase {

	/**
	 * The view must be a TextView, or the cast fails.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private ZHPC_Apply_Activity openForm() {
		ZHPC_Apply_Activity form = open("031101234", "abc123", R.id.swms_menu_2_sqjf, ZHPC_Apply_Activity.class);
		// The form can only be filled once the term label is shown, so an empty label means it is
		// still loading.
		idleUntil(() -> !text(form.findViewById(R.id.swms_zhpc_plus_schoolcalendar_tv)).isEmpty());
		return form;
	}

	/** Opens the mark type dialog and taps the named item at each level. */
	private void chooseType(ZHPC_Apply_Activity form, String... path) {
		form.findViewById(R.id.swms_zhpc_type).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] grids = { R.id.swms_zhpc_marketype_0, R.id.swms_zhpc_marketype_1, R.id.swms_zhpc_marketype_2,
				R.id.swms_zhpc_marketype_3 };
		for (int level = 0; level < path.length; level++) {
			GridView grid = d.findViewById(grids[level]);
			// A grid is ready only once it has an adapter and the progress bar is hidden.
			// Searching earlier would read the previous level's items.
			idleUntil(() -> grid.getAdapter() != null && d.findViewById(R.id.swms_zhpc_marketype_progressbar).getVisibility() != View.VISIBLE);
			int pos = 0;
			// Walks the grid until an item's name matches, so the path must name items exactly as
			// shown.
			while (!path[level].equals(row(grid, pos, "name"))) {
				pos++;
			}
			grid.performItemClick(null, pos, pos);
		}
	}

	@Test
	public void bonusApplicationThroughTheTypeLevels() {
		ZHPC_Apply_Activity form = openForm();
		assertEquals("2024-2025学年第一学期", text(form.findViewById(R.id.swms_zhpc_plus_schoolcalendar_tv)));
		form.findViewById(R.id.swms_zhpc_date).performClick();
		pickDate("2024-05-12");
		form.findViewById(R.id.swms_zhpc_schoolcalendar).performClick();
		// Picker item 1 picks the term stored as SC20232, not the term the form showed at first.
		pick(1);
		chooseType(form, "加分", "智育", "学科竞赛", "省级");
		assertEquals("读取评分项成功", ShadowToast.getTextOfLatestToast());
		// The shown type drops the first level, so the path 加分, 智育, 学科竞赛, 省级 reads 智育-学科竞赛-省级 and
		// is stored as T212.
		assertEquals("智育-学科竞赛-省级", text(form.findViewById(R.id.swms_zhpc_plus_type_tv)));
		assertEquals("1.0-3.0", text(form.findViewById(R.id.swms_zhpc_plus_scorearea_tv)));
		assertEquals("省级学科竞赛获奖", text(form.findViewById(R.id.swms_zhpc_plus_getremark_tv)));
		form.findViewById(R.id.swms_zhpc_score).performClick();
		// 2.5 lies inside the shown range of 1.0 to 3.0, so the form accepts it.
		input("2.5");
		form.findViewById(R.id.swms_zhpc_mark).performClick();
		input("电子设计竞赛二等奖");
		form.findViewById(R.id.swms_zhpc_submit).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("成功提交加分申请", alert());
		JsonObject m = routes().markApplies.get(routes().markApplies.size() - 1);
		assertEquals("SC20232", m.get("SchoolCalendarId").getAsString());
		assertEquals("2024-05-12", m.get("EventDate").getAsString());
		assertEquals("T212", m.get("MarkTypeId").getAsString());
		assertEquals(2.5, m.get("Score").getAsDouble(), 0);
		assertEquals("电子设计竞赛二等奖", m.get("Remark").getAsString());
		closeAlert();
		assertTrue(form.isFinishing());
	}

	@Test
	public void formChecksTypeAndScore() {
		ZHPC_Apply_Activity form = openForm();
		form.findViewById(R.id.swms_zhpc_submit).performClick();
		assertEquals("请填写加分项", ShadowToast.getTextOfLatestToast());
		// A three-level path is enough when the third level has no deeper items.
		chooseType(form, "加分", "体育", "校运会");
		form.findViewById(R.id.swms_zhpc_submit).performClick();
		assertEquals("请填写加分分值", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.swms_zhpc_score).performClick();
		// "1.2.3" has two dots and is refused as not a number before any range check.
		input("1.2.3");
		form.findViewById(R.id.swms_zhpc_submit).performClick();
		assertEquals("分值必须为数字", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.swms_zhpc_score).performClick();
		input("2.5");
		form.findViewById(R.id.swms_zhpc_submit).performClick();
		// 2.5 is a number but lies outside this item's range, so the request is still never sent.
		assertEquals("分值必须在加分范围内", ShadowToast.getTextOfLatestToast());
		assertEquals(7, routes().markApplies.size());
	}

	@Test
	public void refusedBonusApplicationIsNotStored() {
		ZHPC_Apply_Activity form = openForm();
		chooseType(form, "加分", "德育", "社会工作", "学生干部");
		form.findViewById(R.id.swms_zhpc_score).performClick();
		input("2");
		// This request passes the form's checks but fails at submit, so the seven stored
		// applications are unchanged.
		form.findViewById(R.id.swms_zhpc_submit).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("提交加分申请失败，请稍后再试", alert());
		assertEquals(7, routes().markApplies.size());
	}

	@Test
	public void applicationRecordsPageRevokeAndTermSwitch() {
		ZHPC_Apply_Record_Activity records = open("031101234", "abc123", R.id.swms_menu_2_sqjl, ZHPC_Apply_Record_Activity.class);
		ListView list = records.findViewById(R.id.swms_zhpc_xlistview);
		idleUntil(() -> rows(list) == 5);
		assertEquals("申请日期：2024-12-09", row(list, 1, "applyDate"));
		assertEquals("+4.0", row(list, 1, "score"));
		assertEquals("待审核", row(list, 1, "approveState"));
		loadMore(list);
		idleUntil(() -> rows(list) == 6);
		assertEquals("德育-社会工作-学生干部", row(list, 6, "type"));

		tapRow(list, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("智育-学科竞赛-国家级", text(detail.findViewById(R.id.swms_zhpc_applyrecord_dialog_type)));
		assertEquals("2024-12-08", text(detail.findViewById(R.id.swms_zhpc_applyrecord_dialog_eventdate)));
		detail.findViewById(R.id.swms_zhpc_applyrecord_dialog_revokebtn).performClick();
		// Waits for both the toast and the reload, because the list returns to five rows only
		// after the revoke has gone through.
		idleUntil(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 5);
		assertFalse(detail.isShowing());
		assertEquals("申请日期：2024-12-03", row(list, 1, "applyDate"));
		// One of the seven seeded applications is gone.
		assertEquals(6, routes().markApplies.size());
		// The current term now holds five applications, which fit on one page, so loading more
		// finds nothing.
		loadMore(list);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

		records.findViewById(R.id.swms_zhpc_schoolcalendar).performClick();
		// Picker item 1 switches to 2023-2024学年第二学期, whose list holds the one remaining
		// application.
		pick(1);
		idleUntil(() -> rows(list) == 1);
		assertEquals("2023-2024学年第二学期", text(records.findViewById(R.id.swms_zhpc_schoolcalendar_tv)));
		assertEquals("德育-志愿服务", row(list, 1, "type"));
	}

	@Test
	public void approvedApplicationCannotBeRevoked() {
		ZHPC_Apply_Record_Activity records = open("031101234", "abc123", R.id.swms_menu_2_sqjl, ZHPC_Apply_Record_Activity.class);
		ListView list = records.findViewById(R.id.swms_zhpc_xlistview);
		idleUntil(() -> rows(list) == 5);
		tapRow(list, 3);
		Dialog detail = ShadowDialog.getLatestDialog();
		View revoke = detail.findViewById(R.id.swms_zhpc_applyrecord_dialog_revokebtn);
		revoke.performClick();
		idleUntil(() -> "该申请已审核，不能撤销".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.isShowing());
		// Unlike the reimbursement dialog, this one disables its revoke button after a refusal
		// while staying open.
		assertFalse(revoke.isEnabled());
		assertEquals(7, routes().markApplies.size());
	}

	@Test
	public void passedRecordsPageAndDetail() {
		ZHPC_Pass_Record_Activity records = open("031101234", "abc123", R.id.swms_menu_2_tgjl, ZHPC_Pass_Record_Activity.class);
		ListView list = records.findViewById(R.id.swms_zhpc_xlistview);
		idleUntil(() -> rows(list) == 5);
		assertEquals("通过日期：2024-12-12", row(list, 1, "logDate"));
		assertEquals("辅导员录入", row(list, 1, "operationType"));
		assertEquals("体育-校运会", row(list, 2, "type"));
		loadMore(list);
		idleUntil(() -> rows(list) == 6);
		// Passed records can carry deductions, which show as a negative score such as -1.0.
		assertEquals("-1.0", row(list, 6, "score"));
		tapRow(list, 2);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("2024-11-02", text(detail.findViewById(R.id.swms_zhpc_passrecord_dialog_eventdate)));
		assertEquals("男子800米第五名", text(detail.findViewById(R.id.swms_zhpc_passrecord_dialog_remark)));
		assertEquals("学生申请", text(detail.findViewById(R.id.swms_zhpc_passrecord_dialog_operationtype)));
	}

	@Test
	public void rankingPerTerm() {
		ZHPC_Rank_Activity rank = open("031101234", "abc123", R.id.swms_menu_2_zcpm, ZHPC_Rank_Activity.class);
		ListView list = rank.findViewById(R.id.swms_zhpc_listview);
		idleUntil(() -> list.getAdapter() != null);
		// The nine rows are read as label/value pairs by index, so these values must stay in row
		// order.
		String[] expected = { "031101234", "张三", "6", "86.5", "3", "82.0", "3", "85.15", "2" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], row(list, i, "value"));
		}
		rank.findViewById(R.id.swms_zhpc_schoolcalendar).performClick();
		pick(1);
		// Polls on row 3 because the list keeps its old values until the new term's ranking
		// arrives.
		idleUntil(() -> "84.0".equals(row(list, 3, "value")));
		assertEquals("2023-2024学年第二学期", text(rank.findViewById(R.id.swms_zhpc_schoolcalendar_tv)));
		assertEquals("80.0", row(list, 5, "value"));
		assertEquals("82.8", row(list, 7, "value"));
	}

	@Test
	public void termWithoutRankingSaysSo() {
		ZHPC_Rank_Activity rank = open("031101234", "abc123", R.id.swms_menu_2_zcpm, ZHPC_Rank_Activity.class);
		ListView list = rank.findViewById(R.id.swms_zhpc_listview);
		idleUntil(() -> list.getAdapter() != null);
		rank.findViewById(R.id.swms_zhpc_schoolcalendar).performClick();
		// The term at picker item 0 has no ranking. After the alert, the label and row 3 keep the
		// values of the term shown before.
		pick(0);
		idleUntil(() -> alert() != null);
		assertEquals("该学期综测排名尚未公布", alert());
		assertEquals("2024-2025学年第一学期", text(rank.findViewById(R.id.swms_zhpc_schoolcalendar_tv)));
		assertEquals("86.5", row(list, 3, "value"));
	}
}
