/*
 * Holds one page of pass records from the server. initRecordDatas sizes the inherited recordDatas
 * array to the number of items. initRecordData then fills slot i with a PassRecordData parsed from
 * one JSON object. The inner class reads each field by a fixed key name, turns the two dates from
 * strings into Date objects, and exposes the values through getters used by the list and the
 * detail dialog.
 */
package cn.edu.dalviren.swms.zhpc.passrecord;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;
import cn.edu.dalviren.swms.zhpc.Common;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 通过的综合测评记录的数据模型(包含若干记录项)
 */

public class PassRecordEntity extends RecordDataEntity {

	@Override
	public void initRecordDatas(int length) {
		// Must run before initRecordData, which writes into this array by index; i must lie in
		// 0..length-1.
		recordDatas = new PassRecordData[length];
	}

	@Override
	public void initRecordData(int i, JSONObject json) {
		// PassRecordData is a non-static inner class, so each item keeps a reference to this
		// entity.
		recordDatas[i] = new PassRecordData(json);
	}

	/*
	 * 通过的综合测评记录项的数据模型
	 */
	public class PassRecordData extends RecordData implements Serializable {

		private static final long serialVersionUID = -193183182701641871L;

		private String schoolCalendarName,// 学期名称
				evaluationTypeName,// 记录类型名称
				plusOrMinus,// 加分还是减分
				operatorType,// 操作类型
				remark;// 备注

		private Date eventDate,// 事件日期
				logDate;// 登记日期

		private double score;// 成绩

		public PassRecordData(JSONObject json) {
			// The base RecordData constructor gets the same JSON object before the fields below
			// are read.
			super(json);
			// Keys are read in this order. If one is missing or has the wrong type, a
			// JSONException is thrown and its stack trace printed. That field and every field
			// after it keep their defaults: null, or 0.0 for score.
			try {
				schoolCalendarName = json.getString("SchoolCalendarName");
				evaluationTypeName = json.getString("EvaluationTypeName");
				// EventDate and LogDate arrive as strings and are converted with
				// Common.getDateByStr.
				eventDate = Common.getDateByStr(json.getString("EventDate"));
				logDate = Common.getDateByStr(json.getString("LogDate"));
				plusOrMinus = json.getString("PlusOrMinus");
				operatorType = json.getString("OperatorType");
				score = json.getDouble("Score");
				remark = json.getString("Remark");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getSchoolCalendarName() {
			return schoolCalendarName;
		}

		public String getEvaluationTypeName() {
			return evaluationTypeName;
		}

		public Date getEventDate() {
			return eventDate;
		}

		public Date getLogDate() {
			return logDate;
		}

		public String getPlusOrMinus() {
			return plusOrMinus;
		}

		public String getOperatorType() {
			return operatorType;
		}

		public double getScore() {
			return score;
		}

		public String getRemark() {
			return remark;
		}

	}
}
