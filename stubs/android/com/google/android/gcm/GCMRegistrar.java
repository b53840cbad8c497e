package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Stand-in for Google's GCM client library class com.google.android.gcm.GCMRegistrar. No Google
 * service is reached: register makes a registration id on the device and broadcasts it to the
 * app's GCM receiver as the platform's REGISTRATION intent; the app's GCMBaseIntentService then
 * stores it and gets onRegistered, as with the real service.
 */
public final class GCMRegistrar {

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device here carries the stand-in service. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when no receiver of the app takes GCM's REGISTRATION intent. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK).setPackage(context.getPackageName());
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		if (receivers == null || receivers.isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		}
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String regId = "gcm-" + context.getPackageName() + "-" + Integer.toHexString(String.join(",", senderIds).hashCode());
		context.sendBroadcast(new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK)
				.setPackage(context.getPackageName())
				.putExtra(EXTRA_REGISTRATION_ID, regId));
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
