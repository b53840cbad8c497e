package com.braranex.tvexplorer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A season tab of the show details screen: a Spinner that also reports picking the entry that is
 * already selected, so choosing the shown episode again reaches the OnItemSelectedListener.
 */
public class SeasonSpinner extends Spinner {

	public SeasonSpinner(Context context) {
		super(context);
	}

	public SeasonSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		if (sameSelected && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
