/*
 * Tracks a horizontal EPG row and reports which child the user stopped on. A release of the touch,
 * or a call to startScrollerTask, starts a runnable that reads getScrollX every 100 ms until two
 * readings match. It then picks the first child of the LinearLayout container whose midpoint is at
 * or right of the scroll offset and passes that index to the listener. setCenter scrolls by whole
 * program widths and sets the active index without notifying anyone.
 */
package com.braranex.tvexplorer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.braranex.tvexplorer.R;

public class EPGHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = EPGHorizontalScrollView.class.getSimpleName();
    OnScrollStateChangedListener listener;
    private Runnable scrollerTask;
    private int initialPosition;

    private int scrollerSchedule = 100;
    private int activeItem = 0;
    LinearLayout container;

    Context context;
    int width = 0;

    public EPGHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EPGHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public EPGHorizontalScrollView(Context context, OnScrollStateChangedListener listener) {

        super(context);
        this.context = context;
        this.listener = listener;
        setSmoothScrollingEnabled(true);

        // Only this constructor reads the program width and builds scrollerTask; the attribute-set
        // constructors leave width at 0 and scrollerTask null.
        width = (int) context.getResources().getDimension(R.dimen.epg_program_width);

        scrollerTask = new Runnable() {

            public void run() {

                int newPosition = getScrollX();
                // Equal readings 100 ms apart count as the scroll having settled; otherwise the
                // new offset becomes the baseline and the check is posted again.
                if (initialPosition - newPosition == 0) {//has stopped


                    for (int i = 0; i < container.getChildCount(); i++) {
                        // Example: children 300 px wide at x 0, 300 and 600 with scrollX 400 have
                        // midpoints 150, 450 and 750, so index 1 is chosen; if no child qualifies,
                        // activeItem keeps its previous value.
                        if (container.getChildAt(i).getX() + container.getChildAt(i).getWidth() / 2 >= newPosition) {
                            activeItem = i;
                            break;
                        }
                    }

                    if (listener != null) {
                        listener.onScrollStopped(activeItem);
                    }
                } else {

                    initialPosition = getScrollX();
                    EPGHorizontalScrollView.this.postDelayed(scrollerTask, scrollerSchedule);
                }
            }
        };
    }

    public int getActiveItem() {
        return activeItem;
    }

    public void setActiveItem(int activeItem) {
        this.activeItem = activeItem;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The container is whatever this single-argument addView received, so that child must be a
        // LinearLayout.
        container = (LinearLayout) child;
    }

    public void startScrollerTask() {
        initialPosition = getScrollX();
        EPGHorizontalScrollView.this.postDelayed(scrollerTask, scrollerSchedule);
    }

    public void setCenter(final int index) {
        smoothScrollTo(width * index, 0);
        activeItem = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean x = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                startScrollerTask();
                break;
            default:
                break;
        }
        return x;
    }
}
