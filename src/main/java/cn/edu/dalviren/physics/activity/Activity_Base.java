/*
 * Base activity that gives subclasses a left sliding menu filled with Fragment_LeftMenu, set up in
 * onCreate before the subclass sets its own content.
 */
package cn.edu.dalviren.physics.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.slidingmenu.lib.SlidingMenu;
import cn.edu.dalviren.common.view.slidingmenu.lib.app.SlidingFragmentActivity;
import cn.edu.dalviren.physics.fragment.Fragment_LeftMenu;

public class Activity_Base extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置左滑菜单内容
		setBehindContentView(R.layout.physics_left_menu);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment_LeftMenu fragmentLeftMenu = new Fragment_LeftMenu();
		transaction.replace(R.id.left_menu, fragmentLeftMenu);
		transaction.commit();

		// 设置滑动菜单的属性值
		WindowManager wm = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		SlidingMenu slidingMenu = this.getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		// Sizes scale with screen width. On a 1080-pixel screen the shadow is 27 px wide, and 540
		// px of content stays in view when the menu is open.
		slidingMenu.setShadowWidth(metrics.widthPixels / 40);
		slidingMenu.setShadowDrawable(R.drawable.physics_left_shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.physics_right_shadow);
		slidingMenu.setBehindOffset(metrics.widthPixels / 2);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		slidingMenu.setBehindScrollScale(0f);
		// Fullscreen touch mode lets a swipe anywhere on the content open the menu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindScrollScale(0);

	}
}
