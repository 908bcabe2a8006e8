/*
 * Shows the about screen and sends taps on its views to the feedback, join-us and settings
 * screens. The layout wires doclick to these views, and any other clicked view, such as back,
 * closes this screen.
 */
package cn.edu.dalviren.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.edu.dalviren.R;

/**
 * 关于：意见反馈、加入我们、应用设置的入口
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_main);
	}

	/**
	 * 响应用户点击事件，返回键等其他view关闭界面
	 */
	public void doclick(View v) {
		// The choice rests on view ids, so a new entry in the layout needs its own case here;
		// otherwise it falls to default and closes the screen.
		switch (v.getId()) {
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.join_us:
			startActivity(new Intent(this, JoinUsActivity.class));
			break;
		case R.id.settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		default:
			finish();
		}
	}
}
