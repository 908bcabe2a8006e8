/*
 * Shows a paged list of subsidization records for one school calendar term. onCreate shows a
 * loading dialog and fetches the term list; on success the default term is selected and
 * handleRefresh clears the list and asks for page 0. Each page that arrives is appended by
 * updateViews, and pulling up at the bottom asks for the next page through handleLoad. isLoad
 * keeps load requests from overlapping, and listEntity always holds the latest page's paging
 * state. Any error shows an alert that closes the activity.
 */
package cn.edu.dalviren.swms.jzdgz.passrecord;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SC_PassRecord_Activity extends Activity {
	/**
	 * Page size sent as PageLimit; a page holding exactly this many items is taken as a sign that
	 * another page may follow.
	 */
	private final int RECORD_PAGE_ITEM_NUM = 5;
	private TextView schoolCalendarTV;
	protected RecordEntity listEntity;
	protected RecordCtrl listCtrl;
	private ProgressBarDialog barDialog;
	private YearListCtrl schoolCalendarCtrl;
	private YearListEntity schoolCalendarEntity;
	/**
	 * Index into schoolCalendarEntity's academic years; used for every records request.
	 */
	private int selectedCalendar;
	private XListView xListView;
	private ArrayList<HashMap<String, Object>> recordList;
	private SimpleAdapter adapter;
	/**
	 * Set when a request starts in handleLoad or handleRefresh, and cleared again in updateViews.
	 */
	private boolean isLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_passrecord);

		schoolCalendarTV = ((TextView) findViewById(R.id.swms_jzdgz_passrecord_schoolcalendar_tv));
		xListView = (XListView) findViewById(R.id.swms_jzdgz_passrecord_container);

		// Must run before any request, because the callbacks append to recordList and notify the
		// adapter created here.
		initListView();

		schoolCalendarCtrl = new YearListCtrl();
		schoolCalendarEntity = new YearListEntity();

		listCtrl = new RecordCtrl();
		listEntity = new RecordEntity();

		// Pressing back while this dialog is up closes the whole activity.
		barDialog = new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						SC_PassRecord_Activity.this.finish();
					}
				});
		barDialog.show();

		getSchoolCalendar();
	}

	private void initListView() {
		recordList = new ArrayList();
		String[] fromStr = { "schoolCalendar", "date", "type", "money" };
		adapter = new SimpleAdapter(this, recordList,
				R.layout.swms_jzdgz_passrecord_item, fromStr, new int[] {
						R.id.swms_jzdgz_passrecord_item_schoolcalendar_tv,
						R.id.swms_jzdgz_passrecord_item_date_tv,
						R.id.swms_jzdgz_passrecord_item_type_tv,
						R.id.swms_jzdgz_passrecord_item_money_tv, });
		xListView.setAdapter(adapter);
		// Both pull gestures stay off until a page arrives; updateViews turns loading back on when
		// the page came back full.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// A pull while a request is still running is ignored.
				if (!isLoad) {
					if (!listEntity.isHasNextPage()) {
						xListView.setPullLoadEnable(false);
						Toast.makeText(SC_PassRecord_Activity.this, "已经是最后一页",
								Toast.LENGTH_LONG).show();
					} else {
						handleLoad();
					}
				}
			}

		});

	}

	/**
	 * listEntity holds only the latest page, so the rows build up in recordList across calls.
	 */
	private void updateViews() {
		int itemNums = listEntity.getLength();
		for (int i = 0; i < itemNums; i++) {
			RecordEntity.PassRecordData recordData = (RecordEntity.PassRecordData) listEntity
					.getRecordData(i);
			HashMap<String, Object> map = new HashMap();
			map.put("schoolCalendar", recordData.getSchoolCalendar().getName());
			map.put("date", recordData.getDate());
			map.put("type", recordData.getName());
			// The money column shows a fixed award prefix followed directly by the amount string
			// and unit, with no space between them, for example the prefix, then 500.0, then the
			// unit text.
			map.put("money", "获奖："+recordData.getAmount()+recordData.getUnit());
			recordList.add(map);
		}
		adapter.notifyDataSetChanged();
		// With a page size of 5, a page of 5 items keeps loading on, while a page of 3 turns it
		// off.
		xListView
				.setPullLoadEnable(listEntity.getLength() == RECORD_PAGE_ITEM_NUM);
		xListView.stopLoadMore();
		isLoad = false;
	}

	/**
	 * Asks for the page after the one the last response reported; after page 0 it requests page 1,
	 * using the same term and page size.
	 */
	public void handleLoad() {
		isLoad = true;
		getRecords(listEntity.getPageStart() + 1, RECORD_PAGE_ITEM_NUM,
				schoolCalendarEntity.getAcademicYear(selectedCalendar).getId());
	}

	/**
	 * Starts over from page 0 for the current term. The old rows are cleared and both pulls are
	 * switched off first, so nothing stale can be loaded while the new request runs.
	 */
	public void handleRefresh() {
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		recordList.clear();
		adapter.notifyDataSetChanged();

		isLoad = true;
		// barDialog is replaced so that the getRecords callback dismisses this dialog rather than
		// the first one.
		barDialog = new ProgressBarDialog(this, "读取获奖记录中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				SC_PassRecord_Activity.this.finish();
			}
		});
		barDialog.show();
		getRecords(0, RECORD_PAGE_ITEM_NUM,
				schoolCalendarEntity.getAcademicYear(selectedCalendar).getId());
	}

	/**
	 * Fetches the term list. Failures come in two kinds: a transport failure, with success false,
	 * and a server-side failure, with result.isSuccess false. Both end in handleError; only full
	 * success selects a term and starts handleRefresh.
	 */
	public void getSchoolCalendar() {
		schoolCalendarCtrl.getEntity(new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean success, DataEntity result,
					String errorMsg) {
				barDialog.dismiss();
				if (!success) {
					handleError(errorMsg);
				} else {
					// The entity is stored before the server status is checked, so it is replaced
					// even when that check then fails.
					schoolCalendarEntity = (YearListEntity) result;
					if (!result.isSuccess()) {
						handleError(result.getMsg());
					} else {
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

	/**
	 * Sends page index, page size and term id as form parameters; the callback dismisses whichever
	 * barDialog is current.
	 */
	private void getRecords(int pageStart, int pageLimit, String yearId) {
		List<NameValuePair> params = new ArrayList();
		params.add(new BasicNameValuePair("PageStart", String
				.valueOf(pageStart)));
		params.add(new BasicNameValuePair("PageLimit", String
				.valueOf(pageLimit)));
		params.add(new BasicNameValuePair("SchoolCalendarId", yearId));
		listCtrl.getEntity(params, new DataCtrl.GetEntityListener() {
			@Override
			public void onEntityResult(boolean success, DataEntity result,
					String errorMsg) {
				barDialog.dismiss();
				if (!success) {
					handleError(errorMsg);
				} else {
					if (!result.isSuccess()) {
						handleError(result.getMsg());
					} else {
						// Replacing listEntity updates the hasNextPage and pageStart values that
						// onLoadMore and handleLoad read next.
						listEntity = ((RecordEntity) result);
						// With no records at all, the list stays empty, a toast says so and
						// load-more is turned off.
						if (listEntity.getTotalNums() == 0) {
							Toast.makeText(SC_PassRecord_Activity.this,
									"当前无记录", Toast.LENGTH_LONG).show();
							adapter.notifyDataSetChanged();
							xListView.setPullLoadEnable(false);
						} else {
							updateViews();
						}
					}
				}
			}
		});
	}

	/**
	 * The picker lists the term names in the same order as the academic years, so the chosen index
	 * can be used directly as selectedCalendar before reloading from page 0.
	 */
	public void selectSchoolCalendar() {
		StringPickerDialog dialog = new StringPickerDialog(this, "选择学期",
				schoolCalendarEntity.getSchoolCalendarNames());
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
			@Override
			public void onSelect(int index) {
				selectedCalendar = index;
				schoolCalendarTV.setText(schoolCalendarEntity
						.getAcademicYear(selectedCalendar).getName());
				handleRefresh();
			}
		});
		dialog.show();
	}

	/**
	 * Closing the alert ends the activity, so every error path leaves this screen.
	 */
	private void handleError(String errorMsg) {
		AlertDialog dialog = new AlertDialog(this, errorMsg);
		dialog.setListener(new AlertDialog.AlertListener() {
			@Override
			public void onClose() {
				SC_PassRecord_Activity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Routes clicks by view id: back closes the screen and the term row opens the picker; other
	 * ids do nothing.
	 */
	public void doclick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.swms_jzdgz_back:
			finish();
			break;
		case R.id.swms_jzdgz_schoolcalendar:
			selectSchoolCalendar();
			break;
		}
	}
}
