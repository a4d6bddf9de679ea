package com.ralronia.samradar.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item at the specified position
	 * @param index the item index
	 * @return the item or null
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the width of the wheel
	 * 
	 * @return the maximum item length or -1 if there is no special length
	 */
	public int getMaximumLength();
}
