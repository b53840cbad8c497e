/*
 * Receives Amazon Device Messaging callbacks. On registration it stores the new id in private
 * preferences, with the app version code and an expiry time seven days ahead. On a message it
 * shows the payload in the app when the app is in the foreground, or as a system notification
 * otherwise. Messages are shown only when the saved user name is not the default "guest".
 * ADMReceiver passes incoming broadcasts to this handler.
 */
package com.braranex.tvexplorer.adm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.braranex.logger.Logger;
import com.braranex.tvexplorer.ui.SplashScreen;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;

public class ADMMessageHandler extends ADMMessageHandlerBase {
	
	static final String TAG = ADMMessageHandler.class.getSimpleName();
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";

	/**
	 * Seven days in milliseconds: 1000 * 3600 * 24 * 7 = 604,800,000, which fits in an int before
	 * it is widened to long.
	 */
	public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
	
	public ADMMessageHandler() {
		super(ADMMessageHandler.class.getName());
	}

	@Override
	protected void onRegistered(String newRegistrationId) {
		Logger.log(TAG, "ADM::new registration id = " + newRegistrationId);		
		setRegistrationId(getApplicationContext(), newRegistrationId);
	}

	@Override
	protected void onUnregistered(String registrationId) {
		Logger.log(TAG, "ADM::device unregistered with ADM id = "
				+ registrationId);
	}

	@Override
	protected void onRegistrationError(String errorId) {
		Logger.log(TAG, "ADM::Error in ADM registration" + errorId);
	}

	/**
	 * A missing USER_NAME reads as "guest", so nothing is shown until a user name has been saved.
	 * Any exception from reading preferences or showing the message is printed and dropped rather
	 * than thrown.
	 */
	protected void onMessage(final Intent intent) {
		Logger.log(TAG, "ADM::Received New Message.");
		try {
			SharedPreferences sharedPref = getApplicationContext()
					.getSharedPreferences("ScreenBee_Prefs", 0);
			String userName = sharedPref.getString(
					"USER_NAME", "guest");
			if (!userName
					.equals("guest")) {
				if (AndroidUtils
						.isAppInForeground(getApplicationContext())) {
					PushNotificationUtils.displayMessage(
							getApplicationContext(), intent);
				} else {
					PushNotificationUtils.generateNotification(
							getApplicationContext(), intent);
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String ALERT = "alert";
	public static final String BADGE = "badge";
	
	/**
	 * Writes the id, version code and expiry through one editor and commits synchronously, so all
	 * three are stored together. The expiry is the current time plus REGISTRATION_EXPIRY_TIME_MS.
	 */
	private void setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getADMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		long expirationTime = System.currentTimeMillis()
				+ REGISTRATION_EXPIRY_TIME_MS;
		editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
		editor.commit();
	}

	
	/**
	 * Uses the preferences file named after SplashScreen's simple class name, so the stored
	 * registration is shared with any code that opens that same name.
	 */
	private SharedPreferences getADMPreferences(Context context) {
		return getSharedPreferences(SplashScreen.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	
	/**
	 * If the app's own package cannot be found, this throws a RuntimeException instead of
	 * returning a version.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * The superclass constructor binds this receiver to ADMMessageHandler, so ADM intents it
	 * receives are handed to that handler class.
	 */
	public static class ADMReceiver extends ADMMessageReceiver {
		public ADMReceiver() {
			super(ADMMessageHandler.class);
		}
	}
}
