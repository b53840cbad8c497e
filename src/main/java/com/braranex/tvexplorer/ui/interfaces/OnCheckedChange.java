/*
 * Reports a checked-state change along with the affected item's position.
 */
package com.braranex.tvexplorer.ui.interfaces;

public interface OnCheckedChange {
	public void onCheckedChange(int pos ,boolean isChecked);
}
