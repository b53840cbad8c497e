package com.braranex.tvexplorer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A TwoWayView that is always a row, and can be moved on by one item from code.
 */
public class HorizontalListView extends TwoWayView {

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientationVertical(false);
	}

	/**
	 * Scrolls smoothly by the width of one item in sight: back towards the first item when
	 * backward is true, on towards the last one otherwise.
	 */
	public void moveList(boolean backward) {
		if (getChildCount() == 0) {
			return;
		}
		View item = getChildAt(backward ? 0 : getChildCount() - 1);
		int distance = item.getWidth();
		smoothScrollBy(backward ? -distance : distance);
	}
}
