/*
 * Points the shared request logic at the scholarship application page endpoint and makes
 * NormalApplyRecordEntity the entity type it fills.
 */
package cn.edu.dalviren.swms.jzdgz.normal.record;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

/**
 * 功能：获取普通奖学金的申请记录
 */

public class NormalApplyRecordCtrl extends DataCtrl
{
	/**
	 * @override函数explain：初始化URL函数，继承类需要修改项
	 * @return void
	 */
	@Override
	public void iniTargetURL()
	{
		// Appends to the base address already held in targetURL by the parent.
		targetURL += "/MobileAcademicScholarship/GetASApplyPage";
	}
	
	@Override
	public void iniEntity()
	{
		entity = new NormalApplyRecordEntity();
	}
}
