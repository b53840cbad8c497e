/*
 * Drives the home screen's info dialog under Robolectric, with a local StubServer answering the
 * app's requests. Each test starts the server and seeds the zip, operator and extension
 * preferences before HomeScreen is built, and afterwards closes the app's static spinner and stops
 * the server. openInfo taps the first tab and returns the dialog of the fragment tagged "dialog".
 * assertPage taps one entry, checks that the newest shown dialog is a showing WifiDialog with the
 * expected title and loaded URL, then closes it. The tests cover the privacy, agreement and
 * tutorial entries, reopening after close, and the error shown when there is no active network.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.WifiDialog;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The info dialog's pages, each in the web page dialog, and the tutorial again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class InfoDialogFragmentTest {

	// The activity built in start; every helper finds its views and fragments through it.
	private HomeScreen home;

	@Before
	public void start() throws Exception {
		// Started first so the server is already listening when setup() creates HomeScreen.
		StubServer.start();
		PreferenceUtils.setZipCode("10001");
		PreferenceUtils.setOperatorID("4001");
		PreferenceUtils.setExtensionID("17");
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	@After
	public void stopServer() {
		// The app keeps its spinner in a static; closed here so it does not outlive the test.
		AndroidUtils.dismissSpinnerDialog();
		StubServer.stop();
	}

	// Runs six rounds, each a 30 ms real sleep followed by a 100 ms advance of the main looper's
	// clock. The sleep gives background threads time to post their results, and the idle then runs
	// whatever became due. That is about 180 ms of wall time and 600 ms of looper time in all.
	private void run() throws InterruptedException {
		for (int i = 0; i < 6; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	// The first tab is the info tab. run() lets the fragment transaction commit before the
	// fragment is looked up by its tag.
	private Dialog openInfo() throws InterruptedException {
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(0).performClick();
		run();
		return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	/** Opens the entry's page and checks the web dialog shows it under its title. */
	private void assertPage(Dialog info, int entry, int title, int url) {
		info.findViewById(entry).performClick();
		// No looper idling sits between the click and this lookup, so the web dialog must be shown
		// synchronously by the click.
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof WifiDialog && page.isShowing());
		assertEquals(home.getString(title), ((TextView) page.findViewById(R.id.web_dialog_title)).getText().toString());
		// getLastLoadedUrl is the shadow WebView's record of the last URL it was asked to load.
		assertEquals(home.getString(url), shadowOf((WebView) page.findViewById(R.id.web_dialog_webview)).getLastLoadedUrl());
		page.findViewById(R.id.web_dialog_close).performClick();
		assertFalse(page.isShowing());
	}

	@Test
	public void pagesOpenInWebDialogAndTutorialShowsAgain() throws Exception {
		Dialog info = openInfo();
		assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());
		assertPage(info, R.id.privacy, R.string.privacy_policy, R.string.privacy_policy_url);
		assertPage(info, R.id.user_agreement, R.string.user_agreement, R.string.user_agreement_url);

		// After the tap, run() commits the TutorialFragment transaction so it can be found by tag.
		info.findViewById(R.id.tutorial).performClick();
		run();
		DialogFragment tutorial = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TutorialFragment");
		assertTrue(tutorial instanceof TutorialFragment && tutorial.getDialog().isShowing());
		tutorial.getDialog().findViewById(R.id.close_tutorial).performClick();
		run();
		// Closing the tutorial removes its fragment, and the info dialog stays showing beneath it.
		assertNull(home.getSupportFragmentManager().findFragmentByTag("TutorialFragment"));
		assertTrue(info.isShowing());

		// Closed, the info tab opens it anew.
		info.findViewById(R.id.closebtn).performClick();
		run();
		assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));
		// A second openInfo succeeds only if the tab adds a new "dialog" fragment after the first
		// was removed.
		assertTrue(openInfo().isShowing());
	}

	@Test
	public void offlinePageGetsNetworkMessage() throws Exception {
		Dialog info = openInfo();
		// Clearing the shadow ConnectivityManager's active network makes the privacy tap show the
		// error dialog rather than a WifiDialog.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		info.findViewById(R.id.privacy).performClick();
		Dialog error = ShadowDialog.getLatestDialog();
		// trim() drops surrounding whitespace before the text is compared with the network_error
		// string.
		assertEquals(home.getString(R.string.network_error), ((TextView) error.findViewById(R.id.uiMessage)).getText().toString().trim());
		// The app keeps its error dialog in a static; closed here so it does not outlive the test.
		error.dismiss();
	}
}
