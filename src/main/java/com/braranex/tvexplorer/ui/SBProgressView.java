/*
 * Runs a frame animation in an ImageView supplied by the caller, through one shared instance
 * returned by getInstance. init stores the activity and view and sizes the frame cache from the
 * isBHNRelease resource (16 frames or 2). It then shows the view and starts a Timer that ticks
 * every 100 ms. Each tick posts the current index to a Handler that decodes that frame on first
 * use, caches it and sets it on the view. cancelTimer stops the timer and hides the view, and
 * isRunning reports whether init has run since the last cancelTimer.
 */
package com.braranex.tvexplorer.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SBProgressView {
	private ImageView _imagView;
	private Timer _timer;
	private int _index;
	private Activity activity;
	/**
	 * init sets this to 16 or 2; both the tick wrap-around and the handler's bounds check read it.
	 */
	private static int COUNT = 16;
	private MyHandler handler;
	private Bitmap[] bitmap;
	private int id;
	private int gravity = -1;
	private Window container;
	private boolean IsBHNRelease = false;
	/**
	 * Set true by init and false by cancelTimer. It is package-visible as well as exposed through
	 * isRunning().
	 */
	boolean isRunning = false;
	
	/**
	 * Created eagerly and shared by all callers, so each init replaces the stored activity, view
	 * and frame cache of the one before.
	 */
	private static SBProgressView instance = new SBProgressView();
	
	public static SBProgressView getInstance(){
		return instance;
	
	}

	/**
	 * Private, so the only instance is the one held in instance.
	 */
	private SBProgressView() {
	
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public Window getContainer() {
		return container;
	}

	public void setContainer(Window container) {
		this.container = container;
	}

	

	
	/**
	 * Call this on a thread with a Looper, because the Handler created here binds to the calling
	 * thread and later updates the view from it.
	 */
	public void init(Activity activity,ImageView imageView) {
		this.activity=activity;
		_imagView=imageView;
			
		IsBHNRelease = activity.getResources().getBoolean(
				R.bool.isBHNRelease);
		
		
			if (IsBHNRelease) {
				COUNT = 16;
			} else {
				COUNT = 2;
			}
			// A new array on each init means frames decoded in an earlier run are decoded again.
			bitmap = new Bitmap[COUNT];
			// The view is made visible here because cancelTimer hides it with GONE.
			_imagView.setVisibility(View.VISIBLE);
			handler = new MyHandler();
			_index = 0;
			_timer = new Timer();
			// The first tick comes after 100 ms and then one every 100 ms, so a 16-frame cycle
			// takes 1.6 s and a 2-frame cycle 0.2 s.
			_timer.schedule(new TickClass(), 100, 100);
			isRunning=true;
	
	}

	// Posts the current frame index to the handler and advances it cyclically
	private class TickClass extends TimerTask {
		public void run() {
			// The index is sent before it is advanced, so messages carry 0, 1, …, COUNT-1 and then
			// wrap to 0.
			handler.sendEmptyMessage(_index);
			_index++;
			if (_index >= COUNT)
				_index = 0;
		}
	}

	// Decodes each animation frame on first use and shows it
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// Uses the frame index carried by the message, not the field the timer keeps advancing.
			final int _index = msg.what;
			try {
				// Indices at or above COUNT are ignored.
				if (_index < COUNT) {
					if (bitmap[_index] == null) {
						// Rereads the resource through the stored activity. When it is false,
						// index 0 loads loading1 and every other index loads loading2.
						if (!activity.getResources().getBoolean(
								R.bool.isBHNRelease)) {
							if (_index == 0)
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.loading1);
							else
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.loading2);
						} else {
							// Indices 0 to 15 map in order to bhnlogo_anim0005 through
							// bhnlogo_anim0020; for example, index 10 loads bhnlogo_anim0015.
							switch (_index) {
							case 0:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0005);
								break;
							case 1:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0006);
								break;
							case 2:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0007);
								break;
							case 3:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0008);
								break;
							case 4:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0009);
								break;
							case 5:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0010);
								break;
							case 6:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0011);
								break;
							case 7:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0012);
								break;
							case 8:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0013);
								break;
							case 9:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0014);
								break;
							case 10:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0015);
								break;
							case 11:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0016);
								break;
							case 12:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0017);
								break;
							case 13:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0018);
								break;
							case 14:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0019);
								break;
							case 15:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext
														.getResources(),
												R.drawable.bhnlogo_anim0020);
								break;
							}
						}
					}
					// A decoded frame stays cached and is shown again on later cycles without
					// being decoded again.
					_imagView.setImageBitmap(bitmap[_index]);
				}
			} catch (Exception e) {
				// An exception from decoding or display is logged at verbose level and only that
				// tick is lost; the timer keeps running.
				Log.v("Exception in Handler ", e.getMessage());
			}
		}
	}

	/**
	 * Requires init to have run first, because the view is hidden even when there is no timer.
	 * Nulling _timer makes a repeat call skip the cancel.
	 */
	public void  cancelTimer() {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		// GONE also frees the view's layout space until init shows it again.
		_imagView.setVisibility(View.GONE);
		isRunning=false;
	}

	
	public boolean isRunning(){
		return isRunning;
	}
}
