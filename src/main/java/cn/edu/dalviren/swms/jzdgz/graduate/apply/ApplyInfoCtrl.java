/*
 * Controller that fetches applicant data from the ApplyDecide path and parses it with
 * ApplyInfoEntity instead of the base entity.
 */
package cn.edu.dalviren.swms.jzdgz.graduate.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

/**
 * 获取研究生奖学金申请信息实体
 * 
 */
public class ApplyInfoCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobilePostgraduateScholarship/ApplyDecide";
	}

	@Override
	public void iniEntity() {
		entity = new ApplyInfoEntity();
	}

}
