package cn.edu.dalviren.common.view.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import cn.edu.dalviren.common.view.slidingmenu.lib.SlidingMenu;

/**
 * Contract for activities hosting a SlidingMenu: the behind view is set through one of the
 * setBehindContentView overloads, and the other methods drive the menu from getSlidingMenu.
 */
public interface SlidingActivityBase {
	/**
	 * Sets the slidingmenu contents to the given view.
	 * 
	 * @param v
	 */
	public void setBehindContentView(View v);

	/**
	 * Sets the slidingmenu contents via layout XML resource id.
	 * 
	 * @param resId
	 */
	public void setBehindContentView(int resId);

	/**
	 * Sets the slidingmenu contents to the given view with the given layout
	 * parameters.
	 * 
	 * @param view
	 * @param layoutParams
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Gets the SlidingMenu object for doing the sliding.
	 * 
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Opens the menu and shows the menu view.
	 */

	public void showMenu();

	/**
	 * Opens the menu and shows the secondary (right) menu view. Will default to
	 * the regular menu if there is only one.
	 */
	public void showSecondaryMenu();

	/**
	 * Closes the menu and shows the above content view.
	 */
	public void showContent();

	/**
	 * Allows you to control whether or not the ActionBar is slid along with the
	 * menu.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
