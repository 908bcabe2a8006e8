// The project's replacement for the vendored wheel picker widget, written from its callers.
package cn.edu.dalviren.common.view.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.wheel.adapters.WheelViewAdapter;

/**
 * 滚轮选择器：竖直排列适配器给出的各项，当前项停在中间的选中带里。
 * 手指拖动、快速滑动后会停在离选中带最近的一项上；点击上下的项会滚到该项。
 * 当前项每次改变（包括 setCurrentItem）都通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/** wrap_content 时显示的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 没有适配器时的行高 (dp) */
	private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
	/** 对齐、点击滚动的时长 (ms) */
	private static final int SETTLE_DURATION = 300;

	private WheelViewAdapter viewAdapter = null;
	private int currentItem = 0;
	private int itemHeight = 0;
	/** 内容相对于“当前项居中”的位移，正值表示被往下拖（上面的项靠近中间） */
	private int scrollingOffset = 0;

	/** 画在屏幕上的那几项，不挂在窗口上，只用来量尺寸和绘制 */
	private final LinearLayout itemsLayout;
	private int firstItem = 0;
	private int builtCurrent = -1;
	private int builtHalf = -1;
	private boolean itemsValid = false;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollY = 0;
	private float lastTouchY = 0;
	private boolean flinging = false;
	private boolean justifying = false;

	private final Drawable centerDrawable;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetWheel();
		}

		@Override
		public void onInvalidated() {
			resetWheel();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.fzu_view_wheel_bg);
		}
		centerDrawable = context.getDrawable(R.drawable.fzu_view_wheel_val);
	}

	/** 设置数据；null 表示不显示任何项。当前项保留（超出新的项数时移到最后一项）。 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemsLayout.removeAllViews();
		resetWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围的下标不理会；下标改变时通知监听器 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		stopScrolling();
		scrollingOffset = 0;
		if (index != currentItem) {
			changeCurrentItem(index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	/** 适配器或其数据变了：停下滚动，当前项收回到范围内，重新量尺寸 */
	private void resetWheel() {
		stopScrolling();
		scrollingOffset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		itemsValid = false;
		requestLayout();
		invalidate();
	}

	// ---------------- 尺寸与绘制 ----------------

	private int half() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		int byHeight = itemHeight > 0 && h > 0 ? (h / 2 + itemHeight - 1) / itemHeight : 0;
		// 多留一行，滚动时露出来的那行也有东西画
		return Math.max(VISIBLE_ITEMS / 2, byHeight) + 1;
	}

	/** 按当前项重建要画的那几项，越界的位置用适配器的空白项 */
	private void buildItems() {
		List<View> spareItems = new ArrayList<View>();
		List<View> spareEmpty = new ArrayList<View>();
		int count = getItemsCount();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			int index = firstItem + i;
			(index >= 0 && index < count ? spareItems : spareEmpty).add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int half = half();
		firstItem = currentItem - half;
		if (viewAdapter != null) {
			for (int i = firstItem; i <= currentItem + half; i++) {
				View v;
				if (i >= 0 && i < count) {
					v = viewAdapter.getItem(i, spareItems.isEmpty() ? null : spareItems.remove(0), itemsLayout);
				} else {
					v = viewAdapter.getEmptyItem(spareEmpty.isEmpty() ? null : spareEmpty.remove(0), itemsLayout);
				}
				if (v == null) {
					v = new View(getContext());
				}
				itemsLayout.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		builtCurrent = currentItem;
		builtHalf = half;
		itemsValid = true;
	}

	/** 量出各项（width 为 0 时按内容宽）。行高取当前项的高度，各行一样高（空白项的字高可能不同） */
	private void layoutItems(int width) {
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		itemsLayout.measure(widthSpec, heightSpec);
		View current = itemsLayout.getChildAt(currentItem - firstItem);
		int h = current != null ? current.getMeasuredHeight() : 0;
		itemHeight = h > 0 ? h : (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		setRowHeight(itemHeight);
		itemsLayout.measure(widthSpec, heightSpec);
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	private void setRowHeight(int height) {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			itemsLayout.getChildAt(i).getLayoutParams().height = height;
		}
	}

	private void ensureItems(int width) {
		if (!itemsValid || builtCurrent != currentItem || builtHalf != half()) {
			buildItems();
			layoutItems(width);
		} else if (itemsLayout.getWidth() != width || width <= 0) {
			layoutItems(width);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemsValid = false;
		ensureItems(0);
		int wantW = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		int wantH = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		wantW = Math.max(wantW, getSuggestedMinimumWidth());
		wantH = Math.max(wantH, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		ensureItems(Math.max(right - left, 1));
		int bandTop = (top + bottom - itemHeight) / 2;
		// 先画选中带，再画文字，文字不被遮住
		centerDrawable.setBounds(0, bandTop, getWidth(), bandTop + itemHeight);
		centerDrawable.draw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.translate(left, bandTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	// ---------------- 滚动 ----------------

	/**
	 * 内容移动 delta 像素。离选中带最近的项成为当前项；到了两端最多再拖出半行。
	 * 返回 true 表示被两端挡住了。
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight <= 0) {
			scrollingOffset = 0;
			return true;
		}
		scrollingOffset += delta;
		int pos = currentItem - Math.round((float) scrollingOffset / itemHeight);
		pos = Math.max(0, Math.min(count - 1, pos));
		scrollingOffset -= (currentItem - pos) * itemHeight;
		int max = itemHeight / 2;
		boolean stopped = false;
		if (pos == 0 && scrollingOffset > max) {
			scrollingOffset = max;
			stopped = true;
		} else if (pos == count - 1 && scrollingOffset < -max) {
			scrollingOffset = -max;
			stopped = true;
		}
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		invalidate();
		return stopped;
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		flinging = false;
		justifying = false;
	}

	/** 把内容平滑移动 distance 像素，结束后停在一项上 */
	private void smoothScroll(int distance) {
		stopScrolling();
		if (distance == 0) {
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (!flinging && !justifying) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			boolean stopped = delta != 0 && doScroll(delta);
			if (!(stopped && flinging)) {
				postInvalidateOnAnimation();
				return;
			}
		}
		// 惯性滚完（或撞到两端）后再对齐到最近的一项
		if (flinging) {
			smoothScroll(-scrollingOffset);
		} else {
			justifying = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				lastTouchY += dy;
				doScroll(dy);
			}
			break;
		default:
			break;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// 松手时既没有甩动也没有点击滚动，就对齐到最近的一项
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging && !justifying) {
			smoothScroll(-scrollingOffset);
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			stopScrolling();
			flinging = true;
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			postInvalidateOnAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点到哪一项就滚到哪一项
			if (itemHeight > 0) {
				float centre = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
				int steps = Math.round((e.getY() - centre - scrollingOffset) / itemHeight);
				int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + steps));
				smoothScroll(-((target - currentItem) * itemHeight + scrollingOffset));
			}
			return true;
		}
	};
}
