/*
 * Parses a dropdown list of Id/Name pairs from ReturnObj and tracks which entry the user has
 * picked. setData resets the items and the selection, then rebuilds the items only on success, so
 * callers read getLength and getBindData after it.
 */
package cn.edu.dalviren.swms.jzdgz.culture.databind;

import cn.edu.dalviren.swms.basecommon.DataEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文体奖学金申请的下拉绑定数据（奖项类别、名称、级别、评分等级）：
 * ReturnObj为[{"Id":..,"Name":..}, ...]。selectedIndex为-1表示还未选择。
 */
public class BindEntity extends DataEntity {
	private BindData[] bindDatas = new BindData[0];
	private int length = 0;
	/**
	 * Reset to -1 on every setData, so a choice from an earlier list never points into a new one.
	 */
	private int selectedIndex = -1;

	public BindEntity() {
	}

	@Override
	public void setData(String content) {
		super.setData(content);
		bindDatas = new BindData[0];
		length = 0;
		selectedIndex = -1;
		if (!isSuccess)
			return;
		try {
			JSONArray jsArray = new JSONObject(content).getJSONArray("ReturnObj");
			// Items are built in a temporary array and published only after all of them parse, so
			// one bad item leaves the list empty rather than partly filled.
			BindData[] datas = new BindData[jsArray.length()];
			for (int i = 0; i < datas.length; i++) {
				JSONObject jsObj = jsArray.getJSONObject(i);
				datas[i] = new BindData(jsObj.getString("Id"), jsObj.getString("Name"));
			}
			bindDatas = datas;
			length = datas.length;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-static inner class, so each item holds a reference to the BindEntity that created it.
	 */
	public class BindData {
		private String id;
		private String name;

		public BindData(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	public int getLength() {
		return length;
	}

	public BindData getBindData(int index) {
		// The index must be from 0 to getLength()-1; any other value throws
		// ArrayIndexOutOfBoundsException.
		return bindDatas[index];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
