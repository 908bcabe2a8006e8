/*
 * Configures a DataCtrl to query the apply-decide path and parse its reply into an
 * ApplyInfoEntity.
 */
package cn.edu.dalviren.swms.jzdgz.single.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplytInfoCtrl extends DataCtrl{
	
	@Override
	public void iniTargetURL() {
		targetURL += "/MobileSingleScholarship/ApplyDecide";
	}
	
	@Override
	public void iniEntity() {
		entity = new ApplyInfoEntity();
	}
	
}
