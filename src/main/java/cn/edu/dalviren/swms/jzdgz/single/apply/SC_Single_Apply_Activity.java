/*
 * Shows a single-scholarship application form, loads the student's bank details for the chosen
 * notice, and submits the application. onCreate reads the notice, award and level data from the
 * intent extras and calls getStudentInfo. Only a successful reply builds the nine-row list and its
 * click handler. Rows 4, 5 and 7 open dialogs that update both the fields and the list maps by
 * fixed index, and submit packs those fields into one JSON parameter. While the shared progress
 * dialog is showing, edits and resubmission are refused.
 */
package cn.edu.dalviren.swms.jzdgz.single.apply;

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
import cn.edu.dalviren.swms.jzdgz.single.SingleScholarshipLevelsObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SC_Single_Apply_Activity extends Activity{
	
	private ListView listView;
	private List<Map<String, Object>> list;
	private SimpleAdapter adapter;
	private ProgressBarDialog barDialog;
	private ApplyInfoEntity stuInfoEntity;
	private ApplytInfoCtrl stuInfoCtrl;
	private ApplyCtrl summitApplyCtrl;
	
	private String noticeId;
	private String awardName;
	private String awardType;
	/**
	 * Index into singleScholarshipLevels; it starts at 0 and changes only through the level
	 * picker.
	 */
	private int selectedLevel;
	/**
	 * Shown in row 6 and recomputed as multiNum times the selected level's amount after each level
	 * or count edit.
	 */
	private double awardMoney;
	private int multiNum;
	private String reasonParam;
	/**
	 * True only when the isMulti extra equals 是; it decides whether row 5 reacts to taps and shows
	 * the edit icon.
	 */
	private boolean isMulti;
	
	private SingleScholarshipLevelsObj singleScholarshipLevels;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swms_jzdgz_single_apply);
        
        Bundle bundle = this.getIntent().getExtras();
        
        noticeId = (String) bundle.get("singleScholarshipNoticeId");
        awardName = (String) bundle.getString("name");
        awardType = (String) bundle.getString("type");
        singleScholarshipLevels = (SingleScholarshipLevelsObj) bundle.getSerializable("singleScholarshipLevel");
        selectedLevel = 0;
        reasonParam = "";
        multiNum = 1;
        
        // The levels object must hold at least one level, since level 0 is read before any choice.
        // With multiNum 1, the starting money is just that level's amount.
        awardMoney = singleScholarshipLevels.getLevel(selectedLevel).getAmount();
        
        if(bundle.get("isMulti").equals("是"))
        	isMulti = true;
        else
        	isMulti = false;
        
        listView = (ListView)findViewById(R.id.swms_jzdgz_listview);

    	barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
    	// Backing out of the progress dialog closes the activity, whether a load or a submit is
    	// running.
    	barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener(){
			@Override
			public void onBackCancel() {
				SC_Single_Apply_Activity.this.finish();
			}
    	});

    	stuInfoCtrl = new ApplytInfoCtrl();
    	stuInfoEntity = new ApplyInfoEntity();
    	
    	summitApplyCtrl = new ApplyCtrl();
    	
    	// The list stays empty until the student info reply arrives, because updateViews is called
    	// only from its success branch.
    	startLoad();
        
    }
    
    private void startLoad(){
    	getStudentInfo();
    }

    private void updateViews(){
    	createMap();
    	adapter = new SimpleAdapter(this, list, R.layout.fzu_listitem_sample2, new String[]{"label", "value", "image"}, 
    				new int[]{R.id.fzu_sample2_label, R.id.fzu_sample2_text, R.id.fzu_sample2_image});
    	listView.setAdapter(adapter);
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1,	int pos, long arg3) {
				// Positions follow createMap's order: 4 is the level, 5 the award count and 7 the
				// reason. Row 5 is always present but reacts only when isMulti is true.
				switch(pos){
				case 7:
					writeReason();
					break;
				case 4:
					selectAwardLevel();
					break;
				case 5:
					if(isMulti)
						writeAwardTimes();
					break;
				default:
					break;
				}
			}
        });
    	
    }
    
    private void createMap(){
    	// Always builds nine rows in a fixed order: bank code, masked account, type, name, level,
    	// count, money, reason, photo. The click switch and the edit callbacks index into this
    	// order.
    	list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("label", "开卡银行");
		map.put("value", stuInfoEntity.getBankSwiftCode());
		map.put("image", null);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("label", "银行卡号");
		// The account number is passed through Tools.getMaskText before display rather than shown
		// as stored.
		map.put("value", Tools.getMaskText(stuInfoEntity.getBankAccount()));
		map.put("image", null);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("label", "奖项类别");
		map.put("value", awardType);
		map.put("image", null);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("label", "奖项名称");
		map.put("value", awardName);
		map.put("image", null);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("label", "奖项等级");
		map.put("value", singleScholarshipLevels.getLevel(selectedLevel).getName());
		map.put("image", R.drawable.fzu_listview_editable);
		list.add(map);
		
		map = new HashMap<String, Object>();
		// Both branches add a count row so the later indices stay fixed; only the multi case gets
		// the editable icon.
		if(isMulti){
			map.put("label", "奖励次数");
			map.put("value", String.valueOf(multiNum));
			map.put("image", R.drawable.fzu_listview_editable);
			list.add(map);
		}else{
			map.put("label", "奖励次数");
			map.put("value", String.valueOf(multiNum));
			map.put("image", null);
			list.add(map);
		}
		
		map = new HashMap<String, Object>();
		map.put("label", "奖励金额");
		map.put("value", String.valueOf(awardMoney));
		map.put("image", null);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("label", "申请理由");
		map.put("value", reasonParam);
		map.put("image", null);
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("label", "奖状照片");
		map.put("value", "暂不支持手机上传");
		map.put("image", null);
		list.add(map);
    }
    
    private void handleError(String msg){
		// Any load or submit failure ends the screen once this alert is closed.
		AlertDialog alertDialog = new AlertDialog(SC_Single_Apply_Activity.this, msg);
		alertDialog.setListener(new AlertDialog.AlertListener(){
			public void onClose() {
				SC_Single_Apply_Activity.this.finish();
			}
		});
		alertDialog.show();
	}
    
    private void handleSuccess(){
		AlertDialog alertDialog = new AlertDialog(SC_Single_Apply_Activity.this, "成功提交单项奖学金申请");
		alertDialog.setListener(new AlertDialog.AlertListener(){
			public void onClose() {
				// RESULT_OK is set before finishing so the launching activity can tell the
				// application was accepted.
				SC_Single_Apply_Activity.this.setResult(RESULT_OK);
				SC_Single_Apply_Activity.this.finish();
			}
		});
		alertDialog.show();
	}
    
    private void getStudentInfo(){
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("SingleScholarshipNoticeId", noticeId));
    	barDialog.show();
		stuInfoCtrl.getEntity(params, new DataCtrl.GetEntityListener(){
			@Override
			public void onEntityResult(boolean succeed, DataEntity obj,
					String errorMsg) {
				barDialog.dismiss();
				// There are two failure layers: succeed false carries the controller's error text,
				// while a parsed entity whose isSuccess is false carries the server's message.
				if(!succeed){
					handleError(errorMsg);
				}else{
					// The returned entity replaces the empty one made in onCreate, so createMap
					// reads the parsed bank fields.
					stuInfoEntity = (ApplyInfoEntity)obj;
					if(!stuInfoEntity.isSuccess()){
						handleError(stuInfoEntity.getMsg());
					}else{
						updateViews();
					}
				}
			}
    	});
    }
    
    private void selectAwardLevel(){
    	if(barDialog.isShowing())
    		return;

    	String[] levelNames = new String[singleScholarshipLevels.getLength()];
    	int i;
    	for(i=0; i<singleScholarshipLevels.getLength(); i++){
    		levelNames[i] = new String(singleScholarshipLevels.getLevel(i).getName());
    	}
    	StringPickerDialog dialog = new StringPickerDialog(this, "选择奖项等级", levelNames);
    	dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener(){
			public void onSelect(int index) {
				selectedLevel = index;
		    	// Money follows the count: with multiNum 3 and a level amount of 500.0, row 6
		    	// shows 1500.0.
		    	awardMoney = multiNum * singleScholarshipLevels.getLevel(selectedLevel).getAmount();
				// Rows 6 and 4 are edited in place, and notifyDataSetChanged redraws them without
				// rebuilding the adapter.
				list.get(6).put("value", String.valueOf(awardMoney));
				list.get(4).put("value", levelNames[selectedLevel]);
				adapter.notifyDataSetChanged();
			}
    	});
    	dialog.show();
    	
    }
    
    private void writeAwardTimes(){
    	if(barDialog.isShowing())
    		return;
    	
    	InputDialog dialog = new InputDialog(this, "请输入奖励次数", String.valueOf(multiNum));
    	dialog.setListener(new InputDialog.InputDialogListener(){
			public void onEdited(String content) {
				// ignore empty or out-of-range input instead of crashing
				try {
					multiNum = Integer.parseInt(content);
				} catch (NumberFormatException e) {
					return;
				}
				// This is reached only after a successful parse, so a rejected entry leaves
				// multiNum, the money and rows 5 and 6 unchanged.
				awardMoney = multiNum * singleScholarshipLevels.getLevel(selectedLevel).getAmount();
				// Row 5 shows the text as typed, while row 6 shows the recomputed money.
				list.get(5).put("value", content);
				list.get(6).put("value", String.valueOf(awardMoney));
				adapter.notifyDataSetChanged();
			}
    	});
    	dialog.show();
    	dialog.setInputType(InputDialog.InputType.SingleLine_NumberOnly);
    }
    
    private void writeReason(){
    	if(barDialog.isShowing())
    		return;

    	InputDialog dialog = new InputDialog(this, "请输入申请理由", reasonParam);
    	dialog.setListener(new InputDialog.InputDialogListener(){
			public void onEdited(String content) {
				// reasonParam is what submit checks and sends; row 7 mirrors it for display.
				reasonParam = content;
				list.get(7).put("value", reasonParam);
				adapter.notifyDataSetChanged();
			}
    	});
    	dialog.show();
    }
    
    private void submit(){
    	if(barDialog.isShowing())
    		return;
    	
    	// An empty reason stops submission with a toast; nothing is sent and the progress dialog
    	// is not shown.
    	if(reasonParam.equals("")){
    		Toast.makeText(this, "请输入申请理由", Toast.LENGTH_LONG).show();
    		return;
    	}
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	
		try {
	    	// The whole application travels as one JSON string under the data parameter, holding
	    	// Id, MultiNumber as a string, ApplyReason and a nested SingleScholarshipLevel object
	    	// with only the level Id. accumulate on a new key just stores the value.
	    	JSONObject all = new JSONObject();
			
			all.accumulate("Id", noticeId);
			all.accumulate("MultiNumber", String.valueOf(multiNum));
			all.accumulate("ApplyReason", reasonParam);
			
			JSONObject level = new JSONObject();
			level.accumulate("Id", singleScholarshipLevels.getLevel(selectedLevel).getId());
			all.accumulate("SingleScholarshipLevel", level);
			
	    	params.add(new BasicNameValuePair("data", all.toString()));
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		barDialog.show();
		summitApplyCtrl.getEntity(params, new DataCtrl.GetEntityListener(){
			public void onEntityResult(boolean succeed, DataEntity obj,	String errorMsg) {
				barDialog.dismiss();
				if(!succeed){
					handleError(errorMsg);
				}else{
					// Success needs both a completed request and a reply whose isSuccess is true;
					// either failure shows its message and closes the screen.
					if(!obj.isSuccess()){
						handleError(obj.getMsg());
					}else{
						handleSuccess();
					}
				}
			}
		});
    }
    
    /**
     * Handles the back and submit buttons by view id; other ids fall through without effect.
     */
    public void doclick(View v){
    	switch(v.getId()){
    	case R.id.swms_jzdgz_back:
    		this.finish();
    		break;
    	case R.id.swms_jzdgz_submit:
    		submit();
    		break;
    	}
    }
    
}
