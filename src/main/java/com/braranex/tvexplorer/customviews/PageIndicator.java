/*
 * Contract for an indicator bound to a ViewPager; as an OnPageChangeListener it receives page
 * events and can pass them to another listener.
 */
package com.braranex.tvexplorer.customviews;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager viewPager);

    public void setViewPager(ViewPager viewPager, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
