/*
 * Shows three copies of physics_item_exgrade through SampleRowsAdapter; the rows are bound to no
 * data.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;

import cn.edu.dalviren.R;

/**
 *
 * 用于展示阶段设计/操作考试成绩的列表项（示例内容见 physics_item_exgrade 布局）
 */
public class ExGradeAdapter extends SampleRowsAdapter {

    public ExGradeAdapter(Context context) {
        super(context, R.layout.physics_item_exgrade);
    }
}
