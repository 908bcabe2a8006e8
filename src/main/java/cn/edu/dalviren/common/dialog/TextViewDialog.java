/*
 * Shows a display dialog with a title and a body, closed by its confirm button. The body is either
 * plain text or styled Spanned text, and the two constructors differ only in that type. Each
 * constructor captures its arguments and fills the views from the show listener, after onCreate
 * has inflated the layout and found them. The body sits in an EditText from the layout, so whether
 * it can be edited depends on that layout.
 */
package cn.edu.dalviren.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.dalviren.R;

public class TextViewDialog extends Dialog {

    private TextView tv_title;
    private EditText tv_content;

    public TextViewDialog(Context context, String title, String content) {
        super(context, R.style.fzuDialogFullStyle);
        final String title2 = title;
        final String content2 = content;
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                tv_title.setText(title2);
                tv_content.setText(content2);
            }
        });
    }

    public TextViewDialog(Context context, String title, Spanned content) {
        super(context, R.style.fzuDialogFullStyle);
        final String title2 = title;
        final Spanned content2 = content;
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                tv_title.setText(title2);
                // Passing the Spanned directly keeps its styling spans, which converting it to a
                // string would drop.
                tv_content.setText(content2);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzu_dialog_textview);

        tv_title = (TextView) this.findViewById(R.id.fzu_dialog_textview_tv_title);
        tv_content = (EditText) this.findViewById(R.id.fzu_dialog_textview_et_content);

        RelativeLayout bt = (RelativeLayout) this.findViewById(R.id.fzu_dialog_textview_yes);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() closes the dialog; no listener is told, so callers get no notice of the
                // close.
                cancel();
            }
        });
    }

}
