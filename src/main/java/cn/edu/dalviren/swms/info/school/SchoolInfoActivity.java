/*
 * Screen that loads the signed-in student's school record and shows it as two label/value lists,
 * one for study details and one for accommodation. onCreate binds the views and shows a
 * cancellable progress dialog that shares the login HTTP client. It then asks SchoolInfoCtrl for
 * the record. The callback closes the dialog and either fills both lists or shows an alert;
 * closing the alert ends the screen.
 */
package cn.edu.dalviren.swms.info.school;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolInfoActivity extends Activity {
	private ListView listView1, listView2;
	/**
	 * Row sources for the two lists; each row is a map whose label and text keys match the
	 * from-array given to each SimpleAdapter.
	 */
	private List<Map<String, Object>> data1,data2;
	private SchoolInfoCtrl ctrl = new SchoolInfoCtrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_info_activity_school);
		
		// Must run before the request starts, because the result callback writes into data1, data2
		// and both list views.
		initViews();
		
		// 载入数据
		final ProgressBarDialog barDialog = new ProgressBarDialog(this,
				"载入信息中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		// Backing out of the loading dialog closes the whole screen instead of leaving an empty
		// page.
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				SchoolInfoActivity.this.finish();
			}
		});
		barDialog.show();
		ctrl.getSchoolInfo(new SchoolInfoCtrl.GetSchoolInfoListener() {

			@Override
			public void onGetSchoolInfoResult(boolean flag, SchoolInfo entity,
					String msg) {
				// The dialog is dismissed before either branch so it never stays over the lists or
				// the alert.
				barDialog.cancel();
				if (flag) {
					// Clearing first keeps rows from doubling if a result arrives while the lists
					// already hold data.
					data1.clear();
					data2.clear();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("label", "学号");
					map.put("text", entity.getNumber());
					data1.add(map);
					
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("label", "入学时间");
					map1.put("text", entity.getInTime());
					data1.add(map1);
					
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("label", "毕业时间");
					map2.put("text", entity.getOutTime());
					data1.add(map2);
					
					Map<String, Object> map3 = new HashMap<String, Object>();
					map3.put("label", "培养层次");
					// The stored value is a code; codeToText swaps it for its display name, or
					// shows the code itself when nothing matches.
					map3.put("text", codeToText(R.array.swms_studentinfo_EducationLevel,R.array.swms_studentinfo_EducationLevelCode,entity.getEducationLevel()));
					data1.add(map3);
					
					Map<String, Object> map4 = new HashMap<String, Object>();
					map4.put("label", "学制");
					map4.put("text", codeToText(R.array.swms_studentinfo_EducationalSystem, R.array.swms_studentinfo_EducationalSystemCode,entity.getEducationalSystemCode()));
					data1.add(map4);
					
					Map<String, Object> map5 = new HashMap<String, Object>();
					map5.put("label", "院系名称");
					map5.put("text", entity.getCollegeName());
					data1.add(map5);
					
					Map<String, Object> map6 = new HashMap<String, Object>();
					map6.put("label", "专业名称");
					map6.put("text", entity.getProfessionName());
					data1.add(map6);
					
					Map<String, Object> map7 = new HashMap<String, Object>();
					map7.put("label", "专业方向");
					map7.put("text", entity.getDirectionName());
					data1.add(map7);
					
					Map<String, Object> map8 = new HashMap<String, Object>();
					map8.put("label", "年级");
					map8.put("text", entity.getGrade());
					data1.add(map8);
					
					Map<String, Object> map9 = new HashMap<String, Object>();
					map9.put("label", "班级");
					map9.put("text", entity.getChsName());
					data1.add(map9);
					
					listView1.setAdapter(new SimpleAdapter(
							SchoolInfoActivity.this, data1,
							R.layout.fzu_listitem_sample2, new String[] {
									"label", "text" }, new int[] {
									R.id.fzu_sample2_label, R.id.fzu_sample2_text }));
					ViewUtils.adjustListView(listView1);
					
					Map<String, Object> map10 = new HashMap<String, Object>();
					map10.put("label", "校区名称");
					map10.put("text", entity.getCampus());
					data2.add(map10);
					
					Map<String, Object> map11 = new HashMap<String, Object>();
					map11.put("label", "宿舍楼号");
					map11.put("text", entity.getBuilding());
					data2.add(map11);
					
					Map<String, Object> map12 = new HashMap<String, Object>();
					map12.put("label", "房间号");
					map12.put("text", entity.getRoom());
					data2.add(map12);
					
					Map<String, Object> map13 = new HashMap<String, Object>();
					map13.put("label", "床位号");
					map13.put("text", entity.getBed());
					data2.add(map13);

					listView2.setAdapter(new SimpleAdapter(
							SchoolInfoActivity.this, data2,
							R.layout.fzu_listitem_sample2, new String[] {
									"label", "text" }, new int[] {
									R.id.fzu_sample2_label, R.id.fzu_sample2_text }));
					ViewUtils.adjustListView(listView2);
				} else {
					// The message is either the transport message or the server's Msg, as chosen
					// by SchoolInfoCtrl.
					AlertDialog dialog = new AlertDialog(
							SchoolInfoActivity.this, msg);
					dialog.setListener(new AlertDialog.AlertListener() {

						@Override
						public void onClose() {
							SchoolInfoActivity.this.finish();
						}
					});
					dialog.show();
				}
			}
		});
	}
	
	private void initViews() {
		listView1=(ListView) findViewById(R.id.info_school_listview1);
		listView2=(ListView) findViewById(R.id.info_school_listview2);
		data1 = new ArrayList<Map<String, Object>>();
		data2 = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Finds begin in the code array csid and returns the entry at the same index of the name array
	 * nsid, stopping at the first match. For example, with codes {"1","2"} and names
	 * {"one","two"}, begin "2" matches at index 1 and "two" is returned; an unknown code comes
	 * back unchanged. Only the index links the two arrays, so they must be kept in the same order.
	 */
	private String codeToText(int nsid, int csid, String begin) {
		String[] ns = getResources().getStringArray(nsid);
		String[] cs = getResources().getStringArray(csid);
		for (int i = 0; i < cs.length; ++i) {
			if (begin.equals(cs[i])) {
				begin = ns[i];
				break;
			}
		}
		return begin;
	}

	/**
	 * Only the back button is handled; clicks on other views do nothing.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.swms_info_school_back:
			finish();
			break;
		}
	}
}
