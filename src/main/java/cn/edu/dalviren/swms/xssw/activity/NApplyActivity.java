/*
 * Shows an application form in three list views, lets the user edit chosen rows in place, and
 * submits the result through NApplyCtrl. onCreate wires the click handlers, then getInfo posts to
 * the server and, on success, takes data1 to data3 from the parsed NApplyInfo and binds one
 * SimpleAdapter to each list. Each edit dialog writes the new text into the "value" key of the
 * tapped row and calls notifyDataSetChanged on that list's adapter. Submitting is blocked while
 * any row's value is empty. The form's submit parameters come from the same entity, and the
 * activity closes after the server reply is shown.
 */
package cn.edu.dalviren.swms.xssw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.AlertDialog.AlertListener;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog.DateDialogListener;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.InputDialog.InputDialogListener;
import cn.edu.dalviren.common.dialog.InputDialog.InputType;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog.ProgressBarDialogListener;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.common.utils.ViewUtils;
import cn.edu.dalviren.swms.xssw.activity.NApplyCtrl.ClassOnlineCreateApplicationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class NApplyActivity extends Activity {
	/**
	 * Row lists from the loaded entity; they stay null until getInfo's reply succeeds.
	 */
	private List<Map<String, Object>> data1, data2, data3;
	private SimpleAdapter adapter1, adapter2, adapter3;
	private NApplyInfo entity;
	
	private ListView listView1 = null;
	private ListView listView2 = null;
	private ListView listView3 = null;
	/**
	 * Upper bound, exclusive, for the two numeric rows of the first list.
	 */
	private final  int MAX_NUMBER = 99999;
	

	/**
	 * Handlers index data1 to data3 by position. The list views have no items until their adapters
	 * are set in getInfo, so taps only reach these handlers once the lists exist.
	 */
	private void initView() {
		this.listView1 = (ListView)findViewById(R.id.activity_apply_listview1);
		this.listView2 = (ListView)findViewById(R.id.activity_apply_listview2);
		this.listView3 = (ListView)findViewById(R.id.activity_apply_listview3);
		
		this.listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Only rows 3 and 4 of the first list are editable, as numbers; taps on other rows
				// do nothing.
				switch (pos) {
				case 3:
				case 4:
					final int i = pos;
					InputDialog dia = new InputDialog(NApplyActivity.this,
							"编辑" + data1.get(i).get("label").toString(), data1.get(i)
									.get("value").toString(), "请输入" + data1.get(i).get("label").toString());
					dia.setListener(new InputDialogListener() {
						
						@Override
						public void onEdited(String content) {
							
							// Empty input is ignored and the old value stays.
							if (!content.equals("")) {
							// The length test runs first and short-circuits, so parseLong only
							// sees at most 14 digits, which always fits in a long. For example,
							// "120" is stored, while "100000" passes the length test but fails the
							// bound and shows the toast.
							if (content.length() < 15 && (Long.parseLong(content) < MAX_NUMBER)) {
								data1.get(i).put("value", content);
								adapter1.notifyDataSetChanged();
							} else {
								
								Toast.makeText(NApplyActivity.this, "输入" + data1.get(i).get("label")+"数量太大", 0).show();
								
							}
							}
						}
					});
					dia.show();
					dia.setInputType(InputType.SingleLine_NumberOnly);
					break;

				default:
					break;
				}
			}
		});
		
		this.listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				final int i = pos;
				// Rows 0 and 2 take plain text and rows 1 and 3 take a phone number. Unlike the
				// first list, an empty entry is stored, so judgeIsNull will later block
				// submission.
				switch (pos) {
				case 0:
				case 2:
					InputDialog dia0 = new InputDialog(NApplyActivity.this,
							"编辑" + data2.get(i).get("label"), data2.get(i)
									.get("value").toString(), "请输入" + data2.get(i).get("label"));
					dia0.setListener(new InputDialogListener() {
						
						@Override
						public void onEdited(String content) {
							data2.get(i).put("value", content);
							adapter2.notifyDataSetChanged();
						}
					});
					dia0.show();
					dia0.setInputType(InputType.SingleLine_Text);
					break;
				case 1:
				case 3:
					InputDialog dia1 = new InputDialog(NApplyActivity.this,
							"编辑" + data2.get(i).get("label"), data2.get(i)
									.get("value").toString(), "请输入" + data2.get(i).get("label"));
					dia1.setListener(new InputDialogListener() {
						
						@Override
						public void onEdited(String content) {
							data2.get(i).put("value", content);
							adapter2.notifyDataSetChanged();
						}
					});
					dia1.show();
					dia1.setInputType(InputType.SingleLine_phone);
					break;
				default:
					break;
				}
				
			}
		});

		this.listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				final int i = pos;
				// Rows 0 and 1 take text, rows 2 and 3 take dates from a picker, and row 4 uses
				// the input dialog's default type.
				switch (pos) {
				case 0:
				case 1:
						InputDialog dia0 = new InputDialog(NApplyActivity.this,
								"编辑" + data3.get(i).get("label"), data3.get(i)
										.get("value").toString(), "请输入" + data3.get(i).get("label"));
						dia0.setListener(new InputDialogListener() {
							
							@Override
							public void onEdited(String content) {
								data3.get(i).put("value", content);
								adapter3.notifyDataSetChanged();
							}
						});
						dia0.show();
						dia0.setInputType(InputType.SingleLine_Text);
					break;
				case 2:
				case 3:
					DatePickerDialog date = new DatePickerDialog(NApplyActivity.this);
					date.setListener(new DateDialogListener() {
						
						@Override
						public void onSelect(String date) {
							// 第 2 项与第 3 项互为对照，保证开始日期不晚于结束日期
							int temp = i;
							if (i == 2) {
								temp = i + 1;
							} else if (i == 3) {
								temp = i - 1;
							} 
							// If the partner date is still empty, any choice is accepted.
							// Otherwise the dates are compared as strings, so start must not sort
							// after end, which matches date order only when both strings share one
							// fixed-width format.
							if (!data3.get(temp).get("value").toString().equals("")) {
								if (i == 2) {
									if (data3.get(temp).get("value").toString()
											.compareTo(date) >= 0) {
										data3.get(i).put("value", date);
									} else {
										// A rejected date leaves the old value in place; the
										// adapter is still notified below.
										Toast.makeText(NApplyActivity.this, "选择日期不合法", 0)
												.show();
									}
								} else if (i == 3) {
									
									if (date.compareTo(data3.get(temp).get("value")
											.toString()) >= 0) {
										data3.get(i).put("value", date);
									} else {
										Toast.makeText(NApplyActivity.this, "选择日期不合法", 0)
												.show();
									}
								}
								
							} else {
								data3.get(i).put("value", date);
							}
							adapter3.notifyDataSetChanged();
						}
					});
					date.show();
					break;
				case 4:
					InputDialog dia1 = new InputDialog(NApplyActivity.this,
							"编辑" + data3.get(i).get("label"), data3.get(i)
									.get("value").toString(), "请输入" + data3.get(i).get("label"));
					dia1.setListener(new InputDialogListener() {
						
						@Override
						public void onEdited(String content) {
							data3.get(i).put("value", content);
							adapter3.notifyDataSetChanged();
						}
					});
					dia1.show();
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_xssw_activity_apply);
		// initView must run before getInfo so the handlers exist by the time the reply fills the
		// lists.
		initView();
		getInfo();
	}
	
	/**
	 * Dispatches clicks by view id: the back view closes the screen and the submit button sends
	 * the form.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.activity_apply_back:
			finish();
			break;
		case R.id.activity_apply_btn:
			
			// Every row in all three lists must hold a non-empty value before anything is sent.
			if (this.judgeIsNull()) {
				Toast.makeText(NApplyActivity.this, "有选项未填写", Toast.LENGTH_SHORT).show();
			} else {
				// Pressing back while the request runs closes the whole activity.
				final ProgressBarDialog barDialog = new ProgressBarDialog(NApplyActivity.this, "载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
				barDialog.setListener(new ProgressBarDialogListener() {
					
					@Override
					public void onBackCancel() {
						NApplyActivity.this.finish();
					}
				});
				barDialog.show();
				
				NApplyCtrl ctr = new NApplyCtrl();
				// The reply message is shown whether or not the submission succeeded, and closing
				// that dialog always finishes the activity.
				ctr.submit(entity.getSubmitParams(), new ClassOnlineCreateApplicationListener() {
					@Override
					public void OnClassOnlineCreateApplicationListenre(boolean flag,
							String msg) {
						
						barDialog.cancel();
						AlertDialog dialog = new AlertDialog(NApplyActivity.this, msg);
						dialog.setListener(new AlertListener() {
							
							@Override
							public void onClose() {
								NApplyActivity.this.finish();
							}
						});
						dialog.show();
					}
				});
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Posts an empty parameter list to load the form. A null text means the request failed, so msg
	 * is shown; an unsuccessful parse shows the entity's own message. Both paths close the
	 * activity when the dialog is dismissed.
	 */
	private void getInfo() {
		final ProgressBarDialog barDialog = new ProgressBarDialog(NApplyActivity.this, "载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialogListener() {
			
			@Override
			public void onBackCancel() {
				NApplyActivity.this.finish();
			}
		});
		barDialog.show();
		FzuHttp http = SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp();
		String targetUrl = "/MobileInfoAdmin/GetStudentInfoById";    
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		http.post(targetUrl, params, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				barDialog.cancel();
				if (text != null) {
					entity = NApplyInfo.createActivityInfo(text);
					if (entity.isSuccess()) {
						 data1 = entity.getData1();
						 data2 = entity.getData2();
						 data3 = entity.getData3();
						// Each row is drawn by the shared two-text layout using its "label",
						// "value" and "image" keys.
						adapter1 = new SimpleAdapter(NApplyActivity.this, entity.getData1(), R.layout.fzu_listitem_sample2, 
									new String[] {"label", "value", "image"}, 
									new int[] {R.id.fzu_sample2_label, R.id.fzu_sample2_text, R.id.fzu_sample2_image});
						
						adapter2 = new SimpleAdapter(NApplyActivity.this, entity.getData2(), R.layout.fzu_listitem_sample2, 
								new String[] {"label", "value", "image"}, 
								new int[] {R.id.fzu_sample2_label, R.id.fzu_sample2_text, R.id.fzu_sample2_image});
						
						adapter3 = new SimpleAdapter(NApplyActivity.this, entity.getData3(), R.layout.fzu_listitem_sample2, 
								new String[] {"label", "value", "image"}, 
								new int[] {R.id.fzu_sample2_label, R.id.fzu_sample2_text, R.id.fzu_sample2_image});
					
						listView1.setAdapter(adapter1);
						// Each list is adjusted only after its adapter is set, so it works on the
						// loaded rows.
						ViewUtils.adjustListView(listView1);
						listView2.setAdapter(adapter2);
						ViewUtils.adjustListView(listView2);
						listView3.setAdapter(adapter3);
						ViewUtils.adjustListView(listView3);
						
					} else {
						AlertDialog dialog= new AlertDialog(NApplyActivity.this, entity.getMsg());
						dialog.setListener(new AlertListener() {
							
							@Override
							public void onClose() {
								NApplyActivity.this.finish();
							}
						});
						dialog.show();
					}
				} else {
					AlertDialog dialog = new AlertDialog(NApplyActivity.this, msg);
					dialog.setListener(new AlertListener() {
						
						@Override
						public void onClose() {
							NApplyActivity.this.finish();
						}
					});
					dialog.show();
				}
			}
		});

	}
	
	/**
	 * 判断有无选项没有做出选择
	 * @return true 有 false 无
	 */
	private boolean judgeIsNull() {
		
		// Returns true at the first empty value and checks the lists in order; value must be
		// non-null here, since toString is called on it.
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

		for (int i = 0; i < data3.size(); i++) {
			if (data3.get(i).get("value").toString().equals("")) {
				return true;
			}
		}
		return false;
	}

}
