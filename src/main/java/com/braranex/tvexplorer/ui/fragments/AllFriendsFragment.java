/*
 * Shows the signed-in user's Facebook friends in a pull-to-refresh list, with a search filter, an
 * alphabet side bar and rows that expand to show each friend's shows. requestData or GetDataTask
 * asks the HTTP manager for the friends list, and dataReceived stores the parsed bean.
 * dataReceived then posts fbFriendRunnable to the UI thread, which rebuilds a set of parallel
 * per-friend lists and a new adapter. onTextChanged copies the matching entries into temporary
 * lists and records their full-list indexes. onItemClick uses those indexes to toggle the expanded
 * flag of the right friend. Guest users get a login message and no request.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.pulltorefresh.library.PullToRefreshBase;
import com.braranex.pulltorefresh.library.PullToRefreshListView;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.TwoWayView;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.FBFriendListBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.SliderListViewAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AlphabateSideBar;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.ObjectSerializer;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;
import com.localytics.android.Analytics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own listener for HTTP results, list taps, the cancel button, search text changes and
 * commands, so every callback reads and writes the same instance fields.
 */
public class AllFriendsFragment extends BaseFragment implements
		HttpManagerListener, UICallFlow, AdapterView.OnItemClickListener, View.OnClickListener,
		TextWatcher,OnCommandReceivedListener {

	private Activity activity;
	private FBFriendListBean fbfriendListBean;
	private ShowDetailBean showDetailBean;
	/**
	 * friendsName through gender are parallel lists: index i in each describes the same friend, in
	 * the order of the bean's friends list. fbFriendRunnable rebuilds them together and
	 * onTextChanged filters them together, so they must always keep the same length.
	 */
	private ArrayList<String> friendsName;
	private ArrayList<String> friendsThumbURL;
	private ArrayList<String> onlineStatusList;
	/**
	 * Names of the friends that match the current search text, in full-list order; rebuilt on
	 * every text change.
	 */
	private ArrayList<String> tempFriendsList;
	private ArrayList<String> friendsLikeList;
	private ArrayList<Integer> totalShowsList;
	private ArrayList<Integer> commonShowsList;
	/**
	 * One show list per friend; an entry can be null, which is why onItemClick checks each entry
	 * before expanding.
	 */
	private ArrayList<ArrayList<FBFriendListBean.Data.Shows>> shows;
	private ArrayList<ArrayList<FBFriendListBean.Data.Shows>> tempFriendsShows;
	/** For each row of the filtered list, the friend's index in the full lists. */
	private ArrayList<Integer> tempFriendsIndexes;
	private ArrayList<Boolean> isShadowUser;
	private ArrayList<String> gender;
	private AlphabateSideBar indexBar;
	private ImageView cancelSearch;
	private EditText searchText;
	private ListView actualListView;
	private Session session;
	private SliderListViewAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private TextView loadingText;
	private RelativeLayout searchLayout;
	private ScreenBeeHttpManager screenBeeHttpManager;
	// Temp values
	private ArrayList<Boolean> expandedItems;
	/**
	 * Recorded when the scroll state changes and reapplied after the adapter is rebuilt or
	 * refreshed, so the list keeps its place.
	 */
	protected int firstVisiblePosition = 0;
	private View root;
	SharedPreferences sharedPreferences;
	private String TAG = getClass().getSimpleName();
	/**
	 * Set in onCreate and returned by getInstance, so it always holds the most recently created
	 * instance.
	 */
	static AllFriendsFragment allFriendsFragment;
	/**
	 * Set to this in onCreate and passed with every friends-list request, so the results arrive in
	 * dataReceived.
	 */
	HttpManagerListener httpManagerListener;

	// Fills the friends list from the received bean
	Runnable fbFriendRunnable = new Runnable() {
		// Reset at the start of each run and counts friends whose commonShows is above zero; the
		// total is sent to analytics.
		private int friends_count_having_shows_common=0;
		// Sum of every friend's totalShows divided by the number of friends. For example, values
		// 4, 0 and 5 give 9 / 3 = 3.0, and because the field is a float, 10 / 4 gives 2.5.
		private float averageLikes;

		@Override
		public void run() {
			// Only a non-empty friends list builds the adapter; an empty list shows "No friends
			// found.", and a missing bean or missing data only logs.
			if (fbfriendListBean != null && fbfriendListBean.getData() != null
					&& fbfriendListBean.getData().getFriends() != null
					&& fbfriendListBean.getData().getFriends().size() > 0) {
				friends_count_having_shows_common=0;
				Logger.log(TAG, fbfriendListBean.getResponsemessage());
				searchLayout.setVisibility(View.VISIBLE);

				sharedPreferences = activity.getSharedPreferences(
						"EXPANDED_ITEMS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// Stored ids are removed and committed first, so old ids do not stay behind if
				// serialization below fails.
				editor.remove("FriendsIds").commit();
				ArrayList<String> friendId = new ArrayList<String>();
				friendsName = new ArrayList<String>();
				friendsThumbURL = new ArrayList<String>();
				onlineStatusList = new ArrayList<String>();
				totalShowsList = new ArrayList<Integer>();
				commonShowsList = new ArrayList<Integer>();
				shows = new ArrayList<ArrayList<FBFriendListBean.Data.Shows>>();
				isShadowUser = new ArrayList<Boolean>();
				expandedItems = new ArrayList<Boolean>();
				gender = new ArrayList<String>();
				// Counts friends whose presence equals "online" in any letter case; the total is
				// handed to HomeScreen.
				int count = 0;
				averageLikes=0;
				for (int i = 0; i < fbfriendListBean.getData().getFriends()
						.size(); i++) {
					if (fbfriendListBean.getData().getFriends().get(i)
							.getOnlinepresence().equalsIgnoreCase("online")) {
						count++;
					}
					String id = fbfriendListBean.getData().getFriends().get(i)
							.getId();
					String frnd = fbfriendListBean.getData().getFriends()
							.get(i).getName();
					String thumb = fbfriendListBean.getData().getFriends()
							.get(i).getThumbnail();
					String onlineStatus = fbfriendListBean.getData()
							.getFriends().get(i).getOnlinepresence();
					int totalShows = fbfriendListBean.getData().getFriends()
							.get(i).getTotalshows();
					int commonShows = fbfriendListBean.getData().getFriends()
							.get(i).getCommonshows();
					if(commonShows>0){
						friends_count_having_shows_common++;
					}
					friendsName.add(frnd);
					friendsThumbURL.add(thumb);
					onlineStatusList.add(onlineStatus);
					totalShowsList.add(totalShows);
					commonShowsList.add(commonShows);
					shows.add(fbfriendListBean.getData().getFriends().get(i)
							.getShows());
					isShadowUser.add(fbfriendListBean.getData().getFriends()
							.get(i).isShadowuser());
					gender.add(fbfriendListBean.getData().getFriends().get(i)
							.getGender());
					friendId.add(id);
					// Every friend starts collapsed, one flag per friend in full-list order.
					expandedItems.add(false);
					averageLikes +=totalShows;
				}
				// The branch condition guarantees at least one friend, so this division never
				// divides by zero.
				averageLikes /=(int)fbfriendListBean.getData().getFriends().size();
				Analytics.facebookFriendsWithShowsCommon(friends_count_having_shows_common);
				Analytics.facebookFriendsAverageLikes(averageLikes);
				Analytics.facebookFriendsCount(fbfriendListBean.getData().getFriends().size());
				HomeScreen.setNoOfOnlineFriends(count);

				ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) ((FragmentActivity) activity)
						.getSupportFragmentManager().findFragmentByTag(
								"ShowDetailBaseFragment");
				// Only a pull-to-refresh run with the show detail fragment present resets the
				// slider tabs: more than zero fans calls setSliderTabs(true, 1), otherwise
				// setSliderTabs(false, 0). refreshing is cleared only on this path.
				if (refreshing && showDetailBaseFragment != null) {
					refreshing = false;
					int noOfFans = HomeScreen.getNoOfFans();
					if (noOfFans > 0) {
						HomeScreen.setNoOfFans(noOfFans);
						((HomeScreen) activity).setSliderTabs(true, 1);
					} else {
						((HomeScreen) activity).setSliderTabs(false, 0);
					}
				}
				try {
					// Only a non-empty id list is serialized into "FriendsIds"; the commit below
					// saves it in the "EXPANDED_ITEMS" preferences.
					if (friendId != null && friendId.size() > 0) {
						editor.putString("FriendsIds",
								ObjectSerializer.serialize(friendId));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				editor.commit();

				// Each run creates a new adapter over the full lists, which replaces the filtered
				// view that a search may have set on the old adapter.
				adapter = new SliderListViewAdapter(activity, friendsName,
						friendsThumbURL, onlineStatusList, totalShowsList,
						commonShowsList, shows, isShadowUser,
						((FragmentActivity) activity).getSupportFragmentManager(),
						gender);

				actualListView.setAdapter(adapter);
				actualListView.setSelection(firstVisiblePosition);

				indexBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.GONE);
				// The side bar must be rebound because the adapter instance has just been
				// replaced.
				indexBar.setListView(actualListView, adapter);
				// Stops the pull-to-refresh spinner after a successful load.
				mPullRefreshListView.onRefreshComplete();
			} else if (fbfriendListBean != null
					&& fbfriendListBean.getData() != null
					&& fbfriendListBean.getData().getFriends() != null
					&& fbfriendListBean.getData().getFriends().size() == 0) {
				// An empty result also stops the spinner, hides search and detaches the adapter,
				// so no old rows stay visible.
				mPullRefreshListView.onRefreshComplete();
				loadingText.setText("No friends found.");
				loadingText.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				actualListView.setAdapter(null);

			} else {
				Logger.log(TAG, "Friends list Bean is null");
			}
		}
	};
	/**
	 * True while the search text is non-empty; tells onItemClick to map list rows through
	 * tempFriendsIndexes instead of using them directly.
	 */
	private boolean filteredData = false;
	/**
	 * Set by pull-to-refresh and read in fbFriendRunnable to decide whether the slider tabs need
	 * resetting.
	 */
	protected boolean refreshing = false;
	CommandSender commandSender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Opens the same "EXPANDED_ITEMS" preferences that fbFriendRunnable writes the friend ids
		// into, and sets the static instance that getInstance returns.
		super.onCreate(savedInstanceState);
		activity = getActivity();
		sharedPreferences = activity.getSharedPreferences("EXPANDED_ITEMS",
				Context.MODE_PRIVATE);
		expandedItems = new ArrayList<Boolean>();

		httpManagerListener = this;
		session = Session.getActiveSession();

		allFriendsFragment = this;
	}

	@Override
	public void onDestroy() {
		// Removes the stored friend ids so they do not outlive this fragment.
		super.onDestroy();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("FriendsIds");
		editor.commit();
	}

	public static AllFriendsFragment getInstance() {
		return allFriendsFragment;
	}

	public void createDownloaderResources() {
		// Does nothing until fbFriendRunnable has created an adapter.
		if (adapter != null) {
			adapter.createDownloaderResources();
		}
	}

	public void updateSlider() {
		// Releases the adapter's downloader resources and resets every friend to collapsed. It
		// then clears the search text, which through the registered TextWatcher restores the full
		// lists, and redraws at the saved scroll position.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (adapter != null) {
			adapter.clearDownloaderResources();
			if (shows != null) {
				expandedItems.clear();
				for (int i = 0; i < shows.size(); i++) {
					expandedItems.add(false);
				}
				adapter.setExpandedItems(expandedItems);
			}

		}
		editor.commit();
		searchText.setText("");
		filteredData = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			actualListView.setSelection(firstVisiblePosition);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	public void clearBean(){
		// With the bean cleared, the next onCreateView asks the server for the list again instead
		// of redrawing cached data.
		fbfriendListBean = null;
		actualListView.setAdapter(null);
		
	}

	/**
	 * onCreateView is framework generated call back method
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The views must be found before initialize and data loading. A bean kept from an earlier
		// view is redrawn without a network call; otherwise a request is sent.
		root = inflater.inflate(R.layout.fans_layout, null);

		getUiControls(root);
		initialize();

		if (fbfriendListBean != null) {
			runOnUiThread(fbFriendRunnable);
		} else {
			requestData();
		}
		return root;
	}

	// http manger callback for showing exception to user
	@Override
	public void connectionError() {
		// The dialog and the spinner stop are posted to the UI thread because both change views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshComplete();
				AndroidUtils.showCustomDialog((FragmentActivity) activity,
						getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer),
						false);
			}
		});
	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshComplete();
				AndroidUtils.showCustomDialog((FragmentActivity) activity,
						getString(R.string.network_error), getString(R.string.tv_explorer),
						false);
			}
		});
	}

	/**
	 * dataReceived will receive data from web service via http manger and
	 * parse the data
	 */

	@Override
	public void dataReceived(final Message msg) {
		// msg.arg1 names the request this response answers, and the parsed bean is cast to the
		// matching type.
		if (msg != null) {
			final BeanInfo beanInfo = DataParser.getInstance().parseBean(msg);

			if (msg.arg1 == ScreenBeeProtocols.REQ_ID_GET_FB_FRIENDS) {
				fbfriendListBean= null;
				fbfriendListBean = (FBFriendListBean) beanInfo;
				// The list is drawn only while an activity is attached and the bean carries data;
				// otherwise the bean is only stored.
				if (activity != null && fbfriendListBean != null
						&& fbfriendListBean.getData() != null) {
					runOnUiThread(fbFriendRunnable);
				}
			}else if (msg.arg1 == ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS) {
				showDetailBean= (ShowDetailBean) beanInfo;
				// Only a response with code "S000" and message "success", in any letter case,
				// updates the global current show id and the friends-like list, both taken from
				// the first program.
				if(showDetailBean != null && showDetailBean.getResponsecode().equalsIgnoreCase("S000") && showDetailBean.getResponsemessage().equalsIgnoreCase("success")){
					MainApplication.current_showid= showDetailBean.getData().getPrograms().get(0).getShowid();
					friendsLikeList= showDetailBean.getData().getPrograms().get(0).getFriendslikelist();
				}
				}
			} 
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * onTextChanged event will get called when user press any character from
	 * keyboard
	 */

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Robin", "On text Change... :" + s);
		// Filtering needs both a bean and an adapter, so typing before the first load does
		// nothing.
		if (fbfriendListBean != null && adapter != null) {
			tempFriendsList = new ArrayList<String>();
			ArrayList<String> tempFriendsThumbURL;
			ArrayList<String> tempOnlineStatus;
			ArrayList<Integer> tempTotalShows;
			ArrayList<Integer> tempCommonShows;
			ArrayList<Boolean> tempIsShadowUser;
			ArrayList<String> tempGender;

			tempFriendsThumbURL = new ArrayList<String>();
			tempOnlineStatus = new ArrayList<String>();
			tempTotalShows = new ArrayList<Integer>();
			tempCommonShows = new ArrayList<Integer>();
			tempIsShadowUser = new ArrayList<Boolean>();
			tempGender = new ArrayList<String>();
			tempFriendsShows = new ArrayList<ArrayList<FBFriendListBean.Data.Shows>>();
			tempFriendsIndexes = new ArrayList<Integer>();

			// Matching is a case-insensitive substring test: "an" matches "Dana" and "ANNE".
			// Position k in the temporary lists maps back to the full lists through
			// tempFriendsIndexes.get(k). Empty text hands the full lists back to the adapter.
			if (s.length() > 0) {
				filteredData = true;
				for (int i = 0; i < friendsName.size(); i++) {
					if (new String(friendsName.get(i)).toLowerCase().contains(
							s.toString().toLowerCase())) {
						tempFriendsList.add(friendsName.get(i));
						tempFriendsThumbURL.add(friendsThumbURL.get(i));
						tempOnlineStatus.add(onlineStatusList.get(i));
						tempTotalShows.add(totalShowsList.get(i));
						tempCommonShows.add(commonShowsList.get(i));
						tempFriendsShows.add(shows.get(i));
						tempFriendsIndexes.add(i);
						tempIsShadowUser.add(isShadowUser.get(i));
						tempGender.add(gender.get(i));
					}
				}

				adapter.updateAdapter(activity, tempFriendsList,
						tempFriendsThumbURL, tempOnlineStatus, tempTotalShows,
						tempCommonShows, tempFriendsShows, tempIsShadowUser,
						((FragmentActivity) activity)
								.getSupportFragmentManager(), tempGender);

			} else {

				adapter.updateAdapter(activity, friendsName, friendsThumbURL,
						onlineStatusList, totalShowsList, commonShowsList,
						shows, isShadowUser,
						((FragmentActivity) activity)
								.getSupportFragmentManager(), gender);
			}

		}
	}

	/**
	 * Event will be performed when user hit on cancelSearch
	 */

	@Override
	public void onClick(View view) {
		// Clearing the text here also fires onTextChanged with empty text, which restores the same
		// full lists a second time.
		switch (view.getId()) {
		case R.id.cancelSearch:
			if (fbfriendListBean != null) {
				adapter.updateAdapter(activity, friendsName, friendsThumbURL,
						onlineStatusList, totalShowsList, commonShowsList,
						shows, isShadowUser,
						((FragmentActivity) activity)
								.getSupportFragmentManager(), gender);
				searchText.setText("");
				filteredData = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * onItemClick will get called when user select any item from list
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of the parallel data lists, so the row is position - 1 of the
		// lists shown, and index is that friend's place in the full lists. The row expands only if
		// its friend has at least one show.
		int index = filteredData ? tempFriendsIndexes.get(position - 1) : position - 1;
		// For example, with the filter matching full indexes 1 and 4, tapping position 2 gives row
		// 1 and index 4. The row also expands when the filtered entry at that row has shows.
		if ((shows.get(index) != null && shows.get(index).size() > 0)
				|| (tempFriendsShows != null && tempFriendsShows.size() > 0
						&& tempFriendsShows.get(position - 1) != null && tempFriendsShows
						.get(position - 1).size() > 0)) {
			ImageView expandSelectionImage = (ImageView) view
					.findViewById(R.id.expandSelection);
			TextView otherShowsText = (TextView) view
					.findViewById(R.id.otherShowsText);
			TwoWayView otherShows = (TwoWayView) view
					.findViewById(R.id.otherHorizontalListView);
			TextView commonShowsText = (TextView) view
					.findViewById(R.id.commonShowsText);
			TwoWayView commonShows = (TwoWayView) view
					.findViewById(R.id.commonHorizontalListView);
			// The flag is toggled by removing and reinserting at the same index, which keeps one
			// flag per friend in full-list order. The adapter then adds or removes the expanded
			// views using the full lists or the filtered lists, depending on filteredData.
			if (expandedItems.get(index) == false) {
				expandedItems.remove(index);
				expandedItems.add(index, true);

				if (shows.get(position - 1) != null && !filteredData) {
					adapter.addViewToRoot(position - 1, expandSelectionImage,
							otherShows, otherShowsText, commonShows,
							commonShowsText, shows);
				} else if (tempFriendsShows.get(position - 1) != null) {
					adapter.addViewToRoot(position - 1, expandSelectionImage,
							otherShows, otherShowsText, commonShows,
							commonShowsText, tempFriendsShows);
				}
			} else {
				expandedItems.remove(index);
				expandedItems.add(index, false);

				if (shows.get(position - 1) != null && !filteredData) {
					adapter.removeViewFromRoot(position - 1,
							expandSelectionImage, otherShows, otherShowsText,
							commonShows, commonShowsText, shows);
				} else if (tempFriendsShows.get(position - 1) != null) {
					adapter.removeViewFromRoot(position - 1,
							expandSelectionImage, otherShows, otherShowsText,
							commonShows, commonShowsText, tempFriendsShows);
				}
			}
			// Hands the updated flags to the adapter, so rows that are drawn again show the right
			// expanded state.
			adapter.setExpandedItems(expandedItems);
		}
	}

	/**
	 * getUiControls get all ui controls & fragment manger for common program
	 */
	@Override
	public void getUiControls(final View root) {

		mPullRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.myListView);
		// Also sets the pull label and the refresh listener before the list view is taken from the
		// pull-to-refresh wrapper.
		root.setBackgroundColor(getResources().getColor(R.color.tab_normal));
		mPullRefreshListView
				.getLoadingLayoutProxy()
				.setPullLabel("Pull down to refresh...");
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yyyy hh:mm a");
						Date resultdate = new Date(System.currentTimeMillis());
						// Stamps the refresh header with the current time in the "MM/dd/yyyy hh:mm
						// a" format.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"Last Updated: " +sdf.format(resultdate));					
						ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) ((FragmentActivity) activity)
								.getSupportFragmentManager().findFragmentByTag(
										"ShowDetailBaseFragment");
						// When the show detail fragment is present, its show details are requested
						// again using the global program and show ids.
						if (showDetailBaseFragment != null) {
							if(screenBeeHttpManager != null){
								screenBeeHttpManager.getShowDetailList(
										PreferenceUtils.getUserName(),
										MainApplication.current_prid,
										MainApplication.current_showid,
										"programs",
										PreferenceUtils.getOperatorID(),
										AndroidUtils.getAccessToken());
							}else{
								ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager();
								screenBeeHttpManager.getShowDetailList(
										PreferenceUtils.getUserName(),
										MainApplication.current_prid,
										MainApplication.current_showid,
										"programs",
										PreferenceUtils.getOperatorID(),
										AndroidUtils.getAccessToken());
							}
							
						}
						// Re-registers the user and clears the search, which restores the full
						// lists. It then sets refreshing so fbFriendRunnable can reset the tabs,
						// fetches the friends through GetDataTask, and also refreshes the fans
						// list if that fragment exists.
						doUserRegistration();
						searchText.setText("");
						searchText.clearFocus();
						filteredData = false;
						refreshing = true;
						new GetDataTask().execute();
						FansFragment fansFragment = FansFragment.getInstance();
						if (fansFragment != null) {
							fansFragment.refreshFansData();
						}
					}
				});

		actualListView = mPullRefreshListView.getRefreshableView();
		activity = getActivity();

		registerForContextMenu(actualListView);
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Stores the first visible row on each scroll state change; fbFriendRunnable and
				// updateSlider use it to scroll back.
				firstVisiblePosition = actualListView
						.getFirstVisiblePosition();

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		searchText = (EditText) root.findViewById(R.id.searchText);
		cancelSearch = (ImageView) root.findViewById(R.id.cancelSearch);
		loadingText = (TextView) root.findViewById(R.id.loadingText);
		searchLayout = (RelativeLayout) root.findViewById(R.id.searchLayout);
		RelativeLayout fansLayout = (RelativeLayout) root
				.findViewById(R.id.fansLayout);
		fansLayout.setOnClickListener(this);
		// A guest sees the login message and any cached bean is dropped, so the branch below shows
		// the empty state.
		if (PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("Please login to view content");
			fbfriendListBean = null;
		}
		actualListView.setOnItemClickListener(this);
		indexBar = (AlphabateSideBar) root.findViewById(R.id.sideBar);
		// The adapter can still be null at this point; it is bound again once data arrives.
		indexBar.setListView(actualListView, adapter);

		// Handle orientation change
		if (fbfriendListBean != null && adapter != null && activity != null) {
			// A kept bean and adapter are refilled from the full lists, so search filtering is
			// dropped when the view is rebuilt.
			adapter.updateAdapter(activity, friendsName, friendsThumbURL,
					onlineStatusList, totalShowsList, commonShowsList, shows,
					isShadowUser,
					((FragmentActivity) activity).getSupportFragmentManager(),
					gender);
			indexBar.setListView(actualListView, adapter);
		} else {
			if (PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
				loadingText.setText("Please login to view content");
			actualListView.setAdapter(null);
			indexBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
		}

		cancelSearch.setOnClickListener(this);
		// The TextWatcher is registered here, so every later setText on the search box also runs
		// onTextChanged.
		searchText.addTextChangedListener(this);
	}

	// Refresh Friends Data
	public void refreshFriendsData() {
		// The search is cleared before the request, so the new data is not shown under an old
		// filter.
		searchText.setText("");
		searchText.clearFocus();
		filteredData = false;

		requestData();
	}

	// Initialize the data members
	@Override
	public void initialize() {
		session = Session.getActiveSession();
		// The manager field is created once, with this fragment as its listener, and reused after
		// that.
		if (screenBeeHttpManager == null)
			screenBeeHttpManager = new ScreenBeeHttpManager(activity
					.getApplicationContext(), ScreenBeeProtocols
					.getInstance(activity), this);
	}

	@Override
	public void bindCallbacks() {

	}

	@Override
	public void requestData() {

		// A request is sent only when there is an active session with an access token and the user
		// is not a guest; otherwise nothing is sent and the loading or login text stays on screen.
		if (session != null && session.getAccessToken() != null
				&& !(PreferenceUtils.getUserName().equalsIgnoreCase("guest"))) {

			ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager();
			screenBeeHttpManager.getFacebookFriendsList(activity,
					ScreenBeeProtocols.getInstance(activity),
					httpManagerListener, PreferenceUtils.getUserName(),
					session.getAccessToken());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement CommandSender, the cast exception is swallowed and
		// commandSender stays null.
		try {
			commandSender = (CommandSender) activity;
		} catch (Exception e) {

		}
	}

	
	
	@Override
	public void receiveCommand(Command command) {

	}

	/**
	 * AsyncTask that requests the Facebook friends list again on pull-to-refresh
	 *
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Runs the same session and guest check as requestData, then always returns null; the
			// result arrives later through dataReceived.
			session = Session.getActiveSession();
			if (session != null && session.getAccessToken() != null
					&& !(PreferenceUtils.getUserName().equalsIgnoreCase("guest"))) {
				ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager();
				screenBeeHttpManager.getFacebookFriendsList(activity,
						ScreenBeeProtocols.getInstance(activity),
						httpManagerListener, PreferenceUtils.getUserName(),
						session.getAccessToken());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// When no request could be sent, fbFriendRunnable will not run, so the spinner is
			// stopped here and a login toast is shown.
			if ((session == null || session.getAccessToken() == null)
					|| PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(activity, "Please login to view content",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	// Registers the logged-in user with the Facebook access token.
	private void doUserRegistration() {
		// Skips registration only for the exact lowercase name "guest", unlike the
		// case-insensitive checks elsewhere; any exception from the request is swallowed.
		if (!(PreferenceUtils.getUserName().equals("guest")))
			try {
				ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager(
						activity, ScreenBeeProtocols.getInstance(activity),
						this);
				screenBeeHttpManager.doUserRegistration(
						PreferenceUtils.getUserName(),
						PreferenceUtils.getUserName(), "facebook",
						AndroidUtils.getAccessToken(),
						PreferenceUtils.getProfileName(), "");
			} catch (Exception e) {

			}
	}
	public void handleFocusForEditText(boolean status){
		// Both focus flags are set together, so the search box either takes focus from touch and
		// keys or from neither.
		if(status){
			searchText.setFocusable(true);
			searchText.setFocusableInTouchMode(true);
		}else{
			searchText.setFocusable(false);
			searchText.setFocusableInTouchMode(false);
		}
	}

	@Override
	public String getFragmentTag() {
		// TAG is the class's simple name, used both for logging and as this fragment's tag.
		return TAG;
	}
}
