/*
 * Points the inherited request at the single-scholarship apply-page path and supplies a
 * SingleApplyRecordEntity to hold its reply.
 */
package cn.edu.dalviren.swms.jzdgz.single.record;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class SingleApplyRecordCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileSingleScholarship/GetSingleScholarshipApplyPage";
	}

	@Override
	public void iniEntity() {
		entity = new SingleApplyRecordEntity();
	}

}
