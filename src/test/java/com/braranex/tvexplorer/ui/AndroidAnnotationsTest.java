/*
 * Drives the AndroidAnnotations sample activity through Robolectric's create, start and resume,
 * using a subclass to record the order in which FragmentBaseActivity calls its four setup hooks
 * and whether the layout was attached at each. The same activity is then used to check which
 * thread processInBgThread and processOnUiThread run their work on, and that background work stops
 * once the activity is destroyed.
 */
package com.braranex.tvexplorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The AndroidAnnotations sample activity starts through FragmentBaseActivity's order of calls. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAnnotationsTest {

	/** The sample activity, noting each hook FragmentBaseActivity calls and whether its layout stood then. */
	public static class Noted extends AndroidAnnotations {
		final List<String> calls = new ArrayList<String>();

		/**
		 * A content frame with exactly one child means the activity's layout has been set; any
		 * other count tags the entry, so the order assertion fails.
		 */
		private void note(String hook) {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			calls.add(hook + (content.getChildCount() == 1 ? "" : " without layout"));
		}

		/**
		 * Each override runs the real hook first, so the note reflects the activity after that
		 * hook's own work.
		 */
		@Override
		public void getUiControls(View parentView) {
			super.getUiControls(parentView);
			note("getUiControls");
		}

		@Override
		public void initialize() {
			super.initialize();
			note("initialize");
		}

		@Override
		public void bindCallbacks() {
			super.bindCallbacks();
			note("bindCallbacks");
		}

		@Override
		public void requestData() {
			super.requestData();
			note("requestData");
		}
	}

	@Test
	public void startsWithLayoutThenHooksInOrderAndRunsWorkOnItsThreads() throws Exception {
		ActivityController<Noted> controller = Robolectric.buildActivity(Noted.class).setup();
		Noted activity = controller.get();
		assertEquals(List.of("getUiControls", "initialize", "bindCallbacks", "requestData"), activity.calls);

		List<String> threads = new ArrayList<String>();
		CountDownLatch background = new CountDownLatch(1);
		activity.processInBgThread(() -> {
			threads.add(Thread.currentThread().getName());
			background.countDown();
		});
		// The latch bounds the wait at five seconds. It also makes the background thread's write
		// to the list visible here before the UI task is queued.
		assertTrue(background.await(5, TimeUnit.SECONDS));
		activity.processOnUiThread(() -> threads.add(Thread.currentThread().getName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("FragmentBaseActivity-BG-Thread", Looper.getMainLooper().getThread().getName()), threads);

		// Destroying the activity ends its background thread: later work is not run.
		controller.pause().stop().destroy();
		CountDownLatch after = new CountDownLatch(1);
		activity.processInBgThread(after::countDown);
		assertFalse(after.await(500, TimeUnit.MILLISECONDS));
	}
}
