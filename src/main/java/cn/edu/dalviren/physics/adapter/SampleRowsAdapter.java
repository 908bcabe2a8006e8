/*
 * Inflates the one layout given to the constructor for every row, with a fixed count of three.
 * getItem returns null and item ids equal positions, so the list holds no data of its own.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 *
 * 界面预览版的列表：没有数据来源，每一行都显示给定布局中的示例内容
 */
public class SampleRowsAdapter extends BaseAdapter {
    private static final int COUNT = 3; // 示例行数

    private LayoutInflater layoutInflater;
    private int layout;

    public SampleRowsAdapter(Context context, int layout) {
        layoutInflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so the ids are 0, 1 and 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 各行内容相同，回收的行可直接复用
        if (convertView == null) {
            // Inflating with the parent and false uses the parent's layout params without
            // attaching the row; the list adds the row itself.
            convertView = layoutInflater.inflate(layout, parent, false);
        }
        return convertView;
    }
}
