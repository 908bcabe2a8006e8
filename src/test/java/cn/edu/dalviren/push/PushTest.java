/*
 * Tests push messages. The message list, opened from the home tile for a logged-in student, shows
 * row fields and opens a message's web page. Without a login the list is refused. The push client
 * id reaches the backend once the splash screen's login dialog has signed in. Rows are built
 * straight from the adapter, and the detail page is read out of its WebView through page().
 */
package cn.edu.dalviren.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.HomeTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.SplashActivity;
import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.stub.MobileUserRoutes;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Push messages from their home tile, and the push client id reaching the campus backend. */
public class PushTest extends HomeTestBase {

	@Test
	public void listsTheStudentsMessagesAndOpensOnesPage() throws Exception {
		logIn("031101234", "abc123");
		MsgActivity msgs = tile(R.id.fzu_menu_push, MsgActivity.class);
		ListView list = awaitList(msgs, R.id.push_listview, 3, "期末考试安排");
		// Asks the adapter for row 1's view directly, so the row does not need to be laid out.
		View row = list.getAdapter().getView(1, null, list);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.push_title, R.id.push_content, R.id.push_date, R.id.push_sendfrom,
				R.id.push_sendto, R.id.push_count }) {
			shown.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		// Six fields, each followed by '|', including the last one.
		assertEquals("奖学金申请开始|本学年奖学金申请即日起开始|2014-11-18 14:00|学生处|数学与计算机科学学院|5|", shown.toString());

		// Clicking position 1 with id 1 opens the detail activity for the second message.
		list.performItemClick(row, 1, 1);
		DetailActivity detail = next(msgs, DetailActivity.class);
		// The detail's WebView must load the page for message id 2, and that page must contain the
		// application instructions.
		String page = page((WebView) detail.findViewById(R.id.push_detail_webview),
				"http://203.0.113.10/fzu/mobile/push/getMessage?id=2");
		assertTrue(page, page.contains("符合条件的同学请在学工系统提交奖学金申请"));
	}

	@Test
	public void withoutALoginTheListIsRefusedAndTheScreenCloses() {
		MsgActivity msgs = tile(R.id.fzu_menu_push, MsgActivity.class);
		// Without a login an alert asks to restart the program, and the message screen finishes.
		closeAlert("没有登录帐号，请重启程序");
		assertTrue(msgs.isFinishing());
	}

	@Test
	public void thePushClientIdIsPostedAfterTheBackgroundLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2100 ms of looper time lets the splash screen reach its login dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.fzu_dialog_login_user)).setText("031101234");
		((EditText) login.findViewById(R.id.fzu_dialog_login_pwd)).setText("abc123");
		login.findViewById(R.id.fzu_dialog_login_bt).performClick();

		// The backend module records push ids by student number. The test waits for this student's
		// entry, then requires it to equal the login controller's own push id and be non-empty.
		Map<String, String> pushIds = server.module(MobileUserRoutes.class).pushIds;
		idleUntil(() -> pushIds.containsKey("031101234"));
		assertEquals(YibanLoginCtrl.getSharedLoginCtrl().getPushId(), pushIds.get("031101234"));
		assertTrue(pushIds.get("031101234").length() > 0);
		// The splash screen finishes after the login.
		assertTrue(splash.isFinishing());
	}
}
