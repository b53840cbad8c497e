/*
 * Callback that receives the item index a scroll view settled on.
 */
package com.braranex.tvexplorer.customviews;

public interface OnScrollStateChangedListener {
    void onScrollStopped(int activeItem);
}
