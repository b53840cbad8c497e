/*
 * Runs the app's main screen. It shows a row of thirteen top tabs in a FragmentTabHost, a sliding
 * friends panel with its own inner tab host, and the dialogs and show-detail screens opened from
 * both. Real tabs sit at even indices and dividers at odd ones, and each tab id is also the tag of
 * that tab's fragment, so most methods find live fragments with findFragmentByTag. A notification
 * reaches the screen in one of two ways: as the launch or new intent, handled by goToShowDetail,
 * or as a broadcast while the screen is resumed, handled by NotificationReceiver. Reminder ids are
 * resolved on the server, and dataReceived turns the reply into a popup or a direct jump to
 * ShowDetailBaseFragment. The Facebook session is rechecked on start and on many user actions, and
 * sendCommandTo routes Command objects to the fragment that handles each component.
 */
package com.braranex.tvexplorer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.AppUpgradeManager;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.SlidingLayer;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.AppInitBean;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.ReminderDetail;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.fragments.AllFriendsFragment;
import com.braranex.tvexplorer.ui.fragments.DetailsShareFragment;
import com.braranex.tvexplorer.ui.fragments.DummyFragment;
import com.braranex.tvexplorer.ui.fragments.FansFragment;
import com.braranex.tvexplorer.ui.fragments.InfoDialogFragment;
import com.braranex.tvexplorer.ui.fragments.MyChatsFragment;
import com.braranex.tvexplorer.ui.fragments.MyFavoritesFragment;
import com.braranex.tvexplorer.ui.fragments.OnNowFragment;
import com.braranex.tvexplorer.ui.fragments.OnlineFriendsFragment;
import com.braranex.tvexplorer.ui.fragments.ScheduleFragment;
import com.braranex.tvexplorer.ui.fragments.SearchFragment;
import com.braranex.tvexplorer.ui.fragments.SettingsDialogFragment;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.ui.fragments.TutorialFragment;
import com.braranex.tvexplorer.ui.fragments.VODFragment;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as the listener for top-tab changes, ok and cancel from its dialog fragments, the two wifi
 * and airplane buttons, commands from its fragments, and HTTP replies to ScreenBeeHttpManager
 * requests made with this activity as listener.
 */
public class HomeScreen extends FragmentBaseActivity implements
		TabHost.OnTabChangeListener, DialogCallBackListener,
		View.OnClickListener, CommandSender, HttpManagerListener {

	/**
	 * Holds one top tab's setup. id is both the tab tag and, through FragmentTabHost, the tag of
	 * the fragment the tab creates. width is a fraction of the display width, and view is the
	 * inflated indicator. createBeanList never fills bundle, so every tab gets null arguments.
	 */
	static class TabInfoBean {
		String id;
		Bundle bundle;
		Class<?> fragClass;
		double width;
		View view;
	}

	/**
	 * Registered only between onResume and onPause, so it handles notification broadcasts that
	 * arrive while the screen is visible. Notifications that launch or re-deliver the activity go
	 * through goToShowDetail instead.
	 */
	class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().getString("type")
					.equalsIgnoreCase("reminder")) {
				String id = intent.getExtras().getString("id");
				String alert = intent.getExtras().getString("alert");
				// Must be set before the request goes out. dataReceived reads it when the reply
				// arrives to choose between the reminder popup and opening the show directly.
				isBroadcastReceived = true;

				ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager(
						HomeScreen.this,
						ScreenBeeProtocols.getInstance(getActivity()
								.getApplicationContext()), HomeScreen.this);
				// The reply reaches dataReceived, because this activity is the listener passed to
				// the manager.
				screenBeeHttpManager.getReminderDetail(id,
						PreferenceUtils.getUserName());
				// Sends a badge value of "0" for this user and device registration id, together
				// with the Amazon-device flag.
				screenBeeHttpManager.resetDeviceBadge(
						PreferenceUtils.getUserName(),
						PushNotificationUtils
								.getDeviceRegistrationID(getApplicationContext()),
						"0", PushNotificationUtils.isAmazonDevice());
				Logger.log(HomeScreen.class.getSimpleName(),
						"onReceive method called," + alert);
			} else if (intent.getExtras().getString("type")
					.equalsIgnoreCase("vod")) {
				// The extras are kept in a field because onDemandReceiverRunnable runs later on
				// the UI thread and reads showid, prid, title, thumbnail and message from them.
				bundle = intent.getExtras();
				processOnUiThread(onDemandReceiverRunnable);
			}

		}
	}

	private static final String TAG = HomeScreen.class.getSimpleName();

	/**
	 * The top tab host. Its content container, R.id.realtabcontent, also receives
	 * ShowDetailBaseFragment, so the detail screen stacks over the tab fragments.
	 */
	private FragmentTabHost tabHost;
	private LinearLayout logoLayout;
	/**
	 * Assigned in setSliderTabs, so it stays null until initialize has run. The notification
	 * runnables test it for null before use.
	 */
	public SlidingLayer mSlidingLayer;

	private LinearLayout wifiOptionsLayout;

	private ImageView wifiImage;
	private ImageView airplaneImage;

	ArrayList<TabInfoBean> tabInfoList;
	/**
	 * Width of each top tab as a fraction of the display width, index for index with tabID and the
	 * beans from createBeanList. On a 1280 px wide display the logo tab at index 6 gets (int)(1280
	 * * 0.2485) = 318 px, and each divider gets (int)(1280 * 0.0015) = 1 px.
	 */
	private double[] tabSizes = { 0.0585, 0.0015, 0.1785, 0.0015, 0.1385,
			0.0015, 0.2485, 0.0015, 0.1385, 0.0015, 0.1785, 0.0015, 0.0585 };

	/**
	 * Tab ids in display order, also used as fragment tags. Real tabs are at even indices and
	 * dividers at odd ones, which resetAllTabs relies on. Because "divider" repeats,
	 * indexOf("divider") always gives 1.
	 */
	public String[] tabID = { "info", "divider", "favorites", "divider",
			"search", "divider", "logo", "divider", "whatson", "divider",
			"mychats", "divider", "setting" };
	/**
	 * Index into tabID of the content tab last selected. It starts at 8, the whatson tab, and is
	 * used to find the fragment to hide or show around dialogs and the detail screen.
	 */
	public int currentTab = 8;
	private ImageView homeSreenBgImage;

	/**
	 * Cached from preferences in initialize and onResume. If it is null when the tabs are set up,
	 * the settings dialog opens instead of the whatson tab.
	 */
	public String zipcode = null;

	private Fragment userSettingsFragment;

	/**
	 * Overwritten from the isBHNRelease boolean resource in getUiControls. When true, tab 10 hosts
	 * VODFragment and the slider has no Online tab. When false, tab 10 uses the chats indicator
	 * and selecting it requires a Facebook login.
	 */
	private boolean IsBHNRelease = true;

	/**
	 * True when the pending reminder request came from NotificationReceiver and false when it came
	 * from an intent. dataReceived uses it to decide what to show.
	 */
	private boolean isBroadcastReceived = false;

	private NotificationReceiver notificationReceiver;

	/**
	 * Extras of the last on-demand broadcast, read by onDemandReceiverRunnable.
	 */
	private Bundle bundle;

	/**
	 * Set by CallShowDetails when a program was chosen. While it is true, dialogCancel skips
	 * restoring the tab fragment, so the new detail screen stays in front. Every tab change clears
	 * it.
	 */
	public boolean IsFavouriteItemChoose;
	/**
	 * While true, onSessionStateChange leaves the stored login untouched.
	 */
	public boolean isSettingDialogOpen = false;

	/**
	 * Created in onCreate on the UI thread. It posts the delayed on-demand runnable and the
	 * upgrade dialog back onto that thread.
	 */
	Handler handler;
	protected int tempTab;

	/**
	 * Set by resetPreviousNoOfFans and cleared by setEPGCellSelected(true). While it is set,
	 * tapping the slider handle does not restore the saved fan count.
	 */
	private boolean tabChanged;

	private int fragmentTabSelected = 8;
	private int dialogTabSelected = -1;

	/**
	 * Set from a Home command's bundle in sendCommandTo. The saved fan snapshot is only restored
	 * while this is true.
	 */
	boolean isGuideView = false;

	/**
	 * The fragments last found for each command target in sendCommandTo. Each one except
	 * sliderFragment is looked up again on every command.
	 */
	OnCommandReceivedListener showDetails;
	OnCommandReceivedListener sliderFragment;
	OnCommandReceivedListener myFavorites;
	OnCommandReceivedListener liveTVFragment;
	OnCommandReceivedListener ScheduleFragment;
	OnCommandReceivedListener searchFragment;
	OnCommandReceivedListener onDemandFragment;

	/**
	 * Reminder replies received while the screen was visible, keyed by the reminder's data id as a
	 * string. reminderReceiverRunnable reads the entry for the latest reply.
	 */
	HashMap<String, ReminderDetail> mapForReminderDetail = new HashMap<String, ReminderDetail>();
	/**
	 * The latest reminder reply, stored by dataReceived and read afterwards by both reminder
	 * runnables.
	 */
	private ReminderDetail reminderDetail;

	/**
	 * False after setEPGCellSelected(false) snapshots the current show, and true again after any
	 * tab change. The slider restores that snapshot only while this is false.
	 */
	private boolean epgCellSelected = true;

	/**
	 * Static so that the static setNoOfFans can update it. It is assigned in setSliderTabs, so
	 * setNoOfFans needs that method to have run first.
	 */
	private static TextView noOFFans;

	/**
	 * The program built from an on-demand launch intent in goToShowDetail and opened later by
	 * onDemandNotificationRunnable.
	 */
	WhatsOnBean.Data.Programs tempWhatsOnPrgBean = new WhatsOnBean.Data.Programs();

	private ImageView sideLeftArrow;
	private ImageView sideRightArrow;

	private static boolean appIsInForground = false;

	private UiLifecycleHelper uiHelper;
	/**
	 * The tab host inside the friends slider, found by R.id.tabhost rather than
	 * android.R.id.tabhost. Every setSliderTabs call rebuilds it.
	 */
	private FragmentTabHost mTabHost;
	private ImageView fansSideBar;
	private static TextView noOfOnlineFriends;
	public static int onlineFriends = 0;
	/**
	 * Fan count saved by setEPGCellSelected(false); -1 means nothing is saved. It is reset on
	 * every tab change and by resetPreviousNoOfFans.
	 */
	private static int previousNoOfFans = -1;
	/**
	 * Static reference to the running home screen, set in onCreate. Static helpers and other
	 * classes reach the screen through getActivity.
	 */
	private static FragmentActivity activity;
	/**
	 * Sum of the widths of top tabs 0 to 6, recomputed by setSliderTabs to position the slider.
	 */
	private int leftMargin;
	/**
	 * The last fan count passed to setNoOfFans, or -1 until one arrives.
	 */
	private static int noOfFans = -1;
	/**
	 * Show and program ids saved together with previousNoOfFans. They are written back to
	 * MainApplication when the slider restores the snapshot.
	 */
	private String previousShowId;
	private String previousPrid;

	/**
	 * Facebook session listener, added in CheckFBSession and removed in onStop. Every session
	 * state change it receives goes to onSessionStateChange.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		public void call(Session session, SessionState state,
				Exception exception) {

			onSessionStateChange(session);
		}
	};
	/**
	 * Id of the tab that was current before the latest onTabChanged. It is used to go back when
	 * favorites is chosen offline and to skip fragment cleanup after a dialog tab. The
	 * notification runnables also use it to decide whether to close the favourites dialog.
	 */
	private String previuostabSelected;
	/**
	 * Set through removeFansTab. When false, closing the slider keeps the fans tab instead of
	 * rebuilding the slider without it.
	 */
	private boolean shouldRemove = true;
	/**
	 * Lets dialogCancel select currentTab only on the first cancel. An example is the settings
	 * dialog shown at start-up when no zip code is stored.
	 */
	private boolean firstTime = true;

	/**
	 * Guard flags set when the settings or info tab is tapped, so further taps on that tab do
	 * nothing. This class never sets them back to false.
	 */
	public boolean settingsTabOpenedBool = false, infoTabOpenedBool = false;

	/**
	 * Passes the layout to the base class, clears any restored detail screen, records the static
	 * activity and handles the launching intent. handler is created first because goToShowDetail
	 * may post to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(R.layout.home_screen, savedInstanceState);

		handler = new Handler();

		try {
			// Screens rebuilt from saved state have lost the shows that only their constructors
			// hand in, so a recreated home screen starts again from its tabs.
			if (savedInstanceState != null || AndroidUtils.isAlwaysFinishActivities(this)) {
				// Counts down from the current size. popBackStackImmediate shrinks the stack at
				// once, so one pop per entry empties it.
				for (int i = getSupportFragmentManager()
						.getBackStackEntryCount(); i > 0; i--) {
					getSupportFragmentManager().popBackStackImmediate();
				}

				ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
						.findFragmentByTag("ShowDetailBaseFragment");
				if (showDetailBaseFragment != null) {

					getSupportFragmentManager()
							.beginTransaction()
							.remove(showDetailBaseFragment)
							.commitAllowingStateLoss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before goToShowDetail and before any receiver or slider code runs, since all of them
		// reach the screen through this static field.
		activity = this;

		goToShowDetail(getIntent());
		// Starts and opens the analytics session and uploads it. onResume reopens the session, and
		// onPause closes and uploads it again.
		Analytics.initSession(this);
		Analytics.open();
		Analytics.upload();
	}

	/**
	 * Only intents with a type extra are treated as notifications. Any other new intent leaves the
	 * screen as it is.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getString("type") != null) {
			goToShowDetail(intent);
		}

	}

	/**
	 * Acts on notification extras delivered by intent. A reminder with a non-empty id asks the
	 * server for its details and shows a progress dialog until dataReceived answers. An on-demand
	 * push is copied into tempWhatsOnPrgBean and opened 1500 ms later by
	 * onDemandNotificationRunnable. Any exception, such as a missing type or a prid that
	 * Integer.valueOf cannot parse, is printed and nothing opens.
	 */
	private void goToShowDetail(Intent intent) {
		try {
			if (intent != null && intent.getExtras() != null) {
				if (intent.getExtras().getString("type")
						.equalsIgnoreCase("reminder")) {
					// Cleared so that dataReceived opens the show directly instead of showing the
					// reminder popup.
					isBroadcastReceived = false;
					String id = intent.getExtras().getString("id");
					if (!TextUtils.isEmpty(id)) {
						ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager(
								this, ScreenBeeProtocols.getInstance(this), this);
						screenBeeHttpManager.getReminderDetail(id,
								PreferenceUtils.getUserName());
						screenBeeHttpManager.resetDeviceBadge(
								PreferenceUtils.getUserName(),
								PushNotificationUtils
										.getDeviceRegistrationID(getApplicationContext()),
								"0", PushNotificationUtils.isAmazonDevice());
						AndroidUtils.showProgressDialog(this);
					}
				} else if (intent.getExtras().getString("type")
						.equalsIgnoreCase("vod")) {
					tempWhatsOnPrgBean.setShowid(intent.getExtras().getString(
							"showid"));
					tempWhatsOnPrgBean.setPrid(Integer.valueOf(intent
							.getExtras().getString("prid")));
					tempWhatsOnPrgBean.setTitle(intent.getExtras().getString(
							"title"));
					tempWhatsOnPrgBean.setThumbnail(intent.getExtras()
							.getString("thumbnail"));
					tempWhatsOnPrgBean.setSynopsis(intent.getExtras()
							.getString("message"));

					// Runs 1500 ms later on the UI thread. The runnable reads tempWhatsOnPrgBean
					// at that moment, so a second on-demand intent arriving within the delay
					// replaces the program it opens.
					handler.postDelayed(onDemandNotificationRunnable, 1500);
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Treats a session that is not open, or that is not the active session, as logged out. The
	 * stored registration, login, user and profile fields are then reset to guest values. The
	 * expiry dialog appears only if the user was logged in before the reset, and the whole check
	 * is skipped while the settings dialog is open.
	 */
	protected void onSessionStateChange(Session session) {

		if (!isSettingDialogOpen) {
			if ((session != null && !session.isOpened())
					|| session != Session.getActiveSession()) {
				if (PreferenceUtils.isUserLoggedIn()) {
					AndroidUtils.showCustomDialogFBError(activity,
							getString(R.string.fb_session_expired_msg),
							getString(R.string.tv_explorer), false);
				}
				PreferenceUtils.setDeviceRegistered(false);
				PreferenceUtils.setUserLoggedIn(false);
				// handleSliderEvent tests for this user name to decide whether a Facebook login is
				// needed before opening the slider.
				PreferenceUtils.setUserName("guest");
				PreferenceUtils.setProfileName("Guest");

				// reset profile image
				PreferenceUtils.setProfilePicID(null);
				PreferenceUtils.setFirstName(null);

				Logger.log(TAG, "device is unregistered with server");
			}
		}
	}

	public void setSettingDialogOpen(boolean isOpen) {
		isSettingDialogOpen = isOpen;
	}

	public boolean getSettingDialogOpen() {
		return isSettingDialogOpen;
	}

	/**
	 * Each start requests app-init data, whose reply may show the upgrade dialog, and rechecks the
	 * Facebook session.
	 */
	@Override
	public void onStart() {
		super.onStart();
		checkForUpgrade();
		CheckFBSession();

	}

	/**
	 * Removes the callback that CheckFBSession added, so session changes are not delivered while
	 * the activity is stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (Session.getActiveSession() != null) {

			Session.getActiveSession().removeCallback(statusCallback);
		}
	}

	/**
	 * Hands activity results to the active Facebook session, so a login started from this screen
	 * can complete.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);

	}

	/**
	 * Looks up the views this screen uses. It must run before initialize and bindCallbacks, which
	 * use tabHost, and before createBeanList, which reads IsBHNRelease.
	 */
	@Override
	public void getUiControls(View root) {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
		wifiOptionsLayout = (LinearLayout) findViewById(R.id.wifi_options_layout);
		wifiImage = (ImageView) findViewById(R.id.wifi_finder);
		airplaneImage = (ImageView) findViewById(R.id.airplane_mode);

		wifiImage.setOnClickListener(this);
		airplaneImage.setOnClickListener(this);

		IsBHNRelease = getResources().getBoolean(R.bool.isBHNRelease);

	}

	/**
	 * Refreshes the zip code and registers NotificationReceiver for the app's notification action;
	 * onPause unregisters it. A new receiver is created each time, so the one unregistered is the
	 * one last registered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.open();
		zipcode = PreferenceUtils.getZipCode();

		IntentFilter filter = new IntentFilter(
				"com.braranex.tvexplorer.NOTIFICATION_INTENT_FILTER");
		notificationReceiver = new NotificationReceiver();
		try {
			registerReceiver(notificationReceiver, filter);
		} catch (Exception e) {

		}

	}

	/**
	 * Closes and uploads the analytics session, stops receiving notification broadcasts, and hides
	 * any soft keyboard shown for this window.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.close();
		Analytics.upload();
		try {
			unregisterReceiver(notificationReceiver);
		} catch (Exception e) {

		}
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

	}

	/**
	 * Builds the top tabs first, then the slider without a fans tab. setUpTabs must run first
	 * because setSliderTabs reads the top tab widths to position the slider.
	 */
	@Override
	public void initialize() {
		zipcode = PreferenceUtils.getZipCode();

		setUpTabs();
		setSliderTabs(false, -1);

	}

	/**
	 * The wifi and airplane buttons both open the same common dialog with the same arguments.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_finder:

			AndroidUtils.displayCommonDialog(this, null,
					"http://www.google.com");

			break;

		case R.id.airplane_mode:
			AndroidUtils.displayCommonDialog(this, null,
					"http://www.google.com");
			break;

		default:
			break;
		}

	}

	/**
	 * Adds the thirteen tabs in tabID order, sizes each indicator to its share of the display
	 * width, and picks the first tab to show. Without a stored zip code, the settings dialog opens
	 * and previuostabSelected becomes setting. Otherwise whatson, at index 8, is selected and
	 * highlighted.
	 */
	private void setUpTabs() {
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		tabInfoList = new ArrayList<TabInfoBean>();

		Display display = getWindowManager().getDefaultDisplay();

		createBeanList(tabInfoList);

		int tabHeight = (int) getResources().getDimension(R.dimen.tab_height);
		int tabLogoHeight = (int) getResources().getDimension(
				R.dimen.tab_logo_height);

		// Index i must line up across tabSizes, tabInfoList and the tab widget's children, because
		// the sizing call below reads child i.
		for (int i = 0; i < tabSizes.length; i++) {
			TabInfoBean bean = tabInfoList.get(i);
			tabHost.addTab(
					tabHost.newTabSpec(bean.id).setIndicator(bean.view),
					bean.fragClass, bean.bundle);

			// The logo tab also sizes the separate logo layout to its width, using the logo height
			// instead of the tab height. For example, that layout is 318 px wide on a 1280 px
			// display.
			boolean isLogo = bean.id.equalsIgnoreCase(tabID[6]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (display.getWidth() * bean.width), tabHeight);

			if (isLogo) {

				RelativeLayout.LayoutParams logoParams = (android.widget.RelativeLayout.LayoutParams) logoLayout
						.getLayoutParams();
				logoParams.height = tabLogoHeight;
				logoParams.width = (int) (display.getWidth() * bean.width);
			}

			tabHost.getTabWidget().getChildAt(i).setLayoutParams(params);
		}

		if (zipcode == null) {
			showSettingsDialog();
			previuostabSelected = "setting";
		} else {
			resetAllTabs(currentTab);
			tabHost.setCurrentTab(currentTab);

			previuostabSelected = "whatson";

		}

		// Attached last, so the initial setCurrentTab above does not run onTabChanged.
		tabHost.setOnTabChangedListener(this);

	}

	/**
	 * Fills the list in display order with one bean per tabID entry. Only search gets
	 * SearchFragment, whatson gets OnNowFragment, and tab 10 gets VODFragment in a BHN release.
	 * Every other tab, including the dividers and the dialog tabs, gets DummyFragment.
	 */
	private void createBeanList(ArrayList<TabInfoBean> tabInfoList) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		/* info tab */

		TabInfoBean bean = new TabInfoBean();
		bean.id = tabID[0];

		bean.fragClass = DummyFragment.class;
		bean.width = tabSizes[0];

		bean.view = inflater.inflate(R.layout.info_tab, null);

		tabInfoList.add(bean);

		/* top left tab divider line */

		TabInfoBean bean1 = new TabInfoBean();
		bean1.id = tabID[1];

		bean1.fragClass = DummyFragment.class;
		bean1.width = tabSizes[1];

		bean1.view = inflater.inflate(R.layout.top_tab_divider, null);

		tabInfoList.add(bean1);

		/* my favorites tab */

		TabInfoBean bean2 = new TabInfoBean();
		bean2.id = tabID[2];

		bean2.fragClass = DummyFragment.class;
		bean2.width = tabSizes[2];

		bean2.view = inflater.inflate(R.layout.my_fav_tab, null);

		tabInfoList.add(bean2);

		/* top tab divider line */

		TabInfoBean bean3 = new TabInfoBean();
		bean3.id = tabID[3];

		bean3.fragClass = DummyFragment.class;
		bean3.width = tabSizes[3];

		bean3.view = inflater.inflate(R.layout.top_tab_divider, null);

		tabInfoList.add(bean3);

		/* top tab search tab */

		TabInfoBean bean4 = new TabInfoBean();
		bean4.id = tabID[4];

		bean4.fragClass = SearchFragment.class;

		bean4.width = tabSizes[4];

		bean4.view = inflater.inflate(R.layout.search_tab, null);

		tabInfoList.add(bean4);

		/* top tab divider line */

		TabInfoBean bean5 = new TabInfoBean();
		bean5.id = tabID[5];

		bean5.fragClass = DummyFragment.class;
		bean5.width = tabSizes[5];

		bean5.view = inflater.inflate(R.layout.top_tab_divider, null);

		tabInfoList.add(bean5);

		/* top tab logo tab */

		TabInfoBean bean6 = new TabInfoBean();
		bean6.id = tabID[6];

		bean6.fragClass = DummyFragment.class;
		bean6.width = tabSizes[6];

		bean6.view = inflater.inflate(R.layout.logo_tab, null);

		tabInfoList.add(bean6);

		/* top tab divider line */

		TabInfoBean bean7 = new TabInfoBean();
		bean7.id = tabID[7];

		bean7.fragClass = DummyFragment.class;
		bean7.width = tabSizes[7];

		bean7.view = inflater.inflate(R.layout.top_tab_divider, null);

		tabInfoList.add(bean7);

		/* top tab whats on tab */

		TabInfoBean bean8 = new TabInfoBean();
		bean8.id = tabID[8];

		bean8.fragClass = OnNowFragment.class;
		bean8.width = tabSizes[8];

		bean8.view = inflater.inflate(R.layout.whats_on_tab, null);

		tabInfoList.add(bean8);

		/* top tab divider line */

		TabInfoBean bean9 = new TabInfoBean();
		bean9.id = tabID[9];

		bean9.fragClass = DummyFragment.class;
		bean9.width = tabSizes[9];

		bean9.view = inflater.inflate(R.layout.top_tab_divider, null);

		tabInfoList.add(bean9);

		// Tab 10 keeps the id mychats in both builds. A lookup of "mychats" therefore finds a
		// VODFragment or a DummyFragment depending on this flag.
		if (IsBHNRelease) {
			/* top tab on demand tab */

			bean = new TabInfoBean();
			bean.id = tabID[10];

			bean.fragClass = VODFragment.class;
			bean.width = tabSizes[10];

			bean.view = inflater.inflate(R.layout.on_demand_tab, null);

		} else {
			bean = new TabInfoBean();
			bean.id = tabID[10];

			bean.fragClass = DummyFragment.class;
			bean.width = tabSizes[10];

			bean.view = inflater.inflate(R.layout.my_chats_tab, null);
		}
		tabInfoList.add(bean);

		/* top tab divider line */

		TabInfoBean bean11 = new TabInfoBean();
		bean11.id = tabID[11];

		bean11.fragClass = DummyFragment.class;
		bean11.width = tabSizes[11];

		bean11.view = inflater.inflate(R.layout.top_tab_divider, null);

		tabInfoList.add(bean11);

		/* top tab settings tab */

		bean = new TabInfoBean();
		bean.id = tabID[12];

		bean.fragClass = DummyFragment.class;
		bean.width = tabSizes[12];

		bean.view = inflater.inflate(R.layout.settings_tab, null);

		tabInfoList.add(bean);

	}

	/**
	 * Makes sure a Facebook session is active, opening a cached token for reading when one was
	 * loaded. It then runs the logout check in onSessionStateChange and registers statusCallback.
	 * It is called on start, on every tab change, on a live TV reclick and before the slider
	 * opens.
	 */
	private void CheckFBSession() {

		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(this);
		}

		Session.setActiveSession(session);

		// Only a session whose token was loaded from cache is opened here. A new session stays
		// closed, and onSessionStateChange then treats it as logged out.
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {

			session.openForRead(new Session.OpenRequest(this)
					.setCallback(statusCallback));

		}
		onSessionStateChange(session);
		if (Session.getActiveSession() != null) {

			Session.getActiveSession().addCallback(statusCallback);
		}
		uiHelper = new UiLifecycleHelper(activity, statusCallback);

		Bundle postParams = new Bundle();

		Request.Callback callback = new Request.Callback() {
			public void onCompleted(Response response) {
			}
		};

		Request request = new Request(session, "me/feed", postParams,
				HttpMethod.POST, callback);

		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();

	}

	/**
	 * Replaces the tab widget's own click handling on tabs 0, 2, 4, 8, 10 and 12, and adds a
	 * handler to the logo image. Each handler closes the slider and does its work 400 ms later,
	 * the same delay closeSlider uses before restoring its arrows and backdrop. The info,
	 * favorites and settings handlers never call setCurrentTab, so they open a dialog while the
	 * content tab below stays current.
	 */
	@Override
	public void bindCallbacks() {

		tabHost.getTabWidget().getChildAt(0)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The flag is set before the delay so that taps during the 400 ms wait
						// cannot open a second info dialog.
						if (!infoTabOpenedBool) {
							infoTabOpenedBool = true;
							closeSlider();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									resetAllTabs(0);
									showInfoDialog();
								}
							}, 400);

						}

					}
				});

		tabHost.getTabWidget().getChildAt(2)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// When offline, an error dialog is shown and the tab does not change.
						if (!ConnectionManager.isOnline(activity)) {
							processOnUiThread(new Runnable() {

								@Override
								public void run() {
									AndroidUtils.dismissSpinnerDialog();
									AndroidUtils
											.showCustomDialog(
													activity,
													getString(R.string.network_error),
													getString(R.string.tv_explorer),
													false);
								}
							});
						} else {
							
							closeSlider();
							
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									resetAllTabs(2);
									// Opens the favourites dialog when a Facebook token exists,
									// otherwise the login dialog.
									facebookLoginCheck();
									
								}
							}, 400);
							
							
						
							}

					}
				});

		tabHost.getTabWidget().getChildAt(12)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (!settingsTabOpenedBool) {
							settingsTabOpenedBool = true;
							
							closeSlider();
							
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									resetAllTabs(12);
									showSettingsDialog();									
								}
							}, 400);
						}
					}
				});

		// live tv tab click
		tabHost.getTabWidget().getChildAt(8)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						closeSlider();
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								 setSliderTabs(false, -1);				
						  							          
							    CheckFBSession();
							  							     	
							    // Reselects whatson even if it is already current. The steps below
							    // show its fragment again if a detail screen hid it, then clear
							    // the back stack.
							    tabHost.setCurrentTab(8);
							    
								if (getSupportFragmentManager().findFragmentByTag(
										"whatson") != null
										&& getSupportFragmentManager()
												.findFragmentByTag("whatson")
												.isHidden()) {
									getSupportFragmentManager()
											.beginTransaction()
											.show(getSupportFragmentManager()
													.findFragmentByTag("whatson"))
											.commit();
								
								}
							
								for (int i = getSupportFragmentManager()
										.getBackStackEntryCount(); i > 0; i--) {
									getSupportFragmentManager()
											.popBackStackImmediate();
								}
								resetAllTabs(8);
									// Tells the live TV fragment that its tab was tapped again.
									// sendCommandTo delivers nothing when offline.
									sendCommandTo(new Command(
										Command.CommandType.ReclickedLiveTVTab),
										CommandSender.CommandReceiverComponent.LiveTv);
				
							
							}
						}, 400);
						
					
						
					}
				});

		// search tab click
		tabHost.getTabWidget().getChildAt(4)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						closeSlider();
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
						 setSliderTabs(false, -1);
						 
						tabHost.setCurrentTab(4);

						// For the search tab, any detail screen is removed, and the search
						// fragment gets focus and the soft keypad before the back stack is
						// cleared.
						ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
								.findFragmentByTag("ShowDetailBaseFragment");
						if (showDetailBaseFragment != null) {
							getSupportFragmentManager().beginTransaction()
									.remove(showDetailBaseFragment).commit();

						}

						SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager()
								.findFragmentByTag("search");
						if (searchFragment != null) {
							searchFragment.requestFocus(true);
							searchFragment.handleSoftKeypad(true);
							if (searchFragment.isHidden()) {

								getSupportFragmentManager()
										.beginTransaction()
										.show(searchFragment).commit();

							}

						}
						
						for (int i = getSupportFragmentManager()
								.getBackStackEntryCount(); i > 0; i--) {
							getSupportFragmentManager()
									.popBackStackImmediate();
						}
						resetAllTabs(4);
							}
						}, 400);
						
						
					
					}
				});

		// on demand click
		tabHost.getTabWidget().getChildAt(10)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						closeSlider();
							
						new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
						 setSliderTabs(false, -1);
							
						 tabHost.setCurrentTab(10);

							// mychats is the tag of tab 10's fragment, which is VODFragment in a
							// BHN release.
							if (getSupportFragmentManager()
									.findFragmentByTag("mychats") != null
									&& getSupportFragmentManager()
											.findFragmentByTag("mychats")
											.isHidden()) {
								getSupportFragmentManager().beginTransaction()
										.show(getSupportFragmentManager()
												.findFragmentByTag("mychats"))
										.commit();

							}
							for (int i = getSupportFragmentManager()
									.getBackStackEntryCount(); i > 0; i--) {
								getSupportFragmentManager()
										.popBackStackImmediate();
							}
							resetAllTabs(10);
						// ReclickedVOD reaches tab 10's fragment only if that fragment implements
						// OnCommandReceivedListener, as checked in sendCommandTo.
						sendCommandTo(
								new Command(Command.CommandType.ReclickedVOD),
								CommandSender.CommandReceiverComponent.onDemand);
								}
							}, 400);
						
						
						
					}
				});

		// logo layout click
		findViewById(R.id.logo_layout_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						closeSlider();
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
					 // Behaves like a live TV reclick, except that the session is not rechecked
					 // and a hidden whatson fragment is not shown again here.
					 setSliderTabs(false, -1);
						tabHost.setCurrentTab(8);
						
						for (int i = getSupportFragmentManager()
								.getBackStackEntryCount(); i > 0; i--) {
							getSupportFragmentManager().popBackStackImmediate();
						}
						resetAllTabs(8);
							sendCommandTo(
								new Command(
										Command.CommandType.ReclickedLiveTVTab),
										CommandSender.CommandReceiverComponent.LiveTv);
				
							}
						}, 400);
						

					}
				});

	}

	@Override
	public void requestData() {

	}


	/**
	 * Runs for selections made through setCurrentTab, since bindCallbacks replaces the widget's
	 * own clicks. It clears the fan snapshot, rechecks Facebook and clears IsFavouriteItemChoose,
	 * then branches on the tab. Settings and info open dialogs, logo redirects to whatson, and
	 * favorites needs a connection and a login. Mychats needs a login outside BHN releases, and
	 * any other tab becomes currentTab. Finally, unless a dialog tab is involved, the detail
	 * screen and back stack are cleared and the tab's fragment is shown.
	 */
	@Override
	public void onTabChanged(String tabId) {
		
		if(tabId.equalsIgnoreCase("whatson")){
			AndroidUtils.showProgressDialog(this);
		}
		
		// Discarding the snapshot and marking the EPG cell selected means the slider will not
		// bring back an older show after the tab change.
		previousNoOfFans = -1;
		epgCellSelected = true;
		CheckFBSession();
		IsFavouriteItemChoose = false;
		if (tabId.equalsIgnoreCase(tabID[12])) {

			showSettingsDialog();

		} else if (tabId.equalsIgnoreCase(tabID[6])) {
			
			// Resolves to index 8. tabId is rewritten so that the highlighting and fragment steps
			// below act on whatson, and setCurrentTab(8) re-enters this method for it.
			currentTab = Arrays.asList(tabID).indexOf("whatson");
			tabId = "whatson";
			tabHost.setCurrentTab(8);
			
		}

		else if (tabId.equals("favorites")) {

			if (!ConnectionManager.isOnline(activity)) {
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
				// When offline, the previous tab is selected again, and the early return keeps
				// previuostabSelected unchanged. For example, coming from whatson returns to index
				// 8.
				tabHost.setCurrentTab(Arrays.asList(tabID).indexOf(
						previuostabSelected));
				return;
			} else {
				facebookLoginCheck();

			}

		} else if (tabId.equals("mychats") && !IsBHNRelease) {

			chatFacebookLoginCheck();
		}

		else if (tabId.equals("info")) {

			showInfoDialog();

		}

		else {
			currentTab = Arrays.asList(tabID).indexOf(tabId);
		}

		// Dividers are excluded here. By this point a logo selection has already been renamed
		// whatson.
		if (!tabId.equals("divider") && !tabId.equals("logo")) {

			int currentTabIndex = Arrays.asList(tabID).indexOf(tabId);
			resetAllTabs(currentTabIndex);

			// Dialog tabs leave the content and back stack as they are, because the dialog opens
			// above them.
			if (tabId.equalsIgnoreCase("setting")
					|| (tabId.equalsIgnoreCase("mychats") && !IsBHNRelease)
					|| tabId.equalsIgnoreCase("favorites")
					|| tabId.equalsIgnoreCase("info")) {

			} else if (!previuostabSelected.equalsIgnoreCase("setting")
					&& (!previuostabSelected.equalsIgnoreCase("mychats") || IsBHNRelease)
					&& !previuostabSelected.equalsIgnoreCase("favorites")
					&& !previuostabSelected.equalsIgnoreCase("info")) {
				// Coming from another content tab, the detail screen and back stack are cleared
				// and the chosen tab's fragment is unhidden. Coming from a dialog tab, they are
				// kept, so closing a dialog does not lose the detail screen.
				ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
						.findFragmentByTag("ShowDetailBaseFragment");
				if (showDetailBaseFragment != null) {
					getSupportFragmentManager().beginTransaction()
							.remove(showDetailBaseFragment).commit();

				}

				for (int i = getSupportFragmentManager()
						.getBackStackEntryCount(); i > 0; i--) {
					getSupportFragmentManager().popBackStackImmediate();
				}

				if (getSupportFragmentManager().findFragmentByTag(tabId) != null
						&& getSupportFragmentManager().findFragmentByTag(tabId)
								.isHidden()) {
					getSupportFragmentManager()
							.beginTransaction()
							.show(getSupportFragmentManager()
									.findFragmentByTag(tabId)).commit();
				}
			}
		}
		// The offline return above skips this, so after a refused favorites tap the previous tab
		// is still recorded as the last one.
		previuostabSelected = tabId;
	}

	/**
	 * Highlights the tab at currentIndex and clears every other even-indexed tab. Inactive tabs
	 * get top_nav_bg with their icon and label deselected; the current tab gets top_nav_active_bg
	 * with its views selected. Odd indices are left alone unless passed in. For resetAllTabs(4),
	 * tabs 0, 2, 6, 8, 10 and 12 are cleared and tab 4 is highlighted; the logo at 6 only has its
	 * background changed. Any exception is logged and ends the loop.
	 */
	private void resetAllTabs(int currentIndex) {

		try {
			int tabCount = tabHost.getTabWidget().getChildCount();

			for (int count = 0; count < tabCount; count++) {

				if (count % 2 == 0 && count != currentIndex) {
					View csView = tabHost.getTabWidget().getChildTabViewAt(
							count);
					LinearLayout csLayout = (LinearLayout) csView;

					csLayout.setBackgroundResource(R.drawable.top_nav_bg);

					switch (count) {
					// info button selection
					case 0:

						csLayout.findViewById(R.id.icon_info).setSelected(
								false);

						break;
					// my favorites
					case 2:

						csLayout.findViewById(R.id.icon_fav).setSelected(false);
						csLayout.findViewById(R.id.icon_fav_text).setSelected(
								false);

						break;

					// search
					case 4:
						csLayout.findViewById(R.id.icon_search).setSelected(
								false);
						csLayout.findViewById(R.id.icon_search_text)
								.setSelected(false);
						break;

					// live tv
					case 8:
						csLayout.findViewById(R.id.icon_whats_on).setSelected(
								false);
						csLayout.findViewById(R.id.icon_whats_on_text)
								.setSelected(false);
						break;

					// VOD
					case 10:
						csLayout.findViewById(R.id.icon_chat).setSelected(
								false);
						csLayout.findViewById(R.id.icon_chat_text).setSelected(
								false);
						break;

					// settings
					case 12:

						csLayout.findViewById(R.id.icon_settings).setSelected(
								false);
						break;

					default:
						break;
					}

				} else {

					if (count == currentIndex) {
						View csView = tabHost.getTabWidget()
								.getChildTabViewAt(count);
						LinearLayout csLayout = (LinearLayout) csView;

						csLayout.setBackgroundResource(R.drawable.top_nav_active_bg);

						switch (count) {
						// info button selection
						case 0:

							csLayout.findViewById(R.id.icon_info).setSelected(
									true);

							break;
						// my favorites
						case 2:

							csLayout.findViewById(R.id.icon_fav).setSelected(
									true);
							csLayout.findViewById(R.id.icon_fav_text)
									.setSelected(true);

							break;

						// search
						case 4:
							csLayout.findViewById(R.id.icon_search)
									.setSelected(true);
							csLayout.findViewById(R.id.icon_search_text)
									.setSelected(true);
							break;

						// live tv
						case 8:
							csLayout.findViewById(R.id.icon_whats_on)
									.setSelected(true);
							csLayout.findViewById(R.id.icon_whats_on_text)
									.setSelected(true);
							break;

						// VOD
						case 10:
							csLayout.findViewById(R.id.icon_chat).setSelected(
									true);
							csLayout.findViewById(R.id.icon_chat_text)
									.setSelected(true);

							break;

						// settings
						case 12:

							csLayout.findViewById(R.id.icon_settings)
									.setSelected(true);
							break;

						default:
							break;
						}

					}

				}

			}

		}

		catch (Exception e) {
			Log.e(TAG, "Exception is resetting tabs " + e.toString());
		}
	}

	/**
	 * Opens the settings dialog with the stored zip code; its ok or cancel returns to dialogOk or
	 * dialogCancel. The analytics event is logged only when a zip code is already stored, so the
	 * start-up prompt is not counted.
	 */
	private void showSettingsDialog() {
		/* DialogFragment */
		SettingsDialogFragment settingsDialogFragment = new SettingsDialogFragment(
				PreferenceUtils.getZipCode());
		settingsDialogFragment.setDialogListener(this);
		settingsDialogFragment.show(getSupportFragmentManager(), "settings");
		if (PreferenceUtils.getZipCode() != null
				&& PreferenceUtils.getZipCode().length() > 0) {
			Analytics.settings();
		}
	}

	/**
	 * Shown under the tag myfavourites, which the notification runnables use to find and dismiss
	 * this dialog.
	 */
	public void showFavouritesDialog() {
		MyFavoritesFragment myFavoritesFragment = new MyFavoritesFragment();
		myFavoritesFragment.setDialogListener(this);
		myFavoritesFragment.show(getSupportFragmentManager(), "myfavourites");

	}

	private void showChatsDialog() {
		MyChatsFragment myChatsFragment = new MyChatsFragment();
		myChatsFragment.setDialogListener(this);
		myChatsFragment.show(getSupportFragmentManager(), "mychats");

	}

	/**
	 * The tag "dialog" is how the notification runnables find the info dialog to dismiss it.
	 */
	public void showInfoDialog() {
		InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
		infoDialogFragment.setDialogListener(this);
		infoDialogFragment.show(getSupportFragmentManager(), "dialog");
		Analytics.info();

	}

	/**
	 * Handles ok from a dialog. If the selected tab is favorites or mychats, the matching check
	 * runs again: with a token it opens that dialog, otherwise the login dialog opens again.
	 * Otherwise the current tab is highlighted, the slider is shown, and the tab fragment is
	 * hidden if a detail screen with a view is present.
	 */
	@Override
	public void dialogOk() {
		if (tabID[tabHost.getCurrentTab()].equals("favorites")) {
			facebookLoginCheck();
		} else if (tabID[tabHost.getCurrentTab()].equals("mychats")) {
			chatFacebookLoginCheck();
		} else {
			resetAllTabs(currentTab);

			mSlidingLayer.setVisibility(View.VISIBLE);

			if (getSupportFragmentManager()
					.findFragmentByTag("ShowDetailBaseFragment") != null
					&& getSupportFragmentManager()
							.findFragmentByTag("ShowDetailBaseFragment")
							.getView() != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.hide(getSupportFragmentManager().findFragmentByTag(
								tabID[currentTab])).commit();
			}
		}

	}

	/**
	 * Handles cancel from a dialog. Unless a program was just chosen, it restores the content: the
	 * first cancel selects currentTab, the slider is shown, and the tab fragment is either hidden
	 * behind a detail screen or, on search without one, given the soft keypad. When both the
	 * operator and extension IDs equal empty strings, the activity finishes.
	 */
	@Override
	public void dialogCancel() {

		if (!IsFavouriteItemChoose) {
			if (firstTime) {
				firstTime = false;
				tabHost.setCurrentTab(currentTab);
			}

			onResumeFragments();

			mSlidingLayer.setVisibility(View.VISIBLE);

			if (getSupportFragmentManager().findFragmentByTag(
					"ShowDetailBaseFragment") != null
					&& getSupportFragmentManager()
							.findFragmentByTag("ShowDetailBaseFragment")
							.getView() != null) {

				// Unlike the other tabs, search stays visible under a detail screen here.
				if (!tabID[currentTab].equalsIgnoreCase("search")) {

					getSupportFragmentManager()
							.beginTransaction()
							.hide(getSupportFragmentManager().findFragmentByTag(
									tabID[currentTab])).commit();
				}
			} else {
				if (currentTab == 4) {

					((SearchFragment) getSupportFragmentManager()
							.findFragmentByTag(tabID[currentTab]))
							.handleSoftKeypad(true);
				}
			}
		}
		resetAllTabs(currentTab);

		if ("".equals(PreferenceUtils.getOperatorID())
				&& "".equals(PreferenceUtils.getExtensionID())) {
			finish();
		}
	}

	/**
	 * Opens ShowDetailBaseFragment for a program chosen in another fragment, replacing any detail
	 * screen already shown. It sets IsFavouriteItemChoose so that the next dialogCancel leaves the
	 * new screen in front. A null program only clears the flag.
	 */
	public void CallShowDetails(SearchShowsBean.Data.Programs pro,
			String from_fragment) {

		if (pro != null) {
			IsFavouriteItemChoose = true;
			SearchShowsBean.Data.Programs program = pro;

			// Reselects currentTab first. If that actually changes the tab, onTabChanged's cleanup
			// runs before the new detail screen is added rather than after.
			tabHost.setCurrentTab(currentTab);

			if (getSupportFragmentManager().findFragmentByTag(
					"ShowDetailBaseFragment") != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.remove(getSupportFragmentManager().findFragmentByTag(
								"ShowDetailBaseFragment"))
						.commitAllowingStateLoss();

				// popBackStack is asynchronous, so the count does not change during this loop and
				// one pop is queued per entry. The pops run before the add below because pending
				// transactions execute in order.
				for (int i = 0; i < getSupportFragmentManager()
						.getBackStackEntryCount(); i++) {
					getSupportFragmentManager().popBackStack();
				}
			}

			ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(
					program, from_fragment);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.realtabcontent, showDetailFragment,
					"ShowDetailBaseFragment");

			// Added to the back stack so that onBackPressed can pop back to the tab fragment.
			ft.addToBackStack(null);
			ft.commit();

		} else {

			IsFavouriteItemChoose = false;

		}

	}

	/**
	 * A non-empty access token opens the favourites dialog. Otherwise the login dialog opens with
	 * Slider = 5 in its arguments and reports back through dialogOk or dialogCancel.
	 */
	private void facebookLoginCheck() {

		if (AndroidUtils.getAccessToken() != null
				&& AndroidUtils.getAccessToken().length() > 0) {
			showFavouritesDialog();

		} else {
			Bundle param = new Bundle();
			param.putInt("Slider", 5);
			DetailsShareFragment loginFragment = new DetailsShareFragment(param);

			loginFragment.setDialogListener(this);
			loginFragment.show(getSupportFragmentManager(), "login");
		}
	}

	/**
	 * Makes the same check for the chats dialog, but builds the login dialog from an empty string
	 * instead of a bundle.
	 */
	private void chatFacebookLoginCheck() {

		if (AndroidUtils.getAccessToken() != null
				&& AndroidUtils.getAccessToken().length() > 0) {
			showChatsDialog();

		} else {
			DetailsShareFragment loginFragment = new DetailsShareFragment("");

			loginFragment.setDialogListener(this);
			loginFragment.show(getSupportFragmentManager(), "login");

		}

	}

	/**
	 * Handles back in layers. An open slider is closed first. Next, inside a detail screen, any
	 * child fragments in tagList are removed and its bottom tabs reset. After that, the TV or
	 * movie details child and the detail screen's back-stack entry are popped. The activity's
	 * default back runs only when there is no open slider and no detail screen.
	 */
	@Override
	public void onBackPressed() {

		ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
				.findFragmentByTag("ShowDetailBaseFragment");

		if (mSlidingLayer.isOpened()) {

			closeSlider();
		} else if (showDetailBaseFragment != null) {
			// Child screens opened inside the detail screen are recorded by tag in tagList. Back
			// removes all of them at once and returns to the first bottom tab, leaving the detail
			// screen open.
			if (showDetailBaseFragment.tagList.size() > 0) {
				Fragment frag1;
				for (int i = 0; i < showDetailBaseFragment.tagList.size(); i++) {

					frag1 = showDetailBaseFragment.getChildFragmentManager()
							.findFragmentByTag(
									showDetailBaseFragment.tagList.get(i));
					showDetailBaseFragment.getChildFragmentManager()
							.beginTransaction().remove(frag1)
							.commitAllowingStateLoss();

				}
				showDetailBaseFragment.tagList.clear();
				showDetailBaseFragment.resetAllBottomTabs();
				showDetailBaseFragment.currentBottomTab = 0;
				return;
			}

			Fragment frag1;
			frag1 = showDetailBaseFragment.getChildFragmentManager()
					.findFragmentByTag("TVShowDetailsFragment");

			// The details child is tagged either TVShowDetailsFragment or MovieDetailsFragment,
			// and whichever exists is removed.
			if (frag1 == null) {
				frag1 = showDetailBaseFragment.getChildFragmentManager()
						.findFragmentByTag("MovieDetailsFragment");
			}

			if (frag1 != null) {
				showDetailBaseFragment.getChildFragmentManager()
						.beginTransaction().remove(frag1)
						.commitAllowingStateLoss();
			}

			// With one entry left, popping it returns to the tab, so the tab's fragment is shown
			// again first and search regains focus.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				// switch to original fragment
				getSupportFragmentManager()
						.beginTransaction()
						.show(getSupportFragmentManager().findFragmentByTag(
								tabID[currentTab])).commit();

				if (((HomeScreen) activity).tabID[((HomeScreen) activity).currentTab]
						.equals("search")) // check for search fragment
				{
					SearchFragment searchFragment = (SearchFragment) ((HomeScreen) activity)
							.getSupportFragmentManager().findFragmentByTag(
									"search");
					searchFragment.requestFocus(true);
				}
			}
			getSupportFragmentManager().popBackStackImmediate();
			// Rebuilds the slider without the fans tab after leaving the detail screen.
			setSliderTabs(false, -1);

		}

		else {
			super.onBackPressed();
		}
	}

	/**
	 * Discards the saved fan count and sets tabChanged. Tapping the slider handle then restores
	 * nothing until a new snapshot is taken and setEPGCellSelected(true) clears the flag.
	 */
	public void resetPreviousNoOfFans() {
		previousNoOfFans = -1;
		tabChanged = true;
	}

	/**
	 * Static like noOfOnlineFriends, so setSliderTabs must have assigned that view first.
	 */
	public static void setNoOfOnlineFriends(int onlineFriends) {
		noOfOnlineFriends.setText(String.valueOf(onlineFriends));

	}

	public static int getNoOfFans() {
		return noOfFans;

	}

	/**
	 * Stores the count and shows it on the fans badge. Zero shows nothing and anything above 99
	 * shows 99+, so 42 shows 42 and 150 shows 99+. Negative counts are shown as they are.
	 */
	public static void setNoOfFans(int fans) {
		noOfFans = fans;
		if (fans == 0) {
			noOFFans.setText("");
		} else if (fans > 99) {
			noOFFans.setText("99+");
		} else {
			noOFFans.setText(String.valueOf(fans));
		}

	}

	/**
	 * Rebuilds the friends slider from scratch: it looks up the views, positions the slider
	 * against the top tabs, re-binds the handle and fans button, and recreates the inner tab host.
	 * isFansAvailable adds the fans badge, fans button and Fans tab. whichTab picks the inner tab
	 * to show, with -1 meaning the last one. Every call replaces the listeners set by the previous
	 * one.
	 */
	public void setSliderTabs(boolean isFansAvailable, int whichTab) {

		LinearLayout sideOptionsLayout;
		homeSreenBgImage = (ImageView) findViewById(R.id.homeScreenBgImage);

		// The backdrop image covers the whole device. Once handleSliderEvent gives it a click
		// listener, a tap anywhere outside the slider closes the slider.
		homeSreenBgImage.getLayoutParams().height = AndroidUtils.deviceHeight;
		homeSreenBgImage.getLayoutParams().width = AndroidUtils.deviceWidth;

		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);

		sideOptionsLayout = (LinearLayout) findViewById(R.id.slideroptionsLayout);
		sideRightArrow = (ImageView) findViewById(R.id.sideBarRightArrow);
		sideLeftArrow = (ImageView) findViewById(R.id.sideBarLeftArrow);
		fansSideBar = (ImageView) findViewById(R.id.fansSideBar);
		noOfOnlineFriends = (TextView) findViewById(R.id.noOfOnlineFriends);

		noOFFans = (TextView) findViewById(R.id.noOfFans);

		// On Amazon devices the handle moves from vertical centre to a fixed top margin equal to
		// the integer resource times the display density. For example, 100 at density 1.5 gives
		// 150 px.
		if (PushNotificationUtils.isAmazonDevice()) {
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideOptionsLayout
					.getLayoutParams();
			final float scale = getResources().getDisplayMetrics().density;

			int pixels = (int) (getResources()
					.getInteger(R.integer.slider_handler_top_margin) * scale);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			params.topMargin = pixels;
			sideOptionsLayout.setLayoutParams(params);

			// Only the first slider build ever, as recorded in preferences, calls setStickTo(-1).
			if (PreferenceUtils.isSliderFirstTime()) {
				PreferenceUtils.setSliderFirstTime(false);
				mSlidingLayer.setStickTo(-1);
			}
		}

		if (isFansAvailable) {
			noOFFans.setVisibility(View.VISIBLE);
		} else {
			noOFFans.setVisibility(View.GONE);
		}

		// Whichever inner tab is current, the fans button switches the slider to its first tab
		// after 400 ms and toggles the slider. If the guide view has a show snapshot and the EPG
		// cell is no longer selected, the saved fan count and show ids are restored and the slider
		// is rebuilt on the Fans tab.
		fansSideBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getId() == R.id.fansSideBar) {

					if (mTabHost.getCurrentTab() != 0) {
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {

								mTabHost.setCurrentTab(0);
							}
						}, 400);
						

						handleSliderEvent();
					} else {

						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {

								mTabHost.setCurrentTab(0);
							}
						}, 400);
						

						handleSliderEvent();
					}
					if (!epgCellSelected && isGuideView
							&& previousNoOfFans != -1) {
						setNoOfFans(previousNoOfFans);
						MainApplication.current_showid = previousShowId;
						MainApplication.current_prid = previousPrid;

						setSliderTabs(true, 0);

					}

				}
			}
		});

		if (isFansAvailable) {
			fansSideBar.setVisibility(View.VISIBLE);
		} else {
			fansSideBar.setVisibility(View.GONE);
		}

		leftMargin = 0;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Taps and drags cannot open or close the layer. Only the openLayer and closeLayer calls
		// in this class move it.
		mSlidingLayer.setCloseOnTapEnabled(false);
		mSlidingLayer.setOpenOnTapEnabled(false);
		mSlidingLayer.setSlidingEnabled(false);

		// Sums the widths set in setUpTabs for tabs 0 to 6, up to and including the logo. On a
		// 1280 px display that is 74 + 1 + 228 + 1 + 177 + 1 + 318 = 800 px.
		for (int i = 0; i < 7; i++) {

			leftMargin += tabHost.getTabWidget().getChildAt(i).getLayoutParams().width;
		}

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSlidingLayer
				.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		int tab_height = (int) getResources().getDimension(R.dimen.tab_height);
		int slider_top_margin = (int) getResources().getDimension(
				R.dimen.friends_slider_margin_top);

		// The left margin is that sum minus the handle background's width, so a 40 px handle gives
		// 800 - 40 = 760 px. The top margin is the tab height plus the slider margin.
		rlp.setMargins(
				leftMargin - sideOptionsLayout.getBackground().getIntrinsicWidth(),
				tab_height + slider_top_margin, 0, 0);
		mSlidingLayer.setLayoutParams(rlp);

		boolean mShowOffset = true;
		tabHost.getTabWidget().getChildAt(0).getLayoutParams();

		if (mShowOffset) {

			mSlidingLayer.setOffsetWidth(sideOptionsLayout.getBackground()
					.getIntrinsicWidth() - 2);
		} else {
			mSlidingLayer.setOffsetWidth(0);
		}

		// Tapping the handle while inner tab 0 is current moves to the last inner tab after 400
		// ms, then toggles the slider. The fan snapshot is restored as with the fans button, but
		// only while tabChanged is false. The rebuild onto tab 0 is also delayed by 400 ms.
		sideOptionsLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mTabHost.getCurrentTab() == 0) {
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {

							mTabHost.setCurrentTab(mTabHost.getTabWidget()
									.getTabCount() - 1);
						}
					}, 400);
					
					
				}
				handleSliderEvent();
				if (!epgCellSelected && isGuideView
						&& previousNoOfFans != -1 && !tabChanged) {
					setNoOfFans(previousNoOfFans);
					MainApplication.current_showid = previousShowId;
					MainApplication.current_prid = previousPrid;
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {

							setSliderTabs(true, 0);
						}
					}, 400);
					

				}

			}
		});

		// Set up again on each call. Its fragments live in R.id.tabFrameLayout, separate from the
		// top tabs' container.
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tabFrameLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// With fans the inner tabs are Fans, then Online outside BHN releases, then All Friends.
		// Without fans they are Online outside BHN releases, then All Friends with the larger
		// indicator, so a BHN release without fans has a single inner tab.
		if (isFansAvailable) {
			mTabHost.clearAllTabs();
			mTabHost.addTab(
					mTabHost.newTabSpec("Fans").setIndicator(
							inflater.inflate(R.layout.fans_tab, null)),
					FansFragment.class, null);
			if (!IsBHNRelease) {
				mTabHost.addTab(
						mTabHost.newTabSpec("Online")
								.setIndicator(
										inflater.inflate(
												R.layout.online_friends_tab,
												null)),
						OnlineFriendsFragment.class, null);
			}
			mTabHost.addTab(mTabHost.newTabSpec("All Friends").setIndicator(
					inflater.inflate(R.layout.all_friends_tab, null)),
					AllFriendsFragment.class, null);
		} else {
			mTabHost.clearAllTabs();
			if (!IsBHNRelease) {
				mTabHost.addTab(
						mTabHost.newTabSpec("Online")
								.setIndicator(
										inflater.inflate(
												R.layout.online_friends_tab,
												null)),
						OnlineFriendsFragment.class, null);
			}
			mTabHost.addTab(mTabHost.newTabSpec("All Friends").setIndicator(
					inflater.inflate(R.layout.all_friends_tab_big, null)),
					AllFriendsFragment.class, null);
		}
		// Sets each inner tab's height and its margins by position. Index 0 gets left and top 1,
		// index 1 gets left, top and right 1, and index 2 gets top only. With three tabs, the
		// middle one is therefore bordered on both sides.
		for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
			android.view.ViewGroup.LayoutParams lp = mTabHost.getTabWidget()
					.getChildAt(i).getLayoutParams();
			ViewGroup.MarginLayoutParams params = null;
			lp.height = (int) getResources().getDimension(
					R.dimen.friends_slider_tab_height);

			mTabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);
			params = (ViewGroup.MarginLayoutParams) mTabHost.getTabWidget().getChildAt(i)
					.getLayoutParams();

			switch (i) {
			case 0:
				params.setMargins(1, 1, 0, 0);
				break;
			case 1:
				params.setMargins(1, 1, 1, 0);
				break;
			case 2:
				params.setMargins(0, 1, 0, 0);
				break;
			}

		}
		// -1 picks the last inner tab, which is All Friends in both layouts.
		if (whichTab == -1)
			mTabHost.setCurrentTab(mTabHost.getTabWidget().getTabCount() - 1);
		else
			mTabHost.setCurrentTab(whichTab);
		// Switching inner tabs hides the keyboard and tells whichever friend lists exist to
		// refresh.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mTabHost.getApplicationWindowToken(), 0);
				AllFriendsFragment instance = AllFriendsFragment.getInstance();
				if (instance != null)
					instance.updateSlider();
				FansFragment fansInstance = FansFragment.getInstance();
				if (fansInstance != null)
					fansInstance.updateSlider();

			}
		});
		sideOptionsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the slider only when it exists and is open, telling both friend lists to refresh and
	 * drop edit-text focus. After 400 ms the arrows flip back and the full-screen backdrop is
	 * hidden and loses its click listener. Unlike handleSliderEvent, this does not rebuild the
	 * slider.
	 */
	public void closeSlider() {

		if (mSlidingLayer != null && mSlidingLayer.isOpened()) {

			mSlidingLayer.closeLayer(true);
			AllFriendsFragment instance = AllFriendsFragment.getInstance();
			if (instance != null) {
				instance.updateSlider();
				instance.handleFocusForEditText(false);
			}
			FansFragment fansInstance = FansFragment.getInstance();
			if (fansInstance != null) {
				fansInstance.updateSlider();
				fansInstance.handleFocusForEditText(false);
			}

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					sideRightArrow.setVisibility(View.GONE);
					sideLeftArrow.setVisibility(View.VISIBLE);

					homeSreenBgImage.setOnClickListener(null);
					homeSreenBgImage.setVisibility(View.GONE);
				}
			}, 400);
		}

	}

	/**
	 * Controls whether closing the slider through handleSliderEvent rebuilds it without the fans
	 * tab. While false, the fans tab stays.
	 */
	public void removeFansTab(boolean shouldRemove) {

		this.shouldRemove = shouldRemove;
	}

	/**
	 * Toggles the slider. Opening needs a connection and a Facebook login; without a token, or as
	 * the guest user, the login dialog opens with Slider = 1 instead. Otherwise the layer opens,
	 * the arrows flip, and a full-screen backdrop appears that closes the slider when tapped.
	 * Offline, a network error dialog is shown. Closing refreshes both friend lists, closes the
	 * layer, and 400 ms later rebuilds it without fans if no detail screen is open and
	 * shouldRemove allows it.
	 */
	public void handleSliderEvent() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);

		if (!mSlidingLayer.isOpened()) {
			if (ConnectionManager.isOnline(this)) {
				CheckFBSession();
				AllFriendsFragment instance = AllFriendsFragment.getInstance();
				if (AndroidUtils.getAccessToken() == null
						|| PreferenceUtils.getUserName().equalsIgnoreCase(
								"guest"))// Open FBSession Dialog

				{

					Bundle param = new Bundle();
					param.putInt("Slider", 1);

					DetailsShareFragment loginFragment = new DetailsShareFragment(
							param);
					loginFragment.show(getSupportFragmentManager(), "login");

				} else// (Account already logged in with facebook)
				{

					if (instance != null) {
						instance.createDownloaderResources();
						instance.handleFocusForEditText(true);
					}
					FansFragment fansInstance = FansFragment.getInstance();
					if (fansInstance != null) {
						fansInstance.handleFocusForEditText(true);
					}
					mSlidingLayer.openLayer(true);

					sideRightArrow.setVisibility(View.VISIBLE);
					sideLeftArrow.setVisibility(View.GONE);
					homeSreenBgImage
							.setBackgroundResource(R.drawable.bg);
					homeSreenBgImage.setVisibility(View.VISIBLE);
					homeSreenBgImage.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {

							// A tap on the backdrop closes the slider the same way, and also
							// restores the saved fan snapshot when the guide-view conditions hold.
							if (mSlidingLayer.isOpened()) {
								
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
												.findFragmentByTag(
														"ShowDetailBaseFragment");
										if (showDetailBaseFragment == null
												&& shouldRemove) {

											setSliderTabs(false, -1);
										}
										sideRightArrow.setVisibility(View.GONE);
										sideLeftArrow.setVisibility(View.VISIBLE);
										homeSreenBgImage
												.setOnClickListener(null);
										homeSreenBgImage.setVisibility(View.GONE);

									}
								}, 400);
								
								
								if (!epgCellSelected && isGuideView
										&& previousNoOfFans != -1) {
									setNoOfFans(previousNoOfFans);
									MainApplication.current_showid = previousShowId;
									MainApplication.current_prid = previousPrid;
									setSliderTabs(true, 0);
								}

							
								AllFriendsFragment instance = AllFriendsFragment
										.getInstance();
								if (instance != null) {
									instance.updateSlider();
									instance.handleFocusForEditText(true);
								}

								InputMethodManager imm = (InputMethodManager) getApplicationContext()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										tabHost.getApplicationWindowToken(), 0);

								FansFragment fansInstance = FansFragment
										.getInstance();
								if (fansInstance != null) {
									fansInstance.updateSlider();
									fansInstance.handleFocusForEditText(true);
								}
								mSlidingLayer.closeLayer(true);

							}
						}

					});
				}
			} else {
				((HomeScreen) activity).processOnUiThread(new Runnable() {

					@Override
					public void run() {
						AndroidUtils.dismissSpinnerDialog();
						AndroidUtils.showCustomDialog(activity,
								getString(R.string.network_error),
								getString(R.string.tv_explorer), false);
					}
				});
			}
		} else {
			FansFragment fansInstance = FansFragment.getInstance();
			if (fansInstance != null) {
				fansInstance.updateSlider();
				fansInstance.handleFocusForEditText(false);
			}
			AllFriendsFragment instance = AllFriendsFragment.getInstance();
			if (instance != null) {
				instance.updateSlider();
				instance.handleFocusForEditText(false);
			}

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
							.findFragmentByTag("ShowDetailBaseFragment");
					if (showDetailBaseFragment == null && shouldRemove) {

						setSliderTabs(false, -1);
					}
					sideRightArrow.setVisibility(View.GONE);
					sideLeftArrow.setVisibility(View.VISIBLE);
					homeSreenBgImage.setOnClickListener(null);
					homeSreenBgImage.setVisibility(View.GONE);

				}
			}, 400);
			
			
			mSlidingLayer.closeLayer(true);

		}

	}

	/**
	 * Delivers a command to the fragment that handles its component, looked up by tag each time,
	 * so a component whose fragment does not exist receives nothing. Nothing is delivered while
	 * offline. Home commands stop here and only set isGuideView from the command's bundle.
	 */
	@Override
	public void sendCommandTo(Command command,
			CommandReceiverComponent commandReceiverComponent) {

		Logger.log(TAG, "Command::" + command.getCommandType());

		if (ConnectionManager.isOnline(this)) {

			if (commandReceiverComponent == CommandReceiverComponent.MyFavorites) {
				myFavorites = (OnCommandReceivedListener) getSupportFragmentManager()
						.findFragmentByTag("favorites");
				if (myFavorites != null) {
					myFavorites.receiveCommand(command);
				}
			} else if (commandReceiverComponent == CommandReceiverComponent.Search) {
				this.searchFragment = (OnCommandReceivedListener) getSupportFragmentManager()
						.findFragmentByTag("search");
				if (searchFragment != null) {
					searchFragment.receiveCommand(command);
				}
			} else if (commandReceiverComponent == CommandReceiverComponent.LiveTv) {
				liveTVFragment = (OnCommandReceivedListener) getSupportFragmentManager()
						.findFragmentByTag("whatson");
				if (liveTVFragment != null) {
					liveTVFragment.receiveCommand(command);
				}
			} else if (commandReceiverComponent == CommandReceiverComponent.ShowDetails) {
				showDetails = (OnCommandReceivedListener) getSupportFragmentManager()
						.findFragmentByTag("ShowDetailBaseFragment");
				if (showDetails != null) {
					showDetails.receiveCommand(command);
				}
			}

			else if (commandReceiverComponent == CommandReceiverComponent.onDemand) {
				// Tab 10's fragment depends on IsBHNRelease, so it is checked with instanceof
				// before being treated as a command receiver.
				Fragment tabFragment = getSupportFragmentManager().findFragmentByTag("mychats");
				onDemandFragment = tabFragment instanceof OnCommandReceivedListener
						? (OnCommandReceivedListener) tabFragment : null;
				if (onDemandFragment != null) {
					onDemandFragment.receiveCommand(command);
				}
				
				if(command.getCommandType()==Command.CommandType.LogoutFromFacebook){
					
				}

			} else if (commandReceiverComponent == CommandReceiverComponent.Slider) {
				if (sliderFragment != null)
					sliderFragment.receiveCommand(command);
			} else if (commandReceiverComponent == CommandReceiverComponent.ScheduleFragment) {

				// The schedule fragment is a child of the detail screen, found through that
				// screen's child fragment manager. The field keeps the last one found.
				ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
						.findFragmentByTag("ShowDetailBaseFragment");
				if (showDetailBaseFragment != null) {
					ScheduleFragment episodeFrag = (ScheduleFragment) showDetailBaseFragment
							.getChildFragmentManager().findFragmentByTag(
									"ScheduleFragment");
					this.ScheduleFragment = episodeFrag;
				}

				if (ScheduleFragment != null) {
					ScheduleFragment.receiveCommand(command);
				}

			} else if (commandReceiverComponent == CommandReceiverComponent.Search) {
				SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager()
						.findFragmentByTag("search");
				if (searchFragment != null) {
					searchFragment.receiveCommand(command);
				}

			} else if (commandReceiverComponent == CommandReceiverComponent.Home) {
				if (command != null && command.getBundle() != null) {
					isGuideView = command.getBundle().getBoolean("isGuideView");
				}
			} else if (commandReceiverComponent == CommandReceiverComponent.Settings) {
				SettingsDialogFragment settingsDialogFragment = (SettingsDialogFragment) getSupportFragmentManager()
						.findFragmentByTag("settings");
				if (settingsDialogFragment != null) {
					settingsDialogFragment.receiveCommand(command);
				}
			}
		}
	}

	/**
	 * Returns the home screen last recorded by onCreate or setActivity.
	 */
	public static FragmentActivity getActivity() {
		return activity;
	}

	public static void setActivity(FragmentActivity activity) {
		HomeScreen.activity = activity;
	}

	@Override
	public void connectionError() {

	}

	@Override
	public void networkConnectivityError() {

	}

	/**
	 * Handles replies to this screen's requests by parsing each message into a bean and branching
	 * on msg.arg1. App-init replies of either variant may show the upgrade dialog. Reminder-detail
	 * replies open the popup or the show itself depending on isBroadcastReceived, or only dismiss
	 * the spinner when there is no data. All UI work is posted to the UI thread.
	 */
	@Override
	public void dataReceived(Message msg) {

		AppInitBean appInitBean;

		if (msg != null) {
			BeanInfo bean = DataParser.getInstance().parseBean(msg);

			switch (msg.arg1) {

			// app init request (regular and Amazon)
			case ScreenBeeProtocols.REQ_ID_APPINIT:
			case ScreenBeeProtocols.REQ_ID_APPINIT_AMAZON: {

				appInitBean = (AppInitBean) bean;

				// Only a reply that has data and whose response code matches the one below is
				// acted on; all other replies are ignored.
				if (appInitBean != null
						&& appInitBean.getResponsecode() != null
						&& appInitBean.getResponsecode().equalsIgnoreCase(
								"S000") && appInitBean.getData() != null) {

					// Posted through handler, which was created on the UI thread in onCreate,
					// because the dialog has to be built there.
					handler.post(new Runnable() {
						public void run() {
							String upgradeRequiredMsg = null;
							if (appInitBean.getData() != null) {
								if (appInitBean.getData().getApplication() != null
										&& appInitBean.getData()
												.getApplication().getVersion() != null) {
									String upgradeAvailMsg = appInitBean
											.getData().getApplication()
											.getVersion().getUpgradeAvailMsg();
									upgradeRequiredMsg = appInitBean.getData()
											.getApplication().getVersion()
											.getUpgradeReqMsg();
								}
							}
							// AppUpgradeManager decides from the reply whether to prompt. Back
							// cannot cancel the dialog, and both buttons finish the activity;
							// Upgrade first opens the version's link.
							final boolean isUpgradeAvailable = AppUpgradeManager
									.isUpgradeAvailable(HomeScreen.this,
											appInitBean);
							if (isUpgradeAvailable) {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										HomeScreen.this);

								alertDialogBuilder
										.setTitle(getString(R.string.app_name));
								alertDialogBuilder
										.setMessage(upgradeRequiredMsg)
										.setCancelable(false)
										.setPositiveButton(
												"Upgrade",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														try {
															startActivity(new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse(appInitBean
																			.getData()
																			.getApplication()
																			.getVersion()
																			.getLink())));
														} catch (ActivityNotFoundException e) {
															e.printStackTrace();
														}
														finish();
													}

												})
										.setNegativeButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
														finish();
													}
												});

								AlertDialog alertDialog = alertDialogBuilder
										.create();

								alertDialog.show();

							}
						}
					});

				}

				break;
			}
			// reminder detail request
			case ScreenBeeProtocols.REQ_ID_REMINDER_DETAIL:

				reminderDetail = (ReminderDetail) bean;
				// From the broadcast path, the reply is stored in the map and shown as a popup.
				// From the intent path, the show opens directly.
				if (isBroadcastReceived && reminderDetail != null
						&& reminderDetail.getData() != null) {
					mapForReminderDetail.put(
							String.valueOf(reminderDetail.getData().getId()),
							reminderDetail);

					processOnUiThread(reminderReceiverRunnable);

				}

				else if (reminderDetail != null
						&& reminderDetail.getData() != null) {
					processOnUiThread(reminderNotificationRunnable);
				}

				else {
					processOnUiThread(new Runnable() {

						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
						}
					});
				}
			}
		}
	}

	/**
	 * Shows the reminder popup for the latest reply, looked up in mapForReminderDetail by id. The
	 * airs line gets the message, title and episode title are hidden when missing, and the
	 * thumbnail is downloaded with a placeholder if the download fails. Ignore and close only
	 * dismiss. Go-to-show closes whatever overlay is up, replaces any detail screen, and opens one
	 * for the reminder's program.
	 */
	Runnable reminderReceiverRunnable = new Runnable() {
		public void run() {
			final Dialog d = new Dialog(activity, R.style.ThemeDialogCustom);
			d.setContentView(R.layout.reminder_alert_popup);

			Button go_to_show_detail = (Button) d
					.findViewById(R.id.go_to_show_detail);

			ImageButton close = (ImageButton) d.findViewById(R.id.close);
			Button ignore = (Button) d.findViewById(R.id.ignore);

			final ImageView image = (ImageView) d
					.findViewById(R.id.reminder_detail_image);

			TextView title = (TextView) d.findViewById(R.id.reminder_detail_title);

			TextView desc = (TextView) d.findViewById(R.id.reminder_detail_desc);

			TextView airs = (TextView) d.findViewById(R.id.reminder_detail_airs);

			TextView view = (TextView) d.findViewById(R.id.reminder_detail_startsin);

			// The local copy is final, so the click listener below uses this reply even if a newer
			// one replaces the field before the button is pressed.
			final ReminderDetail reminderDetail = mapForReminderDetail
					.get(String.valueOf(HomeScreen.this.reminderDetail.getData().getId()));
			if (reminderDetail != null && reminderDetail.getData() != null) {

				if (reminderDetail.getData().getMessage() != null) {
					airs.setText("Airs: "
							+ reminderDetail.getData().getMessage());
				}

				else {
					airs.setText("");
				}

				if (reminderDetail.getData().getProperty() != null) {

					if (reminderDetail.getData().getProperty().getTitle() != null) {
						title.setText(reminderDetail.getData().getProperty()
								.getTitle());
					}

					else {

						title.setVisibility(View.GONE);

					}

					if (reminderDetail.getData().getProperty()
							.getEpisodetitle() != null) {
						desc.setText(reminderDetail.getData().getProperty()
								.getEpisodetitle());
					}

					else {

						desc.setVisibility(View.GONE);

					}

					if (reminderDetail.getData().getProperty()
							.getThumbnailurl() != null) {

						new ImageDownloader(getApplicationContext())
								.downloadImage(
										reminderDetail.getData().getProperty()
												.getThumbnailurl(),
										image,
										new ImageDownloader.ImageDownloadListener() {

											@Override
											public void imageDownloaded(
													Bitmap bitmap) {
												if (bitmap != null) {
													image.setImageBitmap(bitmap);
												}

												else {
													image.setImageResource(R.drawable.detail_default_no_image_small);
												}

											}
										});
					}

				}

			}

			ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
					d.dismiss();
					if (previuostabSelected.equals("favorites")) {
						MyFavoritesFragment myFavoritesFragment = (MyFavoritesFragment) getSupportFragmentManager()
								.findFragmentByTag("myfavourites");
						if (myFavoritesFragment != null) {
							dialogCancel();
							myFavoritesFragment.dismiss();
						}
					} else if (mSlidingLayer != null
							&& mSlidingLayer.isOpened()) {

						closeSlider();
					} else if (getSupportFragmentManager().findFragmentByTag(
							"TutorialFragment") != null) {

						TutorialFragment tutorialFragment = (TutorialFragment) getSupportFragmentManager()
								.findFragmentByTag("TutorialFragment");
						tutorialFragment.dismiss();

						InfoDialogFragment infoDialogFragment = (InfoDialogFragment) getSupportFragmentManager()
								.findFragmentByTag("dialog");
						if (infoDialogFragment != null) {
							dialogCancel();
							infoDialogFragment.dismiss();
						}
					}

					WhatsOnBean.Data.Programs whatsOnPrgBean = new WhatsOnBean.Data.Programs();
					// The program is filled in only when a prid is present; otherwise the detail
					// screen opens with an empty program.
					if (reminderDetail != null
							&& reminderDetail.getData() != null
							&& reminderDetail.getData().getProperty() != null
							&& reminderDetail.getData().getProperty().getPrid() != null) {
						whatsOnPrgBean.setShowid(reminderDetail.getData()
								.getProperty().getShowid());
						whatsOnPrgBean.setPrid(Integer.valueOf((reminderDetail
								.getData().getProperty().getPrid())));
						whatsOnPrgBean.setTitle(reminderDetail.getData()
								.getProperty().getTitle());
					}

					if (getSupportFragmentManager().findFragmentByTag(
							"ShowDetailBaseFragment") != null) {
						getSupportFragmentManager()
								.beginTransaction()
								.remove(getSupportFragmentManager()
										.findFragmentByTag(
												"ShowDetailBaseFragment"))
								.commitAllowingStateLoss();

						for (int i = 0; i < getSupportFragmentManager()
								.getBackStackEntryCount(); i++) {
							getSupportFragmentManager().popBackStack();
						}
					}

					try {
						ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(
								whatsOnPrgBean, "whatson");

						Bundle fragBundle = new Bundle();
						fragBundle.putString("Fragment", "Whats On");
						showDetailFragment.setArguments(fragBundle);

						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ft.add(R.id.realtabcontent, showDetailFragment,
								"ShowDetailBaseFragment");
						ft.addToBackStack(null);
						ft.commit();
					} catch (Exception e) {

					}

					AndroidUtils.dismissSpinnerDialog();

				}
			});

			d.show();
			Logger.log(TAG,
					"reminderRunnable called,"
							+ (reminderDetail.getData().getProperty() != null ? reminderDetail
									.getData().getProperty().getTitle() : null));
		}
	};
	/**
	 * Opens the reminder's show right away when the reminder came from a launch or new intent. It
	 * closes an open overlay, replaces any detail screen, adds one for the program from
	 * reminderDetail, and dismisses the progress dialog that goToShowDetail showed. Unlike the
	 * popup path, show id and title are set even without a prid.
	 */
	Runnable reminderNotificationRunnable = new Runnable() {
		public void run() {
			try {

				if (previuostabSelected.equals("favorites")) {
					MyFavoritesFragment myFavoritesFragment = (MyFavoritesFragment) getSupportFragmentManager()
							.findFragmentByTag("myfavourites");
					if (myFavoritesFragment != null) {
						dialogCancel();
						myFavoritesFragment.dismiss();
					}
				} else if (mSlidingLayer != null && mSlidingLayer.isOpened()) {

					closeSlider();
				} else if (getSupportFragmentManager().findFragmentByTag(
						"TutorialFragment") != null) {

					TutorialFragment tutorialFragment = (TutorialFragment) getSupportFragmentManager()
							.findFragmentByTag("TutorialFragment");
					tutorialFragment.dismiss();

					InfoDialogFragment infoDialogFragment = (InfoDialogFragment) getSupportFragmentManager()
							.findFragmentByTag("dialog");
					if (infoDialogFragment != null) {
						dialogCancel();
						infoDialogFragment.dismiss();
					}
				}
			} catch (Exception e) {

			}
			WhatsOnBean.Data.Programs whatsOnPrgBean = new WhatsOnBean.Data.Programs();
			if (reminderDetail != null && reminderDetail.getData() != null
					&& reminderDetail.getData().getProperty() != null) {
				whatsOnPrgBean.setShowid(reminderDetail.getData()
						.getProperty().getShowid());
				if (reminderDetail.getData().getProperty().getPrid() != null) {
					whatsOnPrgBean.setPrid(Integer.valueOf((reminderDetail
							.getData().getProperty().getPrid())));
				}
				whatsOnPrgBean.setTitle(reminderDetail.getData()
						.getProperty().getTitle());
			}

			if (getSupportFragmentManager().findFragmentByTag(
					"ShowDetailBaseFragment") != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.remove(getSupportFragmentManager().findFragmentByTag(
								"ShowDetailBaseFragment")).commitAllowingStateLoss();

				for (int i = 0; i < getSupportFragmentManager()
						.getBackStackEntryCount(); i++) {
					getSupportFragmentManager().popBackStack();
				}
			}

			ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(
					whatsOnPrgBean, "whatson");

			Bundle fragBundle = new Bundle();
			fragBundle.putString("Fragment", "Whats On");
			showDetailFragment.setArguments(fragBundle);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.realtabcontent, showDetailFragment,
					"ShowDetailBaseFragment");
			ft.addToBackStack(null);
			ft.commit();
			AndroidUtils.dismissSpinnerDialog();
			Logger.log(HomeScreen.class.getSimpleName(),
					"reminderRunnableGoShowDetail called,"
							+ (reminderDetail.getData().getProperty() != null ? reminderDetail
									.getData().getProperty().getTitle() : null));
		}
	};

	/**
	 * Deselecting the EPG cell snapshots the current show id, program id and fan count so the
	 * slider can restore them later. Selecting it clears tabChanged, which lets the handle restore
	 * a snapshot again.
	 */
	public void setEPGCellSelected(boolean isEPGCellSelected) {
		this.epgCellSelected = isEPGCellSelected;
		if (!isEPGCellSelected) {

			previousShowId = MainApplication.current_showid;
			previousPrid = MainApplication.current_prid;
			previousNoOfFans = noOfFans;

		} else {
			tabChanged = false;
		}

	}

	/**
	 * Shows the on-demand popup for the broadcast extras stored in bundle. It uses a fresh program
	 * object, so the tempWhatsOnPrgBean field used by the intent path is left unchanged.
	 * Go-to-show closes any overlay, replaces the detail screen, records the show and program ids
	 * in MainApplication, and slides the new screen in with a progress dialog.
	 */
	Runnable onDemandReceiverRunnable = new Runnable() {

		public void run() {
			final Dialog d = new Dialog(activity, R.style.ThemeDialogCustom);
			d.setContentView(R.layout.vod_notification_alert_popup);

			Button go_to_show_detail = (Button) d
					.findViewById(R.id.go_to_show_detail);
			Button titleIcon = (Button) d.findViewById(R.id.icon);
			ImageButton close = (ImageButton) d.findViewById(R.id.close);
			Button ignore = (Button) d.findViewById(R.id.ignore);

			final ImageView image = (ImageView) d
					.findViewById(R.id.vod_detail_image);

			TextView desc = (TextView) d
					.findViewById(R.id.vod_detail_message);

			final WhatsOnBean.Data.Programs tempWhatsOnPrgBean = new WhatsOnBean.Data.Programs();
			tempWhatsOnPrgBean.setShowid(bundle.getString("showid"));
			tempWhatsOnPrgBean.setPrid(Integer.valueOf(bundle.getString("prid")));
			tempWhatsOnPrgBean.setTitle(bundle.getString("title"));
			tempWhatsOnPrgBean.setThumbnail(bundle.getString("thumbnail"));
			tempWhatsOnPrgBean.setSynopsis(bundle.getString("message"));

			if (tempWhatsOnPrgBean.getTitle() != null) {
				titleIcon.setText(tempWhatsOnPrgBean.getTitle());
			}

			else {

				titleIcon.setText("");

			}

			if (tempWhatsOnPrgBean.getThumbnail() != null) {

				new ImageDownloader(getApplicationContext()).downloadImage(
						tempWhatsOnPrgBean.getThumbnail(), image,
						new ImageDownloader.ImageDownloadListener() {

							@Override
							public void imageDownloaded(Bitmap bitmap) {
								if (bitmap != null) {
									image.setImageBitmap(bitmap);
								}

								else {
									image.setImageResource(R.drawable.detail_default_no_image_small);
								}

							}
						});
			}

			if (tempWhatsOnPrgBean.getSynopsis() != null) {
				desc.setText(tempWhatsOnPrgBean.getSynopsis());
			}

			else {

				desc.setVisibility(View.GONE);

			}

			ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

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
					d.dismiss();
					if (previuostabSelected.equals("favorites")) {
						MyFavoritesFragment myFavoritesFragment = (MyFavoritesFragment) getSupportFragmentManager()
								.findFragmentByTag("myfavourites");
						if (myFavoritesFragment != null) {
							dialogCancel();
							myFavoritesFragment.dismiss();
						}
					} else if (mSlidingLayer != null
							&& mSlidingLayer.isOpened()) {

						closeSlider();
					} else if (getSupportFragmentManager().findFragmentByTag(
							"TutorialFragment") != null) {

						TutorialFragment tutorialFragment = (TutorialFragment) getSupportFragmentManager()
								.findFragmentByTag("TutorialFragment");
						tutorialFragment.dismiss();

						InfoDialogFragment infoDialogFragment = (InfoDialogFragment) getSupportFragmentManager()
								.findFragmentByTag("dialog");
						if (infoDialogFragment != null) {
							dialogCancel();
							infoDialogFragment.dismiss();
						}
					}

					if (getSupportFragmentManager().findFragmentByTag(
							"ShowDetailBaseFragment") != null) {
						getSupportFragmentManager()
								.beginTransaction()
								.remove(getSupportFragmentManager().findFragmentByTag(
										"ShowDetailBaseFragment")).commitAllowingStateLoss();

						for (int i = 0; i < getSupportFragmentManager()
								.getBackStackEntryCount(); i++) {
							getSupportFragmentManager().popBackStack();
						}
					}

					try {
						// The synopsis holds the push message, which the popup already showed, so
						// it is cleared before the program goes to the detail screen.
						tempWhatsOnPrgBean.setSynopsis("");
						ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(
								tempWhatsOnPrgBean, "whatson");

						Bundle fragBundle = new Bundle();
						fragBundle.putString("Fragment", "Whats On");
						showDetailFragment.setArguments(fragBundle);
						MainApplication.current_showid =tempWhatsOnPrgBean.getShowid();
						MainApplication.current_prid =String.valueOf(tempWhatsOnPrgBean.getPrid());
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.anim.slide_in_right,
								R.anim.slide_out_left, R.anim.slide_in_left,
								R.anim.slide_out_right);
						ft.add(R.id.realtabcontent, showDetailFragment,
								"ShowDetailBaseFragment");
						ft.addToBackStack(null);
						ft.commit();
						AndroidUtils.showProgressDialog(activity);
					} catch (Exception e) {

					}

				}
			});

			d.show();
			Logger.log(TAG, "vodNotificationRunnable called");
		}
	};

	/**
	 * The intent-path counterpart of the popup's go-to-show action. It runs 1500 ms after
	 * goToShowDetail with the program that method stored in tempWhatsOnPrgBean, closing the same
	 * overlays and opening the detail screen with the same animations.
	 */
	Runnable onDemandNotificationRunnable = new Runnable() {
		public void run() {
			if (previuostabSelected.equals("favorites")) {
				MyFavoritesFragment myFavoritesFragment = (MyFavoritesFragment) getSupportFragmentManager()
						.findFragmentByTag("myfavourites");
				if (myFavoritesFragment != null) {
					dialogCancel();
					myFavoritesFragment.dismiss();
				}
			} else if (mSlidingLayer != null && mSlidingLayer.isOpened()) {

				closeSlider();
			} else if (getSupportFragmentManager().findFragmentByTag(
					"TutorialFragment") != null) {

				TutorialFragment tutorialFragment = (TutorialFragment) getSupportFragmentManager()
						.findFragmentByTag("TutorialFragment");
				tutorialFragment.dismiss();

				InfoDialogFragment infoDialogFragment = (InfoDialogFragment) getSupportFragmentManager()
						.findFragmentByTag("dialog");
				if (infoDialogFragment != null) {
					dialogCancel();
					infoDialogFragment.dismiss();
				}
			}

			if (getSupportFragmentManager().findFragmentByTag(
					"ShowDetailBaseFragment") != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.remove(getSupportFragmentManager().findFragmentByTag(
								"ShowDetailBaseFragment")).commitAllowingStateLoss();

				for (int i = 0; i < getSupportFragmentManager()
						.getBackStackEntryCount(); i++) {
					getSupportFragmentManager().popBackStack();
				}
			}

			try {
				tempWhatsOnPrgBean.setSynopsis("");
				ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(
						tempWhatsOnPrgBean, "whatson");

				Bundle fragBundle = new Bundle();
				fragBundle.putString("Fragment", "Whats On");
				showDetailFragment.setArguments(fragBundle);

				MainApplication.current_showid =tempWhatsOnPrgBean.getShowid();
				MainApplication.current_prid =String.valueOf(tempWhatsOnPrgBean.getPrid());
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left, R.anim.slide_in_left,
						R.anim.slide_out_right);
				ft.add(R.id.realtabcontent, showDetailFragment,
						"ShowDetailBaseFragment");
				ft.addToBackStack(null);
				ft.commit();
				AndroidUtils.showProgressDialog(activity);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	/**
	 * When the device's always_finish_activities setting is on, the detail screen and back stack
	 * are cleared before state is saved, matching the cleanup onCreate does on restore. This
	 * happens before super.onSaveInstanceState, so the saved fragment state no longer includes
	 * them.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.log(HomeScreen.class.getSimpleName(),
				"onSaveInstanceState() called");
		try {
			if (android.provider.Settings.System.getInt(getContentResolver(),
					"always_finish_activities", 0) == 1) {
				for (int i = getSupportFragmentManager()
						.getBackStackEntryCount(); i > 0; i--) {
					getSupportFragmentManager().popBackStackImmediate();
				}

				ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) getSupportFragmentManager()
						.findFragmentByTag("ShowDetailBaseFragment");
				if (showDetailBaseFragment != null) {

					getSupportFragmentManager()
							.beginTransaction()
							.remove(showDetailBaseFragment)
							.commitAllowingStateLoss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Requests app-init data, using the Amazon variant on Amazon devices. The reply reaches
	 * dataReceived, which decides whether to show the upgrade dialog.
	 */
	public void checkForUpgrade() {

		ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager(
				getApplicationContext(),
				ScreenBeeProtocols.getInstance(getApplicationContext()), this);
		if (PushNotificationUtils.isAmazonDevice()) {

			screenBeeHttpManager.appInitRequestAmazon();
		} else {

			screenBeeHttpManager.appInitRequest();
		}

	}
}
