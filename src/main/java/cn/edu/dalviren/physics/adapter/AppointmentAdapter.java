/*
 * Shows three copies of physics_item_appointment through SampleRowsAdapter; the rows are bound to
 * no data.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;

import cn.edu.dalviren.R;

/**
 *
 * 用于展示可预约的实验的列表项（示例内容见 physics_item_appointment 布局）
 */
public class AppointmentAdapter extends SampleRowsAdapter {

    public AppointmentAdapter(Context context) {
        super(context, R.layout.physics_item_appointment);
    }
}
