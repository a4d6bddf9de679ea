// Stand-in for MPAndroidChart's Highlight: a highlighted entry; charts here highlight nothing by touch, so it carries no position.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
