/*
 * Sets the request target by appending the mark-application creation path to the inherited
 * targetURL.
 */
package cn.edu.dalviren.swms.zhpc.apply;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class ApplyCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		this.targetURL += "/MarkApply/CreateMarkApply";
	}

	@Override
	public void iniEntity() {
	}

}
