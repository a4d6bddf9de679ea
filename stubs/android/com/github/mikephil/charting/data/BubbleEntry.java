// Stand-in for MPAndroidChart's BubbleEntry: one bubble's value and size at an x index.
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

	private final float size;

	public BubbleEntry(int xIndex, float val, float size) {
		super(val, xIndex);
		this.size = size;
	}
}
