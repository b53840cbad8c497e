package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crittercism SDK's com.crittercism.app.Crittercism. No crash reports leave the
 * device: initialize only logs the app id and version it would report under.
 */
public class Crittercism {

	public static void initialize(Context context, String appId, CrittercismConfig config) {
		Log.i("Crittercism", "initialized for app " + appId + ", version " + config.customVersionName
				+ (config.versionCodeIncluded ? " (with version code)" : "")
				+ ", logcat " + config.logcatReportingEnabled + ", optmz " + config.optmzEnabled);
	}
}
