/*
 * Points the shared fetch base at the academic-year list path and supplies a YearListEntity for
 * the reply.
 */
package cn.edu.dalviren.swms.jzdgz;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class YearListCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/DSPJsonBind/GetAllAcademicYearBind";
	}

	@Override
	public void iniEntity() {
		entity = new YearListEntity();
	}

}
