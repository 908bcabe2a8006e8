/*
 * Points DataCtrl at the application-decision path and sets an ApplyInfoEntity as the result
 * entity.
 */
package cn.edu.dalviren.swms.jzdgz.culture.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplyInfoCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL+="/MobileCultureScholarship/ApplyDecide";
		
	}

	@Override
	public void iniEntity() {
		entity=new ApplyInfoEntity();
	}

}
