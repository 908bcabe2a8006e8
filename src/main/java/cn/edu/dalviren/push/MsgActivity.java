/*
 * Lists pushed messages. onCreate binds a MsgAdapter to the data list, then work() runs the login
 * filter. When login passes, a progress dialog is shown and MsgCtrl loads the messages, which are
 * appended to the list. When login or loading fails, an alert is shown that finishes the activity
 * when it is closed. Tapping a row opens DetailActivity with that row's id.
 */
package cn.edu.dalviren.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgActivity extends Activity {
	private ListView listView = null;
	private ProgressBarDialog barDialog;
	private MsgCtrl ctrl = new MsgCtrl();
	private SimpleAdapter adapter;
	/**
	 * The adapter keeps a reference to this same list, so it must be changed in place, as addData
	 * does, rather than reassigned.
	 */
	private List<Map<String, Object>> data =  new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_list);
		this.listView = (ListView) this.findViewById(R.id.push_listview);
		// The key and view-id arrays pair by index, so "pushtitle" goes to push_title and "count"
		// goes to push_count. The keys must match those that MsgCtrl puts into each map.
		this.adapter = new MsgAdapter(this, data,
			R.layout.push_listitem, 
			new String[] { "pushtitle","pushcontent","pushtime","pushfrom","pushto","count"},
			new int[] { R.id.push_title,R.id.push_content,
					R.id.push_date,R.id.push_sendfrom,
					R.id.push_sendto,R.id.push_count
					 });
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(MsgActivity.this,DetailActivity.class);
				// MsgCtrl stores "id" as an Integer, and DetailActivity reads a string extra, so
				// for example 42 is passed as "42".
				Integer id = (Integer)((Map<String,Object>)MsgActivity.this.data.get(pos)).get("id");
				intent.putExtra("id", String.valueOf(id));
				MsgActivity.this.startActivity(intent);
			}});
		this.work();
	}
	private void work() {
		YibanLoginCtrl.getSharedLoginCtrl().loginFilter(this, new FzuLoginFilter.FzuLoginFilterListener(){

			public void filterResult(boolean flag, String msg) {
				if (flag) {
					// Backing out of the progress dialog finishes the whole activity rather than
					// only hiding the dialog.
					barDialog = new ProgressBarDialog(MsgActivity.this, "载入信息中...",
							YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp());
					
					barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener(){

						public void onBackCancel() {
							MsgActivity.this.finish();
						}});
					barDialog.show();
					ctrl.getMessageList(new MsgCtrl.MsgListener(){

					public void onMsgLoaded(boolean flag,
							List<Map<String, Object>> data, String msg) {
						// The dialog is cancelled before the branch so that it closes on both the
						// success path and the error path.
						barDialog.cancel();
						if(flag){
							addData(data);
						}else{
							AlertDialog dialog = new AlertDialog(MsgActivity.this,msg);
							dialog.setListener(new AlertDialog.AlertListener(){
								@Override
								public void onClose() {
									MsgActivity.this.finish();
								}});
							dialog.show();
						}
					}});
				} else {
					AlertDialog dialog = new AlertDialog(MsgActivity.this, msg);
					dialog.setListener(new AlertDialog.AlertListener() {

						public void onClose() {
							MsgActivity.this.finish();
						}

					});
					dialog.show();
				}
			}
		});

	}
	/**
	 * New rows are appended after the existing ones, and the list is not cleared first.
	 */
	private void addData(List<Map<String,Object>> list){
		this.data.addAll(list);
		this.adapter.notifyDataSetChanged();
	}
	public void doclick(View view){
		int id = view.getId();
		switch(id){
		
		default:
			finish();
		}
	}
}
