/*
 * Appends the mobile grade-money path to the inherited targetURL and supplies a GradeMoneyEntity
 * for the reply.
 */
package cn.edu.dalviren.swms.jzdgz.culture.databind;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class GradeMoneyCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileCultureScholarship/GetGradeMoney";
	}

	@Override
	public void iniEntity() {
		entity = new GradeMoneyEntity();
	}

}
