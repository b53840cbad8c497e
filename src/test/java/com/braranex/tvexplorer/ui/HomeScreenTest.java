/*
 * Runs HomeScreen in a landscape 1280x720dp configuration against the local StubServer, which each
 * test starts and stops. Each test builds the activity, then calls run so its asynchronous loading
 * and animations finish before it checks tabs, fragments found by tag, dialogs and stored
 * preferences. PreferenceUtils sets the starting state: with a zip code stored, the tabs come up
 * with What's On selected, and without one the settings dialog opens on its own. signedInHome also
 * seeds a cached Facebook token and a user name.
 */
package com.braranex.tvexplorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.fragments.InfoDialogFragment;
import com.braranex.tvexplorer.ui.fragments.OnNowFragment;
import com.braranex.tvexplorer.ui.fragments.SettingsDialogFragment;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;

import com.facebook.Session;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * Home tabs, sliding fans/friends layer, back key, push messages while open; settings
 * (provider and zip code); info dialog; analytics of a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class HomeScreenTest {

	private HomeScreen home;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
		// Clearing the active Facebook session keeps a sign-in opened by signedInHome from
		// carrying into the next test.
		Session.setActiveSession(null);
	}

	// Alternates 30 ms of real sleep, which lets server and worker threads progress, with 100 ms
	// of simulated main-looper time. run(500) does five rounds, about 150 ms real and 500 ms
	// simulated. A count that is not a multiple of 100, such as 250, rounds up to three rounds.
	private void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private TabWidget tabs() {
		return ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget();
	}

	@Test
	public void opensOnWhatsOnAndInfoTabShowsInfo() throws Exception {
		PreferenceUtils.setZipCode("10001");
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		run(500);
		assertEquals(13, tabs().getTabCount());
		assertEquals(8, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("whatson") instanceof OnNowFragment);

		// Tab 0 is expected to open InfoDialogFragment under the tag "dialog"; 600 ms of looper
		// time lets the fragment transaction and the dialog's showing complete.
		tabs().getChildAt(0).performClick();
		run(600);
		DialogFragment info = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(info instanceof InfoDialogFragment);
		assertTrue(info.getDialog().isShowing());
		// The info screen's analytics event reached the Localytics stand-in.
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Localytics");
		assertEquals("info", events.get(events.size() - 1).msg);
	}

	/** A user signed in on an earlier run: the Facebook stand-in opens its cached token. */
	private static HomeScreen signedInHome() {
		// The preferences are written before the activity is built, because start-up is when the
		// cached token and user name are read.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.Session.tokenCache", Context.MODE_PRIVATE)
				.edit().putString("token", "local-access-token-100000000000000").commit();
		PreferenceUtils.setUserName("100000000000000");
		PreferenceUtils.setZipCode("10001");
		return Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	@Test
	public void slidingLayerOpensAndClosesAndBackKeyClosesItBeforeLeaving() throws Exception {
		home = signedInHome();
		run(500);
		View handle = home.findViewById(R.id.slideroptionsLayout);
		handle.performClick();
		run(600);
		assertTrue(home.mSlidingLayer.isOpened());
		handle.performClick();
		run(600);
		assertFalse(home.mSlidingLayer.isOpened());

		handle.performClick();
		run(600);
		// With the layer open, the first back press only closes it and the activity stays; the
		// next back press, with nothing open, finishes the activity.
		home.onBackPressed();
		run(600);
		assertFalse(home.mSlidingLayer.isOpened());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void reminderAndVodPushesWhileOpenBringUpTheirPopups() throws Exception {
		home = signedInHome();
		run(500);
		// The formatter is pinned to UTC because the reminder time is sent without a zone suffix;
		// adding 3600000 ms puts the reminder one hour in the future.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Creates the reminder on the server through the app's own HTTP manager, with the stored
		// user name, so the push below has a server-side reminder to refer to; run(1000) gives
		// that request time to finish.
		new ScreenBeeHttpManager(home, ScreenBeeProtocols.getInstance(home), home).createReminder("e1-0",
				utc.format(new Date(System.currentTimeMillis() + 3600000)), "5",
				new ArrayList<String>(Arrays.asList(PreferenceUtils.getUserName())), PreferenceUtils.getUserName(), "Tonight",
				new JSONObject().put("title", "Harbor Lights").put("episodetitle", "Pilot"));
		run(1000);

		// The server's first reminder comes back as a push while the home screen is open.
		PushNotificationUtils.displayMessage(home, new Intent().putExtra("type", "reminder").putExtra("id", "1")
				.putExtra("alert", "Harbor Lights starts in 5 minutes"));
		// Waits for a dialog that has the reminder title view, not just any dialog, so a dialog
		// shown earlier does not end the wait.
		SplashScreenTest.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.reminder_detail_title) != null);
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder.isShowing());
		assertEquals("Harbor Lights", ((TextView) reminder.findViewById(R.id.reminder_detail_title)).getText().toString());

		// A vod push carries its title and message in the intent itself. The popup is expected to
		// put the title in the view with id icon and the message in vod_detail_message.
		PushNotificationUtils.displayMessage(home, new Intent().putExtra("type", "vod").putExtra("showid", "s_harbor")
				.putExtra("prid", "5").putExtra("title", "Quiet Hours").putExtra("message", "Now on demand"));
		run(500);
		Dialog vod = ShadowDialog.getLatestDialog();
		assertTrue(vod.isShowing());
		assertEquals("Quiet Hours", ((TextView) vod.findViewById(R.id.icon)).getText().toString());
		assertEquals("Now on demand", ((TextView) vod.findViewById(R.id.vod_detail_message)).getText().toString());
	}

	/** The My Chats tab's fragment takes no commands: opening settings after it still works. */
	@Test
	public void settingsOpenAfterMyChatsTab() throws Exception {
		PreferenceUtils.setZipCode("10001");
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		run(500);
		// Tab 10 is the My Chats tab; tab 12 is expected to open SettingsDialogFragment under the
		// tag "settings".
		tabs().getChildAt(10).performClick();
		run(600);
		tabs().getChildAt(12).performClick();
		run(600);
		DialogFragment settings = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("settings");
		assertTrue(settings instanceof SettingsDialogFragment);
		assertTrue(settings.getDialog().isShowing());
	}

	@Test
	public void withoutZipSettingsOpenAndZipCodeSetsOperator() throws Exception {
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// With no zip code stored, start-up is expected to open the settings dialog by itself, so
		// no tab is clicked.
		run(300);
		DialogFragment settings = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("settings");
		assertTrue(settings instanceof SettingsDialogFragment);

		// The provider list opens first; the first provider leads on to the zip code.
		settings.getDialog().findViewById(R.id.go1).performClick();
		EditText zip = (EditText) settings.getDialog().findViewById(R.id.zipcode);
		// A four-digit code is rejected: an ErrorDialog shows and no zip code is saved.
		zip.setText("1234");
		settings.getDialog().findViewById(R.id.go).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		assertNull(PreferenceUtils.getZipCode());

		// A five-digit code is accepted. run(2000), twenty rounds, lets the follow-up work finish,
		// after which an operator id is stored and the settings fragment is removed.
		zip.setText("10001");
		settings.getDialog().findViewById(R.id.go).performClick();
		run(2000);
		assertEquals("10001", PreferenceUtils.getZipCode());
		assertFalse(PreferenceUtils.getOperatorID().isEmpty());
		assertNull(home.getSupportFragmentManager().findFragmentByTag("settings"));
	}
}
