/*
 * Builds an 11-row form for a culture scholarship application and submits it. First it loads the
 * applicant's details for the setting id passed in the intent. Only after that load succeeds does
 * it build the rows: four read-only identity rows, four cascading pickers (type, name, level,
 * grade), an amount row and two free-text rows. Each picker fetches its options from its bind
 * controller, using the earlier picks as filters, and choosing a grade fetches the award amount.
 * Submit checks every pick and text, posts one JSON object through ApplyCtrl, and closes the
 * screen on the result. While barDialog is showing, picker taps and submit are ignored, so
 * requests never overlap.
 */
package cn.edu.dalviren.swms.jzdgz.culture.apply;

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
import cn.edu.dalviren.swms.jzdgz.culture.databind.BindEntity;
import cn.edu.dalviren.swms.jzdgz.culture.databind.GradeBindCtrl;
import cn.edu.dalviren.swms.jzdgz.culture.databind.GradeMoneyCtrl;
import cn.edu.dalviren.swms.jzdgz.culture.databind.LevelBindCtrl;
import cn.edu.dalviren.swms.jzdgz.culture.databind.NameBindCtrl;
import cn.edu.dalviren.swms.jzdgz.culture.databind.TypeBindCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SC_Culture_Apply_Activity extends Activity{
	private String cultureNoticeId;					//这次发通知的id
	
	private ApplyInfoCtrl stuInfoCtrl;				//申请人信息
	private ApplyInfoEntity stuInfoEntity;
	
	private ListView listView;
	private SimpleAdapter adapter;
	private List<Map<String,Object>> list;
	private ProgressBarDialog barDialog;
	
	/**
	 * Slots 0–3 are type, name, level and grade; the same index is used in bindEntities and
	 * typeStrs.
	 */
	private DataCtrl[] bindCtrls;					//从列表项获取绑定类信息	
	/**
	 * Each slot is replaced by the entity the server returns for that picker; a selected index of
	 * -1 is treated as no choice.
	 */
	private BindEntity []bindEntities;
	
	private GradeMoneyCtrl moneyCtrl;				//评分等级对应的金额
	/**
	 * Holds the message text returned for the chosen grade and is shown in row 8; it is cleared
	 * whenever an earlier pick changes.
	 */
	private String awardMoney;
	
	/**
	 * Picker dialog titles, indexed like bindCtrls, so index 2 gives the title for the level
	 * picker.
	 */
	private String []typeStrs={
			"奖项类别",
			"奖项名称",
			"奖项级别",
			"评分等级",
	};

	private ApplyCtrl applyCtrl;
	/**
	 * awardName and applyReason start empty in updateViews, and submit refuses to send while
	 * either is still empty.
	 */
	private String awardName;
	private String applyReason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_culture_apply);
		
		bindCtrls=new DataCtrl[4];
		
		listView=(ListView)findViewById(R.id.swms_jzdgz_listview);
		
		// Backing out of the loading dialog finishes the activity, so a cancelled load never
		// leaves a half-built form.
		barDialog=new ProgressBarDialog(this,"载入信息中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		stuInfoCtrl=new ApplyInfoCtrl();
		applyCtrl=new ApplyCtrl();
		
		bindCtrls[0]=new TypeBindCtrl();
		bindCtrls[1]=new NameBindCtrl();
		bindCtrls[2]=new LevelBindCtrl();
		bindCtrls[3]=new GradeBindCtrl();
		
		moneyCtrl=new GradeMoneyCtrl();
		
		// The views are built only after the applicant info arrives, because createMap reads
		// stuInfoEntity.
		startLoad();
	}

	private void startLoad(){
		getStudentInfo();
	}
	
	private void updateViews(){
		// Fresh entities mean no picker starts with a selection when the form is rebuilt.
		bindEntities=new BindEntity[4];
		for(int i=0;i<4;i++)
			bindEntities[i]=new BindEntity();

		awardMoney="";
		
		cultureNoticeId=getIntent().getStringExtra("CultureScholarshipSettingId");
		awardName="";
		applyReason="";
		
		// The list must exist before the adapter is created, since the adapter binds to it
		// directly.
		createMap();
		adapter=new SimpleAdapter(
				this,
				list,
				R.layout.fzu_listitem_sample2,
				new String[]{
						"label",
						"value",
						"image",
				},
				new int[]{
						R.id.fzu_sample2_label,
						R.id.fzu_sample2_text,
						R.id.fzu_sample2_image,
				}
				);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) 
			{
				// Positions follow createMap's row order. Rows 4–7 pass their picker index and
				// offset 4, so row = index + 4; for example, position 6 calls selectBind(2,4) and
				// updates row 6. Rows 0–3 and the amount row 8 ignore taps.
				switch (pos) {
					case 4:{selectBind(0,4);}break;
					case 5:{selectBind(1,4);}break;
					case 6:{selectBind(2,4);}break;
					case 7:{selectBind(3,4);}break;
					case 9:writeAwardName();break;
					case 10:writeReason();break;
				}
				
			}

		});
	}
	
	/**
	 * The row order is fixed, and other methods use hard-coded positions (4–7 pickers, 8 amount, 9
	 * award name, 10 reason), so reordering rows means updating those indices too.
	 */
	private void createMap(){
		list=new ArrayList<Map<String,Object>>();
		
		//身份信息
		Map<String,Object>item;
		
		item=new HashMap<String,Object>();
		item.put("label", "学号");
		item.put("value", stuInfoEntity.getNumber());
		item.put("image", null);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "姓名");
		item.put("value", stuInfoEntity.getName());
		item.put("image", null);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "工行卡号");
		item.put("value", Tools.getMaskText(stuInfoEntity.getBankAccount()));
		item.put("image", null);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "团队申请");
		item.put("value", "手机端暂不支持团队申请");
		item.put("image", null);
		list.add(item);
		
		//填写信息
		item=new HashMap<String,Object>();
		item.put("label", "奖项类别");
		item.put("value", "");
		// The edit drawable marks exactly the rows that respond to taps.
		item.put("image", R.drawable.fzu_listview_editable);
		list.add(item);

		item=new HashMap<String,Object>();
		item.put("label", "奖项名称");
		item.put("value", "");
		item.put("image", R.drawable.fzu_listview_editable);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "奖项级别");
		item.put("value", "");
		item.put("image", R.drawable.fzu_listview_editable);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "评分等级");
		item.put("value", "");
		item.put("image", R.drawable.fzu_listview_editable);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "奖项金额");
		item.put("value", "");
		item.put("image", null);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "奖项全称");
		item.put("value", "");
		item.put("image", R.drawable.fzu_listview_editable);
		list.add(item);
		
		item=new HashMap<String,Object>();
		item.put("label", "申请理由");
		item.put("value", "");
		item.put("image", R.drawable.fzu_listview_editable);
		list.add(item);
	}
	
	/**
	 * Load and submit failures close the activity once the alert is dismissed; picker and amount
	 * failures only show a toast.
	 */
	private void handleError(String str){
		AlertDialog dialog=new AlertDialog(this,str);
		dialog.setListener(new AlertDialog.AlertListener() {
			
			@Override
			public void onClose() {
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * RESULT_OK lets the caller tell that a submission went through, unlike the back button's
	 * RESULT_CANCELED.
	 */
	private void handleSuccess(){
		AlertDialog dialog=new AlertDialog(this,"成功提交文体奖学金申请");
		dialog.setListener(new AlertDialog.AlertListener() {
			
			@Override
			public void onClose() {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		dialog.show();
	}
	
	//获取学生的各种信息
	public void getStudentInfo() {
		cultureNoticeId=getIntent().getExtras().getString("CultureScholarshipSettingId");
		
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CultureScholarshipSettingId",cultureNoticeId));
		barDialog.show();
		// A transport failure and a server-reported failure both end the screen; only a successful
		// entity builds the views.
		stuInfoCtrl.getEntity(params, new DataCtrl.GetEntityListener() {
			
			@Override
			public void onEntityResult(boolean success, DataEntity entity, String errorMsg) {
				barDialog.dismiss();
				if(!success){
					handleError(errorMsg);
				}else{
					stuInfoEntity=(ApplyInfoEntity)entity;
					if(!stuInfoEntity.isSuccess()){
						handleError(stuInfoEntity.getMsg());
					}else{
						updateViews();
					}
				}
			}
		});	
	}
	
	private void submit() {
		// Ignored while any request is outstanding.
		if(barDialog.isShowing()) return;
		
		// Checks run in form order, so only the first missing field is reported.
		if(bindEntities[0].getSelectedIndex()==-1){
			Toast.makeText(this, "请选择奖项类别", Toast.LENGTH_LONG).show();
			return;
		}
		if(bindEntities[1].getSelectedIndex()==-1){
			Toast.makeText(this, "请选择奖项名称", Toast.LENGTH_LONG).show();
			return;
		}
		if(bindEntities[2].getSelectedIndex()==-1){
			Toast.makeText(this, "请选择奖项级别", Toast.LENGTH_LONG).show();
			return;
		}
		if(bindEntities[3].getSelectedIndex()==-1){
			Toast.makeText(this, "请选择评分等级", Toast.LENGTH_LONG).show();
			return;
		}
		if(awardName.equals("")){
			Toast.makeText(this, "请输入奖项全称", Toast.LENGTH_LONG).show();
			return;
		}
		if(applyReason.equals("")){
			Toast.makeText(this, "请输入申请理由", Toast.LENGTH_LONG).show();
			return;
		}
		
		try{
			
			// The result has the shape
			// {"CultureScholarshipSetting":{"Id":…},"IsGroup":"false","CultureScholarshipGrade":{"Id":…},"CultureScholarshipName":{"Id":…},"AwardName":…,"ApplyReason":…}.
			// Only the grade and name ids are sent, not type or level.
			JSONObject jsAll=new JSONObject();
			JSONObject jsNoticeId=new JSONObject();
			jsNoticeId.accumulate("Id", cultureNoticeId);
			jsAll.accumulate("CultureScholarshipSetting", jsNoticeId);
			// The string "false" matches the row saying team applications are not offered on this
			// screen.
			jsAll.accumulate("IsGroup", "false");
			
			int selectedGrade=bindEntities[3].getSelectedIndex();
			jsAll.accumulate("CultureScholarshipGrade",
					new JSONObject().accumulate("Id", bindEntities[3].getBindData(selectedGrade).getId()));
			
			int selectedName=bindEntities[1].getSelectedIndex();
			jsAll.accumulate("CultureScholarshipName", 
					new JSONObject().accumulate("Id", bindEntities[1].getBindData(selectedName).getId()));

			jsAll.accumulate("AwardName", awardName);
			jsAll.accumulate("ApplyReason", applyReason);
			
			List<NameValuePair>params=new ArrayList<NameValuePair>();
			// The whole object travels as a single "data" form parameter.
			params.add(new BasicNameValuePair("data",jsAll.toString()));
			
			
			barDialog.show();
			applyCtrl.getEntity(params, new DataCtrl.GetEntityListener() {
				
				@Override
				public void onEntityResult(boolean success, DataEntity entity, String errorMsg) {
					barDialog.dismiss();
					if(!success){
						handleError(errorMsg);
					}else{
						if(!entity.isSuccess()){
							handleError(entity.getMsg());
						}else{
							handleSuccess();
						}
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * index picks the picker (0–3) and offset maps it to its row. The previous picker must have a
	 * selection, and every later picker is reset before the options are fetched.
	 */
	private void selectBind(final int index,final int offset){
		if(barDialog.isShowing()) return;
		// For example, tapping level (2) before a name (1) is chosen is refused with a toast.
		if(index>0 && bindEntities[index-1].getSelectedIndex()==-1){
			Toast.makeText(this, "请按顺序选择", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Re-picking type (0) clears name, level and grade in rows 5–7 and the amount in row 8.
		// For index 3 the loop does not run, and getAwardMoney clears the amount instead.
		for(int i=index+1;i<bindEntities.length;i++){
			bindEntities[i].setSelectedIndex(-1);
			list.get(i+offset).put("value", "");
			awardMoney="";
			list.get(8).put("value", "");
		}
		
		// The type list needs no filter, so it uses the parameterless getEntity.
		if(index==0){
			barDialog.show();
			bindCtrls[index].getEntity(new DataCtrl.GetEntityListener() {
				@Override
				public void onEntityResult(boolean success, DataEntity entity,String errorMsg) {
					barDialog.dismiss();
					if(!success){
						Toast.makeText(SC_Culture_Apply_Activity.this, errorMsg, Toast.LENGTH_LONG).show();
					}
					else{
						bindEntities[index]=(BindEntity)entity;
						showSelectBindDialog(index,offset);
					}
				}
			});
			return;
		}
		
		
		final List<NameValuePair>params=new ArrayList<NameValuePair>();
		// Name and level are both filtered by the chosen type id, and grade by the chosen level
		// id; the chosen name is never a filter.
		if(index==1||index==2){
			int selectedIndex=bindEntities[0].getSelectedIndex();
			params.add(new BasicNameValuePair("TypeId",bindEntities[0].getBindData(selectedIndex).getId()));
		}
		if(index==3){
			int selectedIndex=bindEntities[2].getSelectedIndex();
			params.add(new BasicNameValuePair("LevelId",bindEntities[2].getBindData(selectedIndex).getId()));
		}
		
		barDialog.show();
		bindCtrls[index].getEntity(params, new DataCtrl.GetEntityListener() {
			
			@Override
			public void onEntityResult(boolean success, DataEntity entity,
					String errorMsg) {
				barDialog.dismiss();
				if(!success){
					Toast.makeText(SC_Culture_Apply_Activity.this, errorMsg, Toast.LENGTH_LONG).show();
				}
				else{
					// The new entity replaces the old one, so this picker has no selection until
					// the user chooses again.
					bindEntities[index]=(BindEntity)entity;
					showSelectBindDialog(index,offset);
				}
			}
		});
	}
	
	/**
	 * Lists the option names of the freshly loaded entity. A choice stores its index and writes
	 * its name into row index + offset.
	 */
	private void showSelectBindDialog(final int index,final int offset){
		int len=bindEntities[index].getLength();
		String []bindNames=new String[len];
		
		for(int i=0;i<len;i++){
			bindNames[i]=bindEntities[index].getBindData(i).getName();
		}
		
		StringPickerDialog dialog=new StringPickerDialog(this,"选择"+typeStrs[index],bindNames);
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
			
			@Override
			public void onSelect(int selectedIndex) {
				bindEntities[index].setSelectedIndex(selectedIndex);
				list.get(index+offset).put("value",bindEntities[index].getBindData(selectedIndex).getName());
				
				// Only a grade choice changes the award amount, so only it triggers the lookup.
				if(index==3){
					getAwardMoney();
				}

				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}
	
	/**
	 * The amount is cleared before the request, so an amount from an earlier grade never stays on
	 * screen while the new one loads.
	 */
	private void getAwardMoney(){
		
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		int selectedGrade=bindEntities[3].getSelectedIndex();
		awardMoney="";
		list.get(8).put("value", "");
		
		barDialog.show();
		params.add(new BasicNameValuePair("GradeId",bindEntities[3].getBindData(selectedGrade).getId()));
		moneyCtrl.getEntity(params, new DataCtrl.GetEntityListener() {
			
			@Override
			public void onEntityResult(boolean success, DataEntity entity,String errorMsg) {
				barDialog.dismiss();
				if(!success){
					Toast.makeText(SC_Culture_Apply_Activity.this, errorMsg, Toast.LENGTH_LONG).show();
				}
				else{
					if(!entity.isSuccess()){
						// A server-reported failure shows a generic toast and leaves the amount
						// empty.
						Toast.makeText(SC_Culture_Apply_Activity.this, "未知错误", Toast.LENGTH_LONG).show();
						awardMoney="";
					}else{
						// The amount arrives as the entity's message text.
						awardMoney=entity.getMsg();
						list.get(8).put("value", awardMoney);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	private void writeAwardName(){
		// The dialog is prefilled with the current value; the edited text goes to row 9, and
		// submit still refuses it if empty.
		InputDialog dialog=new InputDialog(this,"请输入奖项全称",awardName);
		dialog.setListener(new InputDialog.InputDialogListener() {
			
			@Override
			public void onEdited(String content) {
				awardName=content;
				list.get(9).put("value", awardName);
				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}
	
	private void writeReason(){
		// Same pattern as writeAwardName, writing the reason into row 10.
		InputDialog dialog=new InputDialog(this,"请输入申请理由",applyReason);
		dialog.setListener(new InputDialog.InputDialogListener() {
			
			@Override
			public void onEdited(String content) {
				applyReason=content;
				list.get(10).put("value", applyReason);
				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}
	
	/**
	 * Dispatches the back and submit buttons by view id; back reports RESULT_CANCELED.
	 */
	public void doclick(View v) {
		switch (v.getId()) {
		case R.id.swms_jzdgz_back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.swms_jzdgz_submit:
			submit();
			break;
		}
	}

}
