/*
 * Receives the callbacks of the GCM client library and turns incoming messages into alerts for the
 * user. A message is dropped while the USER_NAME saved in ScreenBee_Prefs is "guest". Otherwise it
 * is shown in the app through PushNotificationUtils.displayMessage when the app is in the
 * foreground, or as a notification through generateNotification. A new registration ID is saved,
 * together with the current version code, in a second private preferences file named after
 * SplashScreen. Errors, unregistration and deleted-message counts are logged, and deleted messages
 * and recoverable errors are also passed on to the base class.
 */
package com.braranex.tvexplorer.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.ui.SplashScreen;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Keys of the preferences written by setRegistrationId; PROPERTY_REG_ID is public and can be
	 * read from other classes.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID       = "registration_id";

	public GCMIntentService() {
	}

	@Override
	protected void onError(Context context, String errorId) {
		Logger.log("GCMBaseIntentService", "GCM::onError:" + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			Logger.log("GCMBaseIntentService", "GCM::Received New Message.");

			// Mode 0 equals Context.MODE_PRIVATE. A missing USER_NAME defaults to "guest", so
			// nothing is shown until a name has been saved.
			SharedPreferences settings = context.getSharedPreferences("ScreenBee_Prefs", 0);
			String userName = settings.getString("USER_NAME", "guest");

			if (userName.equals("guest")) {
				//Dont show notifications for guests
				return;
			}

			if(AndroidUtils.isAppInForeground(context)) {
				PushNotificationUtils.displayMessage(context, intent);
			} else {
				PushNotificationUtils.generateNotification(context,intent);
			}

			return;
		} catch (Exception ex) {
			// Any failure while choosing or showing the alert is printed and the message is lost;
			// nothing is rethrown to the library.
			ex.printStackTrace();
		}

	}

	@Override
	protected void onRegistered(Context context, final String registrationId) {
		Logger.log("GCMBaseIntentService", "GCM::Your device registred with GCM Server.ID:" + registrationId);

		// The version code is saved next to the ID, recording which build received it.
		setRegistrationId(context, registrationId);
	}


	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Logger.log("GCMBaseIntentService", "GCM::Your device unregistred with GCM Server,which has ID:" + registrationId);
	}

	@Override
	protected String[] getSenderIds(Context context) {
		String[] senderIds={"GCM_SENDER_ID_PLACEHOLDER"};

		return senderIds;
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		super.onDeletedMessages(context, total);
		Logger.log("GCMBaseIntentService", "GCM::onDeletedMessages count:" + total);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Logger.log("GCMBaseIntentService", "GCM::onRecoverableError:" + errorId);
		// Returning the base class's answer leaves the library's retry decision unchanged.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Sets the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void setRegistrationId(Context context, final String regId) {
		SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously and returns only after the values are stored.
		editor.commit();
	
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		// Uses the service's own preferences rather than the context argument, in a file named by
		// SplashScreen's simple class name that is separate from ScreenBee_Prefs.
		return getSharedPreferences(SplashScreen.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}


	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		// A NameNotFoundException for the app's own package is rethrown unchecked, so callers need
		// no handler.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
