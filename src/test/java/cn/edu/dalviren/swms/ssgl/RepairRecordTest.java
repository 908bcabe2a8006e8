/*
 * Tests the repair records screen and its detail screen. Records are listed newest first in pages
 * of five; openDetail clicks an item, follows to the detail screen and waits. The detail shows two
 * read-only lists, the type's description and the rating; its cancel button revokes only a repair
 * not yet accepted, and the rating dialog opens only for a finished repair with no rating yet. A
 * result handed back to the records screen through receiveResult makes the list show the new
 * state.
 */
package cn.edu.dalviren.swms.ssgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.ssgl.ssbx.record.RepairRecordActivity;
import cn.edu.dalviren.swms.ssgl.ssbx.record.RepairRecordDetailActivity;
import cn.edu.dalviren.stub.SwmsInfoRoutes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;

/** 宿舍报修记录: the student's repairs in pages of five, a record's detail, its revoke and its rating. */
public class RepairRecordTest extends SwmsHubTestBase {

	private RepairRecordActivity records;
	private ListView list;
	private RepairRecordDetailActivity detail;

	private void openRecords() {
		records = open(4, R.id.swms_menu_5_ssbxjl, RepairRecordActivity.class);
		list = records.findViewById(R.id.swms_ssgl_ssbx_listview);
		settle();
	}

	/**
	 * Joins each row's Id and RepairState, so r6待受理 means record r6 is pending.
	 */
	private String ids() {
		StringBuilder s = new StringBuilder();
		for (Map<String, Object> r : rows(list)) {
			s.append(r.get("Id")).append(r.get("RepairState")).append(' ');
		}
		return s.toString().trim();
	}

	private void openDetail(int row) {
		// Position row + 1 skips one header position ahead of the first record.
		list.performItemClick(null, row + 1, 0);
		detail = next(records, RepairRecordDetailActivity.class);
		settle();
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return detail.findViewById(id).getVisibility();
	}

	@Test
	public void recordsArePagedAndARecordShowsItsDetail() {
		JsonArray repairs = server.module(SwmsInfoRoutes.class).data.getAsJsonArray("repairs");
		// Adds r7 to r11 as copies of repairs[0], each with apply day 30 − i in the same month,
		// giving 23 for r7 down to 19 for r11, so they list after the seeded records with r11
		// last.
		for (int i = 7; i <= 11; i++) {
			JsonObject old = repairs.get(0).getAsJsonObject().deepCopy();
			old.addProperty("Id", "r" + i);
			old.addProperty("ApplyTime", "2013-12-" + (30 - i));
			repairs.add(old);
		}
		openRecords();
		// The first page holds five records, r6 to r2.
		assertEquals("r6待受理 r5维修成功 r4维修中 r3已受理 r2维修成功", ids());
		Map<String, Object> first = rows(list).get(0);
		assertEquals("张三 2014-03-18 水电", first.get("PersonName") + " " + first.get("ApplyDate") + " " + first.get("RepairType"));
		footer(list).getContent().performClick();
		settle();
		assertEquals(10, rows(list).size());
		footer(list).getContent().performClick();
		settle();
		assertEquals("r11维修成功", ids().substring(ids().lastIndexOf(' ') + 1));
		// Three pages give 5 + 5 + 1 = 11 rows, after which the footer hides.
		assertEquals(11, rows(list).size());
		assertEquals(View.GONE, footer(list).getContent().getVisibility());

		openDetail(0);
		ListView list1 = detail.findViewById(R.id.swms_ssgl_ssbx_record_detail_listview1);
		ListView list2 = detail.findViewById(R.id.swms_ssgl_ssbx_record_detail_listview2);
		// column joins every row's fzu_sample1_text with a bar, one value per row.
		assertEquals("北校区|生活一区|12#305|张三|031101234|13800001234", column(list1, R.id.fzu_sample1_text));
		assertEquals("水电|插座|待受理|2014-03-18|插座没电|周五全天", column(list2, R.id.fzu_sample1_text));
		assertEquals("水管、水龙头、电路、灯具", text(R.id.swms_ssgl_ssbx_record_detail_description));
		assertEquals("未评价", text(R.id.swms_ssgl_ssbx_record_detail_pingjia));
		// The image stays hidden for a pending, unrated repair.
		assertEquals(View.GONE, visibility(R.id.swms_ssgl_ssbx_record_detail_image));
	}

	@Test
	public void onlyARepairNotYetAcceptedIsRevoked() {
		openRecords();
		// Row 3 is r3, already accepted, so its revoke is refused and the detail stays open.
		openDetail(3);
		detail.findViewById(R.id.swms_ssgl_ssbx_record_detail_cancel).performClick();
		closeAlert("该报修已受理，不能撤销");
		assertFalse(detail.isFinishing());
		// r3 is stored at index 2 of repairs, and its status is unchanged by the refused revoke.
		assertEquals("已受理", data().data.getAsJsonArray("repairs").get(2).getAsJsonObject().get("Status").getAsString());
		// Closes this detail before the next one is opened from the same list.
		detail.finish();

		openDetail(0);
		detail.findViewById(R.id.swms_ssgl_ssbx_record_detail_cancel).performClick();
		closeAlert("撤销成功");
		assertTrue(detail.isFinishing());
		// A successful revoke finishes the detail with result code 1; delivering it to the records
		// screen is what shows r6 as 已撤销.
		assertEquals(1, shadowOf(detail).getResultCode());
		shadowOf(records).receiveResult(detail.getIntent(), 1, null);
		settle();
		assertEquals("r6已撤销 r5维修成功 r4维修中 r3已受理 r2维修成功", ids());
	}

	@Test
	public void onlyARepairDoneAndNotYetRatedIsRated() {
		openRecords();
		// Row 4 is r2, finished and already rated: its rating shows and its rating container has
		// no click listener.
		openDetail(4);
		assertEquals("满意 修得很快", text(R.id.swms_ssgl_ssbx_record_detail_pingjia) + " "
				+ text(R.id.swms_ssgl_ssbx_record_detail_pingjia_description));
		assertEquals(View.GONE, visibility(R.id.swms_ssgl_ssbx_record_detail_image));
		assertFalse(detail.findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_container).hasOnClickListeners());
		detail.finish();

		openDetail(1);
		// Row 1 is r5, finished but not yet rated, so the image shows and the rating container
		// opens the dialog.
		assertEquals(View.VISIBLE, visibility(R.id.swms_ssgl_ssbx_record_detail_image));
		detail.findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_container).performClick();
		// Wheel index 1 of the opinion picker is 一般.
		turn(R.id.swms_ssgl_ssbx_record_detail_pingjia_appreciationopinion, 1);
		((EditText) dialog().findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_appreciationdetails)).setText("还行");
		click(R.id.swms_ssgl_ssbx_record_detail_pingjia_yes);
		closeAlert("评价成功");
		settle();
		assertEquals("一般 还行", text(R.id.swms_ssgl_ssbx_record_detail_pingjia) + " "
				+ text(R.id.swms_ssgl_ssbx_record_detail_pingjia_description));
		assertEquals(View.GONE, visibility(R.id.swms_ssgl_ssbx_record_detail_image));
		// r5 is stored at index 4 of repairs, where the new opinion is saved.
		assertEquals("一般", data().data.getAsJsonArray("repairs").get(4).getAsJsonObject().get("AppreciationOpinion").getAsString());
	}
}
