/*
 * Points the shared data controller at the postgraduate scholarship application list and parses
 * the reply into a RecordEntity.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.record;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class RecordCtrl extends DataCtrl {
	@Override
	public void iniTargetURL() {
		targetURL += "/MobilePostgraduateScholarship/GetPostgraduateScholarshipApplyPage";
	}

	@Override
	public void iniEntity() {
		entity = new RecordEntity();

	}

}
