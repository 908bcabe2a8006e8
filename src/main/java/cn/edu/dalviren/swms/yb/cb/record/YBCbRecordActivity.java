/*
 * Shows one page of records in a list. onCreate builds the progress dialog and the controller,
 * then requests the first page. The reply either fills the list, shows a toast for an empty
 * result, or opens an alert whose closing ends the activity. Pressing back on the progress dialog
 * also ends it.
 */
package cn.edu.dalviren.swms.yb.cb.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YBCbRecordActivity extends Activity {

	private ListView listview;
	private SimpleAdapter adapter;
	private RecordEntity entity;
	private ProgressBarDialog barDialog;
	private RecordCtrl ctrl;
	/**
	 * Rows accumulate across updateViews calls; nothing clears them.
	 */
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_yb_cb_record);
		listview = (ListView) findViewById(R.id.xlv_ybck);
		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl
				.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
					@Override
					public void onBackCancel() {
						finish();
					}
				});
		ctrl = new RecordCtrl();
		getRecords();
	}
	private void getRecords(){
		// 构造分页请求参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Only the first ten records are requested; no later page is fetched.
				params.add(new BasicNameValuePair("PageStart", "0"));
				params.add(new BasicNameValuePair("PageLimit", "10"));
				barDialog.show();
			ctrl.get(params, new RecordCtrl.RecordListener(){

				@Override
				public void onResult(boolean success, RecordEntity re,
						String msg) {
					// Dismissed before any branch, so the dialog never stays up after a reply,
					// whether it succeeded or not.
					barDialog.dismiss();
					if(!success)
					{
						handleError(msg);
						return;
					}
					if(re.isCg()){
						// An empty page shows a toast and leaves the activity open with no adapter
						// set.
						if(re.getYb().size()==0){
							Toast.makeText(YBCbRecordActivity.this, "无参保记录", Toast.LENGTH_LONG).show();
						}
						else
						{
							entity=re;
							updateViews();
						}
							
					}
					// A reply with isCg false shows the alert, which closes the activity.
					else {
						handleError(re.getCwxx());
					}
					
				}
				
			});
		
	}

	private void updateViews() {
		// Builds one map per item; its keys must match the from-array below, since SimpleAdapter
		// binds values by key.
		for (int i = 0; i <= entity.getYb().size()-1; i++)
		{
			Map<String,String> map=new HashMap<String,String>();
			map.put("xn", "学年 ："+entity.getYb().get(i).getXn());
			map.put("is_pks", "是否贫困生："+entity.getYb().get(i).getIs_pks());
			map.put("cbns", "参保年数："+entity.getYb().get(i).getCbns());
			map.put("cbfy", "参保费用(元)："+entity.getYb().get(i).getCbfy());
			map.put("yjfy","应缴费用(元)："+ entity.getYb().get(i).getYjfy());
			map.put("sjfy", "实缴费用(元)："+entity.getYb().get(i).getSjfy());
			map.put("cbqj", "参保区间："+entity.getYb().get(i).getCbqj());
			map.put("jfzt","缴费状态："+ entity.getYb().get(i).getJfzt());
			map.put("shzt","审核状态："+ entity.getYb().get(i).getShzt());
			list.add(map);
		}
		// The from keys and to ids pair by position: xn goes to tv_xn, is_pks to tv_is_pks, and so
		// on, so reordering one array alone mislabels the rows.
		adapter = new SimpleAdapter(YBCbRecordActivity.this,list,R.layout.swms_yb_cb_record_item,new String[] {"xn", "is_pks","cbns","cbfy","yjfy","sjfy","cbqj","jfzt","shzt"}, 
				new int[] {R.id.tv_xn, R.id.tv_is_pks,R.id.tv_cbns,R.id.tv_cbfy,R.id.tv_yjfy,R.id.tv_sjfy,R.id.tv_cbqj,R.id.tv_jfzt,R.id.tv_shzt});
		listview.setAdapter(adapter);
	}
	private void handleError(String err_str)
	{
		// Both transport errors and server messages end here; closing the alert finishes the
		// activity.
		AlertDialog dialog=new AlertDialog(YBCbRecordActivity.this,err_str);
		dialog.setListener(new AlertDialog.AlertListener(){

			@Override
			public void onClose() {
				YBCbRecordActivity.this.finish();
			}
			
		});
		dialog.show();
		
	}
	/**
	 * Takes a View so it can serve as a click handler; only the back control's id does anything.
	 */
	public void doclick(View v) {
		switch (v.getId()) {
		case R.id.swms_yb_back:
			finish();
			break;

		default:
			break;
		}
	}
}
