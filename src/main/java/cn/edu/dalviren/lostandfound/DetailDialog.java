/*
 * Shows one lost item full-screen from a map built by SearchService. It fills text views with the
 * item's string fields, shows a fallback text when qq is empty, and loads the full image into a
 * DragImageView with Ion. On layout, until a status bar height is measured, it gives the image
 * view the screen width and the screen height minus that status bar height.
 */
package cn.edu.dalviren.lostandfound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.DragImageView;

import com.koushikdutta.ion.Ion;

import java.util.Map;

public class DetailDialog extends Dialog {

	private Map<String, Object> map;
	private DragImageView dragImageView;
	private int window_width;
	private int window_height;
	private int state_height;
	private Activity mActivity;

	public DetailDialog(Context context, Map<String, Object> map) {
		super(context, R.style.fzuDialogFullStyleNoAnim);
		// The context must be an Activity, because its window manager and the image view's
		// setmActivity need one. Any other context throws ClassCastException here.
		mActivity = (Activity)context;
		this.map=map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostandfound_dialog_detail);
		
		((TextView)findViewById(R.id.lostandfound_search_founder)).setText((String)map.get("founder"));
		((TextView)findViewById(R.id.lostandfound_search_setLocation)).setText((String)map.get("setLocation"));
		((TextView)findViewById(R.id.lostandfound_search_phone)).setText((String)map.get("phone"));
		((TextView)findViewById(R.id.lostandfound_search_validDate)).setText((String)map.get("validDate"));
		String qq = (String)map.get("qq");
		// A missing or empty qq is shown as a "not filled in" text instead of a blank.
		if(qq == null || qq.equals(""))
			qq = "未填写";
		((TextView)findViewById(R.id.lostandfound_search_qq)).setText(qq);
		((TextView)findViewById(R.id.lostandfound_search_uploader)).setText((String)map.get("uploaderNumber"));
		
		WindowManager manager = mActivity.getWindowManager();
		// These are the full display dimensions. The status bar height is subtracted later, once
		// layout can measure it.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		dragImageView = (DragImageView) findViewById(R.id.lostandfound_dragImageView);
		dragImageView.setmActivity(mActivity);

		ViewTreeObserver vto_drag = dragImageView.getViewTreeObserver();
		vto_drag.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener stays registered, so this check limits the measurement to
						// layouts that occur before a nonzero frame top is found.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;

							dragImageView.setScreen_H(window_height- state_height);
							dragImageView.setScreen_W(window_width);
						}
					}
				});

		// The loading drawable shows while the image downloads and the error drawable replaces it
		// if the load fails.
		Ion.with(getContext()).load((String) map.get("imageUrl")).withBitmap()
		.placeholder(R.drawable.lostandfound_loading).error(R.drawable.lostandfound_error).intoImageView(dragImageView);
	}

}
