package com.braranex.tvexplorer.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braranex.tvexplorer.R;

import java.util.Locale;

/**
 * Playback controls laid over the bottom of a video frame: rewind, play/pause, fast forward, full
 * screen, and a seek bar between the position and the duration. It drives a MediaPlayerControl
 * (the screen that owns the player). show() brings it up for a few seconds, during which the
 * bar follows playback; touching a control keeps it up.
 */
public class SBMediaControllerView extends FrameLayout {

	/**
	 * What the controls ask of the player.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int FFWD_MS = 15000;
	private static final int REW_MS = 5000;
	private static final int SEEK_MAX = 1000;

	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	private View mRoot;
	private SeekBar mProgress;
	private TextView mEndTime;
	private TextView mCurrentTime;
	private ImageButton mPauseButton;
	private ImageButton mFfwdButton;
	private ImageButton mRewButton;
	private ImageButton mFullscreenButton;
	private boolean mShowing;
	private boolean mDragging;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
				mHandler.postDelayed(mShowProgress, 1000 - (pos % 1000));
			}
		}
	};

	public SBMediaControllerView(Context context) {
		super(context);
	}

	public SBMediaControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
		updateFullScreen();
	}

	/**
	 * The frame (of the video) that the controls are laid over, along its bottom.
	 */
	public void setAnchorView(ViewGroup view) {
		if (mAnchor != null && getParent() == mAnchor) {
			mAnchor.removeView(this);
			mShowing = false;
		}
		mAnchor = view;
		removeAllViews();
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.sbmediacontroller_view, this, false);
		addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		initControllerView(mRoot);
	}

	private void initControllerView(View v) {
		mPauseButton = (ImageButton) v.findViewById(R.id.sbmediacontroller_pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doPauseResume();
				show(DEFAULT_TIMEOUT);
			}
		});
		mFullscreenButton = (ImageButton) v.findViewById(R.id.sbmediacontroller_fullscreen);
		mFullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer != null) {
					mPlayer.toggleFullScreen();
					updateFullScreen();
				}
				show(DEFAULT_TIMEOUT);
			}
		});
		mFfwdButton = (ImageButton) v.findViewById(R.id.sbmediacontroller_ffwd);
		mFfwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				seekBy(FFWD_MS);
			}
		});
		mRewButton = (ImageButton) v.findViewById(R.id.sbmediacontroller_rew);
		mRewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				seekBy(-REW_MS);
			}
		});
		mProgress = (SeekBar) v.findViewById(R.id.sbmediacontroller_progress);
		mProgress.setMax(SEEK_MAX);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				show(3600000);
				mDragging = true;
				mHandler.removeCallbacks(mShowProgress);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (mPlayer == null || !fromUser) {
					return;
				}
				long newPosition = (long) mPlayer.getDuration() * progress / SEEK_MAX;
				mPlayer.seekTo((int) newPosition);
				mCurrentTime.setText(stringForTime((int) newPosition));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				setProgress();
				updatePausePlay();
				show(DEFAULT_TIMEOUT);
			}
		});
		mEndTime = (TextView) v.findViewById(R.id.sbmediacontroller_time);
		mCurrentTime = (TextView) v.findViewById(R.id.sbmediacontroller_time_current);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Shows the controls for three seconds.
	 */
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/**
	 * Shows the controls, hiding them after timeout ms, or never for 0.
	 */
	public void show(int timeout) {
		if (mAnchor == null || mRoot == null) {
			return;
		}
		if (!mShowing) {
			setProgress();
			mPauseButton.requestFocus();
			updateButtons();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			mAnchor.addView(this, params);
			mShowing = true;
		}
		updatePausePlay();
		updateFullScreen();
		mHandler.removeCallbacks(mShowProgress);
		mHandler.post(mShowProgress);
		mHandler.removeCallbacks(mFadeOut);
		if (timeout != 0) {
			mHandler.postDelayed(mFadeOut, timeout);
		}
	}

	public void hide() {
		mHandler.removeCallbacks(mShowProgress);
		mHandler.removeCallbacks(mFadeOut);
		if (mAnchor != null && getParent() == mAnchor) {
			mAnchor.removeView(this);
		}
		mShowing = false;
	}

	private void updateButtons() {
		if (mPlayer == null) {
			return;
		}
		mPauseButton.setEnabled(mPlayer.canPause());
		mRewButton.setEnabled(mPlayer.canSeekBackward());
		mFfwdButton.setEnabled(mPlayer.canSeekForward());
	}

	/**
	 * Sets the bar and times from the player; returns the position in ms.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging || mProgress == null) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) (SEEK_MAX * (long) position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		return position;
	}

	/**
	 * "m:ss", or "h:mm:ss" from an hour up.
	 */
	static String stringForTime(int timeMs) {
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	private void updatePausePlay() {
		if (mPauseButton == null || mPlayer == null) {
			return;
		}
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.sbmediacontroller_pause
				: R.drawable.sbmediacontroller_play);
	}

	private void updateFullScreen() {
		if (mFullscreenButton == null || mPlayer == null) {
			return;
		}
		mFullscreenButton.setImageResource(mPlayer.isFullScreen() ? R.drawable.sbmediacontroller_fullscreen_exit
				: R.drawable.sbmediacontroller_fullscreen);
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void seekBy(int deltaMs) {
		if (mPlayer == null) {
			return;
		}
		int pos = Math.max(0, mPlayer.getCurrentPosition() + deltaMs);
		mPlayer.seekTo(pos);
		setProgress();
		show(DEFAULT_TIMEOUT);
	}
}
