/*
 * Sends the revoke request to its endpoint; unlike ApplyRecordCtrl, no entity type is set here.
 */
package cn.edu.dalviren.swms.zhpc.applyrecord;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class RevokeCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileEvaluation/RevokeApply";
	}

	@Override
	public void iniEntity() {
	}
}
