/*
 * Controller that fetches the scholarship notice from the GetApplyInfo path appended to the
 * inherited target URL.
 */
package cn.edu.dalviren.swms.jzdgz.graduate;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

/**
 * 获取研究生奖学金申请信息
 * 
 */
public class NoticeCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/PostgraduateScholarship/GetApplyInfo";
	}

	@Override
	public void iniEntity() {
		
	}


}
