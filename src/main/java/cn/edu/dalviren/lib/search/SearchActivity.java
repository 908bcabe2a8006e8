/*
 * Runs a keyword search against a catalogue service and shows the results page by page in an
 * XListView. A search sends page 1 through SearchCtrl, and pulling to load more sends the next
 * page. The onDataLoaded callback replaces rows for page 1 and appends them for later pages, and
 * each row is a map of title, auths, press, year and url. The progress bar's visibility and the
 * lock flag decide whether a new request may start. Tapping a row opens DetailActivity with all of
 * that row's fields as extras.
 */
package cn.edu.dalviren.lib.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.xlistview.XListView;
import cn.edu.dalviren.lib.detail.DetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends Activity implements XListView.IXListViewListener,
		SearchCtrl.SearchListener {

	private SearchCtrl searchCtrl = new SearchCtrl();
	private TextView total_tv;
	private EditText word_et;
	private ProgressBar bar;
	private String word;
	private XListView listview;
	private LvSimpleAdapter adapter;
	/**
	 * Holds the page number last requested. dosearch resets it to 0 and pre-increments it, so a
	 * new search asks for page 1, and onLoadMore pre-increments it again.
	 */
	private int index = 0;
	private List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
	/**
	 * Set by onLoadMore and cleared in onDataLoaded, so only one load-more request is outstanding
	 * at a time.
	 */
	private boolean lock=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_search);

		total_tv = (TextView) findViewById(R.id.lib_search_total);
		word_et = (EditText) findViewById(R.id.lib_search_word_edit);
		bar = (ProgressBar) findViewById(R.id.lib_search_progressbar);
		searchCtrl.setSearchListener(this);

		adapter = new LvSimpleAdapter(
				this,
				listdata,
				R.layout.lib_activity_search_listitem,
				new String[] { "title", "auths", "press", "year" },
				new int[] { R.id.lv_title, R.id.lv_auths, R.id.lv_press,
						R.id.lv_year });

		listview = (XListView) findViewById(R.id.lib_search_xlistview);
		// Load more stays off until a result shows that the total exceeds the rows already loaded.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
				// The clicked position is one past the row's index in listdata, so position 1 maps
				// to row 0.
				Map<String, String> map = listdata.get(position - 1);
				Set<String> set = map.keySet();
				// Every key is copied as an extra, including url, which the list itself never
				// displays.
				for (String string : set) {
					intent.putExtra(string, map.get(string));
				}
				startActivity(intent);
			}
		});

		word_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软键盘

					dosearch(null);
					handled = true;
				}
				return handled;
			}
		});
	}

	public void dosearch(View v) {
		// A visible bar means a fresh search is still pending, so repeated search actions are
		// ignored until it returns.
		if (bar.getVisibility() != View.VISIBLE) {
			word = word_et.getText().toString();
			// An empty word asks the user to enter a keyword and a one-character word is rejected
			// as too short. A word such as "ab" goes on to the search.
			switch (word.length()) {
			case 0:
				Toast.makeText(this, "请输入关键字！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(this, "关键字太短！", Toast.LENGTH_SHORT).show();
				break;
			default:
				bar.setVisibility(View.VISIBLE);
				// Turning off load more here stops a pull from requesting the old word's next page
				// while the new search is running.
				listview.setPullLoadEnable(false);
				index = 0;
				searchCtrl.search(word, ++index);
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Nothing is sent while a fresh search or another load-more is pending. Before the first
		// search word is null, so the lock is set but no request follows.
		if (bar.getVisibility() != View.VISIBLE && !lock) {
			lock=true;
			if (word != null)
				searchCtrl.search(word, ++index);
		}
	}

	@Override
	public void onDataLoaded(boolean state, int curindex,
			SearchEntity searchEntity, String msg) {
		// Success and failure both clear the bar, the lock and the footer state, so any later
		// search or load-more can proceed.
		bar.setVisibility(View.INVISIBLE);
		lock=false;
		listview.stopLoadMore();
		if (state) {
			// Page 1 replaces the old rows and later pages append to them.
			if (curindex <= 1)
				listdata.clear();

			List<Map<String, String>> list = searchEntity.getList();
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Removes surrounding whitespace, newlines and span tags from the title, then
				// trims again in case removing them exposed edge whitespace.
				map.put("title", list
						.get(i)
						.get("title")
						.trim()
						.replaceAll("\n", "")
						.replaceAll("<span>", "")
						.replaceAll("</span>", "")
						.trim());
				map.put("auths", list.get(i).get("auths"));
				map.put("press", list.get(i).get("press"));
				map.put("year", list.get(i).get("year"));
				map.put("url", list.get(i).get("url"));
				listdata.add(map);
			}
			total_tv.setText(searchEntity.getTotal() + "");
			// For example, a total of 45 with 40 rows loaded keeps load more on, and reaching 45
			// rows turns it off.
			listview.setPullLoadEnable(searchEntity.getTotal() > listdata.size());

			// Page 1 attaches the adapter, and later pages only notify it that listdata has grown.
			if (curindex <= 1) {
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			// A failed later page is asked for again on the next load-more.
			if (curindex > 1 && curindex == index)
				index--;
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
