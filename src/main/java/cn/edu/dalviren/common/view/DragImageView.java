/*
 * Pans and pinch-zooms by changing the view's own translation and scale, not its image matrix.
 * onTouchEvent switches between drag and zoom modes, and every change then goes through
 * keepInScreen, which clamps the translation so the scaled bounds stay inside the screen area or
 * cover it. The screen size comes from setScreen_W/H when set, else from the activity's decor
 * view, else from the parent. The scale is shared state: the distance and raw-coordinate helpers
 * multiply by it because event coordinates are in unscaled view space.
 */
package cn.edu.dalviren.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 查看大图用的ImageView：一个手指拖动，两个手指缩放。
 * 图片所在的矩形不会离开给定的屏幕区域（setScreen_W/setScreen_H，坐标以父布局左上角为原点）：
 * 比屏幕小时只能在屏幕内移动，比屏幕大时必须盖满屏幕。
 */
public class DragImageView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 4.0f;

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private Activity mActivity;
	/** 可用屏幕的宽高，0表示未设置 */
	private int screen_W, screen_H;

	/**
	 * DOWN starts a drag, a second finger more than 10 px away starts a zoom, and lifting one of
	 * two fingers returns to drag; UP or CANCEL ends the gesture.
	 */
	private int mode = MODE_NONE;
	/**
	 * Applied to both axes and kept within MIN_SCALE..MAX_SCALE, so the image never becomes
	 * smaller than its laid-out size.
	 */
	private float scale = 1.0f;
	/** 拖动时上一个触点的屏幕坐标 */
	private float lastX, lastY;
	/** 缩放开始时两指的距离和当时的比例 */
	private float startDistance, startScale;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		keepInScreen();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		keepInScreen();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			lastX = event.getRawX();
			lastY = event.getRawY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the gesture while the image is being
				// dragged or zoomed.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// A second finger closer than 10 px would make a tiny base distance, so the scale
			// ratio would jump; zoom starts only beyond that distance.
			if (startDistance > 10f) {
				startScale = scale;
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				float x = event.getRawX();
				float y = event.getRawY();
				// Raw screen coordinates are used because view-local coordinates would shift as
				// the translation itself changes, skewing the delta.
				setTranslationX(getTranslationX() + x - lastX);
				setTranslationY(getTranslationY() + y - lastY);
				lastX = x;
				lastY = y;
				keepInScreen();
			} else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
				// Example: with startScale 1, fingers moving from 100 to 250 px apart give 2.5;
				// moving to 600 px apart gives 6, clamped to 4.
				float s = startScale * distance(event) / startDistance;
				scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, s));
				setScaleX(scale);
				setScaleY(scale);
				keepInScreen();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一个手指后，用留下的手指继续拖动
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = rawX(event, rest);
			lastY = rawY(event, rest);
			mode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		return true;
	}

	/** 前两个触点在屏幕上的距离（事件坐标是未缩放的View坐标，所以乘以比例） */
	private float distance(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy) * scale;
	}

	private float rawX(MotionEvent event, int index) {
		// getRawX reports only pointer 0, so another pointer's screen x is derived from its offset
		// to pointer 0, scaled back to screen pixels.
		return event.getRawX() + (event.getX(index) - event.getX(0)) * scale;
	}

	private float rawY(MotionEvent event, int index) {
		return event.getRawY() + (event.getY(index) - event.getY(0)) * scale;
	}

	/** 把平移量限制在屏幕范围内 */
	private void keepInScreen() {
		// Before layout the size is 0 and the bounds would be meaningless, so calls such as
		// setScreen_W made that early leave the translation alone.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		setTranslationX(limit(getTranslationX(), getLeft(), getWidth(), screenWidth()));
		setTranslationY(limit(getTranslationY(), getTop(), getHeight(), screenHeight()));
	}

	/**
	 * 一个方向上的限制。缩放以View中心为轴，显示的起点是
	 * start + translation + size * (1 - scale) / 2，长度是 size * scale。
	 */
	private float limit(float translation, int start, int size, int screen) {
		float shown = size * scale;
		float offset = start + size * (1 - scale) / 2;
		float from = offset + translation;
		float min, max;
		// Example: size 500, scale 2, screen 800 gives shown 1000 > 800, so the start must lie
		// between -200 and 0 and the image covers the screen.
		if (shown <= screen) {
			min = 0;
			max = screen - shown;
		} else {
			min = screen - shown;
			max = 0;
		}
		from = Math.max(min, Math.min(max, from));
		return from - offset;
	}

	private int screenWidth() {
		if (screen_W > 0) {
			return screen_W;
		}
		if (mActivity != null) {
			return mActivity.getWindow().getDecorView().getWidth();
		}
		// Last fallback; it takes the parent's size as the screen.
		return ((View) getParent()).getWidth();
	}

	private int screenHeight() {
		if (screen_H > 0) {
			return screen_H;
		}
		if (mActivity != null) {
			return mActivity.getWindow().getDecorView().getHeight();
		}
		return ((View) getParent()).getHeight();
	}
}
