/*
 * Gives a WheelView its items from a list, each as text via String.valueOf, and reports the
 * longest text length.
 */
package com.ralronia.samradar.adapter;

import java.util.List;

/**
 * WheelView adapter over a list; each item is shown by its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(items.get(index));
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			// The loop stays in range, so getItem is never null here; a null element counts as
			// "null", four characters.
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}
}
