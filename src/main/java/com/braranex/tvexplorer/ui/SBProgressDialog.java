/*
 * Shows a progress dialog whose image steps through drawable frames decoded on demand. onCreate
 * sizes the frame cache from the isBHNRelease boolean resource (16 frames when true, 2 when false)
 * and calls init. init picks one of two layouts by gravity and starts a Timer that ticks every 100
 * ms. Each tick posts the current index to a Handler, which decodes that frame on first use,
 * caches it and sets it on the ImageView. dismiss stops the timer; onConfigurationChanged stops it
 * and runs init again.
 */
package com.braranex.tvexplorer.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SBProgressDialog extends ProgressDialog {
	private ImageView _imagView;
	private Timer _timer;
	private int _index;
	private Activity activity;
	/**
	 * Static, so every instance shares one value; onCreate overwrites it with 16 or 2, and both
	 * the tick wrap-around and the handler's bounds check read it.
	 */
	private static int COUNT = 16;
	private MyHandler handler;
	private Bitmap[] bitmap;
	private int id;
	/**
	 * -1 means no gravity was set, and init then uses the ui_progress layout; any other value
	 * selects the dialogprogress layout and becomes the window gravity. Set it before the dialog
	 * is created, because init reads it from onCreate.
	 */
	private int gravity = -1;
	private Window container;
	private String message;
	private boolean IsBHNRelease = false;

	public SBProgressDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		IsBHNRelease = activity.getResources().getBoolean(
				R.bool.isBHNRelease);
	}

	public SBProgressDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		IsBHNRelease = activity.getResources().getBoolean(
				R.bool.isBHNRelease);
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
	 * Replaces ProgressDialog.setMessage: the text is kept in the message field rather than passed
	 * to super, and a null argument throws NullPointerException from toString.
	 */
	public void setMessage(CharSequence message) {
		this.message = message.toString();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (IsBHNRelease) {
			COUNT = 16;
		} else {
			COUNT = 2;
		}
		// Slots start null and are filled lazily by MyHandler, so a new array here drops any
		// frames decoded before.
		bitmap = new Bitmap[COUNT];

		init();

	}

	private void init() {
		if (this.gravity == -1) {
			setContentView(R.layout.ui_progress);
			_imagView = (ImageView) findViewById(R.id.animImages);
		} else {
			setContentView(R.layout.dialogprogress);
			_imagView = (ImageView) findViewById(R.id.animImg);
			this.getWindow().setContainer(container);
			// Width is a third of the device width and height the full device height, both from
			// AndroidUtils; for example, a 1920-pixel-wide screen gives a 640-pixel-wide dialog.
			this.getWindow().setLayout(AndroidUtils.deviceWidth / 3, AndroidUtils.deviceHeight);
			WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
			wmlp.gravity = this.gravity;
		}
		
		// A no-argument Handler binds to the looper of the thread running init, so frames posted
		// from the Timer thread are handled there and can touch the ImageView.
		handler = new MyHandler();
		_index = 0;
		_timer = new Timer();
		// The first tick comes after 100 ms and then one every 100 ms, so a 16-frame cycle takes
		// 1.6 s and a 2-frame cycle 0.2 s.
		_timer.schedule(new TickClass(), 100, 100);

	}

	// Posts the current frame index to the handler and advances it cyclically
	private class TickClass extends TimerTask {
		public void run() {
			// The index is sent before it is advanced, so messages carry 0, 1, …, COUNT-1 and then
			// 0 again; with COUNT 2 that is 0, 1, 0, 1.
			handler.sendEmptyMessage(_index);
			_index++;
			if (_index >= COUNT)
				_index = 0;
		}
	}

	// Decodes each animation frame on first use and shows it
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// Takes the index from msg.what, which hides the outer _index field that the timer
			// keeps moving.
			int _index = msg.what;
			try {
				// Indices at or above COUNT are ignored.
				if (_index < COUNT) {
					if (bitmap[_index] == null) {
						// Reads the resource again rather than the IsBHNRelease field; when it is
						// false, index 0 loads loading1 and every other index loads loading2.
						if (!activity.getResources().getBoolean(R.bool.isBHNRelease)) {
							if (_index == 0)
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.loading1);
							else
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.loading2);
						} else {
							// Indices 0 to 15 map in order to bhnlogo_anim0005 through
							// bhnlogo_anim0020; for example, index 3 loads bhnlogo_anim0008.
							switch (_index) {
							case 0:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0005);
								break;
							case 1:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0006);
								break;
							case 2:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0007);
								break;
							case 3:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0008);
								break;
							case 4:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0009);
								break;
							case 5:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0010);
								break;
							case 6:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0011);
								break;
							case 7:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0012);
								break;
							case 8:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0013);
								break;
							case 9:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0014);
								break;
							case 10:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0015);
								break;
							case 11:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0016);
								break;
							case 12:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0017);
								break;
							case 13:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0018);
								break;
							case 14:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0019);
								break;
							case 15:
								bitmap[_index] = BitmapFactory
										.decodeResource(
												AndroidUtils.applicationContext.getResources(),
												R.drawable.bhnlogo_anim0020);
								break;
							}
						}
					}
					// A decoded frame stays in the array and is reused on later cycles without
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

	private void cancelTimer() {
		if (_timer != null) {
			// Nulling the field makes a second call skip the cancel.
			_timer.cancel();
			_timer = null;
		}
	}

	public void dismiss() {
		// The timer is cancelled first, so no new frames are posted while the dialog closes.
		cancelTimer();
		super.dismiss();
		if (bitmap != null) for(Bitmap bit : bitmap){
		}
	}

	/**
	 * This is not a framework callback, so the owner must call it; stopping the old timer first
	 * keeps two timers from posting at once. init then rebuilds the layout and restarts at index
	 * 0, and the existing bitmap array keeps its decoded frames.
	 */
	public void onConfigurationChanged() {

		cancelTimer();
		init();
	}

}
