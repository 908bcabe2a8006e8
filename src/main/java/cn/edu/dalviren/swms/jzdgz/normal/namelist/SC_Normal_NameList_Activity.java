/*
 * Shows the public award list in a list view with two summary labels, loading it page by page.
 * onCreate wires the views and adapter, then handleRefresh shows a progress dialog and asks for
 * the first page of five records through NameListCtrl. Each reply replaces listEntity, and
 * updateViews appends that page's rows to nameList, numbering them with a running counter.
 * Scrolling to the bottom calls handleLoad for the next page only while the previous page came
 * back full. The isLoad flag keeps a second load from starting before updateViews clears it, and
 * any error closes the activity once its dialog is dismissed.
 */
package cn.edu.dalviren.swms.jzdgz.normal.namelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.view.xlistview.XListView;
import cn.edu.dalviren.swms.basecommon.DataCtrl;
import cn.edu.dalviren.swms.basecommon.DataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：获奖学生名单
 */
public class SC_Normal_NameList_Activity extends Activity
{
	private TextView rankInfoTV;
	private TextView publicContentTV;
	//需要使用到的组件
	//记录的listView
	private XListView xListView;
	//xListView内容的适配器
	private SimpleAdapter adapter;
	//适配器需要的list，用来重新填充适配器的内容
	private ArrayList<HashMap<String,Object>> nameList;
	//实体类，由控制类getEntity的回调获得
	protected NameListEntity listEntity;
	//控制类，用于获取记录
	protected NameListCtrl listCtrl;
	//进度条的控件，用于更新读取，加载等显示
	private ProgressBarDialog barDialog;
	//每页记录数
	private int RECORD_PAGE_ITEM_NUM = 5;
	//判断是否正在加载记录
	private boolean isLoad = false;
	/**
	 * Running row number shown in the first column: it rises by one for each row added across all
	 * appended pages, so the first page shows 1 to 5 and the second 6 to 10.
	 */
	private int totalRank = 1;
	/**
	 * @see 重写OnCreate方法
	 * @param savedInstanceState
	 * @return void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_jzdgz_normal_namelist);
		
		//绑定组件和实体类
		xListView = (XListView) findViewById(R.id.swms_jzdgz_normal_namelist_container);
		rankInfoTV = (TextView) findViewById(R.id.swms_jzdgz_normal_namelist_rankinfo_tv);
		publicContentTV = (TextView) findViewById(R.id.swms_jzdgz_normal_namelist_publiccontent_tv);
		
		//数据填充到ListView中
		initListView();
		
		//设置对应的实体类和控制类
		listCtrl = new NameListCtrl();
		// Placeholder entity so onLoadMore can query paging state before the first reply replaces
		// it.
		listEntity = new NameListEntity();
		
		//显示最新记录
		handleRefresh();
	}
	
	/**
	 * @explain 函数explain：数据填充到ListView中
	 */
	private void initListView()
	{
		//适配器资源的创建，作为适配器的构造函数参数需要使用
		//复杂的list用法，存放数据的map存在一个list中，list的一行数据就是整个列表的一个项目
		nameList = new ArrayList<HashMap<String,Object>>();
		/*
		 * 创建构造函数所需要的其它参数
		 * 建立一个String数组用来记录存放数据Map中的键值
		 * 建立一个int数组用来记录item中组件控件的id，用于适配器控制写入
		 */
		String[] from = new String[]{"totalRank","number","name","rank","totalScore","scoreOrder","score","grade","class"};
		// Matched to the from array by position: the first key fills the first view id, and so on,
		// so both arrays must keep the same length and order.
		int[] to = new int[]{R.id.swms_jzdgz_normal_namelist_item_totalrank_tv,R.id.swms_jzdgz_normal_namelist_item_number_tv,
				R.id.swms_jzdgz_normal_namelist_item_name_tv,R.id.swms_jzdgz_normal_namelist_item_rank_tv,
				R.id.swms_jzdgz_normal_namelist_item_totalscore_tv,R.id.swms_jzdgz_normal_namelist_item_scoreorder_tv,
				R.id.swms_jzdgz_normal_namelist_item_score_tv,R.id.swms_jzdgz_normal_namelist_item_grade_tv,
				R.id.swms_jzdgz_normal_namelist_item_class_tv};
		//创建适配器，需要将所有需要的参数传递到构建函数中
		adapter = new SimpleAdapter(this, nameList, R.layout.swms_jzdgz_normal_namelist_item, from, to);
		//将创建的适配器设置到listView中，并设置listview属性
		xListView.setAdapter(adapter);
		//设置最上拉刷新和最底下拉加载
		xListView.setPullRefreshEnable(false);
        // Loading stays off until updateViews sees a full page.
        xListView.setPullLoadEnable(false);
        //设置监听函数
        xListView.setXListViewListener(new XListView.IXListViewListener()
      		{
  				@Override
  				public void onRefresh()
  				{
  					//不使用
  				}
  
  				@Override
  				public void onLoadMore()
  				{
  					//判断是否在加载方法
  					if(!isLoad)
  					{
  						// Uses the paging state of the most recently received page.
  						if(!listEntity.isHasNextPage())
  						{
  							xListView.setPullLoadEnable(false);
  							Toast.makeText(SC_Normal_NameList_Activity.this, "已经是最后一页", Toast.LENGTH_LONG).show();
  						}
  						else
  						{
  							handleLoad();
  						}
  					}
  				}
          	});
	}
	
	/**
	 * @explain 函数explain：handleLoad，加载记录的主要逻辑函数
	 * @return void
	 */
	public void handleLoad()
	{
		//加载记录时isLoad为true
		this.isLoad = true;
		// Asks for the page after the last one received: if the last reply reported page start 0,
		// this sends PageStart 1 with PageLimit 5.
		getRecords(listEntity.getPageStart()+1,RECORD_PAGE_ITEM_NUM);
	}
	
	
	/**
	 * @explain 函数explain：handleRefresh,刷新记录
	 * @return void
	 */
	public void handleRefresh()
	{
		//设置刷新和加载不可用状态
	    xListView.setPullRefreshEnable(false);
	    // Both pull actions are turned off while the first page is requested, so no load-more can
	    // start during the refresh.
	    xListView.setPullLoadEnable(false);
		//清除list中数据，用于重新获取数据
		nameList.clear();
		//设置isLoad为true
		this.isLoad = true;
		
		//出现加载界面，加载动画
		barDialog = new ProgressBarDialog(SC_Normal_NameList_Activity.this, "更新界面中...", SwmsLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		//设置取消按钮的事件，如果取消则关闭该activity
		barDialog.setListener(new ProgressBarDialog.ProgressBarDialogListener()
		{
			@Override
			public void onBackCancel()
			{
				//关闭当前activity
				finish();
			}
		});
		// Backing out of the progress dialog closes the whole activity rather than only stopping
		// the request.
		barDialog.show();
		//网络连接获取最近的RECORD_PAGE_ITEM_NUM条记录
		getRecords(0, RECORD_PAGE_ITEM_NUM);
	}
	
	/**
	 * @explain 函数explain：根据ListEntity更新记录界面
	 * @return void
	 */
	private void updateViews()
	{
		//更新ListView控件
		int itemNums = listEntity.getLength();
		HashMap<String,Object> map;
		NameListEntity.InitNameListData nameData;
		//更新list，即数据控制器
		for(int i=0;i<itemNums;i++)
		{
			//根据实体类更新map数据
			map = new HashMap<String, Object>();
			// listEntity holds only the latest page, so the loop adds just that page's rows to the
			// rows already in nameList.
			nameData = (NameListEntity.InitNameListData) listEntity.getRecordData(i);
			//用put(键值，对应键值的更新数据)
			map.put("totalRank", totalRank++);
			map.put("number",nameData.getStudentNo());
			map.put("name",nameData.getName());
			map.put("rank",nameData.getRank());
			map.put("totalScore", nameData.getTotalScore());
			map.put("scoreOrder", nameData.getScoreOrder());
			map.put("score", nameData.getScore());
			map.put("grade", nameData.getFormerGrade());
			map.put("class",nameData.getClassName());
			//Id一般不显示，但可以存储相应的信息
			map.put("id", nameData.getId());
			nameList.add(map);
		}
		//调用适配器的更新数据方法
		adapter.notifyDataSetChanged();
		//查看是否有更多记录
		xListView.setPullLoadEnable(listEntity.getLength() == RECORD_PAGE_ITEM_NUM);
		//停止加载
		xListView.stopLoadMore();
		//设置isLoad为false
		isLoad = false;
		//修改界面中的标签信息
		this.rankInfoTV.setText(listEntity.getRankInfo());
		// The labels are overwritten with the values from each new page.
		this.publicContentTV.setText(listEntity.getPublicContent());
	}
	
	/**
	 * @param 
	 * @return void
	 * 		  1.定义成功的参数调用
	 * 		  2.定义失败的参数调用
	 * explain：获取获奖学生名单记录
	 */
	private void getRecords(int pageStart,int pageLimit)
	{
		//网络连接需要的参数，用list<NameValuePair>存放
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PageStart",String.valueOf(pageStart)));
		params.add(new BasicNameValuePair("PageLimit",String.valueOf(pageLimit)));
		//使用控制类的网络连接函数获取实体
		listCtrl.getEntity(params, new DataCtrl.GetEntityListener()
	      {
	        	@Override
	            public void onEntityResult(boolean isSuccess,DataEntity data,String msg)
				{
					//关闭加载界面
					barDialog.dismiss();
					//连接失败、请求失败时提示错误，否则更新记录
					if(!isSuccess) 
		            	handleError(msg);
		            else
		            if(!data.isSuccess()) 
		            	handleError(data.getMsg());
		            else
		            {
		            	NameListEntity ruleDatas = null;
		    			ruleDatas = (NameListEntity)data;
		    			listEntity = ruleDatas;
		    			// A reply with no records shows a notice instead of updating the rows and
		    			// labels.
		    			if(listEntity.getTotalNums()==0)
		    			{
		    				Toast.makeText(SC_Normal_NameList_Activity.this, "当前无记录", Toast.LENGTH_LONG).show();
		    				xListView.setPullLoadEnable(false);
		    			}
		    			else
		    			{
		    				//更新记录列表
			    			updateViews();
		    			}
		            }
				}
	      });
	}
	
	/**
	 * @param msgResult
	 * @return void
	 * 		    显示错误提示信息
	 */
	private void handleError(String msgResult)
	{
		AlertDialog dialog = new AlertDialog(SC_Normal_NameList_Activity.this, msgResult);
		dialog.setListener(new AlertDialog.AlertListener()
		{
			@Override
			public void onClose()
			{
				//关闭当前activity
				finish();
			}
		});
		//显示出错提示信息
		dialog.show();
	}
	
	/**
	 * @see 所有按钮单击会调用此函数
	 * @param view
	 * @return void
	 */
	public void doclick(View view)
	{
		// Called from the layout's click handler; only the back button id is handled, and any
		// other view id does nothing.
		switch (view.getId())
		{
			case R.id.swms_jzdgz_back:
				{	
					finish();
					break;
				}
		}
	  
	}
}
