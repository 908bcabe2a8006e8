/*
 * Shows one repair record, found by the Id extra, as two label/value lists plus a description and
 * rating section. The rating section becomes clickable only when the record is unrated and its
 * status is "维修成功". A click then opens PingjiaDialog, and a successful rating calls work again to
 * reload the screen. The cancel button asks the server to revoke the record. On success it returns
 * result 1 and closes, which makes the list screen reload. A failed load shows the message and
 * closes the screen.
 */
package cn.edu.dalviren.swms.ssgl.ssbx.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.ViewUtils;

public class RepairRecordDetailActivity extends Activity {

	private ListView listView1 = null;
	private ListView listView2 = null;
	private RepairRecordDetailCtrl ctrl = new RepairRecordDetailCtrl();
	/**
	 * Record id used both for loading the detail and for revoking it.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_ssgl_ssbx_record_detail);
		listView1 = (ListView) findViewById(R.id.swms_ssgl_ssbx_record_detail_listview1);
		listView2 = (ListView) findViewById(R.id.swms_ssgl_ssbx_record_detail_listview2);
		// The list screen puts this extra when a row is tapped.
		id=this.getIntent().getStringExtra("Id");
		work();
	}
	
	/**
	 * Public and safe to call again, which the rating success path does to refresh the screen in
	 * place.
	 */
	public void work() {
		final ProgressBarDialog barDialog = new ProgressBarDialog(this,"载入信息中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener(){
			@Override
			public void onBackCancel() {
				// Backing out of the loading dialog closes the screen.
				RepairRecordDetailActivity.this.finish();
			}
		});
		barDialog.show();
		ctrl.getRecordDetail(id,
				new RepairRecordDetailCtrl.RecordDetailListener() {			
					@Override
					public void OnDetailLoaded(boolean flag,RepairRecordDetailEntity entity,String msg) {
						// The progress dialog is closed before either branch touches the views.
						barDialog.cancel();
						if (flag) {
							// Both lists bind each row's "label" and "value" keys to the same
							// two-text row layout.
							SimpleAdapter adapter = new SimpleAdapter(
									RepairRecordDetailActivity.this,
									entity.getData1(),
									R.layout.fzu_listitem_sample1,
									new String[] { "label", "value" }, new int[] {
											R.id.fzu_sample1_label,
											R.id.fzu_sample1_text });
							listView1.setAdapter(adapter);
							ViewUtils.adjustListView(listView1);
							SimpleAdapter adapter2 = new SimpleAdapter(
									RepairRecordDetailActivity.this,
									entity.getData2(),
									R.layout.fzu_listitem_sample1,
									new String[] { "label", "value" }, new int[] {
											R.id.fzu_sample1_label,
											R.id.fzu_sample1_text });
							listView2.setAdapter(adapter2);
							ViewUtils.adjustListView(listView2);
							// The description and rating sections are made visible only after a
							// successful load.
							findViewById(R.id.swms_ssgl_ssbx_record_detail_description_container).setVisibility(View.VISIBLE);
							findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_container).setVisibility(View.VISIBLE);
							TextView tv = (TextView)findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia);
							tv.setText(entity.getAppreciationOpinion());
							TextView tv2 = (TextView)findViewById(R.id.swms_ssgl_ssbx_record_detail_description);
							tv2.setText(entity.getRepairTypRemarks());
							// Both tests must pass for rating to be offered: the opinion reads
							// "未评价" and the status reads "维修成功". An unrated record with any other
							// status gets neither the image nor a click listener.
							if (entity.getAppreciationOpinion().equals("未评价")) {
								if (entity.getStatus().equals("维修成功")) {
									findViewById(R.id.swms_ssgl_ssbx_record_detail_image).setVisibility(View.VISIBLE);		
									findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_container).setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												PingjiaDialog dialog = new PingjiaDialog(RepairRecordDetailActivity.this,id);
												dialog.setListener(new PingjiaDialog.PingJiaListener(){
													@Override
													public void onSuccess() {
														// Reloading after a rating brings back a record that
														// is no longer unrated, so the else branch below
														// removes the click listener.
														work();												
													}
												});
												dialog.show();
											}
									});
								}									
							} else {
								// Clearing the listener matters on reloads, where an earlier load
								// may have attached the rating click.
								findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_container).setOnClickListener(null);
								// Rated records also reveal the remarks text and hide the image
								// shown for unrated ones.
								findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_description_container).setVisibility(View.VISIBLE);
								TextView tv3 = (TextView)findViewById(R.id.swms_ssgl_ssbx_record_detail_pingjia_description);
								tv3.setText(entity.getAppreciationDetails());
								findViewById(R.id.swms_ssgl_ssbx_record_detail_image).setVisibility(View.GONE);		
							}							
						} else {
							// A failed detail load leaves nothing to show, so closing the alert
							// closes the screen.
							AlertDialog dialog = new AlertDialog(RepairRecordDetailActivity.this, msg);
							dialog.setListener(new AlertDialog.AlertListener() {
								@Override
								public void onClose() {
									RepairRecordDetailActivity.this.finish();
								}
							});
							dialog.show();
						}
					}
				});
	}
	
	/**
	 * Handles the revoke button and closes the screen for any other view wired to this method.
	 */
	public void doclick(View view){
		switch(view.getId()){
			case R.id.swms_ssgl_ssbx_record_detail_cancel:
				final ProgressBarDialog barDialog = new ProgressBarDialog(this,"撤销中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
				barDialog.show();
				ctrl.tryCancelRecord(this.id, new RepairRecordDetailCtrl.RecordCancelListener() {
					@Override
					public void onCancel(boolean flag, String msg) {
						// The progress dialog closes before the outcome is shown.
						barDialog.cancel();	
						if (flag) {
							AlertDialog dialog = new AlertDialog(RepairRecordDetailActivity.this, msg);
							dialog.setListener(new AlertDialog.AlertListener() {
								@Override
								public void onClose() {
									// Result 1 makes the list screen clear and reload its records.
									RepairRecordDetailActivity.this.setResult(1);
									RepairRecordDetailActivity.this.finish();
								}
							});
							dialog.show();	
						} else {
							// A failed revoke keeps the screen open so the record stays visible.
							AlertDialog dialog = new AlertDialog(RepairRecordDetailActivity.this,msg);
							dialog.show();
						}						
					}
				});	
				break;
			default:
				finish();
		}
	}
}
