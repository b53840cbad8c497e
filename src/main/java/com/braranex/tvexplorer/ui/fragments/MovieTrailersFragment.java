/*
 * Fetches a show's trailer clips, lists them, and plays the selected one: YouTube links go to the
 * YouTube app, other links play inline in a MediaPlayer drawn on a SurfaceView. getUiControls
 * wires the views, builds the player and calls requestData, which asks the HTTP manager for the
 * clip list. The reply comes back through dataReceived and is handed to updatePlayList, which
 * fills the list and loads the first clip's poster. A list tap picks a clip and a poster tap
 * starts playback. clipBean, videoURL, the clip_* fields and isFullScreen are shared by these
 * steps, and the fragment itself is the controller's MediaPlayerControl.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.braranex.tvexplorer.ui.adapter.MovieTrailersListAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.google.android.youtube.player.YouTubeIntents;
import com.localytics.android.Analytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieTrailersFragment extends BaseFragment implements UICallFlow, HttpManagerListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, ImageDownloader.ImageDownloadListener, OnCommandReceivedListener, View.OnClickListener, View.OnTouchListener, SurfaceHolder.Callback, SBMediaControllerView.MediaPlayerControl, AdapterView.OnItemClickListener {

    private final static String TAG = MovieTrailersFragment.class.getSimpleName();
    protected String show_id, show_name;
    CommandSender commandSender = null;
    public ProgressBar progressBar;
    private View root;
    TextView emptyView;
    ProgressDialog progressDialog;
    TextView titleMessage,description;
    View playListPanel, detailsPanel, container;
    SurfaceView videoSurface;
    MediaPlayer player;
    ListView playList;
    MovieTrailersListAdapter movieTrailersListAdapter;
    private ClipBean clipBean;
    private PosterView posterView;
    /**
     * URL that a poster tap plays. It is set by initialLoading and onItemClick, and stays null
     * when onItemClick finds no playable type.
     */
    private String videoURL=null;
    SBMediaControllerView controller;
    /**
     * Video variants of the clip last tapped in the list. onItemClick scans them for a playable
     * type.
     */
    ArrayList<ClipBean.Data.Video> videoList;
    /**
     * Flipped by toggleFullScreen and cleared by removeFullScreen. The controller reads it through
     * isFullScreen().
     */
    boolean isFullScreen = false;
    ScreenBeeHttpManager screenBeeHttpManager;
    /**
     * Set in onAttach, before onCreateView runs. It is the context for the controller and for the
     * player's data source.
     */
    Activity activity;
    ImageDownloader imageDownloader;
    private RelativeLayout topLayout, detailsTopPannel;
    /**
     * Filled from the tapped clip in onItemClick. They are passed to watch-clip analytics only
     * when these three and both show fields are all non-null.
     */
    private String clip_name,clip_length,clip_id;

    SearchShowsBean.Data.Programs searchProgrambean;
    WhatsOnBean.Data.Programs whatsOnProgrambean;
    ShowDetailBean showDetailBean;

    public MovieTrailersFragment() {

    }

    /**
     * requestData reads only showDetailBean. A fragment built with this constructor or the
     * WhatsOnBean one therefore ends in the no-data dialog.
     */
    public MovieTrailersFragment(SearchShowsBean.Data.Programs programs) {
        this.searchProgrambean = programs;
    }

    public MovieTrailersFragment(WhatsOnBean.Data.Programs programs) {
        this.whatsOnProgrambean = programs;
    }

    public MovieTrailersFragment(ShowDetailBean showDetailBean) {
        this.showDetailBean = showDetailBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.movie_trailers_fragment_layout, container, false);
        getUiControls(root);
        return root;
    }

    @Override
    public void getUiControls(View view) {
        playList = (ListView) view.findViewById(R.id.playList);
        titleMessage = (TextView) view.findViewById(R.id.previewMessage);
        description=(TextView)view.findViewById(R.id.previewDetailDescription);
        playList.setOnItemClickListener(this);

        posterView = (PosterView) view.findViewById(R.id.posterView);
        Resources r = getResources();
        int posterViewWidth = r.getDimensionPixelSize(R.dimen.poster_view_image_width);
        int posterViewHeight = r.getDimensionPixelSize(R.dimen.poster_view_image_height);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(posterViewWidth, posterViewHeight);
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        posterView.setImageOverlayParameters(overlayParams);
        posterView.showProgress(true);
        posterView.showOverlay(false);
        posterView.getImageViewOverlay().setImageResource(R.drawable.play_icon_big_overlay);
        posterView.setBackgroundResource(R.drawable.thumbnail_frame_selected);
        posterView.setOnClickListener(this);
        // Each view creation replaces it with one bound to the current activity.
        imageDownloader = new ImageDownloader(getActivity());

        playListPanel = view.findViewById(R.id.play_list_panel);
        detailsPanel = view.findViewById(R.id.details_panel);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        container = (ViewGroup) view.findViewById(R.id.videoSurfaceContainer);
        container.setOnTouchListener(this);
        videoSurface = (SurfaceView) view.findViewById(R.id.videoSurface);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);

        // A new player is made on each view creation because onDestroyView releases the previous
        // one. Its prepared, error and completion events all come back to this fragment.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // Uses the activity field rather than getActivity(). The field is already set here because
        // onAttach precedes onCreateView.
        controller = new SBMediaControllerView(activity);
        videoSurface.setOnTouchListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.video_loading_bar);
        topLayout = (RelativeLayout) view.findViewById(R.id.movie_title_layout);
        detailsTopPannel = (RelativeLayout) view.findViewById(R.id.details_top_panel);
        // The clip request goes out only after every view it later touches has been found.
        requestData();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void bindCallbacks() {

    }

    @Override
    public void requestData() {
        // Each of the three nested checks falls back to the same no-data dialog, so a missing
        // bean, an empty detail list and an empty clip list all look identical to the user.
        if (showDetailBean != null) {
            if (showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0) {
                if (showDetailBean.getData().getShowDetailList().get(0).getClip() != null && showDetailBean.getData().getShowDetailList().get(0).getClip().size() > 0) {
                    StringBuilder prids = new StringBuilder();
                    // Keeps only the first clip whose prid equals "102", ignoring case, and
                    // appends that prid itself. The builder therefore holds that one value or
                    // nothing. If no clip matches, the request is still made, with prids empty.
                    for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getClip().size(); i++) {
                        if (showDetailBean.getData().getShowDetailList().get(0).getClip().get(i).getPrid().equalsIgnoreCase("102")) {
                            prids.append(showDetailBean.getData().getShowDetailList().get(0).getClip().get(i).getPrid());
                            break;
                        }
                    }
                    // Title and show id always come from the first detail entry, whatever the
                    // list's length.
                    getMovieClipsDetailsList(showDetailBean.getData().getShowDetailList().get(0).getTitle(), showDetailBean.getData().getShowDetailList().get(0).getShowid(), prids.toString());
                } else {
                    AndroidUtils.showCustomDialog(getActivity(), getString(R.string.no_data_available), getString(R.string.error), false);
                }
            } else {
                AndroidUtils.showCustomDialog(getActivity(), getString(R.string.no_data_available), getString(R.string.error), false);
            }
        } else {
            AndroidUtils.showCustomDialog(getActivity(), getString(R.string.no_data_available), getString(R.string.error), false);
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void connectionError() {
        // UI work is posted with runOnUiThread because it shows dialogs and changes view
        // visibility.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Hides the spinner and shows the empty view before the unreachable message, so
                // the screen is left in its no-data state.
                AndroidUtils.dismissSpinnerDialog();
                emptyView.setVisibility(View.VISIBLE);
                AndroidUtils.showCustomDialog(getActivity(), getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer), false);
            }
        });
    }

    @Override
    public void networkConnectivityError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Same clean-up as connectionError, with a network error message instead.
                AndroidUtils.dismissSpinnerDialog();
                emptyView.setVisibility(View.VISIBLE);
                AndroidUtils.showCustomDialog(getActivity(), getString(R.string.network_error), getString(R.string.tv_explorer), false);
            }
        });
    }

    @Override
    public void dataReceived(Message message) {
        if (message != null) {
            // Every message is parsed before arg1 is checked, including ones the switch then
            // ignores.
            BeanInfo beanInfo = DataParser.getInstance().parseBean(message);

            switch (message.arg1) {
                // Only replies tagged 25 in arg1 are treated as clip lists. Any other tag is
                // dropped after parsing.
                case 25:

                    clipBean = (ClipBean) beanInfo;
                    // The response code and the response message must both match, ignoring case.
                    // Otherwise the list is not refreshed and the panels keep their previous
                    // state.
                    if (clipBean != null && clipBean.getResponsecode().equalsIgnoreCase("S000") && clipBean.getResponsemessage().equalsIgnoreCase("success")) {
                        runOnUiThread(updatePlayList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * This will populate the playlist listview with the movie Trailers which loads the dynamic data from web-service
     */
    Runnable updatePlayList = new Runnable() {
        public void run() {
            if (clipBean != null && clipBean.getData() != null && clipBean.getData().size() > 0) {
                emptyView.setVisibility(View.GONE);
                playListPanel.setVisibility(View.VISIBLE);
                detailsPanel.setVisibility(View.VISIBLE);
                // Title and description shown on load come from clip 0, matching the clip that
                // initialLoading prepares.
                if (clipBean.getData().get(0).getTitle() != null && clipBean.getData().get(0).getTitle().length() > 0) {
                    titleMessage.setVisibility(View.VISIBLE);
                    titleMessage.setText(clipBean.getData().get(0).getTitle());
                } else {
                    titleMessage.setVisibility(View.GONE);
                }

                if (clipBean.getData().get(0).getDescription()!=null && clipBean.getData().get(0).getDescription().length()>0){
                    description.setVisibility(View.VISIBLE);
                    description.setText(clipBean.getData().get(0).getDescription());
                }else{
                    description.setVisibility(View.GONE);
                }

                // A fresh adapter is built on every successful reply, so the selection marker
                // starts unset.
                movieTrailersListAdapter = new MovieTrailersListAdapter(getActivity(), clipBean.getData());
                playList.setAdapter(movieTrailersListAdapter);
                playList.setOnItemClickListener(MovieTrailersFragment.this);
                // Runs after the adapter is attached so the poster and videoURL match the first
                // row.
                initialLoading();
                // The clip count is sent as text. For example, four clips are sent as "4".
                Analytics.showsClips(show_id, show_name, String.valueOf(clipBean.getData().size()));
            } else {
                playListPanel.setVisibility(View.GONE);
                detailsPanel.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    /*************************************************************************************************************************
     * MediaPlayer Implementation
     **************************************************************************************************************************/

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called after prepareAsync finishes. The controller is bound to this fragment and
        // anchored to the video container before playback starts, so its buttons work from the
        // first frame.
        progressBar.setVisibility(View.GONE);
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) root.findViewById(R.id.videoSurfaceContainer));
        controller.show();
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Returns the poster and hides the video area.
        stopPlayingVideo();
        if (isFullScreen) toggleFullScreen();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so the stop and clean-up steps
        // also run a second time through that path.
        progressBar.setVisibility(View.GONE);
        stopPlayingVideo();

        return false;
    }

    @Override
    public void imageDownloaded(Bitmap bitmap) {
        // The play overlay becomes visible only once the download finishes. Until then the
        // progress indicator is shown instead.
        posterView.showProgress(false);
        posterView.showOverlay(true);
        posterView.getImageViewOverlay().setImageResource(R.drawable.play_icon_big_overlay);
        if (bitmap != null) {
            posterView.setBackgroundResource(R.drawable.thumbnail_frame_selected);
            posterView.getImageView().setImageBitmap(bitmap);
        } else {
            // A null bitmap falls back to a bundled placeholder, keeping the frame from being
            // empty.
            posterView.getImageView().setImageResource(R.drawable.detail_episode);
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;
        // Keeps the screen on for the whole time the fragment is attached, not only during
        // playback.
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // A host that does not implement CommandSender throws ClassCastException, which is
            // swallowed, leaving commandSender null.
            commandSender = (CommandSender) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void receiveCommand(Command command) {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.posterView:
                // The surface buffer is sized to the full device dimensions whether or not the
                // player is in full screen.
                videoSurface.getHolder().setFixedSize(AndroidUtils.deviceWidth, AndroidUtils.deviceHeight);
                // A plain substring test on "youtube". A match hands off to the YouTube app with
                // the id taken from extractYoutubeId.
                if (videoURL != null && videoURL.contains("youtube")) {
                    getActivity().startActivity(YouTubeIntents.createPlayVideoIntent(getActivity(), extractYoutubeId(videoURL)));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // The suffix is appended as-is. For example, a URL ending in "?id=1" becomes
                    // one ending in "?id=1&sub=android".
                    playVideo(videoURL+"&sub=android");
                    Logger.log(TAG, "Appending the sub-tag to VideoURL:: " + (Uri.parse(videoURL+"&sub=android")));
                }
                if (show_id != null && show_name != null && clip_id != null && clip_name != null && clip_length != null)
                    Analytics.watchClips(show_id, show_name, clip_id, clip_name, clip_length);// Tracking for localytics
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.videoSurfaceContainer:
                // Any touch on the video container brings the controller back. Returning false
                // leaves the event unconsumed for other handlers.
                controller.show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Gives the player the new surface each time the surface appears. playVideo makes it
        // visible again after stopPlayingVideo hid it. A prepareAsync call the player's state does
        // not allow throws IllegalStateException, which the empty catch absorbs.
        try {
            player.setDisplay(holder);
            player.prepareAsync();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void start() {
        // The MediaPlayerControl methods below wrap each player call, so a call on a stopped or
        // released player does nothing instead of throwing into the controller.
        try {
            player.start();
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
        // Stays 0 if the player throws, for example when it has not been prepared.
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
    public void seekTo(int i) {
        try {
            player.seekTo(i);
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
        // The controller always sees 0 buffered, whatever the stream has loaded.
        return 0;
    }

    @Override
    public boolean canPause() {
        // Pause and both seek directions are always reported as available, whatever the stream
        // type.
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
        // The container's own params object is changed and then set back, so the layout is run
        // again with the new size.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        Resources r = getResources();
        if (isFullScreen) {
            isFullScreen = false;
            playListPanel.setVisibility(View.VISIBLE);
            detailsTopPannel.setVisibility(View.VISIBLE);
            // Leaving full screen restores the poster dimensions, so the video area lines up with
            // where the poster sits.
            lp.width = r.getDimensionPixelSize(R.dimen.poster_view_image_width);
            lp.height = r.getDimensionPixelSize(R.dimen.poster_view_image_height);

        } else {
            isFullScreen = true;
            playListPanel.setVisibility(View.GONE);
            detailsTopPannel.setVisibility(View.GONE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        container.setLayoutParams(lp);
    }

    public void removeFullScreen() {
        // Unlike toggleFullScreen, this always ends in windowed mode, whatever the current state.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        Resources r = getResources();
        playListPanel.setVisibility(View.VISIBLE);
        detailsTopPannel.setVisibility(View.VISIBLE);
        lp.width = r.getDimensionPixelSize(R.dimen.poster_view_image_width);
        lp.height = r.getDimensionPixelSize(R.dimen.poster_view_image_height);
        isFullScreen = false;
        container.setLayoutParams(lp);
    }

    /**
     * Pauses the Trailer player when the fragment is hidden
     **/
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            try {
                if (player != null) {
                    player.pause();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
        // The current clip is stopped first so the inline player is idle before a new URL is
        // chosen.
        stopPlayingVideo();
        movieTrailersListAdapter.setSelected(index);
        posterView.showProgress(true);

        // index is the list position and is used directly into clipBean's data. This relies on the
        // adapter having been built from the same list.
        videoList = clipBean.getData().get(index).getVideo();
        clip_length = clipBean.getData().get(index).getDuration();
        clip_id = clipBean.getData().get(index).getId();
        clip_name = clipBean.getData().get(index).getTitle();

        if (clipBean.getData().get(index).getTitle() != null && clipBean.getData().get(index).getTitle().length() > 0) {
            titleMessage.setVisibility(View.VISIBLE);
            titleMessage.setText(clipBean.getData().get(index).getTitle());
        } else {
            titleMessage.setVisibility(View.GONE);
        }

        if (clipBean.getData().get(index).getDescription()!=null  && clipBean.getData().get(index).getDescription().length()>0){
            description.setVisibility(View.VISIBLE);
           description.setText(clipBean.getData().get(index).getDescription());
        }else{
            description.setVisibility(View.GONE);
        }

        videoURL = null;
        /**  Picking the first video URL of a playable type **/
        for (int i = 0; i < videoList.size(); i++) {
            // Only 3GPP, MP4 and HLS entries are taken, first match wins. If no entry matches,
            // videoURL stays null.
            if (videoList.get(i).getType().equalsIgnoreCase("video/3gpp") || videoList.get(i).getType().equalsIgnoreCase("video/mp4") || videoList.get(i).getType().equalsIgnoreCase("application/vnd.apple.mpegurl")) {
                videoURL = videoList.get(i).getUrl();
                break;
            }
        }
        // Only the first poster image is used, so each clip needs at least one poster entry or
        // get(0) throws.
        imageDownloader.downloadImage(clipBean.getData().get(index).getPosterimage().get(0).getUrl(), posterView.getImageView(), this);
    }

    /**
     * Requesting the Trailer Web-Service passing the required parameters.
     **/
    private void getMovieClipsDetailsList(String programName, String showId, String prid) {
        // Made once and reused. It uses the application context, and this fragment is the listener
        // that receives dataReceived and the error callbacks.
        if (screenBeeHttpManager == null) {
            screenBeeHttpManager = new ScreenBeeHttpManager(getActivity().getApplicationContext(), ScreenBeeProtocols.getInstance(getActivity()), this);
        }
        screenBeeHttpManager.getClipDetailsList(programName, showId, prid);
    }

    public void initialLoading() {

        if (clipBean != null && clipBean.getData() != null && clipBean.getData().size() > 0) {
            posterView.showProgress(true);
            // Takes the first video entry of the first clip without the type filter onItemClick
            // applies.
            videoURL = clipBean.getData().get(0).getVideo().get(0).getUrl();
            imageDownloader.downloadImage(clipBean.getData().get(0).getPosterimage().get(0).getUrl(), posterView.getImageView(), this);
        }

    }

    private void playVideo(String url) {
        // Swaps the poster for the video area before preparing, so the spinner shown by onClick
        // sits over the video area.
        posterView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);

        try {
            videoSurface.setVisibility(View.VISIBLE);
            // reset returns the player to the idle state, the only state in which setDataSource is
            // accepted. This lets the same player be reused from playing, stopped or error states.
            player.reset();
            player.setDataSource(this.activity, Uri.parse(url));
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            // Every catch branch does the same thing: hide the spinner, put the poster back and
            // show a toast.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            AndroidUtils.showToast("Can not play the video..");
        } catch (SecurityException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            AndroidUtils.showToast("Can not play the video..");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            AndroidUtils.showToast("Can not play the video..");
        } catch (IOException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            AndroidUtils.showToast("Can not play the video..");
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            AndroidUtils.showToast("Can not play the video..");
        }
    }

    private void stopPlayingVideo() {
        // pause and stop share one try, so if pause throws, stop is skipped. reset sits in its own
        // try so it still runs and the player returns to idle.
        try {
            player.pause();
            player.stop();
        } catch (Exception e) {
        }
        try {
            player.reset();
            videoSurface.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // Restores the poster view. If the player was in full screen, it also shrinks back to
        // windowed mode.
        container.setVisibility(View.GONE);
        posterView.setVisibility(View.VISIBLE);
        if (isFullScreen) toggleFullScreen();
    }

    public void stopPlayBack() {
        // Only pauses, so the playback position is kept, unlike stopPlayingVideo.
        try {
            player.pause();
        } catch (Exception e) {
        }
    }

    private String extractYoutubeId(String url) {
        String video_id = "";
        if (url != null && url.trim().length() > 0 && url.startsWith("http")) {

            // Group 7 is the last capture group, holding the text after the path marker up to '#',
            // '&' or '?'. For example, a URL starting with http and ending in
            // "watch?v=abcdefghijk" matches "watch?" as group 6, the optional "v=" is eaten, and
            // group 7 is "abcdefghijk".
            String expression = "^.*((youtu.be" + "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?" + "([^#\\&\\?]*).*";
            CharSequence input = url;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);

            if (matcher.matches()) {
                String groupIndex1 = matcher.group(7);
                // Only a capture exactly 11 characters long is accepted. Anything else, or a URL
                // that does not start with "http", returns "".
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    video_id = groupIndex1;
            }
        }
        return video_id;
    }

    @Override
    public void onStart() {
        super.onStart();
        // controller is built in getUiControls, which runs in onCreateView before onStart, so it
        // is non-null here.
        controller.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (player != null) {
                // Pausing keeps the position, so playback can resume from the controller after the
                // fragment comes back.
                player.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * onDestroyView, onDestroy and onDetach each try to release the player. After the first
     * release, pause throws IllegalStateException, which is swallowed; release is tried on its
     * own and is harmless to repeat.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            player.pause();
            player.stop();
        } catch (Exception e) {
        }
        try {
            player.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing here means the player cannot be reused. The next onCreateView builds a fresh
        // one through getUiControls.
        super.onDestroyView();
        try {
            player.pause();
            player.stop();
        } catch (Exception e) {
        }
        try {
            player.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            player.pause();
            player.stop();
        } catch (Exception e) {
        }
        try {
            player.release();
        } catch (Exception e) {
        }
    }

}
