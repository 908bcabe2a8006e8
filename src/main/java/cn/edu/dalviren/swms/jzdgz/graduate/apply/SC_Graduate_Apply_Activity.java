/*
 * Loads a graduate student's application details and shows them as a ten-row list, lets the user
 * edit rows 4 to 9 through picker and input dialogs, then submits the edited values. onCreate
 * builds the controllers and calls getApplyInfo. That call either closes the page through
 * handleError or calls updateViews, which runs createMap to seed the six editable fields from the
 * fetched entity and build the rows. Each edit dialog writes both the field and that row's
 * displayed value. doclick sends the submit button to submit, which checks the fields, posts them
 * as JSON and ends in handleError or handleSuccess.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.apply;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.Tools;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.jzdgz.graduate.GraduateTypeObj;
import cn.edu.dalviren.swms.jzdgz.graduate.LearnYearsObj;
import cn.edu.dalviren.swms.jzdgz.graduate.PractiseStateObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SC_Graduate_Apply_Activity extends Activity
{
	private ListView listView;
	/**
	 * Also used as a busy flag: submit returns early while it is showing, so a second tap cannot
	 * start another request.
	 */
	private ProgressBarDialog  barDialog; //进度条
	
	private ApplyInfoCtrl applyInfoCtrl;//基本信息控制列
	private ApplyInfoEntity applyInfoEntity;//基本信息
	private ApplyCtrl summitApplyCtrl;//提交申请
	
	/**
	 * Each of these maps keys to display strings: getKey(index) and getValue(index) serve the
	 * pickers, and getValue(key) turns a stored key into the text shown in createMap.
	 */
	private GraduateTypeObj graduateTypeArray;//非数据项所需的常量
	private LearnYearsObj learnYearArray;
	private PractiseStateObj practiseStateArray;
	
	//当前填写的各项申请值
	private String mentor;
	/**
	 * These fields and mentor above hold the values that submit sends. createMap seeds them from
	 * the entity, and the dialogs overwrite them. graduateType, learnYear and pratiseState hold
	 * keys taken from the constant objects, not display text.
	 */
	private String learnYear;
	private String workYear;
	private String bankAccount;
	private String graduateType;
	private String pratiseState;
	
	/**
	 * Each row map has label, value and image entries, and a row's index here is the ListView
	 * position that onItemClick switches on, so the rows must keep their order.
	 */
	private List<Map<String, Object>> list;
    private SimpleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_graduate_apply);
		listView = (ListView) findViewById(R.id.swms_jzdgz_listview);
		
		// 初始化加载窗
		barDialog = new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Cancelling the load with back closes the page rather than leaving an empty list on
		// screen.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		
		//初始化ctrl系类
		applyInfoCtrl = new ApplyInfoCtrl();
		applyInfoEntity = new ApplyInfoEntity();
		graduateTypeArray = new GraduateTypeObj();
		learnYearArray = new LearnYearsObj();
		practiseStateArray = new PractiseStateObj();
		summitApplyCtrl = new ApplyCtrl();
		
		getApplyInfo();//获取基本信息
	}
	
	//申请过了，申请失败：提示后关闭页面
	private void handleError(String msg) {
		// The page closes only when the user dismisses the alert, so every error path ends the
		// activity.
		AlertDialog dialog = new AlertDialog(this, msg);
		dialog.setListener(new AlertDialog.AlertListener() {															
			@Override
			public void onClose() {
				finish();//关闭当前申请页面
			}
		});
		dialog.show();
	}
	
	private void handleSuccess() {
		AlertDialog dialog = new AlertDialog(this, "成功提交研究生普通奖学金申请");
		dialog.setListener(new AlertDialog.AlertListener() {															
			@Override
			public void onClose() {
				// RESULT_OK is set only on this path; every other exit finishes without setting a
				// result.
				SC_Graduate_Apply_Activity.this.setResult(Activity.RESULT_OK);
				finish();
			}
		});
		dialog.show();
	}
	
	private void getApplyInfo() {
		barDialog.show();//弹出加载框
		// ok is false for a connection failure, which carries msg; a reply whose isSuccess() is
		// false carries the server's own message in getMsg().
		applyInfoCtrl.getEntity(new DataCtrl.GetEntityListener() {
			public void onEntityResult(boolean ok, DataEntity entity, String msg) {
				barDialog.dismiss();
				if (!ok)//http连接错误
					handleError(msg);
				else if (!entity.isSuccess())//从服务器上取回的错误信息
					handleError(entity.getMsg());
				else {
					// The cast relies on ApplyInfoCtrl returning an ApplyInfoEntity.
					applyInfoEntity = (ApplyInfoEntity) entity;
					// A record already marked as applied for this year is turned away with an
					// alert instead of being shown for editing.
					if(applyInfoEntity.getIsApply().equals("已申请"))
						handleError("您该学年已提交申请");//已经申请
					else
						updateViews();
				}
			}
		});
	}
	
	private void updateViews(){
		createMap();
		// The keys label, value and image bind to the label text, value text and image views of
		// each list item, in that order.
		adapter = new SimpleAdapter(this,list,R.layout.fzu_listitem_sample2,new String[]{"label","value","image"},
        		new int[]{R.id.fzu_sample2_label,R.id.fzu_sample2_text,R.id.fzu_sample2_image});
		listView.setAdapter(adapter);
		
		//为listView设置监听器
        listView.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// pos matches the row order built in createMap: 4 is pay type, 5 mentor, 6 length
				// of study, 7 years worked, 8 bank card and 9 study status. Rows 0 to 3 fall to
				// default and cannot be edited.
				switch(pos)
				{
				case 4:
				{
					StringPickerDialog typeDialog = new StringPickerDialog(
							SC_Graduate_Apply_Activity.this, "选择工资类别", graduateTypeArray.getValues());
					typeDialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int selectedIndex) {
							// The field keeps the key and the row shows the matching text. For
							// example, picking index 2 stores getKey(2) and displays getValue(2).
							graduateType = graduateTypeArray.getKey(selectedIndex);
							list.get(4).put("value",graduateTypeArray.getValue(selectedIndex) );
							adapter.notifyDataSetChanged();
						}
					});
					typeDialog.show();
					break;
				}
				case 5:
				{
					// The dialog opens with the current mentor value as its starting text.
					InputDialog dialog = new InputDialog(SC_Graduate_Apply_Activity.this, "导师若未确定填写“待确定”，否则填写导师姓名", mentor);
					dialog.setListener(new InputDialog.InputDialogListener() {
						
						@Override
						public void onEdited(String newText) {
							mentor = newText;
							list.get(5).put("value", mentor);
							adapter.notifyDataSetChanged();
						}
					});
					dialog.show();
					break;
				}
				case 6:
				{
					StringPickerDialog learnYearDialog = new StringPickerDialog(
							SC_Graduate_Apply_Activity.this, "选择学制", learnYearArray.getValues());
					learnYearDialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int selectedIndex) {
							learnYear = learnYearArray.getKey(selectedIndex);
							list.get(6).put("value",learnYearArray.getValue(selectedIndex) );
							adapter.notifyDataSetChanged();
						}
					});
					learnYearDialog.show();
					break;
				}
				case 7:
				{
					// Years worked are kept as the typed string; nothing here caps or converts the
					// number.
					InputDialog WorkDialog = new InputDialog(SC_Graduate_Apply_Activity.this, "工龄若非0年，请将相关证明交与辅导员审核，大于四年按四年处理", workYear);
					WorkDialog.setListener(new InputDialog.InputDialogListener() {
						
						@Override
						public void onEdited(String newText) {
							workYear = newText;
							list.get(7).put("value", workYear);
							adapter.notifyDataSetChanged();
						}
					});
					WorkDialog.show();
					// The input type is set after show(), limiting input to a single line of
					// digits.
					WorkDialog.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
					break;
				}
				case 8:
				{
					InputDialog bankDialog = new InputDialog(SC_Graduate_Apply_Activity.this, 
							"请认真填写工行卡号", bankAccount);
					bankDialog.setListener(new InputDialog.InputDialogListener() {
						
						@Override
						public void onEdited(String newText) {
							bankAccount = newText;
							// After an edit, the row shows the number exactly as typed, while
							// createMap shows the loaded number through Tools.getMaskText.
							list.get(8).put("value", bankAccount);
							adapter.notifyDataSetChanged();
						}
					});
					bankDialog.show();
					bankDialog.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
					break;
				}
				case 9:
				{
					StringPickerDialog stateDialog = new StringPickerDialog(
							SC_Graduate_Apply_Activity.this, "选择学习状态", practiseStateArray.getValues());
					stateDialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int selectedIndex) {
							pratiseState = practiseStateArray.getKey(selectedIndex);
							list.get(9).put("value",practiseStateArray.getValue(selectedIndex) );
							adapter.notifyDataSetChanged();
						}
					});
					stateDialog.show();
					break;
				}
				default:
					break;
				}
			}
        });
	}

	private void createMap(){
		
		// Seeding the fields from the entity means a row the user never touches is submitted with
		// its loaded value.
		bankAccount = applyInfoEntity.getBankAccount();
		graduateType = applyInfoEntity.getGraduateType();
		pratiseState = applyInfoEntity.getPractiseState();
		mentor = applyInfoEntity.getMentor();
		learnYear = applyInfoEntity.getLearnYear();
		workYear = applyInfoEntity.getWorkYear();
		
		list = new ArrayList<Map<String,Object>>();
		
		Map<String,Object> temp = new HashMap<String, Object>();
        temp.put("label","学号");
        temp.put("value", applyInfoEntity.getNumber());
        temp.put("image", null);
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","姓名");
        temp.put("value", applyInfoEntity.getName());
        temp.put("image", null);
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","身份证号");
        // The ID number is only displayed through Tools.getMaskText and is not part of the
        // submitted data.
        temp.put("value", Tools.getMaskText(applyInfoEntity.getIdCardNo()));
        temp.put("image", null);
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","申请学年");
        temp.put("value", applyInfoEntity.getSchoolcalendarName());
        temp.put("image", null);
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","工资类别");
        // The entity holds a key, so the row looks up its display text. The learn-year row below
        // shows getLearnYear directly, while its picker later shows getValue text.
        temp.put("value", graduateTypeArray.getValue(graduateType));
        // A drawable in the image column marks a row as editable; read-only rows put null there.
        temp.put("image", R.drawable.fzu_listview_editable );
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","导师");
        temp.put("value", applyInfoEntity.getMentor());
        temp.put("image", R.drawable.fzu_listview_editable );
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","学制");
        temp.put("value", applyInfoEntity.getLearnYear());
        temp.put("image", R.drawable.fzu_listview_editable );
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","工龄");
        temp.put("value", applyInfoEntity.getWorkYear());
        temp.put("image", R.drawable.fzu_listview_editable );
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","工行卡号");
        temp.put("value", Tools.getMaskText(applyInfoEntity.getBankAccount()));
        temp.put("image", R.drawable.fzu_listview_editable );
        list.add(temp);
        
        temp = new HashMap<String, Object>();
        temp.put("label","学习状态");
        temp.put("value", practiseStateArray.getValue(pratiseState));
        temp.put("image", R.drawable.fzu_listview_editable );
        list.add(temp);
	}
	
	
	/**
	 * Chooses the action by the clicked view's id: the submit button posts the form and the back
	 * button closes the page.
	 */
	public void doclick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.swms_jzdgz_submit:
			submit();
			break;
		case R.id.swms_jzdgz_back:
			finish();
			break;
		}
	}


	private void submit() {
		// A showing progress dialog means a load or submit is still running, so the tap is
		// ignored.
		if (barDialog.isShowing())
			return;
		
		// Only the first empty field gets a toast; bankAccount is not among the checked fields.
		// The toast's duration argument of 1 equals Toast.LENGTH_LONG.
		if(graduateType.equals(""))
			Toast.makeText(this, "请选择工资类别", 1).show();
		else if(mentor.equals(""))
			Toast.makeText(this, "请填写导师", 1).show();
		else if(learnYear.equals(""))
			Toast.makeText(this, "请选择学制", 1).show();
		else if(workYear.equals(""))
			Toast.makeText(this, "请输入工龄", 1).show();
		else if(pratiseState.equals(""))
			Toast.makeText(this, "请选择学习状态", 1).show();
		else{
		
		// accumulate on a fresh object adds each key once, so the JSON holds six plain values.
		JSONObject temp = new JSONObject();
		
		try {
			temp.accumulate("BankAccount",bankAccount);
			temp.accumulate("GraduateType",graduateType);
			temp.accumulate("PractiseState",pratiseState);
			temp.accumulate("Mentor",mentor);
			temp.accumulate("WorkYear",workYear);
			temp.accumulate("LearnYear",learnYear);
		  	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		  	// The whole JSON text goes to the server as the single form parameter named data.
		  	nameValuePairs.add(new BasicNameValuePair("data", temp.toString()));
		  	// The dialog is shown before the request starts, which arms the isShowing guard at the
		  	// top of this method.
		  	barDialog.show();
		  	summitApplyCtrl.getEntity(nameValuePairs, new DataCtrl.GetEntityListener() {
			
		  		public void onEntityResult(boolean ok, DataEntity entity, String msg) {
		  			// Dismissing first frees the guard, and every branch then shows an alert that
		  			// finishes the activity.
		  			barDialog.dismiss();
		  			if (!ok)
		  				handleError(msg);
		  			else 
		  			{
		  				if (!entity.isSuccess())
		  					handleError(entity.getMsg());
		  				else
		  					handleSuccess();
		  			}
		  		}
		  	});	
		} catch (JSONException e) {
			// A JSONException only prints its stack trace; the user sees no message and the page
			// stays open.
			e.printStackTrace();
		}
	  }
   }
}
