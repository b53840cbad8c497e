package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Localytics SDK's com.localytics.android.LocalyticsSession, the session that
 * Analytics drives. Nothing is sent anywhere: events tagged while the session is open are logged
 * and kept until upload, which logs how many there were and drops them.
 */
public class LocalyticsSession {

	private static final String TAG = "Localytics";

	private final String appKey;
	private final List<String> events = new ArrayList<String>();
	private boolean open;

	public LocalyticsSession(Context context, String appKey) {
		this.appKey = appKey;
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public void tagEvent(String event) {
		tagEvent(event, null);
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		if (open) {
			String entry = attributes == null ? event : event + " " + attributes;
			events.add(entry);
			Log.v(TAG, entry);
		}
	}

	public void upload() {
		Log.v(TAG, "upload for " + appKey + ": " + events.size() + " events");
		events.clear();
	}
}
