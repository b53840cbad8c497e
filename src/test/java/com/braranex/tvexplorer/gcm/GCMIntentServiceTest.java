package com.braranex.tvexplorer.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.braranex.tvexplorer.ui.SplashScreen;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J21: a GCM push reaches the app's service and becomes a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void push(Intent message) {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, message).create().get();
		service.onMessage(context, message);
	}

	@Test
	public void reminderForSignedInUserIsNotifiedButNotForGuest() {
		Intent reminder = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "reminder")
				.putExtra("id", "7").putExtra("alert", "Lantern starts in 5 minutes").putExtra("badge", "1");

		PreferenceUtils.setUserName("guest");
		push(reminder);
		assertTrue(notifications().getAllNotifications().isEmpty());

		PreferenceUtils.setUserName("1001");
		push(reminder);
		Notification shown = notifications().getNotification(7);
		assertEquals("Lantern starts in 5 minutes", shown.tickerText);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
		assertEquals("7", opens.getStringExtra("id"));
	}
}
