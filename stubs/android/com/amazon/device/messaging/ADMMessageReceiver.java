package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Amazon Device Messaging's com.amazon.device.messaging.ADMMessageReceiver: hands
 * each ADM intent (registration or message, with its extras) to the app's handler service.
 */
public class ADMMessageReceiver extends BroadcastReceiver {

	private final Class<? extends ADMMessageHandlerBase> handler;

	public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handler) {
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClass(context, handler);
		context.startService(intent);
	}
}
