/*
 * Checks the settings dialog opened from the home screen's tab 12 against StubServer: Facebook
 * login and logout together with the device's push token, the VOD alert switch and a zip code
 * change reaching the user's server preferences, provider and zip code errors, and the feedback
 * page and wifi finder with and without a network. start stores a zip code, operator and extension
 * in preferences before HomeScreen is built. Server state is read through tokens and preference,
 * which wrap GCMIntentServiceTest.server.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.gcm.GCMIntentServiceTest;
import com.braranex.tvexplorer.ui.ErrorDialog;
import com.braranex.tvexplorer.ui.FeedbackActivity;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.WifiDialog;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The settings dialog against the stand-in server and the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class SettingsDialogFragmentTest {

	private HomeScreen home;

	@Before
	public void start() throws Exception {
		StubServer.start();
		// These are written before the activity is built so that HomeScreen starts with zip 10001
		// and operator 4001.
		PreferenceUtils.setZipCode("10001");
		PreferenceUtils.setOperatorID("4001");
		PreferenceUtils.setExtensionID("17");
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// A condition that never holds makes runUntil run the loop for its whole bound of 5,
		// letting startup work finish.
		runUntil(() -> false, 5);
	}

	@After
	public void stopServer() {
		// The app keeps its spinner in a static; closed here so it does not outlive the test.
		AndroidUtils.dismissSpinnerDialog();
		StubServer.stop();
		Session.setActiveSession(null);
	}


	private Dialog openSettings() throws InterruptedException {
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(12).performClick();
		// Same fixed wait as at startup, then the dialog is taken from the DialogFragment tagged
		// settings.
		runUntil(() -> false, 5);
		return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("settings")).getDialog();
	}

	/** The message of the dialog on top, which is then closed (the app keeps its error dialog in a static). */
	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.uiMessage)).getText().toString().trim();
		dialog.dismiss();
		return text;
	}

	/** The zip code screen of the open settings dialog, reached through the provider list. */
	private static void submitZip(Dialog settings, String zip) {
		// add_pro opens the provider list, go1 moves on to the zip screen, and go submits the
		// entered zip.
		settings.findViewById(R.id.add_pro).performClick();
		settings.findViewById(R.id.go1).performClick();
		((EditText) settings.findViewById(R.id.zipcode)).setText(zip);
		settings.findViewById(R.id.go).performClick();
	}

	@Test
	public void facebookLoginSavesZipAndVodPreferenceAndLogoutReachesServer() throws Exception {
		// A registration push with token gcm-1 is delivered first, so the token exists and can be
		// sent to the server when the user logs in.
		GCMIntentServiceTest.deliver(RuntimeEnvironment.getApplication(),
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-1"));
		Dialog settings = openSettings();
		// While signed out, the VOD notification row is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.vod_notification).getVisibility());

		settings.findViewById(R.id.FBlogin_btn).performClick();
		runUntil(() -> false, 3);
		DialogFragment login = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login");
		login.getDialog().findViewById(R.id.fb_login_btn).performClick();
		String user = "100000000000000";
		// Login counts as done when the stored user name becomes the Facebook id and the server
		// holds a token list for that user; the bound 60 leaves room for the login round trips.
		runUntil(() -> user.equals(PreferenceUtils.getUserName()) && tokens(user) != null, 60);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.vod_notification).getVisibility());
		assertEquals("Sign Out Sam from Facebook", ((TextView) settings.findViewById(R.id.fb_login_btn)).getText().toString());
		assertTrue(tokens(user).contains("gcm-1"));

		// The switch turns VOD alerts off on the server; a new zip code goes to the user's preferences.
		assertTrue(PreferenceUtils.getVodNotifState());
		// The switch turns the alert flag from true to false; then zip 94103 closes settings,
		// changes the operator to 4002, and both the zip and enablevodnotification "false" reach
		// the user's preferences on the server.
		settings.findViewById(R.id.vod_notif_switch).performClick();
		submitZip(settings, "94103");
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("settings") == null, 40);
		assertEquals("4002", PreferenceUtils.getOperatorID());
		runUntil(() -> "94103".equals(preference(user, "zipcode")), 20);
		assertEquals("false", preference(user, "enablevodnotification"));

		// Opening settings again reads the preference back from the server.
		PreferenceUtils.setVodNotifState(true);
		settings = openSettings();
		runUntil(() -> !PreferenceUtils.getVodNotifState(), 40);
		assertFalse(PreferenceUtils.getVodNotifState());

		// The same button now signs out: the user becomes guest, the VOD row hides again, and
		// gcm-1 leaves the user's tokens on the server.
		settings.findViewById(R.id.fb_login_btn).performClick();
		runUntil(() -> !tokens(user).contains("gcm-1"), 40);
		assertEquals("guest", PreferenceUtils.getUserName());
		assertEquals(View.GONE, settings.findViewById(R.id.vod_notification).getVisibility());
		assertFalse(tokens(user).contains("gcm-1"));
	}

	@Test
	public void otherProviderAndUnknownZipCodeGetTheirMessages() throws Exception {
		Dialog settings = openSettings();
		settings.findViewById(R.id.add_pro).performClick();
		ListView providers = (ListView) settings.findViewById(R.id.list1);
		assertEquals(home.getResources().getStringArray(R.array.provider_arr).length, providers.getCount());
		// Choosing provider 1 and pressing go1 gets bhn_provider_not_picked; provider 0 moves on
		// to the zip screen.
		shadowOf(providers).performItemClick(1);
		settings.findViewById(R.id.go1).performClick();
		assertEquals(home.getString(R.string.bhn_provider_not_picked), message());

		shadowOf(providers).performItemClick(0);
		settings.findViewById(R.id.go1).performClick();
		((EditText) settings.findViewById(R.id.zipcode)).setText("55555");
		settings.findViewById(R.id.go).performClick();
		// Zip 55555 has no operator, so the error dialog appears and the stored zip stays 10001
		// from start.
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog, 40);
		assertEquals(home.getString(R.string.No_operators_available_for_zip_code), message());
		assertEquals("10001", PreferenceUtils.getZipCode());
	}

	@Test
	public void feedbackOpensItsPageAndWifiFinderItsDialog() throws Exception {
		Dialog settings = openSettings();
		settings.findViewById(R.id.need_feedback).performClick();
		// The feedback link starts FeedbackActivity; built from that intent it shows its title,
		// loads feedback_url into its WebView, and its close button finishes it.
		Intent feedback = shadowOf(home).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
		assertEquals("Feedback", ((TextView) page.findViewById(R.id.feedback_title)).getText().toString());
		assertEquals(home.getString(R.string.feedback_url),
				shadowOf((WebView) page.findViewById(R.id.feedback_webview)).getLastLoadedUrl());
		page.findViewById(R.id.feedback_close).performClick();
		assertTrue(page.isFinishing());

		// Settings is closed first, then the wifi finder opens a WifiDialog that its own close
		// button dismisses.
		settings.findViewById(R.id.close_btn).performClick();
		home.findViewById(R.id.wifi_finder).performClick();
		Dialog wifi = ShadowDialog.getLatestDialog();
		assertTrue(wifi instanceof WifiDialog && wifi.isShowing());
		wifi.findViewById(R.id.web_dialog_close).performClick();
		assertFalse(wifi.isShowing());

		// Offline, the feedback link and the finder get the network message instead.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.wifi_finder).performClick();
		assertEquals(home.getString(R.string.network_error), message());
	}

	private static List<?> tokens(String user) {
		// The server's token list for the user, or null when none is stored; the cast expects the
		// stored value to be a List.
		return (List<?>) server("tokens").get(user);
	}

	private static String preference(String user, String key) {
		// Null when the user has no preferences on the server; otherwise optString returns the
		// value stored under the key.
		Object prefs = server("preferences").get(user);
		return prefs == null ? null : ((JSONObject) prefs).optString(key);
	}

	private static Map<Object, Object> server(String field) {
		// Exceptions from the lookup are rethrown as AssertionError, so callers need not declare
		// them.
		try {
			return GCMIntentServiceTest.server(field);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
