/*
 * Points the shared fetch base at the culture scholarship notice page path and has replies parsed
 * into a NoticeEntity.
 */
package cn.edu.dalviren.swms.jzdgz.culture;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class NoticeCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileCultureScholarship/GetCultureScholarshipNoticePage";
	}

	@Override
	public void iniEntity() {
		entity = new NoticeEntity();
	}

}
