/*
 * Screen listing the user's single-item scholarship applications. onCreate binds an empty list to
 * a SimpleAdapter and then loads the first page. updateViews converts each record into a display
 * map, appends it and refreshes the list. Tapping a row uses that map's Id to fetch the approval
 * steps and show them in a text dialog. A single progress dialog covers both requests, and backing
 * out of it closes the screen.
 */
package cn.edu.dalviren.swms.jzdgz.single.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.TextViewDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.zhpc.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 单项奖学金申请记录：列出本人的申请（第一页），点击一条查看它的审批流程
 */
public class SC_Single_Record_Activity extends Activity {

	/**
	 * Page size sent to the server; only the first page (PageStart 0) is ever requested, so at
	 * most this many records are shown.
	 */
	private final int RECORD_PAGE_ITEM_NUM = 10;
	/** ApproveState的取值0、1、2 */
	private final String[] APPROVE_STATES = { "待审核", "审核通过", "审核不通过" };

	private ListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> recordList;
	private ProgressBarDialog barDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_single_record);
		listView = (ListView) findViewById(R.id.swms_jzdgz_listview);

		// The same list object backs the adapter, so rows are added to it in place and then
		// notifyDataSetChanged is called, never replaced.
		recordList = new ArrayList<HashMap<String, Object>>();
		String[] fromStr = { "NoticeName", "TypeName", "SchoolCalendarName", "LevelName", "MultiNumber", "Amount",
				"ApplyDate", "ApproveState", "ApplyReason" };
		adapter = new SimpleAdapter(this, recordList, R.layout.swms_jzdgz_single_record_item, fromStr, new int[] {
				R.id.swms_jzdgz_namename, R.id.swms_jzdgz_typename, R.id.swms_jzdgz_year, R.id.swms_jzdgz_levelname,
				R.id.swms_jzdgz_times, R.id.swms_jzdgz_amount, R.id.swms_jzdgz_date, R.id.swms_jzdgz_approve,
				R.id.swms_jzdgz_reason });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes recordList directly. Id is kept in each map for this lookup
				// even though it is not bound to any view.
				showApprove((String) recordList.get(position).get("Id"));
			}
		});

		// Pressing back while the dialog is showing finishes the activity rather than leaving an
		// empty list behind.
		barDialog = new ProgressBarDialog(this, "更新界面中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				finish();
			}
		});
		getRecords();
	}

	private void getRecords() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PageStart", "0"));
		params.add(new BasicNameValuePair("PageLimit", String.valueOf(RECORD_PAGE_ITEM_NUM)));
		barDialog.show();
		new SingleApplyRecordCtrl().getEntity(params, new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean isSuccess, DataEntity entity, String msg) {
				barDialog.dismiss();
				// Checks run in order: transport failure, then server Success false, then an empty
				// result. The first two close the screen through handleError, while an empty
				// result only shows a toast.
				if (!isSuccess) {
					handleError(msg);
				} else if (!entity.isSuccess()) {
					handleError(entity.getMsg());
				} else if (((SingleApplyRecordEntity) entity).getTotalNums() == 0) {
					Toast.makeText(SC_Single_Record_Activity.this, "当前无记录", Toast.LENGTH_LONG).show();
				} else {
					updateViews((SingleApplyRecordEntity) entity);
				}
			}
		});
	}

	private void updateViews(SingleApplyRecordEntity listEntity) {
		for (int i = 0; i < listEntity.getLength(); i++) {
			SingleApplyRecordEntity.SingleApplyRecordData data = (SingleApplyRecordEntity.SingleApplyRecordData) listEntity
					.getRecordData(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Id", data.getId());
			map.put("NoticeName", data.getNoticeName());
			map.put("TypeName", data.getTypeName());
			// The calendar name and month are joined into one label. For example, calendar name
			// "X" with month 3 gives "X3月份".
			map.put("SchoolCalendarName", data.getSchoolCalendarName() + data.getMonth() + "月份");
			map.put("LevelName", data.getSingleScholarshipLevelName());
			map.put("MultiNumber", String.valueOf(data.getMultiNumber()));
			map.put("Amount", String.valueOf(data.getAmount()));
			// getTimeStr formats a Date as yyyy-MM-dd HH:mm, and a null apply date shows as "".
			map.put("ApplyDate", Common.getTimeStr(data.getApplyDate()));
			int state = data.getApproveState();
			// States outside 0..2 show as "". For example, 1 gives "审核通过", while 3 or -1 give an
			// empty label.
			map.put("ApproveState", state >= 0 && state < APPROVE_STATES.length ? APPROVE_STATES[state] : "");
			map.put("ApplyReason", data.getApplyReason());
			recordList.add(map);
		}
		// Called once after all rows are appended, so the list redraws a single time.
		adapter.notifyDataSetChanged();
	}

	private void showApprove(String applyId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ApplyId", applyId));
		barDialog.show();
		new SingleApplyApproveCtrl().getEntity(params, new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean isSuccess, DataEntity entity, String msg) {
				barDialog.dismiss();
				// The toast text comes from msg when the request itself failed, and from the
				// entity's Msg when the server reported failure. The screen stays open in both
				// cases.
				if (!isSuccess || !entity.isSuccess()) {
					Toast.makeText(SC_Single_Record_Activity.this, isSuccess ? entity.getMsg() : msg,
							Toast.LENGTH_LONG).show();
					return;
				}
				SingleApplyApproveEntity approve = (SingleApplyApproveEntity) entity;
				String text = "";
				for (int i = 0; i < approve.getLength(); i++) {
					// Steps are separated by a blank line. trim drops the trailing "\n\n", and an
					// empty result shows "暂无审批记录" instead.
					text += approve.getApproveData(i).getStepText() + "\n\n";
				}
				new TextViewDialog(SC_Single_Record_Activity.this, "审批流程",
						text.length() == 0 ? "暂无审批记录" : text.trim()).show();
			}
		});
	}

	/**
	 * 出错时提示，关闭提示后关闭页面
	 */
	private void handleError(String msg) {
		// Used when the list cannot be loaded: the page has nothing to show, so closing the alert
		// finishes it.
		AlertDialog dialog = new AlertDialog(this, msg);
		dialog.setListener(new AlertDialog.AlertListener() {

			@Override
			public void onClose() {
				finish();
			}
		});
		dialog.show();
	}

	public void doclick(View view) {
		// Only the back view finishes the screen; clicks from any other view id are ignored.
		if (view.getId() == R.id.swms_jzdgz_back) {
			finish();
		}
	}
}
