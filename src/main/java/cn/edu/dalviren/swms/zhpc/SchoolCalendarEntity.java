/*
 * Turns a school-calendar reply into an array of id, name and selected-flag entries, plus the
 * index of the selected one. setData lets the base class handle the content first, then reads
 * isSuccess and either clears everything or rebuilds the array from ReturnObj.
 */
package cn.edu.dalviren.swms.zhpc;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCalendarEntity extends DataEntity {
	public class SchoolCalendar {
		private String id;
		private String name;
		private boolean isSelected;

		public SchoolCalendar(String id, String name, boolean isSelected) {
			this.id = id;
			this.name = name;
			this.isSelected = isSelected;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isSelected() {
			return isSelected;
		}
	}

	private SchoolCalendar[] schoolCalendars = null;
	private int length = 0;

	/**
	 * When several entries are flagged, the last one wins: flags false, true, true give 2. When
	 * none is flagged, it stays 0 on a fresh entity.
	 */
	private int selectedIndex = 0;

	@Override
	public void setData(String content) {
		super.setData(content);
		try {
			if (!isSuccess) {
				schoolCalendars = null;
				length = 0;
				selectedIndex = 0;
			} else {
				JSONObject resRoot = new JSONObject(content);
				JSONArray jsArray = resRoot.getJSONArray("ReturnObj");
				length = jsArray.length();
				schoolCalendars = new SchoolCalendar[length];
				for (int i = 0; i < length; ++i) {
					JSONObject jsObj = jsArray.getJSONObject(i);
					schoolCalendars[i] = new SchoolCalendar(jsObj
							.getString("Id"), jsObj.getString("Name"), jsObj
							.getBoolean("IsSelected"));
					if(schoolCalendars[i].isSelected)
					{
						selectedIndex = i;
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors are only printed, so the fields keep whatever the loop had reached.
			e.printStackTrace();
		}
	}

	public SchoolCalendar[] getSchoolCalendars() {
		return schoolCalendars;
	}

	/**
	 * i must be within 0 to length - 1, and the array must already have been built.
	 */
	public SchoolCalendar getSchoolCalendar(int i) {
		return schoolCalendars[i];
	}

	public int getLength() {
		return length;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public String[] getSchoolCalendarNames(){
		String[] strs = new String[length];
		for(int i = 0; i < length; ++i){
			strs[i] = schoolCalendars[i].getName();
		}
		System.out.println(length);
		return strs;
	}
}
