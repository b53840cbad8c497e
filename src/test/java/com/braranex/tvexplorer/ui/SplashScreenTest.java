package com.braranex.tvexplorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.braranex.tvexplorer.gcm.GCMIntentService;
import com.braranex.tvexplorer.ui.fragments.TutorialFragment;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/**
 * The splash sends app init to the server and leads on to the tutorial and the home screen,
 * offers or demands an upgrade when the server's version block says so, and sends the push
 * registration id to the server. Its analytics calls reach the Localytics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Runs the main looper while the app's request threads work, until done says so. */
	public static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		runUntil(done, 100);
	}

	/** As runUntil, for at most steps turns of the looper. */
	public static void runUntil(java.util.function.BooleanSupplier done, int steps) throws InterruptedException {
		for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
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
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Localytics")) {
			events.add(item.msg);
		}
		assertTrue(events.toString(), events.contains("login {method=guest}"));
		assertTrue(events.toString(), events.contains("tutorial-view {from view=firstLaunch}"));
	}

	/** Starts the server on a copy of data.json whose Android version block asks for latest and required. */
	private static SplashScreen splashWithVersion(String latest, String required) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
		data.getJSONObject("appinit").getJSONObject("android").put("latest", latest).put("required", required);
		File file = File.createTempFile("data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		StubServer.start(file.getPath());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return splash;
	}

	@Test
	public void optionalUpdateOpensTheStoreLinkAndMandatoryUpgradeCancelEndsTheApp() throws Exception {
		// The installed 1.0 meets required 1.0 but is below latest 1.5: the update is offered.
		SplashScreen splash = splashWithVersion("1.5", "1.0");
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("A new version of TV Explorer is available.", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://127.0.0.1:8089/prod/store/tvexplorer", store.getDataString());
		assertTrue(splash.isFinishing());

		// Required 2.0 is above the installed 1.0: the upgrade is demanded and Cancel leaves the app.
		splash = splashWithVersion("2.0", "2.0");
		AlertDialog demand = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("This version of TV Explorer is no longer supported. Please upgrade.",
				shadowOf(demand).getMessage().toString());
		assertFalse(shadowOf(demand).isCancelable());
		demand.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void pushRegistrationIdIsSentToTheServer() throws Exception {
		State server = StubServer.start();
		PreferenceUtils.setUserName("1001");
		Robolectric.buildActivity(SplashScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The GCM stand-in's registration reaches the app's service, which stores the id.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		runUntil(() -> !GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
		String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		assertFalse(regId.isEmpty());

		// The next start sends the stored id to the server for the signed-in user.
		Robolectric.buildActivity(SplashScreen.class).setup();
		runUntil(() -> server.tokensOf("1001").contains(regId));
		assertEquals(Arrays.asList(regId), server.tokensOf("1001"));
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
