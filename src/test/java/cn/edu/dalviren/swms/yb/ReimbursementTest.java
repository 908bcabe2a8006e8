/*
 * Tests the insurance reimbursement screens. The form is filled row by row through YbTestBase's
 * type and pick helpers, and its checks are walked in order. Stored records are then shown in a
 * RecordDialog, where they can be revoked. Student 031101235 starts with two reimbursements in
 * InsuranceRoutes, so the stored list is counted against two. Student 031101234 is refused the
 * form outright. The private helpers read list rows as map values and dialog TextViews, and submit
 * returns whichever toast a submit tap leaves behind.
 */
package cn.edu.dalviren.swms.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.yb.bx.apply.YBBxApplyActivity;
import cn.edu.dalviren.swms.yb.bx.record.RecordDialog;
import cn.edu.dalviren.swms.yb.bx.record.YBBxRecordActivity;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reimbursement from the hub: the form with its checks, the records, the detail and the revoke. */
public class ReimbursementTest extends YbTestBase {

	/**
	 * Set by openForm, which every form test calls first. rows is the editable list.
	 */
	private YBBxApplyActivity form;
	private ListView rows;

	private void openForm() {
		form = open("031101235", "def456", R.id.swms_menu_4_bxsq, YBBxApplyActivity.class);
		rows = (ListView) form.findViewById(R.id.swms_yb_listview1);
	}

	/** Taps submit and returns the toast it shows. */
	private String submit() {
		// Resetting first makes a null result mean the tap showed no toast, so no check refused
		// the form.
		ShadowToast.reset();
		form.findViewById(R.id.swms_yb_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void formIsFilledRowByRowAndSubmitted() {
		openForm();
		ListView base = (ListView) form.findViewById(R.id.swms_yb_listview0);
		assertEquals("031101235 李四 350503******035678 13900005678",
				value(base, 0) + " " + value(base, 1) + " " + value(base, 2) + " " + value(base, 3));
		// The bank account row arrives filled but masked, while the stored BankAccount below is
		// the full number.
		assertEquals("622202******7654321", value(rows, 5));
		type(rows, 0, "校医院");
		// Picker item 1 shows "门诊" and stores VisitType 2.
		pick(rows, 1, 1);
		// Row 2 is a date picker, so item 0 is ignored and today's date is kept.
		pick(rows, 2, 0);
		type(rows, 3, "2");
		type(rows, 4, "88.5");
		type(rows, 6, "工商银行福州市洪山支行");
		type(rows, 7, "咽痛");
		type(rows, 8, "急性咽炎");
		// Row 11 opens the pledge dialog instead of an input dialog, so it is clicked directly and
		// confirmed by hand.
		rows.performItemClick(null, 11, 11);
		idleUntil(() -> true);
		Dialog pledge = ShadowDialog.getLatestDialog();
		assertTrue(shown(pledge, R.id.fzu_dialog_textview_et_content).startsWith("所报医疗费用确系本人所发生的费用"));
		pledge.findViewById(R.id.fzu_dialog_textview_yes).performClick();
		assertEquals("门诊", value(rows, 1));
		assertEquals(null, submit());
		closeAlert("提交成功，可到报销记录查看审核进程");
		assertTrue(form.isFinishing());

		// Index 2 is the new record, after the two the student already had.
		JsonObject stored = state("031101235").getAsJsonArray("reimbursements").get(2).getAsJsonObject();
		assertEquals("校医院|2|" + LocalDate.now() + "|2|88.5|6222021402007654321|咽痛|急性咽炎|0",
				stored.get("Hospital").getAsString() + "|" + stored.get("VisitType") + "|"
						+ stored.get("VisitTime").getAsString() + "|" + stored.get("InvoiceCount") + "|"
						+ stored.get("InvoicePrice") + "|" + stored.get("BankAccount").getAsString() + "|"
						+ stored.get("Symptom").getAsString() + "|" + stored.get("Diagnosis").getAsString() + "|"
						+ stored.get("ProcessStatus"));
	}

	@Test
	public void checksRefuseInTheFormsOrder() {
		openForm();
		// Each submit fixes one field and expects the next check's toast, which shows that the
		// checks run in the order of the rows.
		assertEquals("请输入医院名称", submit());
		type(rows, 0, "校医院");
		assertEquals("请选择就诊类型", submit());
		pick(rows, 1, 2);
		assertEquals("请选择就诊时间", submit());
		pick(rows, 2, 0);
		// Zero invoices is refused, and one invoice passes.
		type(rows, 3, "0");
		assertEquals("发票张数必须大于等于1", submit());
		type(rows, 3, "1");
		// An empty amount is refused with the same message as a negative one.
		type(rows, 4, "");
		assertEquals("发票金额必须大于等于0", submit());
		type(rows, 4, "0");
		// Emptying the prefilled bank row brings up the bank account check.
		type(rows, 5, "");
		assertEquals("银行卡号不能为空", submit());
		type(rows, 5, "6222000011112222");
		assertEquals("请输入开户银行网点标准全称", submit());
		type(rows, 6, "农业银行");
		assertEquals("请输入疾病主要症状", submit());
		type(rows, 7, "扭伤");
		assertEquals("请输入疾病诊断", submit());
		// No submit got through, so the stored list still holds its two records.
		assertEquals(2, state("031101235").getAsJsonArray("reimbursements").size());
	}

	@Test
	public void formShowsTheServersReasonWhenRefused() {
		form = open("031101234", "abc123", R.id.swms_menu_4_bxsq, YBBxApplyActivity.class);
		// Student 031101234 is not enrolled or approved, so the form closes behind an alert.
		closeAlert("你没有参加医保或参保未审核通过，不能申请报销");
		assertTrue(form.isFinishing());
	}

	private ListView records() {
		YBBxRecordActivity screen = open("031101235", "def456", R.id.swms_menu_4_bxjl, YBBxRecordActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.xlv_yb_bxck);
		// Waits until the first page has loaded, so callers can index the rows at once.
		idleUntil(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static String row(ListView list, int i) {
		// Joins all of a row's map values, so tests check a row with contains rather than by key.
		return ((Map<?, ?>) list.getAdapter().getItem(i)).values().toString();
	}

	private static RecordDialog detail(ListView list, int i) {
		list.performItemClick(null, i, i);
		return (RecordDialog) ShadowDialog.getLatestDialog();
	}

	private static String shown(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void recordIsShownAndRevokedThenGoneFromTheList() {
		ListView list = records();
		assertEquals(2, list.getAdapter().getCount());
		RecordDialog dialog = detail(list, 0);
		assertEquals("2014-2015学年 2014-10-08 福州市第一医院 住院 2014-09-28 3 2350.0 0.0 6222021402007654321 腹痛 急性阑尾炎 未受理",
				shown(dialog, R.id.tv_xn) + " " + shown(dialog, R.id.tv_sqrq) + " " + shown(dialog, R.id.tv_yymc) + " "
						+ shown(dialog, R.id.tv_jzlx) + " " + shown(dialog, R.id.tv_jzsj) + " "
						+ shown(dialog, R.id.tv_fpzs) + " " + shown(dialog, R.id.tv_fpje) + " "
						+ shown(dialog, R.id.tv_bxje) + " " + shown(dialog, R.id.tv_yhzh) + " "
						+ shown(dialog, R.id.tv_jbzyzz) + " " + shown(dialog, R.id.tv_jbzd) + " "
						+ shown(dialog, R.id.tv_slzt));
		dialog.findViewById(R.id.btn_cx).performClick();
		// Waits for the dialog to close and the list to reload with one record fewer.
		idleUntil(() -> !dialog.isShowing() && list.getAdapter().getCount() == 1);
		assertTrue(row(list, 0).contains("受理状态：报销成功"));
		assertEquals(1, state("031101235").getAsJsonArray("reimbursements").size());
	}

	@Test
	public void acceptedRecordIsNotRevokedAndTheButtonStaysUsable() {
		ListView list = records();
		assertTrue(row(list, 1).contains("申请日期：2014-03-20"));
		RecordDialog dialog = detail(list, 1);
		assertEquals("门诊 报销成功", shown(dialog, R.id.tv_jzlx) + " " + shown(dialog, R.id.tv_slzt));
		dialog.findViewById(R.id.btn_cx).performClick();
		// An accepted record is refused by toast. The dialog stays open and the button stays
		// enabled, so it can be tapped again.
		idleUntil(() -> "申请已受理，不能撤回".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.btn_cx).isEnabled());
		assertEquals(2, state("031101235").getAsJsonArray("reimbursements").size());
		// The confirm button is the way the dialog is closed.
		dialog.findViewById(R.id.btn_qd).performClick();
		assertFalse(dialog.isShowing());
	}
}
