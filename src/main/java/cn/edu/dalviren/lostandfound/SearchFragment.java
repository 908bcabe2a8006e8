/*
 * Lists lost items page by page. The first page loads when the view is created, a search action or
 * button clears the list and reloads it, and load more appends the next page, using the current
 * row count as the offset. isWorking keeps one request in flight at a time. bar is shown only for
 * full loads and is dismissed in the callback. Tapping a row opens DetailDialog, and the upload
 * button swaps in UploadFragment on the back stack.
 */
package cn.edu.dalviren.lostandfound;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.view.xlistview.XListView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 查询失物的Fragment 
 */
public class SearchFragment extends Fragment implements View.OnClickListener {
	/**
	 * Rows requested per call. Load more is enabled only when a full page of 10 comes back.
	 */
	private static final int LIMIT = 10;
	private EditText searchET;
	private ProgressBarDialog bar;
	private XListView xListView;
	private List<Map<String, Object>> datas;
	private SimpleAdapter adapter;
	private View rootView;
	private SearchService searchService = new SearchService();
	/**
	 * Set when search sends a request and cleared in its callback, so calls made while busy are
	 * dropped.
	 */
	private boolean isWorking;

	public SearchFragment() {
		datas = new ArrayList<Map<String, Object>>();
		rootView = null;
		isWorking = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept for the fragment's lifetime, so later onCreateView calls, such as on
		// returning from the back stack, reuse the list and send no new first search. Instead the
		// view is detached from its previous parent by removing all of that parent's children.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.lostandfound_search_fragment,
					container, false);
			searchET = (EditText) rootView
					.findViewById(R.id.lostandfound_search_name_et);
			searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					// 监听搜索按钮
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						handled = true;
						// While a request runs, the search key is still consumed but does nothing.
						if(!isWorking){
							bar = new ProgressBarDialog(getActivity(), "载入中...", null);
							bar.show();
							// Clearing first makes search send offset 0 and empties the list on
							// screen until results arrive.
							datas.clear();
							adapter.notifyDataSetChanged();
							search();
						}
					}
					return handled;
				}
			});
			rootView.findViewById(R.id.lostandfound_search_btn)
					.setOnClickListener(this);
			rootView.findViewById(R.id.lostandfound_back)
					.setOnClickListener(this);
			rootView.findViewById(R.id.lostandfound_btn)
					.setOnClickListener(this);
			initXListView(rootView);

			// The first load uses whatever the field holds, trimmed, with offset 0.
			bar = new ProgressBarDialog(getActivity(), "载入中...", null);
			bar.show();
			search();

		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	private void initXListView(View rootView) {
		String[] fromStr = { "name", "foundLocation", "date" };
		adapter = new MyAdapter(getActivity(), datas, R.layout.lostandfound_search_list_item, fromStr, new int[] {
						R.id.lostandfound_search_name,R.id.lostandfound_search_foundLocation,R.id.lostandfound_search_date });

		xListView = (XListView) rootView.findViewById(R.id.search_list);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				FragmentActivity activity = getActivity();
				// The clicked position is one past the row's index in datas, so position 1 maps to
				// row 0.
				Map<String, Object> map = datas.get(pos - 1);
				DetailDialog dialog = new DetailDialog(activity, map);
				dialog.show();
			}
		});
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// No progress dialog is shown for load more, and search ignores the call if a
				// request is already running.
				search();
			}
		});
	}

	private void search() {
		if(!isWorking){
			isWorking = true;
			String word = searchET.getText().toString().trim();
			// The offset is the number of rows already held. For example, after 20 rows the next
			// call asks for start 20 with limit 10.
			searchService.Search(datas.size(), word, LIMIT,
					new SearchService.SearchListener() {
						@Override
						public void onResult(boolean state,
								List<Map<String, Object>> rs, String msg) {
							// bar is null for load-more requests, and it is nulled after
							// cancelling so a later callback cannot cancel it twice.
							if (bar != null) {
								bar.cancel();
								bar = null;
							}
							isWorking = false;
							xListView.stopLoadMore();
							if (state) {
								// For example, 10 rows keep load more on and 7 rows turn it off.
								xListView.setPullLoadEnable(rs.size() == LIMIT);
								datas.addAll(rs);
								// The toast appears only when no rows exist after appending,
								// meaning nothing has been uploaded for this query.
								if(datas.size() == 0)
									Toast.makeText(getActivity(), "还没人上传哦",Toast.LENGTH_SHORT).show();
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lostandfound_search_btn:
			if(!isWorking){
				bar = new ProgressBarDialog(getActivity(), "载入中...", null);
				bar.show();
				datas.clear();
				adapter.notifyDataSetChanged();
				search();
			}
			break;
		case R.id.lostandfound_back:
			getActivity().finish();
			break;
		case R.id.lostandfound_btn:
			// The four animations cover enter, exit, pop-enter and pop-exit. With addToBackStack,
			// Back returns here and onCreateView reuses the kept rootView.
			getActivity().getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.physics_in_from_right,
			R.anim.physics_out_to_left,
			R.anim.physics_in_from_left,
			R.anim.physics_out_to_right).replace(R.id.container_fg, new UploadFragment())
			.addToBackStack(null).commit();
			break;
		default:
			break;
		}
	}
	
	private class MyAdapter extends SimpleAdapter {
		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			ImageView iv = (ImageView) v
					.findViewById(R.id.lostandfound_search_image);
			// Each getView call starts an Ion load of the row's thumbnail into its image view,
			// with the same loading and error drawables as the detail dialog.
			String path = (String) datas.get(position).get("thumbUrl");
			Ion.with(getActivity())
			.load(path).withBitmap()
			.placeholder(R.drawable.lostandfound_loading)
			.error(R.drawable.lostandfound_error).intoImageView(iv);
			return v;
		}
	}
}
