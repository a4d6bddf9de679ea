// Stand-in for MPAndroidChart's ViewPortHandler: the drawing area handed to value formatters; charts here draw no values, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
