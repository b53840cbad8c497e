package com.braranex.tvexplorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.ui.fragments.TutorialFragment;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** J1: the splash sends app init to the server and leads on to the tutorial and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Runs the main looper while the app's request threads work, until done says so. */
	static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static boolean hasFragment(SplashScreen splash) {
		return splash.getSupportFragmentManager().getFragments() != null
				&& !splash.getSupportFragmentManager().getFragments().isEmpty();
	}

	@Test
	public void firstLaunchShowsTutorialThenHome() throws Exception {
		StubServer.start();
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		runUntil(() -> hasFragment(splash) || ShadowDialog.getLatestDialog() != null);
		// An update the server offers is skipped, as the user may.
		Dialog prompt = ShadowDialog.getLatestDialog();
		if (prompt instanceof AlertDialog && prompt.isShowing()) {
			((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			runUntil(() -> hasFragment(splash));
		}
		DialogFragment tutorial = (DialogFragment) splash.getSupportFragmentManager().getFragments().get(0);
		assertTrue(tutorial instanceof TutorialFragment);

		tutorial.getDialog().findViewById(R.id.close_tutorial).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertFalse(PreferenceUtils.isFirstLaunch());
	}

	@Test
	public void unreachableServerShowsErrorAndClosesSplash() throws Exception {
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		ErrorDialog error = (ErrorDialog) ShadowDialog.getLatestDialog();
		assertNotNull(error);
		assertEquals(splash.getString(R.string.NOT_REACHABLE),
				((TextView) error.findViewById(R.id.uiMessage)).getText().toString().trim());

		// The OK button's id is BUTTON_POSITIVE, which findViewById cannot look up.
		((android.view.ViewGroup) error.findViewById(R.id.uiTitle).getParent()).getChildAt(2).performClick();
		assertFalse(error.isShowing());
		assertTrue(splash.isFinishing());
	}
}
