/*
 * Drives one screen. On creation it hides the form, shows a cancelable progress dialog and
 * requests base info. It then either fills the form or shows an error dialog, and closing that
 * dialog finishes the activity. Submitting needs the consent checkbox ticked and no load in
 * progress, and it opens YBCbApplyActivity for a result. A RESULT_OK from that activity closes
 * this screen too.
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.Tools;
import cn.edu.dalviren.swms.yb.YBUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 参保页面
 *
 */
public class YBCbActivity extends Activity {
	private ProgressBarDialog barDialog;
	private BaseInfoCtrl ctrl;
	private ScrollView scrollView;
	
	//视图
	private TextView nameTV, yearTV, startTimeTV, endTimeTV, bankTV;
	private Button submitBtn;
	
	/**
	 * Starts as an empty BaseInfoEntity and is replaced only by a reply that passed every check in
	 * getBaseInfo, so updateViews never sees a rejected record.
	 */
	private BaseInfoEntity entity;	//医保信息实体
	
	private CheckBox checkBox;	//是否同意授权委托
	
	//界面初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_yb_cb);

		nameTV = (TextView) findViewById(R.id.tv_bxmc);
		yearTV = (TextView) findViewById(R.id.tv_xn);
		startTimeTV = (TextView) findViewById(R.id.tv_sqkssj);
		endTimeTV = (TextView) findViewById(R.id.tv_sqjzsj);
		bankTV = (TextView) findViewById(R.id.tv_yhzh);
		submitBtn = (Button) findViewById(R.id.swms_yb_submit);
		checkBox = (CheckBox) findViewById(R.id.cb_tysqwtkk);
		scrollView = (ScrollView) findViewById(R.id.swms_yb_main);
		
		//隐藏
		scrollView.setVisibility(View.INVISIBLE);	
		
		//进度条
		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Backing out of the loading dialog closes the whole screen rather than leaving a hidden,
		// unloaded form.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			
			@Override
			public void onBackCancel() {
				YBCbActivity.this.finish();
			}
		});
		
		//初始化控件
		ctrl = new BaseInfoCtrl();
		entity = new BaseInfoEntity();
		
		
		getBaseInfo();
	}
	
	//获取信息
	private void getBaseInfo() {
		barDialog.show();
		
		//设置参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
				
		//获取msg
		ctrl.get(params, new BaseInfoCtrl.BaseInfoListener() {
			
			@Override
			public void onResult(boolean flag, BaseInfoEntity jcxx, String msg) {
				// The checks run in order and the first match wins: a request failure shows the
				// client message, then Success false, then an existing application, then insured
				// type 2. For example, a reply with Success true, IsApplied false and
				// InsuredTypeValue 0 reaches updateViews.
				barDialog.dismiss();
				
				if(!flag)
					handleError(msg);
				else if(!jcxx.isCg())
					handleError("当前没有可申请的医保");
				else if(jcxx.isSq())
					handleError("已经申请不能重复申请");
				else if(jcxx.getCblx() == 2)
					handleError("你无需参保");
				else {
					entity =jcxx;
					updateViews();
				}
			}
		});
	}

	//更新视图
	private void updateViews() {
		scrollView.setVisibility(View.VISIBLE);
		
		nameTV.setText(entity.getBxmc());
		yearTV.setText(entity.getXn());
		startTimeTV.setText(YBUtils.getDate(entity.getSqkssj()));
		endTimeTV.setText(YBUtils.getDate(entity.getSqjzsj()));
		// yhkh is filled here because getBaseInfo only accepts records with IsApplied false, which
		// is the case in which BaseInfoEntity.init reads BankAccount.
		bankTV.setText(Tools.getMaskText(entity.getYhkh()));
		// Type 0 labels the button 新参保. Any other accepted type, which cannot be 2 at this point,
		// shows 续保.
		submitBtn.setText(entity.getCblx() == 0 ? "新参保" : "续保");
		
	}

	//返回后的操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including backing out of the next screen, keeps this form open.
		if(resultCode == RESULT_OK) {
			finish();
		}
		else super.onActivityResult(requestCode, resultCode, data);
	}
	
	//错误提醒
	private void handleError(String message) {
		AlertDialog dialog = new AlertDialog(this, message);
		dialog.setListener(new AlertDialog.AlertListener() {
			
			@Override
			public void onClose() {
				YBCbActivity.this.finish();
			}
		});
		dialog.show();		

	}
	
	//提交点击事件处理
	private void submit() {
		// Ignored while the loading dialog is up, so the next screen cannot open before the record
		// has loaded.
		if(!barDialog.isShowing()) {
			if(checkBox.isChecked()){
				startActivityForResult(new Intent(this, YBCbApplyActivity.class), 0);
			} else {
				Toast.makeText(this, "请同意授权委托扣款", Toast.LENGTH_LONG).show();
			}
		}
	}


	//视图点击事件的属性中有的根据id来实现
	public void doclick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.swms_yb_back:
			finish(); //返回按钮处理
			break;
		case R.id.swms_yb_submit:
			submit();//提交按钮处理
			break;
		default:
			break;
		}
	}
}
