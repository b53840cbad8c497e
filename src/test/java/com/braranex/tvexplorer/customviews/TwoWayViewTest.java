/*
 * Tests the horizontal item rows. row() builds a TwoWayView of 20 text items, each 100 px wide,
 * and layout gives it 300 by 80 px, so three items fit. touch sends events at a given x on the
 * row's middle line. The tests cover restoring a column near the end, tapping an item, a tap on a
 * moving HorizontalListView, and dragging to both ends with the scroll states reported.
 */
package com.braranex.tvexplorer.customviews;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class TwoWayViewTest {

	/** 20 items 100 px wide in a 300 px row. */
	private static TwoWayView row() {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			items.add("Show " + i);
		}
		TwoWayView row = new TwoWayView(RuntimeEnvironment.getApplication());
		// Resource 0 is never inflated because getView is overridden.
		row.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A view handed back for reuse is refilled instead of a new one made.
				TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
				// A 100 px width in a 300 px row fits items 0 to 2 exactly.
				view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
				view.setText(getItem(position));
				return view;
			}
		});
		return row;
	}

	private static void layout(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 80);
	}

	private static void touch(View view, int action, float x) {
		// y is 40, the middle of the 80 px row; only x varies.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 40, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void showsTheItemsInSightFromTheSelectionAndClicksTheOneTapped() {
		TwoWayView row = row();
		layout(row);
		assertEquals(0, row.getFirstVisiblePosition());
		assertEquals(2, row.getLastVisiblePosition());

		// As the VOD rows do: the saved column is restored before the adapter is set again.
		row.setSelection(18);
		row.setAdapter(row.getAdapter());
		layout(row);
		// No space is left after the last item, so the row is pulled back to show 17 to 19.
		assertEquals(17, row.getFirstVisiblePosition());
		assertEquals("Show 19", ((TextView) row.getChildAt(2)).getText().toString());

		final int[] clicked = { -1 };
		row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		// x 150 falls in the second slot, 100 to 200 px, which holds position 18.
		touch(row, MotionEvent.ACTION_DOWN, 150);
		touch(row, MotionEvent.ACTION_UP, 150);
		assertEquals(18, clicked[0]);
	}

	@Test
	public void aTapWhileTheRowStillMovesStopsItWithoutAClick() {
		HorizontalListView row = new HorizontalListView(RuntimeEnvironment.getApplication());
		// A throwaway TwoWayView supplies the same 20-item adapter.
		row.setAdapter(row().getAdapter());
		layout(row);
		final int[] clicked = { -1 };
		row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		// The test treats the row as moving after moveList(false), and expects the tap to stop it
		// and leave clicked at -1.
		row.moveList(false);
		touch(row, MotionEvent.ACTION_DOWN, 150);
		touch(row, MotionEvent.ACTION_UP, 150);
		assertEquals(-1, clicked[0]);
	}

	@Test
	public void dragScrollsTheRowAndStopsAtItsEnds() {
		TwoWayView row = row();
		layout(row);
		final List<Integer> states = new ArrayList<Integer>();
		row.setOnScrollListener(new TwoWayView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(TwoWayView view, int scrollState) {
				states.add(scrollState);
			}

			@Override
			public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		touch(row, MotionEvent.ACTION_DOWN, 290);
		touch(row, MotionEvent.ACTION_MOVE, 250);
		// From x 250 to 40 is a drag of 210 px, more than two 100 px items, so item 2 is first.
		touch(row, MotionEvent.ACTION_MOVE, 40);
		assertEquals(2, row.getFirstVisiblePosition());
		// Dragging far right runs past the start; the row must stop with item 0 flush at left 0.
		touch(row, MotionEvent.ACTION_MOVE, 5000);
		assertEquals(0, row.getFirstVisiblePosition());
		assertEquals(0, row.getChildAt(0).getLeft());
		touch(row, MotionEvent.ACTION_UP, 5000);
		// Lets the release settle so the last state reported is IDLE.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(TwoWayView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, (int) states.get(0));
		assertEquals(TwoWayView.OnScrollListener.SCROLL_STATE_IDLE, (int) states.get(states.size() - 1));
	}
}
