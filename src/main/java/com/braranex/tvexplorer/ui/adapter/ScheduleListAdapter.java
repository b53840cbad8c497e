/*
 * Binds a list of episode airings to rows showing a thumbnail, title, season and episode, rating
 * badge, channel, air date and time, and a collapsible description, and lets the user add or
 * remove a reminder on each row. A reminder tap records the row position and then requires an
 * access token. Without one, a login dialog is shown with this adapter as its listener, and
 * dialogOk resumes the flow. With a token, an episode without a reminder id opens
 * ReminderDialogFragment, and the minutes it returns drive setReminder, which builds a JSON
 * payload for the HTTP manager. The expanded or collapsed state of a description is kept on each
 * EpisodesBean, so it survives view recycling.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.ui.fragments.DetailsShareFragment;
import com.braranex.tvexplorer.ui.fragments.ReminderDialogFragment;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.DateFormatter;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleListAdapter extends BaseAdapter implements DialogCallBackListener {

	Context context;
	LayoutInflater inflater;
	List<EpisodesBean> list;
	ImageDownloader imageDownloader;
	ImageDownloader guideImageDownloader;
	/**
	 * Overviews longer than this many characters (486 or more) get the Show More / Show Less
	 * toggle; shorter ones are always shown in full.
	 */
	int MAX_CHARACTERS = 485;
	/**
	 * Number of lines a long description is clamped to while collapsed.
	 */
	int MAX_LINES = 3;
	String showTitle, ShowId, Prid;
	/**
	 * Row whose reminder button was tapped last, or -1 before any tap. AddOrRemoveReminder reads
	 * it later, possibly after the login dialog returns, so the list must still hold that index at
	 * that point.
	 */
	public int currentSelectedPosition = -1;
	FragmentManager fragmentManager;
	private boolean isMovie;
	/**
	 * The payload, minutes, user list and episode of the most recent reminder request are kept in
	 * the fields below and exposed through the getters at the end of the class.
	 */
	private JSONObject jsonObject;
	private String minutes;
	private ArrayList<String> users;
	private EpisodesBean episodesBean;

	/**
	 * Must be set before any reminder is added or removed, because setReminder, removeReminder and
	 * the reminder dialog all use this manager.
	 */
	public void setScreenBeeHttpManager(
			ScreenBeeHttpManager screenBeeHttpManager) {

		this.screenBeeHttpManager = screenBeeHttpManager;

	}

	/**
	 * Passed unchanged to every ReminderDialogFragment this adapter opens.
	 */
	public void setReminderConfig(
			HashMap<String, ReminderConfiguration.Data> reminderConfig) {

		this.reminderConfig = reminderConfig;

	}

	HashMap<String, ReminderConfiguration.Data> reminderConfig;
	ScreenBeeHttpManager screenBeeHttpManager;
	String responseMsg;
	Activity activity;

	/**
	 * The list is stored by reference, not copied. isMovies is only forwarded to the reminder
	 * dialog. Both downloader fields come from ImageDownloader.getInstance with the application
	 * context.
	 */
	public ScheduleListAdapter(Context c, String showTitle, String ShowId,
			String prid, List<EpisodesBean> list, Activity activity,
			FragmentManager fragmentManager, boolean isMovies) {
		super();
		this.list = list;
		this.context = c;
		this.showTitle = showTitle;
		this.ShowId = ShowId;
		this.Prid = prid;
		this.fragmentManager = fragmentManager;
		this.isMovie = isMovies;
		this.activity = activity;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(c
				.getApplicationContext());
		guideImageDownloader = ImageDownloader.getInstance(c
				.getApplicationContext());
	}

	@Override
	public int getCount() {
		// The list must be non-null here, unlike getItem, which returns null for a null list.
		return list.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public Object getItem(int position) {
		Object retVal = null;
		if (list != null)
			retVal = list.get(position);
		return retVal;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view; its child views are looked up
		// once and cached in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.episode_list_item, null,
					false);
			holder = new ViewHolder();
			holder.plusImage = (ImageView) convertView
					.findViewById(R.id.episode_plusimg);
			holder.showImage = (ImageView) convertView
					.findViewById(R.id.episode_posterimg);
			holder.reminderImage = (ImageView) convertView
					.findViewById(R.id.episode_reminder);
			holder.guideDividerImg = (ImageView) convertView
					.findViewById(R.id.guide_div_image);
			holder.episodeRating = (ImageView) convertView
					.findViewById(R.id.episode_rating);
			holder.episodeTitle = (TextView) convertView
					.findViewById(R.id.episode_title);
			holder.episodeSeason = (TextView) convertView
					.findViewById(R.id.episode_season);
			holder.episodeDate = (TextView) convertView
					.findViewById(R.id.episode_airs_value);
			holder.episodeTime = (TextView) convertView
					.findViewById(R.id.episode_time);
			holder.channelNumber = (TextView) convertView
					.findViewById(R.id.channel_number);
			holder.episodeDescription = (TextView) convertView
					.findViewById(R.id.episode_description);
			holder.episodeAirText = (TextView) convertView
					.findViewById(R.id.episode_airs);
			holder.episodeRoot = (RelativeLayout) convertView
					.findViewById(R.id.episode_list_item_root);
			holder.noImageText = (TextView) convertView
					.findViewById(R.id.noImageText);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		if (list != null) {
			final EpisodesBean episode = list.get(position);
			String url = episode.getThumbnailurl();
			if (episode != null) {
				String channelname = episode.getChannelname();
				holder.noImageText.setVisibility(View.GONE);

				// Clearing the image first keeps a recycled row from showing the previous
				// episode's thumbnail while the download is pending.
				holder.showImage.setImageDrawable(null);
				// Each bind replaces the holder's pending listener. When a download for an earlier
				// bind finishes, its listener is no longer the pending one, so the bitmap is
				// dropped instead of landing on a row that now shows another episode.
				holder.pendingListener = new ImageDownloader.ImageDownloadListener() {
					@Override
					public void imageDownloaded(Bitmap bitmap) {
						if (holder.pendingListener == this) {
							holder.imageDownloadListener.imageDownloaded(bitmap);
						}
					}
				};
				imageDownloader.downloadImage(url, null, holder.pendingListener);
				holder.episodeDescription.setText(episode.getOverview());
				holder.episodeTitle.setText(episode.getEpisodetitle());
				holder.reminderImage
						.setImageResource(R.drawable.reminder_button_selector);

				// Only the exact string "false" disables the button; null or any other value
				// leaves it enabled.
				if ("false".equals(episode.getEnablereminder())) {
					holder.reminderImage.setEnabled(false);
					holder.reminderImage.setClickable(false);
				} else {
					holder.reminderImage.setEnabled(true);
					holder.reminderImage.setClickable(true);
				}

				// The badge drawable is looked up by name, so a rating of "PG" looks for
				// "rating_pg". When no drawable matches, the badge and divider are still made
				// visible.
				if (episode.getTvrating() != null
						&& episode.getTvrating().length() > 0) {
					String resStr = "rating_"
							+ episode.getTvrating().toLowerCase();

					int ResId = context.getResources().getIdentifier(resStr,
							"drawable", context.getPackageName());
					if (ResId != 0)
						holder.episodeRating.setImageResource(ResId);
					holder.guideDividerImg.setVisibility(View.VISIBLE);
					holder.episodeRating.setVisibility(View.VISIBLE);
				} else {
					holder.guideDividerImg.setVisibility(View.GONE);
					holder.episodeRating.setVisibility(View.GONE);
				}
				// The season line is hidden when either value is null or both are empty. Otherwise
				// it reads, for example, "<season> 2, <episode> 5" from the localized strings, and
				// the air label gets an orange divider on its left.
				if (episode.getSeasonsequence() != null
						&& episode.getEpisodenumber() != null) {
					if (episode.getSeasonsequence().length() == 0
							&& episode.getEpisodenumber().length() == 0) {
						holder.episodeSeason.setVisibility(View.GONE);
						holder.episodeAirText.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, 0, 0);
					} else {
						holder.episodeSeason.setVisibility(View.VISIBLE);
						holder.episodeAirText
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.orange_divider, 0, 0, 0);
						holder.episodeSeason.setText(new StringBuilder(context
								.getResources().getString(R.string.season))
								.append(" ")
								.append(episode.getSeasonsequence())
								.append(", ")
								.append(context.getResources().getString(
										R.string.episode)).append(" ")
								.append(episode.getEpisodenumber()).toString());
					}
				} else {
					holder.episodeAirText
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.episodeSeason.setVisibility(View.GONE);
				}
				// A number of "7" is shown as "Ch.7"; a null or empty number hides the view.
				if (episode.getNumber() != null
						&& episode.getNumber().length() > 0) {

					holder.channelNumber.setVisibility(View.VISIBLE);
					holder.channelNumber.setText("Ch." + episode.getNumber());
				} else
					holder.channelNumber.setVisibility(View.GONE);

				// Element 0 is the date text and element 1 is the time text. When the result is
				// null, both views are cleared.
				String strDate[] = DateFormatter.getFormatedDate(
						episode.getAiringtimeutc(), 0);
				if (strDate != null) {
					holder.episodeDate.setText(strDate[0]);
					// The time text is followed by " on " and the channel name, so both values
					// appear on one line.
					holder.episodeTime.setText(strDate[1] + " on " + channelname);
				} else {
					holder.episodeDate.setText("");
					holder.episodeTime.setText("");
				}
				// For a long overview, the bean's selected flag decides between the collapsed view
				// (MAX_LINES plus "Show More") and the full text. A short overview resets the
				// flag, so it never starts out expanded later.
				if (episode.getOverview() != null) {
					int descLength = episode.getOverview().length();

					if (descLength > MAX_CHARACTERS) {
						holder.more.setVisibility(View.VISIBLE);
						if (episode.isSelected() == false) {
							holder.plusImage.setImageResource(R.drawable.more);
							holder.more.setText("Show More");
							holder.episodeDescription.setMaxLines(MAX_LINES);
						} else {
							holder.plusImage.setImageResource(R.drawable.less);
							holder.more.setText("Show Less");
							holder.episodeDescription.setSingleLine(false);
						}
					} else {
						episode.setSelected(false);
						holder.episodeDescription.setSingleLine(false);
						holder.more.setVisibility(View.GONE);
					}
				}
				// The reminder button shows its selected state whenever the episode has a
				// non-empty reminder id.
				if (episode.getReminderid() != null
						&& episode.getReminderid().length() > 0)
					holder.reminderImage.setSelected(true);
				else
					holder.reminderImage.setSelected(false);

				// Toggles the same selected flag on the bean as the Show More text. Because the
				// flag is stored on the episode, the next getView for this row restores the chosen
				// state.
				holder.plusImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (episode.isSelected()) {
							holder.plusImage.setImageResource(R.drawable.more);
							episode.setSelected(false);
							holder.episodeDescription.setMaxLines(MAX_LINES);

						} else {
							holder.plusImage.setImageResource(R.drawable.less);
							episode.setSelected(true);
							holder.episodeDescription.setSingleLine(false);
						}

					}

				});
				holder.more.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (episode.isSelected()) {
							holder.more.setText("Show More");
							episode.setSelected(false);
							holder.episodeDescription.setMaxLines(MAX_LINES);

						} else {
							holder.more.setText("Show Less");
							episode.setSelected(true);
							holder.episodeDescription.setSingleLine(false);
						}

					}
				});
				// The position is recorded before the login check because that check may pass
				// through a dialog before the reminder flow continues.
				holder.reminderImage.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						currentSelectedPosition = position;

						FacebookLoginCheck();
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Stores the episode and stops the loading bar, then shows the dialog. A non-null result is
	 * treated as the lead time in minutes: it shows a progress dialog, sends the reminder request
	 * and records the minutes. A null result does nothing.
	 */
	public void callReminderFragmentDialog(EpisodesBean episode) {
		final EpisodesBean episodesBean = episode;
		setEpisodesBean(episode);

		ReminderDialogFragment remindDialog = new ReminderDialogFragment(
				context, showTitle, episode, reminderConfig,
				screenBeeHttpManager, isMovie);
		AndroidUtils.stopLoadingBar();
		remindDialog.show(fragmentManager, "reminder");
		remindDialog.setResultListener(new ReminderDialogFragment.ResultListener() {

			public void setResult(String result) {
				if (result != null) {
					AndroidUtils.showProgressDialog(activity);
					setReminder(episodesBean, result);
					setMinutes(result);
				}

			}
		});
	}

	/**
	 * Only sends the removal request. The list entry keeps its reminder id until RemoveReminder is
	 * called with that id.
	 */
	public void removeReminder(String reminderId) {

		screenBeeHttpManager.removeReminder(PreferenceUtils.getUserName(),
				reminderId);

	}

	/**
	 * Records a one-element user list holding the current user name, then builds the payload from
	 * the show fields and the episode.
	 */
	private void setReminder(EpisodesBean episodesBean, String minutes) {
		ArrayList<String> users = new ArrayList<String>();
		users.add(PreferenceUtils.getUserName());
		setUsers(users);
		JSONObject jsonObject = new JSONObject();
		if (episodesBean != null) {
			try {
				jsonObject.put("title", showTitle);
				jsonObject.put("prid", Prid);
				jsonObject.putOpt("showid", ShowId);
				jsonObject.put("episodetitle",
						episodesBean.getEpisodetitle());
				jsonObject.put("channelname",
						episodesBean.getChannelname());
				jsonObject.put("channellongname",
						episodesBean.getChannellongname());
				jsonObject.put("episodeid",
						episodesBean.getEpisodeid());
				jsonObject.put("episodenumber",
						episodesBean.getEpisodenumber());
				jsonObject.put("airingtime",
						episodesBean.getAiringtime());
				jsonObject.put("airingtimeutc",
						episodesBean.getAiringtimeutc());
				jsonObject.put("duration",
						episodesBean.getDuration());
				jsonObject.put("channelid",
						episodesBean.getChannelid());
				// The thumbnail URL is stored with its dimension parameter switched from 180x135
				// to 135x180.
				String url = episodesBean.getThumbnailurl().replaceAll(
						"dimension=180x135", "dimension=135x180");
				jsonObject.put("thumbnailurl", url);
				jsonObject.put("smallimage",
						episodesBean.getSmallimage());
				jsonObject.put("largeimage",
						episodesBean.getLargeimage());
				jsonObject.put("overview",
						episodesBean.getOverview());
				jsonObject.put("seasonsequence",
						episodesBean.getSeasonsequence());
				setJsonObject(jsonObject);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// For example, an episode id "E1", an airing time "T" and minutes "15" give a reminder
			// id "E1-T" and the message "<title> starts in 15 minutes". On an unregistered device,
			// only the device token is registered and no reminder is created in this call.
			if (PreferenceUtils.isDeviceRegistered()) {

				screenBeeHttpManager.createReminder(episodesBean.getEpisodeid()
						+ "-" + episodesBean.getAiringtime(), episodesBean
						.getAiringtimeutc(), String.valueOf(minutes), users,
						PreferenceUtils.getUserName(), episodesBean
								.getEpisodetitle() + " starts in "
								+ String.valueOf(minutes) + " minutes",
						jsonObject);

			}else{
				screenBeeHttpManager.registerDeviceToken(PreferenceUtils.getUserName(), 
						PushNotificationUtils.getDeviceRegistrationID(activity), PushNotificationUtils.isAmazonDevice());
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void notifyDataSetChanged(List<EpisodesBean> episodeListDetails) {
		list = episodeListDetails;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views. It also holds the listener that applies a downloaded bitmap to
	 * that row.
	 */
	public static class ViewHolder {
		ImageView guideDividerImg;
		public TextView noImageText;
		TextView more;
		TextView episodeTitle;
		RelativeLayout episodeRoot;
		ImageView showImage, episodeRating, reminderImage;
		ImageView plusImage;
		TextView episodeDate, episodeTime, episodeDescription, channelNumber,
				episodeSeason, episodeAirText;
		// The downloader holds its listeners weakly, so the holder keeps the pending one alive.
		ImageDownloader.ImageDownloadListener pendingListener;

		/**
		 * A null bitmap shows the detail_episode placeholder together with the no-image text; a
		 * real bitmap hides that text.
		 */
		ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

			@Override
			public void imageDownloaded(Bitmap bitmap) {

				if (bitmap == null) {
					showImage.setImageResource(R.drawable.detail_episode);
					noImageText.setVisibility(View.VISIBLE);
				} else {
					showImage.setImageBitmap(bitmap);
					noImageText.setVisibility(View.GONE);
				}
			}

		};

	}

	/**
	 * Opens the reminder dialog when the selected episode has no reminder yet (an empty id is
	 * first normalised to null), and removes its reminder otherwise.
	 */
	private void AddOrRemoveReminder() {

		if (list.get(currentSelectedPosition).getReminderid() == null
				|| list.get(currentSelectedPosition).getReminderid().length() == 0) {
			list.get(currentSelectedPosition).setReminderid(null);
			callReminderFragmentDialog(list.get(currentSelectedPosition));

		} else {
			removeReminder(list.get(currentSelectedPosition).getReminderid());
		}
	}

	/**
	 * A non-null, non-empty access token goes straight to the reminder flow. Otherwise a login
	 * dialog is shown, and its callbacks come back to dialogOk or dialogCancel.
	 */
	private void FacebookLoginCheck() {
		if (AndroidUtils.getAccessToken() != null
				&& AndroidUtils.getAccessToken().length() > 0) {
			AddOrRemoveReminder();
		} else {

			DetailsShareFragment loginFragment = new DetailsShareFragment("");
			loginFragment.setDialogListener(this);
			loginFragment.show(fragmentManager, "login");
		}
	}

	@Override
	public void dialogOk() {
		// The progress dialog is shown only when the token is present.
		if (AndroidUtils.getAccessToken() != null
				&& AndroidUtils.getAccessToken().length() > 0) {
			AndroidUtils.showProgressDialog(activity);
			// If the token is still missing after the dialog, nothing happens and the tapped row
			// is left unchanged.
			AddOrRemoveReminder();
		}
	}

	@Override
	public void dialogCancel() {
		// Do Nothing
	}

	/**
	 * Clears only the first episode whose reminder id equals id, then redraws the list. When
	 * nothing matches, the list and the views are left untouched.
	 */
	public void RemoveReminder(String id) {
		int Index = 0;
		for (Index = 0; Index < list.size(); Index++) {
			if (list.get(Index).getReminderid() != null
					&& list.get(Index).getReminderid().equals(id)) {
				list.get(Index).setReminderid(null);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Returns the payload of the most recent reminder request, or null if none has been built yet.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * The minutes string returned by the reminder dialog last, recorded after the request is sent.
	 */
	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	/**
	 * The user list of the latest request, which holds only the current user name.
	 */
	public ArrayList<String> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<String> users) {
		this.users = users;
	}
	
	/**
	 * The episode passed to callReminderFragmentDialog most recently.
	 */
	public EpisodesBean getEpisodesBean() {
		return episodesBean;
	}

	public void setEpisodesBean(EpisodesBean episodesBean) {
		this.episodesBean = episodesBean;
	}

}
