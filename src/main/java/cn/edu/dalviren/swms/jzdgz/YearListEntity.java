/*
 * Parses a reply whose ReturnObj array lists academic years into AcademicYear objects and records
 * which one the server flagged as selected. setData first lets the base class process the content,
 * then reads the inherited isSuccess flag. On failure it empties the list; on success it rebuilds
 * the array and its length together. getSchoolCalendarNames reads the same array to produce labels
 * in server order.
 */
package cn.edu.dalviren.swms.jzdgz;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearListEntity extends DataEntity {
	private AcademicYear[] academicYears=null;
	private int length = 0;
	private int selectedIndex=0;
	
	@Override
	public void setData(String content) {
		super.setData(content);
		try {
			if(!isSuccess)
			{
				academicYears=null;
				length=0;
				selectedIndex=0;
			}
			else
			{
				JSONObject jsObject = new JSONObject(content);
				JSONArray jsArray = jsObject.getJSONArray("ReturnObj");		
				length = jsArray.length();
				// The length and the array are replaced together, so any loop bounded by length
				// stays inside the array.
				academicYears = new AcademicYear[length];
				for(int i=0;i<length;++i)
				{
					JSONObject jsObj = jsArray.getJSONObject(i);
					academicYears[i] = new AcademicYear(jsObj.getString("Id"), 
							jsObj.getString("Name"), jsObj.getBoolean("IsSelected"));
					// If several entries are flagged, the last one wins; e.g. flags false, true,
					// true give index 2.
					if(academicYears[i].isSelected)
						selectedIndex = i;					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public class AcademicYear
	{
		private String id="";
		private String name="";
		private boolean isSelected=false;
		public AcademicYear(String id, String name, boolean isSelected) {
			super();
			this.id = id;
			this.name = name;
			this.isSelected = isSelected;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}		
	}

	public AcademicYear[] getAcademicYears() {
		return academicYears;
	}
	
	
	/**
	 * index must lie in 0..length-1; outside that range, or before any successful setData while
	 * the array is still null, the access throws.
	 */
	public AcademicYear getAcademicYear(int index) {
		return academicYears[index];
	}

	public void setAcademicYears(AcademicYear[] academicYears) {
		this.academicYears = academicYears;
	}

	public int getLength() {
		return length;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Returns a new array on each call, e.g. the two names of a two-year list in server order;
	 * with length 0 the array is empty.
	 */
	public String[] getSchoolCalendarNames()
	{
		String []strs=new String[length];
		for(int i=0;i<length;++i)
			strs[i]=academicYears[i].getName();
		return strs;
	}

}
