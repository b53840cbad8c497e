/*
 * Shows the Facebook friends who also follow the current show as a searchable, expandable list
 * with pull-to-refresh. onStart calls initialize, which creates the HTTP manager and normalizes
 * MainApplication.current_showid; it then either redraws from the cached fbFriendListBean through
 * updateUI or calls getFans to request show details and the friends list. dataReceived parses each
 * response, picks the handler by msg.arg1, stores the bean and posts updateUI or
 * updateFriendsLikeList to the UI thread. updateUI keeps only friends who have a show with the
 * current id, placing them in parallel per-friend lists. onTextChanged builds filtered copies of
 * those lists, and onItemClick toggles per-row expanded flags.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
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
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FansFragment extends BaseFragment implements HttpManagerListener,
		UICallFlow, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, OnCommandReceivedListener {

	/**
	 * Rebuilt by every updateUI run and null before the first one, which is why the search and
	 * click handlers check it.
	 */
	private SliderListViewAdapter adapter;
	Activity activity;
	private static final String TAG = FansFragment.class.getSimpleName();
	private ShowDetailBean showDetailBean;
	private ScreenBeeHttpManager screenBeeHttpManager;
	/**
	 * The following lists run in parallel: index i in each refers to the same friend, so they must
	 * always grow together, as updateUI and onTextChanged do.
	 */
	protected List<FBFriendListBean.Data.FriendList> friendsList;
	protected ArrayList<Integer> totalShowsList;
	protected ArrayList<Integer> commonShowsList;
	protected ArrayList<String> friendsName;
	protected ArrayList<String> friendsThumbURL;
	protected ArrayList<String> onlineStatusList;
	protected ArrayList<ArrayList<FBFriendListBean.Data.Shows>> shows;
	/**
	 * Recorded whenever the scroll state changes, and reapplied after the adapter is replaced so a
	 * redraw keeps the user's place.
	 */
	protected int firstVisiblePosition = 0;
	View root;
	/**
	 * refreshingData makes the next getFans also request show details and is cleared once sent;
	 * refreshing, set by pull-to-refresh, stops getFans from showing the loading text during a
	 * pull.
	 */
	protected boolean refreshingData = true, refreshing = false;
	private Session session;
	private ArrayList<String> gender;
	/**
	 * One flag per displayed row, so it is recreated with a new size whenever the displayed list
	 * changes.
	 */
	private ArrayList<Boolean> expandedItems;
	private ListView actualListView;
	ImageView expandSelectionImage;
	TwoWayView otherShows, commonShows;
	TextView otherShowsText, commonShowsText;
	private PullToRefreshListView mPullToRefreshListView;
	private AlphabateSideBar indexBar;
	private TextView loadingText;
	private EditText searchText;
	private ImageView cancelSearch;
	private boolean isFans = false;
	/**
	 * Latest instance with a created view, shared with other screens through getInstance.
	 */
	static FansFragment fansFragment = null;

	private SliderListViewAdapter sliderListViewAdapter;
	SharedPreferences sharedPreferences;

	CommandSender commandSender;
	public static FansFragment getInstance() {
		if (fansFragment != null) {
			return fansFragment;
		} else {
			return null;
		}
	}

	/**
	 * Filtered copies built by onTextChanged; onItemClick reads tempFriendsShows while
	 * filteredData is true.
	 */
	private ArrayList<String> tempFriendsList;
	private ArrayList<ArrayList<FBFriendListBean.Data.Shows>> tempFriendsShows;

	private ArrayList<Boolean> isShadowUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		expandedItems = new ArrayList<Boolean>();
		// Captured once here and used by all later callbacks, including network callbacks and the
		// adapter.
		activity = getActivity();
	}

	/**
	 * After this, the next onStart finds no bean and requests the fans again.
	 */
	public void clearBean() {
		fbFriendListBean = null;
		// Empties the list at once, so the view must already exist when this is called.
		actualListView.setAdapter(null);
	}

	@Override
	public void onStart() {

		super.onStart();
		// Runs before the branch so the manager exists and the show id is normalized before
		// getFans uses them.
		initialize();
		// A bean kept from an earlier start is redrawn without a new network request.
		if (fbFriendListBean != null) {
			runOnUiThread(updateUI);
		} else {
			getFans();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.fans_layout, null);
		root.setBackgroundColor(getResources()
				.getColor(R.color.tab_normal));
		getUiControls(root);
		// Uses the activity stored in onCreate, which runs before onCreateView.
		sharedPreferences = activity.getSharedPreferences("EXPANDED_ITEMS",
				Context.MODE_PRIVATE);
		// getInstance returns null until a view has been created here. After that it returns the
		// latest instance until it is destroyed.
		fansFragment = this;
		isFans = true;
		return root;
	}



	@Override
	public void onDestroy() {

		super.onDestroy();
		isFans = false;
		// Cleared only if no newer instance has replaced this one, so destroying an old fragment
		// cannot unregister the current one.
		if (fansFragment == this) {
			fansFragment = null;
		}
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		isFans = false;
	}

	/**
	 * Collapses every row, clears the search and restores the scroll position. Setting empty
	 * search text also fires onTextChanged, which, once data is loaded, hands the full lists back
	 * to the adapter and resets the expanded flags again.
	 */
	public void updateSlider() {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.commit();
		if (shows != null) {
			expandedItems.clear();
			// One collapsed flag per friend in shows, keeping the flags aligned with the rows.
			for (int i = 0; i < shows.size(); i++) {
				expandedItems.add(false);
			}
			adapter.setExpandedItems(expandedItems);
		}
		searchText.setText("");
		filteredData = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			actualListView.setSelection(firstVisiblePosition);
		}
	}

	private FBFriendListBean fbFriendListBean;
	/**
	 * Takes the friends-like list from the first show detail entry and redraws only when the
	 * friends bean has already arrived, because updateUI needs it.
	 */
	Runnable updateFriendsLikeList = new Runnable() {

		@Override
		public void run() {

			if (showDetailBean != null && showDetailBean.getData() != null
					&& showDetailBean.getData().getShowDetailList().get(0) != null
					&& showDetailBean.getData().getShowDetailList().get(0)
							.getFriendslikelist() != null
					&& showDetailBean.getData().getShowDetailList().get(0)
							.getFriendslikelist().size() > 0) {
				friendsLikeList = showDetailBean.getData().getShowDetailList()
						.get(0).getFriendslikelist();
				if (fbFriendListBean != null) {
					runOnUiThread(updateUI);
				}

			}
		}
	};
	/**
	 * Rebuilds the displayed friends from fbFriendListBean. With no friend data it shows the login
	 * prompt; with a fan count of zero it asks HomeScreen to change its slider tabs.
	 */
	Runnable updateUI = new Runnable() {

		@Override
		public void run() {

			if (fbFriendListBean != null
					&& fbFriendListBean.getData() != null
					&& fbFriendListBean.getData().getFriends() != null) {

				// Set in dataReceived from the size of a non-empty friends-like list.
				int noOfFans = HomeScreen.getNoOfFans();
				if (noOfFans > 0) {
					friendsList = fbFriendListBean.getData().getFriends();
					friendsName = new ArrayList<String>();
					friendsThumbURL = new ArrayList<String>();
					onlineStatusList = new ArrayList<String>();
					totalShowsList = new ArrayList<Integer>();
					commonShowsList = new ArrayList<Integer>();
					shows = new ArrayList<ArrayList<FBFriendListBean.Data.Shows>>();
					isShadowUser = new ArrayList<Boolean>();
					gender = new ArrayList<String>();
					expandedItems = new ArrayList<Boolean>();

					// A friend is kept when any of their shows has an id equal to current_showid,
					// ignoring case. A friend with shows A and B, where B matches, is kept; a
					// friend whose show list is null is skipped.
					for (int i = 0; i < fbFriendListBean.getData()
							.getFriends().size(); i++) {
						boolean isCommon = false;
						if (fbFriendListBean.getData().getFriends().get(i).getShows() != null) {
							for (int j = 0; j < fbFriendListBean
									.getData().getFriends().get(i).getShows()
									.size(); j++) {
								if (fbFriendListBean
										.getData().getFriends().get(i)
										.getShows().get(j).getId()
										.equalsIgnoreCase(
												MainApplication.current_showid)) {
									isCommon = true;
									break;
								}
							}
						}

						// Every parallel list gets its entry in the same step, so a friend's name,
						// picture, counts, shows, gender, shadow flag and collapsed flag share one
						// index.
						if (isCommon) {
							String frnd = fbFriendListBean.getData()
									.getFriends().get(i).getName();
							String thumb = fbFriendListBean.getData()
									.getFriends().get(i).getThumbnail();
							String onlineStatus = fbFriendListBean.getData()
									.getFriends().get(i).getOnlinepresence();

							int totalShows = fbFriendListBean.getData()
									.getFriends().get(i).getTotalshows();
							int commonShows = fbFriendListBean.getData()
									.getFriends().get(i).getCommonshows();

							friendsName.add(frnd);
							friendsThumbURL.add(thumb);
							onlineStatusList.add(onlineStatus);
							totalShowsList.add(totalShows);
							commonShowsList.add(commonShows);

							shows.add(fbFriendListBean.getData().getFriends()
									.get(i).getShows());
							gender.add(fbFriendListBean.getData().getFriends()
									.get(i).getGender());

							isShadowUser.add(fbFriendListBean.getData()
									.getFriends().get(i).isShadowuser());
							expandedItems.add(false);
						}
					}

					adapter = new SliderListViewAdapter(activity, friendsName,
							friendsThumbURL, onlineStatusList, totalShowsList,
							commonShowsList, shows, isShadowUser,
							((FragmentActivity) activity)
									.getSupportFragmentManager(), gender);

					actualListView.setAdapter(adapter);
					// Scrolls back to the position recorded by the scroll listener before the
					// redraw.
					actualListView.setSelection(firstVisiblePosition);
					indexBar.setVisibility(View.VISIBLE);
					loadingText.setVisibility(View.GONE);
					// The alphabet side bar is bound to the new adapter so its letters jump within
					// the rebuilt list.
					indexBar.setListView(actualListView, adapter);
					mPullToRefreshListView.onRefreshComplete();
					loadingText.setVisibility(View.GONE);
				} else {
					((HomeScreen) activity).setSliderTabs(false, 0);
					mPullToRefreshListView.onRefreshComplete();

				}
			} else {
				// No friend data, usually because the user is not logged in: stop the refresh
				// spinner and show the login prompt in place of the list.
				mPullToRefreshListView.onRefreshComplete();
				indexBar.setVisibility(View.GONE);
				loadingText.setText(getResources()
						.getString(R.string.loginto));
				loadingText.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void connectionError() {

		// View changes are posted to the UI thread; the spinner is stopped so a failed pull does
		// not keep spinning.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				loadingText.setVisibility(View.VISIBLE);
				mPullToRefreshListView.onRefreshComplete();
				AndroidUtils.showCustomDialog(
						(FragmentActivity) activity,
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}
		});

	}

	private ArrayList<String> friendsLikeList;

	@Override
	public void networkConnectivityError() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				loadingText.setVisibility(View.VISIBLE);
				mPullToRefreshListView.onRefreshComplete();
				AndroidUtils.showCustomDialog(
						(FragmentActivity) activity,
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);

			}
		});
	}

	@Override
	public void dataReceived(Message msg) {

		if (msg != null) {
			// Parsed once here, then cast to the bean type that matches the request id in arg1.
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {
			case ScreenBeeProtocols.REQ_ID_GET_FB_FRIENDS:

				// A null parse result only shows the status text and keeps the current list.
				fbFriendListBean = (FBFriendListBean) bean;
				if (fbFriendListBean != null) {
					runOnUiThread(updateUI);

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							loadingText.setVisibility(View.VISIBLE);
						}
					});
				}
				break;
			case ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS:
				showDetailBean = (ShowDetailBean) bean;
				// Accepted only when the response code is "S000" and the message is "success";
				// anything else shows an error text.
				if (showDetailBean != null
						&& showDetailBean.getResponsecode().equalsIgnoreCase(
								"S000")
						&& showDetailBean.getResponsemessage()
								.equalsIgnoreCase("success")) {
					// Replaces the current show id with the first program's id, which updateUI
					// then matches friends' shows against.
					MainApplication.current_showid = showDetailBean.getData()
							.getPrograms().get(0).getShowid();
					friendsLikeList = showDetailBean.getData().getPrograms()
							.get(0).getFriendslikelist();
					// Posted before updateFriendsLikeList, so the fan count that updateUI checks
					// is set first. An empty like list leaves the earlier count in place.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (friendsLikeList != null
									&& friendsLikeList.size() > 0) {
								HomeScreen.setNoOfFans(friendsLikeList.size());
							}
						}
					});
					runOnUiThread(updateFriendsLikeList);
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							loadingText.setVisibility(View.VISIBLE);
							loadingText.setText("Error Loading...");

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

					loadingText.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	/**
	 * Forgets both beans and the search, then asks for both responses again. Clearing the text
	 * fires onTextChanged, which does nothing here because the friends bean is already null.
	 */
	public void refreshFansData() {

		refreshingData = true;
		showDetailBean = null;
		fbFriendListBean = null;
		searchText.setText("");
		searchText.clearFocus();
		filteredData = false;
		getFans();
	}

	@Override
	public void getUiControls(View root) {

		mPullToRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.myListView);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Labels the pull header with the current time, for example "Last Updated:
						// 03/14/2024 09:05 PM".
						String label = "Last Updated: ";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yyyy hh:mm a");
						Date resultdate = new Date(System.currentTimeMillis());
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label + sdf.format(resultdate));

						// Same reset as refreshFansData, with refreshing set so getFans keeps the
						// loading text hidden. It also re-registers the user and refreshes the
						// all-friends screen if one exists.
						refreshingData = true;
						showDetailBean = null;
						fbFriendListBean = null;
						searchText.setText("");
						searchText.clearFocus();
						filteredData = false;
						refreshing = true;
						doUserRegistration();
						getFans();

						AllFriendsFragment allFriendsFragment = AllFriendsFragment
								.getInstance();
						if (allFriendsFragment != null) {
							allFriendsFragment.refreshFriendsData();

						}
					}
				});
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);

		// Rows can then open a context menu on long press.
		registerForContextMenu(actualListView);

		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Saved on each scroll state change and restored by updateUI and updateSlider.
				firstVisiblePosition = actualListView
						.getFirstVisiblePosition();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {


			}
		});

		indexBar = (AlphabateSideBar) root.findViewById(R.id.sideBar);
		loadingText = (TextView) root.findViewById(R.id.loadingText);

		RelativeLayout fansLayout = (RelativeLayout) root
				.findViewById(R.id.fansLayout);
		fansLayout.setOnClickListener(this);

		// Before any response arrives, shows loading text when an access token is present,
		// otherwise the login prompt.
		if (AndroidUtils.getAccessToken() != null
				&& AndroidUtils.getAccessToken().length() > 0) {
			loadingText.setText(getResources().getString(R.string.loading));
		} else {
			loadingText.setText(getResources()
					.getString(R.string.loginto));
		}

		searchText = (EditText) root.findViewById(R.id.searchText);

		// Every text change runs onTextChanged, which filters the list.
		searchText.addTextChangedListener(this);

		cancelSearch = (ImageView) root.findViewById(R.id.cancelSearch);

		cancelSearch.setOnClickListener(this);
	}

	@Override
	public void initialize() {

		if (screenBeeHttpManager == null) {

			screenBeeHttpManager = new ScreenBeeHttpManager(
					activity.getApplicationContext(),
					ScreenBeeProtocols.getInstance(activity), this);
		}
		// A non-empty id that starts with neither "SH" nor "MV" gets "SH" as its first two
		// characters and "0000" as its last four, keeping its length. For example "EP12345678"
		// becomes "SH12345678", then "SH1234" after the delete, then "SH12340000".
		if (!TextUtils.isEmpty(MainApplication.current_showid)
				&& !MainApplication.current_showid.startsWith("SH")
				&& !MainApplication.current_showid.startsWith("MV")) {
			StringBuilder temp = new StringBuilder("SH"
					+ MainApplication.current_showid.substring(2,
							MainApplication.current_showid.length()));

			temp.delete(MainApplication.current_showid.length() - 4,
					MainApplication.current_showid.length());

			MainApplication.current_showid = temp.toString() + "0000";

		}

	}

	@Override
	public void bindCallbacks() {}

	@Override
	public void requestData() {
		// Sends only the friends list request on a fresh manager, using the session that getFans
		// last stored.
		if (session != null && session.getAccessToken() != null
				&& !PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
			ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager();
			screenBeeHttpManager.getFacebookFriendsList(activity,
					ScreenBeeProtocols.getInstance(activity), this,
					PreferenceUtils.getUserName(),
					session.getAccessToken());
		}
	}

	private void getFans() {
		// Reads the session on every call; no session or token, or the guest user, leads to the
		// login prompt.
		session = Session.getActiveSession();
		if (session != null && session.getAccessToken() != null
				&& !PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {

			if (!refreshing) {
				loadingText.setVisibility(View.VISIBLE);
			}
			refreshing = false;
			if (screenBeeHttpManager == null) {
				initialize();
			}
			// Show details are requested only while refreshingData is true; it starts true, so the
			// first call requests both details and friends.
			if (refreshingData) {

				screenBeeHttpManager.getShowDetailList(PreferenceUtils
						.getUserName(), MainApplication.current_prid,
						MainApplication.current_showid, "programs",
						PreferenceUtils.getOperatorID(),
						AndroidUtils.getAccessToken());
				refreshingData = false;
			}

			// The friends list is requested on every call that passes the login check.
			screenBeeHttpManager.getFacebookFriendsList(activity,
					ScreenBeeProtocols.getInstance(activity), this,
					PreferenceUtils.getUserName(),
					session.getAccessToken());
		} else {
			mPullToRefreshListView.onRefreshComplete();
			loadingText.setText(getResources()
					.getString(R.string.loginto));
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position is offset by one for the pull-to-refresh header row
		if ((shows.get(position - 1) != null && shows
				.get(position - 1).size() > 0)
				|| (tempFriendsShows != null
						&& tempFriendsShows.size() > 0
						&& tempFriendsShows.get(position - 1) != null && tempFriendsShows
						.get(position - 1).size() > 0)) {

			expandSelectionImage = (ImageView) view
					.findViewById(R.id.expandSelection);

			otherShowsText = (TextView) view.findViewById(R.id.otherShowsText);
			otherShows = (TwoWayView) view
					.findViewById(R.id.otherHorizontalListView);

			commonShowsText = (TextView) view
					.findViewById(R.id.commonShowsText);
			commonShows = (TwoWayView) view
					.findViewById(R.id.commonHorizontalListView);

			// Toggles the flag for this row; remove then add at the same index replaces it in
			// place.
			if (!expandedItems.get(position - 1)) {

				expandedItems.remove(position - 1);
				expandedItems.add(position - 1, true);
				// The full lists are used when no search is active, otherwise the filtered lists
				// built by onTextChanged.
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
				expandedItems.remove(position - 1);
				expandedItems.add(position - 1, false);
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
			// The adapter gets the updated flags so recycled rows draw with the right expanded
			// state.
			adapter.setExpandedItems(expandedItems);
		}
	}

	/**
	 * True while the search box holds text, which tells onItemClick to read the filtered lists.
	 */
	private boolean filteredData = false;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.cancelSearch:
			// Restores the full lists; clearing the text then fires onTextChanged, which resets
			// the expanded flags to the full size.
			if (fbFriendListBean != null && fbFriendListBean.getData() != null
					&& fbFriendListBean.getData().getFriends() != null) {
				if (adapter != null) {
					adapter.updateAdapter(activity, friendsName, friendsThumbURL,
							onlineStatusList, totalShowsList, commonShowsList,
							shows, isShadowUser, ((FragmentActivity) activity)
									.getSupportFragmentManager(), gender);
				}
				searchText.setText("");
				filteredData = false;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Filtering needs a loaded bean and lists already built by updateUI.
		if (fbFriendListBean != null && friendsName != null) {
			tempFriendsList = new ArrayList<String>();
			ArrayList<String> tempFriendsThumbURL = new ArrayList<String>();
			ArrayList<String> tempOnlineStatus = new ArrayList<String>();
			ArrayList<Integer> tempTotalShows = new ArrayList<Integer>();
			ArrayList<Integer> tempCommonShows = new ArrayList<Integer>();
			tempFriendsShows = new ArrayList<ArrayList<FBFriendListBean.Data.Shows>>();
			ArrayList<Boolean> tempIsShadowUser = new ArrayList<Boolean>();
			ArrayList<String> tempGender = new ArrayList<String>();
			if (s.length() > 0) {
				filteredData = true;

				for (int i = 0; i < friendsName.size(); i++) {

					// Case-insensitive substring match: "an" matches both "Ana" and "Dan".
					if (new String(friendsName.get(i)).toLowerCase().contains(
							s.toString().toLowerCase())) {
						tempFriendsList.add(friendsName.get(i));
						tempFriendsThumbURL.add(friendsThumbURL.get(i));
						tempOnlineStatus.add(onlineStatusList.get(i));
						tempTotalShows.add(totalShowsList.get(i));
						tempCommonShows.add(commonShowsList.get(i));
						tempFriendsShows.add(shows.get(i));
						tempIsShadowUser.add(isShadowUser.get(i));
						tempGender.add(gender.get(i));
					}
				}

				if (adapter != null) {
					adapter.updateAdapter(activity, tempFriendsList,
							tempFriendsThumbURL, tempOnlineStatus,
							tempTotalShows, tempCommonShows, tempFriendsShows,
							tempIsShadowUser, ((FragmentActivity) activity)
									.getSupportFragmentManager(), tempGender);
				}
				// Flags are resized to the filtered count so row indices line up with the shown
				// rows.
				resetExpandedItems(tempFriendsList.size());
			} else {
				if (adapter != null) {
					adapter.updateAdapter(activity, friendsName,
							friendsThumbURL, onlineStatusList, totalShowsList,
							commonShowsList, shows, isShadowUser,
							((FragmentActivity) activity)
									.getSupportFragmentManager(), gender);
				}
				resetExpandedItems(friendsName.size());
			}
		}
	}

	/**
	 * Replaces the flags with a new all-collapsed list of the given size and passes it to the
	 * adapter when one exists.
	 */
	private void resetExpandedItems(int size) {
		expandedItems = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++) {
			expandedItems.add(false);
		}
		if (adapter != null) {
			adapter.setExpandedItems(expandedItems);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// commandSender stays null when the activity does not implement CommandSender, because
			// the cast failure is caught and ignored.
			commandSender = (CommandSender) activity;
		} catch (Exception e) {}
	}

	@Override
	public void receiveCommand(Command command) {}

	/**
	 * Turns touch and key focus for the search box on or off together.
	 */
	public void handleFocusForEditText(boolean focus) {
		if (focus) {
			searchText.setFocusable(true);
			searchText.setFocusableInTouchMode(true);
		} else {
			searchText.setFocusable(false);
			searchText.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Skipped for the guest user. The user name is sent twice with "facebook", the access token
	 * and the profile name; any failure is caught and ignored, so the refresh carries on.
	 */
	private void doUserRegistration() {

		if (!PreferenceUtils.getUserName().equals("guest")) {
			try {
				ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager(
						activity, ScreenBeeProtocols.getInstance(activity),
						this);
				screenBeeHttpManager.doUserRegistration(
						PreferenceUtils.getUserName(),
						PreferenceUtils.getUserName(), "facebook",
						AndroidUtils.getAccessToken(),
						PreferenceUtils.getProfileName(), "");
			} catch (Exception ex) {}
		}
	}

	@Override
	public String getFragmentTag() {

		// Returns the simple class name, FansFragment.
		return TAG;
	}

}
