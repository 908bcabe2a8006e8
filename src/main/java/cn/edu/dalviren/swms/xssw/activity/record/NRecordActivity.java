/*
 * Shows the signed-in user's activity application records as a paged list. Each page is requested
 * through NRecordCtrl and appended to the data list that backs the SimpleAdapter. Pulling to load
 * more requests the next page. Tapping a record opens NRecordDetailActivity for a result, and
 * result code 1 clears the list and reloads it from the first page.
 */
package cn.edu.dalviren.swms.xssw.activity.record;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NRecordActivity extends Activity implements XListView.IXListViewListener {

	// 每页条目个数
	private static final int PAGE_LIMIT = 5;

	private XListView listView = null;
	private SimpleAdapter adapter = null;
	private NRecordCtrl ctrl = new NRecordCtrl();
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	// 加载时，防止上拉加载
	private boolean lock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_xssw_activity_record);
		initViews();
		work();
	}

	private void work() {
		final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();

		// The first call has an empty list, so it requests page 0; after a revoke the list is
		// cleared before this runs, so it again starts at page 0.
		ctrl.submit((String) SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("PersonId"), data.size() / PAGE_LIMIT, PAGE_LIMIT,
				new NRecordCtrl.ClassOnlineGetActivityApplyPageListener() {
					@Override
					public void OnClassOnlineGetActivityApplyPageListener(boolean flag, NRecordEntity entity, String msg) {
						// The dialog is closed and the lock released before branching, so both
						// success and failure allow later loads.
						barDialog.cancel();
						lock = false;
						if (flag) {
							// Load-more stays enabled only while the server reports another page.
							listView.setPullLoadEnable(entity.isHasNextPage());
							// 修改存储记录数据的data
							data.addAll(entity.getDataList());
							// 通知listview刷新
							adapter.notifyDataSetChanged();
							// This is true only when the first page came back empty, because later
							// pages append to rows already present.
							if (data.size() == 0) {
								AlertDialog dialog = new AlertDialog(NRecordActivity.this, "你没有活动申请记录");
								dialog.setListener(new AlertDialog.AlertListener() {

									@Override
									public void onClose() {
										finish();
									}
								});
								dialog.show();
							}
						} else {
							AlertDialog dialog = new AlertDialog(NRecordActivity.this, msg);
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

	private void initViews() {
		// listview初始化
		listView = (XListView) findViewById(R.id.swms_netclass_record_listview);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new SimpleAdapter(NRecordActivity.this, data, R.layout.swms_xssw_activity_record_listitem,
				new String[] { "ClassName", "ApplicantName", "ApplyDate", "ApproveState" },
				new int[] { R.id.swms_xssw_nrecode_classname, R.id.swms_xssw_nrecode_applicantname,
						R.id.swms_xssw_nrecode_applydate, R.id.swms_xssw_nrecode_approvestate });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到其他界面进行详细信息的显示(带返回值，如果更改了状态，这个加回到主界面后便会自动刷新)
				Intent intent = new Intent(NRecordActivity.this, NRecordDetailActivity.class);
				// The data index is the clicked position minus one, so position 1 opens
				// data.get(0). The cast assumes the entries are HashMap instances, which the
				// Serializable extra needs.
				intent.putExtra("data", (HashMap<String, Object>) data.get(position - 1));
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 */
	public void doclick(View view) {
		// Every view wired to this handler closes the screen.
		switch (view.getId()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// no use
	}

	@Override
	public void onLoadMore() {
		// Repeated load-more events are ignored while a request is pending.
		if (!lock) {
			lock = true;
			work();
		}
	}

	/**
	 * 接收Activity传回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 0:
			// Code 1 is what NRecordDetailActivity sets after a successful revoke; any other code
			// leaves the list unchanged.
			if (resultCode == 1) {
				// 撤销成功
				data.clear();
				adapter.notifyDataSetChanged();
				work();
			}
			break;
		}
	}
}
