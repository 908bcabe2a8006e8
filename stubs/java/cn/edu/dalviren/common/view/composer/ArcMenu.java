// The project's replacement for the vendored ArcMenu widget (a round button that fans its items out along an arc).
package cn.edu.dalviren.common.view.composer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.dalviren.R;

/**
 * 圆形控制按钮加一组沿圆弧展开的菜单项。点按钮展开/收起（"+"转45度成"×"），
 * 点某一项先收起菜单再调用该项的监听器。控制按钮位于圆弧的圆心，视图大小只包住圆弧，
 * 例如 setArc(180, 270) 的菜单项在按钮的左方到上方，适合放在右下角。
 */
public class ArcMenu extends RelativeLayout {

	private final ArcLayout arcLayout;
	private final View controlLayout;
	private final ImageView controlHint;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.composer_arc_menu, this);
		arcLayout = (ArcLayout) findViewById(R.id.item_layout);
		controlLayout = findViewById(R.id.control_layout);
		controlHint = (ImageView) findViewById(R.id.control_hint);
		controlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcMenu);
			if (a.hasValue(R.styleable.ArcMenu_fromDegrees) || a.hasValue(R.styleable.ArcMenu_toDegrees)) {
				arcLayout.setArc(a.getFloat(R.styleable.ArcMenu_fromDegrees, 270f),
						a.getFloat(R.styleable.ArcMenu_toDegrees, 360f));
			}
			if (a.hasValue(R.styleable.ArcMenu_childSize)) {
				arcLayout.setChildSize(a.getDimensionPixelSize(R.styleable.ArcMenu_childSize, 0));
			}
			a.recycle();
		}
	}

	public void setArc(float fromDegrees, float toDegrees) {
		arcLayout.setArc(fromDegrees, toDegrees);
	}

	/** 添加一项：点击时收起菜单，再调用 listener */
	public void addItem(View item, final OnClickListener listener) {
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an item here only collapses the menu the usual way before calling the
				// listener; the library's ArcMenu instead plays a separate animation in which the
				// tapped item grows and fades while the others shrink.
				if (arcLayout.isExpanded()) {
					toggle();
				}
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		arcLayout.addView(item);
	}

	public boolean isExpanded() {
		return arcLayout.isExpanded();
	}

	private void toggle() {
		arcLayout.switchState();
		controlHint.animate().rotation(arcLayout.isExpanded() ? 45 : 0).setDuration(200);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		controlLayout.measure(unspecified, unspecified);
		arcLayout.setCenterSize(Math.max(controlLayout.getMeasuredWidth(), controlLayout.getMeasuredHeight()));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 控制按钮放在圆弧的圆心上
		int cx = arcLayout.getLeft() + arcLayout.getCenterX();
		int cy = arcLayout.getTop() + arcLayout.getCenterY();
		int w = controlLayout.getMeasuredWidth(), h = controlLayout.getMeasuredHeight();
		controlLayout.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
	}
}
