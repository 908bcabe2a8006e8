/*
 * Shows one photo full screen in a draggable image view. The photo's map supplies the "url" to
 * load. After the first layout pass the dialog measures the status bar and gives the view the
 * usable screen size, which is the display height minus the bar height.
 */
package cn.edu.dalviren.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.DragImageView;

import com.koushikdutta.ion.Ion;

import java.util.Map;

/**
 * 查看大图的Dialog
 * 
 */
public class DetailDialog extends Dialog {

	private DragImageView dragImageView;

	private Activity mActivity;
	/** 屏幕高 */
	private int window_height;
	/** 屏幕宽 */
	private int window_width;
	/** 状态栏高度 */
	private int state_height;
	/** 图片数据 */
	private Map<String, Object> map;

	/**
	 * The context is cast to Activity, so this dialog must be created with an Activity and not an
	 * application context.
	 */
	public DetailDialog(Context context, Map<String, Object> map) {
		super(context, R.style.fzuDialogFullStyleNoAnim);
		mActivity = (Activity) context;
		this.map = map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.photo_dialog_detail);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		WindowManager manager = mActivity.getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		// The raw display size is taken here; the status bar height can only be read once the
		// window has been laid out.
		window_height = manager.getDefaultDisplay().getHeight();

		dragImageView = (DragImageView) this
				.findViewById(R.id.photo_dragImageView);
		dragImageView.setmActivity(mActivity);

		ViewTreeObserver viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// A height of 0 means not yet measured, so the work runs on the first
						// layout; while rect.top stays 0 it is repeated on later layouts.
						if (state_height == 0) {
							Rect rect = new Rect();
							DetailDialog.this.getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(rect);
							state_height = rect.top;
							// E.g. a 1920-pixel display with rect.top 75 gives the view a height
							// of 1845.
							dragImageView.setScreen_H(window_height
									- state_height);
							dragImageView.setScreen_W(window_width);
						}
					}
				});

		// Loads the full-size image from the map's "url", with loading and error drawables shown
		// until the bitmap arrives.
		Ion.with(getContext())
				.load((String) map.get("url"))
				.withBitmap()
				.placeholder(R.drawable.lostandfound_loading)
				.error(R.drawable.lostandfound_error)
				.intoImageView(dragImageView);
	}
}
