/*
 * Shows an editable text dialog with a title, preset text and hint, and hands the trimmed text to
 * a listener when the confirm button is pressed. The constructors only capture the strings.
 * onCreate inflates the layout and finds the views, and the show listener then fills them in,
 * since the views exist only after onCreate. The shorter constructors default the hint to empty,
 * and the two-argument form also supplies a fixed Chinese title. setInputType works on the edit
 * field directly, so it needs the views to exist already.
 */
package cn.edu.dalviren.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.dalviren.R;

public class InputDialog extends Dialog {

    private TextView tv_title;
    private EditText tv_content;

    //This listener receives the callback when the user inputs text
    private InputDialogListener listener = null;

    public InputDialog(Context context, String title, String content, String hint) {
        super(context, R.style.fzuDialogFullStyle);
        final String title2 = title;
        final String content2 = content;
        final String hint2 = hint;
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                tv_title.setText(title2);
                tv_content.setText(content2);
                // Puts the cursor after the preset text; content must not be null here, since its
                // length is read.
                tv_content.setSelection(content2.length());
                tv_content.setHint(hint2);
            }
        });
    }

    public void setListener(InputDialogListener newListener) {
        listener = newListener;
    }

    public InputDialog(Context context, String content) {
        this(context, "编辑文本", content, "");
    }

    public InputDialog(Context context, String title, String content) {
        this(context, title, content, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fzu_dialog_input);

        tv_title = (TextView) this.findViewById(R.id.fzu_dialog_input_tv_title);
        tv_content = (EditText) this.findViewById(R.id.fzu_dialog_input_et_content);

        RelativeLayout bt = (RelativeLayout) this.findViewById(R.id.fzu_dialog_input_yes);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Because of the trim, input of only spaces reaches the listener as an empty
                // string. With no listener the text is dropped, and the dialog closes either way.
                if (listener != null) {
                    listener.onEdited(tv_content.getText().toString().trim());
                } else {
                    System.out.println("没设监听器");
                }
                cancel();
            }
        });
    }

    public enum InputType {
        SingleLine_phone,
        SingleLine_NumberOnly,
        SingleLine_IDCard,
        SingleLine_Text,
        SingleLine_Decimal
    }

    /**
     * Call after onCreate, for example after show(), because tv_content is null until then. Every
     * case makes the field single-line.
     */
    public void setInputType(final InputType type) {
        switch (type) {
            case SingleLine_phone:
                tv_content.setSingleLine();
                tv_content.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                break;
            case SingleLine_NumberOnly:
                tv_content.setSingleLine();
                tv_content.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                break;
            case SingleLine_IDCard:
                tv_content.setSingleLine();
                // Limits typed keys to digits and X, Y, Z through a key listener, while reporting
                // a text input type to the keyboard.
                tv_content.setKeyListener(new NumberKeyListener() {

                    @Override
                    public int getInputType() {
                        return android.text.InputType.TYPE_CLASS_TEXT;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'X', 'Y', 'Z'};
                    }
                });
                break;
            // Plain text keeps the field's existing input type and only limits it to one line.
            case SingleLine_Text:
                tv_content.setSingleLine();
                break;
            case SingleLine_Decimal:
                tv_content.setSingleLine();
                // The filter works per character, so digits and dots are admitted in any order;
                // the text is not parsed as a number here.
                tv_content.setKeyListener(new NumberKeyListener() {

                    @Override
                    public int getInputType() {
                        return android.text.InputType.TYPE_CLASS_TEXT;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                    }
                });
                break;
            default:
                break;
        }
    }

    public interface InputDialogListener {
        void onEdited(String text);
    }

}
