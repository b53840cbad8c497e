package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for Amazon Device Messaging's com.amazon.device.messaging.ADMMessageHandlerBase: turns
 * the intents that ADMMessageReceiver hands over into the app's callbacks. A registration id is
 * stored (see ADM.getRegistrationId) before onRegistered; a message reaches onMessage with its
 * extras.
 */
public abstract class ADMMessageHandlerBase extends IntentService {

	protected ADMMessageHandlerBase(String className) {
		super(className);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (ADM.INTENT_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID);
			if (registrationId != null) {
				ADM.setRegistrationId(getApplicationContext(), registrationId);
				onRegistered(registrationId);
			} else {
				onRegistrationError(intent.getStringExtra("error"));
			}
		} else if (ADM.INTENT_RECEIVE.equals(intent.getAction())) {
			onMessage(intent);
		}
	}
}
