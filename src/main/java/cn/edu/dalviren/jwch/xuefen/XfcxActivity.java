/*
 * Shows ten rows of four values each. onCreate shows a cancellable progress dialog and calls
 * XuefenCtrl.loadXuefen, and the callback binds the rows or shows an alert. Closing any alert,
 * backing out of the progress dialog or calling doclick finishes the activity.
 */
package cn.edu.dalviren.jwch.xuefen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;

import java.util.ArrayList;
import java.util.Map;

public class XfcxActivity extends Activity {

	private XuefenCtrl ctrl = null;
	private ListView listview = null;
	/**
	 * After a load this is the controller's own list object, which is cleared on its next load.
	 */
	private ArrayList<Map<String, String>> arrayList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jwch_activity_xfcx);
		listview = (ListView) findViewById(R.id.jwch_xfcx_listview);

		this.ctrl = new XuefenCtrl();

		final ProgressBarDialog barDialog = new ProgressBarDialog(this,
				"载入中...", JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();

		this.ctrl.loadXuefen(new XuefenCtrl.XuefenListener() {
			@Override
			public void onXuefenLoaded(boolean success, ArrayList<Map<String, String>> list, String descString) {
				barDialog.cancel();
				if (success) {
					// An empty list here means XuefenCtrl found no centred cells at all; a fixed
					// message is shown instead of descString.
					if (list.size() == 0) {
						AlertDialog alertDialog = new AlertDialog(XfcxActivity.this, "可能有教师要评价！");
						alertDialog.setListener(new AlertDialog.AlertListener() {
							public void onClose() {
								finish();
							}
						});
						alertDialog.show();
					} else {
						arrayList = list;
						// Each of the ten maps becomes one row, and its four keys come from four
						// blocks of ten cells built in XuefenCtrl.
						SimpleAdapter simpleAdapter = new SimpleAdapter(XfcxActivity.this, arrayList,
								R.layout.jwch_activity_xfcx_listitem, new String[] {"colname", "yhxf", "hdxf", "jlxf"},
								new int[] { R.id.jwch_colname,R.id.jwch_yhxf, R.id.jwch_hdxf, R.id.jwch_jlxf });
						listview.setAdapter(simpleAdapter);
					}
				} else {
					AlertDialog alertDialog = new AlertDialog(XfcxActivity.this, descString);
					alertDialog.setListener(new AlertDialog.AlertListener() {
						public void onClose() {
							finish();
						}
					});
					alertDialog.show();
				}
			}
		});
	}

	public void doclick(View view) {
		finish();
	}
}
