/*
 * Passes its arguments unchanged to SimpleAdapter, which binds each map's values under the from
 * keys to the views with the matching to ids.
 */
package cn.edu.dalviren.lib.search;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 检索结果列表的适配器
 */
public class LvSimpleAdapter extends SimpleAdapter {

	public LvSimpleAdapter(Context context, List<Map<String, String>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
