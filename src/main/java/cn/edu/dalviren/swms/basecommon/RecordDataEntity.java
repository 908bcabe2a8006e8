package cn.edu.dalviren.swms.basecommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecordDataEntity extends DataEntity 
{	
	/**
	 * 获取到的总的记录数
	 */
	protected int totalNums = 0;
	
	/**
	 * 获取到的分页总数
	 */
	protected int totalPages = 0;
	
	/**
	 * 获取到的当前起始页
	 */
	protected int pageStart = 0;
	
	/**
	 * 获取到的每页限制记录数
	 */
	protected int pageLimit = 0;
	
	/**
	 * 是否有下一页
	 */
	protected boolean hasNextPage = false;
	
	/**
	 * 是否有上一页
	 */
	protected boolean hasPreviousPage = false;
	
	/**
	 * 保存RecordData对象集合
	 */
	protected RecordData[] recordDatas = null;
	
	/**
	 * RecordData数组的长度
	 */
	protected int length = 0;
	
	@Override
	public void setData(String data) 
	{
		super.setData(data);
		if (isSuccess == true)
		{
			JSONObject jsObj;
			JSONArray jsArray;
			JSONObject jsReturnObj;
			try 
			{
				jsObj = new JSONObject(data);
				jsReturnObj = jsObj.getJSONObject("ReturnObj");
				totalNums = jsReturnObj.getInt("Total");
				totalPages = jsReturnObj.getInt("TotalPages");
				pageStart = jsReturnObj.getInt("PageStart");
				pageLimit = jsReturnObj.getInt("PageLimit");
				hasPreviousPage = jsReturnObj.getBoolean("HasPreviousPage");
				hasNextPage = jsReturnObj.getBoolean("HasNextPage");
				jsArray = jsReturnObj.getJSONArray("DataList");
				length = jsArray.length();
				
				initRecordDatas(length);
				
				for (int i = 0; i < length; i++)
				{
					JSONObject json = jsArray.getJSONObject(i);
					initRecordData(i, json);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				isSuccess = false;
			}
		}
		// a reply refused by the server or not read whole holds no records
		if (isSuccess == false)
		{
			totalNums = 0;
			totalPages = 0;
			pageStart = 0;
			pageLimit = 0;
			hasNextPage = false;
			hasPreviousPage = false;
			recordDatas = null;
			length = 0;
		}
	}
	
	/**
	 * 初始化RecordData对象数组
	 * @param length RecordData对象数组的长度
	 */
	public abstract void initRecordDatas(int length);
	
	/**
	 * 添加某下标的RecordData对象
	 * @param i RecordData对象下标
	 * @param json 从数据表获取回来的一行数据
	 */
	public abstract void initRecordData(int i, JSONObject json);
	
	/**
	 * 获取接收到的总的记录数
	 * @return 返回获取到的总记录数
	 */
	public int getTotalNums() 
	{
		return totalNums;
	}

	/**
	 * 获取此次的分页的页数
	 * @return 此次的分页的页数
	 */
	public int getTotalPages() 
	{
		return totalPages;
	}

	/**
	 * 获取当前页的第一条记录在所有记录中的位置
	 * @return 获取起始页
	 */
	public int getPageStart() 
	{
		return pageStart;
	}

	/**
	 * 获取当前页能够保存的最多条数
	 * @return 每页最多条数
	 */
	public int getPageLimit() 
	{
		return pageLimit;
	}

	/**
	 * 是否有上一页
	 * @return true为有上一页，否则为false
	 */
	public boolean isHasPreviousPage() 
	{
		return hasPreviousPage;
	}

	/**
	 * 是否有下一页
	 * @return true为有下一页，否则为false
	 */
	public boolean isHasNextPage() 
	{
		return hasNextPage;
	}

	/**
	 * 获取接收到的某个对象
	 * @param index 要获取对象的下标
	 * @return 如果返回的RecordData对象为null，则该下标对应的对象不存在
	 */
	public RecordData getRecordData(int index) 
	{
		return recordDatas[index];
	}
	
	/**
	 * 获取RecordData对象数组
	 * @return RecordData对象数组
	 */
	public RecordData[] getRecordDatas()
	{
		return recordDatas;
	}
	
	/**
	 * 获取RecordData对象数组的长度
	 * @return 此时数组的长度
	 */
	public int getLength()
	{
		return length;
	}
}
