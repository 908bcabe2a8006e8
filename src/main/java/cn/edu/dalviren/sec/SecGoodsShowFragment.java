/*
 * Lists second-hand goods page by page and opens a detail screen for a tapped item. refresh clears
 * the list, starts a new search generation and loads the first page. Pulling up to load more calls
 * search again, using the current list size as the offset. The filter dialog stores new criteria
 * and calls refresh. The shared datas list backs both the adapter and the click handler, and
 * searchId together with isWorking keeps only one page request in effect at a time.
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
import cn.edu.dalviren.common.view.xlistview.XListView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecGoodsShowFragment extends Fragment implements View.OnClickListener {
	/**
	 * Page size; a reply of exactly this many items is what turns load-more on.
	 */
	private static final int LIMIT = 5;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private XListView xListView;
	private View rootView = null;
	private SearchService searchService = new SearchService();
	private boolean isWorking = false;
	private String word = null;
	private String kind = null;
	private boolean byTime = true;
	private boolean desc = true;
	private ProgressBarDialog bar;
	/**
	 * Generation counter, bumped by each refresh so that replies to older searches can be
	 * recognised and dropped.
	 */
	private int searchId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation; when reused it is first detached from
		// its previous parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.sec_goodsshow_layout,
					container, false);

			rootView.findViewById(R.id.sec_back).setOnClickListener(this);
			rootView.findViewById(R.id.sec_btn).setOnClickListener(this);
			initXListView(rootView);
			refresh();
		} else {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	private void initXListView(View view) {
		String[] fromStr = new String[] { "name", "price", "uploader",
				"publishDate" };

		adapter = new MyAdapter(getActivity(), datas,
				R.layout.sec_goodsshow_show_item, fromStr, new int[] {
						R.id.sec_search_name, R.id.sec_search_price,
						R.id.sec_search_uploader, R.id.sec_search_publishDate });

		xListView = (XListView) view.findViewById(R.id.search_list);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// positions are shifted by one because of the list header
				Intent intent = new Intent(getActivity(),
						SecDetailGoodsActivity.class);
				intent.putExtra("map", (HashMap<String, Object>) datas
						.get(pos - 1));
				startActivity(intent);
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

	private void search() {
		if (!isWorking) {
			isWorking = true;
			final int requestId = searchId;
			// The offset is the number of items already shown. With LIMIT 5, a first page of 5
			// enables load-more, the next call asks from offset 5, and a reply of 3 then turns
			// load-more off.
			searchService.SearchSecGoodsList(datas.size(), LIMIT, word, kind,
					byTime, desc, new SearchService.SearchListener() {

				@Override
				public void onResult(boolean ok,
						List<Map<String, Object>> list, String msg) {
					// A reply from before the latest refresh is ignored entirely, leaving the
					// newer request's progress dialog and isWorking flag alone.
					if (requestId != searchId) {
						return;
					}
					if(bar!=null){
						bar.cancel();
						bar=null;
					}
					isWorking = false;
					xListView.stopLoadMore();
					if (ok) {
						// a full page means there may be more to load
						xListView.setPullLoadEnable(list.size() == LIMIT);
						datas.addAll(list);
						if (datas.size() == 0 && getActivity() != null) {
							Toast.makeText(getActivity(), "没搜索到商品",
									Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}
	}

	/**
	 * isWorking is reset so the new search can start even while an older request is still pending;
	 * that older reply is then dropped by the searchId check.
	 */
	public void refresh() {
		bar=new ProgressBarDialog(getActivity(), "载入中...", null);
		bar.show();
		datas.clear();
		adapter.notifyDataSetChanged();
		searchId++;
		isWorking = false;
		search();
	}

	private class MyAdapter extends SimpleAdapter {

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.sec_search_image);
			// datas is the same list that was given to the adapter, so position indexes it
			// directly here, unlike the header-shifted position in the item click handler.
			String path = (String) datas.get(position).get("thumbUrl");
			Ion.with(getActivity()).load(path).withBitmap()
					.placeholder(R.drawable.lostandfound_loading)
					.error(R.drawable.lostandfound_error).intoImageView(
							imageView);
			return view;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sec_back:
			this.getActivity().finish();
			break;
		case R.id.sec_btn:
			SearchDialog dialog = new SearchDialog(getActivity());
			dialog.setListener(new SearchDialog.SecFilterListener() {

				@Override
				public void onFilter(String word, String catalog,
						boolean byTime, boolean desc) {
					SecGoodsShowFragment.this.word = word;
					SecGoodsShowFragment.this.kind = catalog;
					SecGoodsShowFragment.this.byTime = byTime;
					SecGoodsShowFragment.this.desc = desc;

					refresh();
				}
			});
			dialog.show();
			break;
		}
	}

}
