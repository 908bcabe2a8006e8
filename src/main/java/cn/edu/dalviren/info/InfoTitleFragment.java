/*
 * Lists the news titles of one sub-catalogue, whose id comes from the arguments, paging through
 * them ten at a time from the server. The first page loads in onCreate under a progress dialog.
 * Later pages load when the XListView asks for more, and each response is appended to this class's
 * own list. Tapping a title starts InfoContentActivity with that title's id and url.
 */
package cn.edu.dalviren.info;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class InfoTitleFragment extends BaseMenuFragment implements XListView.IXListViewListener{
	private static final String URL = "http://203.0.113.1/fzu/mobile/info/getTitles";
	/**
	 * These fields hide the base class's fields of the same names, and onCreateView is overridden,
	 * so this list and adapter are separate from the rows that addDatas fills.
	 */
	protected List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	protected SimpleAdapter adapter = null;
	private int id;
	public static final int LIMIT = 10;
	/**
	 * Set while a page request is in flight, so a second load-more does not send an overlapping
	 * request.
	 */
	private boolean isLoading = false;
	private ProgressBarDialog dialog;
	private XListView listView;
	private AsyncTask<?, ?, ?> task = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			id = getArguments().getInt("id");
			dialog = new ProgressBarDialog(getActivity(), "载入中...", null);
			dialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
				@Override
				public void onBackCancel() {
					if(task!=null){
						task.cancel(true);
					}
				}
			});
			dialog.show();
			loadData();
		}
	}
	
	/**
	 * Pages by offset, where start is the number of titles already held: after two full pages
	 * start is 20, so the request asks for titles 20 to 29. The callback uses listView and
	 * adapter, so it relies on onCreateView having run before the response arrives.
	 */
	public void loadData(){
		if(!isLoading){
			isLoading = true;
			task = FzuHttp.staticGet(URL+"?id="+id+"&start="+datas.size()+"&limit="+LIMIT, new FzuHttpTextListener(){
				@Override
				public void onHttpTextLoaded(String text, String msg) {
					// Only the first page has a dialog; clearing the field means later pages skip
					// this step.
					if(dialog!=null){
						dialog.cancel();
						dialog = null;
					}
					isLoading = false;
					listView.stopLoadMore();
					if(text==null){
						if(getActivity()!=null){
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						try {
							JSONArray array = new JSONArray(text);
							// A full page of 10 means more titles may exist, so load-more stays
							// on; a short page, such as 7, turns it off.
							listView.setPullLoadEnable(array.length()==LIMIT);
							for(int i=0;i<array.length();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", array.getJSONObject(i).getInt("id"));
								map.put("text", array.getJSONObject(i).getString("title"));
								map.put("date", array.getJSONObject(i).getString("date"));
								map.put("url", array.getJSONObject(i).getString("url"));
								datas.add(map);
							}
							// The no-information toast appears only when the whole list is empty,
							// not when a later page comes back empty.
							if(datas.size()==0 && getActivity()!=null){
								Toast.makeText(getActivity(), "暂无信息", Toast.LENGTH_SHORT).show();
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}}, 30000L);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info_fragment_title, container, false);
		listView = (XListView) view.findViewById(R.id.listView);
		adapter = new SimpleAdapter(getActivity(), datas, R.layout.fzu_listitem2,
				new String[] { "text", "date" }, new int[] { R.id.text,
						R.id.date });
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// the list view's header takes position 0
				Map<String, Object> map = datas.get(position-1);
				Intent intent = new Intent(getActivity(), InfoContentActivity.class);
				intent.putExtra("id", (Integer)map.get("id"));
				intent.putExtra("url", (String)map.get("url"));
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Left empty because pull-to-refresh is disabled in onCreateView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
	
}
