/*
 * Shows a one-message alert whose confirm button closes it, with an optional listener told about
 * the close. The constructor only captures the message. The show listener writes it into the text
 * view, because that view is found in onCreate, which runs before the dialog is shown. onStop
 * calls the listener whenever the dialog stops, so it fires however the dialog was closed.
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

public class AlertDialog extends Dialog {

    private AlertListener listener = null;

    //弹出显示框
    public AlertDialog(Context context, String msg_content) {
        super(context, R.style.fzuDialogStyle);

        final String msg = msg_content;
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                setContent(msg);
            }
        });
    }

    public void setListener(AlertListener newListener) {
        listener = newListener;
    }

    public interface AlertListener {
        void onClose();
    }

    private TextView tv_content;

    /**
     * Relies on onCreate having found tv_content; called earlier it would hit a null view.
     */
    private void setContent(String text) {
        tv_content.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzu_dialog_alert);

        tv_content = (TextView) this.findViewById(R.id.fzu_dialog_alert_tv_content);

        RelativeLayout bt = (RelativeLayout) this.findViewById(R.id.fzu_dialog_alert_yes);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() dismisses the dialog, which leads to onStop and so to the close
                // listener.
                cancel();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onClose();
        }
    }


}
