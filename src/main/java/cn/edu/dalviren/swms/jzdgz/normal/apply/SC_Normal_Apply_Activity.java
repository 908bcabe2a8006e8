/*
 * Lets the user apply for an academic scholarship: it loads the applicant's details, lists them
 * with an editable self-evaluation row, and submits the application. onCreate builds the shared
 * progress dialog and the controllers, then getApplyInfo asks ApplyInfoCtrl for the details, and
 * on success updateViews fills the list from infoEntity. Tapping the self-evaluation row opens an
 * input dialog whose text is kept in reasonParam, and the submit button sends the Id and that text
 * through ApplyCtrl. A failed load or submission shows a dialog that closes the screen; a
 * successful one returns RESULT_OK.
 */
package cn.edu.dalviren.swms.jzdgz.normal.apply;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SC_Normal_Apply_Activity extends Activity {

	// 视图
	private ListView listView;
	private SimpleAdapter adapter;
	// 弹窗
	private ProgressBarDialog barDialog;
	// 请求控制层
	private ApplyInfoCtrl infoCtrl;// 获得信息
	private ApplyCtrl summitApplyCtrl;// 提交申请
	// 声明实体
	private ApplyInfoEntity infoEntity;
	// 列表数据集合
	private List<Map<String, Object>> list;
	/**
	 * Starts as an empty string and holds the latest self-evaluation text; submit will not send
	 * while it is still empty.
	 */
	private String reasonParam; // 申请自我鉴定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_normal_apply);

		listView = (ListView) findViewById(R.id.swms_jzdgz_listview);

		// 初始化加载条
		barDialog = new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Backing out of the progress dialog closes the screen, whether the dialog covers the
		// first load or a submission.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				finish();
			}
		});

		infoCtrl = new ApplyInfoCtrl();
		infoEntity = new ApplyInfoEntity();
		summitApplyCtrl = new ApplyCtrl();
		reasonParam = new String("");
		startLoad();

	}

	/**
	 * 开始载入
	 */
	private void startLoad() {
		getApplyInfo();
	}

	/**
	 * 处理错误信息
	 * 
	 * @param message
	 */
	private void handleError(String message) {
		AlertDialog dialog = new AlertDialog(SC_Normal_Apply_Activity.this,
				message);
		dialog.setListener(new AlertDialog.AlertListener() {

			@Override
			public void onClose() {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 处理提交成功
	 * 
	 */
	private void handleSuccess() {
		// Closing this dialog hands RESULT_OK back to the activity that started this one, then
		// finishes.
		AlertDialog successDialog = new AlertDialog(
				SC_Normal_Apply_Activity.this, "成功提交综合奖学金申请");
		successDialog
				.setListener(new cn.edu.dalviren.common.dialog.AlertDialog.AlertListener() {

					@Override
					public void onClose() {
						// 关闭页面
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
		successDialog.show();
	}

	/**
	 * 更新界面显示
	 */
	public void updateViews() {

		// Rebuilds the row list from infoEntity, so it must run after a successful load; the
		// adapter is then recreated around the new list.
		createMap();
		adapter = new SimpleAdapter(this, list, R.layout.fzu_listitem_sample2,
				new String[] { "label", "value", "image" }, new int[] {
						R.id.fzu_sample2_label, R.id.fzu_sample2_text,
						R.id.fzu_sample2_image });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Position 9 is the self-evaluation row, the tenth and last entry that createMap
				// adds; the other rows do nothing when tapped.
				if (pos == 9) {
					// The dialog opens with the row's current text, so a second edit starts from
					// the first one.
					InputDialog dialog = new InputDialog(
							SC_Normal_Apply_Activity.this, "输入自我鉴定",
							(String) list.get(9).get("value"));
					dialog.setListener(new InputDialog.InputDialogListener() {

						@Override
						public void onEdited(String text) {
							// The text is stored in reasonParam for submit and in the row map for
							// display, and the two must be kept in step.
							reasonParam = text;
							list.get(9).put("value", text);
							adapter.notifyDataSetChanged();// 将数据更改反映到界面
						}

					});
					dialog.show();

				}
			}
		});
	}

	/**
	 * 创建列表项集合
	 */
	private void createMap() {
		list = new ArrayList<Map<String, Object>>();

		// Each row maps label, value and image to the three views of the item layout; only the
		// self-evaluation row carries an image resource.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("label", "学院");
		map1.put("value", infoEntity.getCollegeName());
		map1.put("image", null);
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("label", "专业");
		map2.put("value", infoEntity.getProfessionName());
		map2.put("image", null);
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("label", "班级");
		map3.put("value", infoEntity.getClassName());
		map3.put("image", null);
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("label", "学号");
		map4.put("value", infoEntity.getNumber());
		map4.put("image", null);
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("label", "姓名");
		map5.put("value", infoEntity.getName());
		map5.put("image", null);
		list.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("label", "综合测评排名");
		// Rank is an int and appears as its decimal text, so 12 becomes "12"; 0 is also the
		// entity's default.
		map6.put("value", String.valueOf(infoEntity.getRank()));
		map6.put("image", null);
		list.add(map6);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("label", "平均学分积点排名");
		map7.put("value", String.valueOf(infoEntity.getScoreOrder()));
		map7.put("image", null);
		list.add(map7);

		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("label", "申请奖学金等级");
		map8.put("value", infoEntity.getScholarshipLevel());
		map8.put("image", null);
		list.add(map8);

		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("label", "工行卡号");
		map9.put("value", infoEntity.getBankAccount());
		map9.put("image", null);
		list.add(map9);

		Map<String, Object> map10 = new HashMap<String, Object>();
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("label", "自我鉴定");
		// The self-evaluation starts empty here, matching reasonParam's starting value.
		map11.put("value", "");
		map11.put("image", R.drawable.fzu_listview_editable);
		list.add(map11);
	}

	/**
	 * 获得申请信息
	 */

	public void getApplyInfo() {
		barDialog.show();
		// Uses the getEntity call that takes no post parameters, because the info request sends
		// none.
		infoCtrl.getEntity(new DataCtrl.GetEntityListener() {

			@Override
			public void onEntityResult(boolean isSuccess, DataEntity entity,
					String msg) {
				barDialog.dismiss();
				// 处理数据
				if (!isSuccess) {
					handleError(msg);

				} else {
					infoEntity = (ApplyInfoEntity) entity;
					// A transport failure shows msg and a server refusal shows the entity's
					// message; both end the screen through handleError.
					if (!infoEntity.isSuccess()) {
						handleError(infoEntity.getMsg());

					} else {// 更新信息到界面

						updateViews();
					}
				}

			}
		});

	}

	/**
	 * 提交申请
	 */
	private void submit() {

		// Nothing happens while the progress dialog is showing, which blocks a submission during
		// the load or while an earlier request is still in flight.
		if (!barDialog.isShowing()) {
			if (reasonParam.equals("")) {
				Toast.makeText(SC_Normal_Apply_Activity.this, "请输入自我鉴定",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject();
					// On a new object, accumulate stores a plain value for each key, so the
					// request carries a single form field, data, holding an object with Id and
					// Identify.
					jsonObject.accumulate("Id", infoEntity.getId());

					jsonObject.accumulate("Identify", reasonParam);

					List<NameValuePair> postParams = new ArrayList<NameValuePair>();
					postParams.add(new BasicNameValuePair("data", jsonObject
							.toString()));

					barDialog.show();
					summitApplyCtrl.getEntity(postParams,
							new DataCtrl.GetEntityListener() {

								@Override
								public void onEntityResult(boolean isSuccess,
										DataEntity entity, String msg) {
									barDialog.dismiss();
									if (!isSuccess) {
										handleError(msg);
									} else {
										// The request worked at the transport level; the entity's
										// flag then tells whether the server accepted the
										// application.
										if (entity.isSuccess()) {
											handleSuccess();

										} else {
											handleError(entity.getMsg());

										}
									}

								}
							});
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 响应按钮点击事件
	 * 
	 * @param view
	 */
	public void doclick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.swms_jzdgz_back:
			finish();
			break;

		case R.id.swms_jzdgz_submit:
			submit();
			break;
		}
	}
}
