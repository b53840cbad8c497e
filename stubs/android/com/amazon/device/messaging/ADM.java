package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for Amazon Device Messaging's com.amazon.device.messaging.ADM. No Amazon service is
 * reached: startRegister makes a registration id on the device and broadcasts it to the app's
 * ADMMessageReceiver as the platform's REGISTRATION intent; the app's ADMMessageHandlerBase then
 * stores it and gets onRegistered, as with the real service.
 */
public class ADM {

	static final String INTENT_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREFERENCES = "com.amazon.device.messaging";
	private static final String PROPERTY_REG_ID = "registration_id";

	private final Context context;

	public ADM(Context context) {
		this.context = context;
	}

	/** The stored registration id, or null when the device is not registered. */
	public String getRegistrationId() {
		return preferences(context).getString(PROPERTY_REG_ID, null);
	}

	public void startRegister() {
		String regId = "amzn1.adm-registration.v3.local-" + Integer.toHexString(context.getPackageName().hashCode());
		context.sendBroadcast(new Intent(INTENT_REGISTRATION)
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
