/*
 * Adds nothing to DataEntity and serves only as the distinct entity type that GradeMoneyCtrl
 * creates.
 */
package cn.edu.dalviren.swms.jzdgz.culture.databind;

import cn.edu.dalviren.swms.basecommon.DataEntity;

public class GradeMoneyEntity extends DataEntity {

	public GradeMoneyEntity() {
	}
}
