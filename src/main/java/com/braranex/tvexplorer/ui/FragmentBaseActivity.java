package com.braranex.tvexplorer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;

/**
 * Subclasses call onCreate(layoutID, savedState). This sets the layout, creates the UI and
 * background handlers, then runs the UICallFlow hooks in a fixed order.
 */
public abstract class FragmentBaseActivity extends FragmentActivity implements UICallFlow{

	private static final String TAG = FragmentBaseActivity.class.getSimpleName();
	private Handler uiHandler, bgHandler;



	protected void onCreate(int layoutID, Bundle savedState) {

		super.onCreate(savedState);
		setContentView(layoutID);
		uiHandler = new Handler();
		// Create a new HandlerThread for intensive tasks to be processed
		HandlerThread bgThread = new HandlerThread(TAG + "-BG-Thread",
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		bgThread.start();
		bgHandler = new Handler(bgThread.getLooper());
		// The hooks run after both handlers exist, so they may post work. getUiControls always
		// receives null here.
		getUiControls(null);
		initialize();
		bindCallbacks();
		requestData();
	}

	/**
	 * for updating the UI on the UI Thread
	 * 
	 * @param runnable object to invoke on UI Thread
	 */
	public void processOnUiThread(Runnable runnable) {
		try {
			Logger.log(TAG, "processOnUI "
					+ uiHandler.getLooper().getThread().getName());
			uiHandler.post(runnable);
		} catch (Exception e) {}
	}

	/**
	 * Defer the runnable to another handler running in a different HandlerThread
	 **/

	public void processInBgThread(Runnable runnable) {
		try {
			Logger.log(TAG, "Runnable runnable  " + bgHandler.getLooper().getThread().getName());
			bgHandler.post(runnable);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Quitting the looper ends the background thread with the activity. Posts made after
			// this are not run.
			bgHandler.getLooper().quit();
		} catch (Exception e) {
		}
	}

}
