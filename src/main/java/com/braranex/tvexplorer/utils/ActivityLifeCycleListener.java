/*
 * Implements Application.ActivityLifecycleCallbacks, so the framework calls each method as an
 * activity moves through its lifecycle. Every method logs the transition name with the activity's
 * local class name. Only onActivityDestroyed does more: when the destroyed activity is a
 * HomeScreen, it resets the shared ImageDownloader instance.
 */
package com.braranex.tvexplorer.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.ui.HomeScreen;

public class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {

	/**
	 * The simple class name serves as the logger tag for every lifecycle entry.
	 */
	private static String TAG = ActivityLifeCycleListener.class.getSimpleName();
	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		Logger.log(TAG,"onActivityCreated "+activity.getLocalClassName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Logger.log(TAG,"onActivityStarted "+activity.getLocalClassName());
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Logger.log(TAG,"onActivityResumed "+activity.getLocalClassName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Logger.log(TAG,"onActivityPaused "+activity.getLocalClassName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Logger.log(TAG,"onActivityStopped "+activity.getLocalClassName());
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		Logger.log(TAG,"onActivitySaveInstanceState "+activity.getLocalClassName());
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Logger.log(TAG,"onActivityDestroyed "+activity.getLocalClassName());
		// Home screen closing means the app is exiting; release cached images
		if (activity instanceof HomeScreen) {
			Logger.log(TAG,"Application Exit !");
			// The destroyed activity is passed as the context to getInstance, and reset runs only
			// after the exit message is logged.
			ImageDownloader.getInstance(activity).reset();
		}
	}

}
