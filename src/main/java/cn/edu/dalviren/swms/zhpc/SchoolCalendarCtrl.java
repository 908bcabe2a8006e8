/*
 * Appends the school-calendar path to the inherited targetURL and supplies a SchoolCalendarEntity
 * for the reply.
 */
package cn.edu.dalviren.swms.zhpc;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class SchoolCalendarCtrl extends DataCtrl{

	@Override
	public void iniTargetURL() {
		targetURL += "/MarkDetail/GetSchoolCalendarBind";
	}

	@Override
	public void iniEntity() {
		entity = new SchoolCalendarEntity(); 
	}
}
