/*
 * Points the shared data controller at the approval-process endpoint and parses its reply into an
 * ApproveEntity.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.record;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApproveCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobilePostgraduateScholarship/GetProcessInfoPage";
	}

	@Override
	public void iniEntity() {
		entity = new ApproveEntity();

	}

}
