package com.braranex.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.braranex.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * A ListView that refreshes when pulled down past its first row, and tells an
 * OnLastItemVisibleListener when scrolling stops with its last row in sight. The list keeps the
 * attributes given in the layout; its own scroll listener can still be set on it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		// The layout's id stays on this view only.
		listView.setId(android.R.id.list);
		// An empty header row that cannot be clicked comes first, so item click positions count
		// the list's rows from 1, as the screens' item click handlers expect.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View firstChild = listView.getChildAt(0);
		return firstChild == null || firstChild.getTop() >= listView.getPaddingTop();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * Shows emptyView in place of the list while its adapter is empty; a view not yet in a
	 * layout is put over the list.
	 */
	public void setEmptyView(View emptyView) {
		ViewParent parent = emptyView == null ? null : emptyView.getParent();
		if (emptyView != null && parent == null) {
			getRefreshableViewWrapper().addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	/**
	 * Watches the scroll for the last row, then passes it on to the listener set on the list.
	 */
	private class LastItemScrollListener implements AbsListView.OnScrollListener {

		private final AbsListView.OnScrollListener mOuterListener;
		private boolean mLastItemVisible;

		LastItemScrollListener(AbsListView.OnScrollListener outerListener) {
			mOuterListener = outerListener;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			if (mOuterListener != null) {
				mOuterListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
				mOnLastItemVisibleListener.onLastItemVisible();
			}
			if (mOuterListener != null) {
				mOuterListener.onScrollStateChanged(view, scrollState);
			}
		}
	}

	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			super.setOnScrollListener(new LastItemScrollListener(null));
		}

		@Override
		public void setOnScrollListener(OnScrollListener listener) {
			super.setOnScrollListener(new LastItemScrollListener(listener));
		}

		/**
		 * Goes through the outer view, so an empty view not yet in a layout is placed first.
		 */
		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
