// The project's replacement for the vendored wheel widget's array adapter, written from its callers.
package cn.edu.dalviren.common.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.dalviren.R;

/**
 * 滚轮的数组适配器：每项显示为一行居中的文字（元素的 toString）。
 * 数组在构造后不再变，所以没有数据变化要通知。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView tv = textView(convertView);
		T item = items[index];
		tv.setText(item == null ? "" : item.toString());
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = textView(convertView);
		tv.setText("");
		return tv;
	}

	private TextView textView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		// 不用 setSingleLine：横向滚动的居中文字要挂在窗口上才会摆到中间
		tv.setMaxLines(1);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(context.getResources().getColor(R.color.fzu_content_text));
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// 数据不变，不必记下观察者
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
