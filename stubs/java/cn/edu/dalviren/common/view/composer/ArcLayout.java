// The project's replacement for the vendored ArcMenu widget: the layout that fans the items out along an arc.
package cn.edu.dalviren.common.view.composer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import cn.edu.dalviren.R;

/**
 * 把子视图沿圆弧排开：角度从 fromDegrees 到 toDegrees（0度向右、90度向下、180度向左、270度向上），
 * 圆心留出控制按钮的位置。收起时子视图缩回圆心并隐藏，展开时带旋转飞出。
 * 本视图的大小只包住圆弧和圆心，圆心坐标由 getCenterX/getCenterY 给出。
 */
public class ArcLayout extends ViewGroup {

	private static final int DURATION = 300;

	private float fromDegrees = 270f;
	private float toDegrees = 360f;
	private int childSize;
	private int centerSize;
	private int radius;
	private int centerX, centerY;
	private boolean expanded = false;

	public ArcLayout(Context context) {
		this(context, null);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		childSize = (int) (48 * context.getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout);
			fromDegrees = a.getFloat(R.styleable.ArcLayout_fromDegrees, fromDegrees);
			toDegrees = a.getFloat(R.styleable.ArcLayout_toDegrees, toDegrees);
			childSize = Math.max(1, a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, childSize));
			a.recycle();
		}
		centerSize = childSize;
	}

	public void setArc(float fromDegrees, float toDegrees) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		requestLayout();
	}

	public void setChildSize(int size) {
		childSize = Math.max(1, size);
		requestLayout();
	}

	/** 圆心处（控制按钮）占用的边长 */
	void setCenterSize(int size) {
		centerSize = Math.max(size, 0);
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public boolean isExpanded() {
		return expanded;
	}

	private double angleOf(int index, int count) {
		float sweep = toDegrees - fromDegrees;
		double deg;
		if (count == 1) {
			deg = fromDegrees + sweep / 2;
		} else if (Math.abs(sweep) >= 360) {
			deg = fromDegrees + sweep * index / count;
		} else {
			deg = fromDegrees + sweep * index / (count - 1);
		}
		return Math.toRadians(deg);
	}

	private int computeRadius(int count) {
		int min = centerSize / 2 + childSize;
		if (count < 2) {
			return min;
		}
		double step = Math.abs(angleOf(1, count) - angleOf(0, count));
		// 相邻两项的弦长不小于 1.2 个子视图
		double r = childSize * 1.2 / (2 * Math.sin(Math.min(step, Math.PI) / 2));
		return (int) Math.max(min, r);
	}

	/** 第 index 项相对圆心的位置 */
	private int dx(int index, int count) {
		return (int) Math.round(radius * Math.cos(angleOf(index, count)));
	}

	private int dy(int index, int count) {
		return (int) Math.round(radius * Math.sin(angleOf(index, count)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		radius = computeRadius(count);
		int half = childSize / 2;
		int minX = -centerSize / 2, maxX = centerSize / 2, minY = minX, maxY = maxX;
		for (int i = 0; i < count; i++) {
			minX = Math.min(minX, dx(i, count) - half);
			maxX = Math.max(maxX, dx(i, count) + half);
			minY = Math.min(minY, dy(i, count) - half);
			maxY = Math.max(maxY, dy(i, count) + half);
		}
		centerX = -minX + getPaddingLeft();
		centerY = -minY + getPaddingTop();
		// The library's ArcLayout measures a square of about twice the radius plus one child,
		// centred on the button; this stub measures only the bounding box of the items and the
		// centre square, so the centre can sit near an edge.
		setMeasuredDimension(maxX - minX + getPaddingLeft() + getPaddingRight(),
				maxY - minY + getPaddingTop() + getPaddingBottom());
		int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int half = childSize / 2;
		for (int i = 0; i < count; i++) {
			int cx = centerX + dx(i, count), cy = centerY + dy(i, count);
			View child = getChildAt(i);
			child.layout(cx - half, cy - half, cx + half, cy + half);
			if (!expanded && child.getVisibility() != View.VISIBLE) {
				// 收起的项停在圆心
				child.setTranslationX(-dx(i, count));
				child.setTranslationY(-dy(i, count));
			}
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		child.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
	}

	/** 展开或收起，带动画 */
	public void switchState() {
		expanded = !expanded;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.animate().cancel();
			float tx = expanded ? 0 : -dx(i, count);
			float ty = expanded ? 0 : -dy(i, count);
			if (expanded) {
				child.setVisibility(View.VISIBLE);
			}
			// 依次飞出、倒序收回
			int order = expanded ? i : count - 1 - i;
			ViewPropertyAnimator anim = child.animate().translationX(tx).translationY(ty)
					.rotation(expanded ? 720 : 0).setStartDelay(order * 40L).setDuration(DURATION)
					.setInterpolator(expanded ? new OvershootInterpolator(1.5f) : new AnticipateInterpolator(1.5f));
			if (!expanded) {
				anim.withEndAction(new Runnable() {
					@Override
					public void run() {
						child.setVisibility(View.INVISIBLE);
					}
				});
			}
		}
	}
}
