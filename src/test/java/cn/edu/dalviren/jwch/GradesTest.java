/*
 * Checks the academic-affairs menu and its three grade screens against fixed server data. For an
 * account not yet bound, the first button press opens the bind dialog instead of a screen. Binding
 * with the right password stores the username on the server and then starts the requested screen.
 * A wrong password keeps the dialog open and, once it is cancelled, starts nothing. The other
 * tests log in a bound account and compare each screen's list, flattened by rows to one string per
 * row, with the expected table. open taps a menu button and takes the activity it started.
 */
package cn.edu.dalviren.jwch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.jwch.jidian.JidianActivity;
import cn.edu.dalviren.jwch.tongkao.TkcjActivity;
import cn.edu.dalviren.jwch.xuefen.XfcxActivity;
import cn.edu.dalviren.stub.MobileUserRoutes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The academic-affairs menu and its grade screens: GPA, credits, unified exams. */
public class GradesTest extends JwchTestBase {

	/** The rows of the screen's list, each row's values joined by "|". */
	@SuppressWarnings("unchecked")
	private static List<String> rows(ListView list, String... keys) {
		// The adapter is set only when the screen's download finishes, so reading it earlier would
		// meet null.
		idleUntil(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are maps from column key to text. A key missing from a row gives null, which
			// String.join writes as "null".
			Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
			List<String> values = new ArrayList<>();
			for (String k : keys) {
				values.add(row.get(k));
			}
			// A GPA row read with keys label and text becomes, for example, "积点|2.87".
			rows.add(String.join("|", values));
		}
		return rows;
	}

	private static <T extends android.app.Activity> T open(JwchActivity menu, int button, Class<T> cls) {
		menu.findViewById(button).performClick();
		return next(menu, cls);
	}

	@Test
	public void menuAsksForTheLoginFirstThenOpensEachScreen() {
		logIn("031101235", "def456");
		JwchActivity menu = fromHome(R.id.fzu_menu_jwch, JwchActivity.class);
		menu.findViewById(R.id.jwch_btn_jdcx).performClick();
		// While the account is unbound, the press starts no screen and only opens the bind dialog.
		assertNull(shadowOf(menu).getNextStartedActivity());
		bind("031101235", "jw5678");
		// The bind dialog closes on success. The extra idle then runs the pending start of the
		// screen that was asked for.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(getMainLooper()).idle();
		JidianActivity gpa = next(menu, JidianActivity.class);
		assertEquals("学生姓名|李四", rows(gpa.findViewById(R.id.jwch_jdcx_listview), "label", "text").get(1));
		// The server records the binding under the app account, so a successful bind can be
		// checked there.
		assertEquals("031101235", server.module(MobileUserRoutes.class).bindingsOf("031101235").get("jwchUsername"));

		open(menu, R.id.jwch_btn_xfcx, XfcxActivity.class);
		TkcjActivity exams = open(menu, R.id.jwch_btn_tkcj, TkcjActivity.class);
		// For this account the unified-exam request answers with an alert rather than a list.
		// Confirming the alert finishes the screen.
		idleUntil(() -> alert() != null);
		assertEquals("您不存在统考成绩！", alert());
		ShadowDialog.getLatestDialog().findViewById(R.id.fzu_dialog_alert_yes).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(exams.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedAndOpensNoScreen() {
		logIn("031101235", "def456");
		JwchActivity menu = fromHome(R.id.fzu_menu_jwch, JwchActivity.class);
		menu.findViewById(R.id.jwch_btn_xfcx).performClick();
		LoginDialog dialog = bind("031101235", "wrong");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		// Cancelling the bind dialog reports the account as unbound, and no screen is started.
		dialog.cancel();
		shadowOf(getMainLooper()).idle();
		assertEquals("教务处帐号未绑定", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(server.module(MobileUserRoutes.class).bindingsOf("031101235").containsKey("jwchUsername"));
	}

	@Test
	public void gpaSummary() {
		logInBound();
		JidianActivity gpa = open(fromHome(R.id.fzu_menu_jwch, JwchActivity.class), R.id.jwch_btn_jdcx, JidianActivity.class);
		assertEquals(List.of("学生学号|031101234", "学生姓名|张三", "学科最低分|58", "总学分|18.5", "学分总成绩|1479", "积点|2.87"),
				rows(gpa.findViewById(R.id.jwch_jdcx_listview), "label", "text"));
	}

	@Test
	public void creditTable() {
		logInBound();
		XfcxActivity credits = open(fromHome(R.id.fzu_menu_jwch, JwchActivity.class), R.id.jwch_btn_xfcx, XfcxActivity.class);
		assertEquals(List.of("类别|应获学分|获得学分|奖励学分", "公共基础|16|3|0", "学科基础|30|4|1", "专业|40|0|1", "选修|10|2|0",
				"实践|12|2|0", "通识|8|0|0", "体育|4|1|0", "英语|12|3|0", "合计|132|15|1"),
				rows(credits.findViewById(R.id.jwch_xfcx_listview), "colname", "yhxf", "hdxf", "jlxf"));
	}

	@Test
	public void unifiedExamScores() {
		logInBound();
		TkcjActivity exams = open(fromHome(R.id.fzu_menu_jwch, JwchActivity.class), R.id.jwch_btn_tkcj, TkcjActivity.class);
		assertEquals(List.of("202512|大学英语四级|521|0", "202606|大学英语六级|468|0"),
				rows(exams.findViewById(R.id.jwch_tkcj_listview), "date", "name", "bscj", "sjcj"));
	}
}
