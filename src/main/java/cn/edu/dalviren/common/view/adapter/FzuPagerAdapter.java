/*
 * Serves a fixed list of views to a ViewPager: creating a page adds its view to the container,
 * destroying it removes the view, and the view object itself is the page key.
 */
package cn.edu.dalviren.common.view.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager的适配器：页面是一组固定的View，第i页就是列表里的第i个View。
 */
public class FzuPagerAdapter extends PagerAdapter {

	/**
	 * Kept as passed in; changing the list needs notifyDataSetChanged on this adapter.
	 */
	private List<View> views;

	public FzuPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so destroyItem must remove it before the pager can add
		// it again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
