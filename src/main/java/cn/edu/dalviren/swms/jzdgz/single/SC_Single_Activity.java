/*
 * Shows the scholarship notices for one school calendar as a paged list, and lets the user apply
 * for a notice that has not been applied for yet. onCreate shows a progress dialog and fetches the
 * calendar list. On success it shows the server's selected calendar and calls handleRefresh, which
 * clears the rows and requests page 0. Each successful page is turned into maps that updateViews
 * appends to recordList, the list bound to the SimpleAdapter. isLoad blocks a second load-more
 * while one is in flight. Any failed request shows an alert, and closing that alert finishes the
 * activity.
 */
package cn.edu.dalviren.swms.jzdgz.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import cn.edu.dalviren.swms.jzdgz.YearListCtrl;
import cn.edu.dalviren.swms.jzdgz.YearListEntity;
import cn.edu.dalviren.swms.jzdgz.single.apply.SC_Single_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.single.record.SC_Single_Record_Activity;
import cn.edu.dalviren.swms.zhpc.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SC_Single_Activity extends Activity {
	/**
	 * Page size for every request; updateViews also enables load-more only when a page comes back
	 * with exactly this many items.
	 */
	private final int RECORD_PAGE_ITEM_NUM = 5;
	/**
	 * Rows bound by the adapter; handleRefresh clears it and updateViews appends to it. Besides
	 * the displayed keys, each map holds "id" and "singleScholarshipLevel", which only the apply
	 * button reads.
	 */
	private ArrayList<HashMap<String, Object>> recordList;
	private YearListCtrl schoolCalendarCtrl;
	private YearListEntity schoolCalendarEntity;
	/**
	 * Index into schoolCalendarEntity's academic years; it starts at the server's selected index
	 * and the picker changes it. Both refresh and load-more send its id.
	 */
	private int selectedCalendar;
	private NoticeCtrl listCtrl;
	/**
	 * The most recent page response, replaced on every successful getRecords; its page start and
	 * hasNextPage drive the next load-more.
	 */
	private NoticeEntity listEntity;
	private SimpleAdapter adapter;
	private XListView xListView;
	/**
	 * True while a page request is outstanding; cleared by updateViews or by an empty result.
	 */
	private boolean isLoad = false;
	/**
	 * Replaced on each refresh; every request callback dismisses whichever dialog this field holds
	 * at that moment.
	 */
	private ProgressBarDialog barDialog;
	private TextView schoolCalendarTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.swms_jzdgz_single);
		schoolCalendarTV = (TextView) findViewById(R.id.swms_jzdgz_single_schoolcalendar_tv);
		xListView = (XListView) findViewById(R.id.swms_jzdgz_xlistview);
		// The adapter and list listener must exist before any request callback can call
		// updateViews or notifyDataSetChanged.
		initListView();

		schoolCalendarCtrl = new YearListCtrl();
		schoolCalendarEntity = new YearListEntity();
		listCtrl = new NoticeCtrl();
		listEntity = new NoticeEntity();
		barDialog = new ProgressBarDialog(this, "加载信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			public void onBackCancel() {
				SC_Single_Activity.this.finish();
			}
		});
		barDialog.show();
		getSchoolCalendar();
	}

	@SuppressWarnings({ "unchecked" })
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			handleRefresh();
		}
	}

	private void initListView() {
		recordList = new ArrayList<HashMap<String, Object>>();
		// Keys pair in order with the view ids below; "isMulti" and "approve" hold display strings
		// built in updateViews, not booleans.
		String[] fromStr = new String[] { "title", "name", "type",
				"schoolCalendar", "limitDate", "money", "isMulti", "approve" };
		adapter = new SimpleAdapter(this, recordList,
				R.layout.swms_jzdgz_single_notice, fromStr, new int[] {
						R.id.swms_jzdgz_single_notice_title_tv,
						R.id.swms_jzdgz_single_notice_name_tv,
						R.id.swms_jzdgz_single_notice_type_tv,
						R.id.swms_jzdgz_single_notice_schoolcalendar_tv,
						R.id.swms_jzdgz_single_notice_limitdate_tv,
						R.id.swms_jzdgz_single_notice_money_tv,
						R.id.swms_jzdgz_single_notice_ismulti_tv,
						R.id.swms_jzdgz_single_notice_approve_tv }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Views are recycled, so the listener is set again on every call and captures this
				// row's position.
				final int pos = position;
				View view = super.getView(position, convertView, parent);

				Button button = (Button) view
						.findViewById(R.id.swms_jzdgz_single_notice_apply_btn);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						HashMap<String, Object> hashMap = recordList.get(pos);

						// "approve" is "已申请" exactly when the notice's record count is nonzero, so
						// a notice that was already applied for shows a toast instead of opening
						// the apply screen.
						if (hashMap.get("approve").equals("已申请")) {
							Toast.makeText(SC_Single_Activity.this,
									"已经申请过了就不能再申请", Toast.LENGTH_LONG)
									.show();
						} else {
							Intent intent = new Intent();
							intent.setClass(SC_Single_Activity.this,
									SC_Single_Apply_Activity.class);
							Bundle bundle = new Bundle();
							// The levels object is Serializable, so it travels in the Bundle
							// whole.
							bundle.putSerializable("singleScholarshipLevel",
									(SingleScholarshipLevelsObj) hashMap
											.get("singleScholarshipLevel"));
							bundle.putString("isMulti",
									(String) hashMap.get("isMulti"));
							bundle.putString("singleScholarshipNoticeId",
									(String) hashMap.get("id"));
							bundle.putString("name",
									(String) hashMap.get("name"));
							bundle.putString("type",
									(String) hashMap.get("type"));
							intent.putExtras(bundle);

							SC_Single_Activity.this.startActivityForResult(
									intent, 0);

						}
					}
				});

				return view;
			}
		};
		xListView.setAdapter(adapter);
		// Pull-to-refresh stays off, which leaves onRefresh empty; updateViews turns load-more on
		// once a full page arrives.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				if (!isLoad) {
					// hasNextPage comes from the last response; when it is false, load-more is
					// switched off for good until the next refresh.
					if (!listEntity.isHasNextPage()) {
						xListView.setPullLoadEnable(false);
						Toast.makeText(SC_Single_Activity.this, "已经是最后一页",
								Toast.LENGTH_LONG).show();
					} else {
						handleLoad();
					}
				}
			}
		});
	}

	private void updateViews() {
		// Only the latest page is converted, and earlier rows stay, so the list grows with each
		// load-more.
		int itemNums = listEntity.getLength();
		for (int i = 0; i < itemNums; i++) {
			NoticeEntity.SingleNoticeRecordData recordData = (NoticeEntity.SingleNoticeRecordData) listEntity
					.getRecordData(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", recordData.getTitle());
			map.put("name", recordData.getName());
			map.put("type", recordData.getSingleScholarshipType().getName());
			// Calendar name, then the month number, then "月份". For example, month 9 gives the name
			// followed by "9月份".
			map.put("schoolCalendar",
					recordData.getSchoolCalendar().getName()
							+ recordData.getMonth() + "月份");
			String sdate = Common.getTimeStr(recordData.getStartDate());
			String edate = Common.getTimeStr(recordData.getEndDate());
			map.put("limitDate", "开始：" + sdate + "\n" + "结束：" + edate);
			SingleScholarshipLevelsObj levelsObj = recordData
					.getScholarshipLevels();
			String money = "";
			// Each level adds "name:amount;". For example, levels A at 500 and B at 300 give
			// "A:500.0;B:300.0;", because the amount is a double.
			for (int j = 0; j < levelsObj.getLength(); j++) {
				money += (levelsObj.getLevel(j).getName()
						+ ":" + levelsObj.getLevel(j).getAmount() + ";");
			}
			map.put("money", money);
			map.put("id", recordData.getId());
			if (recordData.isMulti() == false) {
				map.put("isMulti", "否");
			}else {
				map.put("isMulti", "是");
			}
			if (recordData.getRecordCount() == 0) {
				map.put("approve", "未申请");
			}else {
				map.put("approve" , "已申请");
			}
			map.put("singleScholarshipLevel",
					recordData.getScholarshipLevels());
			recordList.add(map);
		}
		adapter.notifyDataSetChanged();
		// A short page means there is nothing more to fetch. A final page of exactly 5 still
		// enables load-more, and then onLoadMore's hasNextPage check stops it.
		xListView.setPullLoadEnable(listEntity.getLength() == RECORD_PAGE_ITEM_NUM);
		xListView.stopLoadMore();
		isLoad = false;
	}

	public void handleLoad() {
		// The next page is one past the page start that the last response reported; no new
		// progress dialog is shown for load-more.
		isLoad = true;
		getRecords(listEntity.getPageStart() + 1, RECORD_PAGE_ITEM_NUM,
				schoolCalendarEntity.getAcademicYear(selectedCalendar).getId());
	}

	public void handleRefresh() {
		// Turning both pull modes off and clearing the rows first keeps another calendar's rows,
		// or stale ones, from staying on screen while the new page loads.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		recordList.clear();
		adapter.notifyDataSetChanged();
		isLoad = true;
		barDialog = new ProgressBarDialog(this, "更新界面中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			public void onBackCancel() {
				SC_Single_Activity.this.finish();
			}
		});
		barDialog.show();
		// Refresh always starts from page 0 with the currently selected calendar.
		getRecords(0, RECORD_PAGE_ITEM_NUM,
				schoolCalendarEntity.getAcademicYear(selectedCalendar).getId());
	}

	public void getSchoolCalendar() {
		schoolCalendarCtrl.getEntity(new DataCtrl.GetEntityListener() {
			@Override
			public void onEntityResult(boolean isNormalDone,
					DataEntity dataEntity, String errMsg) {
				// The dialog is dismissed before either failure kind is checked. One kind is
				// transport failure (isNormalDone false, errMsg); the other is a server-reported
				// failure (isSuccess false, getMsg).
				barDialog.dismiss();
				if (!isNormalDone) {
					handleError(errMsg);
				} else {
					schoolCalendarEntity = (YearListEntity) dataEntity;
					if (!dataEntity.isSuccess()) {
						handleError(dataEntity.getMsg());
					} else {
						// The server picks the default calendar; the picker can override it later.
						selectedCalendar = schoolCalendarEntity
								.getSelectedIndex();
						schoolCalendarTV.setText(schoolCalendarEntity
								.getAcademicYear(selectedCalendar).getName());
						handleRefresh();
					}
				}
			}
		});
	}

	private void getRecords(int pageStart, int pageLimit, String yearId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PageStart", pageStart + ""));
		params.add(new BasicNameValuePair("PageLimit", pageLimit + ""));
		params.add(new BasicNameValuePair("SchoolCalendarId", yearId));
		listCtrl.getEntity(params, new DataCtrl.GetEntityListener() {
			@Override
			public void onEntityResult(boolean isNormalDone,
					DataEntity dataEntity, String errMsg) {
				barDialog.dismiss();
				if (!isNormalDone) {
					handleError(errMsg);
				} else {
					if (!dataEntity.isSuccess()) {
						handleError(dataEntity.getMsg());
					} else {
						listEntity = (NoticeEntity) dataEntity;
						// With no records, the rows were already cleared by handleRefresh, so only
						// the toast appears and load-more stays off.
						if (listEntity.getTotalNums() == 0) {
							Toast.makeText(SC_Single_Activity.this, "当前无记录",
									Toast.LENGTH_LONG).show();
							adapter.notifyDataSetChanged();
							isLoad = false;
							xListView.setPullLoadEnable(false);
						} else {
							updateViews();
						}
					}
				}
			}
		});
	}

	public void selectSchoolCalendar() {
		// The picked index goes straight into getAcademicYear, so the names list is read in the
		// same order as the academic years.
		StringPickerDialog dialog = new StringPickerDialog(this, "选择学期",
				schoolCalendarEntity.getSchoolCalendarNames());
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
			public void onSelect(int selectedIndex) {
				selectedCalendar = selectedIndex;
				schoolCalendarTV
						.setText(schoolCalendarEntity.getAcademicYear(
								selectedCalendar).getName());
				handleRefresh();
			}
		});
		dialog.show();
	}

	private void handleError(String errMsg) {
		// Every error path ends here, and closing the alert finishes the activity.
		AlertDialog dialog = new AlertDialog(this, errMsg);
		dialog.setListener(new AlertDialog.AlertListener() {
			public void onClose() {
				SC_Single_Activity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Dispatches header clicks by view id; unknown ids are ignored.
	 */
	public void doclick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.swms_jzdgz_back:
			this.finish();
			break;
		case R.id.swms_jzdgz_schoolcalendar:
			selectSchoolCalendar();
			break;
		case R.id.swms_jzdgz_record:
			// Started without a result, so coming back from the record screen does not refresh the
			// list.
			startActivity(new Intent(this, SC_Single_Record_Activity.class));
			break;
		default:
			break;
		}
	}
}
