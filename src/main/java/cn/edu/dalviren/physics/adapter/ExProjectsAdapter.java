/*
 * Shows three copies of physics_item_exproject through SampleRowsAdapter; the rows are bound to no
 * data.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;

import cn.edu.dalviren.R;

/**
 *
 * 用于展示实验项目一览的列表项（示例内容见 physics_item_exproject 布局）
 */
public class ExProjectsAdapter extends SampleRowsAdapter {

    public ExProjectsAdapter(Context context) {
        super(context, R.layout.physics_item_exproject);
    }
}
