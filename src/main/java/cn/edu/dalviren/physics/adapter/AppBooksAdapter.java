/*
 * Shows appointment records as list rows, one per AppBook. Each row shows the experiment's name,
 * type, teacher, place and date, and the booking's status. getView fills a Holder of six TextViews
 * once per inflated row and stores it as the row's tag, so recycled rows skip the findViewById
 * lookups. Each AppBook must carry a non-null Experiment, because every field except the status is
 * read from it.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.model.AppBook;
import cn.edu.dalviren.physics.model.Experiment;

import java.util.List;

/**
 *
 * 用于展示实验预约情况的列表项
 */
public class AppBooksAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<AppBook> list;

    public AppBooksAdapter(Context context, List<AppBook> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position tells rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // convertView is null when the list has no row to recycle. Only then is the layout
        // inflated and the Holder built; otherwise the Holder saved in the tag by an earlier call
        // is reused.
        if (convertView == null) {
            holder = new Holder();

            convertView = layoutInflater.inflate(R.layout.physics_item_book,
                    null);
            holder.txtName = (TextView) convertView
                    .findViewById(R.id.itembook_txtName);
            holder.txtType = (TextView) convertView
                    .findViewById(R.id.itembook_txtType);
            holder.txtTeacher = (TextView) convertView
                    .findViewById(R.id.itembook_txtTeacher);
            holder.txtPlace = (TextView) convertView
                    .findViewById(R.id.itembook_txtPlace);
            holder.txtStatus = (TextView) convertView
                    .findViewById(R.id.itembook_txtStatus);
            holder.txtDate = (TextView) convertView
                    .findViewById(R.id.itembook_txtDate);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every text is set on each call, including for recycled rows, so no value from a row's
        // previous item remains.
        AppBook book = list.get(position);
        Experiment exp = book.getExperiment();
        holder.txtName.setText(exp.getExperimentName());
        holder.txtType.setText(exp.getExperimentType());
        holder.txtTeacher.setText(exp.getExperimentTeacher());
        holder.txtPlace.setText(exp.getExperimentPlace());
        // The status comes from the AppBook itself, while the date shown is the experiment's date,
        // not the booking's appointment date.
        holder.txtStatus.setText(book.getAppointmentStatus());
        holder.txtDate.setText(exp.getExperimentDate());

        return convertView;
    }

    /**
     * Caches the six TextViews of one row so repeated binds avoid looking them up again.
     */
    private class Holder {
        TextView txtName;
        TextView txtType;
        TextView txtTeacher;
        TextView txtPlace;
        TextView txtStatus;
        TextView txtDate;
    }
}
