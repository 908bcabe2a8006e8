// The project's replacement for the vendored SlidingMenu widget (a side menu revealed by sliding the content aside).
package cn.edu.dalviren.common.view.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.edu.dalviren.R;

/**
 * 侧滑菜单：上层（above）是内容，下层（behind）是菜单。打开菜单时内容平移让出菜单，
 * 只留 behindOffset 宽的一条内容可见；平移由 Scroller 逐帧推动，手指可拖动，菜单区域随开合渐变，
 * 内容边缘画阴影。
 */
public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** 显示状态：内容、主菜单、第二菜单（LEFT_RIGHT 模式的右侧菜单） */
	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	/** 关闭状态下 TOUCHMODE_MARGIN 可开始拖动的边缘宽度（dp） */
	private static final int TOUCH_MARGIN_DP = 48;
	private static final int MAX_DURATION = 500;

	private final FrameLayout above;
	private final FrameLayout behind;
	private final FrameLayout secondaryBehind;

	private int mode = LEFT;
	private int behindOffset = 0;
	private int behindWidth = -1;
	private float behindScrollScale = 0.33f;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private int shadowWidth = 0;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private boolean selectorEnabled = false;
	private Drawable selectorDrawable;

	/** 内容当前的水平平移量：正数露出左侧菜单，负数露出右侧菜单 */
	private int offset = 0;
	private int showing = SHOWING_CONTENT;

	private final Scroller scroller;
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setOffset(scroller.getCurrX());
				if (!scroller.isFinished()) {
					postOnAnimation(this);
				}
			}
		}
	};

	private final Paint fadePaint = new Paint();
	private final Rect tmpRect = new Rect();

	private final int touchSlop;
	private final int minFlingVelocity;
	private final int touchMargin;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX;
	private boolean dragging;
	/** 按下时手势是否可能成为拖动 */
	private boolean dragCandidate;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
		touchMargin = (int) (TOUCH_MARGIN_DP * context.getResources().getDisplayMetrics().density);
		fadePaint.setColor(Color.BLACK);

		behind = new FrameLayout(context);
		secondaryBehind = new FrameLayout(context);
		above = new FrameLayout(context);
		// 内容层用窗口背景，避免透出下面的菜单
		TypedArray theme = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		Drawable bg = theme.getDrawable(0);
		theme.recycle();
		if (bg != null) {
			above.setBackground(bg);
		} else {
			above.setBackgroundColor(Color.WHITE);
		}
		addView(behind);
		addView(secondaryBehind);
		addView(above);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
			mode = a.getInt(R.styleable.SlidingMenu_mode, LEFT);
			behindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
			behindWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
			behindScrollScale = a.getFloat(R.styleable.SlidingMenu_behindScrollScale, behindScrollScale);
			touchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
			touchModeBehind = a.getInt(R.styleable.SlidingMenu_touchModeBehind, TOUCHMODE_MARGIN);
			shadowDrawable = a.getDrawable(R.styleable.SlidingMenu_shadowDrawable);
			shadowWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0);
			fadeEnabled = a.getBoolean(R.styleable.SlidingMenu_fadeEnabled, fadeEnabled);
			fadeDegree = a.getFloat(R.styleable.SlidingMenu_fadeDegree, fadeDegree);
			selectorEnabled = a.getBoolean(R.styleable.SlidingMenu_selectorEnabled, false);
			selectorDrawable = a.getDrawable(R.styleable.SlidingMenu_selectorDrawable);
			int aboveRes = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
			int behindRes = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
			a.recycle();
			LayoutInflater inflater = LayoutInflater.from(context);
			if (aboveRes != 0) {
				setContent(inflater.inflate(aboveRes, above, false));
			}
			if (behindRes != 0) {
				setMenu(inflater.inflate(behindRes, behind, false));
			}
		}
		setOffset(0);
	}

	// ---------------------------------------------------------------- 内容与菜单

	public void setContent(View view) {
		// The library's setContent(View) also calls showContent(), closing an open menu; this stub
		// only swaps the view and leaves the open or closed state as it was.
		above.removeAllViews();
		if (view != null) {
			above.addView(view);
		}
	}

	public void setContent(int resId) {
		setContent(LayoutInflater.from(getContext()).inflate(resId, above, false));
	}

	public View getContent() {
		return above.getChildCount() > 0 ? above.getChildAt(0) : null;
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		if (view != null) {
			behind.addView(view);
		}
	}

	public void setMenu(int resId) {
		setMenu(LayoutInflater.from(getContext()).inflate(resId, behind, false));
	}

	public View getMenu() {
		return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
	}

	/** LEFT_RIGHT 模式下右侧的菜单 */
	public void setSecondaryMenu(View view) {
		secondaryBehind.removeAllViews();
		if (view != null) {
			secondaryBehind.addView(view);
		}
	}

	// ---------------------------------------------------------------- 属性

	public void setMode(int mode) {
		// An unknown mode throws IllegalArgumentException here, where the library throws
		// IllegalStateException. This stub also resets the state to content and jumps to offset 0,
		// while the library only passes the mode on to its behind view.
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalArgumentException("SlidingMenu mode must be LEFT, RIGHT or LEFT_RIGHT");
		}
		this.mode = mode;
		showing = SHOWING_CONTENT;
		scroller.abortAnimation();
		requestLayout();
		setOffset(0);
	}

	public int getMode() {
		return mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/** 菜单打开时仍露出的内容宽度（像素） */
	public void setBehindOffset(int offsetPixels) {
		behindOffset = offsetPixels;
		behindWidth = -1;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/** 菜单随内容移动的比例：0 菜单不动，1 菜单与内容同速 */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		setOffset(offset);
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	// ---------------------------------------------------------------- 开合

	public boolean isMenuShowing() {
		return showing != SHOWING_CONTENT;
	}

	public void showMenu() {
		showing = SHOWING_MENU;
		smoothTo(targetOffset());
	}

	/** 打开右侧的第二菜单；没有第二菜单时打开主菜单 */
	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT && secondaryBehind.getChildCount() > 0) {
			showing = SHOWING_SECONDARY;
			smoothTo(targetOffset());
		} else {
			showMenu();
		}
	}

	public void showContent() {
		showing = SHOWING_CONTENT;
		smoothTo(0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth() {
		int w = getWidth();
		if (behindWidth >= 0) {
			return Math.min(behindWidth, w);
		}
		return Math.max(0, w - behindOffset);
	}

	private int targetOffset() {
		switch (showing) {
		case SHOWING_MENU:
			return mode == RIGHT ? -menuWidth() : menuWidth();
		case SHOWING_SECONDARY:
			return -menuWidth();
		default:
			return 0;
		}
	}

	private boolean hasLeftMenu() {
		return mode != RIGHT && behind.getChildCount() > 0;
	}

	private boolean hasRightMenu() {
		return mode == RIGHT ? behind.getChildCount() > 0
				: mode == LEFT_RIGHT && secondaryBehind.getChildCount() > 0;
	}

	private View leftMenu() {
		return mode == RIGHT ? null : behind;
	}

	private View rightMenu() {
		return mode == RIGHT ? behind : mode == LEFT_RIGHT ? secondaryBehind : null;
	}

	private void smoothTo(int target) {
		scroller.abortAnimation();
		removeCallbacks(scrollStep);
		if (getWidth() == 0) {
			// 还未布局：onLayout 会直接放到目标位置
			return;
		}
		int dx = target - offset;
		if (dx == 0) {
			setOffset(target);
			return;
		}
		int duration = Math.min(MAX_DURATION, 150 + MAX_DURATION * Math.abs(dx) / Math.max(1, menuWidth()));
		scroller.startScroll(offset, 0, dx, 0, duration);
		postOnAnimation(scrollStep);
	}

	/** 移动内容并同步菜单的可见性、视差位置和渐变 */
	private void setOffset(int x) {
		offset = x;
		above.setTranslationX(x);
		int mw = menuWidth();
		View left = leftMenu();
		View right = rightMenu();
		for (View v : new View[] { behind, secondaryBehind }) {
			if (v != left && v != right) {
				v.setVisibility(View.INVISIBLE);
			}
		}
		if (left != null) {
			left.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
			left.setTranslationX(-(mw - x) * behindScrollScale);
		}
		if (right != null) {
			right.setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
			right.setTranslationX((mw + x) * behindScrollScale);
		}
		invalidate();
	}

	// ---------------------------------------------------------------- 测量与布局

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int mw = behindWidth >= 0 ? Math.min(behindWidth, w) : Math.max(0, w - behindOffset);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		behind.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.EXACTLY), hSpec);
		secondaryBehind.measure(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int mw = menuWidth();
		above.layout(0, 0, w, h);
		if (mode == RIGHT) {
			behind.layout(w - mw, 0, w, h);
		} else {
			behind.layout(0, 0, mw, h);
		}
		secondaryBehind.layout(w - mw, 0, w, h);
		if (!dragging && scroller.isFinished()) {
			// 尺寸或偏移改变后，停在当前状态对应的位置
			setOffset(targetOffset());
		}
	}

	// ---------------------------------------------------------------- 绘制：渐变、阴影、选中标记

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == above && offset != 0) {
			int w = getWidth(), h = getHeight();
			int mw = Math.max(1, menuWidth());
			boolean leftSide = offset > 0;
			float open = Math.min(1f, Math.abs(offset) / (float) mw);
			if (fadeEnabled && fadeDegree > 0) {
				fadePaint.setAlpha((int) (255 * fadeDegree * (1 - open)));
				if (leftSide) {
					canvas.drawRect(0, 0, offset, h, fadePaint);
				} else {
					canvas.drawRect(w + offset, 0, w, h, fadePaint);
				}
			}
			Drawable shadow = leftSide || mode == RIGHT ? shadowDrawable : secondaryShadowDrawable;
			if (shadow != null && shadowWidth > 0) {
				if (leftSide) {
					shadow.setBounds(offset - shadowWidth, 0, offset, h);
				} else {
					shadow.setBounds(w + offset, 0, w + offset + shadowWidth, h);
				}
				shadow.draw(canvas);
			}
			drawSelector(canvas, leftSide ? leftMenu() : rightMenu(), leftSide);
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/** 在内容边缘、菜单中带 R.id.selected_view 标记的那一项旁边画选中标记 */
	private void drawSelector(Canvas canvas, View menu, boolean leftSide) {
		if (!selectorEnabled || selectorDrawable == null || menu == null) {
			return;
		}
		View selected = findSelected(menu);
		if (selected == null) {
			return;
		}
		selected.getDrawingRect(tmpRect);
		offsetDescendantRectToMyCoords(selected, tmpRect);
		int sw = selectorDrawable.getIntrinsicWidth(), sh = selectorDrawable.getIntrinsicHeight();
		int top = tmpRect.centerY() - sh / 2;
		int left = leftSide ? offset - sw : getWidth() + offset;
		selectorDrawable.setBounds(left, top, left + sw, top + sh);
		selectorDrawable.draw(canvas);
	}

	private View findSelected(View v) {
		if (v.getTag(R.id.selected_view) != null) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findSelected(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- 手势

	private boolean isOnContent(float x) {
		return x >= offset && x < getWidth() + offset;
	}

	/** 按下位置能否开始拖动 */
	private boolean canDragFrom(float x) {
		if (offset == 0 && !isMenuShowing()) {
			switch (touchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				return (hasLeftMenu() && x < touchMargin) || (hasRightMenu() && x > getWidth() - touchMargin);
			default:
				return false;
			}
		}
		return isOnContent(x) || touchModeBehind == TOUCHMODE_FULLSCREEN;
	}

	/** 水平移动 dx 是否朝可打开的方向（菜单已打开时任何方向都可以） */
	private boolean directionAllowed(float dx) {
		if (offset != 0 || isMenuShowing()) {
			return true;
		}
		return dx > 0 ? hasLeftMenu() : hasRightMenu();
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			// 菜单打开时，露出的那条内容只用来关闭菜单
			return isMenuShowing() && isOnContent(downX);
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (!dragging) {
				checkStartDrag(ev);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endGesture();
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				startGesture(ev);
			}
			return dragCandidate || isMenuShowing();
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (!dragging) {
				checkStartDrag(ev);
			}
			if (dragging) {
				float x = ev.getX();
				int min = hasRightMenu() ? -menuWidth() : 0;
				int max = hasLeftMenu() ? menuWidth() : 0;
				setOffset(Math.max(min, Math.min(max, (int) (offset + x - lastX))));
				lastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev);
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				settle(velocityTracker.getXVelocity());
			} else if (isMenuShowing() && isOnContent(ev.getX())) {
				// 点击露出的内容：收起菜单
				showContent();
			}
			endGesture();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				settle(0);
			}
			endGesture();
			return true;
		}
		return true;
	}

	private void startGesture(MotionEvent ev) {
		endGesture();
		downX = lastX = ev.getX();
		downY = ev.getY();
		dragCandidate = canDragFrom(downX);
		trackVelocity(ev);
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (dragCandidate && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && directionAllowed(dx)) {
			dragging = true;
			lastX = ev.getX();
			scroller.abortAnimation();
			removeCallbacks(scrollStep);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endGesture() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** 松手：快速甩动按方向开合，否则停到最近的位置 */
	private void settle(float velocity) {
		int mw = menuWidth();
		int target;
		if (Math.abs(velocity) > minFlingVelocity) {
			if (velocity > 0) {
				target = offset < 0 ? 0 : (hasLeftMenu() ? mw : 0);
			} else {
				target = offset > 0 ? 0 : (hasRightMenu() ? -mw : 0);
			}
		} else if (offset > 0) {
			target = offset > mw / 2 ? mw : 0;
		} else {
			target = offset < -mw / 2 ? -mw : 0;
		}
		if (target == 0) {
			showing = SHOWING_CONTENT;
		} else if (target > 0 || mode == RIGHT) {
			showing = SHOWING_MENU;
		} else {
			showing = SHOWING_SECONDARY;
		}
		smoothTo(target);
	}
}
