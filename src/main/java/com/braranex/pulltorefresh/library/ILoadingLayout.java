/*
 * Declares the setters a pull-to-refresh loading indicator offers for changing its labels, loading
 * drawable, text color and typeface; each implementation decides how these are shown.
 */
package com.braranex.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);
	
	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setTextColor(int color);
	
	public void setTextTypeface(Typeface tf);

}
