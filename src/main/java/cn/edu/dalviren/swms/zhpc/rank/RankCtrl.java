/*
 * Appends the evaluation-rank path to the inherited targetURL and sets a new RankEntity as the
 * inherited entity.
 */
package cn.edu.dalviren.swms.zhpc.rank;

import cn.edu.dalviren.swms.basecommon.DataCtrl;

public class RankCtrl extends DataCtrl{

	@Override
	public void iniTargetURL() {
		targetURL+="/MobileEvaluation/GetEvaluationRank";
	}

	@Override
	public void iniEntity() {
		entity=new RankEntity();
	}

}
