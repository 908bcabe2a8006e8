/*
 * Points the shared data request at the apply-page endpoint and parses replies into
 * ApplyRecordEntity.
 */
package cn.edu.dalviren.swms.zhpc.applyrecord;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplyRecordCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileEvaluation/GetApplyPage";
	}

	@Override
	public void iniEntity() {
		entity = new ApplyRecordEntity();
	}

}
