/*
 * Displays a student's family information in three lists and lets the user edit it and save it to
 * the server. onCreate asks FamilyInfoCtrl for the data behind a progress dialog, then binds each
 * of the three row lists from the returned FamilyInfo to its own adapter; two custom adapters
 * rewrite the displayed text for flag and coded rows. Item clicks on the first and third lists
 * open input or picker dialogs that write straight into the row maps the FamilyInfo holds, so the
 * save button in doclick only calls updateFamilyInfo, which reads those edited maps. The second
 * list has no click handler, so its flags are only shown.
 */
package cn.edu.dalviren.swms.info.family;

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
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.ViewUtils;
import cn.edu.dalviren.swms.info.utils.PlaceObjectCtrl;
import cn.edu.dalviren.swms.info.utils.PlaceObjectEntity;
import cn.edu.dalviren.swms.info.utils.PlacePickerDialog;

import java.util.List;
import java.util.Map;

/**
 * 家庭信息 ，展示、修改
 * 
 */
public class FamilyInfoActivity extends Activity {

	private ListView listView1 = null;
	private ListView listView3 = null;
	private ListView listView2 = null;
	/**
	 * One controller per activity; it keeps the FamilyInfo it loaded, and the save path depends on
	 * that same instance.
	 */
	private FamilyInfoCtrl ctrl = new FamilyInfoCtrl();
	private PlaceObjectCtrl placeCtrl = new PlaceObjectCtrl();

	private SimpleAdapter adapter1;
	private SimpleAdapter adapter3;
	private SimpleAdapter adapter2;

	/**
	 * These alias the FamilyInfo lists rather than copying them, so writes made through them are
	 * what getSubmitParams later compares and submits.
	 */
	private List<Map<String, Object>> data1;
	private List<Map<String, Object>> data3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_info_activity_family);

		initViews();

		// Backing out of the loading dialog closes the activity rather than leaving an empty
		// screen.
		final ProgressBarDialog barDialog = new ProgressBarDialog(this,
				"载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						FamilyInfoActivity.this.finish();
					}
				});

		barDialog.show();

		ctrl.getFamilyInfo(new FamilyInfoCtrl.GetFamilyInfoListener() {

			@Override
			public void onGetFamilyInfoResult(boolean flag,
					FamilyInfo entity, String msg) {
				// Dismissed before either branch so the progress dialog never stays over the lists
				// or the error alert.
				barDialog.cancel();

				if (flag) {
					// Set only on success; the click handlers read these fields, and the lists
					// have no rows to click until the adapters are attached below.
					FamilyInfoActivity.this.data1 = entity.getData1();
					FamilyInfoActivity.this.data3 = entity.getData3();

					FamilyInfoActivity.this.adapter1 = new SimpleAdapter(
							FamilyInfoActivity.this, entity.getData1(),
							R.layout.fzu_listitem_sample2, new String[] {
									"label", "value", "image" }, new int[] {
									R.id.fzu_sample2_label,
									R.id.fzu_sample2_text,
									R.id.fzu_sample2_image });
					// The flag list and the registration list use custom adapters because the
					// plain adapter would show the Boolean values as true or false and the place
					// and type rows as raw codes.
					FamilyInfoActivity.this.adapter2 = new MyAdapter2(
							FamilyInfoActivity.this, entity.getData2(),
							R.layout.fzu_listitem_sample2, new String[] {
									"label", "value", "image" }, new int[] {
									R.id.fzu_sample2_label,
									R.id.fzu_sample2_text,
									R.id.fzu_sample2_image });
					FamilyInfoActivity.this.adapter3 = new MyAdapter3(
							FamilyInfoActivity.this, entity.getData3(),
							R.layout.fzu_listitem_sample2, new String[] {
									"label", "value", "image" }, new int[] {
									R.id.fzu_sample2_label,
									R.id.fzu_sample2_text,
									R.id.fzu_sample2_image });

					FamilyInfoActivity.this.listView1
							.setAdapter(FamilyInfoActivity.this.adapter1);
					ViewUtils.adjustListView(listView1);
					FamilyInfoActivity.this.listView2
							.setAdapter(FamilyInfoActivity.this.adapter2);
					ViewUtils.adjustListView(listView2);

					FamilyInfoActivity.this.listView3
							.setAdapter(FamilyInfoActivity.this.adapter3);
					ViewUtils.adjustListView(listView3);

				} else {
					// On failure msg is the network error, the server's Msg or the parse-error
					// text, and closing the alert ends the activity.
					AlertDialog dialog = new AlertDialog(
							FamilyInfoActivity.this, msg);
					dialog.setListener(new AlertDialog.AlertListener() {

						@Override
						public void onClose() {
							FamilyInfoActivity.this.finish();
						}
					});
					dialog.show();
				}
			}
		});
	}

	private void initViews() {

		listView1 = (ListView) findViewById(R.id.info_family_listview1);
		listView2 = (ListView) findViewById(R.id.info_family_listview2);
		listView3 = (ListView) findViewById(R.id.info_family_listview3);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The dialog opens prefilled with the row's current value; toString never meets
				// null here because text rows always hold a string.
				final int pos = position;
				// position表示listView中的第几项。
				final InputDialog d3 = new InputDialog(FamilyInfoActivity.this,
						"编辑" + data1.get(pos).get("label"), data1.get(pos)
								.get("value").toString());

				d3.setListener(new InputDialog.InputDialogListener() {

					@Override
					public void onEdited(String content) {
						// Writing into the shared map changes value but not oldValue, which is how
						// the later save detects this edit.
						data1.get(pos).put("value", content);
						// 通知adapter1数据有更新
						adapter1.notifyDataSetChanged();
					}
				});
				d3.show();

				// Rows 1 and 3, the phone and postal code, get the phone keypad; row 0 gets plain
				// text; row 2, the address, keeps the dialog's default. The type is set after
				// show().
				if (pos == 1 || pos == 3) {
					d3.setInputType(InputDialog.InputType.SingleLine_phone);
				} else if (pos == 0) {
					d3.setInputType(InputDialog.InputType.SingleLine_Text);
				}
			}
		});

		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				switch (position) {
				// Stores the picked place code, not its display text; MyAdapter3 turns it back
				// into a name when drawing.
				case 0:// 户口所在地，为省市级
					final PlacePickerDialog dialog = new PlacePickerDialog(
							FamilyInfoActivity.this);

					dialog.setListener(new PlacePickerDialog.HzfMulPickerListener() {
						@Override
						public void onSelect(String text, String code) {
							data3.get(0).put("value", code);
							adapter3.notifyDataSetChanged();
						}
					});

					dialog.show();
					break;

				case 1:// 学前户口类别
					StringPickerDialog d1 = new StringPickerDialog(
							FamilyInfoActivity.this, "学前户口类别选择", getResources()
									.getStringArray(
											R.array.swms_studentinfo_HukouType));

					d1.setListener(new StringPickerDialog.StringPickerDialogListener() {

						@Override
						public void onSelect(String data) {

							// The picker returns display text, and codeToText maps it to the code
							// at the same index: the third text in HukouType becomes the third
							// entry of HukouTypeCode, so the stored value has the same form as the
							// code read from the server.
							data3.get(1).put(
									"value",
									codeToText(
											R.array.swms_studentinfo_HukouTypeCode,
											R.array.swms_studentinfo_HukouType,
											data));
							adapter3.notifyDataSetChanged();
						}
					});
					d1.show();
					break;

				case 2:// 是否迁户到校

					StringPickerDialog d3 = new StringPickerDialog(
							FamilyInfoActivity.this, "是否迁户到校",
							new String[] { "是", "否" });

					d3.setListener(new StringPickerDialog.StringPickerDialogListener() {

						@Override
						public void onSelect(String data) {

							// Stores a Boolean so the value keeps the type createFamilyInfo used;
							// otherwise equals in check would compare a String with a Boolean and
							// always see a change.
							data3.get(2).put("value", data.equals("是"));
							adapter3.notifyDataSetChanged();
						}
					});
					d3.show();

					break;
				}
			}
		});

	}

	/**
	 * 功能：在两个对应的字符串数组之间转换文本
	 * 
	 * @param nsid
	 *            目标数组的id
	 * @param csid
	 *            源数组的id
	 * @param data
	 *            待转换文本
	 * @return
	 *            在源数组中找到时返回目标数组中对应项，否则返回原文本
	 */
	private String codeToText(int nsid, int csid, String data) {
		// Treats the two arrays as parallel: a match at index i in cs returns ns[i], and text
		// absent from cs comes back unchanged, so an unknown code is shown as it is.
		String[] ns = this.getResources().getStringArray(nsid);
		String[] cs = this.getResources().getStringArray(csid);

		String begin = data;
		for (int i = 0; i < cs.length; i++) {
			if (begin.equals(cs[i])) {
				begin = ns[i];
				break;
			}
		}
		return begin;
	}

	/**
	 * Any clicked view other than the save button finishes the activity.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.swms_info_family_save: {
			final ProgressBarDialog barDialog = new ProgressBarDialog(this,
					"保存中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
			barDialog
					.setListener(new ProgressBarDialog
							.ProgressBarDialogListener() {
						@Override
						public void onBackCancel() {
							// Backing out of the saving dialog also leaves the screen.
							FamilyInfoActivity.this.finish();
						}
					});

			barDialog.show();

			ctrl.updateFamilyInfo(new FamilyInfoCtrl.UpdateFamilyInfoListener() {

				@Override
				public void onUpdateFamilyInfo(boolean flag, String msg) {
					barDialog.cancel();

					// The same alert shows both the success and the failure message; unlike
					// loading, closing it keeps the activity open.
					AlertDialog dialog = new AlertDialog(
							FamilyInfoActivity.this, msg);
					dialog.show();
				}
			});
			break;
		}
		default:
			finish();
			break;
		}

	}

	class MyAdapter2 extends SimpleAdapter {
		private List<Map<String, Object>> data;

		public MyAdapter2(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			// Keeps its own typed reference to the list so getView can read the raw Boolean
			// values.
			this.data = (List<Map<String, Object>>) data;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View view = super.getView(pos, convertView, parent);
			TextView tv = (TextView) view.findViewById(R.id.fzu_sample2_text);

			// Replaces the text the base adapter bound from value, turning the Boolean into yes or
			// no wording.
			tv.setText((boolean) data.get(pos).get("value") ? "是" : "否");
			return view;
		}
	}

	class MyAdapter3 extends SimpleAdapter {
		private List<Map<String, Object>> data;

		public MyAdapter3(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = (List<Map<String, Object>>) data;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View view = super.getView(pos, convertView, parent);
			TextView tv = (TextView) view.findViewById(R.id.fzu_sample2_text);
			switch (pos) {
			case 0:
				final TextView my_tv = tv;
				// Row 0 holds a place code; the name arrives asynchronously and is written into
				// the captured TextView when the lookup finishes.
				placeCtrl.getPlaceObject(data.get(pos).get("value").toString(),
						new PlaceObjectCtrl.OnFinishGetPlaceObjectListener() {
							@Override
							public void OnFinishGetPlaceObject(boolean flag,
									PlaceObjectEntity entity) {
								my_tv.setText(entity.getName());
							}
						});
				break;
			case 1:
				// The reverse of the click handler's mapping: the stored code is looked up in
				// HukouTypeCode and the HukouType text at the same index is shown.
				tv.setText(codeToText(R.array.swms_studentinfo_HukouType,
						R.array.swms_studentinfo_HukouTypeCode, data.get(pos)
								.get("value").toString()));
				break;
			case 2:
				tv.setText((boolean) data.get(pos).get("value") ? "是" : "否");
				break;
			}
			return view;
		}
	}
}
