/*
 * Supplies the notice-specific parts of a record-list parser: a typed array and a builder that
 * turns each JSON object into a CultureNoticeRecordData. Each record parses its own text, counts
 * and three date strings, plus a nested SchoolCalendar object held as a SchoolCalendarObj. Readers
 * get records back through getRecordData and cast them to CultureNoticeRecordData.
 */
package cn.edu.dalviren.swms.jzdgz.culture;

import cn.edu.dalviren.swms.basecommon.RecordData;
import cn.edu.dalviren.swms.basecommon.RecordDataEntity;
import cn.edu.dalviren.swms.jzdgz.SchoolCalendarObj;
import cn.edu.dalviren.swms.zhpc.Common;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeEntity extends RecordDataEntity {


	//初始化记录对象数组
	@Override
	public void initRecordDatas(int length) {
		// Creating the array with the subclass element type means only CultureNoticeRecordData can
		// be stored in it, which is what the activity's cast on each record relies on.
		recordDatas = new CultureNoticeRecordData[length];
	}
	@Override
	public void initRecordData(int i, JSONObject jsObj) {
		// Fills slot i, so i must be below the length given to initRecordDatas.
		recordDatas[i] = new CultureNoticeRecordData(jsObj);
	}

	//内部类：该类对由json格式转换过来的数据进行处理
	public class CultureNoticeRecordData extends RecordData
	{
		private String title;
		private Date startDate;
		private Date endDate;
		private Date noticeDate;
		private String applyDescription;
		private String attachMents;
		private String universityId;
		private int unApproveCount;
		private int haveApproveCount;
		private String id;
		private SchoolCalendarObj schoolCalendar;
		/**
		 * Fields are read in order, and the first missing or mistyped key ends parsing. For
		 * example, a missing UnApproveCount leaves it, haveApproveCount, id and schoolCalendar at
		 * 0 or null.
		 */
		public CultureNoticeRecordData(JSONObject jsObj) {
			super(jsObj);
			try {
				title = jsObj.getString("Title");
				startDate = Common.getDateByStr(jsObj.getString("StartDate"));
				endDate = Common.getDateByStr(jsObj.getString("EndDate"));
				noticeDate = Common.getDateByStr(jsObj.getString("NoticeDate"));
				applyDescription = jsObj.getString("ApplyDescription");
				attachMents = jsObj.getString("Attachments");
				universityId = jsObj.getString("UniversityId");
				unApproveCount = jsObj.getInt("UnApproveCount");
				haveApproveCount = jsObj.getInt("HaveApproveCount");
				id = jsObj.getString("Id");
				// The nested object catches its own JSON errors, so a partly valid SchoolCalendar
				// still yields an object; only a missing or non-object SchoolCalendar key leaves
				// this field null.
				schoolCalendar = new SchoolCalendarObj(jsObj.getJSONObject("SchoolCalendar"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getTitle(){
			return title;
		}
		public Date getStartDate(){
			return startDate;
		}
		public Date getEndDate(){
			return endDate;
		}
		public Date getNoticeDate(){
			return noticeDate;
		}
		public String getApplyDescription(){
			return applyDescription;
		}
		public String getAttachMents(){
			return attachMents;
		}
		public String getUniversityId(){
			return universityId;
		}
		public int getUnApproveCount(){
			return unApproveCount;
		}
		public int getHaveApproveCount(){
			return haveApproveCount;
		}
		public String getId(){
			return id;
		}
		public SchoolCalendarObj getSchoolCalendar(){
			return schoolCalendar;
		}
	}
}
