/*
 * Shows the graduate scholarship notice and opens the apply and record screens. onCreate builds
 * the controller and progress dialog, then calls getNotice. Its asynchronous callback either shows
 * an error that finishes the activity or stores the entity and reveals the text through
 * updateViews. Child screens open for a result, and RESULT_OK from either one closes this screen
 * too.
 */
package cn.edu.dalviren.swms.jzdgz.graduate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.jzdgz.graduate.apply.SC_Graduate_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.graduate.record.SC_Graduate_Record_Activity;

/**
 * 研究生奖学金陈列界面
 * 
 */
public class SC_Graduate_Activity extends Activity {
	private NoticeCtrl noticeCtrl;
	private DataEntity noticeEntity;
	private ProgressBarDialog barDialog;
	
	private ScrollView scrollView;
	private TextView noticeTV;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_graduate);
		scrollView = (ScrollView) findViewById(R.id.swms_jzdgz_main);
		noticeTV = (TextView) findViewById(R.id.swms_jzdgz_graduate_notice_TV);

		// Stays hidden until updateViews runs after a successful load.
		scrollView.setVisibility(View.INVISIBLE);

		noticeCtrl = new NoticeCtrl();
		noticeEntity = new DataEntity();

		// The dialog is built on the shared login controller's HTTP object, and backing out of it
		// finishes the activity.
		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl
				.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						SC_Graduate_Activity.this.finish();
					}
				});
		getNotice();
	}
	
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both children use request code 0, so only the result code matters here, and OK closes
		// this screen as well.
		if(resultCode == Activity.RESULT_OK) 
			finish();
	}
	

	public void updateViews() {
		scrollView.setVisibility(View.VISIBLE);
		String str = noticeEntity.getMsg();
		// Turns list markup into plain text, so "<li>Rule</li>" becomes eight spaces, then "Rule",
		// then a newline.
		str = str.replaceAll("<li>", "        ");
		str = str.replaceAll("</li>", "\n");
		
		noticeTV.setText(str);
	}

	private void handleError(String message) {
		AlertDialog dialog = new AlertDialog(this, message);
		// Closing the alert finishes the activity, so any load error ends this screen.
		dialog.setListener(new AlertDialog.AlertListener() {
			@Override
			public void onClose() {
				SC_Graduate_Activity.this.finish();
			}
		});
		dialog.show();
	}

	public void getNotice() {
		barDialog.show();
		noticeCtrl.getEntity(new DataCtrl.GetEntityListener() {
			@Override
			public void onEntityResult(boolean isSuccess,DataEntity entity, String msg) {
				barDialog.dismiss();
				// A false flag means the request itself failed, while a reply that arrived can
				// still report a server-side failure, which is checked next.
				if(!isSuccess)
					handleError(msg);
				else {
					 if(!entity.isSuccess()) 
						 handleError(entity.getMsg());
					 else {
						 noticeEntity = entity;
						 updateViews();
					 }
				}
			}
		});
	}
	
	public void submit() {
		// Does nothing while loading, so no child screen opens before the notice arrives.
		if(!this.barDialog.isShowing()) {
			Intent intent = new Intent(this, SC_Graduate_Apply_Activity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	public void showRecord() {
		if(!this.barDialog.isShowing()) {
			Intent intent = new Intent(this, SC_Graduate_Record_Activity.class);
			startActivityForResult(intent, 0);
		}
	}

	public void doclick(View v) {
		// Dispatches on the clicked view's id, and any other id does nothing.
		switch (v.getId()) {
		case R.id.swms_jzdgz_back:
			this.finish();
			break;
		case R.id.swms_jzdgz_submit:
			submit();
			break;
		case R.id.swms_jzdgz_record:
			showRecord();
			break;
		}
	}
}
