/*
 * Lets the user pick college, profession, grade, class, gender and report date, then opens
 * DailyReportNameListActivity with those choices. onCreate builds six list rows, wires row clicks,
 * and starts a chain of loads in which each server callback triggers the next: chief check,
 * colleges, professions, grades, classes. Each *DataLists list holds server entries, and the
 * matching items* array holds their names at the same positions. The index* fields point into
 * both. Any failed load dismisses the progress dialog and shows an alert whose closing ends the
 * activity.
 */
package cn.edu.dalviren.swms.ssgl.rchb.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.ssgl.rchb.databind.BindEntity;
import cn.edu.dalviren.swms.ssgl.rchb.databind.CasClassBindCtrl;
import cn.edu.dalviren.swms.ssgl.rchb.databind.CollegeBindCtrl;
import cn.edu.dalviren.swms.ssgl.rchb.databind.GradeBindCtrl;
import cn.edu.dalviren.swms.ssgl.rchb.databind.ProfessionBindCtrl;
import cn.edu.dalviren.swms.ssgl.ssbx.ResultEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyReportApplyActivity extends Activity {
	
	private ListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> data1;
	
	private ProgressBarDialog barDialog = null;
	
	/**
	 * Server lists for college, profession, grade and class; doclick reads ids and names from them
	 * using the index fields.
	 */
	private ArrayList<BindEntity.DataList> yxDataLists;
	private ArrayList<BindEntity.DataList> zyDataLists;
	private ArrayList<BindEntity.DataList> njDataLists;
	private ArrayList<BindEntity.DataList> bjDataLists;
	
	/**
	 * Picker labels, rebuilt from the matching DataLists each time that list loads.
	 */
	private String[] itemsYx;
	private String[] itemsZy;
	private String[] itemsNj;
	private String[] itemsBj;
	/**
	 * The order of these labels matters: doclick maps the chosen text back to a gender code.
	 */
	private String[] itemsXb = {"全部", "男", "女"};
	
	/**
	 * Current position in each list. Every reload resets it, to 0 or, for professions, to the
	 * entry the server marks selected.
	 */
	private int indexYx = 0;
	private int indexZy = 0;
	private int indexNj = 0;
	private int indexBj = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.swms_ssgl_rchb);
		
		// Pressing back while loading finishes the activity instead of leaving a half-filled form.
		barDialog = new ProgressBarDialog(this, "载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		
		initMap();
		init();
		
		startLoad();
	}
	
	/**
	 * Loading is a chain: CheckIsChief, then colleges, professions, grades and classes. The dialog
	 * shown here is dismissed when the class list returns or when a load fails.
	 */
	private void startLoad() {
		barDialog.show();
		new BaseInfoCtrl().submit(new BaseInfoCtrl.CheckHbrListener() {
			
			@Override
			public void OnCheckHbrListener(boolean isConn, ResultEntity entity, String msg) {
				if (isConn == false) {
					handleError(msg);
				} else {
					if (entity.isSuccess() == true) {
						getYxBind();
					}
					else {
						handleError(entity.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * Row order is fixed and every other method addresses rows by position. 0 college, 1
	 * profession, 2 grade, 3 class, 4 gender, 5 report date. Only the "value" entry changes later.
	 */
	private void initMap() {
		listView = (ListView) findViewById(R.id.rchb_apply_listview1);
		
		data1 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("label", "院系");
		map.put("image", R.drawable.fzu_listview_editable);
		map.put("value", "");
		data1.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("label", "专业");
		map1.put("image", R.drawable.fzu_listview_editable);
		map1.put("value", "");
		data1.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("label", "年级");
		map2.put("image", R.drawable.fzu_listview_editable);
		map2.put("value", "");
		data1.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("label", "班级");
		map3.put("image", R.drawable.fzu_listview_editable);
		map3.put("value", "");
		data1.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("label", "性别");
		map4.put("image", R.drawable.fzu_listview_editable);
		// Gender starts at "全部", which doclick sends as an empty code.
		map4.put("value", "全部");
		data1.add(map4);
		Date todayDate = new Date(System.currentTimeMillis());  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("label", "汇报日期");
		map5.put("image", R.drawable.fzu_listview_editable);
		// Date defaults to today in yyyy-MM-dd, the same format the date check below parses.
		map5.put("value", df.format(todayDate));
		data1.add(map5);
		// Binds the keys label, value and image to the three views of each row layout.
		adapter = new SimpleAdapter(this, data1, R.layout.fzu_listitem_sample2, 
				new String[]{"label", "value", "image"}, 
				new int[]{R.id.fzu_sample2_label, R.id.fzu_sample2_text, R.id.fzu_sample2_image});
		listView.setAdapter(adapter);
	}
	
	private void init() {
		// The switch positions must match the row order set up in initMap.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				switch (pos) {
				case 0: //院系
					StringPickerDialog dialog = new StringPickerDialog(DailyReportApplyActivity.this, "请选择院系", itemsYx);
					dialog.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int index) {
							int oldYx = indexYx;
							indexYx = index;
							data1.get(0).put("value", itemsYx[indexYx]);
							adapter.notifyDataSetChanged();
							// Reloads only when the college actually changes.
							if (index != oldYx) {
								barDialog.show();
								// A new college reloads professions, which in turn reloads grades
								// and classes.
								getZyBind(yxDataLists.get(indexYx).getId(), true);
							}
						}
					});
					dialog.show();
					break;
				case 1: //专业
					StringPickerDialog dialog1 = new StringPickerDialog(DailyReportApplyActivity.this, "请选择专业", itemsZy);
					dialog1.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int index) {
							data1.get(1).put("value", itemsZy[index]);
							adapter.notifyDataSetChanged();
							// Here indexZy is only updated when it changes, so choosing the same
							// profession again triggers no reload.
							if (indexZy != index) {
								indexZy = index;
								barDialog.show();
								// getNjBind reads indexZy, so it must be set before this call. The
								// grade then resets to the first entry and classes reload.
								getNjBind();
							}
						}
					});
					dialog1.show();
					break;
				case 2: //年级
					StringPickerDialog dialog2 = new StringPickerDialog(DailyReportApplyActivity.this, "请选择年级", itemsNj);
					dialog2.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int index) {
							data1.get(2).put("value", itemsNj[index]);
							adapter.notifyDataSetChanged();
							if (indexNj != index) {
								indexNj = index;
								barDialog.show();
								// Classes depend on the current profession id and grade name, so
								// both indices must already point at loaded entries.
								getJLBjBind(zyDataLists.get(indexZy).getId(), njDataLists.get(indexNj).getName());
							}
						}
					});
					dialog2.show();
					break;
				case 3: //班级
					StringPickerDialog dialog3 = new StringPickerDialog(DailyReportApplyActivity.this, "请选择班级", itemsBj);
					dialog3.setIndexListener(new StringPickerDialog.StringPickerDialogIndexListener() {
						@Override
						public void onSelect(int index) {
							data1.get(3).put("value", itemsBj[index]);
							adapter.notifyDataSetChanged();
							// Class is the last link of the chain, so a new pick only updates the
							// row and index.
							indexBj = index;
						}
					});
					dialog3.show();
					break;
				case 4: //性别
					StringPickerDialog dialog4 = new StringPickerDialog(DailyReportApplyActivity.this, "请选择性别", itemsXb);
					// Gender uses the text listener, so the row stores the label itself rather
					// than an index.
					dialog4.setListener(new StringPickerDialog.StringPickerDialogListener() {
						@Override
						public void onSelect(String data) {
							data1.get(4).put("value", data);
							adapter.notifyDataSetChanged();
						}
					});
					dialog4.show();
					break;
				case 5: //汇报日期
					DatePickerDialog dialog5 = new DatePickerDialog(DailyReportApplyActivity.this);
					dialog5.setListener(new DatePickerDialog.DateDialogListener() {
						@Override
						public void onSelect(String strDate) {
							
							Date todayDate = new Date(System.currentTimeMillis());  
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
							
							try { 
								// Formatting and reparsing today drops the time of day, giving
								// midnight. Going back 3 days of 86,400,000 ms each, which still
								// fits in an int, gives the earliest allowed date.
								Date d = df.parse(df.format(todayDate));
							    Date preThreeDate = new Date(d.getTime() - 1000 * 60 * 60 * 24 * 3);
							    
								try { 
								    Date selectDate = df.parse(strDate);
								    // The selected date parses to midnight and is compared against
								    // the current moment. So if today is day D, days D-3 through D
								    // pass: four days, matching the toast text.
								    if ((selectDate.compareTo(preThreeDate) >= 0) 
								    		&& (selectDate.compareTo(todayDate) <= 0)) {
								    	data1.get(5).put("value", strDate);
								    	adapter.notifyDataSetChanged();
								    }
								    else {
								    	// Out-of-range dates leave the row's previous value in
								    	// place.
								    	Toast.makeText(DailyReportApplyActivity.this, "选择日期有误(只能上报四天内的学生)", Toast.LENGTH_SHORT).show();
								    }
								}
								catch (ParseException e) {
								    // A date string that does not parse as yyyy-MM-dd is ignored
								    // apart from the printed trace.
								    e.printStackTrace(); 
								}  
							}
							catch (ParseException e) {
								e.printStackTrace(); 
							}
						}
					});
					dialog5.show();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * First data step after the chief check succeeds. It fills the college picker, selects the
	 * first college and loads its professions.
	 */
	private void getYxBind() {
		new CollegeBindCtrl().getCollegeBind(new CollegeBindCtrl.CollegeBindListener() {
			
			@Override
			public void onResult(boolean isConn, BindEntity entity, String msg) {
				if (isConn == false) {
					handleError(msg);
				} else {
					if (entity.isSuccess() == true) {
						yxDataLists = entity.getReturnObj().getDataLists();
						int size = yxDataLists.size();
						if (size != 0) {
							itemsYx = new String[size];
							for (int i = 0; i < size; i++) {
								itemsYx[i] = yxDataLists.get(i).getName();
							}
							data1.get(0).put("value", itemsYx[0]);
							indexYx = 0;
							adapter.notifyDataSetChanged();
							getZyBind(yxDataLists.get(0).getId(), true);
						}
						else {
							// No colleges means the rest of the form cannot be filled, so the
							// error ends the activity.
							handleError("没有院系信息");
						}
					}
					else {
						handleError(entity.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * selectCurr is passed through to ProfessionBindCtrl; both callers here pass true.
	 */
	public void getZyBind(String id, boolean selectCurr) {
		new ProfessionBindCtrl().getProfessionBind(id, selectCurr, new ProfessionBindCtrl.ProfessionBindListener() {
			
			@Override
			public void onResult(boolean isConn, BindEntity entity, String msg) {
				if (isConn == false) {
					handleError(msg);
				} else {
					if (entity.isSuccess() == true) {
						zyDataLists = entity.getReturnObj().getDataLists();
						int size = zyDataLists.size();
						// The return stops the chain before itemsZy[0] would be read from an empty
						// array.
						if (size == 0) {
							handleError("该院系没有专业信息");
							return;
						}
						itemsZy = new String[size];
						for (int i = 0; i < size; i++) {
							itemsZy[i] = zyDataLists.get(i).getName();
						}
						
						// indexZy moves to the first profession the server marks selected,
						// otherwise to the first profession. getNjBind then reads it.
						data1.get(1).put("value", itemsZy[0]);
						indexZy = 0;
						for (int i = 0; i < zyDataLists.size(); i++) {
							if (zyDataLists.get(i).isSelected() == true) {
								data1.get(1).put("value", itemsZy[i]);
								indexZy = i;
								break;
							}
						}
						
						adapter.notifyDataSetChanged();
						
						// Grades are loaded after every profession load, so grade and class are
						// always refreshed together.
						getNjBind();
					}
					else {
						handleError(entity.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * Last link of the loading chain. It dismisses the progress dialog before looking at the
	 * result, so the dialog closes on success as well as on failure.
	 */
	public void getJLBjBind(String instituteId, String grade) {
		new CasClassBindCtrl().getClassBind(instituteId, grade, new CasClassBindCtrl.CasClassBindListener() {
			
			@Override
			public void onResult(boolean isConn, BindEntity entity, String msg) {
				barDialog.dismiss();
				if (isConn == false) {
					handleError(msg);
				} else {
					if (entity.isSuccess() == true) {
						bjDataLists = entity.getReturnObj().getDataLists();
						int size = bjDataLists.size();
						if (size != 0) {
							itemsBj = new String[size];
							for (int i = 0; i < size; i++) {
								itemsBj[i] = bjDataLists.get(i).getName();
							}
							if (size == 0) {
								itemsBj = new String[1];
								itemsBj[0] = "";
							}
						}
						else {
							// No classes: offer a single "all" entry with an empty id
							itemsBj = new String[1];
							itemsBj[0] = "全部";
							indexBj = 0;
							BindEntity.DataList data = new BindEntity.DataList();
							data.setId("");
							data.setName("");
							data.setSelected(true);
							// The placeholder entry keeps bjDataLists in step with itemsBj, so
							// bjDataLists.get(0) in doclick still has an id to send.
							bjDataLists.add(data);
						}
						data1.get(3).put("value", itemsBj[0]);
						// The first class is always shown after a reload, even if the user had
						// picked another class before.
						indexBj = 0;
						adapter.notifyDataSetChanged();
					}
					else {
						handleError(entity.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * The grade request takes no profession or college, yet its callback uses zyDataLists and
	 * indexZy. It must therefore only run after professions have loaded.
	 */
	public void getNjBind() {
		new GradeBindCtrl().getGradeBind(new GradeBindCtrl.GradeBindListener() {
			
			@Override
			public void onResult(boolean isConn, BindEntity entity, String msg) {
				if (isConn == false) {
					handleError(msg);
				} else {
					if (entity.isSuccess() == true) {
						njDataLists = entity.getReturnObj().getDataLists();
						int size = njDataLists.size();
						if (size != 0) {
							itemsNj = new String[size];
							for (int i = 0; i < size; i++) {
								itemsNj[i] = njDataLists.get(i).getName();
							}
							data1.get(2).put("value", itemsNj[0]);
							indexNj = 0;
							adapter.notifyDataSetChanged();
							// Loads classes for the current profession and the first grade,
							// closing the chain.
							getJLBjBind(zyDataLists.get(indexZy).getId(), njDataLists.get(indexNj).getName());
						}
						else {
							handleError("没有年级信息");
						}
					}
					else {
						handleError(entity.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * Every load failure goes through here. The progress dialog is dismissed first so it cannot
	 * stay open behind the alert, and closing the alert finishes the activity.
	 */
	private void handleError(String message) {
		barDialog.dismiss();
		AlertDialog dialog = new AlertDialog(DailyReportApplyActivity.this, message);
		dialog.setListener(new AlertDialog.AlertListener() {
			@Override
			public void onClose() {
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Dispatches on the clicked view's id: the back button finishes the screen, and the OK button
	 * opens the name list.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.rchb_apply_back:
			finish();
			break;
		case R.id.rchb_ok_btn:			
			
			// "女" becomes "2", "男" becomes "1", and "全部" keeps the empty string.
			String xbStr = "";
			String xbCmp = data1.get(4).get("value").toString();
			if (xbCmp.equals("女")) {
				xbStr = "2";
			}
			if (xbCmp.equals("男")) {
				xbStr = "1";
			}
			
			Intent intent = new Intent(DailyReportApplyActivity.this, DailyReportNameListActivity.class);
			intent.putExtra("hbrq", data1.get(5).get("value").toString());
			// Profession and class are sent as ids, while the grade is sent by name, the same form
			// getJLBjBind uses to load classes.
			intent.putExtra("zyId", zyDataLists.get(indexZy).getId());
			intent.putExtra("njName", njDataLists.get(indexNj).getName());
			// Reading the lists here assumes the loading chain has finished.
			intent.putExtra("bj", bjDataLists.get(indexBj).getId());
			intent.putExtra("xb", xbStr);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}

}
