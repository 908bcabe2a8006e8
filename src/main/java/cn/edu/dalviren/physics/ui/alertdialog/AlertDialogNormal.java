/*
 * Wraps a platform AlertDialog and, when it is shown, replaces the dialog's window content with a
 * caller-supplied layout. It then fills in a title, a message and up to three buttons, each found
 * in that layout by resource id. Ids, texts and listeners are only stored in fields until show()
 * runs initViews(), so every setter and listener registration must happen before show() to affect
 * that showing. An id of 0 means skip: a zero layout id keeps the stock dialog content, and a zero
 * widget id leaves that view untouched.
 */
package cn.edu.dalviren.physics.ui.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogNormal {

	// define your item

	private TextView txtTitle;
	private TextView txtMessage;
	private Button button1;
	private Button button2;
	private Button button3;

	// item id

	private int button1ID = 0;
	private int button2ID = 0;
	private int button3ID = 0;
	private int txtTitleID = 0;
	private int txtMessageID = 0;

	// button text

	private String btn1Text;
	private String btn2Text;
	private String btn3Text;

	// windows view id

	private int windowLayoutID;

	// window attribute

	private Window window;

	// dialog attribute

	private AlertDialog alertDialog;

	// dialog string

	private String title;
	private String message;

	// click listener

	private OnButton1ClickListener onButton1ClickListener;
	private OnButton2ClickListener onButton2ClickListener;
	private OnButton3ClickListener onButton3ClickListener;

	/**
	 * With this constructor every id stays 0, so show() wires no custom views unless
	 * setWindowLayoutID and the other id setters are called first.
	 */
	public AlertDialogNormal(Context context) {
		alertDialog = new AlertDialog.Builder(context).create();
	}

	/**
	 * Texts stay null here until the text setters are called.
	 */
	public AlertDialogNormal(Context context, int layoutid, int btn1id,
			int btn2id, int btn3id, int txtTitleid, int txtMessageid) {
		this.windowLayoutID = layoutid;
		this.button1ID = btn1id;
		this.button2ID = btn2id;
		this.button3ID = btn3id;
		this.txtTitleID = txtTitleid;
		this.txtMessageID = txtMessageid;
		alertDialog = new AlertDialog.Builder(context).create();
	}

	public AlertDialogNormal(Context context, int layoutid, int btn1id,
			int btn2id, int btn3id, int txtTitleid, int txtMessageid,
			String title, String message, String btn1Text, String btn2Text,
			String btn3Text) {
		this.title = title;
		this.message = message;
		this.btn1Text = btn1Text;
		this.btn2Text = btn2Text;
		this.btn3Text = btn3Text;
		this.windowLayoutID = layoutid;
		this.button1ID = btn1id;
		this.button2ID = btn2id;
		this.button3ID = btn3id;
		this.txtTitleID = txtTitleid;
		this.txtMessageID = txtMessageid;
		alertDialog = new AlertDialog.Builder(context).create();
	}

	/**
	 * initViews() runs after show() because an AlertDialog installs its own content when it is
	 * first shown; setting the custom layout before that would be overwritten. Each show() call
	 * runs initViews() again, so the content and click wiring are rebuilt from the current fields.
	 */
	public void show() {
		alertDialog.show();
		initViews();
	}

	/**
	 * Does nothing when the dialog is not on screen.
	 */
	public void dismiss() {
		if (alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Every widget lookup is nested under the layout check, so the widget ids must belong to
	 * windowLayoutID's layout. With a zero layout id, no title, message or button is set at all.
	 */
	private void initViews() {
		if (windowLayoutID != 0) {
			window = alertDialog.getWindow();
			window.setContentView(windowLayoutID);
			if (txtTitleID != 0) {
				txtTitle = (TextView) window.findViewById(txtTitleID);
				txtTitle.setText(title);
			}
			if (txtMessageID != 0) {
				txtMessage = (TextView) window.findViewById(txtMessageID);
				txtMessage.setText(message);
			}
			if (button1ID != 0) {
				button1 = (Button) window.findViewById(button1ID);
				button1.setText(btn1Text);
				// The listener is attached only if it was registered before show(); one set later
				// is wired on the next show(). The wrapper only forwards the click, so closing the
				// dialog is up to the listener, for example by calling dismiss().
				if (onButton1ClickListener != null) {
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onButton1ClickListener.onClick();
						}
					});
				}
			}
			if (button2ID != 0) {
				button2 = (Button) window.findViewById(button2ID);
				button2.setText(btn2Text);
				if (onButton2ClickListener != null) {
					button2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onButton2ClickListener.onClick();
						}
					});
				}
			}
			if (button3ID != 0) {
				button3 = (Button) window.findViewById(button3ID);
				button3.setText(btn3Text);
				if (onButton3ClickListener != null) {
					button3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onButton3ClickListener.onClick();
						}
					});
				}
			}
		}
	}

	public String getBtn3Text() {
		return btn3Text;
	}

	public void setBtn3Text(String btn3Text) {
		this.btn3Text = btn3Text;
	}

	public int getButton3ID() {
		return button3ID;
	}

	/**
	 * A new id takes effect on the next show(), like the other id and text setters.
	 */
	public void setButton3ID(int button3id) {
		button3ID = button3id;
	}

	public void setOnButton1ClickListener(
			OnButton1ClickListener onButton1ClickListener) {
		this.onButton1ClickListener = onButton1ClickListener;
	}

	public void setOnButton2ClickListener(
			OnButton2ClickListener onButton2ClickListener) {
		this.onButton2ClickListener = onButton2ClickListener;
	}

	public void setOnButton3ClickListener(
			OnButton3ClickListener onButton3ClickListener) {
		this.onButton3ClickListener = onButton3ClickListener;
	}

	/**
	 * Acts on the dialog object directly, so unlike the id and text setters it applies at once,
	 * even while the dialog is showing.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		alertDialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Each button has its own listener interface. All three have the same no-argument shape and do
	 * not receive the clicked View.
	 */
	public interface OnButton1ClickListener {
		public void onClick();
	}

	public interface OnButton2ClickListener {
		public void onClick();
	}

	public interface OnButton3ClickListener {
		public void onClick();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTxtTitleID() {
		return txtTitleID;
	}

	public void setTxtTitleID(int txtTitleID) {
		this.txtTitleID = txtTitleID;
	}

	public int getTxtMessageID() {
		return txtMessageID;
	}

	public void setTxtMessageID(int txtMessageID) {
		this.txtMessageID = txtMessageID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBtn1Text() {
		return btn1Text;
	}

	public void setBtn1Text(String btn1Text) {
		this.btn1Text = btn1Text;
	}

	public String getBtn2Text() {
		return btn2Text;
	}

	public void setBtn2Text(String btn2Text) {
		this.btn2Text = btn2Text;
	}

	public int getWindowLayoutID() {
		return windowLayoutID;
	}

	public void setWindowLayoutID(int windowLayoutID) {
		// Setting 0 turns off all custom content and widget wiring for the next show().
		this.windowLayoutID = windowLayoutID;
	}

	public int getButton1ID() {
		return button1ID;
	}

	public void setButton1ID(int button1id) {
		button1ID = button1id;
	}

	public int getButton2ID() {
		return button2ID;
	}

	public void setButton2ID(int button2id) {
		button2ID = button2id;
	}

}
