/*
 * Follows the news from the home tile through two list levels to a section's title list, which
 * loads in pages. Ten titles come first, then the footer loads the remaining two, after which the
 * footer's content hides. offersMore reads the adapter's last row, which is the list footer, to
 * tell whether another page is offered. An article opens in InfoContentActivity; a section with no
 * entries ends in a toast. The other test sends HTTP through a closed port so the very first load
 * fails.
 */
package cn.edu.dalviren.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.edu.dalviren.HomeTestBase;
import cn.edu.dalviren.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The news from their home tile: catalogue, a section's titles page by page, an article. */
public class InfoTest extends HomeTestBase {

	private static boolean offersMore(ListView list) {
		// The footer is the adapter's last item, so getView at count minus one yields it. Its
		// content view is visible only while more pages remain.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return footer.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	@Test
	public void sectionTitlesLoadTenAPageAndOpenTheArticle() throws Exception {
		InfoActivity info = tile(R.id.fzu_menu_news, InfoActivity.class);
		awaitList(info, R.id.listView, 2, "校园新闻").performItemClick(null, 0, 0);
		awaitList(info, R.id.listView, 2, "综合新闻").performItemClick(null, 0, 0);
		ListView titles = awaitList(info, R.id.listView, 10, "学校召开新学期工作会议");
		assertEquals("2014-11-24", rows(titles).get(0).get("date"));
		assertTrue(offersMore(titles));

		titles.getAdapter().getView(titles.getAdapter().getCount() - 1, null, titles)
				.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> rows(titles).size() == 12);
		assertEquals("冬季长跑活动启动", rows(titles).get(11).get("text"));
		assertFalse(offersMore(titles));

		titles.performItemClick(null, 12, 12); // row 11, after the list's header
		InfoContentActivity article = next(info, InfoContentActivity.class);
		WebView web = (WebView) article.findViewById(R.id.info_webView);
		String page = page(web, "http://203.0.113.1/fzu/mobile/info/getContent?id=112");
		assertTrue(page, page.contains("冬季长跑活动启动") && page.contains("2014-11-13"));
		// Tapping the link field loads the article's source page into the same WebView.
		article.findViewById(R.id.info_url).performClick();
		assertEquals("http://news.example/zh/112.html", shadowOf(web).getLastLoadedUrl());

		// Two back steps lead from the titles, through the section menu, to the catalogue.
		info.doclick(null);
		info.doclick(null);
		awaitList(info, R.id.listView, 2, "校园新闻").performItemClick(null, 1, 1);
		awaitList(info, R.id.listView, 2, "教务通知").performItemClick(null, 1, 1);
		idleUntil(() -> "暂无信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedCatalogueLoadShowsWhyAndLeaves() throws Exception {
		// Port 0 takes a free port, and closing the socket at the end of the try leaves a port
		// that refuses connections. Requests going through the proxy on that port then fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		InfoActivity info = tile(R.id.fzu_menu_news, InfoActivity.class);
		closeAlert("未知错误"); // the connection refused, as FzuHttp names it
		assertTrue(info.isFinishing());
	}
}
