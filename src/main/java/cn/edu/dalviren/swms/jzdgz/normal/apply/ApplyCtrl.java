/*
 * Points the shared data controller at the endpoint that receives an academic scholarship
 * application.
 */
package cn.edu.dalviren.swms.jzdgz.normal.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplyCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileAcademicScholarship/ASApply";
		
	}

	@Override
	public void iniEntity() {

		
	}

	

}
