/*
 * Shows every field of one pass record in a dialog, using the PassRecordData handed to the
 * constructor by the list activity. onCreate inflates the layout and looks up the text views, then
 * calls initViews to copy the record's values into them. The quit button only dismisses the
 * dialog. The record passed in must not be null, because initViews reads from it directly.
 */
package cn.edu.dalviren.swms.zhpc.passrecord;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.zhpc.Common;

/**
 * 
 * 一次考评记录详细信息Dialog
 */

public class PassRecordDialog extends Dialog {
	private TextView termTV, eventDateTV, logDateTV, typeTV, operationTypeTV,
			scoreTV, plusOrMinusTV, remarkTV;// 各类信息文本
	private Button quitBtn;// 返回按钮
	private PassRecordEntity.PassRecordData data;// 当前选中记录项的信息类

	public PassRecordDialog(ZHPC_Pass_Record_Activity context, int theme,
			PassRecordEntity.PassRecordData data) {
		super(context, theme);
		this.data = data;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.swms_zhpc_passrecord_dialog);
		termTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_term);
		eventDateTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_eventdate);
		logDateTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_logdate);
		typeTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_type);
		plusOrMinusTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_plusorminus);
		scoreTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_score);
		remarkTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_remark);
		operationTypeTV = (TextView) findViewById(R.id.swms_zhpc_passrecord_dialog_operationtype);
		quitBtn = (Button) findViewById(R.id.swms_zhpc_passrecord_dialog_quitbtn);
		// initViews must come after the findViewById calls, because it writes into the views they
		// assign.
		initViews();
		quitBtn.setOnClickListener(new OnQuitListener());
	}

	/*
	 * 初始化显示数据
	 */
	public void initViews() {
		termTV.setText(data.getSchoolCalendarName());
		// Dates are turned into display text by Common.getDateStr. Both dates use the same
		// formatting.
		eventDateTV.setText(Common.getDateStr(data.getEventDate()));
		logDateTV.setText(Common.getDateStr(data.getLogDate()));
		typeTV.setText(data.getEvaluationTypeName());
		// The score is shown as the plain double string, so a score of 2 appears as 2.0.
		scoreTV.setText(String.valueOf(data.getScore()));
		remarkTV.setText(data.getRemark());
		// The sign text from the server is shown in its own view, apart from the score.
		plusOrMinusTV.setText(data.getPlusOrMinus());
		operationTypeTV.setText(data.getOperatorType());
	}

	public class OnQuitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only closes the dialog; the activity and its list are left unchanged.
			dismiss();
		}
	}

}
