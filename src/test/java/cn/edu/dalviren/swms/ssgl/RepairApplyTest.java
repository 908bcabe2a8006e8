/*
 * Tests the dorm repair form. list1 shows the student's campus, area, building, room and name;
 * list2 holds phone, repair type, sub-type, details and preferred time. The sub-type picker offers
 * the children of the type picked last, and a submit appends a repair to the stub's repairs array,
 * which data() reads back. Refusals come from the form for an empty field and from the server for
 * a second pending repair, per its alert; a student with no dorm gets an alert and the form
 * closes.
 */
package cn.edu.dalviren.swms.ssgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.ssgl.ssbx.RepairApplyActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;

/** 宿舍报修: the form with the student's dorm, repair types and sub-types, the instructions and the submit. */
public class RepairApplyTest extends SwmsHubTestBase {

	private RepairApplyActivity form;
	private ListView list1, list2;

	private void openForm() {
		form = open(4, R.id.swms_menu_5_ssbx, RepairApplyActivity.class);
		list1 = form.findViewById(R.id.ssbx_apply_listview1);
		list2 = form.findViewById(R.id.ssbx_apply_listview2);
		settle();
	}

	private JsonArray repairs() {
		// The stub's repair records, which the submit appends to.
		return data().data.getAsJsonArray("repairs");
	}

	/**
	 * Rows 3 and 4 of list2 are the details and the preferred time, each filled through an input
	 * dialog.
	 */
	private void describe(String details, String when) {
		tapRow(list2, 3);
		type(details);
		tapRow(list2, 4);
		type(when);
	}

	@Test
	public void aRepairIsAppliedForWithTypeAndSubType() {
		openForm();
		assertEquals("北校区|生活一区|12号楼|12#305|张三", shown(list1));
		// Only the phone is filled in before any choice is made.
		assertEquals("13800001234||||", shown(list2));

		form.findViewById(R.id.swms_ssgl_ssbx_intro).performClick();
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		// The instructions open in a text dialog whose title and content are checked before its
		// yes button closes it.
		assertEquals("报修说明", ((TextView) dialog().findViewById(R.id.fzu_dialog_textview_tv_title)).getText().toString());
		assertTrue(((TextView) dialog().findViewById(R.id.fzu_dialog_textview_et_content)).getText().toString()
				.contains("未受理前可以撤销"));
		click(R.id.fzu_dialog_textview_yes);

		tapRow(list2, 1);
		pick(1);
		// Picking the second type fills the description line with that type's examples and presets
		// the sub-type to its first child.
		assertEquals("门锁、门板、窗户、纱窗", ((TextView) form.findViewById(R.id.ssbx_description_value)).getText().toString());
		assertEquals("门锁", shown(list2, 2));
		tapRow(list2, 2);
		pick(1);
		describe("窗户关不上", "周六上午");
		assertEquals("13800001234|门窗|窗户|窗户关不上|周六上午", shown(list2));

		form.findViewById(R.id.ssbx_apply_btn).performClick();
		closeAlert("报修成功，请等待受理");
		JsonObject added = repairs().get(repairs().size() - 1).getAsJsonObject();
		// The stored repair holds the student number, type id t2 and child id t22 for the second
		// child, the typed fields, the status 待受理 and today as the apply day.
		assertEquals("031101234 t2 t22 窗户关不上 周六上午 13800001234 待受理 " + LocalDate.now(),
				String.join(" ", added.get("by").getAsString(), added.get("type").getAsString(), added.get("child").getAsString(),
						added.get("Details").getAsString(), added.get("OrderReparirDays").getAsString(),
						added.get("PersonTel").getAsString(), added.get("Status").getAsString(), added.get("ApplyTime").getAsString()));
		assertTrue(form.isFinishing());
	}

	@Test
	public void theSubTypeFollowsTheTypePickedLast() {
		openForm();
		tapRow(list2, 1);
		pick(0);
		tapRow(list2, 2);
		pick(1);
		assertEquals("电灯", shown(list2, 2));
		tapRow(list2, 1);
		pick(1);
		// Picking another type resets the sub-type to that type's first child, so the stored child
		// is t21 rather than the earlier pick.
		assertEquals("门锁", shown(list2, 2));
		describe("门锁坏了", "周日");
		form.findViewById(R.id.ssbx_apply_btn).performClick();
		closeAlert("报修成功，请等待受理");
		assertEquals("t21", repairs().get(repairs().size() - 1).getAsJsonObject().get("child").getAsString());
	}

	@Test
	public void anEmptyFieldIsRefusedByTheFormAndASecondPendingRepairByTheServer() {
		openForm();
		tapRow(list2, 1);
		pick(0);
		tapRow(list2, 3);
		type("插座冒火花");
		form.findViewById(R.id.ssbx_apply_btn).performClick();
		closeAlert("有选项未填写");
		// Both refusals leave the stub with six repairs.
		assertEquals(6, repairs().size());

		tapRow(list2, 4);
		type("今天下午");
		form.findViewById(R.id.ssbx_apply_btn).performClick();
		closeAlert("您已有一项水电报修尚未受理");
		assertEquals(6, repairs().size());
	}

	@Test
	public void aStudentWithoutADormIsToldWhyAndTheFormCloses() {
		// Removes the stub's dorm entry at index 3 before login so that 031101235 has no dorm, as
		// the alert then confirms.
		data().data.getAsJsonArray("dorms").remove(3);
		form = open("031101235", "def456", 4, R.id.swms_menu_5_ssbx, RepairApplyActivity.class);
		closeAlert("没有您的住宿信息");
		assertTrue(form.isFinishing());
	}
}
