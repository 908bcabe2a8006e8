/*
 * Shows one record, passed in as the "data" extra, as label/value rows and lets the user revoke it
 * through RevokeStayApply. The result code is set to 1 only when the server answers Success true,
 * and HRecordActivity reloads its list when it sees 1. The cancel button starts the revoke; any
 * other button just closes the screen.
 */
package cn.edu.dalviren.swms.xssw.holiday.record;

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

public class HRecordDetailActivity extends Activity {
	private ListView listView = null;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * The record's Id, sent as the Id parameter when revoking.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_xssw_holiday_record_detail);
		listView = (ListView) findViewById(R.id.swms_xssw_holiday_record_listview);

		@SuppressWarnings("unchecked")
		Map<String, Object> temp = (Map<String, Object>) getIntent()
				.getSerializableExtra("data");
		// If the extra is absent, the list stays empty and id stays null.
		if (temp != null) {
			// The record map is expected to contain Id.
			id = temp.get("Id").toString();
			Map<String, Object> map;

			// Thirteen rows are built in a fixed order, and each value is copied as-is from the
			// record map.
			map = new HashMap<String, Object>();
			map.put("label", "学年");
			map.put("value", temp.get("SchoolCalendarName"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "假期类型");
			map.put("value", temp.get("HolidayTypeCode"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "假期开始日期");
			map.put("value", temp.get("HolidayStartDate"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "假期结束日期");
			map.put("value", temp.get("HolidayEndDate"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "留校开始日期");
			map.put("value", temp.get("StayStartDate"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "留校结束日期");
			map.put("value", temp.get("StayEndDate"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "联系电话");
			map.put("value", temp.get("Tel"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "留校宿舍");
			map.put("value", temp.get("StayAddress"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "留校原因");
			map.put("value", temp.get("StayReasonCategoryName"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "备注");
			map.put("value", temp.get("StayReason"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "申请时间");
			map.put("value", temp.get("ApplyDate"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "当前办理状态");
			map.put("value", temp.get("ApproveState"));
			data.add(map);
			map = new HashMap<String, Object>();
			map.put("label", "申请结果");
			map.put("value", temp.get("ApproveResult"));
			data.add(map);
		}
		// The "label" and "value" keys map to the two text views of each item.
		listView.setAdapter(new SimpleAdapter(this, data,
				R.layout.fzu_listitem_sample3, new String[] { "label", "value" },
				new int[] { R.id.fzu_sample3_label, R.id.fzu_sample3_text }));

	}

	public void doclick(View view) {
		switch (view.getId()) {

		case R.id.swms_xssw_holiday_record_cancel: {
			final ProgressBarDialog barDialog = new ProgressBarDialog(this,
					"撤销中...", SwmsLoginCtrl.getSharedLoginCtrl()
							.getSharedHttp());
			barDialog.show();
			List<NameValuePair> params = new ArrayList<>();
			// Sends the same request HRevokeCtrl builds, but inline here.
			params.add(new BasicNameValuePair("Id", id));
			SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp()
					.post("/MobileHolidayStayAdmin/RevokeStayApply", params,
							new FzuHttpTextListener() {

								@Override
								public void onHttpTextLoaded(String text,
										String msg) {
									// The progress dialog is dismissed before the reply is
									// examined.
									barDialog.cancel();
									// When text is null, the HTTP layer's message is shown and the
									// result stays 0.
									String mymsg = msg;
									int resultCode = 0;
									if (text != null) {
										try {
											JSONObject json = new JSONObject(
													text);
											// Msg is read before Success. If Success is missing,
											// the catch replaces the message and resultCode stays
											// 0.
											mymsg = json.getString("Msg");
											if (json.getBoolean("Success")) {
												resultCode = 1;
											}
										} catch (JSONException e) {
											mymsg = "服务器返回数据出错";
											e.printStackTrace();
										}
									}
									// Copied into a final local so the listener below can use it.
									final int code = resultCode;
									AlertDialog dialog = new AlertDialog(
											HRecordDetailActivity.this, mymsg);
									dialog.setListener(new AlertDialog.AlertListener() {
										@Override
										public void onClose() {
											// The result is set only when the alert closes, so the
											// caller sees 1 only after a successful revoke has
											// been dismissed.
											HRecordDetailActivity.this
													.setResult(code);
											HRecordDetailActivity.this
													.finish();
										}
									});
									dialog.show();
								}
							});
			break;
		}

		default:
			// Any other button closes the screen without setting a result.
			finish();
			break;
		}

	}
}
