/*
 * Holds one parsed roster reply: the server's Success flag and Msg, plus a ReturnObj wrapping the
 * list of NameListItem rows that NameListCtrl fills through addItem.
 */
package cn.edu.dalviren.swms.ssgl.rchb.namelist;

import java.util.ArrayList;

public class NameListEntity implements Cloneable {
	private boolean success;
	private String msg;
	private ReturnObj returnObj;

	public static class ReturnObj implements Cloneable {
		private ArrayList<NameListItem> dataList;

		public ReturnObj() {
			super();
			dataList = new ArrayList<NameListItem>();
		}

		public Object clone() {
			ReturnObj returnObj = null;
			try {
				returnObj = (ReturnObj) super.clone();
			} catch (Exception e) {

			}
			return returnObj;
		}

		public ArrayList<NameListItem> getDataLists() {
			return dataList;
		}

		public void setDataList(ArrayList<NameListItem> dataList) {
			this.dataList = dataList;
		}

		public void addItem(NameListItem data) {
			this.dataList.add(data);
		}
	}

	public NameListEntity() {
		super();
		// Creating the wrapper here is what lets the parser call getReturnObj().addItem without a
		// null check.
		returnObj = new ReturnObj();
	}

	public Object clone() {
		NameListEntity obj = null;
		try {
			obj = (NameListEntity) super.clone();
		} catch (Exception ex) {

		}
		// Object.clone copies fields shallowly, so the copy gets its own ReturnObj, but both
		// ReturnObj instances still point at the same dataList.
		obj.returnObj = (ReturnObj) returnObj.clone();
		return obj;
	}

	public boolean isSuccess() {
		return success;
	};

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

	public void setReturnObj(ReturnObj returnObj) {
		this.returnObj = returnObj;
	}

}
