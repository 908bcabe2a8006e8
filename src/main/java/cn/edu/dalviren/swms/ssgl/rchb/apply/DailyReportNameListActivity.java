/*
 * Loads a roster of students for one daily report, lets the user mark each student's status with a
 * note, and submits every status other than the default. init copies the intent extras into
 * reportData and calls getStudentList. getStudentList fetches the roster through NameListCtrl
 * while a progress dialog is shown, and updateViews turns each entry into a row map in list. That
 * single list backs the SimpleAdapter, is reordered by the two search methods, is edited by each
 * row's RadioGroup, and is read by submit. Any load or submit failure shows an alert that closes
 * the activity.
 */
package cn.edu.dalviren.swms.ssgl.rchb.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.AlertDialog.AlertListener;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.InputDialog.InputDialogListener;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog.ProgressBarDialogListener;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.ssgl.rchb.apply.ApplyCtrl.ReportApplyListener;
import cn.edu.dalviren.swms.ssgl.rchb.namelist.NameListCtrl;
import cn.edu.dalviren.swms.ssgl.rchb.namelist.NameListCtrl.NameListListener;
import cn.edu.dalviren.swms.ssgl.rchb.namelist.NameListEntity;
import cn.edu.dalviren.swms.ssgl.rchb.namelist.NameListItem;
import cn.edu.dalviren.swms.ssgl.ssbx.ResultEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DailyReportNameListActivity extends Activity {
	private ListView listView;
	private TextView numTV;
	private TextView nameTV;
	private ProgressBarDialog barDialog;
	private NameListEntity nameListEntity;
	/**
	 * Row model shared by display, search and submit. Each map holds the keys date, class, number,
	 * name, gender, drom, state and note.
	 */
	private LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
	private SimpleAdapter adapter;
	/**
	 * Indexed by a row's state code, so codes 0 to 3 select the matching radio button id.
	 */
	private int[] STATE = { R.id.rchb_listitem_daowei_rg, R.id.rchb_listitem_qingjia_rg,
			R.id.rchb_listitem_wangui_rg, R.id.rchb_listitem_weigui_rg };
	/**
	 * Holds the query parameters from the intent so submit can send them back with the report.
	 */
	private ReportData reportData;
	private ApplyCtrl applyCtrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_ssgl_rchb_namelist);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.swms_rchb_listview);
		numTV = (TextView) findViewById(R.id.swms_ssgl_rchb_num_tv);
		nameTV = (TextView) findViewById(R.id.swms_ssgl_rchb_name_tv);

		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialogListener() {

			public void onBackCancel() {
				finish();
			}
		});

		reportData = new ReportData();
		applyCtrl = new ApplyCtrl();
		
		Intent intent = getIntent();
		// getExtras() must be non-null. A missing key yields null, which is passed on to the query
		// unchanged.
		String date = intent.getExtras().getString("hbrq"); //日期
		String professionId = intent.getExtras().getString("zyId"); //专业列表中的id
		String grade = intent.getExtras().getString("njName"); //年级
		String classId = intent.getExtras().getString("bj"); //班级id
		String gender = intent.getExtras().getString("xb"); //性别
		
		reportData.setDate(date);
		reportData.setProfessionId(professionId);
		reportData.setGrade(grade);
		reportData.setClassId(classId);
		reportData.setGender(gender);
		// Sent as the string "1" in the mode argument of reportApply.
		reportData.setMode(1);
		getStudentList(date, professionId, grade, classId, gender); //获取名单
	}

	public void getStudentList(String date, String ProfessionId, String grade, String classId, String gender) {
		barDialog.show();
		new NameListCtrl().getNameList(date, ProfessionId, grade, classId, gender, new NameListListener() {

			@Override
			public void OnResult(boolean flag, NameListEntity entity, String msg) {

				// Dismissed before either branch, so the progress dialog never stays up under an
				// error alert.
				barDialog.dismiss();
				if (!flag) {
					handleError(msg);
				} else {
					if (!entity.isSuccess()) {
						handleError(entity.getMsg());
						return;
					}
					// Stored before updateViews, which reads the item list from it.
					nameListEntity = entity;
					updateViews();
				}
			}
		});
	}

	public void searchStudentByNum() {
		// Pre-filled with the last query, which is echoed into numTV.
		InputDialog inputDialog = new InputDialog(this, "输入学号", numTV.getText().toString(),
				"以逗号分隔开，支持模糊查询");

		inputDialog.setListener(new InputDialogListener() {

			public void onEdited(String str) {
				numTV.setText(str);

				// Full-width commas are normalized so either comma style separates terms; the
				// regex then strips all whitespace, e.g. "2019 01，2019 02" becomes
				// "201901,201902".
				String s = str.replace("，", ",");
				Pattern p = Pattern.compile("\\s*|\r|\n");

				Matcher m = p.matcher(s);

				String[] inputNums = m.replaceAll("").split(",");

				if (inputNums == null || inputNums.length == 0) {

				} else {
					int len;
					List<String> numList = new ArrayList<String>();
					for (int c = 0; c < inputNums.length; c++) {
						numList.add(inputNums[c]);
					}
					// Terms are processed in reverse so the rows matching the first term are moved
					// to the front last. For the terms A,B, B's matches go up first and A's then
					// go above them.
					Collections.reverse(numList);
					for (int i = 0; i < numList.size(); i++) {
						len = list.size();
						for (int j = 0; j < len; j++) {
							if (list.get(j).get("number").toString().contains(numList.get(i))) {
								Map<String, Object> map = new HashMap<String, Object>();
								// The row is copied, removed and reinserted at the head. Size is
								// unchanged, so len stays valid, and rows before j shift down one
								// place and are not revisited.
								map.putAll(list.get(j));
								list.remove(j);
								list.addFirst(map);
							}
						}
					}
				}
				// Redraws the list in its new order.
				adapter.notifyDataSetChanged();
			}
		});

		inputDialog.show();
	}

	public void searchStudentByName() {
		InputDialog inputDialog = new InputDialog(this, "输入姓名", nameTV.getText().toString(),
				"以逗号分隔开，支持模糊查询");

		inputDialog.setListener(new InputDialogListener() {

			public void onEdited(String str) {
				nameTV.setText(str);

				// Same normalization as the number search, but substring matching is done against
				// the name key.
				String s = str.replace("，", ",");
				Pattern p = Pattern.compile("\\s*|\r|\n");
				Matcher m = p.matcher(s);

				String[] inputNames = m.replaceAll("").split(",");

				if (inputNames == null || inputNames.length == 0) {
				} else {
					int len;
					List<String> nameList = new ArrayList<String>();
					for (int c = 0; c < inputNames.length; c++) {
						nameList.add(inputNames[c]);
					}
					// Reversed for the same reason as in the number search, so the first-entered
					// name's matches end up on top.
					Collections.reverse(nameList);
					for (int i = 0; i < inputNames.length; i++) {
						len = list.size();
						for (int j = 0; j < len; j++) {
							if (list.get(j).get("name").toString().contains(nameList.get(i))) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.putAll(list.get(j));
								list.remove(j);
								list.addFirst(map);
							}
						}
					}

				}
				adapter.notifyDataSetChanged();
			}
		});

		inputDialog.show();
	}

	private void submit() {
		// Skips submission while a load or a submit is still in progress, which prevents duplicate
		// requests.
		if (!barDialog.isShowing()) {
			ArrayList<ReportItem> reportList = new ArrayList<ReportItem>();
			int len = list.size();
			for (int i = 0; i < len; i++) {
				// The cast holds because every row in list is created as a HashMap, either in
				// updateViews or when the searches copy a row.
				HashMap<String, Object> map = (HashMap<String, Object>) list.get(i);
				// Rows left at state 0, the first radio option, are not sent. Only rows with state
				// 1 to 3 become ReportItems, carrying the student number, the state as a string
				// and the note.
				if (((Integer) map.get("state")).intValue() != 0) {
					
					ReportItem item = new ReportItem((String) map.get("number"), String.valueOf((Integer) map
							.get("state")), (String) map.get("note"));
					reportList.add(item);
				}
			}

			barDialog.show();
			applyCtrl.reportApply(reportData.getDate(), reportData.getProfessionId(), reportData.getGrade(),
					reportData.getClassId(), reportData.getGender(), String.valueOf(reportData.getMode()), reportList,
					new ReportApplyListener() {

						@Override
						public void onResult(boolean flag, ResultEntity resultEntity, String msg) {

							if (!flag) {
								handleError(msg);
							} else {
								if (!resultEntity.isSuccess()) {
									handleError(resultEntity.getMsg());
								} else {
									handleSuccess();
								}
							}
						}
					});
		}
	}

	private void updateViews() {
		list.clear();
		// The list is cleared first, so a reload replaces the rows instead of appending to them.
		ArrayList<NameListItem> nameList = nameListEntity.getReturnObj().getDataLists();
		int len = nameList.size();
		for (int i = 0; i < len; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			NameListItem item = nameList.get(i);
			map.put("date", item.getReportDate());
			map.put("class", item.getClassname());
			map.put("number", item.getNumber());
			map.put("name", item.getName());
			// A gender code of 1 displays as 男; any other value displays as 女.
			if (item.getGender() == 1) {
				map.put("gender", "男");
			} else {
				map.put("gender", "女");
			}

			map.put("drom", item.getDormInfo());
			map.put("state", item.getState());
			map.put("note", item.getNote());
			list.add(map);
		}

		// Only the text fields are bound by key; the state radio group is set by hand in getView.
		adapter = new SimpleAdapter(this, list, R.layout.swms_ssgl_rchb_namelist_item, new String[] { "date", "class",
				"number", "name", "gender", "drom" }, new int[] { R.id.rchb_listitem_hbsj_tv,
				R.id.rchb_listitem_bj_tv, R.id.rchb_listitem_xh_tv, R.id.rchb_listitem_xm_tv, R.id.rchb_listitem_xb_tv,
				R.id.rchb_listitem_zsxx_tv }) {
			@Override
			public View getView(final int pos, View convertView, ViewGroup parent) {
				View view = super.getView(pos, convertView, parent);
				RadioGroup group = (RadioGroup) view.findViewById(R.id.rchb_listitem_rg);
				// The old listener is removed before check(). Otherwise, on a recycled view,
				// checking the button would fire a listener bound to another row and overwrite
				// that row's state or open a dialog.
				group.setOnCheckedChangeListener(null);

				// The stored state code, 0 to 3, selects the button through STATE.
				group.check(STATE[(Integer) list.get(pos).get("state")]);
				group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup arg0, int rpos) {

						// Read before the switch so the reason dialog opens pre-filled with the
						// current note.
						final String reasonStr = (String) list.get(pos).get("note");
						InputDialog dialog;
						switch (rpos) {
						case R.id.rchb_listitem_daowei_rg:
							// Choosing the first option only resets the state; the note is left as
							// it is.
							list.get(pos).put("state", 0);
							break;
						case R.id.rchb_listitem_qingjia_rg:
							// The state is written immediately, while the note is written only
							// when the dialog reports an edit.
							list.get(pos).put("state", 1);
							dialog = new InputDialog(DailyReportNameListActivity.this, "请假原因", reasonStr);
							dialog.setListener(new InputDialogListener() {
								public void onEdited(String text) {
									list.get(pos).put("note", text);
								}
							});
							dialog.show();
							break;

						case R.id.rchb_listitem_wangui_rg:

							list.get(pos).put("state", 2);
							dialog = new InputDialog(DailyReportNameListActivity.this, "晚归原因", reasonStr);
							dialog.setListener(new InputDialogListener() {

								public void onEdited(String text) {
									list.get(pos).put("note", text);
								}
							});
							dialog.show();
							break;

						case R.id.rchb_listitem_weigui_rg:

							list.get(pos).put("state", 3);
							dialog = new InputDialog(DailyReportNameListActivity.this, "未归原因", reasonStr);
							dialog.setListener(new InputDialogListener() {

								public void onEdited(String text) {
									list.get(pos).put("note", text);
								}
							});
							dialog.show();
							break;
						}
					}
				});
				return view;
			}
		};

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Used for both transport failures and server-side failures; closing the alert ends the
	 * activity.
	 */
	private void handleError(String error) {
		AlertDialog dialog = new AlertDialog(this, error);
		dialog.setListener(new AlertListener() {

			@Override
			public void onClose() {
				finish();
			}

		});
		dialog.show();
	}

	/**
	 * RESULT_OK is set only after the user dismisses the success alert, just before the activity
	 * finishes.
	 */
	private void handleSuccess() {
		AlertDialog dialog = new AlertDialog(this, "提交成功");
		dialog.setListener(new AlertListener() {

			@Override
			public void onClose() {
				setResult(Activity.RESULT_OK);
				finish();
			}

		});
		dialog.show();
	}

	/**
	 * Dispatches the screen's buttons by view id: back, submit, search by number, and search by
	 * name.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.swms_rchb_back:
			finish();
			break;
		case R.id.swms_rchb_submit:
			submit(); // 提交
			break;
		case R.id.swms_rchb_num:
			searchStudentByNum();
			break;
		case R.id.swms_rchb_name:
			searchStudentByName();
			break;
		}
	}
}
