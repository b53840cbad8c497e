/*
 * At process start it points the server configuration at production, creates the logger and
 * utility helpers with the application context, and starts Crittercism crash reporting. It also
 * registers itself for activity lifecycle callbacks and logs each transition. When HomeScreen is
 * destroyed it treats that as the app exiting and resets the shared ImageDownloader. The public
 * static fields are mutable, process-wide values that start as empty strings and false.
 */
package com.braranex.tvexplorer.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;

public class MainApplication extends Application implements
		Application.ActivityLifecycleCallbacks {
	private static String TAG = MainApplication.class.getSimpleName();

	public static String current_showid = "";
	public static String current_prid = "";
	public static boolean haveFbFans = false;

	@Override
	public void onCreate() {
		super.onCreate();
		this.registerActivityLifecycleCallbacks(this);
		// Runs before the other setup so that ServerConfig.getServerUrl, which throws until a URL
		// is set, already has a value when anything asks for it.
		configureServerEnvironment();
		initialize();
		initCrittercism();
	}

	private void initialize() {
		// These objects are built only for what their constructors do and are then discarded, so
		// the constructors must finish their setup using the given application context.
		new Logger(this.getApplicationContext());
		new AndroidUtils(
				this.getApplicationContext());
		new PreferenceUtils(
				this.getApplicationContext());
	}

	private void configureServerEnvironment() {

		ServerConfig config = ServerConfig.getInstance(ServerConfig.SERVER_ENVIRONMENT_PROD);
		config.configureServerEnvironment(this.getApplicationContext());
	}

	private void initCrittercism() {
		CrittercismConfig config = new CrittercismConfig();
		// Reports the app_version string resource as the version name, with the version code
		// appended to it.
		config.setCustomVersionName(getResources().getString(R.string.app_version));
		config.setVersionCodeToBeIncludedInVersionString(true);
		config.setLogcatReportingEnabled(true);
		config.setOptmzEnabled(false);
		Crittercism.initialize(getApplicationContext(), getResources()
				.getString(R.string.crittercism_app_id), config);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		this.unregisterActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		Logger.log(TAG, "onActivityCreated " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Logger.log(TAG, "onActivityStarted " + activity.getLocalClassName());
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Logger.log(TAG, "onActivityResumed " + activity.getLocalClassName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Logger.log(TAG, "onActivityPaused " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Logger.log(TAG, "onActivityStopped " + activity.getLocalClassName());

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		Logger.log(TAG,
				"onActivitySaveInstanceState " + activity.getLocalClassName());

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Logger.log(TAG, "onActivityDestroyed " + activity.getLocalClassName());
		// Destruction of HomeScreen is treated as the app exiting, so the ImageDownloader
		// singleton is reset here; when other activities are destroyed, this method only logs.
		if (activity instanceof HomeScreen) {
			Logger.log(TAG, "Application Exit !");
			ImageDownloader.getInstance(activity).reset();
		}

	}

}
