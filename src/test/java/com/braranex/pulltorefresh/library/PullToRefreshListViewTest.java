/*
 * Tests the pull-to-refresh list with synthetic touches on a 480 by 400 px layout. The first test
 * checks that a short pull gives no refresh, and that a long one calls onRefresh once and stays
 * refreshing until onRefreshComplete. The second scrolls 40 rows to the last one. It checks that
 * the last-item callback fires once and that a scroll listener set on the inner ListView still
 * gets scroll states.
 */
package com.braranex.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private static void layout(View view) {
		// EXACTLY specs fix the size whatever the rows hold; a view never laid out has zero size
		// and no visible rows.
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 400);
	}

	private static void touch(View view, int action, float y) {
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; x stays at 100
		// so every gesture is vertical.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to the platform's pool once dispatched.
		event.recycle();
	}

	private static PullToRefreshListView listOf(int items) {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		List<String> tweets = new ArrayList<String>();
		for (int i = 0; i < items; i++) {
			tweets.add("Tweet " + i);
		}
		list.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, tweets));
		layout(list);
		return list;
	}

	@Test
	public void aPullPastTheHeaderRefreshesUntilTheRefreshIsComplete() {
		final PullToRefreshListView list = listOf(3);
		final List<PullToRefreshBase<ListView>> refreshed = new ArrayList<PullToRefreshBase<ListView>>();
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshed.add(refreshView);
			}
		});
		// A short pull springs back.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// A pull of 30 px, from 10 to 40, is expected to spring back with no refresh.
		touch(list, MotionEvent.ACTION_MOVE, 30);
		touch(list, MotionEvent.ACTION_MOVE, 40);
		touch(list, MotionEvent.ACTION_UP, 40);
		assertTrue(refreshed.isEmpty());

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// The second pull goes in two moves and ends at 390, nearly the full 400 px height.
		touch(list, MotionEvent.ACTION_MOVE, 40);
		touch(list, MotionEvent.ACTION_MOVE, 390);
		touch(list, MotionEvent.ACTION_UP, 390);
		assertEquals(1, refreshed.size());
		assertTrue(list.isRefreshing());
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
	}

	@Test
	public void tellsWhenScrollingStopsAtTheLastItemAndStillPassesTheScrollOn() {
		PullToRefreshListView list = listOf(40);
		// Makes the list an activity's content, so it sits in a window while it scrolls.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
		ShadowLooper.idleMainLooper();
		// A one-element array lets the anonymous listener change a count that the test then reads.
		final int[] lastItemVisible = { 0 };
		list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				lastItemVisible[0]++;
			}
		});
		final List<Integer> states = new ArrayList<Integer>();
		// The friends screens set their own scroll listener on the inner list.
		list.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				states.add(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Position 39 is the last of the 40 rows; idling 5 seconds of looper time lets the smooth
		// scroll run to its end.
		list.getRefreshableView().smoothScrollToPosition(39);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, (int) states.get(states.size() - 1));
		assertEquals(1, lastItemVisible[0]);
	}
}
