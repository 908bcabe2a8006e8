package cn.edu.dalviren.physics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.edu.dalviren.R;

/**
 *
 * 用于展示实验项目一览的列表项。界面预览版没有数据来源，
 * 每一行都显示 physics_item_exproject 布局中的示例内容
 */
public class ExProjectsAdapter extends BaseAdapter {
    private static final int COUNT = 3; // 示例行数

    private LayoutInflater layoutInflater;

    public ExProjectsAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 各行内容相同，回收的行可直接复用
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.physics_item_exproject, parent, false);
        }
        return convertView;
    }
}
