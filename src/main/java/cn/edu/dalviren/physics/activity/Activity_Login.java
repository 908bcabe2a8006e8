/*
 * Login screen that only simulates a login. Once both fields are non-empty, it records or forgets
 * the account, shows a spinner and, after two seconds, opens Activity_Main and finishes. Saved
 * accounts live in a SQLite table reached through UserManager, and the last user and password live
 * in shared preferences. onCreate loads both and prefills the fields. The accounts button opens a
 * popup list whose selection fills the fields, and a Handler moves the timer's callback onto the
 * main thread.
 */
package cn.edu.dalviren.physics.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.physics.adapter.AccountsAdapter;
import cn.edu.dalviren.physics.database.MySQLiteDatabaseHelper;
import cn.edu.dalviren.physics.database.UserManager;
import cn.edu.dalviren.physics.model.UserInfo;
import cn.edu.dalviren.physics.ui.alertdialog.RoundProgressDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Login extends Activity {

	private EditText etxtStuNo, etxtPassword; // 学号，密码输入框
	private Button btnLogin; // 登录按钮
	private ImageButton ibtnAccounts, ibtnSavePwd; // 帐号库，密码记录按钮
	private String stuNo, password; // 记录最新的一次登录情况
	private boolean isAccountsOpened = false; // 帐号库列表是否打开
	private boolean isSavePwdOpened = false; // 密码记录按钮是否打开
	private PopupWindow popupAccounts; // 帐号列表
	private SharedPreferences spSystem; // 上次登录用户
	private Dialog roundProgressDialog; // 转圈进度条

	private MySQLiteDatabaseHelper databaseHelper; // 数据库
	private UserManager userManager;
	/**
	 * May be null when the database holds no users; the accounts button is then made unclickable.
	 */
	private List<UserInfo> userInfoList;
	
	/**
	 * Message code the timer sends to the handler to end the fake login.
	 */
	private final int DISMISS_ROUND_PROGRESS_DIALOG = 0;// 关闭加载进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.physics_activity_login);
		
		AlertDialog alertDialog = new AlertDialog(this,"当前版本只提供界面预览，功能尚未实现!学号、密码任意输入");
		alertDialog.show();
				
		// getViews must run first because the later calls use the view fields.
		getViews();
		setListeners();
		initUserInfoList(); // 初始化用户列表userInfoList
		initLastUser(); // 初始化上次登录用户
	}

	// 初始化用户列表userInfoList
	private void initUserInfoList() {

		databaseHelper = new MySQLiteDatabaseHelper(this);
		// The helper is kept in a field so that onDestroy can close the database.
		userManager = new UserManager(databaseHelper.getWritableDatabase());
		
		userInfoList = userManager.query();
		
		if (userInfoList == null) // 用户库中无用户信息时设置帐号库按钮不可点击
			ibtnAccounts.setClickable(false);
	}

	// 初始化上次登录用户:
	private void initLastUser() {

		spSystem = getSharedPreferences(MyGlobal.SHARED_PREFERENCES_SYSTEM,
				Context.MODE_PRIVATE);
		
		// Both default to null when nothing is stored, and setText(null) leaves the fields empty.
		stuNo = spSystem.getString(MyGlobal.LAST_USER, null);
		password = spSystem.getString(MyGlobal.LAST_PASSWORD, null);
		
		etxtStuNo.setText(stuNo);
		etxtPassword.setText(password);
	}

	// 初始化控件引用
	private void getViews() {
		
		etxtStuNo = (EditText) findViewById(R.id.login_etxtStuNo);
		etxtPassword = (EditText) findViewById(R.id.login_etxtPassword);
		btnLogin = (Button) findViewById(R.id.login_btnLogin);
		ibtnAccounts = (ImageButton) findViewById(R.id.login_ibtnAccounts);
		ibtnSavePwd = (ImageButton) findViewById(R.id.login_ibtnSavePwd);
	}

	// 控件设置监听器
	private void setListeners() {
		
		btnLogin.setOnClickListener(new View.OnClickListener() { // 登录按钮点击事件

			@Override
			public void onClick(View arg0) {

				stuNo = etxtStuNo.getText().toString();
				password = etxtPassword.getText().toString();
				// Only emptiness is checked, so spaces count as input.
				if (stuNo.length() == 0) {
					Toast.makeText(Activity_Login.this, "请输入学号",
							Toast.LENGTH_LONG).show();
				} else if (password.length() == 0) {
					Toast.makeText(Activity_Login.this, "请输入密码",
							Toast.LENGTH_LONG).show();
				} else {
					// 密码记录按钮按下时，从帐户数据库删除该帐户并清除上次登录信息；
					// 否则，将帐户加入帐户数据库并存入共享信息
					if (isSavePwdOpened) {
						// Removing the preference keys, rather than blanking them, makes
						// initLastUser read null next time.
						userManager.delete(stuNo);
						SharedPreferences.Editor editor = spSystem.edit();
						
						editor.remove(MyGlobal.LAST_USER);
						editor.remove(MyGlobal.LAST_PASSWORD);
						editor.commit();
					} else {
						UserInfo userInfo = new UserInfo();
						userInfo.setStuNO(stuNo);
						userInfo.setPassword(password);
						userManager.insertOrReplace(userInfo);
						SharedPreferences.Editor editor = spSystem.edit();
						
						editor.putString(MyGlobal.LAST_USER, stuNo);
						editor.putString(MyGlobal.LAST_PASSWORD, password);
						// commit writes synchronously, so the preference is stored before the next
						// screen opens.
						editor.commit();
					}

					// 加载登录进度框
					roundProgressDialog = RoundProgressDialog.createLoadingDialog(Activity_Login.this,
							getResources().getString(R.string.logining),
							R.layout.physics_loading_dialog, R.id.dialog_view,
							R.id.loading_imgProgress, R.id.loading_txtMessage);
					roundProgressDialog.show();
					
					// One-shot timer: after 2000 ms it posts the message and cancels itself, which
					// ends its background thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() { // 在handler中处理事件

						@Override
						public void run() {
							handler.sendEmptyMessage(DISMISS_ROUND_PROGRESS_DIALOG);
							timer.cancel();
						}
					}, 2000);
				}
			}
		});

		ibtnAccounts.setOnClickListener(new View.OnClickListener() { // 帐号库按钮点击事件

			@Override
			public void onClick(View v) {
				// When the list is already open this only swaps the icon; it does not dismiss the
				// popup.
				if (isAccountsOpened) { // 帐号库列表打开，则关闭帐号库按钮
					ibtnAccounts.setBackgroundResource(R.drawable.physics_ic_accounts_closed);
				} else { // 帐号库列表没打开，则打开帐号库按钮
					ibtnAccounts.setBackgroundResource(R.drawable.physics_ic_accounts_opened);
					showPopupAccounts();
				}
				isAccountsOpened = !isAccountsOpened; // 取反
			}
		});
		
		ibtnSavePwd.setOnClickListener(new View.OnClickListener() { // 记住密码按钮单击事件

			@Override
			public void onClick(View v) {
				if (isSavePwdOpened) { // 密码记录按钮已经按下，则弹起
					ibtnSavePwd.setBackgroundResource(R.drawable.physics_ic_lock_closed);
				} else { // 密码记录按钮没有按下，则按下
					ibtnSavePwd.setBackgroundResource(R.drawable.physics_ic_lock_opened);
				}
				isSavePwdOpened = !isSavePwdOpened; // 取反
			}
		});
	}

	// 登录进度dialog的消息处理
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler was created on the main thread, so this runs there even though the timer
			// thread sent the message.
			switch (msg.what) {
			case DISMISS_ROUND_PROGRESS_DIALOG: //关闭登录进度条，切换至主界面
				roundProgressDialog.dismiss();
				Intent intent = new Intent(Activity_Login.this, Activity_Main.class);
				startActivity(intent);
				Activity_Login.this.finish();
				break;
			}
		}
	};

	//显示帐号库窗口
	private void showPopupAccounts() {
		
		View contentView = getLayoutInflater().inflate(R.layout.physics_popup_accounts, null);
		// The popup matches the student number field's width and is built anew each time it opens.
		popupAccounts = new PopupWindow(contentView, etxtStuNo.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Focusable and outside-touchable, so a touch elsewhere can dismiss it and fire the
		// dismiss listener below.
		popupAccounts.setFocusable(true);
		popupAccounts.setOutsideTouchable(true);
		
		popupAccounts.setBackgroundDrawable(getResources().getDrawable(R.drawable.physics_bg_transparent));
		final ListView lsvAccounts = (ListView) contentView.findViewById(R.id.popupaccounts_lsvAccounts);
		AccountsAdapter accountsAdapter = new AccountsAdapter(this, userInfoList, ibtnAccounts, popupAccounts);
		lsvAccounts.setAdapter(accountsAdapter);
		
		popupAccounts.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				ibtnAccounts.setBackgroundResource(R.drawable.physics_ic_accounts_closed);
				// Keeps the flag in step with the icon however the popup closes.
				isAccountsOpened = false;
			}
		});
		
		lsvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo userInfo = (UserInfo) lsvAccounts.getItemAtPosition(position);
				stuNo = userInfo.getStuNO();
				password = userInfo.getPassword();
				etxtStuNo.setText(stuNo);
				etxtPassword.setText(password);
				dismissPopupAccounts();
			}
			
		});
		
		// Anchored below the student number field and shifted up 7 pixels.
		popupAccounts.showAsDropDown(etxtStuNo, 0, -7);// 显示矩形框(以etxtStuNo为支点)
	}

	//关闭帐号库窗口
	private void dismissPopupAccounts() {
		if (popupAccounts != null && popupAccounts.isShowing())
			popupAccounts.dismiss();
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initUserInfoList created the helper.
		if (databaseHelper != null)
			databaseHelper.close();
		super.onDestroy();
	}

}
