/*
 * Shows the signed-in user's own second-hand goods as a list that loads five rows per request.
 * After the shared login check passes, refresh empties the rows and calls search. Search asks
 * SearchService for the next page, starting at the current row count, and appends the rows it gets
 * back. The list's load-more gesture calls search again, and that gesture is enabled only while
 * the last page came back full. The datas list is shared by the adapter, the row click handler and
 * the search callback, and isWorking stops a second search while one is pending.
 */
package cn.edu.dalviren.sec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.common.view.xlistview.XListView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecPersonFragment extends Fragment implements View.OnClickListener{

	/**
	 * Kept across onCreateView calls so the list and its rows survive the fragment's view being
	 * rebuilt; the login check and first load run only when the view is first inflated.
	 */
	private View rootView = null;
	private XListView xListView;
	private SearchService searchService = new SearchService();
	private SimpleAdapter adapter;
	
	/**
	 * Rows behind the adapter; each map is read under the keys price, name, publishDate and
	 * thumbUrl.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String,Object>>();

	/**
	 * Set when a page request is sent and cleared in its callback; search does nothing while it is
	 * true.
	 */
	private boolean isWorking = false;

	/**
	 * Page size; a page of exactly this many rows means more rows may follow.
	 */
	private static final int LIMIT = 5;
	
	private ProgressBarDialog bar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.sec_person_layout, container,
					false);
			rootView.findViewById(R.id.sec_back).setOnClickListener(this);
			rootView.findViewById(R.id.sec_btn).setOnClickListener(this);
			initXListView(rootView);
			// the list is the campus backend's for its session: the background login may not have ended
			YibanLoginCtrl.getSharedLoginCtrl().loginFilter(getActivity(), new FzuLoginFilter.FzuLoginFilterListener() {
				@Override
				public void filterResult(boolean isVaild, String msg) {
					if (isVaild) {
						refresh();
					} else {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}
	
	public void refresh() {
		// Kept in bar so the search callback can close it; the callback then nulls it, so later
		// load-more pages show no dialog.
		bar = new ProgressBarDialog(getActivity(), "载入中...", null);
		bar.show();
		// Emptying datas makes its size zero, so the following search asks for rows from offset 0.
		datas.clear();
		adapter.notifyDataSetChanged();
		// the request on the shared client cancels one still running, so its page never lands here
		isWorking = false;
		search();
	}
	
	private void initXListView(View view) {
		String[] fromStr = new String[] { "price", "name", "publishDate" };
		int[] to = new int[] { R.id.sec_search_price, R.id.sec_search_name,
				R.id.sec_search_publishDate };
		adapter = new MyAdapter(getActivity(), datas, R.layout.sec_person_item,
				fromStr, to);
		xListView = (XListView) view.findViewById(R.id.search_list);
		xListView.setAdapter(adapter);
		// Load-more starts off and is switched on by a full page; pull-to-refresh stays off and
		// its callback below is empty.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				Intent intent = new Intent(getActivity(),SecDetailGoodsActivity.class);
				// The click position is one higher than the row's index in datas; the cast
				// requires each row map to be a HashMap.
				intent.putExtra("map", (HashMap<?, ?>)datas.get(position - 1));
				intent.putExtra("username", "yiban");
				// Request code 99 is matched in onActivityResult.
				startActivityForResult(intent,99);
			}
		});
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}
			
			@Override
			public void onLoadMore() {
				search();
			}
		});
	}
	
	private class MyAdapter extends SimpleAdapter{

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base adapter binds price, name and publishDate; the thumbnail is then loaded by
			// URL, with a loading image until it arrives and an error image if it fails.
			View view = super.getView(position, convertView, parent);
			ImageView imageView = (ImageView) view.findViewById(R.id.sec_search_image);
			String path = (String) datas.get(position).get("thumbUrl");
			Ion.with(getActivity())
					.load(path)
					.withBitmap().placeholder(R.drawable.lostandfound_loading)
					.error(R.drawable.lostandfound_error).intoImageView(imageView);
			return view;
		}
	}
	
	private void search() {
		if (!isWorking) {
			isWorking = true;

			// The offset is the number of rows already held: after two full pages datas has 10
			// rows, so this asks for 5 rows starting at 10.
			searchService.SearchPrivateSecGoodsList(datas.size(), LIMIT,
					new SearchService.SearchListener() {
						@Override
						public void onResult(boolean flag,
								List<Map<String, Object>> data, String msg) {
							if(bar!=null){
								bar.cancel();
								bar = null;
							}
							isWorking = false;
							xListView.stopLoadMore();
							if (flag) {
								// A page of 5 rows keeps load-more on; a page of 3 turns it off.
								xListView.setPullLoadEnable(data
										.size() == LIMIT);
								datas.addAll(data);
								// The notice appears only when the whole list is still empty after
								// a successful load.
								if(datas.size()==0 && getActivity() != null)
									Toast.makeText(getActivity(), "你没有发布商品哦", Toast.LENGTH_SHORT).show();
								adapter.notifyDataSetChanged();
							} else if (getActivity() != null) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
								
							}
						}
					});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 from the detail screen triggers a reload from the start.
		if (requestCode == 99 && resultCode == 100) {
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sec_back:{
			((SecMainActivity)getActivity()).setTabSelection(0);
			break;
		}
		case R.id.sec_btn:{
			this.refresh();
			break;
		}
		default:
			break;
		}
	}
}
