/*
 * Exercises the lost-and-found activity through its views, under Robolectric, against the records
 * that market() holds. The first test reads the listing, pages to its end, searches by keyword,
 * opens a match's detail dialog, and ends with a search that finds nothing. The second test walks
 * the report form from the refusal without a login, through each validation toast, to a successful
 * upload. It then checks market().lost and market().images, and searches with an empty word to see
 * the new item head the list. Both tests start from open(), so every assertion runs on a loaded
 * first page.
 */
package cn.edu.dalviren.lostandfound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.edu.dalviren.MarketTestBase;
import cn.edu.dalviren.R;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lost and found from its tile: the found items, their search and detail, and reporting one. */
public class LostAndFoundTest extends MarketTestBase {

	/**
	 * Builds and sets up a new activity, then waits until the search list shows ten rows, the size
	 * of the first page.
	 */
	private LostAndFoundActivity open() {
		LostAndFoundActivity a = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
		awaitRows((ListView) a.findViewById(R.id.search_list), 10);
		return a;
	}

	@Test
	public void listsFoundItemsSearchesLoadsMoreAndShowsOne() {
		LostAndFoundActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.search_list);
		View first = rowView(list, 0);
		// Joins name, found location and date with '|' so that one assertion covers all three
		// fields of row 0.
		assertEquals("校园卡|图书馆三楼|2014-11-12", text(first, R.id.lostandfound_search_name) + "|"
				+ text(first, R.id.lostandfound_search_foundLocation) + "|" + text(first, R.id.lostandfound_search_date));
		awaitPicture((ImageView) first.findViewById(R.id.lostandfound_search_image), 16, 12);

		// Before paging, the list offers more. One load takes it from 10 to 12 rows, and after
		// that nothing more is offered, so index 11 is the last item.
		assertTrue(offersMore(list));
		loadMore(list);
		awaitRows(list, 12);
		assertEquals("书包", field(list, 11, "name"));
		assertFalse(offersMore(list));

		EditText word = (EditText) a.findViewById(R.id.lostandfound_search_name_et);
		word.setText("钥匙");
		// Fires the search editor action as a keyboard would. The empty search further down uses
		// the search button instead, so both routes are covered.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitRows(list, 1);
		tap(list, 0);
		// The detail is a dialog, not a new activity, so it is taken from ShadowDialog and its
		// fields are read through the window's decor view.
		Dialog detail = ShadowDialog.getLatestDialog();
		View shown = detail.getWindow().getDecorView();
		assertEquals("李四|二食堂收银处|13800000002|10002|031101235|2014-12-11",
				text(shown, R.id.lostandfound_search_founder) + "|" + text(shown, R.id.lostandfound_search_setLocation)
				+ "|" + text(shown, R.id.lostandfound_search_phone) + "|" + text(shown, R.id.lostandfound_search_qq)
				+ "|" + text(shown, R.id.lostandfound_search_uploader) + "|"
				+ text(shown, R.id.lostandfound_search_validDate));
		awaitPicture((ImageView) detail.findViewById(R.id.lostandfound_dragImageView), 64, 48);
		detail.dismiss();

		word.setText("自行车");
		a.findViewById(R.id.lostandfound_search_btn).performClick();
		// A word with no match empties the list to zero rows and raises a toast saying nobody has
		// uploaded one yet.
		awaitRows(list, 0);
		assertEquals("还没人上传哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportsAFoundItemAfterTheLoginWithItsPhoto() throws Exception {
		LostAndFoundActivity a = open();
		// Without a login the report button raises an alert asking to restart the program, and the
		// search list stays visible, so no form opened.
		a.findViewById(R.id.lostandfound_btn).performClick();
		closeAlert("没有登录帐号，请重启程序");
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_list).getVisibility());

		logIn("031101234", "abc123");
		a.findViewById(R.id.lostandfound_btn).performClick();
		// The form appears only after the click, so the test idles until its student-number field
		// exists.
		idleUntil(() -> a.findViewById(R.id.lostandfound_stuNo) != null);
		assertEquals("031101234", ((EditText) a.findViewById(R.id.lostandfound_stuNo)).getText().toString());
		assertEquals("张三", ((EditText) a.findViewById(R.id.lostandfound_founder)).getText().toString());

		View submit = a.findViewById(R.id.lostandfound_btn);
		submit.performClick();
		// Each press names the first problem it finds. The found place is typed along with the
		// name, so the next complaint is the missing found date.
		assertEquals("请输入物品名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.lostandfound_name)).setText("蓝色保温杯");
		((EditText) a.findViewById(R.id.lostandfound_foundPlace)).setText("西三教学楼");
		submit.performClick();
		assertEquals("请输入发现日期", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.lostandfound_foundDate).performClick();
		// Confirming the date picker without changing it gives today's date, which the stored
		// record later shows as LocalDate.now().
		ShadowDialog.getLatestDialog().findViewById(R.id.fzu_dialog_datepicker_yes).performClick();
		((EditText) a.findViewById(R.id.lostandfound_phone)).setText("1380000abc");
		// A phone number containing letters gets the same toast as a missing one.
		submit.performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.lostandfound_phone)).setText("13800000099");
		submit.performClick();
		assertEquals("还没拍照呢", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.lostandfound_takepic).performClick();
		// takePicture answers the camera request, after which the preview image is visible.
		takePicture(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lostandfound_imageview).getVisibility());
		submit.performClick();
		closeAlert("上传成功");

		JsonObject stored = market().lost.get(0);
		// The test never fills setLocation, so the stored value is empty, which shows up as two
		// bars in a row.
		assertEquals("蓝色保温杯|西三教学楼||" + LocalDate.now() + "|031101234", stored.get("name").getAsString() + "|"
				+ stored.get("foundLocation").getAsString() + "|" + stored.get("setLocation").getAsString() + "|"
				+ stored.get("date").getAsString() + "|" + stored.get("uploaderNumber").getAsString());
		// The uploaded bytes, looked up by the record's imageUrl, must equal PICTURE byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(PICTURE), market().images.get(stored.get("imageUrl").getAsString()));

		ListView list = (ListView) a.findViewById(R.id.search_list);
		((EditText) a.findViewById(R.id.lostandfound_search_name_et)).setText("");
		// Searching with an empty word reloads the first ten rows. The new item is first, and its
		// founder comes from the logged-in account.
		a.findViewById(R.id.lostandfound_search_btn).performClick();
		awaitRows(list, 10);
		assertEquals("蓝色保温杯|张三", row(list, 0, "name", "founder"));
		awaitPicture((ImageView) rowView(list, 0).findViewById(R.id.lostandfound_search_image), 16, 12);
	}
}
