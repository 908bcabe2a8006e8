/*
 * Configures a DataCtrl to send scholarship applications by appending the create-apply path to
 * targetURL.
 */
package cn.edu.dalviren.swms.jzdgz.single.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplyCtrl extends DataCtrl{
	
	@Override
	public void iniTargetURL() {
		targetURL += "/MobileSingleScholarship/CreateSingleScholarshipApply";
	}

	@Override
	public void iniEntity() {}

}
