/*
 * Points the shared data controller at the single-scholarship notice page endpoint and supplies a
 * NoticeEntity for its response.
 */
package cn.edu.dalviren.swms.jzdgz.single;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class NoticeCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL = targetURL
				+ "/MobileSingleScholarship/GetSingleScholarshipNoticePage";
	}

	@Override
	public void iniEntity() {
		entity = new NoticeEntity();
	}

}
