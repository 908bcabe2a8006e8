/*
 * Shows a paged list of recent photos and grows it by LIMIT items each time the user pulls to load
 * more. The root view is created once and reused, so coming back from the upload screen keeps the
 * list already loaded. Each row fills title, uploader and date from its map and loads the
 * thumbnail by URL. Tapping a row opens a full-size dialog, and the upload button swaps in
 * UploadFragment on the back stack.
 */
package cn.edu.dalviren.photo;

import android.content.Context;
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
import java.util.List;
import java.util.Map;

/**
 * 浏览列表的界面
 *
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

	/**
	 * Page size, and also the test for whether more pages may exist.
	 */
	private static final int LIMIT = 8;

	// 内容数据
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private XListView xListView;
	private SimpleAdapter adapter;
	/**
	 * Cached across view recreation so that returning through the back stack does not reload data.
	 */
	private View rootView = null;
	// 执行浏览的服务
	private SearchService searchService = new SearchService();
	
	/**
	 * Stops a second request from starting while one is in flight, which would fetch the same
	 * start offset twice.
	 */
	private boolean isWorking = false;
	// 进度条(最开始时)
	private ProgressBarDialog bar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 当没有rootview时
		if (rootView == null) {
			// 加载布局
			rootView = inflater.inflate(R.layout.photo_search_fragment,
					container, false);
			// 点击事件的绑定
			rootView.findViewById(R.id.photo_back).setOnClickListener(this);
			// Opens the upload screen.
			rootView.findViewById(R.id.photo_btn).setOnClickListener(this);
			// 设置ListView的适配器
			initXListView(rootView);
			// Shown only for the first load; later loads use the list footer.
			bar = new ProgressBarDialog(getActivity(), "载入中...", null);
			bar.show();
			// 初始化时进行一次浏览刷新
			search();
		} else {
			// The reused view may still be attached to its old parent, and it must be detached
			// before it is returned again.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	// 设置ListView的适配器和监听
	private void initXListView(View view) {
		// Keys in each data map that are bound, in order, to the three text views of a row.
		String[] fromStr = new String[] { "title", "uploader", "date" };
		adapter = new MyAdapter(getActivity(), datas,
				R.layout.photo_search_list_item, fromStr, new int[] {
						R.id.photo_search_title, R.id.photo_search_uploader,
						R.id.photo_search_date });

		xListView = (XListView) view.findViewById(R.id.search_list);

		// 设置适配器
		xListView.setAdapter(adapter);

		// 初始时不可上拉加载，也不可下拉刷新
		xListView.setPullLoadEnable(false);
		// Pull-to-load stays off until a first full page arrives.
		xListView.setPullRefreshEnable(false);
		
		// The clicked row's map, taken at pos - 1 in datas, gives DetailDialog the photo to show.
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// 显示一个大图的Dialog
				new DetailDialog(getActivity(), datas.get(pos - 1)).show();
			}
		});

		// Only pull-to-load is in use, so onRefresh does nothing.
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			//不会调用
			@Override
			public void onRefresh() {
			}
			//上拉加载调用此函数
			@Override
			public void onLoadMore() {
				search();
			}
		});
	}

	// 从服务器加载下一批数据
	private void search() {
		if (!isWorking) {
			isWorking = true;
			// The offset is the count already loaded, so the pages follow one another: 0, then 8,
			// then 16.
			searchService.SearchLastest(datas.size(), LIMIT,
					new SearchService.SearchListener() {

						@Override
						public void onResult(boolean success,
								List<Map<String, Object>> tdatas, String msg) {
							// 进度条取消
							if (bar != null) {
								// The progress bar is cleared on the first reply, so later pages
								// don't try to close it again.
								bar.cancel();
								bar = null;
							}
							isWorking = false;
							//xListView停止刷新
							xListView.stopLoadMore();
							if (success) {
								// A full page of 8 means more may follow; a short page such as 5
								// turns pull-to-load off.
								xListView.setPullLoadEnable(tdatas.size() == LIMIT);
								datas.addAll(tdatas);
								// The empty-list toast appears only when even the first page
								// returned nothing, and only while the fragment is attached.
								if (datas.size() == 0 && getActivity() != null) {
									Toast.makeText(getActivity(), "还没人上传哦",
											Toast.LENGTH_SHORT).show();
								}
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photo_back:
			getActivity().finish();
			break;
		case R.id.photo_btn:
			// The animations run on entering and again, reversed, when the back stack pops back to
			// this list.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.physics_in_from_right,
							R.anim.physics_out_to_left,
							R.anim.physics_in_from_left,
							R.anim.physics_out_to_right)
					.replace(R.id.container_fg, new UploadFragment())
					.addToBackStack(null).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * ListView的Adapter类
	 * 
	 */
	private class MyAdapter extends SimpleAdapter {

		/**
		 * The adapter shares the datas list with the fragment, so notifyDataSetChanged shows newly
		 * appended pages.
		 */
		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			ImageView img = (ImageView) view
					.findViewById(R.id.photo_search_image);
			// The thumbnail is loaded per row from "thumbUrl", which the adapter's text binding
			// does not handle.
			String url = (String) datas.get(position).get("thumbUrl");
			Ion.with(getActivity())
					.load(url)
					.withBitmap()
					.placeholder(R.drawable.lostandfound_loading)
					.error(R.drawable.lostandfound_error)
					.intoImageView(img);
			return view;
		}
	}
}
