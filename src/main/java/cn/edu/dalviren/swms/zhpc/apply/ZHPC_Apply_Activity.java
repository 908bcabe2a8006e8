/*
 * Collects and submits a score-addition application: on start it shows a progress dialog and
 * requests the school calendar list through SchoolCalendarCtrl, and on success initAllParams fills
 * the form with defaults. The user then sets the date, term, mark type, score and remark through
 * dialogs started from doclick; the chosen values live in the TextViews and in fields such as
 * markTypeId, minScore and maxScore. submit rereads the views, validates them, and sends a JSON
 * payload through ApplyCtrl. While barDialog is showing, selectType and submit do nothing, so both
 * wait for the pending request.
 */
package cn.edu.dalviren.swms.zhpc.apply;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.zhpc.Common;
import cn.edu.dalviren.swms.zhpc.SchoolCalendarCtrl;
import cn.edu.dalviren.swms.zhpc.SchoolCalendarEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ZHPC_Apply_Activity extends Activity {
	/**
	 * Sent unchanged as the PlusOrMinus parameter with every submission.
	 */
	private final String plusOrMinus = "Plus";	
	private TextView eventDateTV; //日期
	private TextView schoolCalendarTV; //学期
	private TextView markTypeTV; //加分类型
	private TextView scoreAreaTV; //分值范围
	private TextView scoreET; //分值
	private TextView getRemarkTV; //事项描述
	private TextView putRemarkET;  //加分备注
	
	private ProgressBarDialog barDialog;
	private ApplyCtrl sumitApplyCtrl;
	private SchoolCalendarCtrl schoolCalendarCtrl;
	private SchoolCalendarEntity schoolCalendarEntity;
	
	private String eventDate; //日期
	/**
	 * Index into schoolCalendarEntity's list; submit uses it to look up the term id that is sent.
	 */
	private int selectedCalendar; //学期的index
	private String markTypeName; //评分项名字
	private String markTypeId; //评分项id
	private String score; //分值
	private String getRemark; //事项描述
	private String putRemark; //加分备注
	/**
	 * Inclusive bounds used by submit's range check; initAllParams resets them to 0.0 and 1.0
	 * until a mark type supplies real values.
	 */
	private double minScore;//最低分值
	private double maxScore;//最高分值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_zhpc_apply);
		
		eventDateTV = (TextView)findViewById(R.id.swms_zhpc_plus_date_tv);
		schoolCalendarTV = (TextView)findViewById(R.id.swms_zhpc_plus_schoolcalendar_tv);
		markTypeTV = (TextView)findViewById(R.id.swms_zhpc_plus_type_tv);	
		scoreAreaTV = (TextView)findViewById(R.id.swms_zhpc_plus_scorearea_tv);	
		scoreET = (TextView)findViewById(R.id.swms_zhpc_plus_score_et);	
		getRemarkTV = (TextView)findViewById(R.id.swms_zhpc_plus_getremark_tv);	
		putRemarkET = (TextView)findViewById(R.id.swms_zhpc_plus_putremark_tv);	
		
		// 其他控制器的获取
		sumitApplyCtrl = new ApplyCtrl();
		schoolCalendarEntity = new SchoolCalendarEntity();
		schoolCalendarCtrl = new SchoolCalendarCtrl();
		
		//进度条对话框
		barDialog = new ProgressBarDialog(this,"载入信息中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());		
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener(){
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();
		
		//获取学期
		getSchoolCalendar();
	}
	
	public void initAllParams(){
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		eventDate = formatter.format(curDate);
		// Only reached after a successful calendar load, so schoolCalendarEntity is non-null here.
		selectedCalendar = schoolCalendarEntity.getSelectedIndex();
		markTypeName = ""; 
		markTypeId = "";
		score = "";
		putRemark = "";
		getRemark = "";
		minScore =0.0;
		maxScore =1.0;
		//初始化ui界面
		eventDateTV.setText(eventDate); 
		schoolCalendarTV.setText(schoolCalendarEntity.getSchoolCalendar(selectedCalendar).getName());
		markTypeTV.setText(markTypeName);	
		scoreAreaTV.setText("");
		getRemarkTV.setText("");
		scoreET.setText("");
		putRemarkET.setText("");
		
	}
	
	/**
	 * Reads the keys id, fullName, minScore, maxScore and remark; if minScore or maxScore is
	 * missing or not numeric, Double.parseDouble throws and nothing after it runs.
	 */
	public void handleUpdateMarkType(Map<String, String> obj){
		Toast.makeText(this, "读取评分项成功", Toast.LENGTH_LONG).show();
		
		Map<String, String> markTypeMap = obj;
		// 重置markType
		markTypeId = markTypeMap.get("id");
		markTypeName = markTypeMap.get("fullName");
		minScore = Double.parseDouble(markTypeMap.get("minScore"));
		maxScore = Double.parseDouble(markTypeMap.get("maxScore"));
		getRemark = markTypeMap.get("remark");
		getRemarkTV.setText(getRemark);
		markTypeTV.setText(markTypeName);
		// Double concatenation shows, for example, "0.5-2.0" for bounds 0.5 and 2.
		scoreAreaTV.setText( minScore +"-"+maxScore);
		
		// Closes whichever progress dialog barDialog currently holds.
		barDialog.dismiss();
	}
	
	/**
	 * Closing the confirmation also closes the page.
	 */
	public void handleSummitSuccess(){
		AlertDialog dialog = new AlertDialog(this, "成功提交加分申请");
		dialog.setListener(new AlertDialog.AlertListener(){
			@Override
			public void onClose() {
				finish();				
			}
		});
		dialog.show();
	}
	/**
	 * Server-side rejection also ends the page once the user closes the dialog.
	 */
	public void handleSummitFail(){
		AlertDialog dialog = new AlertDialog(this, "提交加分申请失败，请稍后再试");
		dialog.setListener(new AlertDialog.AlertListener(){
			@Override
			public void onClose() {
				finish();				
			}
		});
		dialog.show();
	}
	
	
	//点击事件
	public void doclick(View view) {
		// Dispatches on the clicked view's id; ids without a case are ignored.
		int id = view.getId();
		switch (id) {
		
		case R.id.swms_zhpc_back://返回
			finish();
			break;
			
		case R.id.swms_zhpc_submit:	//提交
			submit();
			break;
			
		case R.id.swms_zhpc_date: //选择日期
			selectDate();
			break;
			
		case R.id.swms_zhpc_schoolcalendar: //选择学期
			selectSchoolCalendar();
			break;
	 
		case R.id.swms_zhpc_type: //选择评分项
			selectType();
			break;		
			
		case R.id.swms_zhpc_score: //填写分数
			writeScore();
			break;
			
		case R.id.swms_zhpc_mark: //评分备注
			writeMark();
			break;
		default:
			break;
		}
	}
	
	//弹出评分项列表
	private void selectType() {
		// Blocks the type list while a request's progress dialog is up.
		if (!barDialog.isShowing()) {
			TypeDialog dialog = new TypeDialog(this, R.style.swms_zhpc_apply_marktype_dialog_style, this); 
			dialog.show();
		}
	}

	//提交加分
	private void submit() {
		if (!barDialog.isShowing()) {
			// Values are reread from the views so edits made through the dialogs are used;
			// markTypeId is not reread and keeps what handleUpdateMarkType set.
			eventDate = eventDateTV.getText().toString();
			String schoolCalendarId = schoolCalendarEntity.getSchoolCalendar(selectedCalendar).getId();
			markTypeName = markTypeTV.getText().toString();
			score = scoreET.getText().toString();
			putRemark = putRemarkET.getText().toString();
			
			//对各参数进行检查
			if(markTypeName.equals("") ){
				Toast.makeText(this, "请填写加分项", Toast.LENGTH_LONG).show();
			}else if(score.equals("")){
				Toast.makeText(this, "请填写加分分值", Toast.LENGTH_LONG).show();
			}else if(Common.isNum(score) == false){				
				Toast.makeText(this, "分值必须为数字", Toast.LENGTH_LONG).show();
			}else if( Double.parseDouble(score) < minScore ||  Double.parseDouble(score) > maxScore){
				Toast.makeText(this, "分值必须在加分范围内", Toast.LENGTH_LONG).show();				
			}else{
				//组合提交信息
				JSONObject jsAll = new JSONObject();
				try {
					jsAll.accumulate("EventDate", eventDate);
					JSONObject jsSC = new JSONObject();
					jsSC.accumulate("Id", schoolCalendarId);
					jsAll.accumulate("SchoolCalendar", jsSC);
					jsAll.accumulate("MarkTypeName", markTypeName);
					jsAll.accumulate("MarkTypeId", markTypeId);
					jsAll.accumulate("Score", score);
					jsAll.accumulate("Remark", putRemark);
					
					//准备提交信息参数
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("PlusOrMinus", plusOrMinus));
					params.add(new BasicNameValuePair("data", jsAll.toString()));
					
					//显示进度条
					barDialog = new ProgressBarDialog(this,"正在提交加分申请...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());		
					barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener(){
						@Override
						public void onBackCancel() {
							finish();
						}
					});
					barDialog.show();
					
					//提交加分申请
					sumitApplyCtrl.getEntity(params, new DataCtrl.GetEntityListener() {
						@Override
						public void onEntityResult(boolean success,
								DataEntity entity, String msg) {
							barDialog.dismiss();
							if (!success) {
								Toast.makeText(ZHPC_Apply_Activity.this, msg, Toast.LENGTH_LONG).show();
							} else {
								if (!entity.isSuccess()) {
									handleSummitFail();
								} else {
									handleSummitSuccess() ;
								}
							}
						}					
					});	
					
				} catch (JSONException e) {
					// The exception can only arise while building the JSON, before the progress
					// dialog is shown, so the form stays usable.
					e.printStackTrace();
				}
			}
		}		
	}
	
	//选择学期
	private void selectSchoolCalendar(){
		// The picker lists the entity's names; the returned index is used directly against the
		// same entity.
		StringPickerDialog dialog = new StringPickerDialog(this, "选择学期", schoolCalendarEntity.getSchoolCalendarNames());
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
			
			@Override
			public void onSelect(int index) {
				selectedCalendar = index;
				schoolCalendarTV.setText(schoolCalendarEntity.getSchoolCalendar(selectedCalendar).getName()); 
			}
		});
		dialog.show();
		
	}
	
	//获取学期
	private void getSchoolCalendar(){
		schoolCalendarCtrl.getEntity( new DataCtrl.GetEntityListener(){
			@Override
			public void onEntityResult(boolean success, DataEntity entity,
					String msg) {
				// Dismissed first so every outcome clears the loading dialog.
				barDialog.dismiss();
				if (!success) {
					// On transport failure the entity is dropped and handleError closes the page,
					// so later code never sees a null entity.
					schoolCalendarEntity = null;
					handleError(msg);
				} else {
					// Kept even when the entity reports failure, so its message can be shown.
					schoolCalendarEntity = (SchoolCalendarEntity)entity;
					if (!entity.isSuccess()) {
						handleError(entity.getMsg());
					} else {
						selectedCalendar = schoolCalendarEntity.getSelectedIndex();
						schoolCalendarTV.setText(schoolCalendarEntity.getSchoolCalendar(selectedCalendar).getName());
						// Resets every field and view to defaults, including today's date and the
						// term at the entity's selected index.
						initAllParams();
					}
				}
			}
		});
	}
	
	//错误提示对话框，关闭后结束页面
	private void handleError(String msg){
		// Closing this dialog finishes the page, since the form cannot work without calendar data.
		AlertDialog dialog = new AlertDialog(this,msg);
		dialog.setListener(new AlertDialog.AlertListener(){
			@Override
			public void onClose() {
				finish();
			}
		});
		dialog.show();
	}
	
	
	//输入分值
	private void writeScore() {
		// Prefilled with the current score so an edit starts from it.
		InputDialog dialog = new InputDialog(this,"输入分值",scoreET.getText().toString() );
		dialog.setListener(new InputDialog.InputDialogListener(){
			@Override
			public void onEdited(String content) {
				scoreET.setText(content);
			}			
		});
		
		dialog.show();
		// Decimal single-line input is set after show, matching the numeric check in submit.
		dialog.setInputType(InputDialog.InputType.SingleLine_Decimal);
		
	}
	
	//输入备注
	private void writeMark() {
		// Free-text remark; submit sends it as entered, and it may be empty.
		InputDialog dialog = new InputDialog(this,"输入备注",putRemarkET.getText().toString() );
		dialog.setListener(new InputDialog.InputDialogListener(){
			@Override
			public void onEdited(String content) {
				putRemarkET.setText(content);
			}			
		});
		dialog.show();
		
	}
	
	//选择日期
	private void selectDate(){
		// The picked string goes straight into eventDateTV, and submit sends it from there.
		DatePickerDialog dialog = new DatePickerDialog(this);
		dialog.setListener(new DatePickerDialog.DateDialogListener(){
			@Override
			public void onSelect(String data) {
				eventDateTV.setText(data);	
			}				
		});
		dialog.show();
	}

}
