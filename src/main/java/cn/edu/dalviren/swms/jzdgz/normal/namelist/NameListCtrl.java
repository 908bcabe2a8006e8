/*
 * Points the shared request logic at the public award-list page endpoint and makes NameListEntity
 * the entity type that results are parsed into.
 */
package cn.edu.dalviren.swms.jzdgz.normal.namelist;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

/**
 * 功能：获取名单信息的类
 */
public class NameListCtrl extends DataCtrl
{
	/**
	 * @override函数explain：初始化URL函数，继承类需要修改项
	 * @return void
	 */
	@Override
	public void iniTargetURL()
	{
		// Appends to whatever base address the parent has already placed in targetURL, so the
		// parent must set it before calling this.
		targetURL += "/MobileAcademicScholarship/GetASPublicViewPage";
	}
	
	@Override
	public void iniEntity()
	{
		// The activity's callback casts the returned entity to NameListEntity, so this must stay
		// that type.
		entity = new NameListEntity();
	}
}
