/*
 * Drives the class activity screens through the hub and checks what reaches the server routes read
 * back through routes(). The form tests call openForm, which fills the three list fields that fill
 * and type rely on. They then tap rows, type or pick values and compare toasts, alerts and the
 * stored JSON. The records tests page through the list, open a detail screen and revoke from it. A
 * count of six activities after a refused action shows that nothing was added or removed.
 */
package cn.edu.dalviren.swms.xssw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.AffairsTestBase;
import cn.edu.dalviren.swms.xssw.activity.record.NRecordActivity;
import cn.edu.dalviren.swms.xssw.activity.record.NRecordDetailActivity;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Class activity application and its records, from the hub against the stand-in. */
public class ClassActivityTest extends AffairsTestBase {

	/**
	 * Set by openForm, so every helper below needs openForm to have run first in the same test.
	 */
	private NApplyActivity form;
	private ListView list1, list2, list3;

	/**
	 * Logs in as student 031101234 and waits for list1's adapter, because the rows that show the
	 * student's college, year and class exist only once it is set.
	 */
	private void openForm() {
		form = open("031101234", "abc123", R.id.swms_menu_1_hdsq, NApplyActivity.class);
		list1 = form.findViewById(R.id.activity_apply_listview1);
		list2 = form.findViewById(R.id.activity_apply_listview2);
		list3 = form.findViewById(R.id.activity_apply_listview3);
		idleUntil(() -> list1.getAdapter() != null);
	}

	/**
	 * Each editable row opens an input dialog when tapped, so typing always means a tap followed
	 * by input.
	 */
	private void type(ListView list, int row, String text) {
		tapRow(list, row);
		input(text);
	}

	/** Fills every row; the day is days from today. */
	private void fill(String leaderTel, int days) {
		// Rows 0 to 2 of list1 are filled by the screen itself, so the typed rows start at row 3.
		type(list1, 3, "40");
		type(list1, 4, "1");
		type(list2, 0, "陈老师");
		type(list2, 1, leaderTel);
		type(list2, 2, "张三");
		type(list2, 3, "13800000001");
		type(list3, 0, "学校东门");
		type(list3, 1, "植物园");
		// Both date rows get the same day, so the start never falls after the end. For example,
		// days = 7 stores today plus seven as StartTime.
		String day = LocalDate.now().plusDays(days).toString();
		tapRow(list3, 2);
		pickDate(day);
		tapRow(list3, 3);
		pickDate(day);
		type(list3, 4, "春季踏青");
	}

	@Test
	public void applicationIsSubmittedAndStored() {
		openForm();
		assertEquals("数学与计算机科学学院", row(list1, 0, "value"));
		assertEquals("2011", row(list1, 1, "value"));
		assertEquals("计算机1班", row(list1, 2, "value"));
		fill("13900000001", 7);
		form.findViewById(R.id.activity_apply_btn).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("活动申请已提交，请等待审核", alert());
		JsonObject stored = routes().activities.get(routes().activities.size() - 1);
		assertEquals("植物园", stored.get("Destination").getAsString());
		assertEquals(LocalDate.now().plusDays(7).toString(), stored.get("StartTime").getAsString());
		// ClassId comes from the logged-in student, not from any typed row.
		assertEquals("k01", stored.get("ClassId").getAsString());
		assertEquals("待审核", stored.get("ApproveState").getAsString());
		closeAlert();
		assertTrue(form.isFinishing());
	}

	@Test
	public void formRefusesMissingAndWrongFields() {
		openForm();
		form.findViewById(R.id.activity_apply_btn).performClick();
		assertEquals("有选项未填写", ShadowToast.getTextOfLatestToast());
		// 99999 people is refused with a toast, and the row is left empty rather than keeping the
		// number.
		type(list1, 3, "99999");
		assertEquals("输入活动人数数量太大", ShadowToast.getTextOfLatestToast());
		assertEquals("", row(list1, 3, "value"));
		// The end date goes in first, so a start date one day later, 2030-05-02, is refused and
		// its row is cleared.
		tapRow(list3, 3);
		pickDate("2030-05-01");
		tapRow(list3, 2);
		pickDate("2030-05-02");
		assertEquals("选择日期不合法", ShadowToast.getTextOfLatestToast());
		assertEquals("", row(list3, 2, "value"));
		// Nothing was sent, so the route still holds its six records.
		assertEquals(6, routes().activities.size());
	}

	@Test
	public void refusedSubmitShowsTheServersMessage() {
		openForm();
		// The leader phone number is only seven digits, so the submit is refused and the refusal
		// text appears in the alert.
		fill("1390000", 3);
		form.findViewById(R.id.activity_apply_btn).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("联系电话格式不正确", alert());
		assertEquals(6, routes().activities.size());
	}

	@Test
	public void recordsPageDetailAndRevoke() {
		NRecordActivity records = open("031101234", "abc123", R.id.swms_menu_1_hdsqjl, NRecordActivity.class);
		ListView list = records.findViewById(R.id.swms_netclass_record_listview);
		idleUntil(() -> rows(list) == 5);
		assertEquals("湿地公园", row(list, 1, "Destination"));
		assertEquals("2024-11-28", row(list, 1, "ApplyDate"));
		assertEquals("待审核", row(list, 1, "ApproveState"));
		// Five records fill the first page, and loading more adds one, giving six.
		loadMore(list);
		idleUntil(() -> rows(list) == 6);
		assertEquals("森林公园", row(list, 6, "Destination"));

		// Tapping the first record, which stores Id A6, opens its detail screen.
		tapRow(list, 1);
		NRecordDetailActivity detail = next(records, NRecordDetailActivity.class);
		ListView fields = detail.findViewById(R.id.swms_xssw_activity_record_listview);
		assertEquals("湿地公园", row(fields, 9, "value"));
		assertEquals("2024-12-07", row(fields, 10, "value"));
		detail.findViewById(R.id.swms_xssw_activity_record_cancel).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("撤销成功", alert());
		closeAlert();
		assertTrue(detail.isFinishing());
		// Hands the finished detail's result back to the records screen, which then reloads to a
		// first page of five, now headed by the next record.
		returnResult(records, detail);
		idleUntil(() -> rows(list) == 5);
		assertEquals("博物馆", row(list, 1, "Destination"));
		assertFalse(routes().activities.stream().anyMatch(a -> a.get("Id").getAsString().equals("A6")));
	}

	@Test
	public void loadMoreGoesOnPastTheSecondPage() {
		for (int i = 0; i < 5; i++) {
			// deepCopy keeps each copy separate, so setting its Id leaves record 0 unchanged.
			JsonObject a = routes().activities.get(0).deepCopy();
			a.addProperty("Id", "B" + i);
			routes().activities.add(a);
		}
		NRecordActivity records = open("031101234", "abc123", R.id.swms_menu_1_hdsqjl, NRecordActivity.class);
		ListView list = records.findViewById(R.id.swms_netclass_record_listview);
		idleUntil(() -> rows(list) == 5);
		loadMore(list);
		// Six records plus five copies make eleven, so pages of five show 5, then 10, then 11
		// rows.
		idleUntil(() -> rows(list) == 10);
		loadMore(list);
		idleUntil(() -> rows(list) == 11);
	}

	@Test
	public void approvedApplicationCannotBeRevoked() {
		NRecordActivity records = open("031101234", "abc123", R.id.swms_menu_1_hdsqjl, NRecordActivity.class);
		ListView list = records.findViewById(R.id.swms_netclass_record_listview);
		idleUntil(() -> rows(list) == 5);
		tapRow(list, 2);
		NRecordDetailActivity detail = next(records, NRecordDetailActivity.class);
		detail.findViewById(R.id.swms_xssw_activity_record_cancel).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("该申请已审核，不能撤销", alert());
		closeAlert();
		// Result code 0 is Activity.RESULT_CANCELED, so the records screen is not told to reload.
		assertEquals(0, shadowOf(detail).getResultCode());
		assertEquals(6, routes().activities.size());
	}

	@Test
	public void noRecordsIsSaid() {
		// Student 031101235 has no activity records, so the screen shows an alert and closes
		// instead of a list.
		NRecordActivity records = open("031101235", "def456", R.id.swms_menu_1_hdsqjl, NRecordActivity.class);
		idleUntil(() -> alert() != null);
		assertEquals("你没有活动申请记录", alert());
		closeAlert();
		assertTrue(records.isFinishing());
	}
}
