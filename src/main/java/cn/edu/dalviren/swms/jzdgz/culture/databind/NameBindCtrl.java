/*
 * Appends the name-bind path to the inherited targetURL and supplies a BindEntity as the entity
 * for the reply.
 */
package cn.edu.dalviren.swms.jzdgz.culture.databind;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class NameBindCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/CultureScholarshipName/GetNameBind";
	}

	@Override
	public void iniEntity() {
		entity = new BindEntity();
	}

}
