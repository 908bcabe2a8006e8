/*
 * Points the shared data controller at the applicant-info endpoint and parses the reply into an
 * ApplyInfoEntity.
 */
package cn.edu.dalviren.swms.jzdgz.normal.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplyInfoCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileAcademicScholarship/GetApplyInfo";
	}

	@Override
	public void iniEntity() {
		entity = new ApplyInfoEntity();

	}

}
