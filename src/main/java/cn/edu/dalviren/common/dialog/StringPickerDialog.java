/*
 * Shows a wheel of strings and, on confirm, reports the selected index and the selected string to
 * whichever listeners are set, then closes. The array from the constructor feeds the wheel adapter
 * in onCreate and is indexed again on confirm, so it is shared state and must not be null. The
 * wheel starts at item 0, and the show listener then moves it to the requested starting item.
 */
package cn.edu.dalviren.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.common.view.wheel.adapters.ArrayWheelAdapter;

public class StringPickerDialog extends Dialog {

    private String[] list;

    //UI
    private WheelView container;
    private TextView title_et;

    //This listener broadcasts the selected item
    private StringPickerDialogListener listener = null;
    //This listener broadcasts the selected item index
    private StringPickerDialogIndexListener listener2 = null;

    public StringPickerDialog(Context context, String title, String[] strlist) {
        this(context, title, strlist, 0);
    }

    //弹出显示框
    public StringPickerDialog(Context context, String title, String[] strlist, int currentItem) {
        super(context, R.style.fzuDialogFullStyle);
        final String title2 = title;
        list = strlist;
        final int currentItem2 = currentItem;
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                title_et.setText(title2);
                // Zero is skipped because onCreate already put the wheel there; negative values
                // are ignored.
                if (currentItem2 > 0 && currentItem2 <= list.length) {
                    container.setCurrentItem(currentItem2);
                }
            }
        });
    }

    public void setListener(StringPickerDialogListener newListener) {
        listener = newListener;
    }

    public void setIndexListener(StringPickerDialogIndexListener newListener) {
        listener2 = newListener;
    }

    public interface StringPickerDialogListener {
        void onSelect(String item);
    }

    public interface StringPickerDialogIndexListener {
        void onSelect(int index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzu_dialog_stringpicker);

        container = (WheelView) this.findViewById(R.id.fzu_dialog_stringpicker_container);
        title_et = (TextView) this.findViewById(R.id.fzu_dialog_stringpicker_title);

        //set data for wheelview
        container.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), list));
        container.setCurrentItem(0);
        //set listener
        RelativeLayout bt = (RelativeLayout) this.findViewById(R.id.fzu_dialog_stringpicker_yes);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index listener runs before the string listener, and both may be set. The
                // console message reflects only the string listener being absent.
                if (listener2 != null) {
                    listener2.onSelect(container.getCurrentItem());
                }
                if (listener != null) {
                    // Looks the string up in the same array the adapter shows, so the index and
                    // the item agree.
                    listener.onSelect(list[container.getCurrentItem()]);
                } else {
                    System.out.println("没设监听器");
                }
                cancel();
            }
        });
    }

}
