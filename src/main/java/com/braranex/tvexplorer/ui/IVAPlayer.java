/*
 * A full-screen activity that plays the video named by the "url" intent extra with a MediaPlayer
 * drawn on a SurfaceView, and serves as the MediaPlayerControl for an SBMediaControllerView.
 * onCreate builds the player, surfaceCreated attaches the display and starts asynchronous
 * preparation once, and onPrepared wires the controller and begins playback. Errors, the close
 * view and back each stop the player and finish. A dummy view covers the surface until playback
 * starts. The activity also receives network data and, for a reminder response, shows a popup that
 * can jump to HomeScreen.
 */
package com.braranex.tvexplorer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.SBMediaControllerView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.ReminderDetail;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.io.IOException;

public class IVAPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SBMediaControllerView.MediaPlayerControl, View.OnClickListener, View.OnTouchListener, HttpManagerListener {
	MediaPlayer player;
	SurfaceView videoSurface;
	SBMediaControllerView controller;
	public ProgressBar progressBar;
	private String videoURL = "";
	private static final String TAG = IVAPlayer.class.getSimpleName();
	private View dummyView;
	RelativeLayout container, videoContainer;
	FrameLayout surfaceViewContainer;
	View root;
	boolean isFullScreen = false;
	ImageView close;
	WhatsOnBean.Data.Programs tempWhatsOnPrgBean = new WhatsOnBean.Data.Programs();
	Bundle vodBundle = new Bundle();
	/**
	 * Guards prepareAsync so it is issued only once, even if the surface is created again after
	 * the activity returns from the background.
	 */
	private boolean prepareRequested = false;

	/**
	 * Intialize the player when activity created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The title and fullscreen window settings are requested before setContentView, because
		// window features cannot be added once content is set.
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sb_media_video_player);
		videoURL = getIntent().getStringExtra("url");
		videoSurface = (SurfaceView)findViewById(R.id.videoSurface);
		close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(this);
		dummyView = (View)findViewById(R.id.dummyview);
		surfaceViewContainer = (FrameLayout)findViewById(R.id.videoSurfaceContainer);
		progressBar = (ProgressBar) findViewById(R.id.video_loading_bar);
		initiateIVAPlayer();
	}

	/**
	 * This method will initiate the player and set the media data
	 */
	private void initiateIVAPlayer() {
		progressBar.setVisibility(View.VISIBLE);
		SurfaceHolder videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);
		player = new MediaPlayer();
		controller = new SBMediaControllerView(this);
		videoSurface.setOnTouchListener(this);
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The suffix is joined with '&', so the URL is expected to already carry a query
			// string; for example ...?id=5 becomes ...?id=5&sub=android.
			player.setDataSource(this, Uri.parse(videoURL+"&sub=android"));
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			player.setOnCompletionListener(this);
			Logger.log(TAG, "Appending the sub-tag to VideoURL:: "+videoURL+"&sub=android");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			AndroidUtils.showToast("Can not play the video..");
		} catch (SecurityException e) {
			e.printStackTrace();
			AndroidUtils.showToast("Can not play the video..");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			AndroidUtils.showToast("Can not play the video..");
		}  catch (IOException e) {
			e.printStackTrace();
			AndroidUtils.showToast("Can not play the video..");
		}catch (Exception e) {
			e.printStackTrace();
			AndroidUtils.showToast("Can not play the video..");
		}
	}

	/**
	 * This method will stop the player and release the resources
	 */
	private void stopPlayer() {
		try {
			// The inner try lets release still run when pause or stop throw, for instance before
			// the player was prepared. The outer try absorbs any release failure, so onClick,
			// onError, onBackPressed and onDestroy can all call this without harm if it runs more
			// than once.
			try {
				player.pause();
				player.stop();
			} catch (Exception e) {
			}
			player.release();
		} catch (Exception e) {
		}
	}

	/**
	 * This method will show controllers when activity start
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The dummy view covers the surface until playback actually starts; onPrepared and start
		// hide it after a short delay.
		dummyView.setVisibility(View.VISIBLE);
		// On the first start the controller has no MediaPlayerControl yet; onPrepared attaches
		// one.
		controller.show();
	}

	// Broadcast Receiver
	/**
	 * This method will pause player and clear the broadcast receivers
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dummyView.setVisibility(View.VISIBLE);
		try {
			// Wrapped because unregistering a receiver that is not registered throws; onResume
			// registers a fresh one each time.
			unregisterReceiver(notificationReceiver);
		} catch (Exception e) {
		}
		try {
			player.pause();
		} catch (Exception e) {
		}
	}

	/**
	 * This method will register broadcast receivers
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("com.braranex.tvexplorer.NOTIFICATION_INTENT_FILTER");
		this.notificationReceiver = new NotificationReceiver();
		try {
			// Paired with the unregister in onPause, so the receiver is registered only while the
			// activity is resumed; its onReceive does nothing.
			registerReceiver(this.notificationReceiver, intentFilter);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * This method will stop player and release resources when activity destroyed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			stopPlayer();
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The display is attached on every surface creation so the video draws on the new
			// surface.
			player.setDisplay(holder);
			if (!prepareRequested) {
				prepareRequested = true;
				player.prepareAsync();
			}
		} catch (Exception e) {
			// Any exception here, such as preparing a player whose data source failed, ends the
			// activity after a toast.
			progressBar.setVisibility(View.GONE);
			AndroidUtils.showToast("Can not play the video..");
			stopPlayer();
			finish();
		}	
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		progressBar.setVisibility(View.GONE);
		// The controller drives playback through this activity's MediaPlayerControl methods, which
		// wrap the player and swallow its exceptions.
		controller.setMediaPlayer(this);
		controller.setAnchorView(surfaceViewContainer);
		controller.show();
		mediaplayer.start();
		// The cover is removed 400 ms after playback starts, not at once.
		dummyView.postDelayed(new Runnable() {

			@Override
			public void run() {
				dummyView.setVisibility(View.GONE);	
			}
		}, 400);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		progressBar.setVisibility(View.GONE);	
		dummyView.setVisibility(View.GONE);
		// Only unknown and server-died errors show a toast, but every error stops the player and
		// finishes the activity.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			AndroidUtils.showToast("Can not play the video..");
			break;
		default:
			break;
		}
		
		stopPlayer();
		finish();
		// Returning false tells MediaPlayer the error was not handled, which under MediaPlayer's
		// contract leads to onCompletion being called as well.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// At the end of playback a fullscreen view is restored to its framed size.
		if(isFullScreen){
			toggleFullScreen();
		}
	}

	@Override
	public void start(){
		try {
			player.start();
			dummyView.postDelayed(new Runnable() {

				@Override
				public void run() {
					dummyView.setVisibility(View.GONE);	
				}
			}, 200);
		} catch (Exception e) {
		}
	}

	@Override
	public void pause() {
		try {
			player.pause();
		} catch (Exception e) {
		}
	}

	@Override
	public int getDuration() {
		// These getters return 0 or false when the player throws, for example after it has been
		// released.
		int duration = 0;
		try {
			duration = player.getDuration();
		} catch (Exception e) {
		}
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		int currentPosition = 0;
		try {
			currentPosition = player.getCurrentPosition();
		} catch (Exception e) {
		}
		return currentPosition;
	}

	@Override
	public void seekTo(int pos) {
		try {
			player.seekTo(pos);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = player.isPlaying();
		} catch (Exception e) {
		}
		return isPlaying;
	}

	@Override
	public int getBufferPercentage() {
		// Buffering is not reported, so the controller always sees 0 percent.
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return isFullScreen;
	}

	@Override
	public void toggleFullScreen() {
		// Normal mode uses the player_normal_width and player_normal_height dimensions, centered,
		// with the border drawable; -1 is RelativeLayout.TRUE for addRule.
		if (isFullScreen) {
			isFullScreen = false;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewContainer.getLayoutParams();
			params.width = (int)getResources().getDimension(R.dimen.player_normal_width);
			params.height = (int)getResources().getDimension(R.dimen.player_normal_height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			surfaceViewContainer.setLayoutParams(params);
			surfaceViewContainer.setBackgroundResource(R.drawable.iva_frame_border);
		} else {
			// Fullscreen stretches the container to MATCH_PARENT in both directions and drops the
			// border.
			isFullScreen = true;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewContainer.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			surfaceViewContainer.setLayoutParams(params);
			surfaceViewContainer.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Handle clicks of the views 
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.close:
			stopPlayer();
			finish();
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		controller.show();
		// Returning false leaves the touch unconsumed, so it still reaches other handlers.
		return false;
	}

	/**
	 * This method will close the video when back is pressed
	 */
	@Override
	public void onBackPressed() {
		// The superclass finishes the activity, and the player is released here at once. onDestroy
		// later calls stopPlayer again, with its errors swallowed.
		super.onBackPressed();
		stopPlayer();
	}

	/**
	 * Broadcast receiver for notification intents
	 */
	class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	//-------------------------Reminder_Alert_Popup---------------------------------------------------------
	public Bundle bundle;
	private NotificationReceiver notificationReceiver;

	@Override
	public void connectionError() {

	}

	@Override
	public void networkConnectivityError() {
	}

	@Override
	public void dataReceived(Message message) {
		if (message != null) {
			BeanInfo beanInfo = DataParser.getInstance().parseBean(message);
			// Only an arg1 value of 11 is handled; its parsed bean is cast to ReminderDetail, and
			// other values are ignored.
			switch (message.arg1) {
			case 11:
				reminderDetail = (ReminderDetail) beanInfo;
				if(reminderDetail != null && reminderDetail.getData() != null) {
					// UI work is posted with runOnUiThread so it runs on the main thread whichever
					// thread delivers the message.
					runOnUiThread(reminderRunnable);
				} else {
					// With no reminder data, only the spinner dialog is dismissed and no popup
					// appears.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Written by dataReceived before reminderRunnable is posted, and read by that runnable on the
	 * UI thread.
	 */
	private ReminderDetail reminderDetail;

	/**
	 * this runnable will show the populated data in the reminder dialog
	 */
	Runnable reminderRunnable = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {

			// A translucent dialog with no title bar; every view lookup below is in its
			// reminder_alert_popup layout.
			final Dialog d = new Dialog(IVAPlayer.this,android.R.style.Theme_Translucent_NoTitleBar);
			d.setContentView(R.layout.reminder_alert_popup);

			Button go_to_show_detail = (Button) d.findViewById(R.id.go_to_show_detail);
			ImageButton close = (ImageButton)d.findViewById(R.id.close);
			Button ignore = (Button)d.findViewById(R.id.ignore);

			final ImageView image = (ImageView) d.findViewById(R.id.reminder_detail_image);
			TextView title  = (TextView) d.findViewById(R.id.reminder_detail_title);
			TextView desc  = (TextView) d.findViewById(R.id.reminder_detail_desc);
			TextView airs  = (TextView) d.findViewById(R.id.reminder_detail_airs);
			TextView view  = (TextView) d.findViewById(R.id.reminder_detail_startsin);

			// implementation of image and texts 

			// Image AND Tagline
			if (reminderDetail.getData().getProperty() != null && reminderDetail.getData().getProperty().getThumbnailurl() != null) {
				// Downloads the thumbnail asynchronously, and a null bitmap falls back to the
				// default no-image drawable. Without a thumbnail URL the image view keeps its
				// layout default.
				new ImageDownloader(getApplicationContext()).downloadImage(reminderDetail.getData().getProperty().getThumbnailurl(),
						image, new ImageDownloader.ImageDownloadListener() {

							@Override
							public void imageDownloaded(Bitmap bitmap) {
								if (bitmap != null) {
									image.setImageBitmap(bitmap);
								} else {
									image.setImageResource(R.drawable.detail_default_no_image_small);
								}

							}
						});
			}

			if(reminderDetail.getData() != null) {

				// Title
				if(reminderDetail.getData().getProperty() != null && reminderDetail.getData().getProperty().getTitle() != null) {
					title.setText(reminderDetail.getData().getProperty().getTitle());
				} else {
					title.setVisibility(View.GONE);
				}

				// Short Desc.
				if(reminderDetail.getData().getProperty() != null && reminderDetail.getData().getMessage() != null) {
					desc.setText(reminderDetail.getData().getProperty().getEpisodetitle());
				} else {
					desc.setVisibility(View.GONE);
				}

				// Airs and StartsIn
				if(reminderDetail.getData().getProperty() != null) {
					// For example, an alertbefore of 15 and an episode title "Pilot" yield "Airs:
					// Pilot starts in 15 minutes"; an alertbefore of 0 leaves the text empty.
					airs.setText(reminderDetail.getData().getAlertbefore() != 0 ?
							"Airs: "+ reminderDetail.getData().getProperty().getEpisodetitle()
							+" "+"starts in "+reminderDetail.getData().getAlertbefore()+" minutes" :
								"");
				}
			}
			// implementation of buttons

			ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignore and close both just dismiss the popup and leave playback as it is.
					d.dismiss();
				}
			});

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});

			go_to_show_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// CLEAR_TOP brings an existing HomeScreen to the front and drops the
					// activities above it, then the player finishes. The public bundle field, when
					// non-null, is passed along as extras.
					Intent intent = new Intent(IVAPlayer.this, HomeScreen.class);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			d.show();
			// Logs the title, or null when the reminder has no property.
			Logger.log(IVAPlayer.class.getSimpleName(), "reminderRunnable called,"+(reminderDetail.getData().getProperty() != null ? reminderDetail.getData().getProperty().getTitle() : null));
		}
	};

}
