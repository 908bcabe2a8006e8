/*
 * Lists the reader's borrowed books and lets them be renewed. loadBorrowInfo shows a cancellable
 * progress dialog, gets the list from BorrowCtrl and binds it through BorrowListAdapter, with this
 * activity as the renew listener. onRenew sends the chosen book to RenewCtrl; on success it shows
 * the result and calls loadBorrowInfo again. An empty list or any failure ends in an alert whose
 * closing finishes the activity.
 */
package cn.edu.dalviren.lib.renew;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.LibLoginCtrl;

import java.util.List;
import java.util.Map;

public class RenewActivity extends Activity implements BorrowListAdapter.OnRenewListener {
	
	private ListView listview = null;
	private RenewCtrl renewCtrl = new RenewCtrl();
	/**
	 * The controllers live as long as the activity, so BorrowCtrl's single list backs every
	 * adapter built here.
	 */
	private BorrowCtrl borrowCtrl = new BorrowCtrl();
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.lib_activity_renew);
		
		listview = (ListView) findViewById(R.id.lib_renew_listview);
		
		loadBorrowInfo();
	}
	
	
	/*
	 * 访问 http://opac.lib.dalviren.edu.cn/opac_two/reader/jieshuxinxi.jsp
	 * 并解析出（已借图书，是否可续借）
	 */
	private void loadBorrowInfo() {
		
		final ProgressBarDialog barDialog = new ProgressBarDialog(this, "载入中...", 
				LibLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Backing out while loading finishes the activity.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();
		borrowCtrl.loadBorrowList(new BorrowCtrl.ReaderBorrowListener() {
			
			@Override
			public void onBorrowListLoaded(boolean status, String message, List<Map<String, String>> borrowList) {
				
				barDialog.cancel();
				
				if(status) {
					
					// Here the page parsed but listed no books, so a fixed message replaces the
					// controller's message.
					if(borrowList.size() == 0) {
						AlertDialog dialog = new AlertDialog(RenewActivity.this, "你没有借阅信息！");
						dialog.setListener(new AlertDialog.AlertListener() {
							
							@Override
							public void onClose() {
								finish();
							}
						});
						dialog.show();
					}else {
						// Only title, status, department and date are bound to views; barcode, did
						// and lid stay in the maps for renewal.
						BorrowListAdapter adapter = new BorrowListAdapter(RenewActivity.this, borrowList, 
								R.layout.lib_activity_renew_listitem, 
								new String[] {"title","status","department","date"}, 
								new int[] {R.id.lib_reader_borrowlist_title, R.id.lib_reader_borrowlist_status, 
										R.id.lib_reader_borrowlist_department, R.id.lib_reader_borrowlist_date});
						adapter.setOnRenewListener(RenewActivity.this);
						// Each load builds a new adapter that replaces the previous one.
						listview.setAdapter(adapter);
					}
					
				}else {
					AlertDialog dialog = new AlertDialog(RenewActivity.this, message);
					dialog.setListener(new AlertDialog.AlertListener() {
						
						@Override
						public void onClose() {
							finish();
						}
					});
					dialog.show();
				}
			}
		});
	}
	
	
	//点击后关闭页面
	public void doclick(View view) {
		
		switch (view.getId()) {

		}
		// Whatever the view's id, the screen closes.
		finish();
	}


	@Override
	public void onRenew(Map<String, String> book) {
		
		// Unlike the loading dialog, this one has no back-cancel listener set.
		final ProgressBarDialog barDialog = new ProgressBarDialog(this, "续借中...", LibLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.show();
		renewCtrl.renew(book, new RenewCtrl.ReaderRenewListener() {
			
			@Override
			public void onRenewed(boolean status, String message) {
				
				barDialog.cancel();
				
				if(status) {
					//弹出成功提示框
					AlertDialog dialog = new AlertDialog(RenewActivity.this, message);
					// The success alert has no close listener, so the screen stays open while the
					// list is fetched again to show its state after renewal.
					dialog.show();
					
					//重新加载一下信息
					loadBorrowInfo();
					
				}else {
					//弹出失败提示框
					AlertDialog dialog = new AlertDialog(RenewActivity.this, message);
					// A failed renewal closes the whole screen once the alert is dismissed.
					dialog.setListener(new AlertDialog.AlertListener() {
						
						@Override
						public void onClose() {
							finish();
						}
					});
					dialog.show();
				}
			}
		});
	}
}
