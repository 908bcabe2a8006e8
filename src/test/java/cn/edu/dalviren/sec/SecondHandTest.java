/*
 * Tests the second-hand market activity, whose arc menu switches one content view among three
 * tabs: browsing with a search dialog, the logged-in student's own goods, and a publish form.
 * shown finds the single visible tab, and list reads that tab's list, so every lookup follows the
 * current tab. The tests publish with a camera or a gallery picture and check the records in
 * market().goods and market().images. A delete from the detail screen has its result fed back to
 * the list. Other tests cover my goods opened while a background login is still unanswered, and a
 * delete refused after the backend session changed accounts.
 */
package cn.edu.dalviren.sec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cn.edu.dalviren.MarketTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.stub.MobileUserRoutes;
import cn.edu.dalviren.stub.StandInServer.Reply;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The second-hand market from its tile: browsing and filtering, publishing, my goods and their delete. */
public class SecondHandTest extends MarketTestBase {

	/**
	 * Logs in first, then builds the activity and waits for the five rows of the first browse
	 * page.
	 */
	private SecMainActivity open(String number, String password) {
		logIn(number, password);
		SecMainActivity a = Robolectric.buildActivity(SecMainActivity.class).setup().get();
		awaitRows(list(a), 5);
		return a;
	}

	/** Taps the arc menu's item (0 browse, 1 my goods, 2 publish). */
	private static void tab(SecMainActivity a, int item) {
		((ViewGroup) a.findViewById(R.id.item_layout)).getChildAt(item).performClick();
		// A tab may start loading, so the helper idles until loading() turns false.
		idleUntil(() -> !loading());
	}

	/** The tab on screen. */
	private static View shown(SecMainActivity a) {
		// Exactly one child of the content view may be VISIBLE. A second one fails the assertion,
		// and none gives null.
		ViewGroup content = (ViewGroup) a.findViewById(R.id.content);
		View shown = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(null, shown);
				shown = content.getChildAt(i);
			}
		}
		return shown;
	}

	private static ListView list(SecMainActivity a) {
		// Every tab has its own search_list, so searching under the shown tab picks the visible
		// one.
		return (ListView) shown(a).findViewById(R.id.search_list);
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Reads ten detail fields in a fixed order, each followed by '|', so an empty field shows as
	 * two bars in a row.
	 */
	private static String detail(Activity d) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.sec_detail_name, R.id.sec_detail_price, R.id.sec_detail_preprice,
				R.id.sec_detail_catalog, R.id.sec_detail_seller, R.id.sec_detail_phone, R.id.sec_detail_qq,
				R.id.sec_detail_boughtDate, R.id.sec_detail_validDate, R.id.sec_detail_intro }) {
			// text() takes a View, so each field is read from the window's decor view.
			s.append(text(d.getWindow().getDecorView(), id)).append('|');
		}
		return s.toString();
	}

	@Test
	public void browsesFiltersShowsGoodsAndSwitchesTabs() {
		SecMainActivity a = open("031101234", "abc123");
		ListView goods = list(a);
		View first = rowView(goods, 0);
		assertEquals("高等数学教材|15.0|031101234|2014-10-20", text(first, R.id.sec_search_name) + "|"
				+ text(first, R.id.sec_search_price) + "|" + text(first, R.id.sec_search_uploader) + "|"
				+ text(first, R.id.sec_search_publishDate));
		awaitPicture((ImageView) first.findViewById(R.id.sec_search_image), 16, 12);
		// One more page takes the five rows to seven, and no further page is offered.
		loadMore(goods);
		awaitRows(goods, 7);
		assertFalse(offersMore(goods));

		shown(a).findViewById(R.id.sec_btn).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.sec_search_word)).setText("充电");
		((Spinner) search.findViewById(R.id.sec_search_catalog)).setSelection(2);
		// The word together with catalog position 2 narrows the list to a single good.
		search.findViewById(R.id.sec_search_btn).performClick();
		awaitRows(goods, 1);
		assertEquals("充电宝|数码电子", row(goods, 0, "name", "catalog"));

		shown(a).findViewById(R.id.sec_btn).performClick();
		search = ShadowDialog.getLatestDialog();
		// The second child of each radio group is pressed, leaving byTime and desc. In the result,
		// row 0 is the 10.0 good and row 4 the 45.0 one.
		RadioButton byTime = (RadioButton) search.findViewById(R.id.sec_search_byTime);
		((RadioGroup) byTime.getParent()).getChildAt(1).performClick();
		RadioButton desc = (RadioButton) search.findViewById(R.id.sec_search_desc);
		((RadioGroup) desc.getParent()).getChildAt(1).performClick();
		search.findViewById(R.id.sec_search_btn).performClick();
		awaitRows(goods, 5);
		assertEquals("英语四级真题|10.0", row(goods, 0, "name", "price"));
		assertEquals("充电宝|45.0", row(goods, 4, "name", "price"));

		// Row 4 opens the detail. Its QQ field is empty, shown as two bars in a row, and the
		// action button that deletes the student's own goods below is GONE here.
		tap(goods, 4);
		SecDetailGoodsActivity d = next(a, SecDetailGoodsActivity.class);
		assertEquals("充电宝|45.0|99.0|数码电子|李四|13900000002||2013-12-12|2014-11-15|10000mAh，可给手机充电三次|",
				detail(d));
		assertEquals(View.GONE, d.findViewById(R.id.sec_detail_btn).getVisibility());
		awaitPicture((ImageView) d.findViewById(R.id.sec_detail_imageView), 16, 12);
		// Tapping the picture opens a dialog showing it at 64 by 48.
		d.findViewById(R.id.sec_detail_imageView).performClick();
		awaitPicture((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.photo_dragImageView), 64, 48);

		// Tab 1 lists three own goods and tab 2 prefills the student number. Back on tab 0, the
		// very same ListView instance returns, so the browse tab was kept.
		tab(a, 1);
		awaitRows(list(a), 3);
		tab(a, 2);
		assertEquals("031101234", ((EditText) shown(a).findViewById(R.id.sec_stuNo)).getText().toString());
		tab(a, 0);
		assertEquals(goods, list(a));
	}

	@Test
	public void publishesGoodsWithACameraPictureIntoBothLists() throws Exception {
		SecMainActivity a = open("031101234", "abc123");
		tab(a, 2);
		View form = shown(a);
		// The seller name is prefilled from the logged-in account.
		assertEquals("张三", ((EditText) form.findViewById(R.id.sec_seller)).getText().toString());
		View submit = form.findViewById(R.id.sec_btn);
		submit.performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		type(form, R.id.sec_name, "线性代数辅导书");
		// A price that is not a number gets the same toast as a missing second-hand price.
		type(form, R.id.sec_price, "十元");
		submit.performClick();
		assertEquals("请输入2手价", ShadowToast.getTextOfLatestToast());
		type(form, R.id.sec_price, "12.5");
		type(form, R.id.sec_preprice, "30");
		type(form, R.id.sec_phone, "13900000009");
		// With name, price, original price and phone filled, the next complaints are the
		// description and then the photo.
		submit.performClick();
		assertEquals("请输入商品描述", ShadowToast.getTextOfLatestToast());
		type(form, R.id.sec_intro, "几乎全新");
		submit.performClick();
		assertEquals("没有照片", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.sec_boughtDate).performClick();
		// Confirming the date picker unchanged gives today, which boughtTime later shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.fzu_dialog_datepicker_yes).performClick();
		form.findViewById(R.id.sec_fromphoto).performClick();
		takePicture(a);
		assertEquals(View.VISIBLE, form.findViewById(R.id.sec_imageview).getVisibility());
		submit.performClick();
		closeAlert("发布成功");

		JsonObject stored = market().goods.get(0);
		// No catalog was chosen, so the stored catalog is the form's default. The original price
		// typed as 30 comes back from getAsDouble as 30.0.
		assertEquals("线性代数辅导书|书籍资料|30.0|" + LocalDate.now() + "|031101234", stored.get("name").getAsString()
				+ "|" + stored.get("catalog").getAsString() + "|" + stored.get("originalPrice").getAsDouble() + "|"
				+ stored.get("boughtTime").getAsString() + "|" + stored.get("owner").getAsString());
		ListView goods = list(a);
		// The browse list reloads still holding five rows, with the new good first at price 12.5
		// and today's publish date.
		awaitRows(goods, 5);
		assertEquals("线性代数辅导书|12.5|" + LocalDate.now(), row(goods, 0, "name", "price", "publishDate"));
		awaitPicture((ImageView) rowView(goods, 0).findViewById(R.id.sec_search_image), 16, 12);
		tab(a, 1);
		// My goods grows from three to four, with the new good first.
		awaitRows(list(a), 4);
		assertEquals("线性代数辅导书", field(list(a), 0, "name"));
	}

	@Test
	public void publishesGoodsWithAGalleryPictureAndNoOriginalPrice() throws Exception {
		SecMainActivity a = open("031101235", "def456");
		tab(a, 2);
		View form = shown(a);
		type(form, R.id.sec_name, "台式风扇");
		type(form, R.id.sec_price, "8");
		type(form, R.id.sec_phone, "13900000002");
		type(form, R.id.sec_intro, "三档风速");
		((Spinner) form.findViewById(R.id.sec_catalog)).setSelection(2);
		File picked = galleryFile();
		byte[] kept = Files.readAllBytes(picked.toPath());
		form.findViewById(R.id.sec_fromsd).performClick();
		pickPicture(a, picked);
		form.findViewById(R.id.sec_btn).performClick();
		closeAlert("发布成功");
		// The bytes stored under imageUrls must equal the picked file as read before the upload.
		assertArrayEquals(kept, market().images.get(market().goods.get(0).get("imageUrls").getAsString()));

		ListView goods = list(a);
		awaitRows(goods, 5);
		tap(goods, 0);
		SecDetailGoodsActivity d = next(a, SecDetailGoodsActivity.class);
		// Original price, bought date and QQ were left empty. The valid date is today plus 30
		// days.
		assertEquals("台式风扇|8.0||生活用品|李四|13900000002|||" + LocalDate.now().plusDays(30) + "|三档风速|",
				detail(d));

		// the user changes to a photo: the camera writes its own file, the picked picture stays as it was
		tab(a, 2);
		form.findViewById(R.id.sec_fromsd).performClick();
		pickPicture(a, picked);
		// Taking a photo after a gallery pick must leave the picked file untouched; kept, read
		// before any upload, is compared with it afterwards.
		form.findViewById(R.id.sec_fromphoto).performClick();
		takePicture(a);
		assertArrayEquals(kept, Files.readAllBytes(picked.toPath()));
	}

	@Test
	public void myGoodsAreOnlyMineAndADeleteRemovesOne() {
		SecMainActivity a = open("031101234", "abc123");
		tab(a, 1);
		ListView mine = list(a);
		awaitRows(mine, 3);
		assertEquals("高等数学教材|台灯|羽毛球拍",
				field(mine, 0, "name") + "|" + field(mine, 1, "name") + "|" + field(mine, 2, "name"));

		tap(mine, 1);
		// The detail is started for a result. Its request intent is kept now so the result can be
		// handed back after the detail finishes.
		Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
		SecDetailGoodsActivity d = next(a, SecDetailGoodsActivity.class);
		// The action button deletes the good, toasts success and finishes the detail.
		d.findViewById(R.id.sec_detail_btn).performClick();
		idleUntil(d::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// receiveResult passes the detail's result code back to the market activity, and my goods
		// then reloads to two rows.
		shadowOf(a).receiveResult(request, shadowOf(d).getResultCode(), null);
		awaitRows(mine, 2);
		assertEquals("高等数学教材|羽毛球拍", field(mine, 0, "name") + "|" + field(mine, 1, "name"));
		// Seven goods (five plus the two on the second page) minus the deleted one leaves six.
		assertEquals(6, market().goods.size());

		// The browse tab, paged out to all six rows, no longer contains the deleted good.
		tab(a, 0);
		ListView goods = list(a);
		awaitRows(goods, 5);
		loadMore(goods);
		awaitRows(goods, 6);
		for (int i = 0; i < 6; i++) {
			assertTrue(!"台灯".equals(field(goods, i, "name")));
		}
	}

	@Test
	public void myGoodsOpenedBeforeTheBackgroundLoginWaitForIt() throws Exception {
		// Built with no login at all, so my goods has no account to load until one arrives.
		SecMainActivity a = Robolectric.buildActivity(SecMainActivity.class).setup().get();
		awaitRows(list(a), 5);
		// the campus backend is slow to answer the background login that the student-work login starts
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// Replaces the backend login route. It signals asked, blocks for up to 20 s on answer,
		// then replies 503.
		server.route("/fzu/mobile/user/requestLogin", req -> {
			asked.countDown();
			answer.await(20, TimeUnit.SECONDS);
			return Reply.status(503, "busy");
		});
		// The student-work login completes while the backend login it started is still held, and
		// asked confirms that request arrived within 10 s.
		SwmsLoginCtrl.getSharedLoginCtrl().tryLogin("031101234", "abc123", null);
		idleUntil(() -> SwmsLoginCtrl.getSharedLoginCtrl().isLogin());
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		server.module(MobileUserRoutes.class).register(server);
		try {
			tab(a, 1);
			// My goods lists the student's three goods while the first backend login is still
			// unanswered.
			awaitRows(list(a), 3);
			assertEquals("高等数学教材|台灯|羽毛球拍", field(list(a), 0, "name") + "|" + field(list(a), 1, "name") + "|"
					+ field(list(a), 2, "name"));
		} finally {
			// Releasing answer in finally lets the held request end even when an assertion fails.
			answer.countDown();
		}
	}

	@Test
	public void deletingSomeoneElsesGoodsIsRefused() {
		SecMainActivity a = open("031101234", "abc123");
		tab(a, 1);
		awaitRows(list(a), 3);
		tap(list(a), 0);
		SecDetailGoodsActivity d = next(a, SecDetailGoodsActivity.class);
		// another account logs in meanwhile (the campus backend's session is now 李四's)
		YibanLoginCtrl.getSharedLoginCtrl().tryLogout(null);
		// Logs out and logs in as the second account while the detail of the first account's good
		// is still open.
		logIn("031101235", "def456");
		d.findViewById(R.id.sec_detail_btn).performClick();
		// The delete is refused with a toast that only one's own goods can be deleted. The detail
		// stays open and all seven goods remain.
		idleUntil(() -> "删除失败：只能删除自己发布的商品".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isFinishing());
		assertEquals(7, market().goods.size());
	}
}
