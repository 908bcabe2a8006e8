/*
 * Appends the level-bind path to the inherited targetURL and supplies a BindEntity as the entity
 * for the reply.
 */
package cn.edu.dalviren.swms.jzdgz.culture.databind;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class LevelBindCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/CultureScholarshipLevel/GetLevelBind";
	}

	@Override
	public void iniEntity() {
		entity = new BindEntity();
	}

}
