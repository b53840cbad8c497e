package com.braranex.pulltorefresh.library.internal;

import android.view.View;

/**
 * Gives access to a view's empty view setters.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Kept distinct from setEmptyView; implementers decide how the two calls differ.
	 */
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
