/*
 * Shows six labelled summary values in a list: onCreate opens a cancellable progress dialog, asks
 * JidianCtrl to fetch and parse the page, and the callback either binds the rows to the list view
 * or shows an alert. Backing out of the progress dialog, closing the alert or calling doclick all
 * end the activity.
 */
package cn.edu.dalviren.jwch.jidian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;

import java.util.List;
import java.util.Map;

public class JidianActivity extends Activity {

	private JidianCtrl ctrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jwch_activity_jdcx);
		this.ctrl = new JidianCtrl();

		final ProgressBarDialog barDialog = new ProgressBarDialog(this,
				"载入中...", JwchLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();

		this.ctrl.loadJidian(new JidianCtrl.JidianListener() {

			public void onJidianLoaded(boolean success,
					List<Map<String, String>> jidianList, String descString) {
				barDialog.cancel();
				// An empty list is treated as failure too, because JidianCtrl reports success with
				// no rows when the page has no matching row; descString then becomes the alert
				// text.
				if (success && jidianList.size() > 0) {
					ListView listView = (ListView) findViewById(R.id.jwch_jdcx_listview);
					// The "label" and "text" keys of each map fill the two text views of one list
					// item, in the order of the id array.
					SimpleAdapter adapter = new SimpleAdapter(JidianActivity.this, jidianList,
							R.layout.fzu_listitem_sample1, new String[] {"label", "text"},
							new int[] {R.id.fzu_sample1_label,R.id.fzu_sample1_text});
					listView.setAdapter(adapter);
				} else {
					AlertDialog alertDialog = new AlertDialog(JidianActivity.this, descString);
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
