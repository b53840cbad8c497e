/*
 * Backs a list of the user's reminders, drawing each row with show title, episode title, alert
 * date and time, a season or episode label and a thumbnail. Each row has three actions: remove,
 * edit through a dialog, and share to Facebook. The remove and edit actions only call the server
 * and note the row index in removedReminder or updateReminder, with the new minutes in
 * minutesForUpdate. The overridden notifyDataSetChanged later applies that noted change to the
 * local list before redrawing. setScreenHttpManager must be called before any remove or edit,
 * because those calls go through the stored manager.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.GetAllReminderBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.ui.fragments.DetailsShareFragment;
import com.braranex.tvexplorer.ui.fragments.ReminderDialogFragment;
import com.braranex.tvexplorer.ui.fragments.ScheduleFragment;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.DateFormatter;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class RemindersListAdapter extends BaseAdapter {

	private String TAG = "REMINDER_LIST";
	private LayoutInflater inflater;
	private ImageDownloader imageDownloader;
	private List<GetAllReminderBean.Data> remindersList;
	/**
	 * Index of the row whose removal was sent to the server, or -1 when none is pending; cleared
	 * by notifyDataSetChanged.
	 */
	private int removedReminder = -1;
	/**
	 * Index of the row being edited, or -1 when none is pending; set on icon tap and read by the
	 * dialog callback and notifyDataSetChanged.
	 */
	private int updateReminder = -1;
	/**
	 * Minutes value sent with the last update, parsed into the row's alertbefore when the update
	 * is applied.
	 */
	String minutesForUpdate;
	FragmentManager fragMngr;
	Context context;
	/**
	 * Reminder settings handed unchanged to each ReminderDialogFragment; it stays null until
	 * setReminderConfigDatas is called.
	 */
	HashMap<String,ReminderConfiguration.Data> reminderConfigDatas;
	private ScreenBeeHttpManager screenBeeHttpManager;
	Activity activity;
	Bundle params;
	public RemindersListAdapter(Context context,List<GetAllReminderBean.Data> remindersList, Activity activity,FragmentManager fragMngr) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
		this.remindersList = remindersList;
		this.fragMngr = fragMngr;
		this.context = context;
		this.activity = activity;

	}

	public void setScreenHttpManager(ScreenBeeHttpManager screenBeeHttpManager,
			String username) {
		this.screenBeeHttpManager = screenBeeHttpManager;
	}
	
	public void setReminderConfigDatas(HashMap<String,ReminderConfiguration.Data> temp) {
		
		reminderConfigDatas = temp;
	}

	@Override
	public int getCount() {
		return remindersList.size();
	}

	@Override
	public Object getItem(int position) {
		return remindersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so each holder
		// belongs to exactly one view.
		View view = inflater.inflate(R.layout.reminder_list_item, null);
		final HolderView holder = new HolderView();

		holder.reminderMainImage = (ImageView) view
				.findViewById(R.id.reminder_title_img);
		holder.reminderShowTitle = (TextView) view
				.findViewById(R.id.reminder_title);
		holder.reminderEpTitle = (TextView) view
				.findViewById(R.id.reminder_ep_title);
		holder.reminderFbText = (TextView) view.findViewById(R.id.fb_show_text);
		holder.reminderImgText = (TextView) view.findViewById(R.id.reminder_text);
		holder.reminderTimeText = (TextView) view
				.findViewById(R.id.reminder_time);
		holder.reminderDateText = (TextView) view
				.findViewById(R.id.reminder_date);
		holder.seasonAndEpisodeText = (TextView) view.findViewById(R.id.reminder_season);
		holder.reminderCloseImage = (ImageView) view
				.findViewById(R.id.reminder_close_image);
		holder.reminderImgIcon = (ImageView) view.findViewById(R.id.reminder_img);
		holder.reminderFbImage = (ImageView) view.findViewById(R.id.fb_show_img);
		

		// Title texts are set only when present; otherwise the layout's own text stays.
		if(remindersList.get(position).getProperty()!=null){
			if(!TextUtils.isEmpty(remindersList.get(position).getProperty().getTitle()))
			holder.reminderShowTitle.setText(remindersList.get(position).getProperty().getTitle());
			
			if(!TextUtils.isEmpty(remindersList.get(position).getProperty().getEpisodetitle()))
			holder.reminderEpTitle.setText(remindersList.get(position).getProperty().getEpisodetitle());
		}
		
		if(!TextUtils.isEmpty(remindersList.get(position).getAlertdate())){
			
			// The formatter's result is read as a two-element array, date at index 0 and time at
			// index 1.
			String[] dateAndTime = DateFormatter.getFormatedDate(remindersList.get(position).getAlertdate(),1);
			
			if(dateAndTime!=null){
				holder.reminderDateText.setText(dateAndTime[0]+" ");
				holder.reminderTimeText.setText(dateAndTime[1]);
				
			}else{
				holder.reminderDateText.setText(remindersList.get(position).getAlertdate()+" ");
				holder.reminderTimeText.setText(remindersList.get(position).getAlertdate());
			}
		}
		
		// Both counts default to 0, which means absent; the strings are parsed as decimal
		// integers.
		int seasonSequesnce = 0;
		int episodeSequence = 0;
		
		if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getSeasonsequence()))
		 seasonSequesnce = Integer.parseInt(remindersList.get(position).getProperty().getSeasonsequence());
		
		if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getEpisodenumber()))
		  episodeSequence = Integer.parseInt(remindersList.get(position).getProperty().getEpisodenumber());
		
		    // Season 2 episode 5 uses the season-and-episode format; season 0 episode 3 uses the
		    // episode-only format; with neither count, the label is hidden but still takes up its
		    // space.
		    if(seasonSequesnce>0 && episodeSequence>0){
			  String message = String.format(context.getString(R.string.reminder_season_sequence),seasonSequesnce,episodeSequence);
			  holder.seasonAndEpisodeText.setText(message);
		    }else if(episodeSequence>0){
			  String message = String.format(context.getString(R.string.reminder_episode_sequence),episodeSequence);
			  holder.seasonAndEpisodeText.setText(message);
		      }else{
			    holder.seasonAndEpisodeText.setVisibility(View.INVISIBLE);
		       }

		holder.reminderCloseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The index is recorded before the server call so notifyDataSetChanged knows which
				// row to drop.
				removedReminder = position;
				AndroidUtils.showFavouritesProgress(activity);
				removeReminder(remindersList.get(position));
			}
		});

		holder.reminderImgIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The icon shows the active image while the dialog is open and goes back to normal
				// in the dialog's result callback.
				updateReminder = position;
				holder.reminderImgIcon.setImageResource(R.drawable.reminder_active);
				callReminderFragmentDialog(holder);
			}
		});
		
		holder.reminderFbImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The Bundle is kept in a field because publishFeedDialog reads params instead of
				// taking it as an argument.
				params = new Bundle();
				JSONStringer json;
				try {
					json = new JSONStringer()
					.object().key("name")
					.value("Download TV Explorer")
					.key("link")
					.value("https://play.google.com/store")
					.endObject();
					params.putString("actions", json.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each share field is added only when the matching property is non-empty, so the
				// feed dialog leaves out absent ones.
				if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getTitle()))
					params.putString("name",  "Check out \""+remindersList.get(position).getProperty().getTitle()+"\" - Posted via TV Explorer" );
				if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getEpisodetitle()))
					params.putString("caption", ""+remindersList.get(position).getProperty().getEpisodetitle()); // Tag Line
				if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getOverview()))
					params.putString("description", remindersList.get(position).getProperty().getOverview() );
				
				// The share link is the configured base URL plus query pairs; showid is added only
				// when known, while the operator, lineup and device pairs are always added.
				StringBuffer share_url = new StringBuffer();
				share_url.append(activity.getString(R.string.share_url));
				if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getShowid()))
					share_url.append("showid=").append(remindersList.get(position).getProperty().getShowid());
				share_url.append("&divid=").append( PreferenceUtils.getOperatorID())
				.append("&lineupid=").append(PreferenceUtils.getExtensionID()).append("&deviceid=").append("android/");
				params.putString("link", share_url.toString());

				if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getThumbnailurl()))
					params.putString("picture", remindersList.get(position).getProperty().getThumbnailurl());
				
				params.putInt("Slider",-1);
				
				// Guest users get the share fragment, which is given the prepared Bundle; other
				// users go straight to the Facebook feed dialog.
				if( PreferenceUtils.getUserName().equalsIgnoreCase("guest")){
					DetailsShareFragment shareFragment = new DetailsShareFragment(params);
					fragMngr.beginTransaction().add(shareFragment, "shareFragment").commit();
				}else{			
					publishFeedDialog();
				}
				
				
			}
		});
		
		if(remindersList.get(position).getProperty()!=null && !TextUtils.isEmpty(remindersList.get(position).getProperty().getThumbnailurl())){
			String url = remindersList.get(position).getProperty().getThumbnailurl();	
			// The thumbnail URL is rewritten from the 180x135 size to 135x180 before downloading.
			url = url.replaceAll("dimension=180x135", "dimension=135x180");
			imageDownloader.downloadImage(url, null, new ImageDownloader.ImageDownloadListener() {
				@Override
				public void imageDownloaded(Bitmap image) {
					// A null bitmap means the download failed, so the default no-image drawable is
					// shown.
					if (image != null) {
						holder.reminderMainImage.setImageBitmap(image);
					} else {
						holder.reminderMainImage.setImageResource(R.drawable.detail_default_no_image_small);
					}
				}
			});
			
		}

		return view;
	}

	/**
	 * Only sends the request; the row stays in the list until notifyDataSetChanged runs with
	 * removedReminder set.
	 */
	public void removeReminder(GetAllReminderBean.Data data) {
		screenBeeHttpManager.removeReminder(
				PreferenceUtils.getUserName(), String
						.valueOf(data.getId()));
	}
	
	private void updateReminder(int position, String minutes) {
		// The message is split on single spaces and its second-to-last word is replaced by the new
		// minutes. For example, "Remind me 15 minutes before" with 30 becomes
		// Remind%20me%2030%20minutes%20before%20, since %20 follows every word, including the
		// last.
		String[] msg = remindersList.get(position).getMessage().split(" ");
		if (msg != null && msg.length > 1) {
			msg[msg.length - 2] = minutes;
		}
		StringBuilder builder = new StringBuilder();
		for (String part : msg) {
			builder.append(part + "%20");
		}
		// An alertbefore of 0 marks a VOD reminder; it is sent with "0" minutes and not the chosen
		// value.
		if(remindersList.get(position).getAlertbefore()==0){  // Updating VOD Reminder
			
			screenBeeHttpManager.updateVODReminder(String.valueOf(remindersList
					.get(position).getId()), PreferenceUtils
					.getUserName(),"0",builder.toString());
			minutesForUpdate = "0";
		}else{	
			screenBeeHttpManager.updateReminder(String.valueOf(remindersList.get(position)
				.getId()), PreferenceUtils.getUserName(), minutes,
				builder.toString());
			minutesForUpdate = minutes;
		}
	
	}

	public void callReminderFragmentDialog(final HolderView holder) {
		// Guards against an index outside the list before the dialog is built.
		if (remindersList != null && updateReminder < remindersList.size() && updateReminder >= 0) {
		
			final ReminderDialogFragment remindDialog = new ReminderDialogFragment(context,
							remindersList.get(updateReminder), reminderConfigDatas , screenBeeHttpManager);
			remindDialog.show(fragMngr, "reminder");

			remindDialog.setResultListener(new ReminderDialogFragment.ResultListener() {
				@Override
				public void setResult(String result) {
					// A null result means nothing was chosen, so no update is sent, but the icon
					// is still reset.
					if (result != null) {
						AndroidUtils.showFavouritesProgress(activity);
						minutesForUpdate = result;
						updateReminder(updateReminder, String.valueOf(result));
					} 
					
					holder.reminderImgIcon.setImageResource(R.drawable.reminder_normal);
				}
			});
	}

}

	/**
	 * Applies the pending removal or alert change to the backing list, then redraws. Each index is
	 * reset to -1 whether or not applying it threw, so a change is applied at most once.
	 */
	@Override
	public void notifyDataSetChanged() {
		// refersh the removed view
		if (removedReminder != -1) { // means a reminder is removed from the list
			try {
				remindersList.remove(removedReminder);
				removedReminder = -1;
			} catch (Exception e) {
				removedReminder = -1;
			}
		}
		
		if (updateReminder != -1) { // means a reminder in the list is updated
			try {
				// Sets the row's alertbefore to the minutes that were sent to the server.
				remindersList.get(updateReminder).setAlertbefore(Integer.parseInt(minutesForUpdate));
				updateReminder = -1;
			} catch (Exception e) {
				updateReminder = -1;

			}
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * With false, the pending edit is dropped. With true, the noted minutes are written into the
	 * row but updateReminder is left set.
	 */
	public void resetUpdation(boolean Isreset) {
		if(!Isreset){
		 updateReminder = -1;
		 minutesForUpdate = null;
		}else{
			remindersList.get(updateReminder).setAlertbefore(Integer.parseInt(minutesForUpdate));
		}
	}
	
	/**
	 * Mirrors a removal in an open ScheduleFragment's list. It reads removedReminder, so it must
	 * run before notifyDataSetChanged resets that index.
	 */
	public void RemoveReminderInEpisodes(){
		
		ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment)fragMngr.findFragmentByTag("ShowDetailBaseFragment");
		if(showDetailBaseFragment!=null){
			ScheduleFragment episodeFrag = (ScheduleFragment)showDetailBaseFragment.getChildFragmentManager().findFragmentByTag("ScheduleFragment");
			if (episodeFrag != null) {
				episodeFrag.listAdapter.RemoveReminder(String.valueOf(remindersList
						.get(removedReminder).getId()));
				
			}
		}
	}

	static class HolderView {
		ImageView reminderMainImage;
		ImageView reminderCloseImage;
		TextView reminderShowTitle;
		TextView reminderEpTitle;
		TextView reminderImgText;
		ImageView reminderImgIcon;
		TextView reminderFbText;
		ImageView reminderFbImage;
		TextView reminderTimeText;
		TextView reminderDateText;
		TextView seasonAndEpisodeText;
		ImageDownloader.ImageDownloadListener showImageDownloadListener;
	}
	
	/**
	 * Shows Facebook's feed dialog with the Bundle built by the last share tap, using the active
	 * Facebook session.
	 */
	public void publishFeedDialog() {
		
		
	    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,Session.getActiveSession(),params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
				@Override
				public void onComplete(Bundle values,FacebookException error) {
					
				    // A successful post and a user cancel both end with no visible response; any
				    // other error shows a short toast.
				    if (error == null) {
				        values.getString("post_id");
				    } else if (error instanceof FacebookOperationCanceledException) {
				        // User clicked the "x" button
				    	
				    } else {
				        // Generic, ex: network error
				    	Toast.makeText(activity.getApplicationContext(), 
		                        "Error posting story", 
		                        Toast.LENGTH_SHORT).show();
				    }
					
				}
	
	        })
	        .build();
	    feedDialog.show();
	}
}
