/*
 * Shows the logged-in student's evaluation ranking for one school term. On creation it loads the
 * term list, takes the entity's selected index, shows that term's name and then requests the
 * ranking with the student's PersonId and the term id. A successful reply replaces rankEntity and
 * rebuilds the list. Each request shows a new progress dialog whose back-cancel closes the
 * activity. A failed calendar load closes the activity once its alert is dismissed, and so does a
 * failed rank call. Picking a term stores its index and fetches the ranking again, so the calendar
 * request always comes before any rank request.
 */
package cn.edu.dalviren.swms.zhpc.rank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.ViewUtils;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;
import cn.edu.dalviren.swms.zhpc.SchoolCalendarCtrl;
import cn.edu.dalviren.swms.zhpc.SchoolCalendarEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZHPC_Rank_Activity extends Activity{

	private RankCtrl rankCtrl;
	/**
	 * Starts as an empty RankEntity and is replaced by each successful rank reply; updateView
	 * reads its rows.
	 */
	private RankEntity rankEntity;
	private SchoolCalendarCtrl schoolCalendarCtrl;
	/**
	 * Set to null after a failed calendar load; getRank, updateView and selectSchoolCalendar read
	 * it, so they need a successful calendar load first.
	 */
	private SchoolCalendarEntity schoolCalendarEntity;
	private Map<String, String> loginEntity;
	
	private ProgressBarDialog barDialog;
	/**
	 * Index into schoolCalendarEntity's terms, taken first from getSelectedIndex and later from
	 * the picker position.
	 */
	private int selectedCalendar;//选中的学年学期
	
	private TextView schoolCalendarTV;
	private ListView listView;
	private SimpleAdapter simpleAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_zhpc_rank);
		
		schoolCalendarTV=(TextView) findViewById(R.id.swms_zhpc_schoolcalendar_tv);
		listView=(ListView) findViewById(R.id.swms_zhpc_listview);
		
		
		barDialog=new ProgressBarDialog(this, "载入信息中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		
		rankCtrl=new RankCtrl();
		rankEntity=new RankEntity();
		
		schoolCalendarCtrl=new SchoolCalendarCtrl();
		schoolCalendarEntity=new SchoolCalendarEntity();
		


		// getRank reads PersonId from this map as the StuId request parameter.
		loginEntity=SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo();
		
		startload();
	}
	
	
private void startload(){
	

		
		getSchoolCalendar();
		
			
		

		
	}

	/**
	 * Loads the term list. On success it shows the selected term and chains into getRank; on any
	 * failure it shows an alert that finishes the activity when closed.
	 */
	private void getSchoolCalendar(){
		barDialog=new ProgressBarDialog(this, "载入信息中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		
		barDialog.show();
		
		schoolCalendarCtrl.getEntity(new DataCtrl.GetEntityListener() {
			
			@Override
			public void onEntityResult(boolean success, DataEntity entity, String error) {
				// Dismissed before either branch, so every outcome closes the spinner.
				barDialog.dismiss();
				// A false success carries its own error text. A delivered entity can still report
				// isSuccess false, and then its message comes from getMsg.
				if(!success){
					schoolCalendarEntity=null;
					
					
					AlertDialog dialog=new AlertDialog(ZHPC_Rank_Activity.this, error);
					
					
					dialog.setListener(new AlertDialog.AlertListener() {
						
						@Override
						public void onClose() {
							finish();
						}
					});
					
					dialog.show();
					
				}else{
					
					schoolCalendarEntity=(SchoolCalendarEntity) entity;
					
					if(entity.isSuccess()){
					
						selectedCalendar=schoolCalendarEntity.getSelectedIndex();
						
						schoolCalendarTV.setText(schoolCalendarEntity.getSchoolCalendar(selectedCalendar).getName());
						
						// The ranking is requested only here, after the calendar succeeds, because
						// it needs a term id.
						getRank();
						
					}else{
						
						
						
						AlertDialog dialog=new AlertDialog(ZHPC_Rank_Activity.this, entity.getMsg());
						
						
						dialog.setListener(new AlertDialog.AlertListener() {
							
							@Override
							public void onClose() {
								finish();
							}
						});
						
						dialog.show();

						
					}
					
				}
			}
		});
		
	}
	
	/**
	 * Rebuilds the adapter from rankEntity rows, mapping each row's label and value keys to the
	 * two text views of an item.
	 */
	private void updateView(){
		
		
		// The title is refreshed here too because the picker can change selectedCalendar between
		// loads.
		schoolCalendarTV.setText(schoolCalendarEntity.getSchoolCalendar(selectedCalendar).getName());
		
		simpleAdapter=new SimpleAdapter(this, rankEntity.getDatas(), R.layout.fzu_listitem_sample1, 
				new String[]{
				"label",
				"value"
		}, new int[]{
				R.id.fzu_sample1_label,
				R.id.fzu_sample1_text
		});
		
		listView.setAdapter(simpleAdapter);
		
		ViewUtils.adjustListView(listView);
		
		
	}
	
	private void getRank(){
		// For example, selectedCalendar 2 sends the id of the third term in the entity's list.
		String schoolCalendarId=schoolCalendarEntity.getSchoolCalendar(selectedCalendar).getId();
		
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("StuId", loginEntity.get("PersonId")));
		nameValuePairs.add(new BasicNameValuePair("SchoolCalendarId", schoolCalendarId));
		
		// Each request creates a new dialog, so the listener below dismisses the one shown for
		// this request.
		barDialog=new ProgressBarDialog(this, "载入信息中...",SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		
		barDialog.show();
		
		rankCtrl.getEntity(nameValuePairs, new DataCtrl.GetEntityListener() {
			
			@Override
			public void onEntityResult(boolean success, DataEntity entity, String error) {
				barDialog.dismiss();
				if(!success){
					AlertDialog dialog=new AlertDialog(ZHPC_Rank_Activity.this, error);
					
					
					dialog.setListener(new AlertDialog.AlertListener() {
						
						@Override
						public void onClose() {
							finish();
						}
					});
					
					dialog.show();
					
				}else if(!entity.isSuccess()){
					// The server's refusal is shown; the table keeps the term it shows.
					new AlertDialog(ZHPC_Rank_Activity.this, entity.getMsg()).show();
				}else{
					
					// The cast holds because RankCtrl's iniEntity creates a RankEntity.
					rankEntity=(RankEntity) entity;
					
					updateView();
					
				}
			}
		});
		
	}
	
	/**
	 * The picked position is used directly as an index into getSchoolCalendar, so the names list
	 * and the term list must share one order.
	 */
	private void selectSchoolCalendar(){
		StringPickerDialog dialog=new StringPickerDialog(this, "选择学期", schoolCalendarEntity.getSchoolCalendarNames());
		
		dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
			
			@Override
			public void onSelect(int pos) {
				selectedCalendar=pos;
				getRank();
			}
		});
		
		dialog.show();
		
	}
	
	
	/**
	 * Dispatches on view id: the back view finishes, the term view opens the picker, and any other
	 * id does nothing.
	 */
	public void doclick(View v){
		if(v.getId()==R.id.swms_zhpc_back){
			finish();
		}else if(v.getId()==R.id.swms_zhpc_schoolcalendar){
			
			selectSchoolCalendar();
			
		}
		
		
	}

}
