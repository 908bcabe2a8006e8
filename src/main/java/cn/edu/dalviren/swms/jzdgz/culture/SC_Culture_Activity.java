/*
 * Shows the first page of culture scholarship notices as a list and lets the user apply to any of
 * them or open the record screen. onCreate builds the adapter over noticeList, then handleRefresh
 * clears the list, shows a progress dialog and asks NoticeCtrl for records 0 to 9. The callback
 * either shows an error dialog that closes the screen or fills noticeList through updateViews.
 * Each row's apply button and the record button start other activities for a result, and an OK
 * result runs handleRefresh again.
 */
package cn.edu.dalviren.swms.jzdgz.culture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.jzdgz.culture.apply.SC_Culture_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.culture.record.SC_Culture_Record_Activity;
import cn.edu.dalviren.swms.zhpc.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SC_Culture_Activity extends Activity {
	/**
	 * Page size for the single request made by handleRefresh; only this first page is ever
	 * requested.
	 */
	private final int RECORD_PAGE_ITEM_NUM = 10;
	
	private NoticeCtrl noticeCtrl;
	private NoticeEntity noticeEntity;
	private ProgressBarDialog barDialog;
	
	private ListView listView;
	/**
	 * The adapter reads this same list, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> noticeList;
	private SimpleAdapter adapter;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swms_jzdgz_culture);    
        
        listView = (ListView)findViewById(R.id.swms_jzdgz_listview);
        // The list and adapter must exist before handleRefresh runs, because it clears noticeList
        // and notifies the adapter.
        initListView();
        
    	noticeCtrl = new NoticeCtrl();
    	noticeEntity = new NoticeEntity();
    	
    	handleRefresh();
        
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reloads, so a cancelled apply or record screen leaves the list as it
		// was.
		if(resultCode == RESULT_OK) {
			handleRefresh();
		}
	}


    private void initListView(){  
        /*通知列表的数据集合*/  
	    noticeList = new ArrayList<HashMap<String,Object>>();
        
        /*定义一个SimpleAdapter 的对象*/  
        String[] fromStr = 
        	{"title","schoolCalendar","limitDate",
        	"description","prompt","approve"};
       
        // The six keys map in order to the six TextViews of the row layout. The extra Id key in
        // each map is not displayed, but the apply button reads it.
        adapter = new SimpleAdapter(this,noticeList,R.layout.swms_jzdgz_culture_notice,
	    		fromStr,
	    		new int[]{R.id.swms_jzdgz_culture_notice_title_tv,
	    		R.id.swms_jzdgz_culture_notice_schoolcalendar_tv,
	    		R.id.swms_jzdgz_culture_notice_limitdate_tv,
	    		R.id.swms_jzdgz_culture_notice_description_tv,
	    		R.id.swms_jzdgz_culture_notice_prompt_tv,
	    		R.id.swms_jzdgz_culture_notice_approve_tv
	    		}){

	    		        	
	        	@Override
	    		//为每一项的申请按钮绑定点击事件
	        	public View getView(int position, View convertView,
	        			ViewGroup parent) {
	        		final int pos = position;
	    	    	// Rows can be recycled through convertView, so the listener is set again on
	    	    	// every call to tie the button to the current position rather than an earlier
	    	    	// one.
	    	    	View view = super.getView(position, convertView, parent);
	    	    	Button button = (Button)view.findViewById(R.id.swms_jzdgz_culture_notice_apply_btn);
	    	    	button.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							//按下申请按钮
							Intent intent = new Intent();
					    	HashMap<String,Object> hashMap = noticeList.get(pos);
					    	intent.setClass(SC_Culture_Activity.this,SC_Culture_Apply_Activity.class);
					    	// The map's Id is the notice id stored in updateViews, and the apply
					    	// screen receives it under this extra name.
					    	intent.putExtra("CultureScholarshipSettingId", (String)hashMap.get("Id"));
					    	startActivityForResult(intent, 0);
						}
	    	    		
	    	    	});
	    	        
	    	    return view;
	    	}
		};

        /*为ListView设置Adapter 适配器*/  
        listView.setAdapter(adapter);
    }


    //更新界面
	private void updateViews() {
		// getLength counts the records of the fetched page. Rows are appended, so handleRefresh
		// must clear noticeList first to avoid duplicate rows.
		int itemNums = noticeEntity.getLength();
        for(int i=0;i<itemNums;i++){  
        	/*取每一条通知*/  
        	NoticeEntity.CultureNoticeRecordData noticeRecordData = 
        		(NoticeEntity.CultureNoticeRecordData)noticeEntity.getRecordData(i);
        	
        	HashMap<String, Object> noticeHashMap = new HashMap<String,Object>();
        	
        	noticeHashMap.put("title", noticeRecordData.getTitle());
        	noticeHashMap.put("schoolCalendar", noticeRecordData.getSchoolCalendar().getName());
        	String sdate = Common.getTimeStr(noticeRecordData.getStartDate());
        	String edate = Common.getTimeStr(noticeRecordData.getEndDate());
        	noticeHashMap.put("limitDate", sdate + "\n" + edate);
        	// fromHtml turns the HTML into styled text, but SimpleAdapter binds values through
        	// toString, so the row shows only its plain text.
        	noticeHashMap.put("description", Html.fromHtml(noticeRecordData.getApplyDescription()));
        	noticeHashMap.put("Id", noticeRecordData.getId());
        	// Only the exact string 无 counts as no attachment; any other value, including an empty
        	// string, selects the attachment prompt.
        	if(noticeRecordData.getAttachMents().equals("无"))
        		noticeHashMap.put("prompt","更详细内容，请登录PC端查看");
        	else
        		noticeHashMap.put("prompt", "通知有附件，请登录PC端查看");
        	// Any application to this notice shows the applied text.
        	if(noticeRecordData.getHaveApproveCount() > 0)
        		noticeHashMap.put("approve", "已申请（如果奖项不重复，可继续申请）");
        	else
        		noticeHashMap.put("approve", "未申请");
        	noticeList.add(noticeHashMap); 
        }  
        adapter.notifyDataSetChanged();
	}

    public void handleRefresh() 
    {
    	// Clearing the list and notifying the adapter first empties the visible list while the
    	// request runs.
    	noticeList.clear();
    	adapter.notifyDataSetChanged();
    	//先显示ProgressBarDialog
		barDialog = new ProgressBarDialog(this, "更新界面中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Backing out of the progress dialog closes the whole screen, not just the request.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener()
		{
			@Override
			public void onBackCancel() {
				SC_Culture_Activity.this.finish();
			}	
		});
		barDialog.show();
		// Sends PageStart 0 and PageLimit 10, which requests records 0 to 9.
		getRecords(0, RECORD_PAGE_ITEM_NUM);
	}
    

    public void getRecords(int pageStart,int pageLimit)
    {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PageStart",String.valueOf(pageStart)));
		params.add(new BasicNameValuePair("PageLimit",String.valueOf(pageLimit)));
		
		noticeCtrl.getEntity(params, new DataCtrl.GetEntityListener() {
			
			@Override
			public void onEntityResult(boolean isSuccess, DataEntity entity,
					String msg) {
    			// The dialog is dismissed first, whatever the outcome of the reply.
    			barDialog.dismiss();
				// There are two failure levels: isSuccess false means the request itself failed
				// with msg, while an entity that reports failure carries its own message. Both
				// close the screen through handleError.
				if(!isSuccess)
				{
					handleError( msg);
				}
				else
				{
					if(!entity.isSuccess())
					{
						handleError( entity.getMsg());
					}
					else
					{
						noticeEntity=(NoticeEntity)entity;
						// An empty result keeps the cleared list and only shows a toast.
						if(noticeEntity.getTotalNums()==0)
						{
							Toast.makeText(SC_Culture_Activity.this, "当前无记录", Toast.LENGTH_LONG).show();
							adapter.notifyDataSetChanged();
						}
						else
							updateViews();  
							
					}
					
				}
			}
		});
    			
		
	}
    

    private void handleError(String msg) {
		// Closing the dialog finishes the activity, so any load error ends this screen.
		AlertDialog dialog=new AlertDialog(this, msg);
		dialog.setListener(new AlertDialog.AlertListener() {
			
			@Override
			public void onClose() {
				SC_Culture_Activity.this.finish();
			}
		});
		dialog.show();
	}
    
    private void showRecord(){
    	// The record screen opens only while no load is in progress; barDialog is created in
    	// handleRefresh, which onCreate calls.
    	if(!barDialog.isShowing())
    	{
    		Intent intent;
        	intent = new Intent(this, SC_Culture_Record_Activity.class);
         
        	startActivityForResult(intent, 0);
    	}
    }

    /**
     * Dispatches on the clicked view's id: the back control finishes, the record control calls
     * showRecord, and any other id does nothing.
     */
    public void doclick(View view){
    	if(view.getId() == R.id.swms_jzdgz_back){
    		finish();
    	}else if(view.getId() == R.id.swms_jzdgz_record){
    		showRecord();
    	}
    }
	

}
