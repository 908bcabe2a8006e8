/*
 * Appends the culture scholarship apply-page path to targetURL and supplies a RecordEntity, so
 * paged replies become application rows.
 */
package cn.edu.dalviren.swms.jzdgz.culture.record;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class RecordCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileCultureScholarship/GetCultureScholarshipApplyPage";
	}

	@Override
	public void iniEntity() {
		entity = new RecordEntity();
	}

}
