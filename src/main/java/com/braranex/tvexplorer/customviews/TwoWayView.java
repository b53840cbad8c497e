package com.braranex.tvexplorer.customviews;

import java.util.ArrayList;
import java.util.WeakHashMap;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.braranex.tvexplorer.R;

/**
 * A list of adapter items in one row (android:orientation="horizontal", the default) or one
 * column ("vertical"), scrolled by dragging and flinging along it. Only the items in sight are
 * views; the ones scrolled out are kept per view type and handed back to the adapter as
 * convertView. Tapping an item goes to the OnItemClickListener, and the OnScrollListener hears
 * the scroll state and the visible range as with a ListView.
 */
public class TwoWayView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
		public static final int SCROLL_STATE_FLING = 2;

		public void onScrollStateChanged(TwoWayView view, int scrollState);

		public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * Told when an item view scrolled out of sight is kept for reuse.
	 */
	public interface RecyclerListener {
		public void onMovedToScrapHeap(View view);
	}

	private ListAdapter mAdapter;
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mFirstPosition = 0;
			mFirstOffset = 0;
			requestLayout();
			invalidate();
		}
	};

	private boolean mIsVertical;
	private int mFirstPosition;
	/** Start of the first item relative to the content start, kept across a rebind. */
	private int mFirstOffset;
	private int mPendingSelection = INVALID_POSITION;
	private boolean mDataChanged;
	private final ArrayList<ArrayList<View>> mScrapViews = new ArrayList<ArrayList<View>>();
	/** The view type each item view was obtained for. */
	private final WeakHashMap<View, Integer> mViewTypes = new WeakHashMap<View, Integer>();

	private OnScrollListener mOnScrollListener;
	private RecyclerListener mRecyclerListener;
	private Drawable mSelector;

	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private float mLastMotion;
	private float mInitialMotion;
	private boolean mIsBeingDragged;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private View mPressedChild;
	private int mPressedPosition = INVALID_POSITION;
	private final FlingRunnable mFlingRunnable;

	public TwoWayView(Context context) {
		this(context, null);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayView);
		mIsVertical = a.getInt(R.styleable.TwoWayView_android_orientation, 0) == 1;
		a.recycle();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingRunnable = new FlingRunnable(context);
		setWillNotDraw(false);
		setClipToPadding(true);
	}

	/**
	 * Used by subclasses of a fixed orientation.
	 */
	protected void setOrientationVertical(boolean vertical) {
		if (mIsVertical != vertical) {
			mIsVertical = vertical;
			mDataChanged = true;
			requestLayout();
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Shows the new adapter's items from the first, or from the position last passed to
	 * setSelection if the list has not been laid out since.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mFlingRunnable.stop();
		recycleAllChildren();
		mScrapViews.clear();
		mAdapter = adapter;
		mFirstPosition = 0;
		mFirstOffset = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
			for (int i = 0; i < Math.max(1, mAdapter.getViewTypeCount()); i++) {
				mScrapViews.add(new ArrayList<View>());
			}
		}
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	/**
	 * Scrolls so that the item at position is the first one, at the start.
	 */
	@Override
	public void setSelection(int position) {
		mFlingRunnable.stop();
		mPendingSelection = Math.max(0, position);
		requestLayout();
		invalidate();
	}

	/**
	 * The view of the item at the position last passed to setSelection, if it is in sight.
	 */
	@Override
	public View getSelectedView() {
		int position = mPendingSelection != INVALID_POSITION ? mPendingSelection : mFirstPosition;
		return getChildAt(position - mFirstPosition);
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		invokeOnItemScrollListener();
	}

	public void setRecyclerListener(RecyclerListener listener) {
		mRecyclerListener = listener;
	}

	/**
	 * The drawable drawn behind an item while it is pressed.
	 */
	public void setSelector(int resID) {
		mSelector = getResources().getDrawable(resID);
		invalidate();
	}

	private int getItemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	// ------------------------------------------------------------------ main axis geometry

	private int getStartEdge() {
		return mIsVertical ? getPaddingTop() : getPaddingLeft();
	}

	private int getEndEdge() {
		return mIsVertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
	}

	/** Where the item starts on the main axis, its start margin included. */
	private int getChildStart(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return mIsVertical ? child.getTop() - lp.topMargin : child.getLeft() - lp.leftMargin;
	}

	private int getChildEnd(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return mIsVertical ? child.getBottom() + lp.bottomMargin : child.getRight() + lp.rightMargin;
	}

	private void offsetChildren(int delta) {
		for (int i = 0; i < getChildCount(); i++) {
			if (mIsVertical) {
				getChildAt(i).offsetTopAndBottom(delta);
			} else {
				getChildAt(i).offsetLeftAndRight(delta);
			}
		}
	}

	// ------------------------------------------------------------------ layout params

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		return lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
				: new MarginLayoutParams(lp);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
		return lp instanceof MarginLayoutParams;
	}

	// ------------------------------------------------------------------ recycling

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View scrapView = null;
		if (type >= 0 && type < mScrapViews.size() && !mScrapViews.get(type).isEmpty()) {
			ArrayList<View> scrap = mScrapViews.get(type);
			scrapView = scrap.remove(scrap.size() - 1);
		}
		View child = mAdapter.getView(position, scrapView, this);
		mViewTypes.put(child, type);
		if (scrapView != null && child != scrapView) {
			addScrapView(scrapView, type);
		}
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(lp)) {
			lp = generateLayoutParams(lp);
		}
		child.setLayoutParams(lp);
		return child;
	}

	private void addScrapView(View view, int type) {
		if (type >= 0 && type < mScrapViews.size()) {
			mScrapViews.get(type).add(view);
			if (mRecyclerListener != null) {
				mRecyclerListener.onMovedToScrapHeap(view);
			}
		}
	}

	private void recycleChild(View child, int position) {
		if (child == mPressedChild) {
			clearPressed();
		}
		removeViewInLayout(child);
		Integer type = mViewTypes.get(child);
		if (mAdapter != null && type != null) {
			addScrapView(child, type);
		}
	}

	private void recycleAllChildren() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			recycleChild(getChildAt(i), mFirstPosition + i);
		}
	}

	/**
	 * Drops the children wholly out of sight, keeping at least one.
	 */
	private void recycleOffscreenChildren() {
		int start = getStartEdge();
		int end = getEndEdge();
		while (getChildCount() > 1 && getChildEnd(getChildAt(0)) <= start) {
			recycleChild(getChildAt(0), mFirstPosition);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildStart(getChildAt(getChildCount() - 1)) >= end) {
			recycleChild(getChildAt(getChildCount() - 1), mFirstPosition + getChildCount() - 1);
		}
	}

	// ------------------------------------------------------------------ measure and layout

	private void measureChild(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int crossSize = mIsVertical ? getWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin
				: getHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
		measureChildWith(child, Math.max(0, crossSize), MeasureSpec.EXACTLY);
	}

	private void measureChildWith(View child, int crossSize, int crossMode) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int crossParam = mIsVertical ? lp.width : lp.height;
		int mainParam = mIsVertical ? lp.height : lp.width;
		int crossSpec;
		if (crossParam >= 0) {
			crossSpec = MeasureSpec.makeMeasureSpec(crossParam, MeasureSpec.EXACTLY);
		} else if (crossParam == ViewGroup.LayoutParams.MATCH_PARENT && crossMode == MeasureSpec.EXACTLY) {
			crossSpec = MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.EXACTLY);
		} else {
			crossSpec = MeasureSpec.makeMeasureSpec(crossSize, crossMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		}
		int mainSpec = mainParam >= 0 ? MeasureSpec.makeMeasureSpec(mainParam, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (mIsVertical) {
			child.measure(crossSpec, mainSpec);
		} else {
			child.measure(mainSpec, crossSpec);
		}
	}

	/**
	 * Lays out child with its main-axis start (margin included) at start.
	 */
	private void layoutChildAt(View child, int start) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		if (mIsVertical) {
			int left = getPaddingLeft() + lp.leftMargin;
			int top = start + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		} else {
			int left = start + lp.leftMargin;
			int top = getPaddingTop() + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	private int getMeasuredExtent(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return mIsVertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
				: child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	}

	private View addItemAfter(int position, int start) {
		View child = obtainView(position);
		addViewInLayout(child, -1, child.getLayoutParams(), true);
		measureChild(child);
		layoutChildAt(child, start);
		return child;
	}

	private View addItemBefore(int position, int end) {
		View child = obtainView(position);
		addViewInLayout(child, 0, child.getLayoutParams(), true);
		measureChild(child);
		layoutChildAt(child, end - getMeasuredExtent(child));
		return child;
	}

	/**
	 * Adds items to fill the empty space at both ends, then pulls the items back so that there
	 * is no space before the first item or after the last one while more items are out of sight.
	 */
	private void fillGaps() {
		int count = getItemCount();
		if (count == 0) {
			return;
		}
		int start = getStartEdge();
		int end = getEndEdge();
		if (getChildCount() == 0) {
			mFirstPosition = Math.min(mFirstPosition, count - 1);
			addItemAfter(mFirstPosition, start + mFirstOffset);
		}
		fillEnd(end, count);
		fillStart(start);
		View last = getChildAt(getChildCount() - 1);
		if (mFirstPosition + getChildCount() == count && getChildEnd(last) < end) {
			int shift = end - getChildEnd(last);
			if (mFirstPosition == 0) {
				shift = Math.min(shift, Math.max(0, start - getChildStart(getChildAt(0))));
			}
			offsetChildren(shift);
			fillStart(start);
		}
		View first = getChildAt(0);
		if (mFirstPosition == 0 && getChildStart(first) > start) {
			offsetChildren(start - getChildStart(first));
			fillEnd(end, count);
		}
		recycleOffscreenChildren();
		mFirstOffset = getChildStart(getChildAt(0)) - start;
	}

	private void fillEnd(int end, int count) {
		View last = getChildAt(getChildCount() - 1);
		while (getChildEnd(last) < end && mFirstPosition + getChildCount() < count) {
			last = addItemAfter(mFirstPosition + getChildCount(), getChildEnd(last));
		}
	}

	private void fillStart(int start) {
		View first = getChildAt(0);
		while (getChildStart(first) > start && mFirstPosition > 0) {
			mFirstPosition--;
			first = addItemBefore(mFirstPosition, getChildStart(first));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int crossMode = mIsVertical ? widthMode : heightMode;
		if (crossMode != MeasureSpec.EXACTLY && getItemCount() > 0) {
			// Without a fixed cross size, the list is as thick as its first item in sight.
			View child = getChildCount() > 0 ? getChildAt(0) : obtainView(mFirstPosition = Math.min(mFirstPosition, getItemCount() - 1));
			int crossPadding = mIsVertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
			int crossSize = Math.max(0, (mIsVertical ? width : height) - crossPadding);
			measureChildWith(child, crossSize, crossMode);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childCross = mIsVertical ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
					: child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			int wanted = childCross + crossPadding;
			if (mIsVertical) {
				width = widthMode == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
			} else {
				height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
			}
			if (child.getParent() == null) {
				addScrapView(child, mAdapter.getItemViewType(mFirstPosition));
			}
		} else if (crossMode != MeasureSpec.EXACTLY) {
			if (mIsVertical) {
				width = getPaddingLeft() + getPaddingRight();
			} else {
				height = getPaddingTop() + getPaddingBottom();
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null || getItemCount() == 0) {
			recycleAllChildren();
			mFirstPosition = 0;
			mDataChanged = false;
			invokeOnItemScrollListener();
			return;
		}
		if (mPendingSelection != INVALID_POSITION) {
			recycleAllChildren();
			mFirstPosition = Math.min(mPendingSelection, getItemCount() - 1);
			mFirstOffset = 0;
			mPendingSelection = INVALID_POSITION;
		} else if (mDataChanged) {
			recycleAllChildren();
		} else {
			// Same items: measure and place the views in sight again, from the same start.
			int position = getStartEdge() + mFirstOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureChild(child);
				layoutChildAt(child, position);
				position += getMeasuredExtent(child);
			}
		}
		mDataChanged = false;
		fillGaps();
		invokeOnItemScrollListener();
		invalidate();
	}

	// ------------------------------------------------------------------ scrolling

	/**
	 * Moves the items by delta pixels along the list (positive towards the end), stopping at
	 * either end. Returns false when it could not move the whole way.
	 */
	private boolean trackMotionScroll(int delta) {
		if (getChildCount() == 0 || delta == 0) {
			return delta == 0;
		}
		int start = getStartEdge();
		int end = getEndEdge();
		boolean whole = true;
		if (delta > 0 && mFirstPosition == 0) {
			int max = Math.max(0, start - getChildStart(getChildAt(0)));
			if (delta > max) {
				delta = max;
				whole = false;
			}
		} else if (delta < 0 && mFirstPosition + getChildCount() == getItemCount()) {
			int min = Math.min(0, end - getChildEnd(getChildAt(getChildCount() - 1)));
			if (delta < min) {
				delta = min;
				whole = false;
			}
		}
		offsetChildren(delta);
		fillGaps();
		invokeOnItemScrollListener();
		invalidate();
		return whole;
	}

	/**
	 * Scrolls smoothly by distance pixels towards later items (negative: earlier items).
	 */
	protected void smoothScrollBy(int distance) {
		mFlingRunnable.startScroll(distance);
	}

	private void invokeOnItemScrollListener() {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), getItemCount());
		}
	}

	private void reportScrollStateChange(int newState) {
		if (newState != mScrollState) {
			mScrollState = newState;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, newState);
			}
		}
	}

	private class FlingRunnable implements Runnable {
		private final Scroller mScroller;
		private int mLast;

		FlingRunnable(Context context) {
			mScroller = new Scroller(context);
		}

		void fling(int velocity) {
			mLast = 0;
			mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
			removeCallbacks(this);
			postOnAnimation(this);
		}

		void startScroll(int distance) {
			mLast = 0;
			mScroller.abortAnimation();
			mScroller.startScroll(0, 0, distance, 0, 400);
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
			removeCallbacks(this);
			postOnAnimation(this);
		}

		void stop() {
			removeCallbacks(this);
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
		}

		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int current = mScroller.getCurrX();
			// The scroller counts towards later items; the items move the other way.
			boolean whole = trackMotionScroll(mLast - current);
			mLast = current;
			if (more && whole) {
				postOnAnimation(this);
			} else {
				mScroller.abortAnimation();
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	}

	// ------------------------------------------------------------------ touch

	private float getMotion(MotionEvent event) {
		return mIsVertical ? event.getY() : event.getX();
	}

	private void startDragging() {
		mIsBeingDragged = true;
		clearPressed();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotion = mLastMotion = getMotion(event);
			mIsBeingDragged = mScrollState == OnScrollListener.SCROLL_STATE_FLING;
			mFlingRunnable.stop();
			if (mIsBeingDragged) {
				startDragging();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(getMotion(event) - mInitialMotion) > mTouchSlop) {
				mLastMotion = getMotion(event);
				startDragging();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return isClickable() || isLongClickable();
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mIsBeingDragged = mScrollState != OnScrollListener.SCROLL_STATE_IDLE;
			mFlingRunnable.stop();
			mInitialMotion = mLastMotion = getMotion(event);
			if (mIsBeingDragged) {
				startDragging();
				return true;
			}
			int index = findChildIndexAt(event.getX(), event.getY());
			if (index >= 0) {
				mPressedChild = getChildAt(index);
				mPressedPosition = mFirstPosition + index;
				mPressedChild.setPressed(true);
				invalidate();
			}
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			float motion = getMotion(event);
			if (!mIsBeingDragged && Math.abs(motion - mInitialMotion) > mTouchSlop) {
				mLastMotion = motion;
				startDragging();
			}
			if (mIsBeingDragged) {
				int delta = (int) (motion - mLastMotion);
				if (delta != 0) {
					trackMotionScroll(delta);
					mLastMotion += delta;
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocity = mIsVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinimumVelocity) {
					mFlingRunnable.fling((int) -velocity);
				} else {
					reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else if (mPressedChild != null && mPressedPosition < getItemCount()) {
				View child = mPressedChild;
				int position = mPressedPosition;
				clearPressed();
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				performItemClick(child, position, mAdapter.getItemId(position));
			}
			endTouch();
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
			endTouch();
			return true;
		}
		return true;
	}

	private void endTouch() {
		clearPressed();
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void clearPressed() {
		if (mPressedChild != null) {
			mPressedChild.setPressed(false);
			mPressedChild = null;
			invalidate();
		}
		mPressedPosition = INVALID_POSITION;
	}

	private int findChildIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mSelector != null && mPressedChild != null && mPressedChild.getParent() == this) {
			mSelector.setBounds(mPressedChild.getLeft(), mPressedChild.getTop(), mPressedChild.getRight(),
					mPressedChild.getBottom());
			mSelector.setState(new int[] { android.R.attr.state_pressed });
			mSelector.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mFlingRunnable.stop();
	}
}
