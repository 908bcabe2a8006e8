/*
 * Drives the family-info screen: it opens it from the hub and edits the contact person, the
 * postcode and the hukou rows. Those rows use a three-level place picker and two string pickers.
 * After saving, it checks the parts the stub server stored and what the reopened screen shows. It
 * also covers an account whose family part is null.
 */
package cn.edu.dalviren.swms.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.info.family.FamilyInfoActivity;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;

/** 家庭信息: shown, edited (inputs, the three-level place picker, pickers) and saved. */
public class FamilyInfoTest extends SwmsHubTestBase {

	private FamilyInfoActivity screen;
	private ListView list1, list2, list3;

	/**
	 * Besides waiting for the third list's adapter, this also settles, so no request is still
	 * running when a row is tapped.
	 */
	private void show(FamilyInfoActivity a) {
		screen = a;
		list1 = screen.findViewById(R.id.info_family_listview1);
		list2 = screen.findViewById(R.id.info_family_listview2);
		list3 = screen.findViewById(R.id.info_family_listview3);
		idleUntil(() -> list3.getAdapter() != null);
		settle();
	}

	private JsonObject saved(String part) {
		return data().data.getAsJsonObject("info").getAsJsonObject("031101234").getAsJsonObject(part);
	}

	/** Opens the place picker of the hukou row, turns the wheels (-1 leaves one) and confirms. */
	private void pickPlace(int province, int city, int county) {
		// Row 0 of the third list is the hukou place. Its picker fetches its levels from the
		// server, so the test settles after opening it and after each wheel turn, since turning a
		// level reloads the levels below it.
		tapRow(list3, 0);
		settle();
		for (int[] w : new int[][] { { R.id.swms_stu_mulpicker_province, province },
				{ R.id.swms_stu_mulpicker_city, city }, { R.id.swms_stu_mulpicker_county, county } }) {
			// An index of -1 leaves that wheel where it is.
			if (w[1] >= 0) {
				turn(w[0], w[1]);
				settle();
			}
		}
		click(R.id.fzu_dialog_mulpicker_yes);
		settle();
	}

	@Test
	public void editedFamilyInfoIsSavedAndShownNextTime() {
		show(open(0, R.id.swms_menu_1_jtxx, FamilyInfoActivity.class));
		assertEquals("张大山", shown(list1, 0));
		assertEquals("是", shown(list2, 1));
		assertEquals("福建省福州市鼓楼区", shown(list3, 0));
		assertEquals("非农业户口", shown(list3, 1));
		assertEquals("否", shown(list3, 2));

		tapRow(list1, 0);
		type("张大海");
		tapRow(list1, 3);
		type("361000");
		// Keeping the province and turning city and county to index 1 gives 福建省厦门市湖里区, which is
		// saved below as code 350206.
		pickPlace(-1, 1, 1);
		assertEquals("福建省厦门市湖里区", shown(list3, 0));
		tapRow(list3, 1);
		pick(0);
		tapRow(list3, 2);
		pick(0);
		assertEquals("农业户口", shown(list3, 1));
		assertEquals("是", shown(list3, 2));

		screen.findViewById(R.id.swms_info_family_save).performClick();
		closeAlert("提交成功");
		assertEquals("张大海", saved("StudentFamily").get("ContactPerson").getAsString());
		assertEquals("361000", saved("StudentFamily").get("PostCode").getAsString());
		JsonObject residence = saved("StudentRegisteredPermanentResidence");
		assertEquals("350206", residence.get("FormerProvinceCityCode").getAsString());
		// Pick index 0 on the hukou type row is 农业户口, stored as "1". Index 0 on the next row is 是,
		// stored as true.
		assertEquals("1", residence.get("FormerTypeCode").getAsString());
		assertEquals(true, residence.get("IsAtSchool").getAsBoolean());

		show(reopen(R.id.swms_menu_1_jtxx, FamilyInfoActivity.class));
		assertEquals("张大海", shown(list1, 0));
		assertEquals("福建省厦门市湖里区", shown(list3, 0));
		assertEquals("是", shown(list3, 2));
	}

	@Test
	public void placePickerLoadsCitiesAndCountiesOfTheChosenLevelAbove() {
		show(open(0, R.id.swms_menu_1_jtxx, FamilyInfoActivity.class));
		// Turning only the province makes the lower wheels reload, and confirming takes what they
		// then show. Province index 0 yields 北京市 with no city or county added.
		pickPlace(-1, -1, -1);
		assertEquals("福建省福州市鼓楼区", shown(list3, 0));
		pickPlace(10, -1, -1);
		assertEquals("浙江省杭州市西湖区", shown(list3, 0));
		pickPlace(0, -1, -1);
		assertEquals("北京市", shown(list3, 0));
	}

	@Test
	public void aStudentWithoutFamilyInfoIsToldAndTheScreenCloses() {
		// Nulling the second account's family part in the stub data makes the screen report that
		// there is no family info and then finish.
		data().data.getAsJsonObject("info").getAsJsonObject("031101235").add("StudentFamily", JsonNull.INSTANCE);
		screen = open("031101235", "def456", 0, R.id.swms_menu_1_jtxx, FamilyInfoActivity.class);
		closeAlert("无家庭信息");
		assertTrue(screen.isFinishing());
	}
}
