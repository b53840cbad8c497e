package org.jivesoftware.smack;

import android.content.Context;

/**
 * Stand-in for aSmack's org.jivesoftware.smack.SmackAndroid, the Android set-up class that Smack
 * 3.2.1 from the registry lacks. Smack 3.2.1 runs on the plain JVM and needs no Android set-up,
 * so init only hands out the one instance.
 */
public class SmackAndroid {

	private static SmackAndroid instance;

	private SmackAndroid() {
	}

	public static synchronized SmackAndroid init(Context context) {
		if (instance == null) {
			instance = new SmackAndroid();
		}
		return instance;
	}
}
