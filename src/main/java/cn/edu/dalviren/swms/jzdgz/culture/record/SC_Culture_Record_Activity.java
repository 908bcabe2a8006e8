/*
 * Lists culture scholarship applications for a chosen school calendar, five per page, and shows an
 * application's approval steps when its row is tapped. Startup fetches the calendar list and takes
 * its preselected entry. It then calls handleRefresh, which clears the list and requests page
 * start 0; later pages are requested from onLoadMore through handleLoad. The isLoad flag blocks a
 * second page request while one is running. listEntity holds the last page received successfully,
 * so its page start and next-page flag drive the following request. Errors on the calendar or
 * record requests show an alert whose close ends the activity.
 */
package cn.edu.dalviren.swms.jzdgz.culture.record;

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
import cn.edu.dalviren.common.dialog.TextViewDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.Tools;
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

public class SC_Culture_Record_Activity extends Activity {

	private RecordCtrl listCtrl;
	private RecordEntity listEntity;
	private ProgressBarDialog barDialog;
	/**
	 * Page size sent as PageLimit. A page returning exactly this many rows re-enables
	 * pull-to-load.
	 */
	private final int RECORD_PAGE_ITEM_NUM = 5;

	private YearListCtrl schoolCalendarCtrl;
	private YearListEntity schoolCalendarEntity;
	private TextView schoolCalendarTV;
	/**
	 * Index into schoolCalendarEntity's academic years; every records request sends the id at this
	 * index.
	 */
	private int selectedCalendar = 0;

	private XListView xListView;
	private ArrayList<HashMap<String, Object>> recordList;
	private SimpleAdapter adapter;
	/**
	 * True while a records request is running. onLoadMore ignores pulls while it is set;
	 * updateViews or an empty reply clears it.
	 */
	private boolean isLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_culture_record);

		schoolCalendarTV = (TextView) findViewById(R.id.swms_jzdgz_culture_schoolcalendar_tv);

		xListView = (XListView) findViewById(R.id.swms_jzdgz_xlistview);
		initListView();

		schoolCalendarCtrl = new YearListCtrl();
		// Replaced by the fetched entity in getSchoolCalendar, and all later year lookups read
		// from that replacement.
		schoolCalendarEntity = new YearListEntity();

		listCtrl = new RecordCtrl();
		listEntity = new RecordEntity();

		// Backing out of the loading dialog closes the whole screen rather than leaving an empty
		// list.
		barDialog = new ProgressBarDialog(this, "加载信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				finish();
			}
		});

		// The dialog stays up until the calendar reply arrives and is dismissed there.
		barDialog.show();
		getSchoolCalendar();
	}

	private void initListView() {
		recordList = new ArrayList<HashMap<String, Object>>();
		// Keys and view ids pair up by position, with the nth key filling the nth id, so both
		// arrays must keep the same length and order. Id is put in each row map but not bound,
		// because it is only read on click.
		String[] fromStr = { "TypeName", "LevelName", "GradeName", "NameName",
				"SchoolCalendarName", "AwardName", "IsGroup", "GradeAmount",
				"StudentNo", "Name", "BankAccount", "Attachment",
				"Commendation", "ApproveState", "ApplyDate", "ApplyReason" };
		adapter = new SimpleAdapter(this, recordList,
				R.layout.swms_jzdgz_culture_record_item, fromStr, new int[] {
						R.id.swms_jzdgz_typename, R.id.swms_jzdgz_levelname,
						R.id.swms_jzdgz_gradename,
						R.id.swms_jzdgz_namename, R.id.swms_jzdgz_year,R.id.swms_jzdgz_awardname,R.id.swms_jzdgz_group,R.id.swms_jzdgz_gradeamount,R.id.swms_jzdgz_number,
						R.id.swms_jzdgz_name,R.id.swms_jzdgz_bank,R.id.swms_jzdgz_attachment,R.id.swms_jzdgz_commendation,R.id.swms_jzdgz_approve,R.id.swms_jzdgz_date,R.id.swms_jzdgz_reason});
		xListView.setAdapter(adapter);
		// Both pulls start disabled. Loading is enabled only after a full page arrives, and
		// refresh is never turned on in this class.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// A pull made while a request is running is ignored.
				if (!isLoad) {
					// listEntity is the last page received, so its flag decides whether another
					// page exists.
					if (!listEntity.isHasNextPage()) {
						xListView.setPullLoadEnable(false);
						Toast.makeText(SC_Culture_Record_Activity.this, "已经是最后一页",
								Toast.LENGTH_LONG).show();
					} else {
						handleLoad();
					}
				}
			}
		});
		// 点击一条申请记录查看它的审批流程
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row map carries the application's Id under "Id", which is sent as the
				// ApplyId of the approval request.
				showApprove((String) ((HashMap<?, ?>) parent.getItemAtPosition(position)).get("Id"));
			}
		});
	}

	private void updateViews() {
		// Only the rows of the newest page are appended; rows from earlier pages stay in
		// recordList.
		int itemNums = listEntity.getLength();
		for (int i = 0; i < itemNums; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			RecordEntity.CultureApplyRecordData data = (RecordEntity.CultureApplyRecordData) listEntity.getRecordData(i);
			
			map.put("Id", data.getId());
			map.put("TypeName", data.getTypeName());
			map.put("LevelName", data.getLevelName());
			map.put("GradeName", data.getGradeName());
			map.put("NameName", data.getNameName());
			map.put("SchoolCalendarName", data.getSchoolCalendarName());
			map.put("AwardName", data.getAwardName());
			map.put("IsGroup", data.getIsGroup());
			map.put("GradeAmount", data.getGradeAmount());
			map.put("StudentNo", data.getStudentNo());
			map.put("Name", data.getName());
			// The bank account is shown as Tools.getMaskText returns it, not as the raw value.
			map.put("BankAccount", Tools.getMaskText(data.getBankAccount()));
			map.put("Attachment", data.getAttachment());
			map.put("Commendation", data.getCommendation());
			map.put("ApproveState", data.getApproveState());
			map.put("ApplyDate", data.getApplyDate());
			map.put("ApplyReason", data.getApplyReason());
			
			recordList.add(map);
		}
		adapter.notifyDataSetChanged();
		// A short page is taken as the last one. For example, 5 rows enable loading while 3 rows
		// disable it. A full final page still enables it, and onLoadMore then stops on
		// isHasNextPage.
		xListView.setPullLoadEnable(listEntity.getLength() == RECORD_PAGE_ITEM_NUM);
		xListView.stopLoadMore();
		isLoad = false;
	}

	public void handleLoad() {
		isLoad = true;
		// Requests the page start one past the last reply's, for example 0 becomes 1, with the
		// same page size and calendar.
		getRecords(listEntity.getPageStart() + 1, RECORD_PAGE_ITEM_NUM,
				schoolCalendarEntity.getAcademicYear(selectedCalendar)
						.getId());
	}

	public void handleRefresh() {
		// Clearing the rows first keeps rows from two calendars from mixing after a calendar
		// change.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		recordList.clear();
		adapter.notifyDataSetChanged();
		// Set before the request so a pull during the reload is ignored.
		isLoad = true;
		// A fresh dialog is made for each refresh, and barDialog then points at it. getRecords and
		// showApprove both dismiss or show whatever barDialog points at.
		barDialog = new ProgressBarDialog(this, "更新界面中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();
		// A refresh always restarts from page start 0 for the selected calendar.
		getRecords(0, RECORD_PAGE_ITEM_NUM, schoolCalendarEntity
				.getAcademicYear(selectedCalendar).getId());
	}

	public void getSchoolCalendar() {
		schoolCalendarCtrl.getEntity(new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean success, DataEntity result,
					String failStr) {
				// Must run before handleRefresh, which replaces barDialog. Dismissing afterwards
				// would close the new refresh dialog instead of this one.
				barDialog.dismiss();
				// A failed call reports failStr, and an unsuccessful entity reports its own
				// message. Both go to handleError, which ends the screen.
				if (!success) {
					handleError(failStr);
				} else {
					if (!result.isSuccess()) {
						handleError(result.getMsg());
					} else {
						schoolCalendarEntity = (YearListEntity) result;
						// The entity's own selected index becomes the initial calendar, so the
						// first list shows that year.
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
		params.add(new BasicNameValuePair("PageStart", String
				.valueOf(pageStart)));
		params.add(new BasicNameValuePair("PageLimit", String
				.valueOf(pageLimit)));
		params.add(new BasicNameValuePair("SchoolCalendarId", yearId));
		// PageStart, PageLimit and SchoolCalendarId are sent to the apply-page endpoint set in
		// RecordCtrl.
		listCtrl.getEntity(params, new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean success, DataEntity result,
					String failStr) {
				barDialog.dismiss();
				if (!success) {
					handleError(failStr);
				} else {
					if (!result.isSuccess()) {
						handleError(result.getMsg());
					} else {
						// Replacing listEntity makes this page's start and next-page flag the
						// basis for the next handleLoad.
						listEntity = (RecordEntity) result;
						// With no records at all, isLoad and pull-to-load are reset here, because
						// updateViews, which normally resets them, is skipped.
						if (listEntity.getTotalNums() == 0) {
							Toast.makeText(SC_Culture_Record_Activity.this,
									"当前无记录", Toast.LENGTH_LONG).show();
							isLoad = false;
							xListView.setPullLoadEnable(false);
							adapter.notifyDataSetChanged();
						} else {
							updateViews();
						}
					}
				}
			}
		});
	}

	public void selectSchoolCalendar() {
		StringPickerDialog dialog = new StringPickerDialog(this, "选择学期",
				schoolCalendarEntity.getSchoolCalendarNames());
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {

			@Override
			public void onSelect(int index) {
				// Picking any calendar, even the current one, reloads from page start 0.
				selectedCalendar = index;
				schoolCalendarTV.setText(schoolCalendarEntity.getAcademicYear(
						selectedCalendar).getName());

				handleRefresh();
			}
		});
		dialog.show();
	}

	private void showApprove(String applyId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ApplyId", applyId));
		// Reuses the current barDialog, so backing out while the approval steps load closes the
		// activity.
		barDialog.show();
		new ApproveCtrl().getEntity(params, new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean success, DataEntity result, String failStr) {
				barDialog.dismiss();
				// Unlike the list requests, an approval error only shows a toast and keeps the
				// screen open. result is read only when success is true; otherwise failStr
				// supplies the message.
				if (!success || !result.isSuccess()) {
					Toast.makeText(SC_Culture_Record_Activity.this, success ? result.getMsg() : failStr,
							Toast.LENGTH_LONG).show();
					return;
				}
				ApproveEntity approve = (ApproveEntity) result;
				String text = "";
				// Steps are joined with a blank line after each. trim drops the trailing pair, for
				// example "A\n\nB\n\n" becomes "A\n\nB", and no steps gives the fallback text.
				for (int i = 0; i < approve.getLength(); i++) {
					text += approve.getApproveData(i).getStepText() + "\n\n";
				}
				new TextViewDialog(SC_Culture_Record_Activity.this, "审批流程",
						text.length() == 0 ? "暂无审批记录" : text.trim()).show();
			}
		});
	}

	/**
	 * Closing this alert ends the activity, so every path that calls it leaves the screen.
	 */
	private void handleError(String msg) {
		AlertDialog dialog = new AlertDialog(this, msg);
		dialog.setListener(new AlertDialog.AlertListener() {

			@Override
			public void onClose() {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Dispatches clicks by view id. Only the back and calendar views act; any other id is ignored.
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
		default:
			break;
		}
	}
}
