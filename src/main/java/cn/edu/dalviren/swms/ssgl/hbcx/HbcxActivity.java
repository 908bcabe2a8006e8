/*
 * Shows a paged list of daily-report records filtered by date, student numbers and names, loading
 * ten rows per request through HbcxCtrl. onCreate builds the views with today's date as the
 * default filter and fetches the first page, and both load-more and each filter change call work
 * again. The data list is shared with the SimpleAdapter, so appending to it or clearing it and
 * then notifying refreshes the screen. The lock flag separates load-more requests, which run
 * without a blocking progress dialog, from full reloads.
 */
package cn.edu.dalviren.swms.ssgl.hbcx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.view.xlistview.XListView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HbcxActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * This is the number of rows per page, and it is also used to derive the next page index from
	 * how many rows are already loaded.
	 */
	private static final int PAGE_LIMIT = 10;
	private XListView listView = null;
	private TextView name_tv = null, number_tv = null, date_tv = null;
	private SimpleAdapter adapter;
	/**
	 * This backing list is read by the adapter, and each map must hold the keys bound in
	 * initViews.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private HbcxCtrl ctrl = new HbcxCtrl();
	// true while a load-more request runs; no progress dialog is shown then
	private boolean lock = false;
	private ProgressBarDialog barDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_ssgl_hbcx_record);
		initViews();
		work();
	}

	private void work() {
		// Only first loads and filter reloads show the dialog, and cancelling it with back closes
		// the screen.
		if (lock == false) {
			barDialog = new ProgressBarDialog(this, "载入信息中...",
					SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
			barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
				@Override
				public void onBackCancel() {
					HbcxActivity.this.finish();
				}
			});
			barDialog.show();
		}
		// The page index is the count of loaded rows divided by PAGE_LIMIT: with 0 rows loaded it
		// requests page 0, and with 20 rows it requests page 2.
		ctrl.getReportPage(data.size() / PAGE_LIMIT, PAGE_LIMIT, date_tv
				.getText().toString(), number_tv.getText().toString(), name_tv
				.getText().toString(), new HbcxCtrl.HbcxListener() {
			@Override
			public void OnRecordPageResult(boolean isSuccess,
					HbcxEntity entity, String msg) {
				// lock is read before it is reset, so the dialog is cancelled only when this call
				// to work created it.
				if (lock == false)
					barDialog.cancel();
				lock = false;
				if (isSuccess) {
					// Load-more stays enabled only while the reply reports another page.
					listView.setPullLoadEnable(entity.isHasNextPage());
					data.addAll(entity.getDataList());
					adapter.notifyDataSetChanged();
				} else {
					// Any failure, including one during load-more, shows the message and closes
					// the screen when the dialog is dismissed.
					AlertDialog dialog = new AlertDialog(HbcxActivity.this, msg);
					dialog.setListener(new AlertDialog.AlertListener() {
						@Override
						public void onClose() {
							HbcxActivity.this.finish();
						}
					});
					dialog.show();
				}
			}
		});
	}

	private void initViews() {
		name_tv = (TextView) findViewById(R.id.swms_ssgl_hbcx_name);
		date_tv = (TextView) findViewById(R.id.swms_ssgl_hbcx_date);
		number_tv = (TextView) findViewById(R.id.swms_ssgl_hbcx_number);
		Date date = new Date(System.currentTimeMillis());
		// Today's date in yyyy-MM-dd form is the initial date filter sent to the server.
		Format format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		date_tv.setText(format.format(date));

		listView = (XListView) findViewById(R.id.swms_ssgl_hbcx_listview);
		// Load-more starts off and is switched on by the first successful reply.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// Each key maps by position to the view id in the second array, so the row maps must use
		// exactly these keys.
		adapter = new SimpleAdapter(this, data,
				R.layout.swms_ssgl_hbcx_listitem, new String[] {
						"ReportDateTime", "CollegeName", "ProfessionName",
						"ClassName", "Number", "Name", "State", "SubmitDate",
						"Note", "DormInfo" }, new int[] {
						R.id.swms_ssgl_hbcx_reportdatetime,
						R.id.swms_ssgl_hbcx_collegename,
						R.id.swms_ssgl_hbcx_professionname,
						R.id.swms_ssgl_hbcx_classname,
						R.id.swms_ssgl_hbcx_number, R.id.swms_ssgl_hbcx_name,
						R.id.swms_ssgl_hbcx_state,
						R.id.swms_ssgl_hbcx_submitdate,
						R.id.swms_ssgl_hbcx_note, R.id.swms_ssgl_hbcx_dominfo });
		listView.setAdapter(adapter);
	}

	/**
	 * Handles the three filter buttons, and any other view id closes the screen.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.swms_ssgl_hbcx_date_bt:
			final DatePickerDialog dateDialog = new DatePickerDialog(this);
			dateDialog.setListener(new DatePickerDialog.DateDialogListener() {
				@Override
				public void onSelect(String date) {
					date_tv.setText(date);
					// Clearing the list before work resets the page index to 0, so the new filter
					// starts from the first page.
					data.clear();
					adapter.notifyDataSetChanged();
					work();
				}
			});
			dateDialog.show();
			break;
		case R.id.swms_ssgl_hbcx_number_bt:
			InputDialog dialog = new InputDialog(this, "输入学号",
					number_tv.getText().toString(), "学号间用,隔开");
			dialog.setListener(new InputDialog.InputDialogListener() {
				@Override
				public void onEdited(String content) {
					// Input containing a space is rejected, and multiple numbers are expected to
					// be separated by commas.
					if (!content.contains(" ")) {
						number_tv.setText(content);
						data.clear();
						adapter.notifyDataSetChanged();
						work();
					} else {
						Toast.makeText(HbcxActivity.this, "学号格式有误",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			dialog.show();
			break;
		case R.id.swms_ssgl_hbcx_name_bt:
			InputDialog nameDialog = new InputDialog(this, "输入姓名", name_tv
					.getText().toString(), "姓名间用,隔开");
			nameDialog.setListener(new InputDialog.InputDialogListener() {
				@Override
				public void onEdited(String content) {
					if (!content.contains(" ")) {
						name_tv.setText(content);
						data.clear();
						adapter.notifyDataSetChanged();
						work();
					} else {
						Toast.makeText(HbcxActivity.this, "姓名格式有误",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			nameDialog.show();
			break;
		default:
			this.finish();
			break;
		}
	}

	/**
	 * Pull-refresh is disabled in initViews, so this is left empty.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// lock drops repeated load-more events while one request runs, and the reply handler
		// clears it.
		if (lock == false) {
			lock = true;
			work();
		}
	}

}
