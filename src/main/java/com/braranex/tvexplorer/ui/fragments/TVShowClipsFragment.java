/*
 * Shows the clips of one TV show: a clip list, a poster with a play overlay, a title and
 * description, and an embedded video player that can go full screen. A constructor takes the show
 * id and name from one of three beans; onCreateView binds the views, builds the MediaPlayer and
 * controller, and calls requestData. The reply reaches dataReceived, which posts updatePlayList to
 * fill the list and load the first clip's poster. Clip taps and poster taps move the screen
 * between the poster state and playback, and the fragment itself is the controller's
 * MediaPlayerControl.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.PosterView;
import com.braranex.tvexplorer.customviews.SBMediaControllerView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.ClipBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.adapter.TVShowClipsAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.google.android.youtube.player.YouTubeIntents;
import com.localytics.android.Analytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment registers itself as the listener for the list, poster, player, surface, image
 * downloader, HTTP manager and controller, so all their callbacks arrive at this one instance and
 * share its fields.
 */
public class TVShowClipsFragment extends BaseFragment implements UICallFlow, HttpManagerListener,
		AdapterView.OnItemClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnClickListener,
		ImageDownloader.ImageDownloadListener, OnCommandReceivedListener, SurfaceHolder.Callback, View.OnTouchListener, SBMediaControllerView.MediaPlayerControl {

	/**
	 * Also returned by getFragmentTag and used as the log tag in onClick.
	 */
	private static final String TAG = TVShowClipsFragment.class.getSimpleName(); 
	ScreenBeeHttpManager screenBeeHttpManager;
	/**
	 * The last clip reply, set in dataReceived whether or not it succeeded, and read by
	 * updatePlayList, initialLoading and onItemClick; list positions index into its data.
	 */
	private ClipBean clipBean;
	ProgressDialog progressDialog;
	View playListPanel, detailsPanel;
	private View root;
	TVShowClipsAdapter tvshowClipsAdapter;
	TextView titleMessage, description, emptyView;
	ArrayList<ClipBean.Data.Video> videoList;
	WhatsOnBean.Data.Programs whatsOnProgrambean;
	SearchShowsBean.Data.Programs searchProgrambean;
	ShowDetailBean showDetailBean; 
	Activity activity;
	ListView playList;
	ImageView faceBook, twitter;
	public ProgressBar progressBar;
	private PosterView posterView;
	ImageDownloader imageDownloader;
	View container;
	/**
	 * The URL a poster tap plays. It is null until initialLoading or onItemClick sets it, and
	 * onItemClick leaves it null when no video type matches.
	 */
	private String videoURL = null;
	MediaPlayer player;
	CommandSender commandSender; 
	SBMediaControllerView controller;
	SurfaceView videoSurface;
	/**
	 * Flipped only by toggleFullScreen and removeFullScreen; stopPlayingVideo and onCompletion
	 * read it to leave full screen.
	 */
	boolean isFullScreen = false;
	/**
	 * These three clip fields are set only in onItemClick, so a poster tap before any list tap
	 * logs no watch event, because onClick needs all five analytics fields to be non-null.
	 */
	private String clip_id;
	private String clip_name;
	private String clip_length;
	protected String show_id;
	protected String show_name;
	private RelativeLayout detailsTopPannel;
	private RelativeLayout topLayout;
	
	public TVShowClipsFragment() {

	}
	
	/**
	 * Only the show id and name are taken; requestData fetches clips only when showDetailBean is
	 * set, so with this constructor it shows the no-data dialog.
	 */
	public TVShowClipsFragment(SearchShowsBean.Data.Programs searchProgrambean) {
		this.searchProgrambean = searchProgrambean;
		if (this.searchProgrambean != null) {
			this.show_id = this.searchProgrambean.getShowid();
			this.show_name = this.searchProgrambean.getTitle();
		}
	}

	/**
	 * The id and name come from the first program, and only when the programs list is non-empty;
	 * otherwise they stay null.
	 */
	public TVShowClipsFragment(ShowDetailBean showDetailBean) {
		this.showDetailBean = showDetailBean;
		if (this.showDetailBean != null && this.showDetailBean.getData() != null && this.showDetailBean.getData().getPrograms() != null && this.showDetailBean.getData().getPrograms().size() > 0) {
			this.show_id = this.showDetailBean.getData().getPrograms().get(0).getShowid();
			this.show_name = this.showDetailBean.getData().getPrograms().get(0).getTitle();
		}
	}

	public TVShowClipsFragment(WhatsOnBean.Data.Programs whatsOnProgrambean) {
		this.whatsOnProgrambean = whatsOnProgrambean;
		if (this.whatsOnProgrambean != null) {
			this.show_id = this.whatsOnProgrambean.getShowid();
			this.show_name = this.whatsOnProgrambean.getTitle();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Keeps the screen on while playing; the flag is added on attach and nothing here clears
		// it.
		this.activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// An activity that is not a CommandSender throws on the cast, the exception is ignored,
		// and commandSender stays null.
		try {
			this.commandSender = (CommandSender) activity;
		} catch (Exception exception) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.tvshow_clips_fragment_layout, null,
				false);
		// getUiControls also issues the data request, so each time the view is created a new
		// request goes out.
		getUiControls(root);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The player is torn down in onDestroyView, onDestroy and onDetach; each step has its own
		// try so a player that never started or was already released only makes the call fail
		// quietly.
		try {
			this.player.pause();
			this.player.stop();
		} catch (Exception exception) {
		}
		try {
			this.player.release();
		} catch (Exception exception) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		try {
			this.player.pause();
			this.player.stop();
		} catch (Exception exception) {
		}
		try {
			this.player.release();
		} catch (Exception exception) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			this.player.pause();
			this.player.stop();
		} catch (Exception exception) {
		}
		try {
			this.player.release();
		} catch (Exception exception) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only pauses; the player keeps its source and position so the controller can resume it.
		try {
			if (this.player != null) {
				this.player.pause();
			}
		} catch (Exception exception) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The controller exists by now because getUiControls runs in onCreateView, which comes
		// before onStart.
		this.controller.show();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void getUiControls(View root) {

		this.playList = (ListView) root.findViewById(R.id.playList);
		this.titleMessage = (TextView) root.findViewById(R.id.previewMessage);
		this.description = (TextView) root
				.findViewById(R.id.previewDetailDescription);
		this.playList.setOnItemClickListener(this);

		this.posterView = (PosterView) root.findViewById(R.id.posterView);
		// The play overlay is sized to the poster dimensions and centred on the poster.
		Resources r = this.getResources();
		int width = r.getDimensionPixelSize(R.dimen.poster_view_image_width);
		int height = r.getDimensionPixelSize(R.dimen.poster_view_image_height);

		android.widget.RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				width, height);
		overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.posterView.setImageOverlayParameters(overlayParams);
		// The poster starts with its spinner and no overlay; imageDownloaded later hides the
		// spinner and shows the play icon.
		this.posterView.showProgress(true);
		this.posterView.showOverlay(false);
		this.posterView.getImageViewOverlay().setImageResource(
				R.drawable.play_icon_big_overlay);
		this.posterView.setBackgroundResource(R.drawable.thumbnail_frame_selected);
		this.posterView.setOnClickListener(this);

		this.faceBook = (ImageView) root.findViewById(R.id.facebookIcon);
		this.faceBook.setOnClickListener(this);
		this.twitter = (ImageView) root.findViewById(R.id.twitterIcon);
		this.twitter.setOnClickListener(this);

		// The downloader is replaced each time the view is created.
		this.imageDownloader = new ImageDownloader(getActivity());
		this.playListPanel = root.findViewById(R.id.play_list_panel);
		this.detailsPanel = root.findViewById(R.id.details_panel);

		this.emptyView = (TextView) root.findViewById(R.id.emptyView);
		this.container = (ViewGroup)root.findViewById(R.id.videoSurfaceContainer);
		// Touches on the container show the controller through onTouch.
		this.container.setOnTouchListener(this);
		this.videoSurface = (SurfaceView)root.findViewById(R.id.videoSurface);
		SurfaceHolder videoHolder = this.videoSurface.getHolder();
		// Once the surface exists, surfaceCreated gives it to the player as its display.
		videoHolder.addCallback(this);
		
		// A new player is made on each view creation and registered for prepare, error and
		// completion before any source is set.
		this.player = new MediaPlayer();
		this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.player.setOnPreparedListener(this);
		this.player.setOnErrorListener(this);
		this.player.setOnCompletionListener(this);

		// Built here but only given its MediaPlayerControl and anchor in onPrepared.
		this.controller = new SBMediaControllerView(this.activity);
		this.videoSurface.setOnTouchListener(this);

		this.progressBar = (ProgressBar) root.findViewById(R.id.video_loading_bar); 
		this.topLayout = (RelativeLayout)root.findViewById(R.id.movie_title_layout);
		this.detailsTopPannel = (RelativeLayout)root.findViewById(R.id.details_top_panel);
		// Called last so every view, the player and the controller are set before a reply can
		// reach updatePlayList.
		this.requestData();
	}

	@Override
	public void initialize() {
		
	}

	@Override
	public void bindCallbacks() {
		
	}

	/**
	 * Works only from showDetailBean: the title, show id and clips come from the first show-detail
	 * entry. The loop stops at the first clip whose prid equals "102", so prids holds either that
	 * value or nothing. For prids ["101","102","103"] it stops at index 1 and sends "102". With a
	 * bean whose first entry has no clips, no request is sent and nothing is shown.
	 */
	@Override
	public void requestData() {
		if (this.showDetailBean != null && this.showDetailBean.getData() != null) {
			if (this.showDetailBean.getData().getShowDetailList().size() > 0 && this.showDetailBean.getData().getShowDetailList().get(0).getClip() != null	&& this.showDetailBean.getData().getShowDetailList().get(0).getClip().size() > 0) {
				StringBuilder prids = new StringBuilder();
				for (int i = 0; i < this.showDetailBean.getData().getShowDetailList().get(0).getClip().size(); i++) {
					if (this.showDetailBean.getData().getShowDetailList().get(0).getClip().get(i).getPrid().equalsIgnoreCase("102")) {
						prids.append(this.showDetailBean.getData().getShowDetailList().get(0).getClip().get(i).getPrid());
						break;
					}
				}
				this.getTVShowClipsDetailsList(this.showDetailBean.getData().getShowDetailList().get(0).getTitle(), this.showDetailBean.getData().getShowDetailList().get(0).getShowid(), prids.toString());
			}
		} else {
			// Posted to the UI thread because the dialog needs it.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AndroidUtils.showCustomDialog(getActivity(), getString(R.string.no_data_available), getString(R.string.error), false);					
				}
			});
		}
	}

	@Override
	public void connectionError() {
		// Runs on the UI thread because it changes views; it clears the spinner dialog and shows
		// the empty view before the alert.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();

				emptyView.setVisibility(View.VISIBLE);

				AndroidUtils.showCustomDialog(getActivity(),
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}
		});

	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();

				emptyView.setVisibility(View.VISIBLE);

				AndroidUtils.showCustomDialog(getActivity(),
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		});

	}

	/**
	 * msg.arg1 names the request type. The bean is parsed before the switch for any type, but only
	 * the clip-detail reply is used. The playlist is refreshed only when both the response code
	 * and message match, ignoring case; a failed reply still replaces clipBean without refreshing
	 * the screen.
	 */
	@Override
	public void dataReceived(Message msg) {
		if (msg != null) {

			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {
			case ScreenBeeProtocols.REQ_ID_GET_CLIP_DETAIL:
				this.clipBean = (ClipBean) bean;
				if (this.clipBean != null
						&& this.clipBean.getResponsecode()
						.equalsIgnoreCase("S000")
						&& this.clipBean.getResponsemessage()
						.equalsIgnoreCase("success")) {
					runOnUiThread(updatePlayList);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the UI thread. Null or empty data shows only the empty view. Otherwise the title and
	 * description come from the first clip, and the analytics event reports the clip count.
	 */
	Runnable updatePlayList = new Runnable() {

		@Override
		public void run() {
			if (clipBean == null || clipBean.getData() == null || clipBean.getData().size() == 0) {
				playListPanel.setVisibility(View.GONE);
				detailsPanel.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {

				emptyView.setVisibility(View.GONE);
				playListPanel.setVisibility(View.VISIBLE);
				detailsPanel.setVisibility(View.VISIBLE);

				if (clipBean.getData().get(0).getTitle() != null && clipBean.getData().get(0).getTitle().length() > 0) {
					titleMessage.setVisibility(View.VISIBLE);
					titleMessage.setText(clipBean.getData().get(0).getTitle());
				} else {
					titleMessage.setVisibility(View.GONE);
				}

				if (clipBean.getData().get(0).getDescription() != null && clipBean.getData().get(0).getDescription().length() > 0) {
					description.setVisibility(View.VISIBLE);
					description.setText(clipBean.getData().get(0).getDescription());
				} else {
					description.setVisibility(View.GONE);
				}

				// A new adapter is built for each successful reply, so list selection starts over.
				tvshowClipsAdapter = new TVShowClipsAdapter(getActivity(), clipBean.getData());
				playList.setAdapter(tvshowClipsAdapter);
				playList.setOnItemClickListener(TVShowClipsFragment.this);

				initialLoading();
				
				 // The clip count is sent as text; five clips give "5".
				 Analytics.showsClips(show_id,  show_name,  String.valueOf(clipBean.getData().size()));
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Any running video is stopped first, so switching clips always returns to the poster
		// state before the new poster loads.
		stopPlayingVideo();
		tvshowClipsAdapter.setSelected(position);
		this.posterView.showProgress(true);
		this.videoList = this.clipBean.getData().get(position).getVideo();
		this.clip_length = this.clipBean.getData().get(position).getDuration();
		this.clip_id = this.clipBean.getData().get(position).getId();
		this.clip_name = this.clipBean.getData().get(position).getTitle();
		
		if (this.clipBean.getData().get(position).getTitle() != null && this.clipBean.getData().get(position).getTitle().length() > 0) {
			this.titleMessage.setVisibility(View.VISIBLE);
			this.titleMessage.setText(this.clipBean.getData().get(position) .getTitle());
		} else {
			this.titleMessage.setVisibility(View.GONE);
		}
		
		if (this.clipBean.getData().get(position).getDescription() != null && this.clipBean.getData().get(position).getDescription().length() > 0) {
			this.description.setVisibility(View.VISIBLE);
			this.description.setText(this.clipBean.getData().get(position).getDescription());
		} else {
			this.description.setVisibility(View.GONE);
		}

		// Takes the first video whose type is 3GPP, MP4 or HLS. If none matches, videoURL stays
		// null.
		this.videoURL = null;
		// For types ["video/webm", "video/mp4"] the loop skips index 0 and takes the URL at index
		// 1.
		for (int i = 0; i < this.videoList.size(); i++) {
			if (videoList.get(i).getType().equalsIgnoreCase("video/3gpp")
					|| videoList.get(i).getType().equalsIgnoreCase("video/mp4") || videoList.get(i).getType().equalsIgnoreCase("application/vnd.apple.mpegurl")) {
				this.videoURL = videoList.get(i).getUrl();
				break;
			}
		}

		// The poster comes from the clip's first poster image; the result arrives at
		// imageDownloaded.
		imageDownloader.downloadImage(
				this.clipBean.getData().get(position).getPosterimage().get(0).getUrl(),
				posterView.getImageView(), this);
		
	}

	/**
	 * Unlike onItemClick, this takes the first video's URL whatever its type and leaves the clip
	 * fields for analytics unset.
	 */
	public void initialLoading() {
		if (this.clipBean != null && this.clipBean.getData() != null && this.clipBean.getData().size() > 0) {
			this.posterView.showProgress(true);
			this.videoURL = this.clipBean.getData().get(0).getVideo().get(0) .getUrl();
			imageDownloader.downloadImage(
					this.clipBean.getData().get(0).getPosterimage().get(0) .getUrl(),
					posterView.getImageView(), this);
		}
	}
	
	

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.progressBar.setVisibility(View.GONE);
		// The controller gets its control and anchor before start, so it can read duration and
		// position as soon as playback begins.
		this.controller.setMediaPlayer(this);
		// The anchor is looked up from root each time rather than taken from the container field.
		FrameLayout anchorView = (FrameLayout) root.findViewById(R.id.videoSurfaceContainer);
		this.controller.setAnchorView(anchorView);
		this.controller.show();
		player.start();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		/*
		 * Can not play the video: hide the loading bar and go back to the poster image.
		 */
		this.progressBar.setVisibility(View.GONE);
		
		this.stopPlayingVideo();
		// Returning false tells MediaPlayer the error was not handled, so onCompletion runs as
		// well and stops playback again.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		/*
		 * When media is completed then show the preview thumbnail/poster image for the segment.
		 */
		this.stopPlayingVideo();
		if(this.isFullScreen) {
			this.toggleFullScreen();
		}
		
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.posterView:
			// The surface buffer is fixed to the device size from AndroidUtils before either
			// branch.
			this.videoSurface.getHolder().setFixedSize(AndroidUtils.deviceWidth, AndroidUtils.deviceHeight);
			// A URL containing "youtube" is handed to the YouTube app with the id from
			// extractYoutubeId instead of the embedded player.
			if(this.videoURL != null && this.videoURL.contains("youtube")) {
				this.getActivity().startActivity(YouTubeIntents.createPlayVideoIntent(this.getActivity(), this.extractYoutubeId(videoURL)));
			} else {
				this.progressBar.setVisibility(View.VISIBLE);
				// The suffix is added as a query parameter to whatever URL was chosen, and the log
				// shows the same string.
				this.playVideo(this.videoURL + "&sub=android");
				Logger.log(TAG, "Appending the sub-tag to VideoURL:: " + Uri.parse(this.videoURL + "&sub=android"));
			}
			/*
			 * Log event for user watching the specific shows clip(s).
			 */
			if (this.show_id != null && this.show_name != null && this.clip_id != null && this.clip_name != null && this.clip_length != null) {
				Analytics.watchClips(this.show_id, this.show_name, this.clip_id, this.clip_name, this.clip_length);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches to the video state first, then prepares asynchronously; onPrepared starts playback.
	 * reset comes before setDataSource because MediaPlayer accepts a new source only in the idle
	 * state, which matters after an earlier clip. Each catch restores the poster state and shows a
	 * toast.
	 */
	private void playVideo(String url) {
		
		this.posterView.setVisibility(View.GONE);
		this.container.setVisibility(View.VISIBLE);
		try {
			this.videoSurface.setVisibility(View.VISIBLE);
			this.player.reset();
			this.player.setDataSource(activity, Uri.parse(url));
			this.player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			this.progressBar.setVisibility(View.GONE);
			this.container.setVisibility(View.GONE);
			this.posterView.setVisibility(View.VISIBLE);
			AndroidUtils.showToast("Can not play the video..");
		} catch (SecurityException e) {
			e.printStackTrace();
			this.progressBar.setVisibility(View.GONE);
			this.container.setVisibility(View.GONE);
			this.posterView.setVisibility(View.VISIBLE);
			AndroidUtils.showToast("Can not play the video..");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			this.progressBar.setVisibility(View.GONE);
			this.container.setVisibility(View.GONE);
			this.posterView.setVisibility(View.VISIBLE);
			AndroidUtils.showToast("Can not play the video..");
		} catch (IOException e) {
			e.printStackTrace();
			this.progressBar.setVisibility(View.GONE);
			this.container.setVisibility(View.GONE);
			this.posterView.setVisibility(View.VISIBLE);
			AndroidUtils.showToast("Can not play the video..");
		} catch (Exception e) {
			e.printStackTrace();
			this.progressBar.setVisibility(View.GONE);
			this.container.setVisibility(View.GONE);
			this.posterView.setVisibility(View.VISIBLE);
			AndroidUtils.showToast("Can not play the video..");
		}
	}

	private void stopPlayingVideo() {
		// Pause and stop throw when the player never started; reset and hiding the surface still
		// run. The container is hidden and the poster shown below, so the screen always returns
		// to the poster state.
		try {
			this.player.pause();
			this.player.stop();
		} catch (Exception e) {
		}
		try {
			this.player.reset();
			
			this.videoSurface.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		this.container.setVisibility(View.GONE);
		this.posterView.setVisibility(View.VISIBLE);
		if(this.isFullScreen) {
			this.toggleFullScreen();
		}
	}
	
	/**
	 * The HTTP manager is created once and reused, with this fragment as its listener, so replies
	 * come to dataReceived or the error callbacks.
	 */
	private void getTVShowClipsDetailsList(String showName, String showId, String programId) {
		if (this.screenBeeHttpManager == null)
			this.screenBeeHttpManager = new ScreenBeeHttpManager(getActivity().getApplicationContext(), ScreenBeeProtocols.getInstance(getActivity()), this);
		this.screenBeeHttpManager.getClipDetailsList(showName, showId, programId);
	}

	@Override
	public void imageDownloaded(Bitmap bitmap) {
		// The overlay is shown whether or not the download worked, so the poster can always be
		// tapped to play.
		this.posterView.showProgress(false);
		this.posterView.showOverlay(true);
		this.posterView.getImageViewOverlay().setImageResource(
				R.drawable.play_icon_big_overlay);
		if (bitmap != null) {
			
			this.posterView.setBackgroundResource(R.drawable.thumbnail_frame_selected);
			this.posterView.getImageView().setImageBitmap(bitmap);
		} else {
			// A null bitmap falls back to a bundled image.
			this.posterView.getImageView().setImageResource(R.drawable.detail_episode);
		}
	}

	@Override
	public void receiveCommand(Command command) {
		
	}
	
	
	private String extractYoutubeId (String url) {
		String video_id = "";
		if (url != null && url.trim().length() > 0 && url.startsWith("http")) {
			// The dot in youtu.be is unescaped, so it matches any character there.
			String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
			CharSequence input = url;
			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(input);
			if (matcher.matches()) {
				String groupIndex1 = matcher.group(7);
				if(groupIndex1 != null && groupIndex1.length()==11) {
					video_id = groupIndex1;
				}
			}
		}
		return video_id;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// prepareAsync is valid only after a data source is set, so when the surface appears
			// before any video is chosen the call throws and is ignored.
			player.setDisplay(holder);
			player.prepareAsync();
		} catch (Exception e) {
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(view.getId()) {
		case R.id.videoSurfaceContainer:
			this.controller.show();
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so other views still receive it.
		return false;
	}

	/**
	 * These MediaPlayerControl methods let the controller drive the player; each one swallows
	 * player exceptions, so a call in the wrong state does nothing.
	 */
	@Override
	public void start() {
		try {
			this.player.start();
		} catch (Exception e) {
		}
	}

	@Override
	public void pause() {
		try {
			this.player.pause();
		} catch (Exception e) {
		}
	}

	@Override
	public int getDuration() {
		// Reports 0 when the player cannot give a duration, for example before it is prepared.
		int duration = 0;
		try {
			duration = this.player.getDuration();
		} catch (Exception e) {
		}
		return duration; 
	}

	@Override
	public int getCurrentPosition() {
		int currentPosition = 0;
		try {
			currentPosition = this.player.getCurrentPosition();
		} catch (Exception e) {
		}
		
		return currentPosition;
	}

	@Override
	public void seekTo(int pos) {
		try {
			this.player.seekTo(pos);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = this.player.isPlaying();
		} catch (Exception e) {
		}
		return isPlaying;
	}

	@Override
	public int getBufferPercentage() {
		// Always 0, so the controller shows no buffering progress.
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
		return this.isFullScreen;
	}
	
	/**
	 * Matches the exit branch of toggleFullScreen but always applies, whatever the current flag.
	 */
	public void removeFullScreen() {
        ViewGroup.LayoutParams lp = this.container.getLayoutParams();
		Resources r = this.getResources();
		this.playListPanel.setVisibility(View.VISIBLE);
		this.detailsTopPannel.setVisibility(View.VISIBLE);
		lp.width = r.getDimensionPixelSize(R.dimen.poster_view_image_width);
		lp.height = r.getDimensionPixelSize(R.dimen.poster_view_image_height);
		this.isFullScreen = false;
		this.container.setLayoutParams(lp);
    }


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Only pauses when hidden; nothing resumes playback when the fragment is shown again.
		if(hidden) {
			try {
				if (this.player != null) {
					this.player.pause();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void toggleFullScreen() {		
		// Edits the container's existing layout params and sets them back, so the container must
		// already be laid out within its parent.
		ViewGroup.LayoutParams lp = this.container.getLayoutParams();
		Resources r = this.getResources();
		// if full screen, go back to the poster size
		if (this.isFullScreen) {
			this.isFullScreen = false;
			this.playListPanel.setVisibility(View.VISIBLE);
			this.detailsTopPannel.setVisibility(View.VISIBLE);
			// Leaving full screen restores the poster dimensions, which are also the size of the
			// play overlay.
			lp.width = r.getDimensionPixelSize(R.dimen.poster_view_image_width);
			lp.height = r.getDimensionPixelSize(R.dimen.poster_view_image_height);
		} else {
			this.isFullScreen = true;
			this.playListPanel.setVisibility(View.GONE);
			this.detailsTopPannel.setVisibility(View.GONE);
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		this.container.setLayoutParams(lp);
	}

	/**
	 * Pauses only, keeping the source and position, unlike stopPlayingVideo, which resets the
	 * player and shows the poster.
	 */
	public void stopPlayBack() {
		try {
			this.player.pause();
		} catch (Exception e) {
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
