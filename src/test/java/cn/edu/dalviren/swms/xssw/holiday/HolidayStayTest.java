/*
 * Drives the holiday stay screens for two students and checks what the routes store in
 * routes().stays. Student 031101235 has not applied for the current notice, so openForm reaches an
 * open form, while 031101234 has already applied and also owns the records. The form tests fill
 * list2 and list3 through pickers and input dialogs and then check toasts or the submit alert. A
 * count of six stays after a refusal means nothing was stored, and five after a revoke means one
 * was removed.
 */
package cn.edu.dalviren.swms.xssw.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.AffairsTestBase;
import cn.edu.dalviren.swms.xssw.holiday.record.HRecordActivity;
import cn.edu.dalviren.swms.xssw.holiday.record.HRecordDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Holiday stay application and its records, from the hub against the stand-in. */
public class HolidayStayTest extends AffairsTestBase {

	/**
	 * Set by openForm. list1 only shows the notice's term, holiday and start date, and list2 and
	 * list3 take the input.
	 */
	private HApplyActivity form;
	private ListView list1, list2, list3;

	/** 李四 has not applied for the current notice yet. */
	private void openForm() {
		form = open("031101235", "def456", R.id.swms_menu_1_jqlxsq, HApplyActivity.class);
		list1 = form.findViewById(R.id.jqlx_apply_listview1);
		list2 = form.findViewById(R.id.jqlx_apply_listview2);
		list3 = form.findViewById(R.id.jqlx_apply_listview3);
		idleUntil(() -> list1.getAdapter() != null);
	}

	/**
	 * Covers each required row but leaves list3 row 1 untouched. Picker item 1 on the dinner row
	 * stores IsEatDinner 0, and item 2 on the reason row stores the reason category name.
	 */
	private void fill(String tel) {
		tapRow(list2, 0);
		pickDate("2025-01-20");
		tapRow(list2, 1);
		pickDate("2025-02-10");
		tapRow(list2, 2);
		input(tel);
		tapRow(list2, 3);
		pick(1);
		tapRow(list3, 0);
		input("5号楼303");
		tapRow(list3, 2);
		pick(2);
	}

	@Test
	public void stayApplicationIsSubmittedAndStored() {
		openForm();
		// The holiday shown here starts on 2025-01-11, which bounds the dates that can be picked.
		assertEquals("2024-2025学年", row(list1, 0, "value"));
		assertEquals("寒假", row(list1, 1, "value"));
		assertEquals("2025-01-11", row(list1, 2, "value"));
		assertEquals("年夜饭", row(list2, 3, "label"));
		fill("13800000002");
		tapRow(list3, 3);
		input("在实验室做毕业设计");
		// Picker item 1 on the dinner row reads "否", which matches the stored IsEatDinner of "0".
		assertEquals("否", row(list2, 3, "value"));
		form.findViewById(R.id.jqlx_apply_btn).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("留校申请已提交", alert());
		// The newest stay is the last entry in the route's list.
		JsonObject stay = routes().stays.get(routes().stays.size() - 1);
		assertEquals("031101235", stay.get("Number").getAsString());
		assertEquals("2025-02-10", stay.get("StayEndDate").getAsString());
		assertEquals("路途遥远", stay.get("StayReasonCategoryName").getAsString());
		assertEquals("5号楼303", stay.get("StayAddress").getAsString());
		assertEquals("0", stay.get("IsEatDinner").getAsString());
		closeAlert();
		assertTrue(form.isFinishing());
	}

	@Test
	public void datesMustLieInTheHolidayAndInOrder() {
		openForm();
		tapRow(list2, 0);
		// 2025-01-05 falls before the holiday start of 2025-01-11, so it is refused and the row
		// stays empty.
		pickDate("2025-01-05");
		assertEquals("选择的日期不合法", ShadowToast.getTextOfLatestToast());
		assertEquals("", row(list2, 0, "value"));
		tapRow(list2, 1);
		pickDate("2025-01-20");
		assertEquals("2025-01-20", row(list2, 1, "value"));
		// Clears the earlier toast, so the identical refusal text that follows must come from the
		// new pick.
		ShadowToast.reset();
		tapRow(list2, 0);
		// 2025-01-25 would start after the chosen end date of 2025-01-20, so it is refused.
		pickDate("2025-01-25");
		assertEquals("选择的日期不合法", ShadowToast.getTextOfLatestToast());
		assertEquals("", row(list2, 0, "value"));
		form.findViewById(R.id.jqlx_apply_btn).performClick();
		assertEquals("信息未填写完整", ShadowToast.getTextOfLatestToast());
		// The incomplete form stops at a toast, and no request or alert follows.
		assertNull(alert());
	}

	@Test
	public void refusedSubmitShowsTheServersMessage() {
		openForm();
		// A five-digit contact number passes the form's own checks but not the submit, and the
		// stays stay at six.
		fill("12345");
		form.findViewById(R.id.jqlx_apply_btn).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("联系号码格式不正确", alert());
		assertEquals(6, routes().stays.size());
	}

	@Test
	public void appliedNoticeShowsNoForm() {
		// Student 031101234 has already applied for this notice, so the screen shows only an alert
		// and closes.
		HApplyActivity applied = open("031101234", "abc123", R.id.swms_menu_1_jqlxsq, HApplyActivity.class);
		idleUntil(() -> alert() != null);
		assertEquals("你已提交本次留校申请，请到申请记录中查看", alert());
		closeAlert();
		assertTrue(applied.isFinishing());
	}

	@Test
	public void recordsPageDetailAndRevoke() {
		HRecordActivity records = open("031101234", "abc123", R.id.swms_menu_1_jqlxsqjl, HRecordActivity.class);
		ListView list = records.findViewById(R.id.swms_holiday_record_listview);
		idleUntil(() -> rows(list) == 5);
		assertEquals("2024-2025学年", row(list, 1, "SchoolCalendarName"));
		assertEquals("未审核", row(list, 1, "ApproveResult"));
		loadMore(list);
		idleUntil(() -> rows(list) == 6);
		assertEquals("2021-2022学年", row(list, 6, "SchoolCalendarName"));

		tapRow(list, 1);
		HRecordDetailActivity detail = next(records, HRecordDetailActivity.class);
		ListView fields = detail.findViewById(R.id.swms_xssw_holiday_record_listview);
		assertEquals("2025-01-25", row(fields, 5, "value"));
		assertEquals("考研复习", row(fields, 8, "value"));
		detail.findViewById(R.id.swms_xssw_holiday_record_cancel).performClick();
		idleUntil(() -> alert() != null);
		assertEquals("撤销成功", alert());
		closeAlert();
		// Passing the detail's result back makes the records screen reload its first page.
		returnResult(records, detail);
		idleUntil(() -> rows(list) == 5);
		assertEquals("2023-2024学年", row(list, 1, "SchoolCalendarName"));
		// One stay fewer than the six seeded, so the revoke removed it from the route.
		assertEquals(5, routes().stays.size());
	}
}
