/*
 * Shows a modal progress indicator with a title. When back is pressed it cancels the given HTTP
 * operation, tells an optional listener and closes. The title is applied from the show listener
 * because the text view is found only in onCreate.
 */
package cn.edu.dalviren.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.net.FzuHttp;

public class ProgressBarDialog extends Dialog {

    //UI
    private TextView tv_title;

    //close listener
    private ProgressBarDialogListener listener = null;
    //closeable network operation
    private FzuHttp http = null;

    public ProgressBarDialog(Context context, String title, FzuHttp fhttp) {
        super(context, R.style.fzuDialogFullStyleNoAnim);
        http = fhttp;
        final String title2 = title;
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                tv_title.setText(title2);
            }
        });
    }

    public void setListener(ProgressBarDialogListener newListener) {
        listener = newListener;
    }

    public interface ProgressBarDialogListener {
        public void onBackCancel();
    }

    /**
     * Works only after onCreate has found the view.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzu_dialog_progressbar);

        tv_title = (TextView) this.findViewById(R.id.fzu_dialog_progressbar_title);
    }

    @Override
    public void onBackPressed() {
        // The base handling cancels the dialog only when it is cancelable; the explicit cancel
        // below closes it regardless of that setting.
        super.onBackPressed();
        if (http != null) {
            http.cancel();
        }
        if (listener != null) {
            listener.onBackCancel();
        }
        cancel();
    }
}
