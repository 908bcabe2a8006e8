package cn.edu.dalviren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.common.dialog.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs started from the home screen's tiles: the screens they open, their lists, alerts and pages. */
public abstract class HomeTestBase extends AppTestBase {

	/** Taps the home screen's tile and returns the screen it opens. */
	protected static <T extends Activity> T tile(int id, Class<T> cls) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> home.findViewById(id) != null);
		return open(home, id, cls);
	}

	/** Taps the view (a row wired to the activity's click method) and returns the screen it opens. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	/** The data rows of a list (without an XListView's header and footer). */
	@SuppressWarnings("unchecked")
	protected static List<Map<String, Object>> rows(ListView list) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Map) {
				rows.add((Map<String, Object>) list.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	/** Waits until the activity's list shows the number of rows, the first titled so ("text", or "pushtitle"). */
	protected static ListView awaitList(Activity a, int id, int count, String first) {
		idleUntil(() -> {
			List<Map<String, Object>> rows = a.findViewById(id) == null ? List.of() : rows((ListView) a.findViewById(id));
			return rows.size() == count && first.equals(rows.get(0).getOrDefault("text", rows.get(0).get("pushtitle")));
		});
		return (ListView) a.findViewById(id);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	/**
	 * The page the web view loaded last (WebView fetches nothing under Robolectric): checks its
	 * address and fetches it from the stand-in as the web view would, through the proxy.
	 */
	protected String page(WebView view, String url) throws Exception {
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		HttpURLConnection c = (HttpURLConnection) new URL(URI.create(url).toASCIIString())
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
