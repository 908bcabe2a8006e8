/*
 * Drives the library section from the home tile through the real screens against fixed server
 * data. openLibrary starts the home screen and follows the library tile. tile then taps a library
 * menu item and waits, because the reader tiles start their screen only after the library login.
 * Search, detail and preview work without a login, while the reader profile and loans need the app
 * login and a bound library account. The helpers flatten list rows to strings, unwrap header
 * adapters and spot the progress dialog, so tests can wait for loads to finish.
 */
package cn.edu.dalviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.AppTestBase;
import cn.edu.dalviren.MainActivity;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.lib.detail.DetailActivity;
import cn.edu.dalviren.lib.prereader.PreReaderActivity;
import cn.edu.dalviren.lib.reader.ReaderActivity;
import cn.edu.dalviren.lib.renew.RenewActivity;
import cn.edu.dalviren.lib.search.SearchActivity;
import cn.edu.dalviren.stub.LibraryRoutes;
import cn.edu.dalviren.stub.MobileUserRoutes;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The library from its home tile: search, a book's detail and preview, the reader's profile, loans and renew. */
public class LibraryTest extends AppTestBase {

	private static LibActivity openLibrary() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.fzu_menu_lib).performClick();
		return next(home, LibActivity.class);
	}

	/** Taps the library tile and follows the screen it opens (after the library login). */
	private static <T extends Activity> T tile(LibActivity lib, int id, Class<T> cls) {
		lib.findViewById(id).performClick();
		// The screen can start only after an asynchronous login. Waiting until an intent is
		// recorded keeps next from looking too early.
		idleUntil(() -> shadowOf(lib).peekNextStartedActivity() != null);
		return next(lib, cls);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header or footer views wraps its adapter. Unwrapping leaves only the data
		// rows, so row 0 is the first result rather than the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@SuppressWarnings("unchecked")
	private static String row(ListView list, int row, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String key : keys) {
			// Values are joined with "|" and no leading separator, because the first value goes in
			// while the builder is still empty.
			s.append(s.length() == 0 ? "" : "|").append(((Map<String, String>) rows(list).getItem(row)).get(key));
		}
		return s.toString();
	}

	private static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Loading shows a ProgressBarDialog. Only a showing one counts, so a dismissed dialog from
		// an earlier load reads as idle.
		return d instanceof ProgressBarDialog && d.isShowing();
	}

	private static void search(SearchActivity s, String word) {
		((EditText) s.findViewById(R.id.lib_search_word_edit)).setText(word);
		((EditText) s.findViewById(R.id.lib_search_word_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait ends once the progress bar is no longer visible, so the test sees either the
		// results or a refusal toast.
		idleUntil(() -> s.findViewById(R.id.lib_search_progressbar).getVisibility() != View.VISIBLE);
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last position. Its content view is what the test taps to
		// load the next page and checks for more pages.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	/** The detail of the first result of the keyword, with its holdings and book info loaded. */
	private static DetailActivity detail(String word) {
		SearchActivity s = tile(openLibrary(), R.id.lib_menu_search, SearchActivity.class);
		search(s, word);
		ListView list = (ListView) s.findViewById(R.id.lib_search_xlistview);
		// Position 1 opens the first result, because the list's adapter puts a header ahead of the
		// data rows.
		list.performItemClick(null, 1, 1);
		DetailActivity d = next(s, DetailActivity.class);
		// Holdings and book info load separately. The tab's progress bar hides once the info is
		// in, and a cover 30 pixels wide means the downloaded cover has been set.
		idleUntil(() -> d.findViewById(R.id.lib_detail_tab2_progressBar).getVisibility() != View.VISIBLE
				&& picture((ImageView) d.findViewById(R.id.lib_detail_cover)).getWidth() == 30);
		return d;
	}

	private static String bookInfo(DetailActivity d) {
		// Book info is written into the WebView with loadDataWithBaseURL, so the shadow's last
		// such call holds the HTML.
		return shadowOf((WebView) d.findViewById(R.id.lib_detail_tab2_webview)).getLastLoadDataWithBaseURL().data;
	}

	private static Bitmap picture(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void readerTilesAskForTheLibraryLoginRefuseAWrongPasswordAndBindTheAccount() {
		LibActivity lib = openLibrary();
		lib.findViewById(R.id.lib_menu_reader).performClick();
		// Without an app login, the reader tiles only show this toast and open no dialog.
		assertEquals("没有登录帐号，请重启程序", ShadowToast.getTextOfLatestToast());

		logIn("031101234", "abc123");
		lib.findViewById(R.id.lib_menu_renew).performClick();
		LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
		// The title is read from the dialog's decor view, and the wait lasts until the library
		// bind title appears.
		idleUntil(() -> "绑定图书馆帐号".equals(text(login.getWindow().getDecorView(), R.id.fzu_dialog_login_title)));
		((EditText) login.findViewById(R.id.fzu_dialog_login_user)).setText("031101234");
		((EditText) login.findViewById(R.id.fzu_dialog_login_pwd)).setText("abc123");
		login.findViewById(R.id.fzu_dialog_login_bt).performClick();
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isShowing());
		// Both refusals show the same text, so the toast count taken first tells a new refusal
		// from the one already on screen.
		int shown = ShadowToast.shownToastCount(); // a password with a space or '&' goes whole to the library
		((EditText) login.findViewById(R.id.fzu_dialog_login_pwd)).setText("lib 1&23");
		login.findViewById(R.id.fzu_dialog_login_bt).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > shown && "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) login.findViewById(R.id.fzu_dialog_login_pwd)).setText("lib123");
		login.findViewById(R.id.fzu_dialog_login_bt).performClick();
		idleUntil(() -> shadowOf(lib).peekNextStartedActivity() != null);
		next(lib, RenewActivity.class);
		closeAlert("你没有借阅信息！");
		Map<String, String> bound = server.module(MobileUserRoutes.class).bindingsOf("031101234");
		// The binding reaches the server after the screen has started, so the test waits for it
		// instead of reading it at once.
		idleUntil(() -> "lib123".equals(bound.get("libPassword")));
		assertEquals("031101234", bound.get("libUsername"));

		lib.findViewById(R.id.lib_menu_test).performClick();
		assertEquals("开发中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchesByKeywordPagesToTheTotalAndShowsNoMatch() {
		SearchActivity s = tile(openLibrary(), R.id.lib_menu_search, SearchActivity.class);
		ListView list = (ListView) s.findViewById(R.id.lib_search_xlistview);
		// An empty keyword is refused with a toast, and no results or total are shown.
		search(s, "");
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());

		search(s, "程序设计");
		assertEquals("22", text(s.getWindow().getDecorView(), R.id.lib_search_total));
		// The first page holds 20 of the 22 matches. The footer click loads the other 2, after
		// which the footer content is hidden.
		assertEquals(20, rows(list).getCount());
		assertEquals("1、C程序设计.|谭浩强|清华大学出版社|2005", row(list, 0, "title", "auths", "press", "year"));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		idleUntil(() -> rows(list).getCount() == 22);
		assertEquals("22、MATLAB程序设计.|刘卫国", row(list, 21, "title", "auths"));
		assertFalse(footer(list).getVisibility() == View.VISIBLE);

		search(s, "量子力学");
		assertEquals("0", text(s.getWindow().getDecorView(), R.id.lib_search_total));
		assertEquals(0, rows(list).getCount());
	}

	@Test
	public void bookDetailShowsHoldingsBookInfoAndCoverInTwoTabs() {
		DetailActivity d = detail("编程思想");
		assertEquals("Java编程思想", text(d.getWindow().getDecorView(), R.id.title));
		ListView holdings = (ListView) d.findViewById(R.id.lib_detail_tab1_listview);
		assertEquals(2, holdings.getAdapter().getCount());
		// The due date is counted from today, so the expected text is computed the same way.
		assertEquals("B0012345|TP312JA/E1|社科书库|本馆借出|" + LocalDate.now().plusDays(12),
				row(holdings, 0, "barcode", "searchcode", "department", "status", "returndate"));
		assertEquals("2|B0012346|自科书库|在馆|-", row(holdings, 1, "index", "barcode", "department", "status", "returndate"));

		String info = bookInfo(d);
		assertTrue(info, info.contains("豆瓣") && info.contains("￥108.00") && info.contains("880") && info.contains("第2章 一切都是对象"));
		// A height of 40, together with the width of 30 checked in detail, matches the cover image
		// the server sends.
		assertEquals(40, picture((ImageView) d.findViewById(R.id.lib_detail_cover)).getHeight());

		ViewPager pager = (ViewPager) d.findViewById(R.id.lib_detailviewpager);
		d.findViewById(R.id.lib_detail_tabright).performClick();
		assertEquals(1, pager.getCurrentItem());
		d.findViewById(R.id.lib_detail_tableft).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void bookInfoFallsBackToTheSecondSourceForAnIsbnEndingInX() {
		String info = bookInfo(detail("数据结构"));
		// Here the book info is labelled with a different source than in the holdings test, and it
		// carries that source's summary and price.
		assertTrue(info, info.contains("联图") && info.contains("本书系统介绍各种数据结构及其算法。") && info.contains("￥30.00"));
	}

	@Test
	public void previewShowsTheBooksPages() {
		DetailActivity d = detail("编程思想");
		View preview = d.findViewById(R.id.lib_detail_prereader_bt);
		idleUntil(() -> preview.getVisibility() == View.VISIBLE);
		preview.performClick();
		PreReaderActivity p = next(d, PreReaderActivity.class);
		ViewPager pager = (ViewPager) p.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Child 0 is the first page view the pager created.
		ImageView page = (ImageView) pager.getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Each check draws the page into a spare 100 by 100 bitmap before testing its drawable.
		// The wait ends once a drawable 60 pixels wide is in place.
		idleUntil(() -> {
			page.draw(canvas);
			return page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() == 60;
		});
		assertEquals(80, page.getDrawable().getIntrinsicHeight());
		idleUntil(() -> p.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
	}

	@Test
	public void readerProfileShowsTheBoundAccountsRecord() {
		logIn("031101235", "def456");
		ReaderActivity r = tile(openLibrary(), R.id.lib_menu_reader, ReaderActivity.class);
		// The profile screen reuses the GPA screen's list id for its label and value rows.
		ListView list = (ListView) r.findViewById(R.id.jwch_jdcx_listview);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("读者条码|031101235", row(list, 0, "label", "text"));
		assertEquals("读者姓名|李四", row(list, 3, "label", "text"));
		assertEquals("读者单位|物理与信息工程学院", row(list, 8, "label", "text"));
		assertEquals("读者欠款|1.00", row(list, 9, "label", "text"));
	}

	private static RenewActivity loans() {
		RenewActivity r = tile(openLibrary(), R.id.lib_menu_renew, RenewActivity.class);
		ListView list = (ListView) r.findViewById(R.id.lib_renew_listview);
		// The adapter appears once the loans arrive. Waiting also for the progress dialog to close
		// makes sure no load is still running.
		idleUntil(() -> list.getAdapter() != null && !loading());
		return r;
	}

	private static View loan(RenewActivity r, int row) {
		ListView list = (ListView) r.findViewById(R.id.lib_renew_listview);
		// Builds the row's view straight from the adapter, so it shows the adapter's current data
		// rather than what is laid out on screen.
		return list.getAdapter().getView(row, null, list);
	}

	@Test
	public void loansListShowsDueDatesAndWhichCanBeRenewed() {
		logIn("031101235", "def456");
		RenewActivity r = loans();
		assertEquals(3, ((ListView) r.findViewById(R.id.lib_renew_listview)).getAdapter().getCount());
		View java = loan(r, 0);
		assertEquals("Java编程思想|本馆借出|社科书库|" + LocalDate.now().plusDays(12), text(java, R.id.lib_reader_borrowlist_title) + "|"
				+ text(java, R.id.lib_reader_borrowlist_status) + "|" + text(java, R.id.lib_reader_borrowlist_department) + "|"
				+ text(java, R.id.lib_reader_borrowlist_date));
		assertEquals(View.VISIBLE, java.findViewById(R.id.lib_reader_borrowlist_renew).getVisibility());
		assertEquals("C程序设计", text(loan(r, 1), R.id.lib_reader_borrowlist_title));
		View overdue = loan(r, 2);
		assertEquals("数据结构|超期|" + LocalDate.now().minusDays(10), text(overdue, R.id.lib_reader_borrowlist_title) + "|"
				+ text(overdue, R.id.lib_reader_borrowlist_status) + "|" + text(overdue, R.id.lib_reader_borrowlist_date));
		// An overdue loan gets no renew button, and its due date is drawn in opaque red,
		// 0xffff0000.
		assertEquals(View.GONE, overdue.findViewById(R.id.lib_reader_borrowlist_renew).getVisibility());
		assertEquals(0xffff0000, ((TextView) overdue.findViewById(R.id.lib_reader_borrowlist_date)).getCurrentTextColor());
	}

	@Test
	public void renewMovesTheDueDateAndASecondRenewIsRefused() {
		logIn("031101235", "def456");
		RenewActivity r = loans();
		loan(r, 0).findViewById(R.id.lib_reader_borrowlist_renew).performClick();
		// A renewal grants 30 days from today, so the expected due date is today plus 30 days.
		String due = LocalDate.now().plusDays(30).toString();
		closeAlert("续借成功！可借30天，到期时间" + due);
		idleUntil(() -> !loading() && text(loan(r, 0), R.id.lib_reader_borrowlist_date).equals(due));
		// The server's first loan record must carry the new due date as well as the row on screen.
		assertEquals(due, server.module(LibraryRoutes.class).loans.get(0).get("due").getAsString());

		loan(r, 0).findViewById(R.id.lib_reader_borrowlist_renew).performClick();
		// A second renewal of the same loan is refused, and after its alert the screen finishes.
		// The server still holds the date from the first renewal.
		closeAlert("不满足续借规则，续借失败！");
		idleUntil(r::isFinishing);
		assertEquals(due, server.module(LibraryRoutes.class).loans.get(0).get("due").getAsString());
	}
}
