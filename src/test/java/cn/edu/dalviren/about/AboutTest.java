package cn.edu.dalviren.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import cn.edu.dalviren.HomeTestBase;
import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.stub.CampusInfoRoutes;
import cn.edu.dalviren.stub.MobileUserRoutes;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The about hub from its home tile: feedback, join us, and the settings' bindings. */
public class AboutTest extends HomeTestBase {

	/**
	 * Builds a fresh MainActivity on each call and taps the about tile, so each call gives a new
	 * AboutActivity.
	 */
	private static AboutActivity about() {
		return tile(R.id.fzu_menu_about, AboutActivity.class);
	}

	@Test
	public void hubOpensFeedbackJoinUsAndSettings() {
		AboutActivity about = about();
		// open takes each started intent off the queue, so the three taps on the same hub are
		// checked one at a time.
		open(about, R.id.feedback, FeedbackActivity.class);
		open(about, R.id.join_us, JoinUsActivity.class);
		open(about, R.id.settings, SettingsActivity.class);
	}

	@Test
	public void feedbackIsRefusedEmptyAndSentWithSpacesAndNewLines() {
		logIn("031101234", "abc123");
		FeedbackActivity feedback = open(about(), R.id.feedback, FeedbackActivity.class);
		// An empty post is refused with a toast; the later check on feedback.get(0) shows nothing
		// was recorded for it.
		feedback.findViewById(R.id.about_feedback_post).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.about_feedback_content)).setText(" 课表页 很好用\n希望加上夜间模式&提醒 ");
		// The expected record has the leading and trailing spaces trimmed, while the inner space,
		// the newline and the ampersand pass through unchanged, with the logged-in number as
		// uploader.
		feedback.findViewById(R.id.about_feedback_post).performClick();
		closeAlert("谢谢您的反馈\n我们将尽快改善产品和服务！");
		assertTrue(feedback.isFinishing());
		JsonObject sent = server.module(CampusInfoRoutes.class).feedback.get(0);
		assertEquals("课表页 很好用\n希望加上夜间模式&提醒|031101234",
				sent.get("content").getAsString() + "|" + sent.get("uploader").getAsString());
	}

	/** Fills the settings' login dialog for a binding and logs in. */
	private static LoginDialog bind(SettingsActivity settings, int row, String user, String password) {
		// The cast assumes the row opens a LoginDialog as the latest dialog; since the login runs
		// in the background, callers wait on a label or a toast afterwards.
		settings.findViewById(row).performClick();
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.fzu_dialog_login_user)).setText(user);
		((EditText) dialog.findViewById(R.id.fzu_dialog_login_pwd)).setText(password);
		dialog.findViewById(R.id.fzu_dialog_login_bt).performClick();
		return dialog;
	}

	@Test
	public void settingsShowTheAccountAndBindAcademicAndLibraryAccounts() {
		// The map is changed in place, so clearing it removes the seed bindings and later reads of
		// it show what the app sent.
		Map<String, String> bound = server.module(MobileUserRoutes.class).bindingsOf("031101234");
		bound.clear(); // nothing bound yet
		logIn("031101234", "abc123");
		SettingsActivity settings = open(about(), R.id.settings, SettingsActivity.class);
		// The empty third part is the academic label, blank because nothing is bound yet.
		assertEquals("张三|031101234|", text(settings, R.id.about_settings_realname) + "|"
				+ text(settings, R.id.about_settings_username) + "|" + text(settings, R.id.about_settings_jwchUsername));

		bind(settings, R.id.about_settings_jwch, "031101234", "jw1234");
		// Both the label and the toast must appear for the academic binding, the label first.
		idleUntil(() -> "031101234".equals(text(settings, R.id.about_settings_jwchUsername)));
		idleUntil(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
		bind(settings, R.id.about_settings_lib, "031101234", "lib123");
		idleUntil(() -> "031101234".equals(text(settings, R.id.about_settings_libUsername)));

		// The library password reaches the server after its label changes, so the test waits for
		// the key before comparing both passwords.
		idleUntil(() -> bound.containsKey("libPassword"));
		assertEquals("jw1234|lib123", bound.get("jwchPassword") + "|" + bound.get("libPassword"));
	}

	@Test
	public void aWrongAcademicPasswordIsRefusedAndTheBoundAccountLogsInAgain() {
		logIn("031101234", "abc123"); // the background login logs in to the bound academic account
		SettingsActivity settings = open(about(), R.id.settings, SettingsActivity.class);
		// The seeded binding already shows in the label before anything changes.
		assertEquals("031101234", text(settings, R.id.about_settings_jwchUsername));
		// A wrong password raises the error toast and keeps the dialog open for another try.
		Dialog dialog = bind(settings, R.id.about_settings_jwch, "031101234", "wrong");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());

		// Cancelling ends the attempt as a failed binding; the academic login must then come back
		// with the earlier password, and the server's binding must stay as it was.
		dialog.cancel();
		idleUntil(() -> "绑定失败！".equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> JwchLoginCtrl.getSharedLoginCtrl().isLogin());
		assertEquals("jw1234", JwchLoginCtrl.getSharedLoginCtrl().getPassword());
		assertEquals("jw1234", server.module(MobileUserRoutes.class).bindingsOf("031101234").get("jwchPassword"));
	}

	@Test
	public void aBindingTheServerDoesNotTakeIsShownAsFailed() {
		logIn("031101234", "abc123");
		SettingsActivity settings = open(about(), R.id.settings, SettingsActivity.class);
		server.reset(); // the server has forgotten the session
		bind(settings, R.id.about_settings_lib, "031101234", "lib123");
		// The label still changes on the device although the server refuses, so the failure shows
		// only in the toast and in the missing libPassword.
		idleUntil(() -> "031101234".equals(text(settings, R.id.about_settings_libUsername)));
		idleUntil(() -> "绑定失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.module(MobileUserRoutes.class).bindingsOf("031101234").get("libPassword"));
	}

	/**
	 * Opens the form from the intro, checks that an empty submit is refused, then fills every
	 * field and submits; sex keeps its default, which the expected record shows as 男.
	 */
	private static void fillJoinForm(JoinUsActivity join) {
		join.findViewById(R.id.about_joinus_bt).performClick();
		idleUntil(() -> join.findViewById(R.id.about_joinus_submit) != null);
		assertEquals("加入我们", text(join, R.id.about_joinus_title));
		join.findViewById(R.id.about_joinus_submit).performClick();
		assertEquals("数据未填写完整", ShadowToast.getTextOfLatestToast());
		((EditText) join.findViewById(R.id.about_joinus_stuNo)).setText("031101235");
		((EditText) join.findViewById(R.id.about_joinus_qq)).setText("12345678");
		((EditText) join.findViewById(R.id.about_joinus_phone)).setText("13800000000");
		((EditText) join.findViewById(R.id.about_joinus_intro)).setText("会写安卓程序");
		join.findViewById(R.id.about_joinus_submit).performClick();
	}

	@Test
	public void joinUsShowsTheIntroThenTheFormWhichChecksAndSendsOnceAStudent() {
		JoinUsActivity join = open(about(), R.id.join_us, JoinUsActivity.class);
		// The screen starts on the intro; waiting for its title lets that content load first.
		idleUntil(() -> "关于我们".equals(text(join, R.id.about_joinus_title)));
		fillJoinForm(join);
		closeAlert("提交成功，我们会尽快与你联系！");
		idleUntil(() -> join.findViewById(R.id.about_joinus_bt) != null);
		assertEquals("关于我们", text(join, R.id.about_joinus_title));
		// Compared as Gson's string, so the order of the fields the app sends is part of the
		// check.
		assertEquals("{\"phone\":\"13800000000\",\"intro\":\"会写安卓程序\",\"stuNo\":\"031101235\",\"sex\":\"男\",\"qq\":\"12345678\"}",
				server.module(CampusInfoRoutes.class).joins.get(0).toString());

		// A second application from the same student number must be refused with a toast and leave
		// only the one record.
		fillJoinForm(join);
		idleUntil(() -> "该学号已经提交过申请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.module(CampusInfoRoutes.class).joins.size());
	}
}
