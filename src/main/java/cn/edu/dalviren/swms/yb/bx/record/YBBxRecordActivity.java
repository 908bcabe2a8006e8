/*
 * Lists the user's reimbursement applications and opens a RecordDialog for a tapped row.
 * getRecords posts a first-page request through RecordCtrl behind a progress dialog. A successful
 * reply replaces entity, and updateViews appends one map per item. Any error opens an alert that
 * finishes the activity when closed.
 */
package cn.edu.dalviren.swms.yb.bx.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.yb.YBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YBBxRecordActivity extends Activity {

	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Rows must be appended in bx order, since a row's position is used as the index into entity's
	 * bx.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	// 进度条对话框
	private ProgressBarDialog barDialog;
	/**
	 * 医保报销记录控制器
	 */
	private RecordCtrl ctrl;
	/**
	 * 医保报销记录实体
	 */
	private RecordEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_yb_bx_record);

		listView = (ListView) findViewById(R.id.xlv_yb_bxck);

		// Each key fills the view at the same position in the id array; for example "bxje" goes to
		// R.id.tv_bxje.
		adapter = new SimpleAdapter(this, list, R.layout.swms_yb_bx_record_item,
				new String[] { "sqrq", "bxje", "jbzd", "slzt" }, new int[] {
						R.id.tv_sqrq, R.id.tv_bxje, R.id.tv_jbzd, R.id.tv_slzt });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				RecordDialog dialog = new RecordDialog(YBBxRecordActivity.this,
						R.style.swms_zhpc_apply_marktype_dialog_style, entity,
						position);
				dialog.show();
			}
		});

		// 创建进度条对话框
		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl
				.getSharedLoginCtrl().getSharedHttp());
		// 设置对话框取消监听器
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				finish();
			}
		});

		// 初始化控制器和实体
		ctrl = new RecordCtrl();
		// Before the first reply the list has no rows, so no dialog can index into this empty
		// entity.
		entity = new RecordEntity();

		getRecords();
	}

	public void refresh() {
		list.clear();
		// Notifying after the clear empties the screen at once instead of leaving old rows until
		// the reply.
		adapter.notifyDataSetChanged();
		getRecords();
	}

	private void getRecords() {
		// 分页请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the first page is requested: start 0, at most 20 records. The reply's paging flags
		// are not used here.
		params.add(new BasicNameValuePair("PageStart", "0"));
		params.add(new BasicNameValuePair("PageLimit", "20"));
		// 显示进度条对话框
		barDialog.show();
		ctrl.get(params, new RecordCtrl.RecordListener() {

			@Override
			public void onResult(boolean status, RecordEntity recordEntity,
					String msg) {
				barDialog.dismiss();
				// 获取报销记录成功，更新视图
				if (!status) {
					handleError(msg);
				} else {
					if (!recordEntity.isCg) {
						handleError(recordEntity.getCwxx());
					} else {
						entity = recordEntity;
						// With no items the alert opens and updateViews still runs but adds no
						// rows; closing the alert finishes the activity.
						if(entity.getBx().size()==0){
							handleError("无报销记录");
						}
						updateViews();
					}
				}
			}
		});

	}

	private void updateViews() {
		for (int i = 0; i < entity.getBx().size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sqrq", "申请日期："
					+ entity.getBx().get(i).getSqrq());
			// For example, a bxje of 35.5 shows as "35.5" and 100 as "100.0".
			map.put("bxje", "报销金额："
					+ entity.getBx().get(i).getBxje());
			map.put("jbzd", "疾病诊断："
					+ entity.getBx().get(i).getJbzd());
			map.put("slzt", "受理状态："
					+ YBUtils.getSlzt(entity.getBx().get(i).getSlzt()));
			list.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 处理错误消息
	 */
	private void handleError(String message) {
		AlertDialog dialog = new AlertDialog(this, message);
		dialog.setListener(new AlertDialog.AlertListener() {

			@Override
			public void onClose() {
				// 返回
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Finishes only for the view with id swms_yb_back; other views are ignored.
	 */
	public void doclick(View view) {
		if (view.getId() == R.id.swms_yb_back) {
			finish();
		}
	}
}
