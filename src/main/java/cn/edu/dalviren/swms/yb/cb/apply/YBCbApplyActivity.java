/*
 * Loads the signed-in student's profile and then the insurance base data, shows them in three
 * lists, lets the user edit some fields, and posts the application as JSON. onCreate shows a
 * progress dialog and starts getStudentInfo. That method chains to getBaseInfo, which calls
 * updateViews to build the basic, fee and option lists. Editable values live in the *Param fields:
 * the init methods seed them and the click handlers overwrite them. submit reads those fields
 * together with both entities. Every failure goes through handleError, whose alert finishes the
 * activity when closed.
 */
package cn.edu.dalviren.swms.yb.cb.apply;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.AlertDialog.AlertListener;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog.DateDialogListener;
import cn.edu.dalviren.common.dialog.InputDialog;
import cn.edu.dalviren.common.dialog.InputDialog.InputDialogListener;
import cn.edu.dalviren.common.dialog.InputDialog.InputType;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog.ProgressBarDialogListener;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog.StringPickerDialogIndexListener;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.Tools;
import cn.edu.dalviren.common.utils.ViewUtils;
import cn.edu.dalviren.swms.yb.cb.apply.ApplyCtrl.ApplyListener;
import cn.edu.dalviren.swms.yb.cb.apply.BaseInfoCtrl.BaseInfoListener;
import cn.edu.dalviren.swms.yb.cb.apply.StuInfoCtrl.StuInfoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YBCbApplyActivity extends Activity {
	
	/**
	 * One adapter, backing list and ListView per section. Each init method creates the list and
	 * adapter fresh; click handlers then edit maps in the list in place and call
	 * notifyDataSetChanged on the matching adapter.
	 */
	private SimpleAdapter basicAdapter,feeAdapter,optionAdapter;
	private List<Map<String,Object>> basicList,feeList,optionList;
	private ListView basicListView,feeListView,optionListView;
	private ProgressBarDialog barDialog;
	
	BaseInfoCtrl baseInfoCtrl;
	StuInfoCtrl stuInfoCtrl;
	ApplyCtrl applyCtrl;
	BaseInfoEntity baseInfoEntity;
	StuInfoEntity stuInfoEntity;
	
	/**
	 * These fields, not the display maps, are what submit sends. They start empty and are filled
	 * from the loaded entities when the lists are built, so a submit before loading completes
	 * sends the empty defaults.
	 */
	private String birthParam="",phoneParam="",inTimeParam="",outTimeParam="";
	private String genderParam="";
	private String homeAddrParam="",homeCodeParam="",homePhoneParam="";
	/**
	 * 0 means no and 1 means yes; the two pickers in initView2 set them, and they go into the
	 * request as JSON numbers.
	 */
	private int isHKMParam=0,isForeignParam=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_yb_cb_apply);
		basicListView=(ListView)findViewById(R.id.swms_yb_listview0);
		feeListView=(ListView)findViewById(R.id.swms_yb_listview1);
		optionListView=(ListView)findViewById(R.id.swms_yb_listview2);
		baseInfoCtrl=new BaseInfoCtrl();
		stuInfoCtrl=new StuInfoCtrl();
		baseInfoEntity=new BaseInfoEntity();
		stuInfoEntity=new StuInfoEntity();
		applyCtrl=new ApplyCtrl();
		// The load dialog is built around the login controller's shared HTTP object; pressing back
		// while it shows finishes the activity instead of only closing the dialog.
		barDialog=new ProgressBarDialog(this, "载入信息中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialogListener() {
			public void onBackCancel() {
				finish();
			}
		});
		barDialog.show();
		// Starts the load chain; the base info request is only made from the student info
		// callback.
		getStudentInfo();
	}
	
	//获取学生信息
	private void getStudentInfo(){
		// No request parameters are passed. Each of the three failure branches dismisses the
		// dialog before showing the error, because handleError's alert would otherwise sit behind
		// it. Only a successful, complete record keeps the dialog open and moves on.
		stuInfoCtrl.get(new ArrayList<NameValuePair>(),
				new StuInfoListener(){
					public void onResult(boolean flag, StuInfoEntity xsxx, String msg) {
						if(flag==false){
							barDialog.dismiss();
							handleError(msg);
						}else if(xsxx.isCg==false){
							barDialog.dismiss();
							handleError(xsxx.getCwxx());
						}else if(xsxx.isFull()==false){
							barDialog.dismiss();
							handleError("个人信息不完整，请到信息管理进行补全。");
						}else{
							// Stored before the second request because initview0 reads
							// stuInfoEntity once the base info arrives.
							stuInfoEntity=xsxx;
							getBaseInfo();
						}
					}
		});
	}
	
	//获取基础信息
	private void getBaseInfo(){
		baseInfoCtrl.get(new ArrayList<NameValuePair>(),
				new BaseInfoListener(){
					public void onResult(boolean flag, BaseInfoEntity jcxx, String msg) {
						// The load dialog stays up across both requests and, unless the first
						// request fails, is dismissed here when the second reply arrives.
						barDialog.dismiss();
						if(flag==false){
							handleError(msg);
						}else if(jcxx.isCg==false){
							handleError(jcxx.getCwxx());
						}else{
							baseInfoEntity=jcxx;
							updateViews();
						}
					}
		});
	}
	
	//刷新各列表
	private void updateViews(){
		// The three lists are independent; each init method also replaces its click listener, so
		// calling updateViews again rebuilds every row and resets the option flags.
		initview0();
		initView1();
		initView2();
	}	
	
	/*
	 * 以下为item初始化操作
	 */
	//基础信息
	private void initview0(){
		// Row order fixes the positions the click switch below relies on: 0 name, 1 number, 2
		// college, 3 major, 4 grade, 5 level, 6 entry date, 7 graduation date, 8 birth date, 9
		// gender, 10 ethnic group, 11 address, 12 postcode, 13 home phone. Inserting a row shifts
		// every later case.
		basicList=new ArrayList<Map<String,Object>>();
		
		Map<String, Object> nameMap=new HashMap<String, Object>();
		nameMap.put("label","姓名");
		nameMap.put("value",stuInfoEntity.getXm());
		// Rows with a null image are the read-only ones; the editable rows carry the edit drawable
		// instead.
		nameMap.put("image",null);
		basicList.add(nameMap);
		
		Map<String, Object> numberMap=new HashMap<String, Object>();
		numberMap.put("label","学号");
		numberMap.put("value",stuInfoEntity.getXh());
		numberMap.put("image",null);
		basicList.add(numberMap);
		
		Map<String, Object> collegeMap=new HashMap<String, Object>();
		collegeMap.put("label","院系");
		collegeMap.put("value",stuInfoEntity.getYx());
		collegeMap.put("image",null);
		basicList.add(collegeMap);
		
		Map<String, Object> majorMap=new HashMap<String, Object>();
		majorMap.put("label","专业");
		majorMap.put("value",stuInfoEntity.getZy());
		majorMap.put("image",null);
		basicList.add(majorMap);
		
		Map<String, Object> gradeMap=new HashMap<String, Object>();
		gradeMap.put("label","年级");
		gradeMap.put("value",stuInfoEntity.getNj());
		gradeMap.put("image",null);
		basicList.add(gradeMap);
		
		Map<String, Object> levelMap=new HashMap<String, Object>();
		levelMap.put("label","培养层次");
		// The stored value is a code, which codeToText turns into its label for display only.
		levelMap.put("value",codeToText(R.array.swms_studentinfo_EducationLevel,
			R.array.swms_studentinfo_EducationLevelCode,stuInfoEntity.getPycc()));
		levelMap.put("image",null);
		basicList.add(levelMap);
			
		Map<String, Object> inTimeMap=new HashMap<String, Object>();
		inTimeMap.put("label","入学时间");
		// The formatted date is shown and also kept as the parameter, so an unedited date is
		// submitted exactly as displayed.
		inTimeParam=Tools.getDate(stuInfoEntity.getRxsj());
		inTimeMap.put("value",inTimeParam);
		inTimeMap.put("image",R.drawable.fzu_listview_editable);
		basicList.add(inTimeMap);

		Map<String, Object> outTimeMap=new HashMap<String, Object>();
		outTimeMap.put("label","拟毕业时间");
		outTimeParam=Tools.getDate(stuInfoEntity.getLbysj());
		outTimeMap.put("value",outTimeParam);
		outTimeMap.put("image",R.drawable.fzu_listview_editable);
		basicList.add(outTimeMap);	
		
		Map<String, Object> birthMap=new HashMap<String, Object>();
		birthParam=Tools.getDate(stuInfoEntity.getCsrq());
		birthMap.put("label","出生日期");
		birthMap.put("value",birthParam);
		birthMap.put("image",R.drawable.fzu_listview_editable);
		basicList.add(birthMap);
		
		Map<String, Object> genderMap=new HashMap<String, Object>();
		genderMap.put("label","性别");
		// genderParam keeps the raw code for submit, while the row shows the label looked up from
		// it.
		genderParam=String.valueOf(stuInfoEntity.getXb());
		genderMap.put("value",codeToText(R.array.swms_studentinfo_sex,
			R.array.swms_studentinfo_sexCode,genderParam));
		genderMap.put("image",null);
		basicList.add(genderMap);	
		
		Map<String,Object> ethnicMap=new HashMap<String, Object>();
		ethnicMap.put("label","民族");
		ethnicMap.put("value",codeToText(R.array.swms_studentinfo_nations,
				R.array.swms_studentinfo_nationsCode,stuInfoEntity.getMz()));
		ethnicMap.put("image",null);
		basicList.add(ethnicMap);
		
		// Address, postcode and home phone are copied unchanged into both the parameter field and
		// the row text.
		homeAddrParam=stuInfoEntity.getJtdz();
		Map<String,Object> addressMap=new HashMap<String, Object>();
		addressMap.put("label","家庭住址");
		addressMap.put("value",stuInfoEntity.getJtdz());
		addressMap.put("image",R.drawable.fzu_listview_editable);
		basicList.add(addressMap);
		
		homeCodeParam=stuInfoEntity.getJtyb();
		Map<String,Object> postCodeMap=new HashMap<String, Object>();
		postCodeMap.put("label","家庭邮编");
		postCodeMap.put("value",stuInfoEntity.getJtyb());
		postCodeMap.put("image",R.drawable.fzu_listview_editable);
		basicList.add(postCodeMap);
			
		homePhoneParam=stuInfoEntity.getJtdh();
		Map<String,Object> homePhoneMap=new HashMap<String, Object>();
		homePhoneMap.put("label","家庭电话");
		homePhoneMap.put("value",stuInfoEntity.getJtdh());
		homePhoneMap.put("image",R.drawable.fzu_listview_editable);
		basicList.add(homePhoneMap);

		basicAdapter=new SimpleAdapter(this, basicList, R.layout.fzu_listitem_sample2,
				new String[]{"label","value","image"}, 
				new int[] { R.id.fzu_sample2_label,R.id.fzu_sample2_text, R.id.fzu_sample2_image });
		basicListView.setAdapter(basicAdapter);
		ViewUtils.adjustListView(basicListView);
		basicListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DatePickerDialog inTimeDialog,outTimeDialog,birthDialog;
				InputDialog addressDialog,postCodeDialog,homePhoneDialog;
				// Cases match the basicList indices above; taps on any other row do nothing.
				switch(position){
				case 6:
					inTimeDialog=new DatePickerDialog(YBCbApplyActivity.this);
					inTimeDialog.setListener(new DateDialogListener() {
						public void onSelect(String date) {
							inTimeParam=date;
							// Both the parameter and the shown text are updated; only the
							// parameter affects the request.
							basicList.get(6).put("value",inTimeParam);
							basicAdapter.notifyDataSetChanged();
						}
					});
					inTimeDialog.show();
					break;
				case 7:
					outTimeDialog=new DatePickerDialog(YBCbApplyActivity.this);
					outTimeDialog.setListener(new DateDialogListener() {
						public void onSelect(String date) {
							outTimeParam=date;
							basicList.get(7).put("value",outTimeParam);
							basicAdapter.notifyDataSetChanged();
						}
					});
					outTimeDialog.show();
					break;		
				case 8:
					birthDialog=new DatePickerDialog(YBCbApplyActivity.this);
					birthDialog.setListener(new DateDialogListener() {
						public void onSelect(String date) {
							birthParam=date;
							basicList.get(8).put("value",birthParam);
							basicAdapter.notifyDataSetChanged();
						}
					});
					birthDialog.show();
					break;
				case 11:
					addressDialog=new InputDialog(
						YBCbApplyActivity.this,"输入家庭住址",homeAddrParam);
					addressDialog.setListener(new InputDialogListener() {
						public void onEdited(String content) {
							homeAddrParam=content;
							basicList.get(11).put("value",content);
							basicAdapter.notifyDataSetChanged();
						}
					});
					addressDialog.show();
					break;
				case 12:
					postCodeDialog=new InputDialog(
						YBCbApplyActivity.this,"输入家庭邮编",homeCodeParam);
					postCodeDialog.setListener(new InputDialogListener() {
						public void onEdited(String content) {
							homeCodeParam=content;
							basicList.get(12).put("value",content);
							basicAdapter.notifyDataSetChanged();
						}
					});
					postCodeDialog.show();
					// Home postcode input is limited to a single numeric line.
					postCodeDialog.setInputType(InputType.SingleLine_NumberOnly);
					break;
				case 13:
					homePhoneDialog=new InputDialog(
						YBCbApplyActivity.this,"输入家庭电话",homePhoneParam);
					homePhoneDialog.setListener(new InputDialogListener() {
						public void onEdited(String content) {
							homePhoneParam=content;
							basicList.get(13).put("value",content);
							basicAdapter.notifyDataSetChanged();
						}
					});
					homePhoneDialog.show();
					homePhoneDialog.setInputType(InputType.SingleLine_NumberOnly);
					break;
				}
			}
		});
	}
	
	//缴费信息
	private void initView1(){
		feeList=new ArrayList<Map<String,Object>>();
		
		Map<String, Object> feeTypeMap=new HashMap<String, Object>();
		feeTypeMap.put("label","参保类型");
		// A value of 1 shows the first label; any other value, including 0, shows the second.
		feeTypeMap.put("value",baseInfoEntity.getCblx()==1?"续保":"新参保");
		feeTypeMap.put("image",null);
		feeList.add(feeTypeMap);
		
		Map<String, Object> feeMap=new HashMap<String, Object>();
		feeMap.put("label","应缴费用");
		feeMap.put("value",String.valueOf(baseInfoEntity.getCbje()));
		feeMap.put("image",null);
		feeList.add(feeMap);
		
		Map<String, Object> idMap=new HashMap<String, Object>();
		idMap.put("label","证件号码");
		// ID and bank card numbers are only shown masked, and neither is kept for submit.
		idMap.put("value",Tools.getMaskText(baseInfoEntity.getSfzh()));
		idMap.put("image",null);
		feeList.add(idMap);
		
		Map<String, Object> bankMap=new HashMap<String, Object>();
		bankMap.put("label","银行卡号");
		bankMap.put("value",Tools.getMaskText(baseInfoEntity.getYhkh()));
		bankMap.put("image",null);
		feeList.add(bankMap);

		Map<String,Object> contactMap=new HashMap<String, Object>();
		contactMap.put("label","联系电话");
		// phoneParam holds the unmasked number while the row shows the masked form. After an edit,
		// the row shows the entered number without masking.
		phoneParam=baseInfoEntity.getSjh();
		contactMap.put("value",Tools.getMaskText(phoneParam));
		contactMap.put("image",R.drawable.fzu_listview_editable);
		feeList.add(contactMap);
		
		feeAdapter=new SimpleAdapter(this, feeList, R.layout.fzu_listitem_sample2,
				new String[]{"label","value","image"}, 
				new int[] { R.id.fzu_sample2_label,R.id.fzu_sample2_text, R.id.fzu_sample2_image });
		feeListView.setAdapter(feeAdapter);
		ViewUtils.adjustListView(feeListView);
		feeListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputDialog phoneDialog;
				switch(position){
				// Only the contact phone row, index 4, is editable in this list.
				case 4:
					phoneDialog=new InputDialog(
						YBCbApplyActivity.this,"输入联系电话",phoneParam);
					phoneDialog.setListener(new InputDialogListener() {
						public void onEdited(String content) {
							phoneParam=content;
							feeList.get(4).put("value",phoneParam);
							feeAdapter.notifyDataSetChanged();
						}
					});
					phoneDialog.show();
					phoneDialog.setInputType(InputType.SingleLine_NumberOnly);
					break;
				}
			}
		});
	}
	
	//参选申报个人因素
	private void initView2(){
		optionList=new ArrayList<Map<String,Object>>();	
		
		Map<String, Object> poorMap=new HashMap<String, Object>();
		poorMap.put("label","贫困生");
		// Read-only; submit sends this flag as the string "1" or "0".
		poorMap.put("value",baseInfoEntity.isPks?"是":"否");
		poorMap.put("image",null);
		optionList.add(poorMap);
		
		// Reset on every rebuild so the displayed "否" and the parameter agree; any earlier picker
		// choice is discarded.
		isHKMParam=0;
		Map<String, Object> hkmMap=new HashMap<String, Object>();
		hkmMap.put("label","港澳台学生");
		hkmMap.put("value","否");
		hkmMap.put("image",R.drawable.fzu_listview_editable);
		optionList.add(hkmMap);
		
		isForeignParam=0;
		Map<String, Object> foreignMap=new HashMap<String, Object>();
		foreignMap.put("label","外籍学生");
		foreignMap.put("value","否");
		foreignMap.put("image",R.drawable.fzu_listview_editable);
		optionList.add(foreignMap);
		
		optionAdapter=new SimpleAdapter(this, optionList, R.layout.fzu_listitem_sample2,
				new String[]{"label","value","image"}, 
				new int[] { R.id.fzu_sample2_label,R.id.fzu_sample2_text, R.id.fzu_sample2_image });
		optionListView.setAdapter(optionAdapter);
		ViewUtils.adjustListView(optionListView);
		optionListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StringPickerDialog hkmDialog,foreignDialog;
				switch(position){
				case 1:
					hkmDialog=new StringPickerDialog(
						YBCbApplyActivity.this,"是否港澳台学生",new String[]{"否","是"});
					hkmDialog.setIndexListener(new StringPickerDialogIndexListener() {
						public void onSelect(int index) {
							// Index 0 is the first option, "否". Any other index counts as yes, so
							// the parameter and the row text always change together.
							if(index==0){
								isHKMParam=0;
								optionList.get(1).put("value","否");
							}else{
								isHKMParam=1;
								optionList.get(1).put("value","是");
							}
							optionAdapter.notifyDataSetChanged();
						}
					});
					hkmDialog.show();
					break;	
				case 2:
					foreignDialog=new StringPickerDialog(
						YBCbApplyActivity.this,"是否外籍学生",new String[]{"否","是"});
					foreignDialog.setIndexListener(new StringPickerDialogIndexListener() {
						public void onSelect(int index) {
							if(index==0){
								isForeignParam=0;
								optionList.get(2).put("value","否");
							}else{
								isForeignParam=1;
								optionList.get(2).put("value","是");
							}
							optionAdapter.notifyDataSetChanged();
						}
					});
					foreignDialog.show();
					break;				
				}
			}
		});
	}
	
	//提交
	private void submit(){
		// Builds a nested body: a Student object with identity and contact fields, the top-level
		// enrollment fields, and a FeeInterval object holding only an Id. Each key is added once
		// per object, so accumulate acts like put here.
		try{
			JSONObject json_obj=new JSONObject();
			JSONObject stu_info=new JSONObject();
			stu_info.accumulate("Id",stuInfoEntity.getXsid());
			stu_info.accumulate("CollegeId",baseInfoEntity.getXyid());
			stu_info.accumulate("ProfessionId",baseInfoEntity.getZyid());
			stu_info.accumulate("DateofBirth",birthParam);
			stu_info.accumulate("EthnicGroupCode",stuInfoEntity.getMz());
			stu_info.accumulate("Telephone",phoneParam);
			json_obj.accumulate("Student",stu_info);
			json_obj.accumulate("InTime",inTimeParam);
			json_obj.accumulate("OutTime",outTimeParam);
			json_obj.accumulate("GenderCode",genderParam);
			json_obj.accumulate("FamilyAddress",homeAddrParam);
			json_obj.accumulate("PostCode",homeCodeParam);
			json_obj.accumulate("FamilyCall",homePhoneParam);
			json_obj.accumulate("InsuredType",String.valueOf(baseInfoEntity.getCblx()));
			json_obj.accumulate("MultipleYear",String.valueOf(baseInfoEntity.getCbns()));
			JSONObject jsObject=new JSONObject();
			jsObject.accumulate("Id",baseInfoEntity.ybqjid);
			json_obj.accumulate("FeeInterval",jsObject);
			// The flags mix types: the poor-student flag and IsInfoError are strings, while the
			// HK/Macau/Taiwan and foreign flags are ints.
			json_obj.accumulate("IsPoorStudent",baseInfoEntity.isPks?"1":"0");
			json_obj.accumulate("IsHKMStudent",isHKMParam);
			json_obj.accumulate("IsForeignStudent",isForeignParam);
			json_obj.accumulate("IsInfoError","false");
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// The whole JSON text is sent as a single form parameter named "data".
			params.add(new BasicNameValuePair("data",json_obj.toString()));
			// The field is reassigned to a new dialog; the load dialog was already dismissed in
			// getBaseInfo. Back during submission finishes the activity.
			barDialog=new ProgressBarDialog(this, "提交申请中...",
				SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
			barDialog.setListener(new ProgressBarDialogListener() {
				public void onBackCancel() {
					finish();
				}
			});
			barDialog.show();
			applyCtrl.get(params,new ApplyListener() {
				public void onResult(boolean flag, ApplyEntity sq, String msg) {
					// Dismissed first in every branch so the result alert is not left under the
					// progress dialog.
					barDialog.dismiss();
					if(flag==false){
						handleError(msg);
					}else if(sq.isCg()==false){
						handleError(sq.getCwxx());
					}else{
						handleSuccess();
					}
				}
			});
		}catch (JSONException e) {
			handleError("未知错误");
		}
	}
	
	//报错
	private void handleError(String message){
		// Closing this alert always finishes the activity, so errors cannot be retried from this
		// screen.
		AlertDialog dialog=new AlertDialog(this, message);
		dialog.setListener(new AlertListener() {
			public void onClose() {
				finish();
			}
		});
		dialog.show();
	}
	
	//提示成功
	private void handleSuccess(){
		// RESULT_OK is set only here. Back and error exits finish without setting a result, which
		// Android reports to the caller as RESULT_CANCELED.
		AlertDialog dialog=new AlertDialog(this, "成功提交医保申请");
		dialog.setListener(new AlertListener() {
			public void onClose() {
				setResult(RESULT_OK);
				finish();
			}
		});
		dialog.show();
	}
	
	//点击监听器
	public void doclick(View view){
		int id=view.getId();
		switch(id){
		case R.id.swms_yb_back:
			finish();
			break;
		case R.id.swms_yb_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	//按代码数组查找对应文本，找不到时原样返回
	public String codeToText(int nsid,int csid,String begin){
		String[] ns=getResources().getStringArray(nsid);
		String[] cs=getResources().getStringArray(csid);
		for(int i=0;i<cs.length;i++){
			if(begin.equals(cs[i])){begin=ns[i];break;}
		}
		return begin;
	}
}
