/*
 * Appends the path that lists approval steps by application id to targetURL and supplies an
 * ApproveEntity for the reply.
 */
package cn.edu.dalviren.swms.jzdgz.culture.record;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApproveCtrl extends DataCtrl {
	
	@Override
	public void iniTargetURL() {
		targetURL += "/MobileCultureScholarship/GetApproveListByApplyId";
	}

	@Override
	public void iniEntity() {
		entity = new ApproveEntity();
	}

}
