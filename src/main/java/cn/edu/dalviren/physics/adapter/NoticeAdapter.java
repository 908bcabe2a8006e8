/*
 * Shows notices as list rows with a type icon, title, text, date and an unread marker. getView
 * uses a Holder kept in the row's tag, like the other adapters. On each call it picks an icon from
 * the notice's integer type, fills the texts and shows or hides the marker from isReaded. Only the
 * views are cached between calls, so the icon bitmap is decoded again on every bind.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.model.Notice;

import java.util.List;

/**
 *
 * 用于展示通知列表的列表项
 */
public class NoticeAdapter extends BaseAdapter {

    private List<Notice> list;
    private Context context;

    public NoticeAdapter(List<Notice> list, Context context) {
        this.list = list;
        this.context = context;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.physics_item_notice, null);
            holder.imgType = (ImageView) convertView
                    .findViewById(R.id.itemnotice_imgType);
            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.itemnotice_txtTitle);
            holder.txtText = (TextView) convertView
                    .findViewById(R.id.itemnotice_txtText);
            holder.txtDate = (TextView) convertView
                    .findViewById(R.id.itemnotice_txtDate);
            holder.imgIsReaded = (ImageView) convertView
                    .findViewById(R.id.itemnotice_imgIsReaded);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // bmpType starts as null, so a type other than 0 or 1 sets no bitmap and clears any icon a
        // recycled row still shows. For example, a notice of type 1 gets the course notice icon,
        // while type 2 gets none.
        Bitmap bmpType = null;
        switch (list.get(position).getType()) {
            case 0:
                bmpType = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.physics_ic_systemnotice);
                break;
            case 1:
                bmpType = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.physics_ic_coursenotice);
                break;
        }

        holder.imgType.setImageBitmap(bmpType);
        holder.txtTitle.setText(list.get(position).getTitle());
        holder.txtText.setText(list.get(position).getText());
        holder.txtDate.setText(list.get(position).getDate());
        // Both branches set visibility, so a recycled row that showed the marker for an unread
        // notice hides it again for a read one. GONE also frees the marker's space in the row
        // layout.
        if (list.get(position).isReaded()) {
            holder.imgIsReaded.setVisibility(View.GONE);
        } else {
            holder.imgIsReaded.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's five views so the lookups happen once per inflated row.
     */
    private class Holder
    {
        ImageView imgType;
        TextView txtTitle;
        TextView txtText;
        TextView txtDate;
        ImageView imgIsReaded;
    }
    
}
