/*
 * Shows the details of one TV show or movie that the user opened from a search, what's-on, EPG,
 * favorites, reminders, friends or VOD list. The constructor stores the source bean and source
 * key. onCreateView then finds the views, sends a show-detail request and wires the clicks. The
 * reply reaches dataReceived, which posts displayDetailScreen to add a TV or movie detail child
 * fragment, unlock the bottom tabs and set up the favorite button. Each bottom tab creates its
 * child fragment once under a fixed tag, records that tag in tagList, and later switches between
 * tabs by view visibility. Favorite toggles go through the HTTP manager and are broadcast as
 * commands, and receiveCommand applies changes made by other screens.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.FavoriteAddBean;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.ObjectSerializer;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.localytics.android.Analytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Follows the UICallFlow order getUiControls, then initialize, then bindCallbacks from
 * onCreateView. It also receives HTTP replies, dialog results and app-wide commands, so several of
 * its methods run from callbacks rather than from its own code.
 */
public class ShowDetailBaseFragment extends BaseFragment implements
		UICallFlow, View.OnClickListener, HttpManagerListener, DialogCallBackListener, OnCommandReceivedListener {

	private static final String TAG = ShowDetailBaseFragment.class.getSimpleName();
	/**
	 * Source keys that the constructor compares against its whichFragment argument. The EPG,
	 * reminders and friends keys are folded into the what's-on or favorites key before they are
	 * stored.
	 */
	String SEARCH_FRAGMENT = "search";
	String WHATSON_FRAGMENT = "whatson";
	String WHATSON_FRAGMENT_EPG = "whatson/epg";
	String FAVOURITE_FRAGMENT = "favorites";
	String REMINDER_FRAGMENT = "reminders";
	String FRIENDS_FRAGMENT = "friends list";
	String VOD_FRAGMENT = "vod";
	/**
	 * whichFragment chooses the bean passed to the detail fragment in displayDetailScreen.
	 * prevFragment chooses the bean whose prid and showid go into requests and commands. Both stay
	 * null after the no-argument constructor, and initialize and reloadData then send no request.
	 */
	String whichFragment, prevFragment;
	Object objBean;
	RelativeLayout sheduleLayout, castLayout, clipLayout, chatLayout,
			tweetsLayout, shareLayout, backLayout,
			mainTitleLayout;
	TextView titleText, sheduleText, castText, tweetsText, shareText,
			chatText;
	private TextView noDataAvailable;
	ImageView backImg, clips_divider;
	/**
	 * The constructor sets at most one of these four beans, cast from the given object, and leaves
	 * the others null. Many branches test them in the same order: search, what's-on, EPG, then VOD
	 * item.
	 */
	SearchShowsBean.Data.Programs searProgramsBean;
	WhatsOnBean.Data.Programs whatsOnPrgBean;
	EPGBean.Data.Channels.Programs programbean;
	/**
	 * Set only for the favorites, reminders and friends keys. displayDetailScreen uses them to
	 * pick the source label sent with Analytics.showsView.
	 */
	private boolean fromFavoriteBool, fromReminderBool, fromFriendBool;
	VODBean.Data.Groups.Categories.Items items;
	FavoriteAddBean favoriteAddBean;
	FavoriteRemoveBean favoriteRemoveBean;

	/**
	 * Feed parameters built on the last share tap. publishFeedDialog reads them, so they must be
	 * set before it runs.
	 */
	private Bundle params;
	private FragmentActivity activity;
	private FragmentManager fManager;
	private Bundle bundle;
	/**
	 * Created by initializeScreenBeeManager, which runs only when prevFragment is set. Each call
	 * replaces the previous manager, with this fragment as its listener.
	 */
	ScreenBeeHttpManager screenBeeHttpMgr;
	public RelativeLayout favouriteLayout;
	/**
	 * The last show-detail reply. Tabs, sharing and favorites all read element 0 of
	 * getShowDetailList, and the favorite flag on that element serves as the cached favorite
	 * state.
	 */
	ShowDetailBean showDetailBean;
	FrameLayout fragmentLayout;

	/**
	 * Set to true by displayDetailScreen. The schedule, cast, clips, chat, tweets and share taps
	 * do nothing until it is true.
	 */
	boolean IsShowDetailLoaded;boolean IsShowFragment;
	/**
	 * These hold color resource ids, not color values. resetTextView resolves them with getColor.
	 */
	int bottomTabDisableColor;
	int bottomTabEnableColor;
	/**
	 * resetAllBottomTabs repaints only the tabs whose flag is true. displayDetailScreen clears the
	 * clip and tweet flags when the data has no IVA clip or no Twitter handle, so those tabs keep
	 * their gray paint.
	 */
	boolean isEnableEpisode = true;
	boolean isEnableCast = true;
	boolean isEnableTweets = true;
	boolean isEnableChat = true;
	boolean isEnableShare = true;
	boolean isEnableClip = true;
	/**
	 * Tags of the tab child fragments added so far, in the order they were first opened.
	 * showFragment and hideFragment walk this list, and the back image and removeFragment remove
	 * every tag in it and then clear it.
	 */
	public ArrayList<String> tagList = new ArrayList<String>();
	/**
	 * Read from a bool resource in onCreateView before getUiControls checks it. When it is false
	 * the chat tab is made visible.
	 */
	boolean IsBHNRelease = false;

	/**
	 * 0 means no tab is selected. A share tap repaints every tab as normal without changing this
	 * value, so setFocusBackFromShare can highlight the previous tab again afterwards.
	 */
	public int currentBottomTab = 0;
	/**
	 * Tab ids compared with currentBottomTab, for example CAST_TAB = 2 selects the cast_active
	 * icon in setFocusBackFromShare.
	 */
	int CHAT_TAB = 3;
	int CLIPS_TAB = 4;
	int EPISODE_TAB = 1;
	int CAST_TAB = 2;
	int TWEET_TAB = 5;
	/**
	 * Copied from the first show detail's movie flag in dataReceived and passed to
	 * ScheduleFragment when it is created.
	 */
	protected boolean isMovie = false;
	/**
	 * The host activity when it implements CommandSender. Otherwise the cast in onAttach fails,
	 * this stays null, and favorite changes are not broadcast.
	 */
	CommandSender commandSender;

	/**
	 * Leaves every source field null, so no detail request is sent for this instance.
	 */
	public ShowDetailBaseFragment() {

	}

	/**
	 * Maps the key to the bean type by casting. A bean of a different type throws
	 * ClassCastException, and a null key throws NullPointerException from equals. An unknown key
	 * sets no bean and leaves prevFragment null. For example, "reminders" stores "favorites" in
	 * both whichFragment and prevFragment, casts the bean to a search program and sets only
	 * fromReminderBool.
	 */
	public ShowDetailBaseFragment(Object prgBean, String whichFragment) {
		this.objBean = prgBean;
		this.whichFragment = whichFragment;
		if (whichFragment.equals(SEARCH_FRAGMENT)) {
			prevFragment =whichFragment;
			searProgramsBean = (SearchShowsBean.Data.Programs) objBean;
		} else if (whichFragment.equals(WHATSON_FRAGMENT)) {
			prevFragment =whichFragment;
			whatsOnPrgBean = (WhatsOnBean.Data.Programs) objBean;
		} else if (whichFragment.equals(WHATSON_FRAGMENT_EPG)) {
			// EPG programs go through the what's-on path. A non-null programbean with a null
			// whatsOnPrgBean is what tells the two sources apart later.
			this.whichFragment = WHATSON_FRAGMENT;
			prevFragment =WHATSON_FRAGMENT;
			programbean = (EPGBean.Data.Channels.Programs) objBean;
		} else if (whichFragment.equals(FAVOURITE_FRAGMENT)) {
			this.whichFragment = FAVOURITE_FRAGMENT;
			prevFragment =whichFragment;
			searProgramsBean = (SearchShowsBean.Data.Programs) objBean;
			fromFavoriteBool = true;
			fromReminderBool = false;
			fromFriendBool = false;
		} else if (whichFragment.equals(REMINDER_FRAGMENT)) {
			// Reminders and friends reuse the favorites path. Only the three source flags differ,
			// and those only affect the analytics label.
			this.whichFragment = FAVOURITE_FRAGMENT;
			prevFragment =FAVOURITE_FRAGMENT;
			searProgramsBean = (SearchShowsBean.Data.Programs) objBean;
			fromFavoriteBool = false;
			fromReminderBool = true;
			fromFriendBool = false;
		} else if (whichFragment.equals(FRIENDS_FRAGMENT)) {
			this.whichFragment = FAVOURITE_FRAGMENT;
			prevFragment =FAVOURITE_FRAGMENT;
			searProgramsBean = (SearchShowsBean.Data.Programs) objBean;
			fromFavoriteBool = false;
			fromReminderBool = false;
			fromFriendBool = true;
		} else if (whichFragment.equals(VOD_FRAGMENT)) {
			prevFragment =whichFragment;
			items = (VODBean.Data.Groups.Categories.Items) objBean;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order of these steps matters. IsBHNRelease must be read before getUiControls checks
		// it, and bindCallbacks needs the views found by getUiControls. The arguments bundle is
		// kept so it can be handed to the detail child fragment.
		View view = inflater.inflate(R.layout.show_detail_base_fragment_layout,
				null, false);
		IsBHNRelease =  getResources().getBoolean(R.bool.isBHNRelease);
		bundle = this.getArguments();
		fManager = this.getChildFragmentManager();
		getUiControls(view);
		initialize();
		bindCallbacks();
		return view;
	}

	/**
	 * Looks up every tab layout and title view that later methods use. The chat layout keeps the
	 * visibility set in the layout file unless the bool resource is false.
	 */
	@Override
	public void getUiControls(View root) {

		sheduleLayout = (RelativeLayout) root
				.findViewById(R.id.shedule_layout);
		castLayout = (RelativeLayout) root.findViewById(R.id.cast_layout);
		clipLayout = (RelativeLayout) root.findViewById(R.id.clip_layout);
		chatLayout = (RelativeLayout) root.findViewById(R.id.chat_layout);
		tweetsLayout = (RelativeLayout) root.findViewById(R.id.tweets_layout);
		shareLayout = (RelativeLayout) root.findViewById(R.id.share_layout);

		favouriteLayout = (RelativeLayout) root
				.findViewById(R.id.details_fav_layout);
		mainTitleLayout = (RelativeLayout) root
				.findViewById(R.id.details_tile_layout);
		backImg = (ImageView) root.findViewById(R.id.details_back_img);
		clips_divider = (ImageView) root.findViewById(R.id.clips_divider);
		noDataAvailable = (TextView) root.findViewById(R.id.no_data_available);
		if(!IsBHNRelease)
		{
			chatLayout.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	public void initialize() {
		// Stored as resource ids so the same values can be passed as the color argument of
		// resetTextView.
		bottomTabEnableColor= R.color.white;
		bottomTabDisableColor= R.color.gray;
		// Sends the detail request each time the view is created, but only if a source was given
		// to the constructor.
		if (prevFragment !=null) {
			initializeScreenBeeManager();
		}
		resetAllBottomTabs();
	}

	@Override
	public void bindCallbacks() {
		mainTitleLayout.setOnClickListener(this);
		favouriteLayout.setOnClickListener(this);
		sheduleLayout.setOnClickListener(this);
		castLayout.setOnClickListener(this);
		clipLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		tweetsLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	@Override
	public void requestData() {

		
	}

	/**
	 * Paints each enabled tab with its normal icon and white text. Tabs whose flag was cleared
	 * keep the gray paint from displayDetailScreen. Any exception, such as getResources failing
	 * when the fragment has no host, is swallowed.
	 */
	public void resetAllBottomTabs() {
		try {
			if (isEnableEpisode)
				resetTextView(sheduleLayout,
					getResources().getString(R.string.schedule),
					R.drawable.episode_normal,R.color.white);
			if (isEnableCast)
				resetTextView(castLayout, getResources().getString(R.string.cast),
					R.drawable.cast_normal,R.color.white);
			if (isEnableClip)
			resetTextView(clipLayout, getResources().getString(R.string.clips),
					R.drawable.clip_normal,R.color.white);
			if (isEnableChat)
				resetTextView(chatLayout, getResources().getString(R.string.chat),
					R.drawable.chat_normal,R.color.white);
			if (isEnableTweets)
					resetTextView(tweetsLayout,
					getResources().getString(R.string.tweet),
					R.drawable.tweets_normal,R.color.white);
			if (isEnableShare)
				resetTextView(shareLayout, getResources().getString(R.string.share),
					R.drawable.share_normal,R.color.white);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the title from the bean that matches prevFragment, testing search, what's-on, EPG
	 * (stored under the what's-on key) and favorites in that order. prevFragment must be non-null.
	 */
	private void resetAllTopTabs() {
		if ((searProgramsBean != null) && prevFragment.equals(SEARCH_FRAGMENT)) {
			resetTopTitleView(mainTitleLayout,
					searProgramsBean.getTitle(), R.drawable.tv_icon_show);
		} else if ((whatsOnPrgBean != null) && prevFragment.equals(WHATSON_FRAGMENT)) {
			resetTopTitleView(mainTitleLayout,
					whatsOnPrgBean.getTitle(), R.drawable.tv_icon_show);
		} else if ((programbean != null) && prevFragment.equals(WHATSON_FRAGMENT)) {
			resetTopTitleView(mainTitleLayout,
					programbean.getTitle(), R.drawable.tv_icon_show);
		} else if ((searProgramsBean != null) && prevFragment.equals(FAVOURITE_FRAGMENT)) {
			resetTopTitleView(mainTitleLayout,
					searProgramsBean.getTitle(), R.drawable.tv_icon_show);
		}
	}

	/**
	 * Ignores the source key and uses the first non-null bean. A VOD item gets an empty title with
	 * the TV icon.
	 */
	private void resetTopTitleTab() {

		if ((searProgramsBean != null)) {
			resetTopTitleView(mainTitleLayout,
					searProgramsBean.getTitle(), R.drawable.tv_icon_show);
		} else if ((whatsOnPrgBean != null)) {
			resetTopTitleView(mainTitleLayout,
					whatsOnPrgBean.getTitle(), R.drawable.tv_icon_show);
		} else if ((programbean != null)) {
			resetTopTitleView(mainTitleLayout,
					programbean.getTitle(), R.drawable.tv_icon_show);
		} else if ((items != null)) {
			resetTopTitleView(mainTitleLayout,
					"", R.drawable.tv_icon_show);
		}
	}

	/**
	 * Each tab layout must contain a details_tab_text and a details_tab_img child. TextColor is a
	 * color resource id, resolved here.
	 */
	private void resetTextView(View root, String Value, int ResId, int TextColor) {

		TextView tabText = (TextView) root.findViewById(R.id.details_tab_text);
		ImageView tab_img = (ImageView) root.findViewById(R.id.details_tab_img);
		tabText.setText(Value);
		tab_img.setImageResource(ResId);
		tabText.setTextColor(getResources().getColor(TextColor));

	}

	/**
	 * Draws the icon as the left compound drawable. It also sets this fragment as the text's click
	 * listener, so taps reach the details_top_tab_text case of onClick, which toggles the
	 * favorite.
	 */
	public void resetTopTextView(View root, String Value, int ResId) {

		TextView tabText = (TextView) root
				.findViewById(R.id.details_top_tab_text);
		tabText.setText(Value);
		tabText.setCompoundDrawablesWithIntrinsicBounds(ResId, 0, 0, 0);
		tabText.setOnClickListener(this);
	}

	/**
	 * Applies the given visibility to both the favorite layout and its divider. It does nothing
	 * while the fragment has no view.
	 */
	public void disableTextView(int visibility) {
		if(getView()!=null)
		{
			getView().findViewById(R.id.details_fav_layout).setVisibility(visibility);
		getView().findViewById(R.id.favorite_divider).setVisibility(visibility);
		}
	}

	public void resetTopTitleView(View root, String Value, int ResId) {
		TextView tabText = (TextView) root
				.findViewById(R.id.details_title_text);
		tabText.setText(Value);
		ImageView titleImg = (ImageView) root
				.findViewById(R.id.details_title_image);
		titleImg.setImageResource(ResId);
	}

	/**
	 * Runs after the share dialog closes. It hides the soft keyboard through the schedule tab's
	 * window token, repaints all tabs as normal and then highlights the tab in currentBottomTab; 0
	 * or an unknown value highlights none. It needs activity, which is set in onAttach.
	 */
	private void setFocusBackFromShare() {

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sheduleLayout.getWindowToken(), 0);
		resetAllBottomTabs();
		if (currentBottomTab == EPISODE_TAB) {
			resetTextView(sheduleLayout,
					activity.getResources()
							.getString(R.string.schedule),
					R.drawable.episode_active,bottomTabEnableColor);
		} else if (currentBottomTab == TWEET_TAB) {
			resetTextView(tweetsLayout,
					activity.getResources()
							.getString(R.string.tweet),
					R.drawable.tweets_active,bottomTabEnableColor);
		} else if (currentBottomTab == CAST_TAB) {
			resetTextView(castLayout, activity.getResources()
					.getString(R.string.cast), R.drawable.cast_active,bottomTabEnableColor);
		} else if (currentBottomTab == CHAT_TAB) {
			resetTextView(chatLayout, activity.getResources()
					.getString(R.string.chat), R.drawable.chat_active,bottomTabEnableColor);
		} else if (currentBottomTab == CLIPS_TAB) {
			resetTextView(clipLayout, activity.getResources()
					.getString(R.string.clips), R.drawable.clip_active,bottomTabEnableColor);
		}
	}

	@Override
	public void onClick(View view) {
		// A transaction with slide animations is started on every click. It is committed only when
		// a tab case adds a new child fragment; the other cases use their own transactions or
		// none.
		FragmentTransaction transaction = fManager.beginTransaction();

		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right);
		switch (view.getId()) {
		case R.id.details_back_img:

			// When any tab fragment is open, the first back tap closes all of them and stays on
			// the detail screen. Only a later tap, with tagList empty, leaves the screen.
			if (tagList.size() > 0) {
				for (int i = 0; i < tagList.size(); i++) {
					Fragment frag = (Fragment) fManager.findFragmentByTag(tagList
							.get(i));
					fManager.beginTransaction().remove(frag)
							.commitAllowingStateLoss();
				}
				tagList.clear();
				resetAllBottomTabs();
				currentBottomTab = 0;
			} else {
				// Removes whichever detail child exists, TV or movie, before the activity back
				// stack is popped.
				Fragment frag = (Fragment) fManager.findFragmentByTag("TVShowDetailsFragment");
    			if(frag ==null)
    			{
    			  frag = (Fragment) fManager.findFragmentByTag("MovieDetailsFragment");
    			}
    			if(frag!=null)
    			{
    				fManager.beginTransaction().remove(frag).commitAllowingStateLoss();
    			}
				// With a single entry on the activity back stack, the home tab fragment for the
				// current tab is shown again before the pop. If that tab is "search", the search
				// fragment is also asked to take focus.
				if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1) {

					activity.getSupportFragmentManager().beginTransaction()
							.show(activity.getSupportFragmentManager()
									.findFragmentByTag(
											(((HomeScreen) activity).tabID[((HomeScreen) activity).currentTab])))
							.commitAllowingStateLoss();
					if ((((HomeScreen) activity).tabID[((HomeScreen) activity).currentTab]).equals("search")) {
						SearchFragment searchFragment = (SearchFragment) ((HomeScreen) activity)
								.getSupportFragmentManager().findFragmentByTag(
										"search");
						searchFragment.requestFocus(true);
					}
				}
				// Pops synchronously, so the screen is gone by the time onClick returns.
				activity.getSupportFragmentManager().popBackStackImmediate();
			}

			break;
		case R.id.shedule_layout:
			// Every tab case follows the same steps. It records the tab, repaints all tabs and
			// highlights this one, then looks up the child by its fixed tag. On the first tap it
			// creates, adds and registers the child; on later taps it only switches visibility.
			if (IsShowDetailLoaded) {
				this.currentBottomTab = EPISODE_TAB;
				resetAllBottomTabs();
				resetTextView(sheduleLayout,
						activity.getResources().getString(R.string.schedule),
						R.drawable.episode_active,bottomTabEnableColor);
				ScheduleFragment scheduleFragment = (ScheduleFragment) fManager
						.findFragmentByTag("ScheduleFragment");
				if (scheduleFragment == null) {
					// The bean is chosen in the order search, what's-on, EPG, and otherwise the
					// VOD item is used, even when that item is null.
					if (this.searProgramsBean != null)
						scheduleFragment = new ScheduleFragment(
								this.searProgramsBean,isMovie);
					else if (this.whatsOnPrgBean != null)
						scheduleFragment = new ScheduleFragment(whatsOnPrgBean,isMovie);
					else if (this.programbean != null)
						scheduleFragment = new ScheduleFragment(this.programbean,isMovie);
					else
						scheduleFragment = new ScheduleFragment(this.items,isMovie);
					transaction.add(R.id.show_detail_main, scheduleFragment,
							"ScheduleFragment").commitAllowingStateLoss();
					tagList.add("ScheduleFragment");
					// The add is committed asynchronously, so the new fragment's view may not
					// exist yet. hideFragment skips the given tag and only hides the other tabs.
					hideFragment(scheduleFragment, "ScheduleFragment");
				} else {
					showFragment(scheduleFragment, "ScheduleFragment");
				}
			}
			break;
		case R.id.cast_layout:
			if (IsShowDetailLoaded) {
				this.currentBottomTab = CAST_TAB;
				resetAllBottomTabs();
				resetTextView(castLayout, activity.getResources().getString(R.string.cast),
						R.drawable.cast_active,bottomTabEnableColor);
				DetailsCastFragment castFragment = (DetailsCastFragment) fManager
						.findFragmentByTag("DetailsCastFragment");
				if (castFragment == null) {
					if (this.searProgramsBean != null)
						castFragment = new DetailsCastFragment(
								this.searProgramsBean);
					else if (this.whatsOnPrgBean != null)
						castFragment = new DetailsCastFragment(
								this.whatsOnPrgBean);
					else if (this.programbean != null)
						castFragment = new DetailsCastFragment(
								this.programbean);
					else if (this.items != null)
						castFragment = new DetailsCastFragment(
								this.items);
					transaction.add(R.id.show_detail_main, castFragment,
							"DetailsCastFragment").commitAllowingStateLoss();
					tagList.add("DetailsCastFragment");
					hideFragment(castFragment, "DetailsCastFragment");
				} else {
					showFragment(castFragment, "DetailsCastFragment");
				}
			}
			break;
		case R.id.clip_layout:
			if (IsShowDetailLoaded) {
				this.currentBottomTab = CLIPS_TAB;
				resetAllBottomTabs();
				resetTextView(clipLayout, activity.getResources().getString(R.string.clips),
						R.drawable.clip_active,bottomTabEnableColor);
				// Uses the first show detail's movie flag to choose TV clips or movie trailers.
				// Each kind lives under its own tag, so both can end up in tagList.
				if(!((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
				{
					TVShowClipsFragment tvShowClipsFragment = (TVShowClipsFragment) fManager
							.findFragmentByTag("TVShowClipsFragment");
					if (tvShowClipsFragment == null) {
						tvShowClipsFragment = new TVShowClipsFragment(
									this.showDetailBean);
						transaction.add(R.id.show_detail_main, tvShowClipsFragment,
								"TVShowClipsFragment").commitAllowingStateLoss();
						tagList.add("TVShowClipsFragment");
						hideFragment(tvShowClipsFragment, "TVShowClipsFragment");
					} else {
						showFragment(tvShowClipsFragment, "TVShowClipsFragment");
					}
				}		
				else
				{
				MovieTrailersFragment movieTrailersFragment = (MovieTrailersFragment) fManager
						.findFragmentByTag("MovieTrailersFragment");
				if (movieTrailersFragment == null) {
					movieTrailersFragment = new MovieTrailersFragment(
								this.showDetailBean);
					transaction.add(R.id.show_detail_main, movieTrailersFragment,
							"MovieTrailersFragment").commitAllowingStateLoss();
					tagList.add("MovieTrailersFragment");
					hideFragment(movieTrailersFragment, "MovieTrailersFragment");
				} else {
					showFragment(movieTrailersFragment, "MovieTrailersFragment");
				}
				}
				
			
			}
			break;
		case R.id.chat_layout:
			if (IsShowDetailLoaded) {
				this.currentBottomTab = CHAT_TAB;
				resetAllBottomTabs();
				resetTextView(chatLayout, activity.getResources().getString(R.string.chat),
						R.drawable.chat_active,bottomTabEnableColor);
				DetailsChatFragment chatFragment = (DetailsChatFragment) fManager
						.findFragmentByTag("DetailsChatFragment");
				if (chatFragment == null) {
						chatFragment = new DetailsChatFragment(this.showDetailBean);
						transaction.add(R.id.show_detail_main, chatFragment,
								"DetailsChatFragment").commitAllowingStateLoss();
						tagList.add("DetailsChatFragment");
						hideFragment(chatFragment, "DetailsChatFragment");
				} else {
					showFragment(chatFragment, "DetailsChatFragment");
				}
					
			}
			break;
		case R.id.tweets_layout:
			// The tweets tab needs a connection. When offline it shows the network dialog and
			// leaves the tab state and currentBottomTab unchanged.
			if (! ConnectionManager.isOnline(activity)) {
				Runnable myRunnable = new Runnable() {
					public void run() {
						AndroidUtils.dismissSpinnerDialog();
						AndroidUtils
								.showCustomDialog(
										activity,
										getString(R.string.network_error),
										getString(R.string.tv_explorer), false);
					}
				};
				
				runOnUiThread(myRunnable);
				break;
			}
			if (IsShowDetailLoaded) {
				this.currentBottomTab =TWEET_TAB;
				resetAllBottomTabs();
				resetTextView(tweetsLayout, activity.getResources().getString(R.string.tweet),
						R.drawable.tweets_active,bottomTabEnableColor);

				DetailsTweetFragment tweetFragment = (DetailsTweetFragment) fManager
						.findFragmentByTag("DetailsTweetFragment");
				if (tweetFragment == null) {
					tweetFragment = new DetailsTweetFragment(this.showDetailBean);
					transaction.add(R.id.show_detail_main, tweetFragment,
							"DetailsTweetFragment").commitAllowingStateLoss();
					tagList.add("DetailsTweetFragment");
					hideFragment(tweetFragment, "DetailsTweetFragment");
				} else {
					showFragment(tweetFragment, "DetailsTweetFragment");
				}
			}
			break;
		case R.id.share_layout:
			if (! ConnectionManager.isOnline(activity)) {
				Runnable myRunnable = new Runnable() {
					public void run() {
						AndroidUtils.dismissSpinnerDialog();
						AndroidUtils
								.showCustomDialog(
										activity,
										getString(R.string.network_error),
										getString(R.string.tv_explorer), false);
					}
				};
				runOnUiThread(myRunnable);
				break;
			}
			// Share leaves currentBottomTab as it was and only repaints, so the earlier tab can be
			// highlighted again when the dialog closes. The feed fields are filled only when the
			// detail list has at least one element.
			if (IsShowDetailLoaded) {
				//Facebook
				resetAllBottomTabs();
				resetTextView(shareLayout, activity.getResources().getString(R.string.share),
						R.drawable.share_active,bottomTabEnableColor);
				Bundle params = new Bundle();
				if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0) {
					if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getTitle() != null) {
						// The name field becomes, for example, Check out "Title" - Posted via TV
						// Explorer, and it is omitted when the title is null.
						params.putString("name", "Check out \"" + ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getTitle() + "\"" + " - Posted via TV Explorer");
					}
					params.putString("description"," ");
					try {
						// Builds a one-object JSON action with name and link keys. A JSONException
						// is only logged, and the actions key is then left unset.
						params.putString("actions",new JSONStringer()
												.object()
												.key("name")
												.value("Download TV Explorer")
												.key("link")
												.value("https://play.google.com/store")
												.endObject().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The caption is the description, or a single space when the description is
					// null or empty. The description field itself is always a single space.
					if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getDesc() != null && !((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getDesc().equalsIgnoreCase("")) {
						params.putString("caption", ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getDesc());
					} else {
						params.putString("caption", " ");
					}
					// The link is the share_url string resource followed by the query. For showid
					// S1 and prid P1 this gives showid=S1&divid=<operator id>&lineupid=<extension
					// id>&deviceid=android/&prid=P1.
					StringBuffer share_url = new StringBuffer();
					share_url.append(getString(R.string.share_url));
					share_url.append("showid=")
							 .append(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getShowid())
							 .append("&divid=")
							 .append(PreferenceUtils.getOperatorID())
							 .append("&lineupid=")
							 .append(PreferenceUtils.getExtensionID())
							 .append("&deviceid=")
							 .append("android/")
							 .append("&prid=")
							 .append(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getPrid());
					params.putString("link", share_url.toString());
					params.putString("picture", ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getPosterimg());
				}
				// This key is added even when there is no detail data, so params is never empty.
				params.putInt("Slider", 2);
				this.params = params;
				
				// Guest users, matched ignoring case, get the share dialog holding these params.
				// Everyone else goes straight to the feed dialog.
				if (PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
					DetailsShareFragment shareFragment = new DetailsShareFragment(params);
					shareFragment.setDialogListener(this);
					shareFragment.show(activity.getSupportFragmentManager(), "DetailsShareFragment");
				} else {
					publishFeedDialog();
				}
			}
			break;
		case R.id.details_top_tab_text:
			// The favorite toggle needs a connection. When online, facebookLoginCheck either
			// toggles the favorite at once or asks the user to log in first.
			if (! ConnectionManager.isOnline(activity)) {
				Runnable myRunnable = new Runnable() {
					public void run() {
						AndroidUtils.dismissSpinnerDialog();
						AndroidUtils
								.showCustomDialog(
										activity,
										getString(R.string.network_error),
										getString(R.string.tv_explorer), false);
					}
				};
				runOnUiThread(myRunnable);
				break;
			}
			facebookLoginCheck();
			break;
		}

	}

	/**
	 * Clears the host's slider tabs and fan count set by displayDetailScreen. Any failure, such as
	 * a host that is not a HomeScreen, is ignored.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			((HomeScreen)activity).setSliderTabs(false, -1);
			((HomeScreen)activity).setNoOfFans(0);
		} catch (Exception e) {
		}
	}
	/**
	 * Makes the given fragment's view visible and every other registered tab's view INVISIBLE. An
	 * exception, for example a view that is not created yet, ends the loop and is ignored.
	 */
	public void showFragment(Fragment fragment, String tag) {
		try {
			for (int i = 0; i < tagList.size(); i++) {
				if (tagList.get(i).equals(tag))
					fragment.getView().setVisibility(View.VISIBLE);
				else {
					Fragment frag = (Fragment) fManager
							.findFragmentByTag(tagList.get(i));
					frag.getView().setVisibility(View.INVISIBLE);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hides every registered tab except the given tag, skipping fragments without a view. A hidden
	 * clips or trailers tab also has its playback stopped, and any error while stopping it is
	 * ignored.
	 */
	public void hideFragment(Fragment fragment, String tag) {

		for (int i = 0; i < tagList.size(); i++) {
			if (!tagList.get(i).equals(tag)) {
				Fragment frag = (Fragment) fManager
						.findFragmentByTag(tagList.get(i));
				if(frag!=null && frag.getView()!=null)
				{
					frag.getView().setVisibility(View.INVISIBLE);
				}
				
				try
				{
					if(tagList.get(i).equalsIgnoreCase("TVShowClipsFragment"))
					{
					TVShowClipsFragment tvShowClipsFragment = (TVShowClipsFragment) fManager.findFragmentByTag(tagList.get(i));
					tvShowClipsFragment.stopPlayBack();
					
					}
					if(tagList.get(i).equalsIgnoreCase("MovieTrailersFragment"))
					{
						MovieTrailersFragment movieTrailersFragment = (MovieTrailersFragment) fManager.findFragmentByTag(tagList.get(i));
						movieTrailersFragment.stopPlayBack();
					}
				}
				catch(Exception e)
				{
					
				}
			}
		}
	}
	
	/**
	 * The arguments are not consulted. Every fragment in tagList is removed, the list is cleared
	 * and the tabs are repainted, and nothing happens when the list is empty.
	 */
	public void removeFragment(Fragment fragment, String tag) {
		if (tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				Fragment frag = (Fragment) fManager
						.findFragmentByTag(tagList.get(i));
				fManager.beginTransaction().remove(frag)
						.commitAllowingStateLoss();
			}
			tagList.clear();
			resetAllBottomTabs();
		}
	}

	/**
	 * Sends the show-detail request, whose reply comes back to dataReceived as
	 * REQ_ID_GET_SHOW_DETAILS. A guest sends an empty user name. The prid and showid come from the
	 * bean that matches prevFragment, with what's-on, EPG and VOD prids converted with
	 * String.valueOf.
	 */
	private void initializeScreenBeeManager() {

		screenBeeHttpMgr = new ScreenBeeHttpManager(activity,
				ScreenBeeProtocols.getInstance(activity
						.getApplicationContext()), this);
		String userName = "";
		if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
		{
			userName = PreferenceUtils.getUserName();
			
		}
		
		if (prevFragment .equals( SEARCH_FRAGMENT)) {
			screenBeeHttpMgr.getShowDetailList(userName, searProgramsBean.getPrid(),
					searProgramsBean.getShowid(), "programs",PreferenceUtils.getOperatorID(),AndroidUtils.getAccessToken());
		} else if (prevFragment.equals(WHATSON_FRAGMENT)) {
			if (whatsOnPrgBean != null)
				screenBeeHttpMgr.getShowDetailList(userName, String
						.valueOf(whatsOnPrgBean.getPrid()),
						whatsOnPrgBean.getShowid(), "programs",PreferenceUtils.getOperatorID(),AndroidUtils.getAccessToken());
			else if (programbean != null)
				screenBeeHttpMgr.getShowDetailList(userName, String.valueOf(programbean.getPrid()),
						programbean.getShowid(), "programs",PreferenceUtils.getOperatorID(),AndroidUtils.getAccessToken());

			
		} else if (prevFragment.equals(FAVOURITE_FRAGMENT)) {
			screenBeeHttpMgr.getShowDetailList(userName, searProgramsBean.getPrid(),
					searProgramsBean.getShowid(), "programs",PreferenceUtils.getOperatorID(),AndroidUtils.getAccessToken());
		} else if (prevFragment.equals(VOD_FRAGMENT)) {
			screenBeeHttpMgr.getShowDetailList(userName, String.valueOf(items.getPrid()),
					items.getShowid(), "programs",PreferenceUtils.getOperatorID(),AndroidUtils.getAccessToken());
		}
	}

	/**
	 * Called by the HTTP manager when the server cannot be reached. It closes the spinner and
	 * shows the NOT_REACHABLE dialog on the UI thread.
	 */
	@Override
	public void connectionError() {
		Runnable myRunnable = new Runnable() {
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils
						.showCustomDialog(activity,
								getString(R.string.NOT_REACHABLE),
								getString(R.string.tv_explorer), false);
			}
		};
		runOnUiThread(myRunnable);
	}

	/**
	 * Same as connectionError, but shows the network_error message.
	 */
	@Override
	public void networkConnectivityError() {
		Runnable myRunnable = new Runnable() {
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		};
		runOnUiThread(myRunnable);
	}

	/**
	 * Parses the reply and dispatches on msg.arg1. With a null message, or before onAttach has set
	 * activity, it only stops the loading bar.
	 */
	@Override
	public void dataReceived(Message msg) {
		if (msg != null && activity != null) {
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {

			case ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS: // show details
				showDetailBean = (ShowDetailBean) bean;
				// A reply counts as valid only when the code is "S000" and the message is
				// "success", both compared ignoring case, and the detail list is non-empty.
				// Otherwise the no-data text is shown.
				if (showDetailBean != null
						&& showDetailBean.getResponsecode() != null
						&& showDetailBean.getResponsecode().equalsIgnoreCase(
								"S000")
						&& showDetailBean.getResponsemessage() != null
						&& showDetailBean.getResponsemessage()
								.equalsIgnoreCase("success")
						&& showDetailBean.getData() != null
						&& showDetailBean.getData().getShowDetailList() != null
						&& showDetailBean.getData().getShowDetailList().size() > 0) {
					if (activity != null) {
						if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
						{
							this.isMovie = true;
						}
						else
						{
							this.isMovie = false;
						}
						
						// The detail screen is posted first, then the favorite button, which is
						// painted from the cached favorite flag of the first detail.
						runOnUiThread(displayDetailScreen);
						if (IsShowFavourite())
							runOnUiThread(populateAddFavourites);
						else
							runOnUiThread(populateRemoveFavourites);
					}
				} else {
					Runnable myRunnable = new Runnable() {
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							noDataAvailable.setVisibility(View.VISIBLE);
						}
					};
					runOnUiThread(myRunnable);
				}
				disableTabIfNoData();
				break;

			case ScreenBeeProtocols.REQ_ID_FAVORITE_ADD: // favorite added
				AndroidUtils.stopLoadingBar();
				favoriteAddBean = (FavoriteAddBean) bean;
				// These checks are case-sensitive, unlike the show-detail check. On success the
				// button becomes "Favorite" and a FavoritesModified command carrying prID, showId
				// and isFavorite=true is sent to the LiveTv and onDemand receivers.
				if ((favoriteAddBean != null)
						&& (favoriteAddBean.getResponsecode() != null)
						&& (favoriteAddBean.getResponsecode().equals("S000"))
						&& (favoriteAddBean.getResponsemessage() != null)
						&& (favoriteAddBean.getResponsemessage()
								.equals("success"))) {
					runOnUiThread(populateAddFavourites);
					
					if (commandSender != null) {
						Command command = new Command(Command.CommandType.FavoritesModified);
						Bundle bundle = new Bundle();
						if (prevFragment .equals(SEARCH_FRAGMENT)) {
							bundle.putString("prID", searProgramsBean.getPrid());
						} else if (prevFragment.equals(WHATSON_FRAGMENT)) {
							if (whatsOnPrgBean != null)
								bundle.putString("prID", String
								.valueOf(whatsOnPrgBean.getPrid()));
							else if (programbean != null)
								bundle.putString("prID", String
								.valueOf(programbean.getPrid()));
						} else if (prevFragment.equals(FAVOURITE_FRAGMENT)) {
							bundle.putString("prID", searProgramsBean.getPrid());
						} else if (prevFragment.equals(VOD_FRAGMENT)) {
							bundle.putString("prID", String
							.valueOf(items.getPrid()));
						}
						// Here the show id is read from getPrograms rather than getShowDetailList,
						// and it falls back to an empty string when null.
						if (showDetailBean.getData().getPrograms().get(0).getShowid() != null) {
							bundle.putString("showId", showDetailBean.getData().getPrograms().get(0).getShowid());
						} else {
							bundle.putString("showId", "");
						}
						bundle.putBoolean("isFavorite", true);
						command.setBundle(bundle);
						commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.LiveTv);
						commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.onDemand);
					}
					
					// Logged only when the show id, title and friend list are all present. The
					// friend count is sent as a string, for example "3".
					if ((showDetailBean.getData().getPrograms().get(0).getShowid() != null) && (showDetailBean.getData().getPrograms().get(0).getTitle() !=null) && (showDetailBean.getData().getPrograms().get(0).getFriendslikelist() !=null)) {
						Analytics.favoriteSet(showDetailBean.getData().getPrograms().get(0).getShowid(),showDetailBean.getData().getPrograms().get(0).getTitle(), "details", String.valueOf(showDetailBean.getData().getPrograms().get(0).getFriendslikelist().size()));
					}
					
				} else {
					Runnable myRunnable = new Runnable() {
						public void run() {
						}
					};
					runOnUiThread(myRunnable);
				}
				break;
			case ScreenBeeProtocols.REQ_ID_FAVORITE_REMOVE: // favorite removed
				AndroidUtils.stopLoadingBar();
				favoriteRemoveBean = (FavoriteRemoveBean) bean;
				// Mirrors the add case with isFavorite=false. The show id is put without the
				// empty-string fallback, and no analytics event is logged.
				if ((favoriteRemoveBean != null)
						&& (favoriteRemoveBean.getResponsecode() != null)
						&& (favoriteRemoveBean.getResponsecode().equals("S000"))
						&& (favoriteRemoveBean.getResponsemessage() != null)
						&& (favoriteRemoveBean.getResponsemessage()
								.equals("success"))) {
					runOnUiThread(populateRemoveFavourites);
					if (commandSender != null) {
						Command command = new Command(Command.CommandType.FavoritesModified);
						Bundle bundle = new Bundle();
						if (prevFragment .equals(SEARCH_FRAGMENT)) {
							bundle.putString("prID", searProgramsBean.getPrid());
						} else if (prevFragment.equals(WHATSON_FRAGMENT)) {
							if (whatsOnPrgBean != null)
								bundle.putString("prID", String
									.valueOf(whatsOnPrgBean.getPrid()));
							else if (programbean != null)
								bundle.putString("prID", String
									.valueOf(programbean.getPrid()));
						} else if (prevFragment.equals(FAVOURITE_FRAGMENT)) {
							bundle.putString("prID", searProgramsBean.getPrid());
						} else if (prevFragment.equals(VOD_FRAGMENT)) {
							bundle.putString("prID", String.valueOf(items.getPrid()));
						}
						bundle.putString("showId", showDetailBean.getData().getPrograms().get(0).getShowid());
						bundle.putBoolean("isFavorite", false);
						command.setBundle(bundle);
						commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.LiveTv);
						commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.onDemand);
					}
				} else {
					Runnable myRunnable = new Runnable() {
						public void run() {
						}
					};
					runOnUiThread(myRunnable);
				}
				break;
			default:
				break;
			}
		} else
			AndroidUtils.stopLoadingBar();
	}

	/**
	 * Returns the first detail's favorite flag, or false when the bean, its data or its list is
	 * null.
	 */
	private boolean IsShowFavourite() {
		boolean isShowFavourite = false;
		ShowDetailBean.Data.ShowDetail showDetail = null;
		if (showDetailBean != null) {
			if (showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null)
				showDetail = (ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0));
			if (showDetail != null) {
				isShowFavourite = showDetail.isIsfavourite();
			}
		}
		return isShowFavourite;
	}

	/**
	 * Replaces any previous TV or movie detail child with a new one chosen by the first detail's
	 * movie flag and by the bean matching whichFragment. The new child gets the arguments bundle
	 * and goes on the child back stack. It then unlocks the tabs and sets the title, the clip and
	 * tweet tabs, the fan count and analytics, and any exception is swallowed.
	 */
	Runnable displayDetailScreen = new Runnable() {
		public void run() {
			try {
				if (getView() != null) {
					noDataAvailable.setVisibility(View.GONE);
					Fragment fragment;
					// Both tags are cleared because a reload may switch between the TV and movie
					// forms.
					Fragment oldDetail = fManager.findFragmentByTag("TVShowDetailsFragment");
					if (oldDetail != null)
						fManager.beginTransaction().remove(oldDetail).commitAllowingStateLoss();
					oldDetail = fManager.findFragmentByTag("MovieDetailsFragment");
					if (oldDetail != null)
						fManager.beginTransaction().remove(oldDetail).commitAllowingStateLoss();
					if (whichFragment.equals(SEARCH_FRAGMENT)) {
						if(showDetailBean !=null && showDetailBean.getData() !=null && showDetailBean.getData().getShowDetailList() != null && ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
						{
							fragment = new MovieDetailsFragment(searProgramsBean, showDetailBean);
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fManager.beginTransaction();
							transaction.add(R.id.show_detail_main, fragment,"MovieDetailsFragment");
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();
						}
						else
						{
							fragment = new TVShowDetailsFragment(searProgramsBean, showDetailBean);
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fManager.beginTransaction();
							transaction.add(R.id.show_detail_main, fragment,"TVShowDetailsFragment");
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();
						}
						
					} else if (whichFragment.equals(WHATSON_FRAGMENT)) {
						// Under the what's-on key, a non-null whatsOnPrgBean means a what's-on
						// entry and a non-null programbean means an EPG entry.
						if(whatsOnPrgBean !=null)
						{
							if(showDetailBean !=null && showDetailBean.getData() !=null && showDetailBean.getData().getShowDetailList() != null && ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
							{
								fragment = new MovieDetailsFragment(whatsOnPrgBean, showDetailBean);
								fragment.setArguments(bundle);
								FragmentTransaction transaction = fManager.beginTransaction();
								transaction.add(R.id.show_detail_main, fragment,"MovieDetailsFragment");
								transaction.addToBackStack(null);
								transaction.commitAllowingStateLoss();
							}
							else
							{
								fragment = new TVShowDetailsFragment(whatsOnPrgBean, showDetailBean);
								fragment.setArguments(bundle);
								FragmentTransaction transaction = fManager.beginTransaction();
								transaction.add(R.id.show_detail_main, fragment,"TVShowDetailsFragment");
								transaction.addToBackStack(null);
								transaction.commitAllowingStateLoss();
							}
						}
						else if(programbean !=null)
						{
							if(showDetailBean !=null && showDetailBean.getData() !=null && showDetailBean.getData().getShowDetailList() != null && ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
							{
								fragment = new MovieDetailsFragment(programbean, showDetailBean);
								fragment.setArguments(bundle);
								FragmentTransaction transaction = fManager.beginTransaction();
								transaction.add(R.id.show_detail_main, fragment,"MovieDetailsFragment");
								transaction.addToBackStack(null);
								transaction.commitAllowingStateLoss();
							}
							else
							{
								fragment = new TVShowDetailsFragment(programbean, showDetailBean);
								fragment.setArguments(bundle);
								FragmentTransaction transaction = fManager.beginTransaction();
								transaction.add(R.id.show_detail_main, fragment,"TVShowDetailsFragment");
								transaction.addToBackStack(null);
								transaction.commitAllowingStateLoss();
							}
						}
						
					} else if (whichFragment.equals(FAVOURITE_FRAGMENT)) {
						if(showDetailBean !=null && showDetailBean.getData() !=null && showDetailBean.getData().getShowDetailList() != null && ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
						{
							fragment = new MovieDetailsFragment(searProgramsBean, showDetailBean);
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fManager.beginTransaction();
							transaction.add(R.id.show_detail_main, fragment,"MovieDetailsFragment");
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();
						}
						else
						{
							fragment = new TVShowDetailsFragment(searProgramsBean, showDetailBean);
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fManager.beginTransaction();
							transaction.add(R.id.show_detail_main, fragment,"TVShowDetailsFragment");
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();
						}

						
					} else if (whichFragment.equals(VOD_FRAGMENT)) {
						if(showDetailBean !=null && showDetailBean.getData() !=null && showDetailBean.getData().getShowDetailList() != null && ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
						{
							fragment = new MovieDetailsFragment(items, showDetailBean);
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fManager.beginTransaction();
							transaction.add(R.id.show_detail_main, fragment,"MovieDetailsFragment");
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();
						}
						else
						{
							fragment = new TVShowDetailsFragment(items, showDetailBean);
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fManager.beginTransaction();
							transaction.add(R.id.show_detail_main, fragment,"TVShowDetailsFragment");
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();
						}
						
					}
					// Set once the child has been added, which is what lets the bottom tab taps
					// work.
					IsShowDetailLoaded = true;
					if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null)
					{
						if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).isIsmovie())
						{
							ShowDetailBaseFragment.this.isMovie = true;
							// The title comes from getPrograms element 0 cast to a show detail,
							// while the movie flag comes from getShowDetailList. The icon is
							// movie_icon for movies and tv_icon_show otherwise.
							resetTopTitleView(mainTitleLayout,
									((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getPrograms().get(0))).getTitle(), R.drawable.movie_icon);
						}
						else
						{
							resetTopTitleView(mainTitleLayout,
									((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getPrograms().get(0))).getTitle(), R.drawable.tv_icon_show);
						}
						((ImageView)mainTitleLayout.findViewById(R.id.details_title_image)).setVisibility(View.VISIBLE);
						// The clips tab is shown only when at least one clip's provider equals
						// "IVA", ignoring case. Otherwise the tab and its divider are removed, the
						// tab is disabled and its flag cleared so later repaints leave it gray.
						if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0)))
								.getClip() != null && ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0)))
								.getClip().size() > 0 && isIVA(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0)))
										.getClip())) {
							clipLayout.setVisibility(View.VISIBLE);
							clips_divider.setVisibility(View.VISIBLE);
							clipLayout.setEnabled(true);
							isEnableClip = true;
							resetTextView(clipLayout, getResources().getString(R.string.clips),
								R.drawable.clip_normal,bottomTabEnableColor);
						} else {
							clipLayout.setVisibility(View.GONE);
							clips_divider.setVisibility(View.GONE);
							clipLayout.setEnabled(false);
							isEnableClip = false;
							resetTextView(clipLayout, getResources().getString(R.string.clips),
									R.drawable.clip_normal,bottomTabDisableColor);
						}
						// The tweets tab stays visible but is enabled only for a non-empty Twitter
						// handle. A disabled view does not deliver taps to onClick.
						if((((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getTwitterhandle() !=null) && (((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getTwitterhandle().length()>0))
						{
							tweetsLayout.setEnabled(true);
							isEnableTweets = true;
							resetTextView(tweetsLayout, getResources().getString(R.string.tweet),
								R.drawable.tweets_normal,bottomTabEnableColor);
						}
						else
						{
							tweetsLayout.setEnabled(false);
							isEnableTweets = false;
							resetTextView(tweetsLayout, getResources().getString(R.string.tweet),
									R.drawable.tweets_normal,bottomTabDisableColor);
						}
						// The host's slider tabs and fan count are set only when the friend like
						// list is non-empty. Nothing here resets them for an empty list.
						if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getPrograms().get(0))).getFriendslikelist().size() > 0) {
							((HomeScreen)activity).setSliderTabs(true, -1);
							((HomeScreen)activity).setNoOfFans(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getPrograms().get(0))).getFriendslikelist().size());
						}
					}
					// The source flags pick the analytics label. Only the favorites branch checks
					// that program data exists before reading it.
					if (fromFavoriteBool) {
						if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0) {
							Analytics.showsView(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle(), showDetailBean.getData().getPrograms().get(0).getGenre(), String.valueOf(showDetailBean.getData().getPrograms().get(0).isIsfavourite()), String.valueOf(showDetailBean.getData().getPrograms().get(0).getFriendslikelist().size()), FAVOURITE_FRAGMENT);
						}
					} else if (fromFriendBool) {
						Analytics.showsView(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle(), showDetailBean.getData().getPrograms().get(0).getGenre(), String.valueOf(showDetailBean.getData().getPrograms().get(0).isIsfavourite()), String.valueOf(showDetailBean.getData().getPrograms().get(0).getFriendslikelist().size()), FRIENDS_FRAGMENT);
					} else if (fromReminderBool) {
						Analytics.showsView(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle(), showDetailBean.getData().getPrograms().get(0).getGenre(), String.valueOf(showDetailBean.getData().getPrograms().get(0).isIsfavourite()), String.valueOf(showDetailBean.getData().getPrograms().get(0).getFriendslikelist().size()), REMINDER_FRAGMENT);
					}
				}
			} catch (Exception e) {
			}
		}

		// Scans the clips in order and returns true at the first provider equal to "IVA", ignoring
		// case. An empty list returns false.
		private boolean isIVA(ArrayList<com.braranex.tvexplorer.models.ShowDetailBean.Data.ShowDetail.Clip> clip) {
			boolean isClip = false;
			for (int i = 0; i < clip.size(); i++) {
				if(clip.get(i).getProvider().equalsIgnoreCase("IVA")) {
					isClip = true;
					break;
				}
			}
			return isClip;
		}

	};
	/**
	 * Marks the cached detail as a favorite so IsShowFavourite and the next toggle see it. It
	 * shows the button and divider with the "Favorite" label and the orange icon.
	 */
	Runnable populateAddFavourites = new Runnable() {
		public void run() {
			noDataAvailable.setVisibility(View.GONE);
			if (getView() != null && showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null) {
				showDetailBean.getData().getShowDetailList().get(0).setIsfavourite(true);
				disableTextView(View.VISIBLE);
				resetTopTextView(favouriteLayout, "Favorite",
						R.drawable.fav_orange);
			}

		}
	};
	/**
	 * The reverse of populateAddFavourites. It clears the cached flag and labels the button "Add
	 * to Favorites".
	 */
	Runnable populateRemoveFavourites = new Runnable() {
		public void run() {
			noDataAvailable.setVisibility(View.GONE);
			if (getView() != null && showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null) {
				showDetailBean.getData().getShowDetailList().get(0).setIsfavourite(false);
				disableTextView(View.VISIBLE);
				resetTopTextView(favouriteLayout,
						"Add to Favorites", R.drawable.fav_small_icon_normal);
			}

		}
	};
	/**
	 * Hides the favorite button and its divider when the fragment has a view.
	 */
	Runnable disableFavouritesTab = new Runnable() {
		public void run() {
			if (getView() != null) {
				disableTextView(View.INVISIBLE);
			}

		}
	};

	private void disableTabIfNoData() {

	}

	/**
	 * Compares the show's friend like list with friend ids stored serialized in the EXPANDED_ITEMS
	 * preferences under FriendsIds. If any stored id is in the list, it records the show in
	 * MainApplication's static fields and enables the slider. With no stored ids or no overlap,
	 * nothing changes. A null or empty like list clears those statics and disables the slider.
	 */
	public void toggleFanButton() {
		if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getFriendslikelist() != null &&((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getFriendslikelist().size() > 0) {
			SharedPreferences sharedPreferences = activity.getSharedPreferences("EXPANDED_ITEMS", Activity.MODE_PRIVATE);
			String friendsId = sharedPreferences.getString("FriendsIds", null);
			ArrayList<String> friendIds = new ArrayList<String>();
			if (friendsId != null) {
				try {
					// On an IOException the list stays empty, so the loop below finds no common
					// friend.
					friendIds = (ArrayList<String>) ObjectSerializer.deserialize(friendsId);
				} catch (IOException e) {
					e.printStackTrace();
				}
				boolean isCommon = false;
				for (int i = 0; i < friendIds.size(); i++) {
					if(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getFriendslikelist()
							.contains(friendIds.get(i))) {
						isCommon = true;
						break;
					}
				}
				if (isCommon) {
					MainApplication.haveFbFans = true;
					MainApplication.current_prid = ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getPrid();
					MainApplication.current_showid = ((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getShowid(); 
					((HomeScreen) activity).setSliderTabs(true, -1);
				} 
			}  
		}
		else
		{
			MainApplication.haveFbFans = false;
			MainApplication.current_prid = "";
			MainApplication.current_showid = "";
			((HomeScreen) activity).setSliderTabs(false, -1);
		}
	}
	
	/**
	 * Opens the Facebook feed dialog with the active session and the params from the last share
	 * tap. When it finishes while the view exists, the tab highlight is restored. A returned
	 * post_id logs a share event, and a cancel is silent. Any exception while building or showing
	 * the dialog is only logged.
	 */
	public void publishFeedDialog() {
		
		try {

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
					Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if (getView() !=null) {

								setFocusBackFromShare();
								if (error == null) {
									
									final String postId = values
											.getString("post_id");

									if ((postId != null) && (showDetailBean != null) && (showDetailBean.getData() !=null) && (showDetailBean.getData().getPrograms() !=null) && (showDetailBean.getData().getPrograms().size() >0) && (showDetailBean.getData().getPrograms().get(0).getShowid() !=null) && (showDetailBean.getData().getPrograms().get(0).getTitle() !=null)) {
										Analytics.facebookShareShow(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle());
									}
									
								} else {
									// A service error with exactly this message closes the session
									// and clears its token, so the next share needs a fresh login.
									// Other errors except a cancel show a toast.
									if (error instanceof FacebookServiceException) {
										if ((error != null)
												&& (error.getMessage() != null)
												&& (error
														.getMessage()
														.equalsIgnoreCase("Missing user cookie (to validate session user)"))) {

											Session.getActiveSession()
													.closeAndClearTokenInformation();
										}

									} else if (!(error instanceof FacebookOperationCanceledException)) {
										Toast.makeText(
												activity.getApplicationContext(),
												"Error posting story.",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}).build();
			feedDialog.show();
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog, then sends an add request with the URL-encoded title, "public"
	 * and the user name when the cached flag is false, or a remove request otherwise. The reply
	 * arrives in dataReceived, which stops the loading bar and updates the button.
	 */
	private void AddOrRemoveFavourites() {
		AndroidUtils.showProgressDialog(activity);
		if (showDetailBean != null && !IsShowFavourite()) {
			String title = AndroidUtils.getURLEncodedString(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0)))
					.getTitle());
			if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null)
			{
				screenBeeHttpMgr.addFavorite(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getShowid(),
					title, "public", PreferenceUtils.getUserName());
			}
		} else {
			if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null)
			{
				screenBeeHttpMgr.removeFavorite(((ShowDetailBean.Data.ShowDetail)(showDetailBean.getData().getShowDetailList().get(0))).getShowid(), PreferenceUtils.getUserName());
			}
		}
	}

	/**
	 * With a non-empty access token the favorite is toggled at once. Otherwise a
	 * DetailsShareFragment is shown as a login dialog, and its confirmation reaches dialogOk,
	 * which performs the toggle.
	 */
	private void facebookLoginCheck() {
		if ((AndroidUtils.getAccessToken() != null) && (AndroidUtils.getAccessToken().length() >0)) {
			AddOrRemoveFavourites();
		} else {
			
			DetailsShareFragment loginFragment = new DetailsShareFragment("");
			loginFragment.setDialogListener(this);
			loginFragment.show(ShowDetailBaseFragment.this.getFragmentManager(), "login");
		}
	}
	
	/**
	 * Sends the detail request again with a new HTTP manager. The reply rebuilds the detail child
	 * through displayDetailScreen.
	 */
	public void reloadData() {
		if (prevFragment != null) {
			initializeScreenBeeManager();
		}
	}

	/**
	 * Called when a dialog that registered this fragment with setDialogListener is confirmed. It
	 * runs the favorite toggle and ignores any exception.
	 */
	@Override
	public void dialogOk() {
		try {
			AddOrRemoveFavourites();
		} catch(Exception e){
			
		}
	}

	/**
	 * Called when such a dialog is cancelled. It hides the keyboard and restores the highlight of
	 * the current tab.
	 */
	@Override
	public void dialogCancel() {
		try {
			setFocusBackFromShare();	
		} catch(Exception e){
			
		}
	}
	
	/**
	 * Keeps the host as a FragmentActivity for later UI work, and a host of another type throws
	 * here. A host that is not a CommandSender leaves commandSender null.
	 */
	@Override
	public void onAttach(Activity activity) {
	    this.activity = (FragmentActivity)activity;
	    super.onAttach(activity);
	    try {
	    	commandSender = (CommandSender) activity;
		} catch (Exception e) {
			
		}
	}

	/**
	 * When another screen changes favorites for the show shown here, the cached flag and the
	 * button are set to the state the command carries. The show id is compared ignoring case.
	 */
	@Override
	public void receiveCommand(Command command) {
		if (command.getCommandType() == Command.CommandType.FavoritesModified) {
			final Bundle bundle = command.getBundle();
			if (bundle != null) {
				Runnable myRunnable = new Runnable() {
				    public void run() {
						String showId = bundle.getString("showId"); 
						boolean isFavorite = bundle.getBoolean("isFavorite");
						// A command without a showId never matches, because equalsIgnoreCase(null)
						// returns false.
						if ((showDetailBean != null) && (showDetailBean.getData() != null) && (showDetailBean.getData().getShowDetailList() != null) && (showDetailBean.getData().getShowDetailList().size() > 0) && (showDetailBean.getData().getShowDetailList().get(0).getShowid().equalsIgnoreCase(showId))) { 
							showDetailBean.getData().getShowDetailList().get(0).setIsfavourite(isFavorite);
							disableTextView(View.VISIBLE);
							if (isFavorite)
								resetTopTextView(favouriteLayout, "Favorite",
										R.drawable.fav_orange);
							else
								resetTopTextView(favouriteLayout,
									"Add to Favorites", R.drawable.fav_small_icon_normal);
						}
					} 
				};
				runOnUiThread(myRunnable);
			}
			
		} else if ((command.getCommandType() == Command.CommandType.LogoutFromFacebook) || (command.getCommandType() == Command.CommandType.ZipCodeModified) || (command.getCommandType() == Command.CommandType.RemindersModified)) {
			// A Facebook logout, zip code change or reminder change fetches the details again and
			// repaints the tabs on the UI thread. The fetch is skipped when prevFragment is null.
			Runnable myRunnable = new Runnable() {
			    public void run() {
			    	reloadData();
			    	resetAllBottomTabs();
			    }
			};
			runOnUiThread(myRunnable);
		}
	}

	/**
	 * Returns the simple class name, ShowDetailBaseFragment, as this fragment's tag.
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
}
