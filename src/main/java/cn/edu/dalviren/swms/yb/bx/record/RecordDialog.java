/*
 * Shows one reimbursement record in a dialog and lets the user revoke it. onCreate fills the text
 * views from the item at selectedId in the activity's RecordEntity and keeps that item's id. The
 * revoke button posts the id through RevokeCtrl while a progress dialog shows. On success it asks
 * the owning activity to reload its list, then closes.
 */
package cn.edu.dalviren.swms.yb.bx.record;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.yb.YBUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordDialog extends Dialog {
	// 上下文
	private YBBxRecordActivity context;
	private RecordEntity entity;
	/**
	 * Index into entity.getBx(); it matches the tapped row because the activity adds rows in bx
	 * order. A position outside bx throws IndexOutOfBoundsException in onCreate.
	 */
	private int selectedId;
	private TextView tv_xn;
	private TextView tv_sqrq;
	private TextView tv_yymc;
	private TextView tv_jzlx;
	private TextView tv_jzsj;
	private TextView tv_fpzs;
	private TextView tv_fpje;
	private TextView tv_bxje;
	private TextView tv_yhzh;
	private TextView tv_jbzyzz;
	private TextView tv_jbzd;
	private TextView tv_slzt;
	private Button btn_qd;
	private Button btn_cx;

	// 进度条对话框
	private ProgressBarDialog barDialog;
	
	/**
	 * Set in onCreate from the selected item's Bxsqjlid and sent as the Id parameter; it stays
	 * empty until onCreate runs.
	 */
	String id = "";

	public RecordDialog(YBBxRecordActivity context, int theme, RecordEntity entity,int id) {
		super(context, theme);
		this.context = context;
		this.entity = entity;
		this.selectedId = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_yb_bx_record_dialog);
		tv_xn = (TextView) findViewById(R.id.tv_xn);
		tv_sqrq = (TextView) findViewById(R.id.tv_sqrq);
		tv_yymc = (TextView) findViewById(R.id.tv_yymc);
		tv_jzlx = (TextView) findViewById(R.id.tv_jzlx);
		tv_jzsj = (TextView) findViewById(R.id.tv_jzsj);
		tv_fpzs = (TextView) findViewById(R.id.tv_fpzs);
		tv_fpje = (TextView) findViewById(R.id.tv_fpje);
		tv_bxje = (TextView) findViewById(R.id.tv_bxje);
		tv_yhzh = (TextView) findViewById(R.id.tv_yhzh);
		tv_jbzyzz = (TextView) findViewById(R.id.tv_jbzyzz);
		tv_jbzd=(TextView) findViewById(R.id.tv_jbzd);
		tv_slzt = (TextView) findViewById(R.id.tv_slzt);
		btn_qd = (Button) findViewById(R.id.btn_qd);
		btn_cx = (Button) findViewById(R.id.btn_cx);
		
		barDialog = new ProgressBarDialog(getContext(), "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// When the progress dialog reports a back cancel, this dialog is cancelled as well.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				cancel();
			}
		});
		
		// 显示已有信息
				tv_xn.setText(entity.getBx().get(selectedId).getXn());
				tv_sqrq.setText(entity.getBx().get(selectedId).getSqrq());
				tv_yymc.setText(entity.getBx().get(selectedId).getYymc());
				// Codes become labels through YBUtils, and numbers are passed through
				// String.valueOf, since setText with an int is read as a resource id.
				tv_jzlx.setText(YBUtils.getJzlx(entity.getBx().get(selectedId).getJzlx()));
				tv_jzsj.setText(entity.getBx().get(selectedId).getJzsj());
				tv_fpzs.setText(String.valueOf(entity.getBx().get(selectedId).getFpzs()));
				tv_fpje.setText(String.valueOf(entity.getBx().get(selectedId).getFpje()));
				tv_bxje.setText(String.valueOf(entity.getBx().get(selectedId).getBxje()));
				tv_yhzh.setText(entity.getBx().get(selectedId).getYhzh());
				tv_jbzyzz.setText(entity.getBx().get(selectedId).getJbzyzz());
				tv_jbzd.setText(entity.getBx().get(selectedId).getJbzd());
				tv_slzt.setText(YBUtils.getSlzt(entity.getBx().get(selectedId).getSlzt()));
				id = entity.getBx().get(selectedId).getBxsqjlid();
				
				// 点击确定 退出
				btn_qd.setOnClickListener(new OnQuitListener());
				btn_cx.setOnClickListener(new OnRevokeListener());
	}

	/**
	 * 确定按钮监听器
	 */

	public class OnQuitListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// 进度条对话框未显示时关闭
			if (!barDialog.isShowing()) {
				// Closing is refused while the progress dialog shows, so the dialog stays open
				// until the revoke reply comes back.
				dismiss();
			}
		}
	}
	/**
	 * 撤回按钮监听器
	 */
	public class OnRevokeListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// 对话框未显示
			if (!barDialog.isShowing()) {
				btn_cx.setEnabled(false);
				RevokeCtrl revokeCtrl=new RevokeCtrl();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Id", id));

				// 显示进度条对话框
				barDialog.show();
				
				revokeCtrl.get(params, new RevokeCtrl.RevokeListener(){

					@Override
					public void onResult(boolean status, RevokeEntity entity,
							String msg) {
						barDialog.dismiss();
						// The button is enabled again on every reply, so a failed revoke can be
						// tried again.
						btn_cx.setEnabled(true);
						// 请求失败或撤回失败时提示，成功则刷新列表
						if (!status) {
							Toast.makeText(context, msg, Toast.LENGTH_LONG)
									.show();
						} else {
							// A reply that parsed but reported failure shows the server's message
							// from cwxx.
							if (!entity.isCg) {
								Toast.makeText(context, entity.getCwxx(),
										Toast.LENGTH_LONG).show();
							} else{
								// 刷新ListView
								context.refresh();
								dismiss();
							}
						}
					}
					
				});
			}
		}
	}
}
