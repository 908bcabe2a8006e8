/*
 * Shows the library reader's profile as a list of label and value rows. onCreate shows a
 * cancellable progress dialog and asks ReaderCtrl to fetch and parse the profile. When the
 * callback arrives it either binds the rows to the list view or shows the returned message in an
 * alert. Closing that alert, or backing out of the progress dialog, finishes the activity.
 */
package cn.edu.dalviren.lib.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.LibLoginCtrl;

import java.util.List;
import java.util.Map;

public class ReaderActivity extends Activity {

	private ReaderCtrl ctrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_reader);
		ctrl = new ReaderCtrl();
		
		//获取用户信息
		final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入中...", LibLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Backing out while the request is pending closes the screen rather than leaving an empty
		// page.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();
		ctrl.loadInfo(new ReaderCtrl.ReaderInfoListener() {
			@Override
			public void onReaderInfoLoaded(boolean status, List<Map<String, String>> datas, String message) {
				barDialog.cancel();
				
				// ReaderCtrl sets status to true only after adding all ten rows, so the size check
				// is an extra guard; any failure shows ReaderCtrl's message.
				if(status && datas.size() > 0) {
					ListView listView = (ListView) findViewById(R.id.jwch_jdcx_listview);
					// Each map's "label" and "text" values fill the two text views of the item
					// layout, in that order.
					listView.setAdapter(new SimpleAdapter(ReaderActivity.this, datas,
							R.layout.fzu_listitem_sample1, new String[]{"label","text"},
							new int[]{R.id.fzu_sample1_label, R.id.fzu_sample1_text}));
					
				}else {
					AlertDialog dialog = new AlertDialog(ReaderActivity.this, message);
					dialog.setListener(new AlertDialog.AlertListener() {
						
						@Override
						public void onClose() {
							finish();
						}
					});
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * Any view whose click is routed here closes the screen.
	 */
	public void doclick(View view) {
		
		finish();
	}
}
