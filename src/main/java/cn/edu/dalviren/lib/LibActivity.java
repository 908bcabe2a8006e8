/*
 * Hosts the library section as a ViewPager of fragment pages, with a row of page-indicator dots
 * beneath it. onCreate must call initViewPager before initDots, because the dot count comes from
 * fragmentList and initViewPager is what fills it. The page-change listener calls changeDots, so
 * the dot at the current item shows the selected drawable and every other dot shows the normal
 * one. With a single page no dots are created, and changeDots loops over an empty list.
 */
package cn.edu.dalviren.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.edu.dalviren.R;

import java.util.ArrayList;
import java.util.List;

public class LibActivity extends FragmentActivity {

	private ViewPager viewPager;
	/**
	 * Backs the pager adapter directly through getCount and getItem, so pages must be added before
	 * the adapter is queried.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<ImageView> dotList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lib_activity_main);
		initViewPager();
		initDots();
	}

	private void initViewPager() {
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);

		// 页面
		fragmentList.add(new LibFragment1());

		// 适配器
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return fragmentList.size();
					}

					@Override
					public Fragment getItem(int position) {
						return fragmentList.get(position);
					}
				});

		// 事件监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						changeDots();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

	}

	private void changeDots() {
		for (int i = 0; i < dotList.size(); i ++) {
			dotList.get(i).setImageDrawable(
				i == viewPager.getCurrentItem()
                ? getResources().getDrawable((R.drawable.fzu_dot_selected))
                : getResources().getDrawable((R.drawable.fzu_dot_normal)));
		}
	}
	
	private void initDots() {
		int count = fragmentList.size();
		// A single page needs no indicator, so dots are added only for two or more pages.
		if (count > 1) {
			LinearLayout linearLayout = (LinearLayout) this
			    .findViewById(R.id.dots_container);
			for (int i = 0; i < count; i++) {
				ImageView dotImageView = new ImageView(this);
				dotImageView.setImageDrawable(
	                getResources().getDrawable((R.drawable.fzu_dot_normal)));
				// Width, height and margins are raw pixel values, so the dots' on-screen size
				// depends on screen density.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.setMargins(5, 5, 5, 5);
				linearLayout.addView(dotImageView, params);
				dotList.add(dotImageView);
			}		
			// Marks the dot for the pager's current item, item 0 at startup, as selected.
			changeDots();
		}
	}

}
