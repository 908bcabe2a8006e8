// The project's replacement for the vendored SlidingMenu widget: a FragmentActivity hosting a SlidingMenu.
package cn.edu.dalviren.common.view.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：窗口内容就是一个SlidingMenu，setContentView 放入其内容层，
 * setBehindContentView 放入其菜单层（两者都可在 onCreate 中调用，菜单中的容器可直接用于Fragment事务）。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;
	private boolean slidingActionBarEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = (SlidingMenu) getLayoutInflater().inflate(R.layout.fzu_view_slidingmenumain, null);
		super.setContentView(slidingMenu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (slidingActionBarEnabled) {
			// 标题栏随内容一起滑动：把整个窗口装饰内容移入SlidingMenu的内容层
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			ViewGroup contentFrame = (ViewGroup) slidingMenu.getParent();
			View content = slidingMenu.getContent();
			slidingMenu.setContent(null);
			contentFrame.removeView(slidingMenu);
			if (content != null) {
				contentFrame.addView(content);
			}
			View decorChild = decor.getChildAt(0);
			decor.removeView(decorChild);
			slidingMenu.setContent(decorChild);
			decor.addView(slidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		setContentView(view);
	}

	@Override
	public void setBehindContentView(int resId) {
		setBehindContentView(getLayoutInflater().inflate(resId, null));
	}

	@Override
	public void setBehindContentView(View v) {
		slidingMenu.setMenu(v);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		setBehindContentView(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	/** 需在 onCreate 中（onPostCreate 之前）调用 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		this.slidingActionBarEnabled = slidingActionBarEnabled;
	}
}
