/*
 * Screen for filing a holiday-stay application. On creation it binds three list views and their
 * tap handlers, then loads the current notice. On success, the three row lists from HApplyInfo
 * become the data behind three SimpleAdapters, and taps edit the "value" entries in place through
 * date, text and picker dialogs. The submit button checks that the required rows are filled, sends
 * HApplyInfo's submit parameters through HApplyCtrl, shows the server's reply and closes the
 * screen. Any load failure shows a message and closes the screen when it is dismissed.
 */
package cn.edu.dalviren.swms.xssw.holiday;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class HApplyActivity extends Activity {

	/**
	 * Set only by a successful load callback. Tap handlers and submit read it, so they rely on the
	 * load having finished.
	 */
	private HApplyInfo info = null;
	private ListView listView1 = null;
	private ListView listView2 = null;
	private ListView listView3 = null;
	/**
	 * These lists are the same objects the adapters display, so writing a row's "value" and
	 * calling notifyDataSetChanged updates the screen.
	 */
	private List<Map<String, Object>> data1;
	private List<Map<String, Object>> data2;
	private List<Map<String, Object>> data3;
	private SimpleAdapter adapter1;
	private SimpleAdapter adapter2;
	private SimpleAdapter adapter3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_xssw_jqlx_apply);
		initView();
		// Tap handlers are wired before loading, but they only have data to act on once the load
		// callback has set data1 to data3 and the adapters.
		getEntity();
	}

	private void initView() {
		listView1 = (ListView) findViewById(R.id.jqlx_apply_listview1);
		listView2 = (ListView) findViewById(R.id.jqlx_apply_listview2);
		listView3 = (ListView) findViewById(R.id.jqlx_apply_listview3);

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
			                        final int pos, long id) {
				final int i = pos;
				// Rows 0 and 1 open a date picker, row 2 a single-line phone-type text input, and
				// row 3 a string picker. Any other row ignores taps.
				switch (i) {
					case 0:
					case 1:
						DatePickerDialog date = new DatePickerDialog(
								HApplyActivity.this);
						date.setListener(new DatePickerDialog.DateDialogListener() {

							@Override
							public void onSelect(String date) {
								// temp is the index of the partner date row: tapping row 0 gives
								// temp 1 and tapping row 1 gives temp 0, so each date is checked
								// against the other.
								int temp = i;
								if (i == 0) {
									temp = i + 1;
								} else if (i == 1) {
									temp = i - 1;
								}
								// 以下两个判断，判断日期是否选择在请假弹性日期范围内
								if (data1.get(2).get("value").toString()
										.compareTo(date) <= 0
										&& data1.get(3).get("value").toString()
										.compareTo(date) >= 0) {
									// 以下判断，判断起始时间和终止时间是否在合理的范围内
									if (!data2.get(temp).get("value")
											.toString().equals("")) {
										// Row 0 must not be later than row 1, and row 1 must not
										// be earlier than row 0. String.compareTo does the
										// ordering, which matches date order only when both
										// strings share one fixed-width format. For example, with
										// row 1 already set, a new row 0 value that compares
										// greater is rejected with a toast.
										if (i == 0) {
											if (date.compareTo(data2.get(temp)
													.get("value").toString()) <= 0) {
												data2.get(i).put("value", date);
												adapter2
														.notifyDataSetChanged();
											} else {
												Toast.makeText(
														HApplyActivity.this,
														"选择的日期不合法", 0)
														.show();
											}
										} else if (i == 1) {
											if (date.compareTo(data2.get(temp)
													.get("value").toString()) >= 0) {

												data2.get(i).put("value", date);
												adapter2
														.notifyDataSetChanged();
											} else {
												Toast.makeText(
														HApplyActivity.this,
														"选择的日期不合法", 0)
														.show();
											}
										}
									} else {
										// With the partner row still empty there is nothing to
										// compare against, so any date inside the window is
										// accepted.
										data2.get(i).put("value", date);
										adapter2.notifyDataSetChanged();
									}
								} else {
									// Reached when the date falls outside the inclusive window
									// bounded by the values of data1 rows 2 and 3.
									Toast.makeText(HApplyActivity.this,
											"选择的日期不合法", 0).show();
								}
							}
						});
						date.show();
						break;
					case 2:
						InputDialog in = new InputDialog(HApplyActivity.this,
								"编辑" + data2.get(2).get("label"), data2.get(2)
								.get("value").toString(), "请输入"
								+ data2.get(2).get("label"));
						in.setListener(new InputDialog.InputDialogListener() {
							@Override
							public void onEdited(String content) {

								data2.get(2).put("value", content);
								adapter2.notifyDataSetChanged();
							}
						});
						in.show();
						in.setInputType(InputDialog.InputType.SingleLine_phone);
						break;
					case 3:
						// When the notice offers no meal, tapping this row does nothing and its
						// value stays as loaded.
						if (info.flagIsMeal == true) {
							StringPickerDialog dia = new StringPickerDialog(
									HApplyActivity.this,
									data2.get(3).get("label").toString(),
									info.nianyefanType);
							dia.setListener(new StringPickerDialog.StringPickerDialogListener() {
								@Override
								public void onSelect(String data) {
									data2.get(3).put("value", data);
									adapter2.notifyDataSetChanged();
								}
							});
							dia.show();
						}
						break;
					default:
						break;
				}
			}
		});

		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
			                        long id) {
				int i = pos;
				// Rows 0 and 3 take free text and row 2 is picked from info.reasons. Row 1 and any
				// other row ignore taps.
				switch (i) {
					case 0:
						InputDialog dia0 = new InputDialog(HApplyActivity.this,
								"编辑" + data3.get(0).get("label").toString(),
								data3.get(0).get("value").toString());
						dia0.setListener(new InputDialog.InputDialogListener() {

							@Override
							public void onEdited(String content) {
								data3.get(0).put("value", content);
								adapter3.notifyDataSetChanged();
							}
						});
						dia0.show();

						break;
					case 2:
						StringPickerDialog dia1 = new StringPickerDialog(
								HApplyActivity.this,
								data3.get(2).get("label").toString(),
								info.reasons);
						dia1.setListener(new StringPickerDialog.StringPickerDialogListener() {
							@Override
							public void onSelect(String data) {
								data3.get(2).put("value", data);
								adapter3.notifyDataSetChanged();
							}
						});
						dia1.show();

						break;
					case 3:
						InputDialog inputDialog = new InputDialog(
								HApplyActivity.this,
								"编辑" + data3.get(3).get("label").toString(),
								data3.get(3).get("value").toString());
						inputDialog.setListener(new InputDialog.InputDialogListener() {
							@Override
							public void onEdited(String content) {
								data3.get(3).put("value", content);
								adapter3.notifyDataSetChanged();
							}
						});
						inputDialog.show();
						break;
					default:
						break;
				}
			}
		});
	}

	private void getEntity() {

		final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Pressing back while loading closes the screen.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {

				finish();
			}
		});
		barDialog.show();
		CurrentNoticeCtrl ctrl = new CurrentNoticeCtrl();
		ctrl.getMobileHolidayStayAdminGetCurrentNotice(new CurrentNoticeCtrl.MobileHolidayStayAdminGetCurrentNoticeListener() {

			@Override
			public void OnMobileHolidayStayAdminGetCurrentNoticeListener(
					boolean flag, HApplyInfo entity, String msg) {

				// The progress dialog is closed before any branch runs, so it never stays up after
				// the reply.
				barDialog.cancel();
				if (flag) {
					info = entity;
					// Only a message equal to the not-applied text builds the form. Any other
					// message is shown in a dialog that closes the screen.
					if (entity != null && entity.getMsg().equals("未申请")) {
						// Even in the not-applied state, a false success flag shows the message
						// and closes the screen.
						if (entity.isSuccess()) {
							data1 = entity.getData1();
							data2 = entity.getData2();
							data3 = entity.getData3();
							// All three adapters map each row's label, value and image keys onto
							// the same item layout.
							adapter1 = new SimpleAdapter(
									HApplyActivity.this,
									entity.getData1(),
									R.layout.fzu_listitem_sample2,
									new String[]{"label", "value", "image"},
									new int[]{R.id.fzu_sample2_label,
											R.id.fzu_sample2_text,
											R.id.fzu_sample2_image});
							adapter2 = new SimpleAdapter(
									HApplyActivity.this,
									entity.getData2(),
									R.layout.fzu_listitem_sample2,
									new String[]{"label", "value", "image"},
									new int[]{R.id.fzu_sample2_label,
											R.id.fzu_sample2_text,
											R.id.fzu_sample2_image});
							adapter3 = new SimpleAdapter(
									HApplyActivity.this,
									entity.getData3(),
									R.layout.fzu_listitem_sample2,
									new String[]{"label", "value", "image"},
									new int[]{R.id.fzu_sample2_label,
											R.id.fzu_sample2_text,
											R.id.fzu_sample2_image});

							listView1.setAdapter(adapter1);
							ViewUtils.adjustListView(listView1);
							listView2.setAdapter(adapter2);
							ViewUtils.adjustListView(listView2);
							listView3.setAdapter(adapter3);
							ViewUtils.adjustListView(listView3);
						} else {
							AlertDialog dialog = new AlertDialog(
									HApplyActivity.this, entity.getMsg());
							dialog.setListener(new AlertDialog.AlertListener() {

								@Override
								public void onClose() {

									finish();
								}
							});
							dialog.show();
						}
					} else {
						AlertDialog dialog = new AlertDialog(
								HApplyActivity.this, entity.getMsg());
						dialog.setListener(new AlertDialog.AlertListener() {

							@Override
							public void onClose() {

								finish();
							}
						});
						dialog.show();
					}
				} else {
					// Request or parse failure: shows the reason supplied by CurrentNoticeCtrl and
					// closes the screen on dismissal.
					AlertDialog dialog = new AlertDialog(HApplyActivity.this,
							msg);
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

	public void doClick(View view) {

		switch (view.getId()) {
			case R.id.jqlx_apply_back:
				finish();
				break;
			case R.id.jqlx_apply_btn:
				// Submits only when every required row has a value. Otherwise a short toast asks
				// the user to complete the form.
				if (!judgeTextIsNull()) {

					final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入信息中...",
							SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
					barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
						@Override
						public void onBackCancel() {
							finish();
						}
					});
					barDialog.show();
					HApplyCtrl ctrl = new HApplyCtrl();
					ctrl.submit(info.getSubmitParams(),
							new HApplyCtrl.MobileHolidayStayAdminCreateStayApplyListener() {
								@Override
								public void OnMobileHolidayStayAdminCreateStayApplyListener(boolean flag, String msg) {
									// Success and failure are handled alike: the server message is
									// shown, and closing the dialog finishes the screen.
									barDialog.cancel();
									AlertDialog dialog = new AlertDialog(HApplyActivity.this, msg);
									dialog.setListener(new AlertDialog.AlertListener() {
										@Override
										public void onClose() {
											finish();
										}
									});
									dialog.show();
								}
							}
					);
				} else {
					Toast.makeText(HApplyActivity.this, "信息未填写完整", 0).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 判断输入的信息是否完整
	 *
	 * @return true if a required field is still empty
	 */
	private boolean judgeTextIsNull() {

		// A row counts as missing when its value is the empty string, and the first such row ends
		// the scan.
		for (int i = 0; i < data1.size(); i++) {
			if (data1.get(i).get("value").toString().equals("")) {
				return true;
			}
		}
		for (int i = 0; i < data2.size(); i++) {
			if (data2.get(i).get("value").toString().equals("")) {
				return true;
			}
		}
		// The loop stops before the last row of data3, so that row may stay empty. With four rows,
		// only rows 0 to 2 are checked.
		for (int i = 0; i < data3.size() - 1; i++) {
			if (data3.get(i).get("value").toString().equals("")) {
				return true;
			}
		}
		return false;
	}
}
