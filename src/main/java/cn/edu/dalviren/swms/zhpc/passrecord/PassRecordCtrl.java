/*
 * Configures the inherited data controller with the detail-page endpoint path and a
 * PassRecordEntity as the object to fill.
 */
package cn.edu.dalviren.swms.zhpc.passrecord;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

/*
 * 一次考评记录通过的记录控制器
 */
public class PassRecordCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/MobileEvaluation/GetDetailPage";
	}

	@Override
	public void iniEntity() {
		entity = new PassRecordEntity();
	}

}
