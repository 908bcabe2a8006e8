/*
 * Builds a calendar record from a JSON object. The BeginDate and EndDate strings become Date
 * values through Common.getDateByStr, and the other values are kept as strings and ints behind
 * getters. A JSONException at any key is printed and leaves that field and the later ones at their
 * defaults.
 */
package cn.edu.dalviren.swms.jzdgz;

import cn.edu.dalviren.swms.zhpc.Common;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCalendarObj {
	private String name;
	private String number;
	private Date beginDate;
	private Date endDate;
	private int CalendarType;
	private int flag;
	private int weekOrder;
	private String id;
	public SchoolCalendarObj(JSONObject jsonobj){
		try {
			name = jsonobj.getString("Name");
			number = jsonobj.getString("Number");
			// These two Date objects remain only if a getString below throws: then beginDate,
			// endDate or both hold the time the object was built instead of null.
			beginDate = new Date();
			endDate = new Date();
			beginDate = Common.getDateByStr(jsonobj.getString("BeginDate"));
			endDate = Common.getDateByStr(jsonobj.getString("EndDate"));
			CalendarType = jsonobj.getInt("CalendarType");
			flag = jsonobj.getInt("Flag");
			weekOrder = jsonobj.getInt("WeekOrder");
			id = jsonobj.getString("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getName(){
		return name;
	}
	public String getNumber(){
		return number;
	}
	public Date getBeginDate(){
		return beginDate;
	}
	public Date getEndDate(){
		return endDate;
	}
	public int getCalendarType(){
		return CalendarType;
	}
	public int getFlag(){
		return flag;
	}
	public int getWeekOrder(){
		return weekOrder;
	}
	public String getId(){
		return id;
	}
}
