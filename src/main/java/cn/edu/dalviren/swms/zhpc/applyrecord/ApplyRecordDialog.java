/*
 * Shows one apply record's details in a dialog and lets the user close it or revoke the
 * application. onCreate binds the views, fills them from the record passed in, and wires the two
 * buttons. The progress dialog in barDialog doubles as a busy flag, so neither button acts while a
 * request's progress is showing. A revoke posts the record's Id through RevokeCtrl, and on success
 * asks the owning activity to reload its list before closing.
 */
package cn.edu.dalviren.swms.zhpc.applyrecord;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.zhpc.Common;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApplyRecordDialog extends Dialog {

	/**
	 * Kept as the concrete activity type so a successful revoke can call handleRefresh on it and
	 * use it for toasts.
	 */
	private ZHPC_Apply_Record_Activity context;

	public ApplyRecordDialog(ZHPC_Apply_Record_Activity context, int theme,
			ApplyRecordEntity.ApplyRecordData recordData) {
		super(context, theme);
		this.context = context;
		this.data = recordData;
	}

	private ProgressBarDialog barDialog;
	private ApplyRecordEntity.ApplyRecordData data;
	private TextView termTV, eventDateTV, applyDateTV, typeTV, plusOrMinusTV,
			scoreTV, remarkTV, approveStateTV;
	private Button quitBtn, revokeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_zhpc_applyrecord_dialog);
		// 将界面上的控件都初始化
		termTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_term);
		eventDateTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_eventdate);
		applyDateTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_applydate);
		typeTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_type);
		plusOrMinusTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_plusorminus);
		scoreTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_score);
		remarkTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_remark);
		approveStateTV = (TextView) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_approvestate);
		quitBtn = (Button) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_quitbtn);
		revokeBtn = (Button) this
				.findViewById(R.id.swms_zhpc_applyrecord_dialog_revokebtn);
		initViews();
		// Created but not shown here; until a revoke replaces it, it only serves the isShowing
		// checks in the button listeners.
		barDialog = new ProgressBarDialog(getContext(), "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog
				.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

					@Override
					public void onBackCancel() {
						ApplyRecordDialog.this.cancel();
					}
				});
		quitBtn.setOnClickListener(new OnQuitListener());
		revokeBtn.setOnClickListener(new OnRevokeListener());
	}

	/**
	 * Copies the record into the text views; dates go through Common.getDateStr and the double
	 * score through String.valueOf, so a score of 2.0 shows as "2.0".
	 */
	public void initViews() {
		termTV.setText(data.getSchoolCalendarName());
		eventDateTV.setText(Common.getDateStr(data.getEventDate()));
		applyDateTV.setText(Common.getDateStr(data.getApplyDate()));
		typeTV.setText(data.getEvaluationTypeName());
		scoreTV.setText(String.valueOf(data.getScore()));
		remarkTV.setText(data.getRemark());
		plusOrMinusTV.setText(data.getPlusOrMinus());
		approveStateTV.setText(data.getApproveState());
	}

	public class OnQuitListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closing is ignored while a revoke's progress dialog is up.
			if (!barDialog.isShowing()) {
				dismiss();
			}
		}

	}

	public class OnRevokeListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!barDialog.isShowing()) {
				// A fresh progress dialog for each attempt; backing out of it cancels this details
				// dialog too.
				barDialog = new ProgressBarDialog(getContext(), "正在撤销申请...",
						SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
				barDialog
						.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

							@Override
							public void onBackCancel() {
								ApplyRecordDialog.this.cancel();
							}
						});
				barDialog.show();
				// Disabled before sending so a second tap cannot fire another revoke for the same
				// Id.
				revokeBtn.setEnabled(false);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Id", data.getId()));
				RevokeCtrl revokeApplyCtrl = new RevokeCtrl();
				revokeApplyCtrl
						.getEntity(params, new DataCtrl.GetEntityListener() {

							@Override
							public void onEntityResult(boolean flag,
									DataEntity entity, String message) {
								// Dismissed first so the progress dialog is gone whichever branch
								// follows.
								barDialog.dismiss();
								// flag false means the request itself failed and message carries
								// the reason; otherwise the server's own success flag and msg
								// decide the outcome.
								if (!flag) {
									Toast.makeText(context, message,
											Toast.LENGTH_LONG).show();
								} else {
									if (!entity.isSuccess()) {
										Toast.makeText(context,
												entity.getMsg(),
												Toast.LENGTH_LONG).show();
									} else {
										// Reloads the activity's list from the first page so it
										// reflects the revoke.
										context.handleRefresh();
										Toast.makeText(context,
												entity.getMsg(),
												Toast.LENGTH_LONG).show();
										dismiss();
									}
								}
							}
						});
			}
		}
	}
}
