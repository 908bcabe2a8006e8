/*
 * Points the inherited DataCtrl request at the create-application path; iniEntity assigns nothing.
 */
package cn.edu.dalviren.swms.jzdgz.culture.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplyCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL+="/MobileCultureScholarship/CreateApply";
	}

	@Override
	public void iniEntity() {
	}

}
