/*
 * Snaps a horizontal scroller to whole items of a fixed width and reports the chosen index.
 * onTouch remembers the raw X of the first move of a gesture and compares it with the X at
 * release. A drag of more than a fifth of itemWidth steps activeItem by one, kept within 0 to
 * maxItem-1. The view then scrolls to activeItem times itemWidth and the listener is told. A
 * GestureDetector sees each event first; onFling would also step the index, but it returns false
 * at once while flingDisable is set.
 */
package com.braranex.tvexplorer.customviews;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class MHorizontalScrollView extends HorizontalScrollView
        implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_PAGE_ON_FACTOR = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 1000;
    private int scrollTo = 0;
    private int maxItem = 24;
    private int activeItem = 0;
    private float currentScrollX;
    private float prevScrollX = 0;
    private boolean start = true;
    private GestureDetector gestureDetector;
    private OnScrollStateChangedListener onScrollStateChangedListener;
    private int itemWidth = 0;
    private boolean flingDisable = true;

    public MHorizontalScrollView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only this constructor creates the gesture detector and registers the view as its own touch
     * listener, so the single-argument form does no snapping.
     */
    public MHorizontalScrollView(Context context, int maxItem, int itemWidth) {
        this(context);
        this.maxItem = maxItem;
        this.itemWidth = itemWidth;
        activeItem = 0;
        gestureDetector = new GestureDetector(this);
        this.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int scrollX = (int) event.getRawX();
        Boolean returnValue = true;
        // When the detector reports the event as consumed, the paging logic below is skipped for
        // it.
        if (gestureDetector.onTouchEvent(event))
            return true;
        returnValue = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // If no move came before the release, start is still true, so the start point
                // equals the release point and the index stays the same.
                if (start) {
                    prevScrollX = scrollX;
                }
                start = true;
                currentScrollX = scrollX;
                // The threshold uses integer division: with itemWidth 400 it is 80, so a finger
                // moving 100 px left advances one item and a 60 px move does nothing.
                if (prevScrollX - currentScrollX > itemWidth / SWIPE_PAGE_ON_FACTOR) {

                    // Next item
                    if (activeItem < maxItem - 1) {
                        activeItem++;
                    }

                } else if (currentScrollX - prevScrollX > itemWidth / SWIPE_PAGE_ON_FACTOR) {

                    // Previous item
                    if (activeItem > 0) {
                        activeItem--;
                    }

                }
                scrollTo = (activeItem) * itemWidth;
                smoothScrollTo(scrollTo, 0);
                returnValue = true;
                // The listener must be set before the first release reaches this line.
                onScrollStateChangedListener.onScrollStopped(activeItem);
                break;

            case MotionEvent.ACTION_MOVE:
                // Only the first move of a gesture records the start point; start is set back to
                // true on release.
                if (start) {
                    prevScrollX = scrollX;
                    start = false;
                }
                break;
        }

        return returnValue;
    }

    public int getActiveItem() {
        return activeItem;
    }

    public void setActiveItem(int activeItem) {
        // Changes the index without scrolling; the next release snaps from this value.
        this.activeItem = activeItem;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean result = false;
        if (flingDisable) {
            return result;
        }
        if (e1 != null && e2 != null) {
            final float ptx1 = e1.getX();
            final float ptx2 = e2.getX();

            if (ptx1 - ptx2 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Left scroll
                result = true;
                if (activeItem < maxItem - 1) {
                    activeItem++;
                }
            } else if (ptx2 - ptx1 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Right scroll
                result = true;
                if (activeItem > 0) {
                    activeItem--;
                }
            }
            scrollTo = (activeItem) * itemWidth;
            smoothScrollTo(0, scrollTo);

            onScrollStateChangedListener.onScrollStopped(activeItem);
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener onScrollStateChangedListener) {
        this.onScrollStateChangedListener = onScrollStateChangedListener;
    }
}
