/*
 * Appends the type-bind path to the inherited targetURL and supplies a BindEntity as the entity
 * for the reply.
 */
package cn.edu.dalviren.swms.jzdgz.culture.databind;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class TypeBindCtrl extends DataCtrl {

	@Override
	public void iniTargetURL() {
		targetURL += "/CultureScholarshipType/GetTypeBind";
	}

	@Override
	public void iniEntity() {
		entity = new BindEntity();
	}

}
