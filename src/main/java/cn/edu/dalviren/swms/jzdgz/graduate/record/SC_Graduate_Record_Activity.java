/*
 * Shows the user's postgraduate scholarship applications in a list and, when a row is tapped, the
 * approval steps of that application. onCreate builds the empty list and adapter, then
 * handleRefresh shows a progress dialog and getRecords asks RecordCtrl for the first page. Its
 * callback either reports an error or copies the records into recordList through updateViews. A
 * row tap sends the row's Id to showProcess, which queries ApproveCtrl and shows the steps as text
 * in a dialog. Both requests share the one progress dialog.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.record;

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
import cn.edu.dalviren.common.utils.Tools;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SC_Graduate_Record_Activity extends Activity {

	private RecordCtrl listCtrl;
	private RecordEntity listEntity;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * The same list object backs the adapter, so it is changed in place with clear and add and is
	 * never reassigned. Each row holds the adapter's keys plus an Id key that no view uses and
	 * that is read on click.
	 */
	private ArrayList<HashMap<String, Object>> recordList;
	private ProgressBarDialog barDialog;

	/**
	 * PageLimit sent with both requests; every request starts at PageStart 0, so only the first
	 * page is fetched.
	 */
	private int RECORD_PAGE_ITEM_NUM = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_graduate_record);

		listView = (ListView) findViewById(R.id.swms_jzdgz_listview);
		// 初始化列表
		initListView();

		listCtrl = new RecordCtrl();// 控制层对象
		listEntity = new RecordEntity();// 申请记录实体

		handleRefresh();

	}

	/**
	 * 初始框架列表
	 */
	private void initListView() {
		recordList = new ArrayList<HashMap<String, Object>>();
		// Keys and view ids pair up by position, so both arrays must keep the same order and
		// length, twelve each.
		String[] fromStr = new String[] { "Number", "Name", "BankAccount", "GraduateType", "IDCardNo",
				"SchoolCalendarName", "PractiseState", "Mentor", "ApproveState", "ApplyDate", "LearnYear", "WorkYear" };
		adapter = new SimpleAdapter(this, recordList, R.layout.swms_jzdgz_graduate_record_item, fromStr, new int[] {
				R.id.swms_jzdgz_number, R.id.swms_jzdgz_name, R.id.swms_jzdgz_bank, R.id.swms_jzdgz_type,
				R.id.swms_jzdgz_idcard, R.id.swms_jzdgz_year, R.id.swms_jzdgz_state, R.id.swms_jzdgz_mentor,
				R.id.swms_jzdgz_approve, R.id.swms_jzdgz_date, R.id.swms_jzdgz_learnyear, R.id.swms_jzdgz_workyear });
		listView.setAdapter(adapter);
		// 点击一条申请记录查看它的审批过程
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showProcess((String) recordList.get(position).get("Id"));
			}
		});
	}

	private void showProcess(String applyId) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("PageStart", "0"));
		postParams.add(new BasicNameValuePair("PageLimit", String.valueOf(RECORD_PAGE_ITEM_NUM)));
		postParams.add(new BasicNameValuePair("ApplyId", applyId));
		// barDialog is set here because handleRefresh creates it in onCreate, before any row can
		// be tapped.
		barDialog.show();
		new ApproveCtrl().getEntity(postParams, new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean isSuccess, DataEntity entity, String msg) {
				barDialog.dismiss();
				if (!isSuccess || !entity.isSuccess()) {
					// A transport failure shows the controller's msg and a server refusal shows
					// the entity's own message; unlike a failed list load, this leaves the screen
					// open.
					Toast.makeText(SC_Graduate_Record_Activity.this, isSuccess ? entity.getMsg() : msg,
							Toast.LENGTH_LONG).show();
					return;
				}
				ApproveEntity process = (ApproveEntity) entity;
				String text = "";
				for (int i = 0; i < process.getLength(); i++) {
					ApproveEntity.ApproveData step = (ApproveEntity.ApproveData) process.getRecordData(i);
					// Each step adds unit and approver, then result and date, then remark,
					// followed by a blank line; trim later drops the trailing newlines.
					text += step.getApproveUnit() + " " + step.getApprover() + "\n" + step.getApproveResult()
							+ " " + step.getApproveDate() + "\n" + step.getApproveRemark() + "\n\n";
				}
				// Empty text means the reply held no steps, so a placeholder message is shown
				// instead.
				new TextViewDialog(SC_Graduate_Record_Activity.this, "审批过程",
						text.length() == 0 ? "暂无审批记录" : text.trim()).show();
			}
		});
	}

	/**
	 * 处理界面刷新事件
	 */
	public void handleRefresh() {
		// Clearing first stops a refresh from appending a second copy of the rows, because
		// updateViews only adds.
		recordList.clear();
		// 初始化弹窗
		barDialog = new ProgressBarDialog(this, "更新界面中...", SwmsLoginCtrl
				.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				// Backing out of the loading dialog closes the whole screen.
				finish();
			}
		});

		barDialog.show();
		getRecords(0, RECORD_PAGE_ITEM_NUM);
	}

	/**
	 * 更新视图
	 */
	private void updateViews() {

		int itemNums = listEntity.getLength();
		for (int i = 0; i < itemNums; i++) {

			HashMap<String, Object> rowMap = new HashMap<String, Object>();
			RecordEntity.GraduateApplyRecordData data = (RecordEntity.GraduateApplyRecordData) listEntity.getRecordData(i);
			rowMap.put("Id", data.getId());

			rowMap.put("Number", data.getNumber());
			rowMap.put("Name", data.getName());
			// Bank account and ID card numbers reach the list only through Tools.getMaskText.
			rowMap.put("BankAccount", Tools.getMaskText(data.getBankAccount()));
			rowMap.put("GraduateType", data.getGraduateType());
			rowMap.put("IDCardNo", Tools.getMaskText(data.getIdCardNo()));
			rowMap.put("SchoolCalendarName", data.getSchoolcalendarName());
			rowMap.put("PractiseState", data.getPractiseState());
			rowMap.put("Mentor", data.getMentor());
			rowMap.put("ApproveState", data.getApproveState());
			rowMap.put("ApplyDate", data.getApplyDate());
			rowMap.put("LearnYear", data.getLearnYear());
			rowMap.put("WorkYear", data.getWorkYear());
			recordList.add(rowMap);
		}
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * 得到记录项
	 */
	private void getRecords(int pageStart, int pageLimit) {

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("PageStart", String
				.valueOf(pageStart)));
		postParams.add(new BasicNameValuePair("PageLimit", String
				.valueOf(pageLimit)));

		// 控制层获得实体
		listCtrl.getEntity(postParams, new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean isSuccess, DataEntity entity,
					String msg) {
				barDialog.dismiss();

				if (!isSuccess) {
					handleError(msg);// 处理错误信息
				} else {
					// 服务器返回提示信息
					if (!entity.isSuccess()) {
						// 服务器处理结果，错误
						handleError(entity.getMsg());// 处理错误信息
					} else {
						// 更新数据并且显示出来
						listEntity = (RecordEntity) entity;
						// When the server reports no records, a toast is shown and the list stays
						// empty instead of calling updateViews.
						if (listEntity.getTotalNums() == 0) {
							Toast.makeText(SC_Graduate_Record_Activity.this,
									"当前无记录", Toast.LENGTH_LONG).show();

						} else {
							updateViews();
						}
					}
				}
			}
		});

	}

	/**
	 * Shows msg in a dialog that finishes the activity when closed, so any failed list load ends
	 * the screen.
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
	 * 响应按钮点击事件
	 * 
	 * @param view
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.swms_jzdgz_back:
			finish();
			break;

		default:
			break;
		}
	}
}
