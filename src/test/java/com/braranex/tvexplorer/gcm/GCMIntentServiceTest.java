/*
 * Tests how pushes become notifications and where opening them leads. deliver broadcasts a GCM or
 * ADM intent to the app and runs the service its receiver starts, waiting until that service stops
 * itself. The first test expects no notification for the "guest" user, a reminder notification
 * that reopens SplashScreen, and an on-demand one keyed by vodNotificationID. The second test runs
 * against the stub server: it registers token gcm-1, creates a reminder, opens the reminder
 * notification through SplashScreen into HomeScreen, and checks that the show's detail is shown
 * and the badge is reset to 0. A later on-demand intent must switch the detail to its show. The
 * RealTabHost shadows let HomeScreen build its tabs.
 */
package com.braranex.tvexplorer.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.SplashScreen;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubserver.StubServer;

/** GCM and ADM pushes through the stand-ins' receivers become notifications that open the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class GCMIntentServiceTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@After
	public void stopServer() {
		// The app keeps its spinner in a static; closed here so it does not outlive the test.
		AndroidUtils.dismissSpinnerDialog();
		StubServer.stop();
	}

	private ShadowNotificationManager notifications() {
		// The shadow lists the notifications posted so far, by id.
		return shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE));
	}


	/** Broadcasts the push as the platform does and runs the service that the receiver starts. */
	public static void deliver(Application context, Intent push) throws Exception {
		// Limits the broadcast to this app's package.
		context.sendBroadcast(push.setPackage(context.getPackageName()));
		// Runs the receiver, whose onReceive is queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's startService is recorded, not run; a push that starts no service leaves
		// this null and the next line throws.
		Intent started = shadowOf(context).getNextStartedService();
		Class<? extends Service> handler = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
		// create then startCommand with flags 0 and start id 1, as the system would start it.
		Service service = Robolectric.buildService(handler, started).create().startCommand(0, 1).get();
		// The IntentService stops itself once its worker thread has handled the intent.
		runUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	private static Intent gcm(String type) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type);
	}

	@Test
	public void pushesBecomeNotificationsForSignedInUsersOnly() throws Exception {
		// The notification id comes from "id" (7) and its ticker from "alert".
		Intent reminder = gcm("reminder").putExtra("id", "7").putExtra("alert", "Lantern starts in 5 minutes")
				.putExtra("badge", "1");
		// As "guest" the push is expected to post nothing.
		PreferenceUtils.setUserName("guest");
		deliver(context, reminder);
		assertTrue(notifications().getAllNotifications().isEmpty());

		PreferenceUtils.setUserName("1001");
		deliver(context, new Intent(reminder));
		Notification shown = notifications().getNotification(7);
		assertEquals("Lantern starts in 5 minutes", shown.tickerText);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
		assertEquals("7", opens.getStringExtra("id"));

		// An ADM message for a title now on demand.
		deliver(context, new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("type", "vod")
				.putExtra("showid", "s_harbor").putExtra("prid", "2001").putExtra("title", "Harbor Lights")
				.putExtra("message", "Harbor Lights is now on demand"));
		// On-demand pushes are expected under the fixed vodNotificationID, not an id from the
		// push.
		Notification vod = notifications().getNotification(PushNotificationUtils.vodNotificationID);
		assertEquals("Harbor Lights is now on demand", vod.tickerText);
		assertEquals("s_harbor", shadowOf(vod.contentIntent).getSavedIntent().getStringExtra("showid"));
	}

	/** What the stand-in server keeps under the field's name (tokens, badges, reminders). */
	@SuppressWarnings("unchecked")
	public static <V> Map<Object, V> server(String field) throws Exception {
		// Reads a private field of the stub server's state by name; the caller picks the value
		// type.
		Field f = StubServer.state().getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (Map<Object, V>) f.get(StubServer.state());
	}

	private static String shownShow(HomeScreen home) throws Exception {
		// If the fragment is absent, reading the field throws, so polling callers catch exceptions
		// and keep waiting.
		Object detail = home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
		Field f = ShowDetailBaseFragment.class.getDeclaredField("whatsOnPrgBean");
		f.setAccessible(true);
		return ((WhatsOnBean.Data.Programs) f.get(detail)).getShowid();
	}

	@Test
	public void openedNotificationsLeadToTheirShowAndResetTheBadge() throws Exception {
		StubServer.start();
		// Stored as a returning, signed-in user with a zip code and operator, the start that
		// follows is expected to lead to HomeScreen.
		PreferenceUtils.setFirstLaunch(false);
		PreferenceUtils.setZipCode("10001");
		PreferenceUtils.setOperatorID("4001");
		PreferenceUtils.setExtensionID("17");
		PreferenceUtils.setUserName("1001");
		// Registers token gcm-1, the key the server's badges map uses below.
		deliver(context, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-1"));
		// A reminder for the user on the server, made as the reminder dialog makes it.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 7200000 ms puts the airing two hours ahead, written in UTC with no zone suffix.
		String airs = utc.format(new Date(System.currentTimeMillis() + 7200000));
		new ScreenBeeHttpManager(context, ScreenBeeProtocols.getInstance(context), null).createLinearReminder("e1-" + airs, airs,
				"5", new ArrayList<String>(Arrays.asList("1001")), "1001", "Harbor Lights",
				new JSONObject().put("showid", "s_harbor").put("prid", "2001").put("title", "Harbor Lights"));
		// Polls the server for the reminder instead of assuming the request has finished; server()
		// declares Exception, hence the catch.
		runUntil(() -> { try { return server("reminders").size() == 1; } catch (Exception e) { return false; } });

		deliver(context, gcm("reminder").putExtra("id", "1").putExtra("alert", "Harbor Lights starts soon").putExtra("badge", "3"));
		Intent opens = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, opens).setup().get();
		runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent toHome = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), toHome.getComponent().getClassName());
		assertEquals("reminder", toHome.getStringExtra("type"));
		// Sets the badge to 3 so the reset to 0 can be seen.
		server("badges").put("gcm-1", 3);

		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class, toHome).setup();
		HomeScreen home = controller.get();
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment") != null);
		// The push carried only id 1, so s_harbor can come only from the reminder stored on the
		// server.
		assertEquals("s_harbor", shownShow(home));
		assertEquals(Integer.valueOf(0), server("badges").get("gcm-1"));

		// newIntent sends an on-demand intent to the running HomeScreen, which must replace the
		// shown detail.
		controller.newIntent(new Intent(context, HomeScreen.class).putExtra("type", "vod").putExtra("showid", "s_kitchen")
				.putExtra("prid", "2002").putExtra("title", "Kitchen Rush").putExtra("message", "Kitchen Rush is now on demand"));
		runUntil(() -> { try { return "s_kitchen".equals(shownShow(home)); } catch (Exception e) { return false; } });
		assertEquals("s_kitchen", shownShow(home));
	}
}
