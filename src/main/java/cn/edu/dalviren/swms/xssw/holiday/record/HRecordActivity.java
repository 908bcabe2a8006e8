/*
 * Shows the user's holiday-stay records as a paged list. Each call to work() asks HRecordCtrl for
 * the next page of PAGE_LIMIT items and appends the results to data, which backs the
 * SimpleAdapter. Pull-to-load-more starts the next page, guarded by lock. Tapping a row opens
 * HRecordDetailActivity. When that screen returns result 1, the list is cleared and reloaded from
 * page 0.
 */
package cn.edu.dalviren.swms.xssw.holiday.record;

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

public class HRecordActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * The page index is data.size() / PAGE_LIMIT. For example, 10 loaded rows request page 2. This
	 * holds only if earlier pages came back full.
	 */
	private final static int PAGE_LIMIT = 5;
	private SimpleAdapter adapter;
	private XListView listView = null;
	private HRecordCtrl ctrl = new HRecordCtrl();
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Set in onLoadMore and cleared in the callback on both success and failure, so only one page
	 * request is in flight at a time.
	 */
	private boolean lock = false; // 翻页锁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_xssw_holiday_record);
		initViews();
		work();
	}

	/**
	 * Pressing back on the progress dialog closes the whole screen.
	 */
	private void work() {
		final ProgressBarDialog barDialog = new ProgressBarDialog(this,
				"载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl()
						.getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();

		ctrl.getMobileHolidayStayAdminGetHolidayStayPage(data.size()
				/ HRecordActivity.PAGE_LIMIT, HRecordActivity.PAGE_LIMIT, "",
				"", new HRecordCtrl.MobileHolidayStayAdminGetHolidayStayPageListener() {

					@Override
					public void OnMobileHolidayStayAdminGetHolidayStayPageListener(
							boolean flag, HRecordEntity entity, String msg) {
						barDialog.cancel();
						lock = false;
						if (flag) {
							// Load-more stays enabled only while the server reports another page.
							listView.setPullLoadEnable(entity.isHasNextPage());
							data.addAll(entity.getDataList());
							adapter.notifyDataSetChanged();
							// An empty list after loading means there are no records, so the alert
							// closes the screen.
							if (data.size() == 0) {
								AlertDialog dialog = new AlertDialog(
										HRecordActivity.this, "你没有假期申请记录");
								dialog.setListener(new AlertDialog.AlertListener() {

									@Override
									public void onClose() {
										finish();
									}
								});
								dialog.show();
							}
						} else {
							// Any failure is shown and then closes the screen.
							AlertDialog dialog = new AlertDialog(
									HRecordActivity.this, msg);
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
		listView = (XListView) findViewById(R.id.swms_holiday_record_listview);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new SimpleAdapter(
				this,
				data,
				R.layout.swms_xssw_holiday_record_listitem,
				new String[] { "SchoolCalendarName", "HolidayTypeCode",
						"ApproveResult" },
				new int[] { R.id.swms_xssw_hrecode_SchoolCalendarName,
						R.id.swms_xssw_hrecode_HolidayTypeCode,
						R.id.swms_xssw_hrecode_ApproveResult });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HRecordActivity.this,
						HRecordDetailActivity.class);
				// The clicked position is one more than the row's index in data.
				intent.putExtra("data",
						(HashMap<String, Object>) data.get(position - 1));
				// Request code 0 is matched in onActivityResult.
				HRecordActivity.this.startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Closes the screen no matter which view was clicked.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
		finish();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (!lock) {
			lock = true;
			work();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1为取消了
		if (requestCode == 0 && resultCode == 1) {
			// Clearing data makes work() compute page 0 again.
			this.data.clear();
			adapter.notifyDataSetChanged();
			work();
		}

	}
}
