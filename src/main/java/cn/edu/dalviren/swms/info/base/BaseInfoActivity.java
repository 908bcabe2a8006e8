/*
 * Shows a student's base information in three lists, lets the user edit chosen rows through
 * picker, date and input dialogs, and saves the result through BasetInfoCtrl. onCreate loads the
 * data behind a progress dialog whose back-cancel closes the screen. On success the three row
 * lists become the data of three adapters; on failure an alert closes the screen once dismissed.
 * Item clicks write the new value into the row's "value" key and redraw that list. Coded fields
 * are stored as codes and turned back into text by the adapters, with codeToText mapping in both
 * directions between index-aligned string arrays.
 */
package cn.edu.dalviren.swms.info.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.Tools;
import cn.edu.dalviren.common.utils.ViewUtils;
import cn.edu.dalviren.swms.info.utils.PlaceObjectCtrl;
import cn.edu.dalviren.swms.info.utils.PlaceObjectEntity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BaseInfoActivity extends Activity {
	private SimpleAdapter adapter1, adapter2, adapter3;
	/**
	 * Row lists from the loaded BaseInfo, each row a map keyed by "label", "value" and "image".
	 * They stay null until loading succeeds, but until then the list views have no adapter, so no
	 * item click can reach them.
	 */
	private List<Map<String, Object>> data1, data2, data3;

	private ListView listView1 = null;
	private ListView listView3 = null;
	private ListView listView2 = null;
	/**
	 * Keeps the info it loads, so the same instance must serve both getBaseInfo here and
	 * updateBaseInfo on save.
	 */
	private BasetInfoCtrl ctrl = new BasetInfoCtrl();
	/**
	 * Used by MyAdapter1 to look up place names for rows 3 and 4.
	 */
	private PlaceObjectCtrl placeCtrl = new PlaceObjectCtrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_info_activity_base);
		// Runs before the load so the list views exist when the callback sets their adapters.
		this.initViews();
		final ProgressBarDialog barDialog = new ProgressBarDialog(this,
				"载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				BaseInfoActivity.this.finish();
			}
		});
		barDialog.show();
		ctrl.getBaseInfo(new BasetInfoCtrl.GetBaseInfoListener() {

			@Override
			public void onGetBaseInfoResult(boolean flag, BaseInfo entity,
					String msg) {
				// The progress dialog is closed on both outcomes, before either the lists or the
				// alert are shown.
				barDialog.cancel();
				if (flag) {
					data1 = entity.getData1();
					data2 = entity.getData2();
					data3 = entity.getData3();
					adapter1 = new MyAdapter1(
							BaseInfoActivity.this,
							entity.getData1(),
							R.layout.fzu_listitem_sample2,
							new String[] { "label", "value", "image" },
							new int[] { R.id.fzu_sample2_label,
									R.id.fzu_sample2_text,
									R.id.fzu_sample2_image });
					adapter2 = new MyAdapter2(
							BaseInfoActivity.this,
							entity.getData2(),
							R.layout.fzu_listitem_sample2,
							new String[] { "label", "value", "image" },
							new int[] { R.id.fzu_sample2_label,
									R.id.fzu_sample2_text,
									R.id.fzu_sample2_image });
					adapter3 = new SimpleAdapter(
							BaseInfoActivity.this,
							entity.getData3(),
							R.layout.fzu_listitem_sample2,
							new String[] { "label", "value", "image" },
							new int[] { R.id.fzu_sample2_label,
									R.id.fzu_sample2_text,
									R.id.fzu_sample2_image });
					// Each list view gets its adapter before ViewUtils.adjustListView is called on
					// it.
					listView1.setAdapter(adapter1);
					ViewUtils.adjustListView(listView1);
					listView2.setAdapter(adapter2);
					ViewUtils.adjustListView(listView2);
					listView3.setAdapter(adapter3);
					ViewUtils.adjustListView(listView3);
				} else {
					AlertDialog dialog = new AlertDialog(
							BaseInfoActivity.this, msg);
					dialog.setListener(new AlertDialog.AlertListener() {

						@Override
						public void onClose() {
							BaseInfoActivity.this.finish();
						}
					});
					dialog.show();
				}
			}
		});
	}

	private void initViews() {
		listView1 = (ListView) findViewById(R.id.info_base_listview1);
		listView2 = (ListView) findViewById(R.id.info_base_listview2);
		listView3 = (ListView) findViewById(R.id.info_base_listview3);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The position is the row index in data1, so these cases depend on the row order
				// BaseInfo produces; positions without a case do nothing.
				switch (pos) {
				case 1:// 性别
					StringPickerDialog dialog = new StringPickerDialog(
							BaseInfoActivity.this, "选择性别", new String[] { "男",
									"女" });
					dialog.setListener(new StringPickerDialog.StringPickerDialogListener() {
						@Override
						public void onSelect(String data) {
							// The picker returns display text; codeToText looks it up in the sex
							// array and stores the code at the same index, which MyAdapter1 maps
							// back to text when drawing row 1.
							data1.get(1)
									.put("value",
											codeToText(
													R.array.swms_studentinfo_sexCode,
													R.array.swms_studentinfo_sex,
													data));
							adapter1.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				case 2:// 出生日期
					// The date picker opens at thirty years before the current year.
					DatePickerDialog d2 = new DatePickerDialog(
							BaseInfoActivity.this, Calendar.getInstance().get(
									Calendar.YEAR) - 30);
					d2.setListener(new DatePickerDialog.DateDialogListener() {
						@Override
						public void onSelect(String date) {
							// The date string is stored as the picker returns it, with no code
							// mapping.
							data1.get(2).put("value", date);
							adapter1.notifyDataSetChanged();
						}
					});
					d2.show();
					break;
				case 5:// 民族
					StringPickerDialog dialog1 = new StringPickerDialog(
							BaseInfoActivity.this, "选择民族", getResources()
									.getStringArray(
											R.array.swms_studentinfo_nations));
					dialog1.setListener(new StringPickerDialog.StringPickerDialogListener() {
						@Override
						public void onSelect(String data) {
							data1.get(5)
									.put("value",
											codeToText(
													R.array.swms_studentinfo_nationsCode,
													R.array.swms_studentinfo_nations,
													data));
							adapter1.notifyDataSetChanged();
						}
					});
					dialog1.show();
					break;
				case 6:// 证件类型
					StringPickerDialog dialog2 = new StringPickerDialog(
							BaseInfoActivity.this,
							"选择证件类型",
							getResources()
									.getStringArray(
											R.array.swms_studentinfo_typeOfCertificate));
					dialog2.setListener(new StringPickerDialog.StringPickerDialogListener() {
						@Override
						public void onSelect(String data) {
							data1.get(6)
									.put("value",
											codeToText(
													R.array.swms_studentinfo_typeOfCertificateCode,
													R.array.swms_studentinfo_typeOfCertificate,
													data));
							adapter1.notifyDataSetChanged();
						}
					});
					dialog2.show();
					break;
				case 7:
					// ID entry starts empty rather than with the current value, unlike the contact
					// rows, and MyAdapter1 shows row 7 masked.
					InputDialog d3 = new InputDialog(BaseInfoActivity.this,
							"编辑证件号", "", "请输入证件号码");
					d3.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							data1.get(7).put("value", content);
							adapter1.notifyDataSetChanged();
						}
					});
					d3.show();
					// The input type is set only after the dialog has been shown.
					d3.setInputType(InputDialog.InputType.SingleLine_IDCard);
					break;
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					StringPickerDialog dialog = new StringPickerDialog(
							BaseInfoActivity.this, "选择银行账户类型", getResources()
									.getStringArray(
											R.array.swms_studentinfo_typeOfBankChinese));
					dialog.setListener(new StringPickerDialog.StringPickerDialogListener() {
						@Override
						public void onSelect(String data) {
							// The bank type is stored as the entry of the English array at the
							// index of the chosen entry in the Chinese array.
							data2.get(0)
									.put("value",
											codeToText(
													R.array.swms_studentinfo_typeOfBankEnglish,
													R.array.swms_studentinfo_typeOfBankChinese,
													data));
							adapter2.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				case 1:
					InputDialog d3 = new InputDialog(BaseInfoActivity.this,
							"编辑银行卡号", "", "请输入银行卡号");
					d3.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							data2.get(1).put("value", content);
							adapter2.notifyDataSetChanged();
						}
					});
					d3.show();
					d3.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
					break;
				}
			}
		});
		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					InputDialog d3 = new InputDialog(BaseInfoActivity.this,
							"编辑联系电话", data3.get(0).get("value").toString());
					d3.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							data3.get(0).put("value", content);
							adapter3.notifyDataSetChanged();
						}
					});
					d3.show();
					d3.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
					break;
				case 1:
					InputDialog d4 = new InputDialog(BaseInfoActivity.this,
							"编辑QQ号", data3.get(1).get("value").toString());
					d4.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							data3.get(1).put("value", content);
							adapter3.notifyDataSetChanged();
						}
					});
					d4.show();
					d4.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
					break;
				case 2:
					InputDialog d5 = new InputDialog(BaseInfoActivity.this,
							"编辑电子邮箱", data3.get(2).get("value").toString());
					d5.setListener(new InputDialog.InputDialogListener() {
						@Override
						public void onEdited(String content) {
							data3.get(2).put("value", content);
							adapter3.notifyDataSetChanged();
						}
					});
					// Email keeps the dialog's default input type; phone and QQ are limited to
					// numbers.
					d5.show();
					break;
				}
			}
		});
	}

	/**
	 * Looks begin up in the csid array and returns the entry at the same index of the nsid array,
	 * or begin unchanged when no entry matches. With cs = {"A","B"} and ns = {"1","2"}, "B" gives
	 * "2" and "C" gives "C". The arrays must be index-aligned, and ns must reach the matched
	 * index.
	 */
	public String codeToText(int nsid, int csid, String begin) {
		String ns[] = getResources().getStringArray(nsid);
		String cs[] = getResources().getStringArray(csid);
		for (int i = 0; i < cs.length; i++)
			if (begin.equals(cs[i])) {
				begin = ns[i];
				break;
			}
		return begin;
	}

	/**
	 * Click handler for the save view; any other view passed here finishes the activity.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.swms_info_base_save:
			final ProgressBarDialog barDialog = new ProgressBarDialog(this,
					"保存中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
			barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
				@Override
				public void onBackCancel() {
					BaseInfoActivity.this.finish();
				}
			});
			barDialog.show();
			// The outcome message is shown in an alert whether or not the save worked; that alert
			// has no listener, so the screen stays open.
			ctrl.updateBaseInfo(new BasetInfoCtrl.UpdateBaseInfoListener() {
				@Override
				public void onUpdateBaseInfo(boolean flag, String msg) {
					barDialog.cancel();
					AlertDialog dialog=new AlertDialog(BaseInfoActivity.this, msg);
					dialog.show();
				}
			});
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * After SimpleAdapter binds label, value and image, rewrites the value text of the coded,
	 * place and masked rows; other rows keep the raw value.
	 */
	class MyAdapter1 extends SimpleAdapter {
		private List<Map<String, Object>> data;

		public MyAdapter1(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			// Kept as a list of mutable maps so rows 3 and 4 can store their cached place name;
			// the cast is unchecked.
			this.data = (List<Map<String, Object>>) data;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View view = super.getView(pos, convertView, parent);
			TextView tv = (TextView) view.findViewById(R.id.fzu_sample2_text);
			switch (pos) {
			case 1:
				// Reverse of the picker mapping: the stored sex code is turned back into its
				// display text.
				tv.setText(codeToText(R.array.swms_studentinfo_sex,
						R.array.swms_studentinfo_sexCode, data.get(pos)
								.get("value").toString()));
				break;
			case 3:
			case 4:
				final TextView my_tv = tv;
				final Map<String, Object> row = data.get(pos);
				// Rows 3 and 4 hold a place value. The raw value bound by super.getView shows
				// until the lookup returns the place name. Each lookup cancels the one still
				// pending on the shared http, so a row keeps its name once found and the rows
				// are drawn again until both have theirs.
				if (row.get("value").equals(row.get("nameOf"))) {
					tv.setText(row.get("name").toString());
					break;
				}
				placeCtrl.getPlaceObject(data.get(pos).get("value").toString(),
						new PlaceObjectCtrl.OnFinishGetPlaceObjectListener() {
							@Override
							public void OnFinishGetPlaceObject(boolean flag,
									PlaceObjectEntity entity) {
								// On a failed lookup the row keeps showing the raw value bound by
								// super.getView.
								if (!flag)
									return;
								my_tv.setText(entity.getName());
								row.put("nameOf", row.get("value"));
								row.put("name", entity.getName());
								// Redraws the list; the cache check above then stops this row from
								// being looked up again.
								notifyDataSetChanged();
							}
						});
				break;
			case 5:
				tv.setText(codeToText(R.array.swms_studentinfo_nations,
						R.array.swms_studentinfo_nationsCode, data.get(pos)
								.get("value").toString()));
				break;
			case 6:
				tv.setText(codeToText(
						R.array.swms_studentinfo_typeOfCertificate,
						R.array.swms_studentinfo_typeOfCertificateCode, data
								.get(pos).get("value").toString()));
				break;
			case 7:
				// The stored ID number is left intact; only its displayed text is masked.
				tv.setText(Tools.getMaskText(data.get(pos).get("value")
						.toString()));
				break;
			case 8:// 信仰
				tv.setText(codeToText(R.array.swms_studentinfo_Religion,
						R.array.swms_studentinfo_ReligionCode, data.get(pos)
								.get("value").toString()));
				break;
			case 9:// 政治面貌
				tv.setText(codeToText(R.array.swms_studentinfo_PoliticalStatus,
						R.array.swms_studentinfo_PoliticalStatusCode, data
								.get(pos).get("value").toString()));
				break;
			}
			return view;
		}
	}

	class MyAdapter2 extends SimpleAdapter {
		private List<Map<String, Object>> data;

		public MyAdapter2(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = (List<Map<String, Object>>) data;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view = super.getView(pos, convertView, parent);
			// Row 0 maps the stored English bank-type entry back to its Chinese text, and row 1
			// masks the card number.
			TextView tv = (TextView) view.findViewById(R.id.fzu_sample2_text);
			switch (pos) {
			case 0:
				tv.setText(codeToText(
						R.array.swms_studentinfo_typeOfBankChinese,
						R.array.swms_studentinfo_typeOfBankEnglish, data
								.get(pos).get("value").toString()));
				break;
			case 1:
				tv.setText(Tools.getMaskText(data.get(pos).get("value")
						.toString()));
				break;
			}
			return view;
		}
	}
}
