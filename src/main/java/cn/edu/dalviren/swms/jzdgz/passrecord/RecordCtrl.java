/*
 * Points the shared data controller at the subsidization page endpoint and supplies a RecordEntity
 * to receive its parsed response.
 */
package cn.edu.dalviren.swms.jzdgz.passrecord;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class RecordCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL = targetURL + "/MobileSubsidization/GetSubsidizationPage";
	}

	@Override
	public void iniEntity() {
		entity = new RecordEntity();
	}

}
