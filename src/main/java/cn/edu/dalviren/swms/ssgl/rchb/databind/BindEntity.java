/*
 * Result of a report dropdown request (college, major, grade or class). The parser sets Success
 * and Msg and appends one DataList per returned item through the ReturnObj, which exists from
 * construction onward.
 */
package cn.edu.dalviren.swms.ssgl.rchb.databind;

import java.util.ArrayList;

/**
 * 日常汇报下拉数据（学院、专业、年级、班级）：Success、Msg，ReturnObj为{Id,Name,IsSelected}数组
 */
public class BindEntity {
	private boolean success;
	/**
	 * Stays null until setMsg is called, unlike the other entities here, which start at "".
	 */
	private String msg;
	private ReturnObj returnObj;

	public static class ReturnObj {
		private ArrayList<DataList> dataLists;

		public ReturnObj() {
			super();
			dataLists = new ArrayList<DataList>();
		}

		/**
		 * Returns the live list; changes made through it alter this entity.
		 */
		public ArrayList<DataList> getDataLists() {
			return dataLists;
		}

		/**
		 * 在列表末尾加一项（解析时每项调用一次）
		 */
		public void setDataLists(DataList data) {
			// Despite its name this appends, so calling it for the same reply twice produces
			// duplicate entries.
			this.dataLists.add(data);
		}
	}

	public static class DataList {
		private String id;
		private String name;
		/**
		 * Mirrors the server's IsSelected flag, and is false when never set.
		 */
		private boolean selected;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/**
	 * Created up front so parserContent can add items without a null check.
	 */
	public BindEntity() {
		super();
		returnObj = new ReturnObj();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ReturnObj getReturnObj() {
		return returnObj;
	}
}
