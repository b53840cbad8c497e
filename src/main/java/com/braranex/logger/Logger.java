/*
 * Gates verbose logging on the app's debuggable flag, which is static and stays false until a
 * Logger is constructed with a Context.
 */
package com.braranex.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {
	private static boolean isDebuggable = false;
	
	public Logger (Context context) {
		final int DEBUGGABLE_STATE_UNKNOWN = -1;
		int debuggableState = DEBUGGABLE_STATE_UNKNOWN;
		if (debuggableState == DEBUGGABLE_STATE_UNKNOWN) {
			isDebuggable = (0 != (context.getApplicationInfo().flags 
					& ApplicationInfo.FLAG_DEBUGGABLE));
		}
	}
	
	public static void log(String tag,String msg){
		// A null tag or message is dropped without logging.
		if (tag != null &&  msg != null && isDebuggable){
			Log.v(tag,msg);
		}
	}
}
