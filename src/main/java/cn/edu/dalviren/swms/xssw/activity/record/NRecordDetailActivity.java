/*
 * Shows a single application record as label/value rows, built from the map that NRecordActivity
 * passes in the "data" extra. The cancel button posts a revoke request with the record's Id and
 * shows the server's answer in a dialog. When that dialog closes, the screen finishes with result
 * code 1 on success or 0 otherwise, and the list screen reloads only on 1.
 */
package cn.edu.dalviren.swms.xssw.activity.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NRecordDetailActivity extends Activity {
	/**
	 * Set from the record in onCreate and used as the revoke request's Id; it stays null when no
	 * extra was passed.
	 */
	private String id;
	private ListView listView = null;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_xssw_activity_record_detail);
		listView = (ListView) findViewById(R.id.swms_xssw_activity_record_listview);
		@SuppressWarnings("unchecked")
		Map<String, Object> temp = (Map<String, Object>) getIntent().getSerializableExtra("data");
		if (temp != null) {
			// toString throws if the record has no "Id" key.
			id = temp.get("Id").toString();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("label", "院系");
			// Values are copied straight from the record map, so a missing key yields a row with a
			// null value.
			map.put("value", temp.get("CollegeName"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "年级");
			map.put("value", temp.get("Grade"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "班级");
			map.put("value", temp.get("ClassName"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "活动人数");
			map.put("value", temp.get("ActivityStudentNum"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "车辆数");
			map.put("value", temp.get("BusNum"));
			data.add(map);

			map = new HashMap<String, Object>();
			map.put("label", "带队老师");
			map.put("value", temp.get("LeaderName"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "负责人");
			map.put("value", temp.get("PrincipalName"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "负责人电话");
			map.put("value", temp.get("PrincipalTel"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "活动起始路线");
			map.put("value", temp.get("DeparturePlace"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "活动终点路线");
			map.put("value", temp.get("Destination"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "活动开始时间");
			map.put("value", temp.get("StartTime"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "活动结束时间");
			map.put("value", temp.get("EndTime"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "活动内容");
			map.put("value", temp.get("ActivityContent"));
			data.add(map);

			map = new HashMap<String, Object>();
			map.put("label", "当前状态");
			map.put("value", temp.get("ApproveState"));
			data.add(map);
		}
		// The row layout binds the "label" and "value" keys to its two text views.
		listView.setAdapter(new SimpleAdapter(this, data, R.layout.fzu_listitem_sample3, new String[] { "label", "value" },
				new int[] { R.id.fzu_sample3_label, R.id.fzu_sample3_text }));
	}

	/**
	 * 按钮监听
	 * 
	 * @param view
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.swms_xssw_activity_record_cancel:
			// 撤销申请
			final ProgressBarDialog barDialog = new ProgressBarDialog(NRecordDetailActivity.this, "撤销中...",
					SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
			barDialog.show();

			// 开始提交
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Id", id));
			SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp()
					.post("/MobileClassOnline/RevokeActivityApply", params, new FzuHttpTextListener() {

						@Override
						public void onHttpTextLoaded(String data, String msg) {
							barDialog.cancel();
							String mymsg = msg;
							// The result stays 0 unless the server reports Success; on a
							// connection failure the HTTP layer's msg is shown.
							int resultCode = 0;
							if (data != null) {
								// json解析
								try {
									JSONObject json = new JSONObject(data);
									// Msg is read before Success, so a reply missing either key
									// falls into the catch, showing the generic error with code 0.
									mymsg = json.getString("Msg");
									if (json.getBoolean("Success")) {
										// 显示对话框提示成功的时候，返回主界面
										resultCode = 1;
									}
								} catch (JSONException e) {
									// 解析出错
									mymsg = "服务器返回数据出错";
									e.printStackTrace();
								}
							}

							// 显示对话框
							final int code = resultCode;
							AlertDialog dialog = new AlertDialog(NRecordDetailActivity.this, mymsg);
							dialog.setListener(new AlertDialog.AlertListener() {

								@Override
								public void onClose() {
									// The result is set only when the user closes the dialog, so
									// the list screen reloads after the message has been seen.
									setResult(code);
									finish();
								}
							});
							dialog.show();
						}
					});
			break;
		default:
			// Any other button finishes without calling setResult.
			finish();
			break;
		}
	}
}
