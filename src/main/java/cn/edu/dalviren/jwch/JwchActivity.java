/*
 * Opens one of three query screens once the shared login controller reports success. doclick picks
 * the target class from the clicked view's id, and any other view closes the screen. The target is
 * started only inside the filter callback, so nothing opens until login has resolved.
 */
package cn.edu.dalviren.jwch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.jwch.jidian.JidianActivity;
import cn.edu.dalviren.jwch.tongkao.TkcjActivity;
import cn.edu.dalviren.jwch.xuefen.XfcxActivity;

/**
 * 教务处功能界面：各查询界面都要先登录教务处
 */
public class JwchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jwch_activity_main);
	}

	public void doclick(View view) {
		// Declared final so the anonymous listener below can read it.
		final Class<?> target;
		switch (view.getId()) {
		case R.id.jwch_btn_jdcx:
			target = JidianActivity.class;
			break;
		case R.id.jwch_btn_xfcx:
			target = XfcxActivity.class;
			break;
		case R.id.jwch_btn_tkcj:
			target = TkcjActivity.class;
			break;
		default:
			finish();
			return;
		}
		// 登录成功后才打开查询界面，否则提示原因
		JwchLoginCtrl.getSharedLoginCtrl().loginFilter(this, new FzuLoginFilter.FzuLoginFilterListener() {
			@Override
			public void filterResult(boolean success, String message) {
				if (success) {
					startActivity(new Intent(JwchActivity.this, target));
				} else if (message != null) {
					Toast.makeText(JwchActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
