/*
 * A single callback that asks the listener to refresh a header.
 */
package com.braranex.tvexplorer.ui.interfaces;

public interface OnNowHeaderListener {
    public void onUpdateHeader();
}
