/*
 * Drives the student-record screen against the stub server. Each test opens the screen from the
 * hub and waits for its three lists to fill. It then edits rows through the app's pickers and
 * inputs and presses save. Finally it checks the stub's stored record and what a reopened screen
 * shows.
 */
package cn.edu.dalviren.swms.info;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.info.base.BaseInfoActivity;

import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;

/** 基本信息: the student record with place names, edited through its pickers and inputs, and saved. */
public class BaseInfoTest extends SwmsHubTestBase {

	private BaseInfoActivity screen;
	private ListView list1, list2, list3;

	/**
	 * Keeps the opened screen and its three lists in fields for the tests. Waiting on the third
	 * list's adapter lets the record load before any row is read.
	 */
	private void show(BaseInfoActivity a) {
		screen = a;
		list1 = screen.findViewById(R.id.info_base_listview1);
		list2 = screen.findViewById(R.id.info_base_listview2);
		list3 = screen.findViewById(R.id.info_base_listview3);
		idleUntil(() -> list3.getAdapter() != null);
	}

	private JsonObject record() {
		return data().data.getAsJsonObject("info").getAsJsonObject("031101234").getAsJsonObject("Student");
	}

	@Test
	public void editedRowsAreSavedAndShownNextTime() {
		show(open(0, R.id.swms_menu_1_jbxx, BaseInfoActivity.class));
		// The test idles until rows 3 and 4 show full place names, not merely until the lists
		// exist.
		idleUntil(() -> "福建省福州市鼓楼区".equals(shown(list1, 3)) && "福建省泉州市石狮市".equals(shown(list1, 4)));
		assertEquals("男", shown(list1, 1));
		assertEquals("中国共产主义青年团团员", shown(list1, 9));
		assertEquals("中国工商银行", shown(list2, 0));

		tapRow(list1, 1);
		pick(1);
		tapRow(list1, 2);
		// This date picker's year wheel starts 80 years before the current year, so 1994 sits at
		// index 1994 - firstYear. Month index 1 is February and day index 2 is the 3rd, which
		// gives 1994-02-03.
		int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 80;
		turn(R.id.fzu_dialog_datepicker_year, 1994 - firstYear);
		turn(R.id.fzu_dialog_datepicker_month, 1);
		turn(R.id.fzu_dialog_datepicker_day, 2);
		click(R.id.fzu_dialog_datepicker_yes);
		tapRow(list1, 7);
		type("35010219940203001X");
		tapRow(list2, 0);
		pick(3);
		tapRow(list3, 2);
		type("zs@campus.example.org");
		assertEquals("女", shown(list1, 1));
		assertEquals("1994-02-03", shown(list1, 2));
		assertEquals("中国农业银行", shown(list2, 0));

		screen.findViewById(R.id.swms_info_base_save).performClick();
		closeAlert("提交成功");
		// Gender pick index 1 (女) is stored as code "2", and bank pick index 3 (中国农业银行) is stored
		// as its SWIFT code.
		assertEquals("2", record().get("GenderCode").getAsString());
		assertEquals("1994-02-03", record().get("DateofBirth").getAsString());
		assertEquals("35010219940203001X", record().get("IDCardNo").getAsString());
		assertEquals("ABOCCNBJ", record().get("BankSwiftCode").getAsString());
		assertEquals("zs@campus.example.org", record().get("Email").getAsString());

		show(reopen(R.id.swms_menu_1_jbxx, BaseInfoActivity.class));
		assertEquals("女", shown(list1, 1));
		assertEquals("1994-02-03", shown(list1, 2));
		// On reload the ID number comes back with its seventh to twelfth characters masked.
		assertEquals("350102******03001X", shown(list1, 7));
	}

	@Test
	public void anUnchangedOrRefusedSaveKeepsTheRecord() {
		show(open(0, R.id.swms_menu_1_jbxx, BaseInfoActivity.class));
		screen.findViewById(R.id.swms_info_base_save).performClick();
		closeAlert("您没有修改信息");
		tapRow(list3, 2);
		type("zhangsan.example.com");
		screen.findViewById(R.id.swms_info_base_save).performClick();
		closeAlert("电子邮箱格式不正确");
		assertEquals("zhangsan@example.com", record().get("Email").getAsString());
	}
}
