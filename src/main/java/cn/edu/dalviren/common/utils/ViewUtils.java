/*
 * Holds a static helper that sets a ListView's height to the sum of its rows, measuring each row
 * it gets from the adapter.
 */
package cn.edu.dalviren.common.utils;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {
	/**
	 * 把 ListView 的高度设成所有行高加分割线之和，放在 ScrollView 里也能整个显示出来。
	 * 在 setAdapter（或数据变化）之后调用。
	 */
	public static void adjustListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			// Without an adapter there is nothing to measure, and the height is left as it is.
			return;
		}
		// 还没排版时按屏幕宽量行高，折行的文字也能算对
		int width = listView.getWidth();
		if (width <= 0) {
			width = listView.getResources().getDisplayMetrics().widthPixels;
		}
		// Rows are measured at the content width, so horizontal padding is taken off first;
		// Math.max below keeps a padding wider than the view from giving a negative spec.
		width -= listView.getPaddingLeft() + listView.getPaddingRight();
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
		int total = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// No convertView is passed, so every row is newly built just to be measured.
			View item = adapter.getView(i, null, listView);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// A row with a fixed positive height is measured at that height; wrap_content,
			// match_parent or missing params get UNSPECIFIED so the row reports its natural
			// height.
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			// n rows have n-1 dividers: 3 rows of 40 px with a 2 px divider give 124 px, before
			// vertical padding is added.
			total += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			// Without params a new MATCH_PARENT-wide set is made so the height can still be
			// applied.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = total + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
