/*
 * Supplies a wheel with its item count, the text for each index, and a maximum length.
 */
package cn.edu.dalviren.common.view.wheel;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
