/*
 * Shows the episode or airing schedule for one show and lets the user set or remove reminders on
 * entries in that list. A constructor stores one source bean and the isMovie flag. onCreateView
 * then binds the views and calls initialize, which creates the HTTP manager and calls
 * getAllReminders. That method requests the reminder configuration and the show detail list. Each
 * response reaches dataReceived, is parsed, is routed by request id and is applied on the UI
 * thread through the Runnable fields. Those Runnables share showDetailBean, episodeListDetails,
 * listAdapter and reminderconfigDatas. A RemindersModified command repeats the whole fetch.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.models.RegisterDeviceTokenBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.ReminderCreateBean;
import com.braranex.tvexplorer.models.ReminderRemoveBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.adapter.ScheduleListAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives network results through HttpManagerListener and commands from other screens through
 * OnCommandReceivedListener. The UICallFlow steps are called in a fixed order from onCreateView.
 */
public class ScheduleFragment extends BaseFragment implements UICallFlow,HttpManagerListener,View.OnClickListener,OnCommandReceivedListener{
	private static String TAG = ScheduleFragment.class.getSimpleName();
	ListView 				episodeList;
	TextView 				episodeNotAvailable;
	TextView                episodeTitleId;
	/**
	 * Holds the episodes of the first show detail entry from the last successful detail response.
	 * It is null when there are none.
	 */
	List<EpisodesBean> 		episodeListDetails = null;

	private FragmentActivity 		activity;

	// Variables
	ScreenBeeHttpManager 	screenBeeHttpManager;
	ShowDetailBean 			showDetailBean;
	Bundle 					fragBundle;
	/**
	 * Created once, on the first non-empty detail response, and reused after that. Its
	 * currentSelectedPosition tells the reminder Runnables which episode to update.
	 */
	public ScheduleListAdapter listAdapter;
	ReminderConfiguration reminderConfigBean;
	ReminderCreateBean reminderCreateBean;
	ReminderRemoveBean reminderRemoveBean;
	CommandSender commandSender;
	String title=null;
	boolean isMovie=false;
	/**
	 * Reminder options keyed by their order value. When an order value repeats, the later entry
	 * replaces the earlier one.
	 */
	HashMap<String,ReminderConfiguration.Data> reminderconfigDatas;

	/**
	 * At most one of these four is set, by the matching constructor. getAllReminders checks them
	 * in the order search, what's-on, EPG program, VOD item.
	 */
	EPGBean.Data.Channels.Programs programbean;
	WhatsOnBean.Data.Programs whatsOnPrgBean;
	VODBean.Data.Groups.Categories.Items items;
	SearchShowsBean.Data.Programs searchPrgBean;

	/**
	 * Leaves all four source beans null. getAllReminders then requests only the reminder
	 * configuration, with no show details.
	 */
	public ScheduleFragment(){

	}

	public ScheduleFragment(EPGBean.Data.Channels.Programs programbean2, boolean isMovie) {
		this.programbean=programbean2;
		this.isMovie=isMovie;
	}

	public ScheduleFragment(SearchShowsBean.Data.Programs searchShowBean, boolean isMovie) {
		this.searchPrgBean=searchShowBean;
		this.isMovie=isMovie;
	}
	public ScheduleFragment(VODBean.Data.Groups.Categories.Items items, boolean isMovie) {
		this.items=items;
		this.isMovie=isMovie;
	}
	public ScheduleFragment(WhatsOnBean.Data.Programs prg, boolean isMovie) {
		this.whatsOnPrgBean=prg;
		this.isMovie=isMovie;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without attaching, because the framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.episode_frag_layout, container, false);

		// Assign controls
		fragBundle = getArguments();
		// Must run before initialize, because the responses it triggers update these views.
		getUiControls(view);

		// Initialize the controls
		initialize();

		// Assign callbacks to the controls
		bindCallbacks();

		//Request for data
		requestData();
		return view;
	}

	@Override
	public void getUiControls(View view) {
		episodeList = (ListView) view.findViewById(R.id.episode_list);
		episodeNotAvailable = (TextView) view.findViewById(R.id.episode_not_available);
		episodeTitleId=(TextView)view.findViewById(R.id.episode_titleid);
		// The flag set by the constructor picks the empty-list message and the header text for
		// movies or for episodic shows.
		if(isMovie){
			episodeNotAvailable.setText(R.string.no_episode_msg_movie);
			episodeTitleId.setText(R.string.schedule_list);
		}else{
			episodeNotAvailable.setText(R.string.no_episode_msg);
			episodeTitleId.setText(R.string.episode_list);
		}

	}

	@Override
	public void initialize() {
		// A fresh map on each view creation. A reload from receiveCommand does not clear it, so
		// new configuration entries overwrite matching keys.
		reminderconfigDatas = new HashMap<>();

		// Reuses an existing manager so a recreated view does not build a second one. The activity
		// comes from onAttach, which runs before onCreateView.
		if (screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity.getApplicationContext()), this);
		}
		getAllReminders();


	}

	@Override
	public void bindCallbacks() {

	}

	@Override
	public void requestData() {

	}

	/**
	 * Invoked when host is not reachable
	 */
	@Override
	public void connectionError() {
		// The spinner is dismissed before the dialog opens, so the loading indicator does not stay
		// under the error.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity, getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer),false);
			}
		});
	}

	/**
	 * Invoked when network connection is lost
	 */
	@Override
	public void networkConnectivityError() {
		// Skips the dialog once the fragment's view is gone.
		if (getView() != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AndroidUtils.dismissSpinnerDialog();
					AndroidUtils.showCustomDialog(activity, getString(R.string.network_error), getString(R.string.tv_explorer),false);
				}
			});
		}
	}

	/**
	 * Invoked when data is gathered from host
	 */
	@Override
	public void dataReceived(Message msg) {
		// Ignores a null message or a fragment that is no longer attached to an activity.
		if (msg != null && activity != null) {
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			// Responses that arrive after the view is destroyed are dropped without touching the
			// widgets.
			if (getView() != null) {
				// arg1 carries the request id, which decides how the parsed bean is cast and used.
				switch (msg.arg1) {


					case ScreenBeeProtocols.REQ_ID_REMINDER_CONFIGURATION:
						reminderConfigBean=(ReminderConfiguration) bean;
						// Success here and in the other cases needs response code S000 and message
						// "success", both compared without case.
						if(reminderConfigBean!=null && reminderConfigBean.getResponsecode().equalsIgnoreCase("S000") && reminderConfigBean.getResponsemessage().equalsIgnoreCase("success")){
							for(int Index=0;Index<reminderConfigBean.getData().size();Index++){
								reminderconfigDatas.put(reminderConfigBean.getData().get(Index).getOrder(), reminderConfigBean.getData().get(Index));
							}
						}
						break;
					case ScreenBeeProtocols.REQ_ID_REMINDER_CREATE:
						reminderCreateBean = (ReminderCreateBean) bean;
						if (reminderCreateBean != null && reminderCreateBean.getResponsecode().equalsIgnoreCase("S000") && reminderCreateBean.getResponsemessage().equalsIgnoreCase("success")) {
							// Runs on the UI thread because the Runnable updates the adapter and
							// dismisses the spinner.
							runOnUiThread(reminderCreatedRunnable);
						}
						else
						{
							// E120 shows a validation dialog. Any other failure dismisses the
							// spinner and shows a generic request-failed dialog.
							if(reminderCreateBean != null && reminderCreateBean.getResponsecode().equalsIgnoreCase("E120")){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AndroidUtils.showValidationDialog(activity, getString(R.string.reminder_validation_msg), getString(R.string.error),false);
									}
								});
							}
							else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AndroidUtils.dismissSpinnerDialog();
										AndroidUtils.showCustomDialog(activity, getString(R.string.request_failed), getString(R.string.error),false);
									}
								});
							}
						}
						break;
					case ScreenBeeProtocols.REQ_ID_REMINDER_REMOVE:
						reminderRemoveBean = (ReminderRemoveBean) bean;
						if (reminderRemoveBean != null && reminderRemoveBean.getResponsecode().equalsIgnoreCase("S000") && reminderRemoveBean.getResponsemessage().equalsIgnoreCase("success")) {
							runOnUiThread(reminderRemoveRunnable);
						}
						else
						{
							// On failure the spinner is only dismissed, and the episode keeps its
							// current reminder id.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AndroidUtils.dismissSpinnerDialog();
								}
							});
						}
						break;
					case ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS:
						showDetailBean = (ShowDetailBean) bean;
						if (showDetailBean != null && showDetailBean.getResponsecode().equalsIgnoreCase("S000") && showDetailBean.getResponsemessage().equalsIgnoreCase("success")){
							runOnUiThread(populateList);
						}
						else{
							// A failed detail request shows the empty message in place of the
							// list.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									episodeNotAvailable.setVisibility(View.VISIBLE);
									episodeList.setVisibility(View.GONE);
									AndroidUtils.dismissSpinnerDialog();
								}
							});
						}
						break;
					case ScreenBeeProtocols.REQ_ID_REGISTER_DEVICE_TOKEN:
						// After the device registers, the reminder the user picked is created from
						// the adapter's stored selection. For episode id 42 and airing time 1900,
						// the reminder key becomes "42-1900". With title "Pilot" and 15 minutes,
						// the text becomes "Pilot starts in 15 min".
						RegisterDeviceTokenBean registerDeviceTokenBean = (RegisterDeviceTokenBean) bean;
						if (registerDeviceTokenBean != null && registerDeviceTokenBean.getResponsecode().equalsIgnoreCase("S000") && registerDeviceTokenBean.getResponsemessage().equalsIgnoreCase("success")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									PreferenceUtils.setDeviceRegistered(true);
									Logger.log("DEVICE_REGISTERED_WITH_SERVER", "device is registered with server");

									// With no adapter there is no selection, so no reminder is
									// created.
									if ((ScheduleListAdapter) episodeList.getAdapter() != null) {
										ScheduleListAdapter listAdapter = (ScheduleListAdapter)episodeList.getAdapter();
										screenBeeHttpManager.createReminder(listAdapter.getEpisodesBean().getEpisodeid()+"-"+listAdapter.getEpisodesBean().getAiringtime(),
												listAdapter.getEpisodesBean().getAiringtimeutc(),
												listAdapter.getMinutes(), listAdapter.getUsers(),PreferenceUtils.getUserName(),
												listAdapter.getEpisodesBean().getEpisodetitle()+" starts in "+listAdapter.getMinutes()+" min", listAdapter.getJsonObject());
									}

								}
							});
						}
						else
						{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AndroidUtils.dismissSpinnerDialog();
									// Records the failure so the device is treated as
									// unregistered.
									PreferenceUtils.setDeviceRegistered(false);
									Logger.log("DEVICE_REGISTERED_WITH_SERVER", "device is not registered with server");
								}
							});
						}
						break;
				}
			}
		}
	}

	/**
	 * Takes the episodes of the first show detail entry. If that entry is missing or has no
	 * episodes, the empty message is shown.
	 */
	Runnable populateList = new Runnable() {
		@Override
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			episodeNotAvailable.setVisibility(View.GONE);
			if (showDetailBean != null && showDetailBean.getData() != null
					&& showDetailBean.getData().getShowDetailList() != null
					&& showDetailBean.getData().getShowDetailList().size() > 0) {
				episodeListDetails = showDetailBean.getData().getShowDetailList().get(0).getEpisodes();
			} else {
				episodeListDetails = null;
			}
			if (episodeListDetails != null && episodeListDetails.size() > 0) {



				// The analytics event needs both a show id and a title. The episode count goes as
				// text, for example 12 episodes become "12".
				if(showDetailBean.getData().getShowDetailList() != null &&
						showDetailBean.getData().getShowDetailList().size() >0
						&& showDetailBean.getData().getShowDetailList().get(0).getShowid() != null
						&& showDetailBean.getData().getShowDetailList().get(0).getTitle() != null){
					Analytics.showsSchedule(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(),
							String.valueOf(episodeListDetails.size()));

				}
				episodeNotAvailable.setVisibility(View.GONE);
				episodeList.setVisibility(View.VISIBLE);
				if(listAdapter==null) {
					// The show id and prid come from the first detail entry and are fixed for the
					// adapter's lifetime.
					listAdapter = new ScheduleListAdapter(activity, title,showDetailBean.getData().getShowDetailList().get(0).getShowid()
							, showDetailBean.getData().getShowDetailList().get(0).getPrid(), episodeListDetails,
							activity, activity.getSupportFragmentManager(), isMovie);
					// Makes sure the adapter gets a working manager, so its reminder actions can
					// send requests.
					if (screenBeeHttpManager == null) {
						screenBeeHttpManager = new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity.getApplicationContext()), ScheduleFragment.this);
					}
					listAdapter.setScreenBeeHttpManager(screenBeeHttpManager);
					// The adapter gets the same map object, so later configuration responses are
					// visible to it.
					listAdapter.setReminderConfig(reminderconfigDatas);
					episodeList.setAdapter(listAdapter);
				}
				else
				{
					listAdapter.setReminderConfig(reminderconfigDatas);
					// Sets the adapter again if the list no longer holds it, for example after the
					// view was recreated.
					if (episodeList.getAdapter() != listAdapter) {
						episodeList.setAdapter(listAdapter);
					}
					// Passes the new episode list into the adapter that already exists, instead of
					// creating another one.
					listAdapter.notifyDataSetChanged(episodeListDetails);
				}
			} else {
				//No data available
				episodeList.setVisibility(View.GONE);
				episodeNotAvailable.setVisibility(View.VISIBLE);
			}


		}
	};

	/**
	 * Runs after a successful removal. It clears the reminder id on the selected episode and
	 * refreshes the list.
	 */
	Runnable reminderRemoveRunnable = new Runnable() {
		@Override
		public void run() {
			showDetailBean.getData().getShowDetailList().get(0).getEpisodes().get(listAdapter.currentSelectedPosition).setReminderid("");
			AndroidUtils.dismissSpinnerDialog();
			// The UI refresh comes before analytics, so a failure in the analytics lookups cannot
			// block it.
			listAdapter.notifyDataSetChanged();

			// Any exception while building the analytics event is caught and ignored, so the
			// removal still shows as done.
			try{

				if(showDetailBean.getData().getShowDetailList() != null &&
						showDetailBean.getData().getShowDetailList().size() >0
						&& showDetailBean.getData().getShowDetailList().get(0).getShowid() != null
						&& showDetailBean.getData().getShowDetailList().get(0).getTitle() != null){
					Analytics.remindersRemove(showDetailBean.getData().getShowDetailList().get(0).getShowid(),showDetailBean.getData().getShowDetailList().get(0).getTitle(),
							String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()),
							String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()),episodeListDetails.get(listAdapter.currentSelectedPosition).getEpisodeid(),episodeListDetails.get(listAdapter.currentSelectedPosition).getEpisodetitle(),episodeListDetails.get(0).getChannelid(),episodeListDetails.get(0).getEpisodetitle());

				}
			}catch(Exception e){}
		}
	};
	/**
	 * Runs after a successful creation. It stores the new reminder id on the selected episode and
	 * refreshes the list.
	 */
	Runnable reminderCreatedRunnable = new Runnable() {
		@Override
		public void run() {
			String ReminderId=null;
			// Scans the first data group for the entry whose username equals the current user. If
			// several match, the last one wins, and ReminderId stays null if none matches.
			for ( int j=0; j<reminderCreateBean.getData().get(0).size();j++){
				if(PreferenceUtils.getUserName().equals(reminderCreateBean.getData().get(0).get(j).getUsername())){
					ReminderId=reminderCreateBean.getData().get(0).get(j).getId();
				}

			}


			// Analytics errors are swallowed so that the reminder id is still stored and the
			// spinner dismissed.
			try{

				if(showDetailBean.getData().getShowDetailList() != null &&
						showDetailBean.getData().getShowDetailList().size() >0
						&& showDetailBean.getData().getShowDetailList().get(0).getShowid() != null
						&& showDetailBean.getData().getShowDetailList().get(0).getTitle() != null){
					Analytics.remindersSet(showDetailBean.getData().getShowDetailList().get(0).getShowid(),showDetailBean.getData().getShowDetailList().get(0).getTitle(),
							String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()),
							String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()),episodeListDetails.get(listAdapter.currentSelectedPosition).getEpisodeid(),episodeListDetails.get(listAdapter.currentSelectedPosition).getEpisodetitle(),
							episodeListDetails.get(0).getChannelid(),episodeListDetails.get(0).getEpisodetitle(),listAdapter.getMinutes());

				}
			}catch(Exception e){}
			// Writes into the episode list held by showDetailBean, which is the list passed to the
			// adapter, so the refresh shows the new state.
			showDetailBean.getData().getShowDetailList().get(0).getEpisodes().get(listAdapter.currentSelectedPosition).setReminderid(ReminderId);
			AndroidUtils.dismissSpinnerDialog();
			listAdapter.notifyDataSetChanged();

			// Logs the username of the first entry in the first group, whoever the matching user
			// was.
			Logger.log("Reminder created", "Reminder created for username"+reminderCreateBean.getData().get(0).get(0).getUsername());
		}
	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows a progress dialog and requests the "RMD" configuration. It then requests the episode
	 * list for the first source bean that is set. Each detail response later dismisses the dialog.
	 */
	void getAllReminders(){
		AndroidUtils.showProgressDialog(activity);
		screenBeeHttpManager.getConfigurationData("RMD");

		if(searchPrgBean!=null) {
			title = searchPrgBean.getTitle();
			// Without an access token the request is sent with an empty token instead of null.
			if (AndroidUtils.getAccessToken() != null) {
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(), searchPrgBean.getPrid(),
						searchPrgBean.getShowid(), "episodes", PreferenceUtils.getOperatorID(), AndroidUtils.getAccessToken());
			} else {
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(), searchPrgBean.getPrid(),
						searchPrgBean.getShowid(), "episodes", PreferenceUtils.getOperatorID(), "");
			}
		}
		else if (whatsOnPrgBean!=null){
			title=whatsOnPrgBean.getTitle();
			if(AndroidUtils.getAccessToken() != null){
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(),String.valueOf(whatsOnPrgBean.getPrid()),
						whatsOnPrgBean.getShowid(),"episodes", PreferenceUtils.getOperatorID(), AndroidUtils.getAccessToken());
			}
			else{
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(),String.valueOf(whatsOnPrgBean.getPrid()),
						whatsOnPrgBean.getShowid(),"episodes", PreferenceUtils.getOperatorID(), "");
			}
		}else
		if(programbean!=null){
			title=programbean.getTitle();
			if(AndroidUtils.getAccessToken() != null){
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(),String.valueOf(programbean.getPrid()),
						programbean.getShowid(),"episodes", PreferenceUtils.getOperatorID(), AndroidUtils.getAccessToken());
			}
			else{
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(),String.valueOf(programbean.getPrid()),
						programbean.getShowid(),"episodes", PreferenceUtils.getOperatorID(), "");
			}

		}
		else if(items!=null){
			title=items.getTitle();
			if(AndroidUtils.getAccessToken() != null){
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(),String.valueOf(items.getPrid()),
						items.getShowid(),"episodes", PreferenceUtils.getOperatorID(), AndroidUtils.getAccessToken());
			}
			else{
				screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(),String.valueOf(items.getPrid()),
						items.getShowid(),"episodes", PreferenceUtils.getOperatorID(), "");
			}


		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host as a FragmentActivity, because other methods need the activity and its
		// support fragment manager.
		this.activity = (FragmentActivity)activity;
		// If the host is not a CommandSender, the cast exception is ignored and commandSender
		// stays null.
		try {
			commandSender=(CommandSender)activity;
		} catch (Exception e) {
		}
	}



	@Override
	public void receiveCommand(Command command) {
		// Only RemindersModified is handled, and other command types are ignored.
		if (command.getCommandType() == Command.CommandType. RemindersModified) {
			Logger.log(TAG, "receiveCommand " + command.getCommandType());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Reloads only after initialize has created the manager, because
					// getAllReminders uses it directly.
					if(screenBeeHttpManager!=null)
					getAllReminders();
				}
			});
		}
	}
	@Override
	public String getFragmentTag() {
		// Returns the simple class name, which is also used as the log tag.
		return TAG;
	}
}
