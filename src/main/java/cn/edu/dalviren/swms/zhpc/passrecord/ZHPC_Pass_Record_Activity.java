/*
 * Lists the passed evaluation records for a chosen term, page by page, in an XListView. On create
 * it fetches the term list and shows the default term, then refresh clears the list and requests
 * the first page. Load-more calls load for the following page. The isLoad flag blocks overlapping
 * requests, and recordEntity holds the most recently received page, whose page start and next-page
 * flag drive the next request. Choosing another term in the picker runs refresh again. Any network
 * or server error shows an alert, and closing it ends the activity.
 */
package cn.edu.dalviren.swms.zhpc.passrecord;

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

/*
 * 通过的综合测评记录列表
 */
public class ZHPC_Pass_Record_Activity extends Activity {
	private TextView schoolCalendarTV;// 选择学期文本
	private PassRecordCtrl recordCtrl;// 该操作对象
	private PassRecordEntity recordEntity;// 通过记录
	/**
	 * Each row map has the keys logDate, score, type and operationType, which the adapter binds to
	 * the item layout. The key data holds the PassRecordData that the detail dialog shows.
	 */
	private ArrayList<HashMap<String, Object>> recordList;// 记录数据显示
	private SimpleAdapter adapter;
	private ProgressBarDialog barDialog;
	private SchoolCalendarCtrl schoolCalendarCtrl;// 学期操作对象
	private SchoolCalendarEntity schoolCalendarEntity;// 学期记录
	private XListView xListView;// 列表
	/**
	 * Also decides whether more pages may exist: a returned page shorter than this turns load-more
	 * off.
	 */
	private final int PAGE_NUM = 5;// 每页加载的记录数
	/**
	 * Index into schoolCalendarEntity's term list. It is set only from the server's default index
	 * or from the picker.
	 */
	private int selectedCalendar; // 选中的学期索引
	/**
	 * Set true before each records request. It is cleared only when the returned page has records,
	 * and while it is true onLoadMore does nothing.
	 */
	private boolean isLoad = false;// 是否正在加载

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_zhpc_passrecord);
		schoolCalendarTV = (TextView) findViewById(R.id.swms_zhpc_schoolcalendar_tv);
		xListView = (XListView) findViewById(R.id.swms_zhpc_xlistview);
		recordList = new ArrayList<HashMap<String, Object>>();
		String[] fromStr = { "logDate", "score", "type", "operationType" };
		adapter = new SimpleAdapter(ZHPC_Pass_Record_Activity.this,
				recordList, R.layout.swms_zhpc_passrecord_item, fromStr,
				new int[] { R.id.swms_zhpc_passrecord_list_date_tv,
						R.id.swms_zhpc_passrecord_list_score_tv,
						R.id.swms_zhpc_passrecord_list_type_tv,
						R.id.swms_zhpc_passrecord_list_operationType_tv });
		xListView.setAdapter(adapter);
		recordCtrl = new PassRecordCtrl();
		recordEntity = new PassRecordEntity();
		schoolCalendarCtrl = new SchoolCalendarCtrl();
		schoolCalendarEntity = new SchoolCalendarEntity();
		barDialog = new ProgressBarDialog(
				ZHPC_Pass_Record_Activity.this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						ZHPC_Pass_Record_Activity.this.finish();
					}
				});
		// Both pull actions stay off until a page with records arrives.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		initEvents();
		startload();
	}

	private void initEvents() {
		/*
		 * 查看记录的详细信息
		 */
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首项为下拉头，故位置减一
				PassRecordEntity.PassRecordData data = (PassRecordEntity.PassRecordData) recordList
						.get(position - 1).get("data");
				// The stored record is passed straight to the dialog. For example, tapping the
				// first record row gives position 1 and reads recordList index 0.
				PassRecordDialog dialog = new PassRecordDialog(
						ZHPC_Pass_Record_Activity.this,
						R.style.swms_zhpc_apply_marktype_dialog_style, data);
				dialog.show();
			}
		});
		/*
		 * 加载更多记录
		 */
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// If a request is pending nothing happens. If the last page reported no next page,
				// the user is told and load-more is switched off; otherwise the next page is
				// requested.
				if (!ZHPC_Pass_Record_Activity.this.isLoad) {
					if (!recordEntity.isHasNextPage()) {
						Toast.makeText(ZHPC_Pass_Record_Activity.this,
								"已经是最后一页", Toast.LENGTH_LONG).show();
						xListView.setPullLoadEnable(false);
					} else {
						load();
					}
				}
			}
		});
	}

	/*
	 * 开始加载学期数据
	 */
	private void startload() {
		barDialog = new ProgressBarDialog(
				ZHPC_Pass_Record_Activity.this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						ZHPC_Pass_Record_Activity.this.finish();
					}
				});
		barDialog.show();
		getSchoolCalendar();
	}

	/*
	 * 获取学期选项以及记录数据
	 */
	private void getSchoolCalendar() {
		schoolCalendarCtrl.getEntity(new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean flag, DataEntity entity,
					String errorMsg) {
				// The progress dialog from startload is closed whatever the result.
				ZHPC_Pass_Record_Activity.this.barDialog.dismiss();
				if (!flag) {
					// On a transport failure the entity is cleared, and the error alert will
					// finish the activity.
					schoolCalendarEntity = null;
					handleError(errorMsg);
				} else {
					schoolCalendarEntity = (SchoolCalendarEntity) entity;
					if (!entity.isSuccess()) {
						handleError(entity.getMsg());
					} else {
						/*
						 * 获取成功后首先显示默认选择项
						 */
						selectedCalendar = schoolCalendarEntity
								.getSelectedIndex();
						schoolCalendarTV
								.setText(schoolCalendarEntity.getSchoolCalendar(
										selectedCalendar).getName());
						refresh();
					}
				}
			}
		});
	}

	/*
	 * 更新当前操作对象
	 */
	private void refresh() {
		// The rows of the previous term are removed before the new term's first page is requested.
		recordList.clear();
		adapter.notifyDataSetChanged();
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		barDialog = new ProgressBarDialog(
				ZHPC_Pass_Record_Activity.this, "更新界面中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						ZHPC_Pass_Record_Activity.this.finish();
					}
				});
		barDialog.show();
		isLoad = true;
		// Page start 0 asks for the first page of the selected term.
		getRecords(0, PAGE_NUM, schoolCalendarEntity
				.getSchoolCalendar(selectedCalendar).getId());
	}

	/*
	 * 加载更多
	 */
	private void load() {
		isLoad = true;
		// Asks for the start after the last received page. For example, if that page reported
		// start 0, this requests start 1 with 5 rows.
		getRecords(recordEntity.getPageStart() + 1, PAGE_NUM,
				schoolCalendarEntity.getSchoolCalendar(
						ZHPC_Pass_Record_Activity.this.selectedCalendar)
						.getId());
	}

	/*
	 * 出错处理方法
	 */
	private void handleError(String msg) {
		// Closing the alert always finishes the activity, so each error ends this screen.
		AlertDialog dialog = new AlertDialog(
				ZHPC_Pass_Record_Activity.this, msg);
		dialog.setListener(new AlertDialog.AlertListener() {
			@Override
			public void onClose() {
				ZHPC_Pass_Record_Activity.this.finish();
			}
		});
		dialog.show();
	}

	/*
	 * 获取通过记录
	 */
	private void getRecords(int pageStart, int pageLimit,
			String schoolCalendarId) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("PageStart", String.valueOf(pageStart)));
		data.add(new BasicNameValuePair("PageLimit", String.valueOf(pageLimit)));
		data.add(new BasicNameValuePair("SchoolCalendarId", schoolCalendarId));
		recordCtrl.getEntity(data, new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean flag, DataEntity entity,
					String errorMsg) {
				// The current barDialog is dismissed for both first-page and load-more responses.
				ZHPC_Pass_Record_Activity.this.barDialog.dismiss();
				if (!flag) {
					handleError(errorMsg);
				} else {
					if (!entity.isSuccess()) {
						handleError(entity.getMsg());
					} else {
						recordEntity = (PassRecordEntity) entity;
						// A total of zero means the term has no records: a toast is shown and
						// load-more is turned off.
						if (recordEntity.getTotalNums() != 0) {
							xListView.setPullLoadEnable(true);
							int itemNums = recordEntity.getLength();
							for (int i = 0; i < itemNums; i++) {
								PassRecordEntity.PassRecordData recordData = (PassRecordEntity.PassRecordData) recordEntity
										.getRecordData(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("logDate",
										"通过日期："
												+ Common.getDateStr(recordData
														.getLogDate()));
								// The score column is the sign text followed by the double. If the
								// sign is + and the score is 2, the row shows +2.0.
								map.put(
										"score",
										recordData.getPlusOrMinus()
												+ recordData.getScore());
								map.put("type",
										recordData.getEvaluationTypeName());
								map.put("operationType",
										recordData.getOperatorType());
								// Kept so that a tap on the row can open the detail dialog without
								// another request.
								map.put("data", recordData);
								recordList.add(map);
							}
							adapter.notifyDataSetChanged();
							// Load-more stays on only when this page was full. With PAGE_NUM 5, a
							// page of 5 rows keeps it on and a page of 3 turns it off.
							xListView.setPullLoadEnable(recordEntity
									.getLength() == PAGE_NUM);
							// Ends the list footer's loading state once the new rows are in place.
							xListView.stopLoadMore();
							isLoad = false;
						} else {
							Toast.makeText(ZHPC_Pass_Record_Activity.this,
									"当前无记录", Toast.LENGTH_LONG).show();
							adapter.notifyDataSetChanged();
							xListView.setPullLoadEnable(false);
						}
					}

				}
			}
		});
	}

	/*
	 * 选择学期的方法
	 */
	private void selectSchoolCalendar() {
		// Offers every term name. The chosen index replaces selectedCalendar, updates the term
		// label and reloads from page 0.
		StringPickerDialog dialog = new StringPickerDialog(
				ZHPC_Pass_Record_Activity.this, "选择学期",
				schoolCalendarEntity.getSchoolCalendarNames());
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
			@Override
			public void onSelect(int index) {
				ZHPC_Pass_Record_Activity.this.selectedCalendar = index;
				schoolCalendarTV
						.setText(schoolCalendarEntity.getSchoolCalendar(
								selectedCalendar).getName());
				refresh();
			}
		});
		dialog.show();
	}

	/*
	 * 页面事件处理
	 */
	public void doclick(View v) {
		// Dispatches by view id: back finishes the activity and the term bar opens the picker. Any
		// other id is ignored.
		if (v.getId() == R.id.swms_zhpc_back) {
			finish();
		} else if (v.getId() == R.id.swms_zhpc_schoolcalendar) {
			selectSchoolCalendar();
		}
	}

}
