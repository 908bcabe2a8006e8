/*
 * Shows three copies of physics_item_coursegrade through SampleRowsAdapter; the rows are bound to
 * no data.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;

import cn.edu.dalviren.R;

/**
 *
 * 用于展示课堂实验成绩的列表项（示例内容见 physics_item_coursegrade 布局）
 */
public class CourseGradeAdapter extends SampleRowsAdapter {

    public CourseGradeAdapter(Context context) {
        super(context, R.layout.physics_item_coursegrade);
    }
}
