/*
 * Controller that submits a graduate scholarship application to the Apply path appended to the
 * inherited target URL.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

/**
 * 提交研究生奖学金申请
 * 
 */
public class ApplyCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobilePostgraduateScholarship/Apply";
		
	}

	@Override
	public void iniEntity() {
		
	}

	
}
