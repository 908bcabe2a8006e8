/*
 * Adapter for the push-message list that adds nothing to SimpleAdapter: each map's values under
 * the from keys are bound to the views whose ids are at the same position in to.
 */
package cn.edu.dalviren.push;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 推送消息列表的适配器
 */
public class MsgAdapter extends SimpleAdapter {

	public MsgAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
