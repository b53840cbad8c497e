/*
 * A detail screen for one show or movie, built from a ShowDetailBean handed to a constructor, of
 * which only the first detail entry and the first program are read. onCreateView binds the views,
 * creates the reminder-configuration map and calls requestData, which requests reminder settings
 * and posts updateMovieDetails to fill the poster, text, rating, on-demand and linear channel
 * panels and, when clips exist, request clip details. Every server reply comes back through
 * dataReceived, which branches on msg.arg1 and posts a runnable that updates the views or shows an
 * error dialog. Reminder taps build episodebean from the channel entry that matches the current
 * HD/SD choice and open ReminderDialogFragment. A successful create writes the new reminder id
 * back into showDetailBean, so the next tap on that entry takes the update path.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.HorizontalListView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.imagedownload.ImageDownloader.ImageDownloadListener;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.ClipBean;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.ReminderCreateBean;
import com.braranex.tvexplorer.models.ReminderRemoveBean;
import com.braranex.tvexplorer.models.ReminderUpdateBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.IVAPlayer;
import com.braranex.tvexplorer.ui.YoutubePlayer;
import com.braranex.tvexplorer.ui.adapter.ClipsHorizontalGalleryAdapter;
import com.braranex.tvexplorer.ui.fragments.ReminderDialogFragment.ResultListener;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.DateFormatter;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;
import com.localytics.android.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsFragment extends BaseFragment implements UICallFlow, HttpManagerListener, OnItemClickListener, OnClickListener, OnCommandReceivedListener {

	/**
	 * Compared case-insensitively with a linear airing's status in displayLinearContent. A match
	 * selects the airs-next text, yellow colour and airson ribbon.
	 */
	private static final String LINEAR_STATUS_FUTURE = "UPCOMING";

	/**
	 * A linear status equal to this, ignoring case, selects the airs-now text, green colour and
	 * airing_now ribbon.
	 */
	private static final String LINEAR_STATUS_PREVIOUS = "PREVIOUS";

	/**
	 * Compared case-insensitively with an on-demand entry's status in displayOnDemandContent. A
	 * match shows the coming-soon ribbon, the calendar and reminder panels, and the available-from
	 * date taken from the license window start.
	 */
	private static final String VOD_STATUS_FUTURE = "UPCOMING";

	private static final String VOD_STATUS_PREVIOUS = "PREVIOUS";

	/**
	 * Set by the constructors and read by almost every method here. Only element 0 of its show
	 * detail list and of its programs list is ever displayed. The reminder runnables write
	 * reminder ids and alert times back into its channel entries, so later taps see the stored
	 * reminder.
	 */
	ShowDetailBean showDetailBean;

	private static final String TAG = MovieDetailsFragment.class.getSimpleName();

	private FragmentActivity activity;

	/**
	 * This and the next three source beans are each set by exactly one constructor, so at most one
	 * of them is non-null on an instance.
	 */
	WhatsOnBean.Data.Programs whatsOnProgrambean;

	EPGBean.Data.Channels.Programs programbean;

	SearchShowsBean.Data.Programs searchProgrambean;

	private VODBean.Data.Groups.Categories.Items vodItems;

	/**
	 * Selector passed to showCompleteReviews for the review dialog opened from provider1.
	 * COMMON_SENSE_MEDIA below selects the one opened from provider2.
	 */
	private static final int ROTTEN_TOMATOES = 1;

	private static final int COMMON_SENSE_MEDIA = 2;

	/**
	 * True while the whole description is shown. onClick toggles it from the more view, and the
	 * layout listener in updateMovieDetails reads it so it does not clip a description the user
	 * has already expanded.
	 */
	boolean isExpanded;

	int MAX_CHARACTERS = 670;

	/**
	 * Number of lines the collapsed description is cut to. A description that lays out to more
	 * lines than this gets the Show More toggle.
	 */
	int MAX_LINES = 2;

	View root;

	/**
	 * Fragment arguments, stored in onCreateView before getUiControls runs, because getUiControls
	 * reads the cached poster URL under the key OLD_URL from it.
	 */
	private Bundle bundle;

	TextView movieDuration;

	TextView movieYear;

	TextView movieDefinition;

	TextView teaserName;

	private TextView onDemandChannelNumber, linearChannelNumber;

	private TextView ondemand_channel_name;

	private TextView linear_channel_name;

	HorizontalListView horizontalListView;

	ImageDownloader imageDownloader;

	/**
	 * Created lazily in requestData with this fragment as listener, so replies arrive in
	 * dataReceived, connectionError or networkConnectivityError. The same instance is handed to
	 * ReminderDialogFragment.
	 */
	ScreenBeeHttpManager screenBeeHttpManager;

	TextView teaserDuration;

	TextView teaser_runtime;

	private TextView loadingText;

	private ProgressBar progressBar;

	TextView teaserDescrition;

	TextView movieDescription;

	private TextView more;

	TextView movieAvailability;

	TextView movieGenereType;

	TextView no_detail_available;

	ImageView channelLogo;

	TextView channelName;

	TextView channelNumber;

	TextView showStatus;

	private TextView airingtime;

	ImageView movieRating;

	View movieDetails;

	private TextView cost;

	View trailerDetails;

	TextView movie_available;

	private TextView availaable_untill;

	/**
	 * Fills the movie section on the UI thread. It first runs showMovieDetails, then, only when
	 * detail entry 0 exists and is a movie, sets duration, year, rating, status, genre,
	 * description, channel name and poster, and decides whether clips are requested. Otherwise it
	 * shows emptyView. The spinner dialog is dismissed on every path through this method.
	 */
	Runnable updateMovieDetails = new Runnable() {
		@Override
		public void run() {
			// Channel panels, HD switches and the rating image are filled by showMovieDetails
			// whether or not entry 0 is a movie. The rest of this method handles movies only.
			showMovieDetails();

			// Every later get(0) in this branch relies on this check that the detail list is
			// non-empty.
			if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).isIsmovie()) {

				movieDetails.setVisibility(View.VISIBLE);

				movieDetails.setVisibility(View.VISIBLE);

				// Runtime is shown as given with " min" appended, so a runtime of "120" displays
				// as "120 min". A null or empty runtime hides the view.
				if (showDetailBean.getData().getShowDetailList().get(0).getRuntime() != null && showDetailBean.getData().getShowDetailList().get(0).getRuntime().length() > 0) {
					movieDuration.setVisibility(View.VISIBLE);
					movieDuration.setText(showDetailBean.getData().getShowDetailList().get(0).getRuntime() + " min");
				} else {
					movieDuration.setVisibility(View.GONE);
				}

				if (showDetailBean.getData().getShowDetailList().get(0).getReleaseyear() != null && showDetailBean.getData().getShowDetailList().get(0).getReleaseyear().length() > 0) {
					movieYear.setVisibility(View.VISIBLE);
					movieYear.setText(showDetailBean.getData().getShowDetailList().get(0).getReleaseyear());
				} else {
					movieYear.setVisibility(View.GONE);
				}

				if (showDetailBean.getData().getShowDetailList().get(0).getMovierating() != null && showDetailBean.getData().getShowDetailList().get(0).getMovierating().length() > 0) {
					movieRating.setVisibility(View.VISIBLE);
					// Rating text becomes a drawable name. For example "PG-13" lowercases to
					// "pg-13", loses its hyphens to "pg13", and is looked up as drawable
					// rating_pg13. getIdentifier returns 0 when no such drawable exists; the image
					// is then left unchanged but still visible.
					String str = showDetailBean.getData().getShowDetailList().get(0).getMovierating().toLowerCase();
					String resStr = "rating_" + (str.replaceAll("-", ""));
					int ResId = getResources().getIdentifier(resStr, "drawable", activity.getPackageName());
					if (ResId != 0) {
						movieRating.setImageResource(ResId);
					}

				} else {
					movieRating.setVisibility(View.GONE);
				}

				// One non-empty showstatus value drives both the showStatus label and the
				// movieAvailability text, and an empty one hides both.
				if (showDetailBean.getData().getShowDetailList().get(0).getShowstatus() != null && showDetailBean.getData().getShowDetailList().get(0).getShowstatus().length() > 0) {
					showStatus.setVisibility(View.VISIBLE);
					movieAvailability.setVisibility(View.VISIBLE);
					movieAvailability.setText(showDetailBean.getData().getShowDetailList().get(0).getShowstatus());
				} else {
					showStatus.setVisibility(View.GONE);
					movieAvailability.setVisibility(View.GONE);
				}

				if (showDetailBean.getData().getShowDetailList().get(0).getGenre() != null && showDetailBean.getData().getShowDetailList().get(0).getGenre().length() > 0) {
					movieGenereType.setText(showDetailBean.getData().getShowDetailList().get(0).getGenre());
					movieGenereType.setVisibility(View.VISIBLE);
					movieGenreLabel.setVisibility(View.VISIBLE);
				} else {
					movieGenereType.setVisibility(View.GONE);
					movieGenreLabel.setVisibility(View.GONE);
				}

				// Each listener acts on the first layout pass and then removes itself. Unless the
				// user has expanded the text, a description longer
				// than MAX_LINES is clipped to MAX_LINES. A shorter one hides the toggle with
				// INVISIBLE, so the row keeps its height. getLineCount only holds the real count
				// after layout, which is why this check runs in the listener.
				movieDescription.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						movieDescription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if (!isExpanded) {
							if (movieDescription.getLineCount() > MAX_LINES) {
								movieDescription.setMaxLines(MAX_LINES);
								more.setText("Show More");
							} else {
								movieDescription.setSingleLine(false);
								more.setVisibility(View.INVISIBLE);
							}
						}
					}
				});

				// This writes onDemandRibbon too, which displayOnDemandContent also sets from the
				// entry's status. Whichever of the two runs last decides the ribbon's visibility.
				if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo() != null && showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD() != null) {
					onDemandRibbon.setVisibility(View.VISIBLE);
				} else {
					onDemandRibbon.setVisibility(View.GONE);
				}

				// The text is set after the layout listener above was added, so the line count the
				// listener reads is for this description. A null description leaves the layout's
				// own text.
				if (showDetailBean.getData().getShowDetailList().get(0).getDesc() != null) {
					movieDescription.setText(showDetailBean.getData().getShowDetailList().get(0).getDesc());
				}

				if (showDetailBean.getData().getShowDetailList().get(0).getChannelname() != null) {
					channelName.setText(showDetailBean.getData().getShowDetailList().get(0).getChannelname());
				}

				// The result goes to showImageDownloadListener, created in getUiControls before
				// requestData runs. A null bitmap falls back to the default no-image drawable.
				imageDownloader.downloadImage(showDetailBean.getData().getShowDetailList().get(0).getPosterimg(), showImage, showImageDownloadListener);

				if (showDetailBean.getData().getShowDetailList().get(0).getClip() != null && showDetailBean.getData().getShowDetailList().get(0).getClip().size() > 0) {
					// Only a clip whose prid equals the literal 102, ignoring case, is kept, and
					// the loop stops at the first one. For clips with prids 101 and 102, prids
					// becomes "102". If none match, the request is still sent with an empty prids
					// string.
					StringBuilder prids = new StringBuilder();
					for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getClip().size(); i++) {
						if (showDetailBean.getData().getShowDetailList().get(0).getClip().get(i).getPrid().equalsIgnoreCase("102")) {
							prids.append(showDetailBean.getData().getShowDetailList().get(0).getClip().get(i).getPrid());
							break;
						} else {
							continue;
						}
					}
					// The reply reaches dataReceived as REQ_ID_GET_CLIP_DETAIL. On success that
					// posts updateHorizontalGalleryWithTeaserThumbnails, so the gallery fills
					// after this runnable has returned. The spinner is closed right away instead
					// of waiting for the clips.
					screenBeeHttpManager.getClipDetailsList(showDetailBean.getData().getShowDetailList().get(0).getTitle(), showDetailBean.getData().getShowDetailList().get(0).getShowid(), prids.toString());
					AndroidUtils.dismissSpinnerDialog();

				} else {
					AndroidUtils.dismissSpinnerDialog();
					if (showDetailBean.getData().getShowDetailList().get(0).getGenre() != null && showDetailBean.getData().getShowDetailList().get(0).getGenre() != "" && showDetailBean.getData().getShowDetailList().get(0).getDesc() != null) {
						String description = showDetailBean.getData().getShowDetailList().get(0).getDesc();
					}
					// With no clips the trailer section stays hidden, and no clip request is made.
					trailerDetails.setVisibility(View.GONE);
				}

			} else {
				// Reached when the bean has no data or detail list, the list is empty, or entry 0
				// is not a movie.
				emptyView.setVisibility(View.VISIBLE);
				AndroidUtils.dismissSpinnerDialog();
			}
		}
	};

	/**
	 * Rebuilt for each successful clip reply. Its selected index is how the click listener tells a
	 * first tap from a second tap on the same clip.
	 */
	ClipsHorizontalGalleryAdapter clipsHorizontalGalleryAdapter;

	/**
	 * Last clip reply stored by dataReceived. The gallery click listener reads clips from it by
	 * position, so a newer reply changes what later taps play.
	 */
	ClipBean clipBean;

	TextView emptyView;

	/**
	 * Runs after a successful clip reply. It builds a fresh adapter, shows the teaser of clip 0,
	 * installs the click listener that selects or plays clips, and reports the clip count to
	 * Analytics.
	 */
	Runnable updateHorizontalGalleryWithTeaserThumbnails = new Runnable() {
		@Override
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			if (clipBean != null && clipBean.getData() != null) {

				clipsHorizontalGalleryAdapter = new ClipsHorizontalGalleryAdapter(activity, clipBean.getData());
				horizontalListView.setAdapter(clipsHorizontalGalleryAdapter);
				if (clipBean != null && clipBean.getData() != null && clipBean.getData().size() > 0) {
					updateTeaserDetails(clipBean.getData().get(0));
				} else {
					trailerDetails.setVisibility(View.GONE);
				}
				horizontalListView.setOnItemClickListener(new OnItemClickListener() {

					private String clip_id;

					private String clip_name;

					private String clip_length;

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// firstVisiblePosition is derived by assuming five items on screen. With
						// lastVisiblePosition 7 it is 3, so the middle slot is 5. A tap on 6
						// (greater than 5) calls moveList(false), a tap on 4 (less than 5) calls
						// moveList(true), and a tap on 5 moves nothing.
						final int lastSelected = clipsHorizontalGalleryAdapter.getSelectedItem();
						final int pos = position;
						final int lastVisiblePosition = horizontalListView.getLastVisiblePosition();
						final int firstVisiblePosition = lastVisiblePosition - 4;
						// Because of the 300 ms delay, the teaser and selection updates below take
						// effect before the gallery moves.
						Handler handler = new Handler();
						// Scroll the gallery so the tapped item moves towards the middle
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (pos > firstVisiblePosition + 2) {
									horizontalListView.moveList(false);
								} else if (pos < lastVisiblePosition - 2) {
									horizontalListView.moveList(true);
								}
							}
						}, 300);

						updateTeaserDetails(clipBean.getData().get(position));
						clipsHorizontalGalleryAdapter.setSelected(position);

						// A second tap on the selected clip starts playback
						if (lastSelected == position || (lastSelected == -1 && position == 0)) {

							// Only the first video of a YouTube clip is passed on. The extra key
							// is spelled viedourl, and YoutubePlayer has to read it under exactly
							// that name.
							if (clipBean != null && clipBean.getData() != null && clipBean.getData().get(position).getProvider().equalsIgnoreCase("youtube.com")) {
								if (clipBean.getData().get(position).getVideo() != null && clipBean.getData().get(position).getVideo().size() > 0) {
									Intent youtubeIntent = new Intent(activity, YoutubePlayer.class);
									youtubeIntent.putExtra("viedourl", clipBean.getData().get(position).getVideo().get(0).getUrl());
									startActivity(youtubeIntent);
								}
							} else if (clipBean != null && clipBean.getData() != null) {
								if (clipBean.getData().get(position).getVideo() != null && clipBean.getData().get(position).getVideo().size() > 0) {

									// The clip fields are copied into the listener's own fields.
									// Analytics is sent only when id, title and length are all
									// non-null.
									clip_length = clipBean.getData().get(position).getDuration();
									clip_id = clipBean.getData().get(position).getId();
									clip_name = clipBean.getData().get(position).getTitle();

									if (clipBean.getData().get(position).getId() != null && clipBean.getData().get(position).getTitle() != null && clip_id != null && clip_name != null && clip_length != null) {
										Analytics.watchClips(show_id, show_name, clip_id, clip_name, clip_length);
									}

									String videoURL = "";
									String videoType;
									// Takes the first video, in list order, whose type is one of
									// the three listed MIME types; the list order is not a ranking
									// of the types. For [video/mp4, application/vnd.apple.mpegurl]
									// the mp4 URL wins. If none match, videoURL stays empty and no
									// player starts.
									for (int i = 0; i < clipBean.getData().get(position).getVideo().size(); i++) {
										videoType = clipBean.getData().get(position).getVideo().get(i).getType();
										if (videoType.equals("application/vnd.apple.mpegurl")) {
											videoURL = clipBean.getData().get(position).getVideo().get(i).getUrl();
											break;
										} else if (videoType.equals("video/3gpp")) {
											videoURL = clipBean.getData().get(position).getVideo().get(i).getUrl();
											break;
										} else if (videoType.equals("video/mp4")) {
											videoURL = clipBean.getData().get(position).getVideo().get(i).getUrl();
											break;
										}
									}
									if (activity != null && videoURL != null && videoURL.length() > 0) {
										Intent intent = new Intent(activity, IVAPlayer.class);
										intent.putExtra("url", videoURL);
										activity.startActivity(intent);
									}
								}
							}
						}
					}
				});

				// Sends the clip count as text, so 3 clips become "3". It runs once per clip
				// reply, not once per tap.
				Analytics.showsClips(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle(), String.valueOf(clipBean.getData().size()));
			}
		}
	};

	TextView movieGenreLabel;

	ImageView showImage;

	/**
	 * Created in getUiControls and used by the poster download in updateMovieDetails. It must
	 * exist before that runnable runs.
	 */
	ImageDownloadListener showImageDownloadListener;

	private View provider1;

	private View provider2;

	private TextView commonSenseRating;

	private TextView criticScore, audienceScore;

	private ImageView criticsIcon, audienceIcon;

	private View scorePanel;

	/**
	 * show_id and show_name are set in onCreate from programs[0] and used only for the
	 * clip-playback Analytics. They stay null when the bean has no programs.
	 */
	private String show_id;

	private String show_name;

	private TextView age;

	/**
	 * Fills the score panel from entry 0's reviews. Each Jackson JsonNode is serialised to a
	 * string and reparsed as an org.json JSONObject, then handled by its provider field. getString
	 * throws JSONException for a missing key. The catch is inside the loop, so a review that lacks
	 * a field loses only its remaining fields, and the next review is still read.
	 */
	Runnable populateScores = new Runnable() {

		@Override
		public void run() {

			if (showDetailBean.getData().getShowDetailList().get(0).getReviews() != null && showDetailBean.getData().getShowDetailList().get(0).getReviews() != null && showDetailBean.getData().getShowDetailList().get(0).getReviews().size() > 0) {
				scorePanel.setVisibility(View.VISIBLE);

				for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getReviews().size(); i++) {

					final JsonNode jsonNode = showDetailBean.getData().getShowDetailList().get(0).getReviews().get(i);

					try {

						if (jsonNode != null) {

							ObjectMapper mapper = new ObjectMapper();
							final JSONObject jsonObject = new JSONObject(mapper.writeValueAsString(jsonNode));
							String provider = jsonObject.getString("provider");
							if (provider.equalsIgnoreCase("rottentomatoes")) {
								provider1.setVisibility(View.VISIBLE);
								// The panel's tag is set only when the link is non-empty. onClick
								// opens the full reviews only when the tag is a ShowDetailBean, so
								// a panel without a link ignores taps.
								if (!TextUtils.isEmpty(jsonObject.getString("link"))) {
									provider1.setTag(showDetailBean);
								}
								if (jsonObject.getString("criticsimage") != null) {
									imageDownloader.downloadImage(jsonObject.getString("criticsimage"), criticsIcon, null);
								}
								if (jsonObject.getString("audienceimage") != null) {
									imageDownloader.downloadImage(jsonObject.getString("audienceimage"), audienceIcon, null);
								}
								if (jsonObject.getString("criticsscore") != null) {
									// getInt also accepts a numeric string, so both 87 and "87"
									// display as "87%". A non-numeric value throws and ends this
									// review.
									criticScore.setText(String.valueOf(jsonObject.getInt("criticsscore")) + "%");
								}
								if (jsonObject.getString("audiencescore") != null) {
									audienceScore.setText(String.valueOf(jsonObject.getInt("audiencescore")) + "%");
								}
							} else if (provider.equalsIgnoreCase("commonsense")) {
								// The common-sense panel appears only when content is non-empty.
								// The content is then put into the commonsense_media format string
								// as its argument.
								if (jsonObject.getString("content") != null && jsonObject.getString("content").length() > 0) {
									provider2.setVisibility(View.VISIBLE);
									if (!TextUtils.isEmpty(jsonObject.getString("link"))) {
										provider2.setTag(showDetailBean);
									}
									// When onage is non-empty it is shown as text. When it is
									// empty, the notkids background is set instead and the text is
									// left as it was.
									if (!TextUtils.isEmpty(jsonObject.getString("onage"))) {
										age.setText(jsonObject.getString("onage"));
									} else {
										age.setBackgroundResource(R.drawable.notkids);
									}
									String message = String.format(getString(R.string.commonsense_media), jsonObject.getString("content"));
									commonSenseRating.setText(message);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			return;
		}
	};

	private ImageView onDemandRibbon;

	private ImageView linearRibbon;

	private LinearLayout onDemandDetails;

	private LinearLayout linearDetails;

	private ImageView onDemandChannelLogo;

	private ImageView linearChannelLogo;

	private ImageView hdSwitchOnDemand;

	private ImageView hdSwitchLinear;

	/**
	 * Which resolution the on-demand panel shows: true for HD. showMovieDetails and onClick set
	 * it, and the on-demand reminder code reads it to pick which VOD entry to read and write.
	 * linearHDSelected below plays the same role for linear entries.
	 */
	private boolean onDemandHDSelected;

	private boolean linearHDSelected;

	private ImageView linearReminder;

	private View linearReminderPanel;

	private ImageView onDemandRemider;

	private View onDemandReminderPanel;

	private ImageView linearCalendar;

	private View linearCalendarPanel;

	private ImageView onDemandCalendar;

	private View onDemandCalendarPanel;

	private View channelLogoDivider;

	private TextView linearReminderView;

	private TextView linearCalenderView;

	private TextView ondemandReminderView;

	private TextView ondemandCalenderView;

	private TextView airing;

	/**
	 * This and the next three beans hold the latest reply of each reminder request. The posted
	 * runnables read them later on the UI thread, so a newer reply of the same kind replaces what
	 * an earlier runnable would see.
	 */
	private ReminderConfiguration reminderConfigBean;

	private ReminderCreateBean reminderCreateBean;

	private ReminderUpdateBean reminderUpdateBean;

	private ReminderRemoveBean reminderRemoveBean;

	/**
	 * Reminder settings from the configuration reply, keyed by each item's order value. An item
	 * whose order repeats overwrites the earlier one. The map is created empty in initialize, so a
	 * reminder dialog opened before the reply arrives gets an empty map.
	 */
	HashMap<String, ReminderConfiguration.Data> reminderconfigDatas;

	/**
	 * Built afresh on each reminder tap in addOrModifyLinearReminder or
	 * addOrModifyOnDemandReminder. The reminder runnables read it for Analytics, and it is null
	 * until the first tap.
	 */
	EpisodesBean episodebean;

	/**
	 * Alert time chosen in the reminder dialog, stored through setMinutes and sent with
	 * Analytics.remindersSet.
	 */
	private String minutes;

	/**
	 * Set in onAttach only when the activity implements CommandSender. Otherwise the
	 * ClassCastException is swallowed and this stays null.
	 */
	CommandSender commandSender;

	/**
	 * Each of the four argument constructors stores the show details and one source bean. The
	 * no-argument constructor leaves showDetailBean null, so requestData shows no details. When
	 * the system recreates a fragment it uses the no-argument constructor, so these fields are
	 * null after such a recreation.
	 */
	public MovieDetailsFragment(WhatsOnBean.Data.Programs whatsonprogram, ShowDetailBean showDetailBean) {
		whatsOnProgrambean = whatsonprogram;
		this.showDetailBean = showDetailBean;
	}

	public MovieDetailsFragment(EPGBean.Data.Channels.Programs program, ShowDetailBean showDetailBean) {
		programbean = program;
		this.showDetailBean = showDetailBean;
	}

	public MovieDetailsFragment(SearchShowsBean.Data.Programs searchprogrambean, ShowDetailBean showDetailBean) {
		searchProgrambean = searchprogrambean;
		this.showDetailBean = showDetailBean;
	}

	public MovieDetailsFragment(VODBean.Data.Groups.Categories.Items Items, ShowDetailBean showDetailBean) {
		vodItems = Items;
		this.showDetailBean = showDetailBean;
	}

	public MovieDetailsFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must be a FragmentActivity, or this cast throws. Its support fragment
		// manager shows the login dialogs.
		this.activity = (FragmentActivity) activity;
		try{
			commandSender = (CommandSender) activity;
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads only programs[0], not the show detail list, and stays quiet when the list is
		// missing or empty.
		if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0) {
			show_id = showDetailBean.getData().getPrograms().get(0).getShowid();
			show_name = showDetailBean.getData().getPrograms().get(0).getTitle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.movie_detail_fragment_layout, null, false);
		// The downloader must exist before getUiControls, which reads its cache for the OLD_URL
		// bitmap.
		imageDownloader = ImageDownloader.getInstance(activity.getApplicationContext());
		bundle = getArguments();
		// The views must be bound before anything writes to them. getUiControls itself may post
		// populateScores, which uses the score views.
		getUiControls(root);
		// The views must exist before requestData, because its runnables write to them; the
		// configuration map must exist before the configuration response can arrive.
		initialize();
		requestData();

		return root;
	}

	/**
	 * Binds every view, registers this fragment as the click listener for more, both provider
	 * panels and both HD switches, shows a cached poster, and creates the poster download
	 * listener. It posts populateScores only when programs[0] has reviews.
	 */
	@Override
	public void getUiControls(View root) {
		no_detail_available = (TextView) root.findViewById(R.id.no_detail);
		movieDetails = (View) root.findViewById(R.id.movie_details);
		trailerDetails = (View) root.findViewById(R.id.trailerDetails);
		emptyView = (TextView) root.findViewById(R.id.emptyView);
		showImage = (ImageView) root.findViewById(R.id.showimagedetail);
		movieDuration = (TextView) root.findViewById(R.id.movie_duration);
		movieYear = (TextView) root.findViewById(R.id.movie_year);
		movieDefinition = (TextView) root.findViewById(R.id.movie_definition);
		movieDescription = (TextView) root.findViewById(R.id.movie_detail_description);
		movieAvailability = (TextView) root.findViewById(R.id.movie_availablity);
		movieGenereType = (TextView) root.findViewById(R.id.movie_genre_type);
		movieGenreLabel = (TextView) root.findViewById(R.id.genre);
		movieRating = (ImageView) root.findViewById(R.id.movie_rating);
		teaserName = (TextView) trailerDetails.findViewById(R.id.teaser_name);
		teaserDuration = (TextView) trailerDetails.findViewById(R.id.teaser_duration);
		teaserDescrition = (TextView) trailerDetails.findViewById(R.id.teaser_discription);
		teaser_runtime = (TextView) trailerDetails.findViewById(R.id.teaser_runtime);
		movie_available = (TextView) root.findViewById(R.id.available_on);
		onDemandRibbon = (ImageView) root.findViewById(R.id.ondemandribbon);
		linearRibbon = (ImageView) root.findViewById(R.id.linearribbon);
		cost = (TextView) root.findViewById(R.id.cost);
		availaable_untill = (TextView) root.findViewById(R.id.available_untill);
		horizontalListView = (HorizontalListView) root.findViewById(R.id.horizontalListView);
		more = (TextView) root.findViewById(R.id.more);
		showStatus = (TextView) root.findViewById(R.id.movie_show_status);
		channelLogo = (ImageView) root.findViewById(R.id.channel_logo);
		channelLogoDivider = (View) root.findViewById(R.id.channel_logo_divider1);
		channelNumber = (TextView) root.findViewById(R.id.channelNumber);
		channelName = (TextView) root.findViewById(R.id.channel_name);
		loadingText = (TextView) root.findViewById(R.id.loadingImage);
		progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
		criticsIcon = (ImageView) root.findViewById(R.id.critics_icon);
		audienceIcon = (ImageView) root.findViewById(R.id.audience__icon);
		scorePanel = root.findViewById(R.id.score_panel);
		provider1 = root.findViewById(R.id.provider1);
		provider1.setOnClickListener(this);
		provider2 = root.findViewById(R.id.provider2);
		provider2.setOnClickListener(this);
		commonSenseRating = (TextView) root.findViewById(R.id.commonsense_rating);
		age = (TextView) root.findViewById(R.id.age);
		criticScore = (TextView) root.findViewById(R.id.critics_score);
		audienceScore = (TextView) root.findViewById(R.id.audience_score);
		more.setOnClickListener(this);
		onDemandDetails = (LinearLayout) root.findViewById(R.id.onDemandDetails);
		linearDetails = (LinearLayout) root.findViewById(R.id.linearDetails);
		onDemandChannelLogo = (ImageView) root.findViewById(R.id.ondemand_channel_logo);
		linearChannelLogo = (ImageView) root.findViewById(R.id.linear_channel_logo);
		onDemandChannelNumber = (TextView) root.findViewById(R.id.ondemandChannelNumber);
		linearChannelNumber = (TextView) root.findViewById(R.id.linearChannelNumber);
		hdSwitchOnDemand = (ImageView) root.findViewById(R.id.hdSwitch);
		hdSwitchOnDemand.setOnClickListener(this);
		hdSwitchLinear = (ImageView) root.findViewById(R.id.hdSwitchLinear);
		hdSwitchLinear.setOnClickListener(this);
		linearReminder = (ImageView) root.findViewById(R.id.linearReminder);
		linearReminderPanel = (View) root.findViewById(R.id.linearReminderPanel);
		onDemandRemider = (ImageView) root.findViewById(R.id.ondemandReminder);
		onDemandReminderPanel = (View) root.findViewById(R.id.ondemandReminderPanel);
		linearCalendar = (ImageView) root.findViewById(R.id.linearCalender);
		linearCalendarPanel = (View) root.findViewById(R.id.linearCalenderPanel);
		onDemandCalendar = (ImageView) root.findViewById(R.id.ondemandCalender);
		onDemandCalendarPanel = (View) root.findViewById(R.id.ondemandCalendarPanel);
		airingtime = (TextView) root.findViewById(R.id.airingtime);
		linearReminderView = (TextView) root.findViewById(R.id.linearReminderView);
		linearCalenderView = (TextView) root.findViewById(R.id.linearCalenderView);
		ondemandReminderView = (TextView) root.findViewById(R.id.ondemandReminderView);
		ondemandCalenderView = (TextView) root.findViewById(R.id.ondemandCalenderView);
		ondemand_channel_name = (TextView) root.findViewById(R.id.ondemand_channel_name);
		linear_channel_name = (TextView) root.findViewById(R.id.linear_channel_name);
		airing = (TextView) root.findViewById(R.id.linear);

		// Reset on each view creation, so a recreated view starts with the description collapsed.
		isExpanded = false;
		String url = "";
		if (bundle != null)
			url = bundle.getString("OLD_URL", "");
		// A bitmap already in the downloader's cache for OLD_URL is shown at once, so the poster
		// is not blank until the download in updateMovieDetails finishes. A cache miss leaves the
		// layout's default image.
		if (url != null && !url.equals("")) {
			Bitmap bitmap = imageDownloader.getBitmap(url);
			if (bitmap != null) {
				showImage.setImageBitmap(bitmap);
			}
		}

		showImageDownloadListener = new ImageDownloader.ImageDownloadListener() {

			@Override
			public void imageDownloaded(Bitmap bitmap) {
				if (bitmap != null) {
					showImage.setImageBitmap(bitmap);
				} else {
					showImage.setImageResource(R.drawable.detail_default_no_image);
				}

			}

		};

		if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0 && showDetailBean.getData().getPrograms().get(0) != null && showDetailBean.getData().getPrograms().get(0).getReviews() != null && showDetailBean.getData().getPrograms().get(0).getReviews().size() > 0) {
			runOnUiThread(populateScores);

		}

	}

	@Override
	public void initialize() {
		// Created before requestData sends the configuration request, so dataReceived always has a
		// map to fill.
		reminderconfigDatas = new HashMap<String, ReminderConfiguration.Data>();
	}

	@Override
	public void bindCallbacks() {

	}

	@Override
	public void requestData() {
		// The manager is created once and reused if requestData runs again.
		if (screenBeeHttpManager == null) {

			screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(), ScreenBeeProtocols.getInstance(activity), this);
		}

		// Sent whether or not showDetailBean is set, so reminder settings load even when no
		// details are shown.
		screenBeeHttpManager.getConfigurationData("RMD");

		// Without show details nothing is posted, no spinner is shown and emptyView stays as laid
		// out.
		if (showDetailBean != null) {
			runOnUiThread(updateMovieDetails);
			AndroidUtils.showProgressDialog(activity);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void connectionError() {
		// Runs on the UI thread because it touches views. It closes the spinner, shows the
		// not-reachable dialog and reveals emptyView. networkConnectivityError below does the same
		// with the network error text.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();

				AndroidUtils.showCustomDialog(activity, getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer), false);
				emptyView.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();

				AndroidUtils.showCustomDialog(activity, getString(R.string.network_error), getString(R.string.tv_explorer), false);
				emptyView.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Every reply closes the spinner first. The bean is then parsed once by DataParser on the
	 * calling thread and cast according to msg.arg1. Only the resulting UI work is posted to the
	 * UI thread, through named runnables for successes and small inline runnables for failures.
	 */
	@Override
	public void dataReceived(Message msg) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
			}

		});

		if (msg != null) {
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {
			case ScreenBeeProtocols.REQ_ID_REMINDER_CONFIGURATION:
				reminderConfigBean = (ReminderConfiguration) bean;
				// Settings are stored only when the response code is S000 and the message is
				// success. Any other reply leaves the map as it was.
				if (reminderConfigBean != null) {
					if (reminderConfigBean.getResponsecode().equalsIgnoreCase("S000") && reminderConfigBean.getResponsemessage().equalsIgnoreCase("success")) {
						for (int Index = 0; Index < reminderConfigBean.getData().size(); Index++) {
							reminderconfigDatas.put(reminderConfigBean.getData().get(Index).getOrder(), reminderConfigBean.getData().get(Index));
						}
					}
				}
				break;
			case ScreenBeeProtocols.REQ_ID_LINEAR_REMINDER_CREATE:
				reminderCreateBean = (ReminderCreateBean) bean;

				// Success posts linearReminderCreatedRunnable and E120 shows the reminder
				// validation dialog. Any other code gets no dialog beyond the spinner closed
				// above, and a null bean shows request_failed.
				if (reminderCreateBean != null) {
					if (reminderCreateBean.getResponsecode().equalsIgnoreCase("S000") && reminderCreateBean.getResponsemessage().equalsIgnoreCase("success")) {
						runOnUiThread(linearReminderCreatedRunnable);
					} else if (reminderCreateBean.getResponsecode().equalsIgnoreCase("E120")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.showValidationDialog(activity, getString(R.string.reminder_validation_msg), getString(R.string.error), false);
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.showCustomDialog(activity, getString(R.string.request_failed), getString(R.string.error), false);
						}
					});
				}
				break;
			case ScreenBeeProtocols.REQ_ID_REMINDER_UPDATE:
				reminderUpdateBean = (ReminderUpdateBean) bean;
				// Success posts updateLinearReminderRunnable, which copies the new alert time into
				// the selected linear entry. E110 shows the validation dialog, and a null bean
				// shows request_failed.
				if (reminderUpdateBean != null) {
					if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("S000") && reminderUpdateBean.getResponsemessage().equalsIgnoreCase("success")) {
						runOnUiThread(updateLinearReminderRunnable);

					} else if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("E110")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.stopLoadingBarDialog();
								AndroidUtils.showValidationDialog(getActivity(), getString(R.string.reminder_validation_msg), getString(R.string.error), false);
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.stopLoadingBarDialog();
							AndroidUtils.showCustomDialog(getActivity(), getString(R.string.request_failed), getString(R.string.error), false);
						}
					});
				}
				break;
			case ScreenBeeProtocols.REQ_ID_VODREMINDER_UPDATE:
				reminderUpdateBean = (ReminderUpdateBean) bean;
				// Every outcome of an on-demand update only closes the spinner and the loading
				// bar. No alert time is written back to the VOD entry.
				if (reminderUpdateBean != null) {
					if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("S000") && reminderUpdateBean.getResponsemessage().equalsIgnoreCase("success")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.stopLoadingBarDialog();
							}
						});
					} else if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("E110")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.stopLoadingBarDialog();
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.stopLoadingBarDialog();
						}
					});
				}
				break;
			case ScreenBeeProtocols.REQ_ID_ONDEMAND_REMINDER_CREATE:
				reminderCreateBean = (ReminderCreateBean) bean;
				if (reminderCreateBean != null) {
					if (reminderCreateBean.getResponsecode().equalsIgnoreCase("S000") && reminderCreateBean.getResponsemessage().equalsIgnoreCase("success")) {
						runOnUiThread(onDemandReminderCreatedRunnable);
					} else if (reminderCreateBean.getResponsecode().equalsIgnoreCase("E120")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.showValidationDialog(activity, getString(R.string.reminder_validation_msg), getString(R.string.error), false);
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.showCustomDialog(activity, getString(R.string.request_failed), getString(R.string.error), false);
						}
					});
				}
				break;
			case ScreenBeeProtocols.REQ_ID_REMINDER_REMOVE:
				reminderRemoveBean = (ReminderRemoveBean) bean;
				// Only the S000 success reply runs reminderRemoveRunnable. Every other reply,
				// including a null bean, just closes the spinner.
				if (reminderRemoveBean != null && reminderRemoveBean.getResponsecode().equalsIgnoreCase("S000") && reminderRemoveBean.getResponsemessage().equalsIgnoreCase("success")) {
					runOnUiThread(reminderRemoveRunnable);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
						}
					});
				}
				break;

			case ScreenBeeProtocols.REQ_ID_GET_CLIP_DETAIL:
				clipBean = (ClipBean) bean;

				// The clip reply is stored even when it is not a success. The gallery is rebuilt
				// only on S000 success.
				if (clipBean != null && clipBean.getResponsecode().equalsIgnoreCase("S000") && clipBean.getResponsemessage().equalsIgnoreCase("success")) {
					runOnUiThread(updateHorizontalGalleryWithTeaserThumbnails);
				} else {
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
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Posts a runnable that sets the rating image with the same name mapping as
	 * updateMovieDetails, then sets up the on-demand and linear panels. A list of two entries
	 * enables the HD switch and starts on SD with the hd image. A single entry disables the switch
	 * and shows the badge for its own resolution. An empty or missing list hides that panel.
	 */
	public void showMovieDetails() {
		if (showDetailBean != null && showDetailBean.getData() != null) {
			runOnUiThread(new Runnable() {
				private boolean channelAvailable;

				@Override
				public void run() {
					if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getMovierating() != null && showDetailBean.getData().getShowDetailList().get(0).getMovierating().length() > 0) {
						movieRating.setVisibility(View.VISIBLE);
						String str = showDetailBean.getData().getShowDetailList().get(0).getMovierating().toLowerCase();
						String resStr = "rating_" + (str.replaceAll("-", ""));
						int ResId = getResources().getIdentifier(resStr, "drawable", activity.getPackageName());
						if (ResId != 0) {
							movieRating.setImageResource(ResId);
						}
					} else {
						movieRating.setVisibility(View.GONE);
					}
					if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getChannelinfo() != null && showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD() != null && showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().size() > 0) {
						hdSwitchOnDemand.setVisibility(View.VISIBLE);
						// For example, VOD entries [SD, HD] leave onDemandHDSelected false and
						// call displayOnDemandContent("SD"). A tap on the switch then calls
						// displayOnDemandContent("HD").
						if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().size() == 2) {
							onDemandHDSelected = false;
							hdSwitchOnDemand.setImageResource(R.drawable.hd);
							hdSwitchOnDemand.setEnabled(true);
							hdSwitchOnDemand.setClickable(true);
							displayOnDemandContent("SD");
						} else if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().size() == 1) {
							if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(0).getResolution().equalsIgnoreCase("HD")) {
								onDemandHDSelected = true;
								hdSwitchOnDemand.setImageResource(R.drawable.hd_info);
								hdSwitchOnDemand.setEnabled(false);
								hdSwitchOnDemand.setClickable(false);
								displayOnDemandContent("HD");
							} else {
								onDemandHDSelected = false;
								hdSwitchOnDemand.setImageResource(R.drawable.sd_info);
								hdSwitchOnDemand.setEnabled(false);
								hdSwitchOnDemand.setClickable(false);
								displayOnDemandContent("SD");
							}
						}
					} else {
						onDemandDetails.setVisibility(View.GONE);
					}
					if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getChannelinfo() != null && showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR() != null && showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().size() > 0) {
						hdSwitchLinear.setVisibility(View.VISIBLE);
						if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().size() == 2) {
							linearHDSelected = false;
							hdSwitchLinear.setImageResource(R.drawable.hd);
							hdSwitchLinear.setEnabled(true);
							hdSwitchLinear.setClickable(true);
							displayLinearContent("SD");
						} else if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().size() == 1) {
							if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(0).getResolution().equalsIgnoreCase("HD")) {
								linearHDSelected = true;
								hdSwitchLinear.setImageResource(R.drawable.hd_info);
								hdSwitchLinear.setEnabled(false);
								hdSwitchLinear.setClickable(false);
								displayLinearContent("HD");
							} else {
								linearHDSelected = false;
								hdSwitchLinear.setImageResource(R.drawable.sd_info);
								hdSwitchLinear.setEnabled(false);
								hdSwitchLinear.setClickable(false);
								displayLinearContent("SD");
							}
						}
					} else {
						linearDetails.setVisibility(View.GONE);
					}

				}
			});
		}
	}

	/**
	 * Scans VOD entries for the first whose resolution equals the argument, ignoring case. A
	 * non-matching entry reached before it hides the logo, number, ribbon and both panels, and the
	 * match then shows them again. For [HD, SD] with "SD", entry 0 hides everything and entry 1
	 * fills the panel and stops the loop. With no match the panel is left hidden but
	 * onDemandDetails keeps its visibility.
	 */
	private void displayOnDemandContent(String resolution) {
		for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().size(); i++) {
			if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase(resolution)) {
				onDemandDetails.setVisibility(View.VISIBLE);
				onDemandChannelLogo.setVisibility(View.VISIBLE);
				// The channel name is captured as a final local so the download callback can fall
				// back to it. If the icon fails to load, the name text replaces the logo; if there
				// is no name either, the logo goes INVISIBLE and keeps its space.
				final String channelName = showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getChannelname();
				if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getChannelicon())) {
					onDemandChannelLogo.setVisibility(View.VISIBLE);
					imageDownloader.downloadImage(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getChannelicon(), onDemandChannelLogo,new ImageDownloadListener() {

						@Override
						public void imageDownloaded(Bitmap bitmap) {
							if(bitmap!=null){
								ondemand_channel_name.setVisibility(View.GONE);
								onDemandChannelLogo.setVisibility(View.VISIBLE);
								onDemandChannelLogo.setImageBitmap(bitmap);
							}else if(!TextUtils.isEmpty(channelName)){
									onDemandChannelLogo.setVisibility(View.GONE);
									ondemand_channel_name.setText(channelName);
									ondemand_channel_name.setVisibility(View.VISIBLE);
							}else{
								ondemand_channel_name.setVisibility(View.GONE);
								onDemandChannelLogo.setVisibility(View.INVISIBLE);
							}

						}
					});
				}
				else if(!TextUtils.isEmpty(channelName)){
					onDemandChannelLogo.setVisibility(View.GONE);
					ondemand_channel_name.setText(channelName);
					ondemand_channel_name.setVisibility(View.VISIBLE);
			}
				else{
					ondemand_channel_name.setVisibility(View.GONE);
					onDemandChannelLogo.setVisibility(View.INVISIBLE);
				}

				// A number of "5" displays as "Ch. 5". An empty number makes the view INVISIBLE,
				// so the row keeps its layout.
				if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getNumber())) {
					onDemandChannelNumber.setVisibility(View.VISIBLE);
					onDemandChannelNumber.setText("Ch. " + showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getNumber());
				} else {
					onDemandChannelNumber.setVisibility(View.INVISIBLE);
				}

				if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getStatus())) {
					availaable_untill.setVisibility(View.VISIBLE);
					// The license window values are epoch milliseconds, formatted in UTC as a
					// weekday and month/day. For example, 0 gives "Thursday, 01/01" in an English
					// locale. Using UTC keeps the shown date independent of the device time zone.
					final long windowStart = showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getLicensewindowstart();
					final long windowEnd = showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getLicensewindowend();
					Date dateLicenseWindowStart = new Date(windowStart);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MM/dd");
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getStatus().equalsIgnoreCase(VOD_STATUS_FUTURE)) {
						onDemandRibbon.setVisibility(View.VISIBLE);
						onDemandRibbon.setImageResource(R.drawable.coming_soon_ribbon_bigger);
						onDemandCalendarPanel.setVisibility(View.VISIBLE);
						onDemandReminderPanel.setVisibility(View.VISIBLE);
						movie_available.setText(activity.getResources().getString(R.string.coming_soon_on_demand));
						movie_available.setTextColor(Color.YELLOW);
						availaable_untill.setText(getResources().getString(R.string.available_from) + " " + simpleDateFormat.format(dateLicenseWindowStart));
						
						// enablereminder is a string compared with "true", ignoring case. Any
						// other value makes the reminder panel INVISIBLE while the calendar panel
						// stays visible.
						if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getEnablereminder().equalsIgnoreCase("true")) {
							onDemandRemider.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// With a stored access token the reminder flow starts
									// directly. Otherwise a login dialog is shown, and its OK
									// button calls addOrModifyOnDemandReminder, which checks the
									// token again and does nothing if it is still empty.
									if (!TextUtils.isEmpty(AndroidUtils.getAccessToken())) {
										try {
											addOrModifyOnDemandReminder();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										String text = "Login with Facebook";
										DialogFragment dialog = new DetailsShareFragment(text);
										((DetailsShareFragment) dialog).setDialogListener(new DialogCallBackListener() {

											@Override
											public void dialogOk() {
												try {
													addOrModifyOnDemandReminder();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void dialogCancel() {

											}
										});
										dialog.show(activity.getSupportFragmentManager(), "login");
									}
								}
							});

							// The selected state mirrors whether this entry already has a reminder
							// id. onDemandReminderCreatedRunnable sets it to true after a
							// successful create.
							if (TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getReminderid())) {
								onDemandRemider.setSelected(false);
							} else {
								onDemandRemider.setSelected(true);
							}
						} else {
							onDemandReminderPanel.setVisibility(View.INVISIBLE);
						}
						
						final String channelNumber = showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getNumber();
						
						onDemandCalendar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The calendar event spans the license window, from windowStart to
								// windowEnd, and carries entry 0's title and description and this
								// entry's channel number.
								AndroidUtils.addNativeCalendarEvent((FragmentActivity)activity, ((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getTitle(), windowStart, windowEnd,((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getDesc(), channelNumber);
								Analytics.trackShowsAddToCalendar(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getShowid(), ((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getTitle());
							}
						});

					} else if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getStatus().equalsIgnoreCase("PREVIOUS")) {
						movie_available.setText(activity.getResources().getString(R.string.availabe_demand));
						movie_available.setTextColor(Color.GREEN);
						availaable_untill.setText(getResources().getString(R.string.available_until) + " " + simpleDateFormat.format(new Date(windowEnd)));
						availaable_untill.setVisibility(View.GONE);
						onDemandCalendarPanel.setVisibility(View.INVISIBLE);
						onDemandReminderPanel.setVisibility(View.INVISIBLE);
						onDemandRibbon.setVisibility(View.VISIBLE);
						onDemandRibbon.setImageResource(R.drawable.on_demand_ribbon_bigger);
					}
				} else {
					// An entry with an empty status hides the availability date, both panels and
					// the ribbon.
					availaable_untill.setVisibility(View.GONE);
					onDemandCalendarPanel.setVisibility(View.INVISIBLE);
					onDemandReminderPanel.setVisibility(View.INVISIBLE);
					onDemandRibbon.setVisibility(View.GONE);
				}
				break;
			} else {
				availaable_untill.setVisibility(View.GONE);
				onDemandChannelLogo.setVisibility(View.INVISIBLE);
				onDemandChannelNumber.setVisibility(View.INVISIBLE);
				onDemandRibbon.setVisibility(View.GONE);
				onDemandCalendarPanel.setVisibility(View.INVISIBLE);
				onDemandReminderPanel.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Makes the linear panel visible, then fills it from the first LINEAR entry whose resolution
	 * matches the argument and returns. If no entry matches, the code after the loop hides the
	 * airing time, logo, number, ribbon and both panels while the panel itself stays visible.
	 */
	private void displayLinearContent(String resolution) {
		linearDetails.setVisibility(View.VISIBLE);
		for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().size(); i++) {
			if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase(resolution)) {
				
				final String channelName = showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getChannelname();
				if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getChannelicon())) {
					linearChannelLogo.setVisibility(View.VISIBLE);;
					imageDownloader.downloadImage(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getChannelicon(), linearChannelLogo,new ImageDownloadListener() {

						@Override
						public void imageDownloaded(Bitmap bitmap) {
							if(bitmap!=null){
								linearChannelLogo.setVisibility(View.VISIBLE);
								linearChannelLogo.setImageBitmap(bitmap);
								linear_channel_name.setVisibility(View.GONE);
							}else if(!TextUtils.isEmpty(channelName)){
									linearChannelLogo.setVisibility(View.GONE);
									linear_channel_name.setText(channelName);
									linear_channel_name.setVisibility(View.VISIBLE);
							}else{
								linear_channel_name.setVisibility(View.GONE);
								linearChannelLogo.setVisibility(View.INVISIBLE);
							}

						}
					});
				}
				else if(!TextUtils.isEmpty(channelName)){
					linearChannelLogo.setVisibility(View.GONE);
					linear_channel_name.setText(channelName);
					linear_channel_name.setVisibility(View.VISIBLE);
				}
				else {
					linear_channel_name.setVisibility(View.GONE);
					linearChannelLogo.setVisibility(View.INVISIBLE);
				}
				
				if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getNumber())) {
					linearChannelNumber.setVisibility(View.VISIBLE);
					linearChannelNumber.setText("Ch. " + showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getNumber());
				} else {
					linearChannelNumber.setVisibility(View.INVISIBLE);
				}
				linearCalendarPanel.setVisibility(View.VISIBLE);
				linearReminderPanel.setVisibility(View.VISIBLE);

				// Both values are captured as finals for the calendar listener below. duration
				// comes from the show's runtime, not from the airing.
				final String airingtimeutc = showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAiringtimeutc();
				final String duration = showDetailBean.getData().getShowDetailList().get(0).getRuntime();
				
				if (!TextUtils.isEmpty(airingtimeutc)) {
					airingtime.setVisibility(View.VISIBLE);
					airingtime.setText(DateFormatter.getAiringTime(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAiringtimeutc()));
				} else {
					airingtime.setVisibility(View.GONE);
				}
				// A non-empty status always shows the ribbon. A status that is neither PREVIOUS
				// nor UPCOMING keeps whatever text and image were set before.
				if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getStatus())) {
					linearRibbon.setVisibility(View.VISIBLE);
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getStatus().equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
						airing.setText(R.string.airs_now);
						airing.setTextColor(Color.GREEN);
						linearRibbon.setImageResource(R.drawable.airing_now);
					} else if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getStatus().equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
						airing.setText(R.string.airs_next);
						airing.setTextColor(Color.YELLOW);
						linearRibbon.setImageResource(R.drawable.airson);
					}
				} else {
					linearRibbon.setVisibility(View.GONE);
				}

				// When reminders are enabled, the reminder tap follows the same token-or-login
				// flow as the on-demand panel but calls addOrModifyLinearReminder. When they are
				// disabled, both panels go INVISIBLE, even if a runtime exists.
				if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getEnablereminder().equalsIgnoreCase("true")) {
					linearReminder.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
								try {
									addOrModifyLinearReminder();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								String text = "Login with Facebook";
								DialogFragment dialog = new DetailsShareFragment(text);
								((DetailsShareFragment) dialog).setDialogListener(new DialogCallBackListener() {

									@Override
									public void dialogOk() {
										try {
											addOrModifyLinearReminder();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void dialogCancel() {

									}
								});
								dialog.show(activity.getSupportFragmentManager(), "login");
							}
						}
					});

					if (TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getReminderid())) {
						linearReminder.setSelected(false);
					} else {
						linearReminder.setSelected(true);
					}

					// The calendar end time is the airing start plus the runtime in minutes. A
					// runtime of "120" adds 120*60*1000 = 7,200,000 ms. The runtime must be a
					// plain integer string, or Long.parseLong throws when the calendar is tapped.
					if(!TextUtils.isEmpty(duration)){
						linearCalendarPanel.setVisibility(View.VISIBLE);
						final String channelNumber= showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getNumber();
						linearCalendar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AndroidUtils.addNativeCalendarEvent((FragmentActivity)activity, ((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getTitle(), DateFormatter.getAiringTimeMillis(airingtimeutc), DateFormatter.getAiringTimeMillis(airingtimeutc)+((Long.parseLong(duration))*60*1000), ((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getDesc(), channelNumber);
							}
						});
					}else{
						linearCalendarPanel.setVisibility(View.INVISIBLE);
					}
				} else {
					linearReminderPanel.setVisibility(View.INVISIBLE);
					linearCalendarPanel.setVisibility(View.INVISIBLE);
				}

				return;

			}
		}

		// No airing with the requested resolution
		airingtime.setVisibility(View.GONE);
		linearChannelLogo.setVisibility(View.INVISIBLE);
		linearChannelNumber.setVisibility(View.INVISIBLE);
		linearRibbon.setVisibility(View.GONE);
		linearCalendarPanel.setVisibility(View.INVISIBLE);
		linearReminderPanel.setVisibility(View.INVISIBLE);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Shows one clip's title, duration and description in the trailer section, or hides the
	 * section for a null clip. teaser_runtime is hidden when a clip has no duration, and this
	 * method never shows it again.
	 */
	private void updateTeaserDetails(ClipBean.Data data) {

		if (data != null) {
			trailerDetails.setVisibility(View.VISIBLE);
			if (data.getTitle() != null) {
				teaserName.setText(data.getTitle());
			}
			if (data.getDuration() != null && data.getDuration().length() > 0) {
				// Duration is seconds turned into m:ss. "125" gives 125/60 = 2 and 125%60 = 5,
				// displayed as "2:05". A non-numeric duration makes Integer.valueOf throw.
				String duration = String.valueOf((Integer.valueOf(data.getDuration()) / 60)) + ":" + String.format("%02d", (Integer.valueOf(data.getDuration()) % 60));
				teaserDuration.setText(duration);
				teaserDuration.setVisibility(View.VISIBLE);
			} else {
				teaserDuration.setVisibility(View.GONE);
				teaser_runtime.setVisibility(View.GONE);
			}
			if (data.getDescription() != null && data.getDescription().length() > 0) {
				teaserDescrition.setText(data.getDescription());
				teaserDescrition.setVisibility(View.VISIBLE);
			} else {
				teaserDescrition.setVisibility(View.GONE);
			}
		} else {
			trailerDetails.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more: {
			// Collapsing uses setMaxLines(MAX_LINES). Expanding uses setSingleLine(false), which
			// also lifts the max-lines limit, and that is what shows the whole text.
			if (isExpanded) {
				isExpanded = false;
				movieDescription.setMaxLines(MAX_LINES);
				more.setText(getString(R.string.show_more));
			} else {
				isExpanded = true;
				more.setText(getString(R.string.show_less));
				movieDescription.setSingleLine(false);
			}
			break;
		}
		case R.id.hdSwitchLinear: {
			// The switch image always shows the other option: sd while HD is displayed and hd
			// while SD is displayed. Each tap redraws the whole panel for the new resolution; the
			// hdSwitch case below does the same for on-demand.
			if (!linearHDSelected) {
				linearHDSelected = true;
				hdSwitchLinear.setImageResource(R.drawable.sd);
				displayLinearContent("HD");
			} else {
				linearHDSelected = false;
				hdSwitchLinear.setImageResource(R.drawable.hd);
				displayLinearContent("SD");
			}
			break;
		}
		case R.id.provider1: {
			// The tag is the ShowDetailBean stored by populateScores, and only when the review had
			// a link. With no tag the tap does nothing.
			ShowDetailBean showDetailBean = (ShowDetailBean) v.getTag();
			if (showDetailBean != null) {
				showCompleteReviews(ROTTEN_TOMATOES, showDetailBean);
				Analytics.trackShowRottenTomatoes(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle());
			}
			break;
		}
		case R.id.provider2: {
			ShowDetailBean showDetailBean = (ShowDetailBean) v.getTag();
			if (showDetailBean != null) {
				showCompleteReviews(COMMON_SENSE_MEDIA, showDetailBean);
				Analytics.trackShowRottenTomatoes(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle());
			}
			break;
		}
		case R.id.hdSwitch: {
			if (!onDemandHDSelected) {
				onDemandHDSelected = true;
				hdSwitchOnDemand.setImageResource(R.drawable.sd);
				displayOnDemandContent("HD");
			} else {
				onDemandHDSelected = false;
				hdSwitchOnDemand.setImageResource(R.drawable.hd);
				displayOnDemandContent("SD");
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void receiveCommand(Command command) {
		
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	/**
	 * Removes any dialog already shown under the same tag from the child fragment manager before
	 * showing a new one, so repeated taps do not stack dialogs. addToBackStack lets the back key
	 * dismiss it. An unknown selector shows nothing.
	 */
	private void showCompleteReviews(int i, ShowDetailBean showDetailBean) {
		DialogFragment dialog = null;
		switch (i) {
		case ROTTEN_TOMATOES: {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			Fragment prev = getChildFragmentManager().findFragmentByTag("RottenTomatoesReviewsDialogFragment");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			dialog = new RottenTomatoesReviewsDialogFragment(showDetailBean);
			dialog.show(ft, "RottenTomatoesReviewsDialogFragment");
			break;
		}
		case COMMON_SENSE_MEDIA: {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			Fragment prev = getChildFragmentManager().findFragmentByTag("CSMReviewsDialogFragment");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			dialog = new CSMReviewsDialogFragment(showDetailBean);
			dialog.show(ft, "CSMReviewsDialogFragment");
			break;
		}

		default:
			break;
		}

	}

	/**
	 * After a successful linear create, it looks through data[0] for the entry whose username
	 * matches the stored user name. It marks the reminder icon selected and writes that entry's id
	 * and alert time into the first LINEAR entry of the current resolution, so the next tap takes
	 * the update path. If no username matches, nothing is stored. Analytics failures, such as a
	 * null friends list, are swallowed.
	 */
	Runnable linearReminderCreatedRunnable = new Runnable() {
		public void run() {

			AndroidUtils.dismissSpinnerDialog();
			for (int i = 0; i < reminderCreateBean.getData().get(0).size(); i++) {
				if (PreferenceUtils.getUserName().equals(reminderCreateBean.getData().get(0).get(i).getUsername())) {
					String reminderId = reminderCreateBean.getData().get(0).get(i).getId();
					String alertBefore = reminderCreateBean.getData().get(0).get(i).getAlertbefore();
					linearReminder.setSelected(true);
					for (int j = 0; j < showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().size(); j++) {
						if (linearHDSelected) {
							if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(j).getResolution().equalsIgnoreCase("HD")) {
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(j).setReminderid(reminderId);
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(j).setAlertbefore(alertBefore);
								break;
							}
						} else {
							if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(j).getResolution().equalsIgnoreCase("SD")) {
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(j).setReminderid(reminderId);
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(j).setAlertbefore(alertBefore);
								break;
							}
						}
					}
				}
			}
			try {
				if (showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getShowid() != null && showDetailBean.getData().getShowDetailList().get(0).getTitle() != null) {
					Analytics.remindersSet(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()), episodebean.getEpisodeid(), episodebean.getEpisodetitle(), episodebean.getChannelid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), minutes);
				}
				
			} catch (Exception e) {
			}
			AndroidUtils.dismissSpinnerDialog();
		}
	};

	/**
	 * Copies the alert time from the update reply into the first LINEAR entry of the current
	 * resolution, so a later dialog opens with the new value.
	 */
	Runnable updateLinearReminderRunnable = new Runnable() {
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			AndroidUtils.stopLoadingBarDialog();
			for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().size(); i++) {
				if (linearHDSelected) {
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("HD")) {
						showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).setAlertbefore(reminderUpdateBean.getAlertbefore());
						break;
					}
				} else {
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("SD")) {
						showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).setAlertbefore(reminderUpdateBean.getAlertbefore());
						break;
					}
				}
			}

		}
	};

	/**
	 * Same as linearReminderCreatedRunnable, but for VOD entries and the on-demand reminder icon,
	 * with onDemandHDSelected picking the entry to update.
	 */
	Runnable onDemandReminderCreatedRunnable = new Runnable() {
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			for (int i = 0; i < reminderCreateBean.getData().get(0).size(); i++) {
				if (PreferenceUtils.getUserName().equals(reminderCreateBean.getData().get(0).get(i).getUsername())) {
					String reminderId = reminderCreateBean.getData().get(0).get(i).getId();
					String alertBefore = reminderCreateBean.getData().get(0).get(i).getAlertbefore();
					onDemandRemider.setSelected(true);
					for (int j = 0; j < showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().size(); j++) {
						if (onDemandHDSelected) {
							if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(j).getResolution().equalsIgnoreCase("HD")) {
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(j).setReminderid(reminderId);
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(j).setAlertbefore(alertBefore);
								break;
							}
						} else {
							if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(j).getResolution().equalsIgnoreCase("SD")) {
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(j).setReminderid(reminderId);
								showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(j).setAlertbefore(alertBefore);
								break;
							}
						}
					}
				}
			}
			try {
				if (showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getShowid() != null && showDetailBean.getData().getShowDetailList().get(0).getTitle() != null) {
					Analytics.remindersSet(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()), episodebean.getEpisodeid(), episodebean.getEpisodetitle(), episodebean.getChannelid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), minutes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AndroidUtils.dismissSpinnerDialog();
		}
	};

	/**
	 * Clears the reminder id held in episodebean and closes the spinner. The removal Analytics
	 * runs inside a try whose exceptions are ignored.
	 */
	Runnable reminderRemoveRunnable = new Runnable() {
		public void run() {
			episodebean.setReminderid("");
			AndroidUtils.dismissSpinnerDialog();
			try {
				if (showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getShowid() != null && showDetailBean.getData().getShowDetailList().get(0).getTitle() != null) {
					Analytics.remindersRemove(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()), episodebean.getEpisodeid(), episodebean.getEpisodetitle(), episodebean.getChannelid(), showDetailBean.getData().getShowDetailList().get(0).getTitle());
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Copies entry 0 and its LINEAR entry of the current resolution into a new episodebean.
	 * Without a reminder id, the dialog result creates a reminder through setLinearReminder. With
	 * an id and a non-empty alert time, it updates the reminder through updateLinearReminder. In
	 * both cases the result is the chosen minutes and is also kept through setMinutes. Nothing
	 * happens without an access token.
	 */
	private void addOrModifyLinearReminder() {
		if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
			AndroidUtils.showProgressDialog(activity);
			episodebean = new EpisodesBean();
			episodebean.setEpisodetitle(showDetailBean.getData().getShowDetailList().get(0).getTitle());
			episodebean.setEpisodenumber("");
			episodebean.setThumbnailurl(showDetailBean.getData().getShowDetailList().get(0).getThumbnailurl());
			episodebean.setEpisodeid(showDetailBean.getData().getShowDetailList().get(0).getShowid());
			episodebean.setDuration(showDetailBean.getData().getShowDetailList().get(0).getRuntime());
			episodebean.setLinear(true);
			for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().size(); i++) {
				if (linearHDSelected) {
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("HD")) {
						episodebean.setReminderid(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getReminderid());
						episodebean.setAlertBefore(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAlertbefore());
						episodebean.setAiringtimeutc(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAiringtimeutc());
						episodebean.setAiringtime(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAiringtime());
						episodebean.setChannelname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getChannelname());
						episodebean.setChannellongname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getChannelname());
						break;
					}
				} else {
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("SD")) {
						episodebean.setReminderid(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getReminderid());
						episodebean.setAlertBefore(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAlertbefore());
						episodebean.setAiringtimeutc(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAiringtimeutc());
						episodebean.setAiringtime(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getAiringtime());
						episodebean.setChannelname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getChannelname());
						episodebean.setChannellongname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getLINEAR().get(i).getChannelname());
						break;
					}
				}
			}
			if (TextUtils.isEmpty(episodebean.getReminderid())) {
				ReminderDialogFragment remindDialog = new ReminderDialogFragment(activity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas, screenBeeHttpManager, false);
				AndroidUtils.stopLoadingBar();
				remindDialog.show(getFragmentManager(), "reminder");
				remindDialog.setResultListener(new ResultListener() {

					@Override
					public void setResult(String result) {
						// A null result means the dialog ended without a choice, and no request is
						// sent.
						if (result != null) {
							AndroidUtils.showProgressDialog(activity);
							setLinearReminder(episodebean, result);
							setMinutes(result);
						}
					}
				});
			} else if (!TextUtils.isEmpty(episodebean.getAlertBefore())) {
				ReminderDialogFragment remindDialog = new ReminderDialogFragment(activity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas, screenBeeHttpManager, false);
				AndroidUtils.stopLoadingBar();
				remindDialog.show(getFragmentManager(), "reminder");
				remindDialog.setResultListener(new ResultListener() {

					@Override
					public void setResult(String result) {
						if (result != null) {
							AndroidUtils.showProgressDialog(activity);
							updateLinearReminder(episodebean, result);
							setMinutes(result);
						}
					}
				});
			}

		}
	}

	/**
	 * Mirrors addOrModifyLinearReminder for VOD entries, picked by onDemandHDSelected. A non-null
	 * dialog result only decides whether to go ahead; the create and update requests both send "0"
	 * minutes. For create the chosen value is still stored for Analytics, while for update "0" is
	 * stored.
	 */
	private void addOrModifyOnDemandReminder() {
		if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
			AndroidUtils.showProgressDialog(activity);
			episodebean = new EpisodesBean();
			episodebean.setEpisodetitle(showDetailBean.getData().getShowDetailList().get(0).getTitle());
			episodebean.setEpisodenumber("");
			episodebean.setThumbnailurl(showDetailBean.getData().getShowDetailList().get(0).getThumbnailurl());
			episodebean.setEpisodeid(showDetailBean.getData().getShowDetailList().get(0).getShowid());
			episodebean.setDuration(showDetailBean.getData().getShowDetailList().get(0).getRuntime());
			episodebean.setVoD(true);
			for (int i = 0; i < showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().size(); i++) {
				if (onDemandHDSelected) {
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase("HD")) {
						episodebean.setReminderid(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getReminderid());
						episodebean.setAlertBefore(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getAlertbefore());
						episodebean.setAiringtimeutc(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getAiringtimeutc());
						episodebean.setAiringtime(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getAiringtime());
						episodebean.setChannelname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getChannelname());
						episodebean.setChannellongname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getChannelname());
						break;
					}
				} else {
					if (showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase("SD")) {
						episodebean.setReminderid(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getReminderid());
						episodebean.setAlertBefore(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getAlertbefore());
						episodebean.setAiringtimeutc(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getAiringtimeutc());
						episodebean.setAiringtime(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getAiringtime());
						episodebean.setChannelname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getChannelname());
						episodebean.setChannellongname(showDetailBean.getData().getShowDetailList().get(0).getChannelinfo().getVOD().get(i).getChannelname());
						break;
					}
				}
			}
			if (TextUtils.isEmpty(episodebean.getReminderid())) {
				ReminderDialogFragment remindDialog = new ReminderDialogFragment(activity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas, screenBeeHttpManager, false);
				AndroidUtils.stopLoadingBar();
				remindDialog.show(getFragmentManager(), "reminder");
				remindDialog.setResultListener(new ResultListener() {

					@Override
					public void setResult(String result) {
						if (result != null) {
							AndroidUtils.showProgressDialog(activity);
							setOnDemandReminder(episodebean, "0");
							setMinutes(result);
						}
					}
				});
			} else if (!TextUtils.isEmpty(episodebean.getAlertBefore())) {
				ReminderDialogFragment remindDialog = new ReminderDialogFragment(activity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas, screenBeeHttpManager, false);
				AndroidUtils.stopLoadingBar();
				remindDialog.show(getFragmentManager(), "reminder");
				remindDialog.setResultListener(new ResultListener() {

					@Override
					public void setResult(String result) {
						if (result != null) {
							AndroidUtils.showProgressDialog(activity);
							updateOnDemandReminder(episodebean, "0");
							setMinutes("0");
						}
					}
				});
			}
		}
	}

	/**
	 * Stores the alert time that linearReminderCreatedRunnable and onDemandReminderCreatedRunnable
	 * report to Analytics.
	 */
	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	/**
	 * Builds a JSON payload from programs[0] and episodesBean and creates a linear reminder for
	 * the current user. Its id is the episode id, a hyphen and the airing time, and its message
	 * reads, for title "Heat" and minutes "15", "Heat starts in 15 minutes". When the device is
	 * not registered, this call only registers the device token and creates no reminder.
	 */
	private void setLinearReminder(EpisodesBean episodesBean, String minutes) {
		ArrayList<String> users = new ArrayList<String>();
		users.add(PreferenceUtils.getUserName());
		JSONObject jsonObject = new JSONObject();
		if (showDetailBean != null && episodesBean != null) {
			try {
				jsonObject.put("title", showDetailBean.getData().getPrograms().get(0).getTitle());
				jsonObject.put("prid", showDetailBean.getData().getPrograms().get(0).getPrid());
				jsonObject.putOpt("showid", showDetailBean.getData().getPrograms().get(0).getShowid());
				jsonObject.put("episodetitle", episodesBean.getEpisodetitle());
				jsonObject.put("channelname", showDetailBean.getData().getShowDetailList().get(0).getChannelname());
				jsonObject.put("episodeid", episodesBean.getEpisodeid());
				jsonObject.put("episodenumber", episodesBean.getEpisodenumber());
				jsonObject.put("airingtime", episodesBean.getAiringtime());
				jsonObject.put("airingtimeutc", episodesBean.getAiringtimeutc());
				jsonObject.put("duration", episodesBean.getDuration());
				// The thumbnail URL swaps dimension=180x135 for dimension=135x180. A null
				// thumbnail URL throws NullPointerException, which this catch of JSONException
				// does not handle.
				jsonObject.put("thumbnailurl", episodesBean.getThumbnailurl().replaceAll("dimension=180x135", "dimension=135x180"));
				jsonObject.put("smallimage", episodesBean.getSmallimage());
				jsonObject.put("largeimage", episodesBean.getLargeimage());
				jsonObject.put("overview", episodesBean.getOverview());
				jsonObject.put("seasonsequence", episodesBean.getSeasonsequence());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (PreferenceUtils.isDeviceRegistered())
				screenBeeHttpManager.createLinearReminder(String.valueOf(episodesBean.getEpisodeid()) + "-" + episodesBean.getAiringtime(), episodesBean.getAiringtimeutc(), String.valueOf(minutes), users, PreferenceUtils.getUserName(), String.valueOf(episodesBean.getEpisodetitle()) + " starts in " + String.valueOf(minutes) + " minutes", jsonObject);
			else {
				screenBeeHttpManager.registerDeviceToken(PreferenceUtils.getUserName(), PushNotificationUtils.getDeviceRegistrationID(activity), PushNotificationUtils.isAmazonDevice());
			}
		}
	}

	/**
	 * Rebuilds the message word by word. With title "Heat" and minutes "15", the split gives
	 * [Heat, starts, in, 15, minutes], and the second-to-last word is set to minutes again. Each
	 * word is followed by %20, giving "Heat%20starts%20in%2015%20minutes%20", trailing %20
	 * included. A title with spaces is split the same way.
	 */
	private void updateLinearReminder(EpisodesBean episodesBean, String minutes) {
		String[] msg = (String.valueOf(episodesBean.getEpisodetitle()) + " starts in " + String.valueOf(minutes) + " minutes").split(" ");
		if (msg != null && msg.length > 1) {
			msg[msg.length - 2] = minutes;
		}
		StringBuilder builder = new StringBuilder();
		for (String str : msg) {
			builder.append(String.valueOf(str) + "%20");
		}
		screenBeeHttpManager.updateReminder(String.valueOf(episodesBean.getReminderid()), PreferenceUtils.getUserName(), minutes, builder.toString());
	}

	/**
	 * Same encoding as updateLinearReminder, but sent through updateVODReminder.
	 * addOrModifyOnDemandReminder always passes "0", so the message says 0 minutes.
	 */
	private void updateOnDemandReminder(EpisodesBean episodesBean, String minutes) {
		String[] msg = (String.valueOf(episodesBean.getEpisodetitle()) + " starts in " + String.valueOf(minutes) + " minutes").split(" ");
		if (msg != null && msg.length > 1) {
			msg[msg.length - 2] = minutes;
		}
		StringBuilder builder = new StringBuilder();
		for (String str : msg) {
			builder.append(String.valueOf(str) + "%20");
		}
		screenBeeHttpManager.updateVODReminder(String.valueOf(episodesBean.getReminderid()), PreferenceUtils.getUserName(), minutes, builder.toString());
	}

	/**
	 * Same as setLinearReminder, but the channel name comes from episodesBean and channellongname
	 * is added. The request goes through createOnDemandReminder, and an unregistered device again
	 * only registers its token.
	 */
	private void setOnDemandReminder(EpisodesBean episodesBean, String minutes) {
		ArrayList<String> users = new ArrayList<String>();
		users.add(PreferenceUtils.getUserName());
		JSONObject jsonObject = new JSONObject();
		if (showDetailBean != null && episodesBean != null) {
			try {
				jsonObject.put("title", showDetailBean.getData().getPrograms().get(0).getTitle());
				jsonObject.put("prid", showDetailBean.getData().getPrograms().get(0).getPrid());
				jsonObject.putOpt("showid", showDetailBean.getData().getPrograms().get(0).getShowid());
				jsonObject.put("episodetitle", episodesBean.getEpisodetitle());
				jsonObject.put("channelname", episodesBean.getChannelname());
				jsonObject.put("channellongname", episodesBean.getChannellongname());
				jsonObject.put("episodeid", episodesBean.getEpisodeid());
				jsonObject.put("episodenumber", episodesBean.getEpisodenumber());
				jsonObject.put("airingtime", episodesBean.getAiringtime());
				jsonObject.put("airingtimeutc", episodesBean.getAiringtimeutc());
				jsonObject.put("duration", episodesBean.getDuration());
				jsonObject.put("thumbnailurl", episodesBean.getThumbnailurl().replaceAll("dimension=180x135", "dimension=135x180"));
				jsonObject.put("smallimage", episodesBean.getSmallimage());
				jsonObject.put("largeimage", episodesBean.getLargeimage());
				jsonObject.put("overview", episodesBean.getOverview());
				jsonObject.put("seasonsequence", episodesBean.getSeasonsequence());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (PreferenceUtils.isDeviceRegistered())
				screenBeeHttpManager.createOnDemandReminder(String.valueOf(episodesBean.getEpisodeid()) + "-" + episodesBean.getAiringtime(), episodesBean.getAiringtimeutc(), String.valueOf(minutes), users, PreferenceUtils.getUserName(), String.valueOf(episodesBean.getEpisodetitle()) + " starts in " + String.valueOf(minutes) + " minutes", jsonObject);
			else {
				screenBeeHttpManager.registerDeviceToken(PreferenceUtils.getUserName(), PushNotificationUtils.getDeviceRegistrationID(activity), PushNotificationUtils.isAmazonDevice());
			}
		}
	}
}
