/*
 * Base activity that puts a left menu fragment behind the content and sizes the sliding menu from
 * the screen width. onCreate places Fragment_LeftMenu into R.id.left_menu of the behind layout,
 * then reads display metrics. The shadow is width/40 and the behind offset is width/2, using
 * integer division. On a 1080-pixel-wide screen that gives a 27-pixel shadow and a 540-pixel
 * offset. Subclasses call super.onCreate before setting their own content.
 */
package cn.edu.dalviren.zg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.slidingmenu.lib.SlidingMenu;
import cn.edu.dalviren.common.view.slidingmenu.lib.app.SlidingFragmentActivity;
import cn.edu.dalviren.zg.fragment.Fragment_LeftMenu;

/**
 * 带左侧滑动菜单的基础Activity
 */
public class Activity_Base extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.zg_left_menu);
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		Fragment_LeftMenu leftMenu = new Fragment_LeftMenu();
		trans.replace(R.id.left_menu, leftMenu);
		trans.commit();
		WindowManager wm = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(0);//设置为左侧滑动菜单
		sm.setShadowWidth(dm.widthPixels/40);
		sm.setShadowDrawable(R.drawable.physics_left_shadow);
		sm.setSecondaryShadowDrawable(R.drawable.physics_right_shadow);
		// With the SlidingMenu library this offset is how much of the content stays visible while
		// the menu is open.
		sm.setBehindOffset(dm.widthPixels/2);
		sm.setFadeEnabled(true);//设置侧滑菜单是否渐变显示、隐藏
		sm.setFadeDegree(0.4f);//透明度
		sm.setBehindScrollScale(0.0f);//设置滑动比例
		//设置滑动手势
		sm.setTouchModeAbove(1);
		sm.setBehindScrollScale(0.0f);
	}
	
	
	
	
        
}
