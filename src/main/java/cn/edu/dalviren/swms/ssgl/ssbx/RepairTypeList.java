/*
 * Repair category with Id, name and description, and a list of sub-categories that is filled one
 * child at a time as the reply is parsed.
 */
package cn.edu.dalviren.swms.ssgl.ssbx;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修项目：Id、名称、描述，以及它的维修子项目列表
 */
public class RepairTypeList {
	private String Id = "";
	private String Name = "";
	private String Description = "";
	/**
	 * Created along with the object, so the getter never returns null. It returns this same list,
	 * so changes made through it affect this object.
	 */
	private List<RepairChildTypeList> repairChildTypeList = new ArrayList<RepairChildTypeList>();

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

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public List<RepairChildTypeList> getRepairChildTypeList() {
		return repairChildTypeList;
	}

	/**
	 * 把一个子项目加到子项目列表末尾（解析时每个子项目调用一次）
	 */
	public void setRepairChildTypeList(RepairChildTypeList child) {
		// Appends rather than replaces, so parsing the same data twice doubles the children.
		repairChildTypeList.add(child);
	}

	/**
	 * 维修子项目
	 */
	public static class RepairChildTypeList {
		/**
		 * Defaults are "", so fields missing from the reply show as blank rather than "null".
		 */
		private String Id = "";
		private String Name = "";
		private String Description = "";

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

		public void setDescription(String description) {
			Description = description;
		}
	}
}
