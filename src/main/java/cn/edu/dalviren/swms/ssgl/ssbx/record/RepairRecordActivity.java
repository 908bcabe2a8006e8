/*
 * Shows the signed-in user's dorm repair records as a paged list with pull-up loading. Each call
 * to work fetches the next page of PAGE_LIMIT records, appends it to data and refreshes the
 * adapter. It turns pull-to-load on or off from the page's next-page flag. The lock flag keeps
 * load-more from starting a second request while one is pending. Tapping a row opens the detail
 * screen. When that screen returns result 1, the list is cleared and reloaded from the first page.
 */
package cn.edu.dalviren.swms.ssgl.ssbx.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepairRecordActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Records per page; it is also the divisor that turns the loaded count into the next page
	 * index.
	 */
	private static final int PAGE_LIMIT = 5;
	
	private XListView listView = null;
	private RepairRecordCtrl ctrl = new RepairRecordCtrl();
	/**
	 * Backing list for the adapter; the adapter reads it directly, so changes need
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter; 
	/**
	 * Set by onLoadMore before a fetch and cleared in the fetch callback, whether it succeeds or
	 * fails.
	 */
	private boolean lock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_ssgl_ssbx_record);		
		initViews();
		work();
	}
	
	private void work() {
		// Backing out of the progress dialog closes the whole screen, not just the pending load.
		final ProgressBarDialog barDialog = new ProgressBarDialog(this,"载入信息中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener(){
			@Override
			public void onBackCancel() {
				RepairRecordActivity.this.finish();
			}
		});
		barDialog.show();
		// The page index is the loaded count divided by PAGE_LIMIT. For example, 10 loaded rows
		// with a limit of 5 request page 2, and an empty list requests page 0.
		ctrl.getRecordPage((String) SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("PersonId"),
				data.size() / PAGE_LIMIT,PAGE_LIMIT,
				new RepairRecordCtrl.RecordPageListener() {
					@Override
					public void OnRecordPageResult(boolean flag,RepairRecordEntity entity,String msg) {
						barDialog.cancel();
						lock = false;
						if( flag ){
							// Load-more is offered only while the server says another page exists,
							// which stops further onLoadMore calls after the last page.
							listView.setPullLoadEnable(entity.isHasNextPage());
							data.addAll(entity.getDataList());
							adapter.notifyDataSetChanged();
							// An empty list after appending means the very first page came back
							// with no rows, so the screen explains this and closes.
							if (data.size() == 0) {
								AlertDialog dialog = new AlertDialog(RepairRecordActivity.this,"你没有宿舍报修记录");
								dialog.setListener(new AlertDialog.AlertListener() {
									@Override
									public void onClose() {
										RepairRecordActivity.this.finish();
									}
								});
								dialog.show();
							}
						}else{
							// Any failure, including during load-more, shows the message and then
							// closes the screen.
							AlertDialog dialog = new AlertDialog(RepairRecordActivity.this,msg);
							dialog.setListener(new AlertDialog.AlertListener() {
								@Override
								public void onClose() {
									RepairRecordActivity.this.finish();
								}
							});
							dialog.show();
						}						
					}
				});
	}
	
	private void initViews() {
		listView = (XListView) findViewById(R.id.swms_ssgl_ssbx_listview);			
		// Pull-to-refresh stays disabled, which is why onRefresh has no body.
		listView.setPullRefreshEnable(false);
		// Load-more stays off until the first page reports that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new SimpleAdapter(
				this,
				data,
				R.layout.swms_ssgl_ssbx_record_listitem,
				new String[]{"PersonName","ApplyDate","RepairType","RepairState"},
				new int[]{R.id.swms_ssgl_ssbx_record_personname,R.id.swms_ssgl_ssbx_record_applydate,
						R.id.swms_ssgl_ssbx_record_repairtype,R.id.swms_ssgl_ssbx_record_repairstate});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(RepairRecordActivity.this,RepairRecordDetailActivity.class);
				// The row position is reduced by one before indexing data, so position 1 opens
				// data index 0.
				intent.putExtra("Id", data.get(arg2-1).get("Id").toString());
				// Request code 0 is the one onActivityResult checks for.
				RepairRecordActivity.this.startActivityForResult(intent,0);
			}
			
		});
	}
	
	/**
	 * Every view wired to this handler closes the screen, since only the default branch exists.
	 */
	public void doclick(View view){
		switch(view.getId()){
		default:
			finish();
		}
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		if (!lock){
			lock = true;
			work();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result 1 is set by the detail screen after a record is revoked.
		if (requestCode == 0 && resultCode == 1) {
			// Clearing data resets the computed page index to 0, so work reloads from the first
			// page.
			data.clear();
			adapter.notifyDataSetChanged();
			work();
		}
	}
	
}
