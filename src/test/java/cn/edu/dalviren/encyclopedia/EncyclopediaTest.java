/*
 * Walks the encyclopedia from its home tile through the four-row catalogue, a three-row sub-menu
 * and the page that a sub-menu entry opens in a WebView. doclick then steps back from sub-menu to
 * catalogue, and from catalogue out of the activity. The second test recreates the activity to
 * show that an open sub-menu survives a configuration change, with back still returning to the
 * catalogue.
 */
package cn.edu.dalviren.encyclopedia;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import cn.edu.dalviren.HomeTestBase;
import cn.edu.dalviren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The encyclopedia from its home tile: the catalogue, a sub-menu, a page. */
public class EncyclopediaTest extends HomeTestBase {

	@Test
	public void catalogueSubMenuAndPage() throws Exception {
		EncyclopediaActivity encyc = tile(R.id.fzu_menu_encyclopedia, EncyclopediaActivity.class);
		// Position 1 is the catalogue's second row, and its sub-menu replaces the catalogue in the
		// same list.
		awaitList(encyc, R.id.listView, 4, "新生入学").performItemClick(null, 1, 1);
		awaitList(encyc, R.id.listView, 3, "食堂").performItemClick(null, 0, 0);
		EnContentActivity content = next(encyc, EnContentActivity.class);
		String page = page((WebView) content.findViewById(R.id.info_webView), "http://203.0.113.10/fzu/mobile/encyc/食堂.html");
		assertTrue(page, page.contains("早餐6:30开始供应"));

		// doclick acts as back. The first call restores the catalogue and the second finishes the
		// screen.
		encyc.doclick(null);
		awaitList(encyc, R.id.listView, 4, "新生入学");
		encyc.doclick(null);
		assertTrue(encyc.isFinishing());
	}

	@Test
	public void aTurnedScreenKeepsTheOpenSubMenuAndBackLeadsToTheCatalogue() {
		ActivityController<EncyclopediaActivity> c = Robolectric.buildActivity(EncyclopediaActivity.class).setup();
		awaitList(c.get(), R.id.listView, 4, "新生入学").performItemClick(null, 1, 1);
		awaitList(c.get(), R.id.listView, 3, "食堂");
		// recreate rebuilds the activity as on a turned screen, so the list has to come back from
		// saved state rather than from the taps.
		EncyclopediaActivity turned = c.recreate().get();
		awaitList(turned, R.id.listView, 3, "食堂");
		turned.doclick(null);
		awaitList(turned, R.id.listView, 4, "新生入学");
	}
}
