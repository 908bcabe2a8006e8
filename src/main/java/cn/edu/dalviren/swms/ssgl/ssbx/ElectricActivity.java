/*
 * Shows a dormitory's electricity usage as a paged list. On start it shows a progress dialog, and
 * backing out of it closes the screen. work first looks up the student's dorm through
 * RepairTypeCtrl, then requests pages from ElectricCtrl and appends each one to data, which the
 * SimpleAdapter shows directly. isWorking keeps only one request in flight, and onLoadMore reuses
 * work for later pages.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElectricActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Backing list of the adapter; its size is also the offset sent for the next page.
	 */
	private List<Map<String, String>> data = new ArrayList<>();
	private static final int LIMIT = 10;
	private ProgressBarDialog barDialog;
	private RepairTypeCtrl repairTypeCtrl = new RepairTypeCtrl();
	private ElectricCtrl ctrl = new ElectricCtrl();
	/**
	 * flat stays null until the dorm lookup succeeds, and that is what switches work from the
	 * lookup to loading pages.
	 */
	private String flat = null;
	private int room = 0;
	private boolean isWorking = false;
	private SimpleAdapter adapter;
	private XListView xListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_ssgl_electric);
		initView();
		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl
				.getSharedLoginCtrl().getSharedHttp());
		if (barDialog != null) {
			barDialog
					.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
						public void onBackCancel() {
							ElectricActivity.this.finish();
						}
					});
			barDialog.show();
		}
		work();
	}

	private void work() {
		// Drops a call while a request is running, so a pull-to-load during the first load does
		// not send a duplicate page request.
		if (isWorking == true)
			return;
		isWorking = true;
		if (flat == null) {
			String studentNo = (String) SwmsLoginCtrl.getSharedLoginCtrl()
					.getUserInfo().get("PersonId");
			repairTypeCtrl.onlineRepair(studentNo,
					new RepairTypeCtrl.OnlineRepairListener() {
						@Override
						public void GetOnlineRepairResult(boolean flag,
								RepairApplyInfo entity, String msg) {
							if (entity != null) {
								if (entity.isSuccess()) {
									// dorm info has the form "flat#room"
									String[] info = ((String) ((Map) entity.getData1().get(3)).get("value")).split("#");
									flat = info[0] + "号";
									room = Integer.parseInt(info[1]);
									// isWorking must be cleared before the recursive call, or the
									// guard would drop it.
									isWorking = false;
									work();
								} else {
									// 显示错误的内容
									AlertDialog dialog = new AlertDialog(ElectricActivity.this, entity.getMsg());
									dialog.setListener(new AlertDialog.AlertListener() {
										public void onClose() {
											ElectricActivity.this.finish();
										}
									});
									dialog.show();
								}
							} else {
								// 显示网络错误
								AlertDialog dialog = new AlertDialog(ElectricActivity.this, msg);
								dialog.setListener(new AlertDialog.AlertListener() {
									public void onClose() {
										ElectricActivity.this.finish();
									}
								});
								dialog.show();
							}
						}
					});
		} else {
			ctrl.loadData(data.size(), LIMIT, flat, room, new ElectricCtrl.ElectricListener() {
				public void OnDataLoad(boolean flag, List<Map<String, String>> list, String msg) {
					isWorking = false;
					if (barDialog != null)
						barDialog.cancel();

					// Load-more stays on only after a full page: a page of 10 rows keeps it on,
					// while 7 rows or a failed request turns it off.
					xListView.setPullLoadEnable(list == null || list.size() < LIMIT ? false : true);
					if (list != null)
						data.addAll(list);
					// When earlier pages exist, a failed later page is not reported; the list just
					// stops offering more.
					if (data.size() == 0) {
						AlertDialog dialog = new AlertDialog(ElectricActivity.this, "没有您宿舍的用电量数据");
						dialog.setListener(new AlertDialog.AlertListener() {
							public void onClose() {
								ElectricActivity.this.finish();
							}
						});
						dialog.show();
					} else {
						adapter.notifyDataSetChanged();
						xListView.stopLoadMore();
					}
				}
			});
		}
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		// The from keys must match the keys ElectricCtrl puts in each map.
		adapter = new SimpleAdapter(getApplication(), data, R.layout.swms_ssgl_ssdf_listitem,
				new String[] { "flat", "room", "date", "dayUsed","leftBefore","leftAfter" },
				new int[] { R.id.swms_ssgl_ssdf_flat,
						R.id.swms_ssgl_ssdf_room, R.id.swms_ssgl_ssdf_date,
						R.id.swms_ssgl_ssdf_dayUsed, R.id.swms_ssgl_ssdf_leftBefore,
						R.id.swms_ssgl_ssdf_leftAfter });
		xListView.setAdapter(adapter);
	}

	public void doclick(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		work();
	}
}
