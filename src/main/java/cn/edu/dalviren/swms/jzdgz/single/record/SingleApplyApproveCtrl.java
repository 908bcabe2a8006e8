/*
 * Points the inherited request at the approve-list path and supplies a SingleApplyApproveEntity to
 * hold its reply.
 */
package cn.edu.dalviren.swms.jzdgz.single.record;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class SingleApplyApproveCtrl extends DataCtrl {
	
	@Override
	public void iniTargetURL() {
		targetURL += "/MobileSingleScholarship/GetApproveListByApplyId";
	}

	@Override
	public void iniEntity() {
		entity = new SingleApplyApproveEntity();
	}

}
