/*
 * Lists exam rows in four columns. onCreate shows a cancellable progress dialog and calls
 * TkcjCtrl.loadTkcj, and the callback takes one of three paths. It fills the list view, shows a
 * fixed message when a successful result is empty, or shows descString on failure. Closing either
 * alert, backing out of the progress dialog or calling doclick finishes the activity.
 */
package cn.edu.dalviren.jwch.tongkao;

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

public class TkcjActivity extends Activity {

	private TkcjCtrl ctrl = null;
	private ListView listview = null;
	/**
	 * After a successful load this holds the controller's own list, which TkcjCtrl clears on its
	 * next load.
	 */
	private ArrayList<Map<String, String>> arrayList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jwch_activity_tkcj);
		listview = (ListView) findViewById(R.id.jwch_tkcj_listview);

		this.ctrl = new TkcjCtrl();

		final ProgressBarDialog barDialog = new ProgressBarDialog(this,
				"载入中...", JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();

		this.ctrl.loadTkcj(new TkcjCtrl.TkcjListener() {
			@Override
			public void onTkcjLoaded(boolean success, ArrayList<Map<String, String>> list, String descString) {
				barDialog.cancel();
				if (success) {
					// Zero rows after success means no row matched, which is kept apart from a
					// request failure; a request failure shows descString instead of the fixed
					// text.
					if (list.size() == 0) {
						AlertDialog alertDialog = new AlertDialog(TkcjActivity.this, "您不存在统考成绩！");
						alertDialog.setListener(new AlertDialog.AlertListener() {
							public void onClose() {
								finish();
							}
						});
						alertDialog.show();
					} else {
						arrayList = list;
						// These four keys must match the ones TkcjCtrl puts in each map, and their
						// order pairs each key with the view id at the same position.
						SimpleAdapter simpleAdapter = new SimpleAdapter(TkcjActivity.this, arrayList,
								R.layout.jwch_activity_tkcj_listitem, new String[] {"date", "name", "bscj", "sjcj"},
								new int[] { R.id.jwch_date, R.id.jwch_name,R.id.jwch_bscj, R.id.jwch_sjcj });
						listview.setAdapter(simpleAdapter);
					}
				} else {
					AlertDialog alertDialog = new AlertDialog(TkcjActivity.this, descString);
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
