/*
 * Lists the user's apply records for a chosen term, page by page. Terms are fetched first; once
 * they arrive the selected term is shown and handleRefresh requests the first page, while each
 * later pull-up asks for the next page via handleLoad. getRecords turns each record into a row map
 * that also carries the record itself, which an item click hands to ApplyRecordDialog. Any failed
 * request shows an alert that finishes the activity when closed.
 */
package cn.edu.dalviren.swms.zhpc.applyrecord;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.view.xlistview.XListView;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.zhpc.Common;
import cn.edu.dalviren.swms.zhpc.SchoolCalendarCtrl;
import cn.edu.dalviren.swms.zhpc.SchoolCalendarEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZHPC_Apply_Record_Activity extends Activity {

	private TextView schoolCalendarTV;
	private XListView xListView;
	private SimpleAdapter adapter;
	/**
	 * Backs the adapter; each map has the four display keys plus "data", the ApplyRecordData
	 * behind the row.
	 */
	private ArrayList<HashMap<String, Object>> recordList;

	private SchoolCalendarCtrl schoolCalendarCtrl;
	private SchoolCalendarEntity schoolCalendarEntity;
	private ApplyRecordCtrl recordCtrl;
	/**
	 * Holds the last page received; its page start and next-page flag drive handleLoad and
	 * onLoadMore.
	 */
	private ApplyRecordEntity recordEntity;
	private ProgressBarDialog barDialog;

	/**
	 * Records asked for per page; a page shorter than this is taken as the last one.
	 */
	public final int PAGE_NUM = 5;
	/**
	 * Set when a page request starts and cleared after a non-empty page is added; onLoadMore sends
	 * nothing while it is set.
	 */
	private boolean isLoad = false;
	private int selectedCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_zhpc_applyrecord);
		schoolCalendarTV = (TextView) this
				.findViewById(R.id.swms_zhpc_schoolcalendar_tv);
		xListView = (XListView) this.findViewById(R.id.swms_zhpc_xlistview);
		initListView();
		recordCtrl = new ApplyRecordCtrl();
		recordEntity = new ApplyRecordEntity();
		schoolCalendarCtrl = new SchoolCalendarCtrl();
		schoolCalendarEntity = new SchoolCalendarEntity();
		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl
				.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

					@Override
					public void onBackCancel() {
						ZHPC_Apply_Record_Activity.this.finish();
					}
				});
		startload();
	}

	// 初始化列表界面
	private void initListView() {
		recordList = new ArrayList<HashMap<String, Object>>();
		String from[] = { "applyDate", "score", "type", "approveState" };
		adapter = new SimpleAdapter(this, recordList,
				R.layout.swms_zhpc_applyrecord_item, from, new int[] {
						R.id.swms_zhpc_applyrecord_list_date_tv,
						R.id.swms_zhpc_applyrecord_list_score_tv,
						R.id.swms_zhpc_applyrecord_list_type_tv,
						R.id.swms_zhpc_applyrecord_list_approvestate_tv });
		xListView.setAdapter(adapter);
		// Both pull gestures start off; pull-up is enabled only after a page comes back.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		// 在列表界面中点击了某条记录时，弹窗显示该条记录的详细信息
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 maps to recordList index 0, hence the minus one; the row's "data"
				// entry supplies the record.
				ApplyRecordDialog dialog = new ApplyRecordDialog(
						ZHPC_Apply_Record_Activity.this,
						R.style.swms_zhpc_apply_marktype_dialog_style,
						(ApplyRecordEntity.ApplyRecordData) recordList.get(position - 1).get(
								"data"));
				dialog.show();
			}
		});
		// 上拉加载更多记录
		xListView
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						if (!isLoad) {
							// The server's next-page flag is checked first; when it is false
							// pull-up is switched off instead of sending a request.
							if (!recordEntity.isHasNextPage()) {
								Toast.makeText(ZHPC_Apply_Record_Activity.this,
										"已经是最后一页", Toast.LENGTH_LONG).show();
								xListView.setPullLoadEnable(false);
							} else {
								handleLoad();
							}
						}
					}
				});
	}

	/**
	 * Shows a progress dialog whose back-cancel leaves the screen, then requests the terms;
	 * getSchoolCalendar dismisses it when the reply arrives.
	 */
	private void startload() {
		barDialog = new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

					@Override
					public void onBackCancel() {
						ZHPC_Apply_Record_Activity.this.finish();
					}
				});
		barDialog.show();
		getSchoolCalendar();
	}

	/*
	 * 获取学期信息
	 */
	private void getSchoolCalendar() {
		schoolCalendarCtrl.getEntity(new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean flag, DataEntity entity,
					String message) {
				barDialog.dismiss();
				if (!flag) {
					schoolCalendarEntity = null;
					handleError(message);
				} else {
					schoolCalendarEntity = (SchoolCalendarEntity) entity;
					if (!entity.isSuccess()) {
						handleError(entity.getMsg());
					} else {
						// The term the server marks as selected becomes the default before the
						// first page is loaded.
						selectedCalendar = schoolCalendarEntity
								.getSelectedIndex();
						schoolCalendarTV
								.setText(schoolCalendarEntity.getSchoolCalendar(
										selectedCalendar).getName());
						handleRefresh();
					}
				}
			}
		});

	}

	/**
	 * Public so ApplyRecordDialog can reload after a revoke. It reads the selected term's id, so
	 * schoolCalendarEntity must already be loaded; rows are cleared first so the reply fills the
	 * list from page 0.
	 */
	public void handleRefresh() {
		recordList.clear();
		adapter.notifyDataSetChanged();
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		barDialog = new ProgressBarDialog(this, "更新界面中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

					@Override
					public void onBackCancel() {
						ZHPC_Apply_Record_Activity.this.finish();
					}
				});
		barDialog.show();
		isLoad = true;
		getRecords(0, PAGE_NUM, schoolCalendarEntity.getSchoolCalendar(
				selectedCalendar).getId());
	}

	public void handleLoad() {
		isLoad = true;
		// Requests the page after the last one received, for example page 1 after the first page
		// at 0, without showing a progress dialog.
		getRecords(recordEntity.getPageStart() + 1, PAGE_NUM,
				schoolCalendarEntity.getSchoolCalendar(selectedCalendar)
						.getId());
	}

	/**
	 * Every failure path ends here; closing the alert finishes the activity.
	 */
	private void handleError(String msg) {
		AlertDialog dialog = new AlertDialog(this, msg);
		dialog.setListener(new AlertDialog.AlertListener() {

			@Override
			public void onClose() {
				ZHPC_Apply_Record_Activity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * pageStart counts up by one per page (0, 1, 2...) while pageLimit stays at PAGE_NUM.
	 */
	private void getRecords(int pageStart, int pageLimit, String schoolCalendarId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PageStart", String
				.valueOf(pageStart)));
		params.add(new BasicNameValuePair("PageLimit", String
				.valueOf(pageLimit)));
		params.add(new BasicNameValuePair("SchoolCalendarId", schoolCalendarId));
		recordCtrl.getEntity(params,
				new DataCtrl.GetEntityListener() {

					@Override
					public void onEntityResult(boolean flag,
							DataEntity entity, String message) {
						barDialog.dismiss();
						if (!flag) {
							handleError(message);
						} else {
							if (!entity.isSuccess()) {
								handleError(entity.getMsg());
							} else {
								recordEntity = (ApplyRecordEntity) entity;
								// A zero total shows a notice and turns pull-up off; rows were
								// already cleared by handleRefresh.
								if (recordEntity.getTotalNums() == 0) {
									Toast.makeText(ZHPC_Apply_Record_Activity.this, "当前无记录", Toast.LENGTH_LONG).show();
									adapter.notifyDataSetChanged();
									xListView.setPullLoadEnable(false);
								} else {
									xListView.setPullLoadEnable(true);
									int itemNums = recordEntity.getLength();
									for (int i = 0; i < itemNums; i++) {
										ApplyRecordEntity.ApplyRecordData recordData = (ApplyRecordEntity.ApplyRecordData) recordEntity
												.getRecordData(i);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("applyDate", "申请日期："
												+ Common.getDateStr(recordData
														.getApplyDate()));
										// Concatenates the sign text with the double, so "+" and
										// 2.0 give "+2.0" in the score column.
										map.put("score", recordData
												.getPlusOrMinus()
												+ recordData.getScore());
										map.put("type",
												recordData
														.getEvaluationTypeName());
										map.put("approveState",
												recordData.getApproveState());
										map.put("data", recordData);
										recordList.add(map);
									}
									adapter.notifyDataSetChanged();
									// A full page of 5 leaves pull-up on; a shorter page, say 3
									// rows, turns it off as the last page.
									xListView
											.setPullLoadEnable(recordEntity
													.getLength() == PAGE_NUM);
									// Ends the footer's loading state and frees isLoad for the
									// next pull.
									xListView.stopLoadMore();
									isLoad = false;
								}
							}
						}
					}
				});
	}

	/**
	 * Picking a term from the list of names replaces selectedCalendar and reloads from the first
	 * page.
	 */
	private void selectSchoolCalendar() {
		StringPickerDialog dialog = new StringPickerDialog(this, "选择学期",
				schoolCalendarEntity.getSchoolCalendarNames());
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {

			@Override
			public void onSelect(int index) {
				selectedCalendar = index;
				schoolCalendarTV.setText(schoolCalendarEntity.getSchoolCalendar(
						selectedCalendar).getName());
				handleRefresh();
			}
		});
		dialog.show();
	}

	/**
	 * Click handler taking a View, dispatched by id: the back control finishes the activity, the
	 * term control opens the picker.
	 */
	public void doclick(View view) {
		if (view.getId() == R.id.swms_zhpc_back) {
			finish();
		} else if (view.getId() == R.id.swms_zhpc_schoolcalendar) {
			selectSchoolCalendar();
		}
	}
}
