/*
 * Plain holder for a current-notice reply: a success flag, a message, and a ReturnObj that carries
 * one holiday's dates, options, caption and a list of selectable reasons. Objects are filled field
 * by field through setters and read back through getters. No parsing or checking happens here.
 */
package cn.edu.dalviren.swms.xssw.holiday;

import java.util.ArrayList;

public class CurrentNoticeEntity {

	private ReturnObj returnObj;
	private boolean Success;
	private String Msg;

	/**
	 * The nested object is created up front, so getReturnObj returns a non-null object until
	 * setReturnObj replaces it.
	 */
	public CurrentNoticeEntity() {
		returnObj = new ReturnObj();
	}

	public ReturnObj getReturnObj() {

		return returnObj;
	}

	public void setReturnObj(ReturnObj returnObj) {

		this.returnObj = returnObj;
	}

	public boolean getSuccess() {

		return Success;
	}

	/**
	 * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setSuccess(Boolean success) {

		Success = success;
	}

	public String getMsg() {

		return Msg;
	}

	public void setMsg(String msg) {

		Msg = msg;
	}

	/**
	 * Details of one holiday notice. All dates and yes/no options are kept as strings exactly as
	 * set, with no parsing or format checks.
	 */
	public static class ReturnObj {

		private String Id;
		private String HolidayTypeCode;
		private String StartDate;
		private String EndDate;
		private String ApplyStartDate;
		private String ApplyEndDate;
		private String IsFocusDormitory;
		private String IsHasMeal;
		private String Caption;
		private String IsAttachment;
		private String SchoolCalendarName;
		/**
		 * Starts as an empty list so callers can add reasons without a null check. setReasonLists
		 * replaces the list reference rather than copying it.
		 */
		private ArrayList<ReasonList> reasonLists = new ArrayList<ReasonList>();

		public ArrayList<ReasonList> getReasonLists() {

			return reasonLists;
		}

		public void setReasonLists(ArrayList<ReasonList> reasonLists) {

			this.reasonLists = reasonLists;
		}

		public String getId() {

			return Id;
		}

		public void setId(String id) {

			Id = id;
		}

		public String getHolidayTypeCode() {

			return HolidayTypeCode;
		}

		public void setHolidayTypeCode(String holidayTypeCode) {

			HolidayTypeCode = holidayTypeCode;
		}

		public String getStartDate() {

			return StartDate;
		}

		public void setStartDate(String startDate) {

			StartDate = startDate;
		}

		public String getEndDate() {

			return EndDate;
		}

		public void setEndDate(String endDate) {

			EndDate = endDate;
		}

		public String getApplyStartDate() {

			return ApplyStartDate;
		}

		public void setApplyStartDate(String applyStartDate) {

			ApplyStartDate = applyStartDate;
		}

		public String getApplyEndDate() {

			return ApplyEndDate;
		}

		public void setApplyEndDate(String applyEndDate) {

			ApplyEndDate = applyEndDate;
		}

		public String getIsFocusDormitory() {

			return IsFocusDormitory;
		}

		public void setIsFocusDormitory(String isFocusDormitory) {

			IsFocusDormitory = isFocusDormitory;
		}

		public String getIsHasMeal() {

			return IsHasMeal;
		}

		public void setIsHasMeal(String isHasMeal) {

			IsHasMeal = isHasMeal;
		}

		public String getCaption() {

			return Caption;
		}

		public void setCaption(String caption) {

			Caption = caption;
		}

		public String getIsAttachment() {

			return IsAttachment;
		}

		public void setIsAttachment(String isAttachment) {

			IsAttachment = isAttachment;
		}

		public String getSchoolCalendarName() {

			return SchoolCalendarName;
		}

		public void setSchoolCalendarName(String schoolCalendarName) {

			SchoolCalendarName = schoolCalendarName;
		}

	}

	/**
	 * One selectable reason: an id, a display name and whether it is currently selected.
	 */
	public static class ReasonList {

		private String Id;
		private String Name;
		/**
		 * Primitive, so it is false until set.
		 */
		private boolean IsSelected;

		public String getId() {

			return Id;
		}

		public void setId(String id) {

			Id = id;
		}

		public String getName() {

			return Name;
		}

		public void setName(String name) {

			Name = name;
		}

		public boolean getIsSelected() {

			return IsSelected;
		}

		public void setIsSelected(boolean isSelected) {

			IsSelected = isSelected;
		}
	}
}
