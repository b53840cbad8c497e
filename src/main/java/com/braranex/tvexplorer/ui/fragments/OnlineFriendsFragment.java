/*
 * Shows the signed-in user's online friends, fetched from the server with the active Facebook
 * session's access token, and lets the user filter them by name and expand rows to see their
 * shows. onStart, and a pull to refresh through GetDataTask, send the request with this fragment
 * as listener. dataReceived parses the reply and posts fbFriendRunnable to the UI thread, which
 * keeps only online friends in eight parallel lists and builds the adapter from them. Typing in
 * the search box rebuilds the adapter from matching rows and records their full-list indexes,
 * which onItemClick uses to find the friend. Expanded rows are kept as a serialized Boolean list
 * in shared preferences, which onDestroy clears.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.pulltorefresh.library.PullToRefreshBase;
import com.braranex.pulltorefresh.library.PullToRefreshListView;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.TwoWayView;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.FBFriendListBean;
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

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own HTTP listener, text watcher and click listener, so replies and user input arrive
 * through the methods below. Guest users never send a request and see a login prompt instead.
 */
public class OnlineFriendsFragment extends BaseFragment implements HttpManagerListener,UICallFlow,AdapterView.OnItemClickListener,View.OnClickListener,TextWatcher,OnCommandReceivedListener{

	private Session session;
	private FBFriendListBean fbfriendListBean;
	private ListView actualListView;
	Activity activity;
	private TextView loadingText;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * friendsName, friendsThumbURL, shows, onlineStatusList, totalShowsList, commonShowsList,
	 * gender and isShadowUser are parallel lists: index i in each describes the same online
	 * friend. fbFriendRunnable rebuilds all of them together, so a change to one must be made to
	 * all.
	 */
	private ArrayList<String> friendsName;
	private ArrayList<String> friendsThumbURL;
	private ArrayList<ArrayList<FBFriendListBean.Data.Shows>> shows;
	/**
	 * Names matched by the last filter, stored lowercased; each text change replaces the list.
	 */
	private ArrayList<String> tempFriendsList;
	/** For each row of the last filtered list, the friend's index in the full lists. */
	private ArrayList<Integer> tempFriendsIndexes;
	private ArrayList<String> onlineStatusList;
	private ArrayList<Integer> totalShowsList;
	private ArrayList<Integer> commonShowsList;
	private ArrayList<String> gender;
	private ArrayList<Boolean> isShadowUser;
	HttpManagerListener httpManagerListener;
	SharedPreferences sharedPreferences;
	private static final String TAG = OnlineFriendsFragment.class.getSimpleName();
	/**
	 * One flag per online friend, indexed like friendsName, telling whether that row is expanded.
	 * onItemClick reloads it from preferences before each toggle.
	 */
	private ArrayList<Boolean> expandedItems;
	private EditText searchText;
	private ImageView cancelSearch;
	private SliderListViewAdapter adapter;
	private AlphabateSideBar indexBar;
	private View root;
	CommandSender commandSender;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Kept in a field so that onStart and GetDataTask pass the same listener to the request.
		httpManagerListener=this;
		
		//To save expanded/shrinked state
		sharedPreferences = getActivity().getSharedPreferences("EXPANDED_ITEMS", Context.MODE_PRIVATE);
		expandedItems = new ArrayList<Boolean>();
		
		// Read once here; onStart reads it before any refresh replaces it.
		session = Session.getActiveSession(); 

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the stored flags means a new instance starts with every row collapsed.
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.remove("OnlineList");
		e.commit();	
	}

	@Override
	public void onStart() {
		super.onStart();
		initialize();
		requestData();
		//To check wheater user is guest user or not
		if (session != null && session.getAccessToken() != null && !PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
			// The reply comes back through dataReceived, not as a return value; without a session
			// token, or for a guest, nothing is sent and the list stays empty.
			ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager();
			screenBeeHttpManager.getFacebookFriendsList(
					getActivity(),
					ScreenBeeProtocols.getInstance(getActivity()), httpManagerListener, PreferenceUtils.getUserName(), session.getAccessToken());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root parameters are dropped; the explicit
		// MATCH_PARENT params below make the view fill its container.
		root = inflater.inflate(R.layout.online_friends, null);
		ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rlp);
		getUiControls(root);
		return root;
	}
	
	@Override
	public void connectionError() {
		// Posted through runOnUiThread so the spinner and dialog are handled on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(getActivity(),
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}
		});
	}
	
	@Override
	public void networkConnectivityError() {
		// Same steps as connectionError, but with the network error text.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(getActivity(),
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		});
		
	}
	
	

	@Override
	public void dataReceived(Message msg) {
		
		if (msg != null) {
			// Every reply is parsed, but only the friends-list request id is handled; other ids
			// are ignored.
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			if (msg.arg1 == ScreenBeeProtocols.REQ_ID_GET_FB_FRIENDS) {
				fbfriendListBean = (FBFriendListBean) bean;

				// The activity check avoids building views after the fragment is detached. A null
				// bean or null data leaves the current list as it is.
				if(getActivity()!=null && fbfriendListBean!=null && fbfriendListBean.getData()!=null){
					runOnUiThread(fbFriendRunnable);

				}
			}
		}

	}
	

	//Builds the online friends list on the UI thread
	Runnable fbFriendRunnable=new Runnable() {

		@Override
		public void run() {
			// Ends equal to friendsName.size() and is reported to HomeScreen.
			int onlineFriends = 0;
			
			if (fbfriendListBean != null) {
				Logger.log(TAG,fbfriendListBean.getResponsemessage());
				friendsName=new ArrayList<String>();
				friendsThumbURL = new ArrayList<String>();
				onlineStatusList=new ArrayList<String>();
				totalShowsList=new ArrayList<Integer>();
				commonShowsList=new ArrayList<Integer>();
				shows=new ArrayList<ArrayList<FBFriendListBean.Data.Shows>>(); 
				isShadowUser=new ArrayList<Boolean>();
				gender=new ArrayList<String>();
				
				// Example: friends Anna (online), Bob (offline) and Cara (online) give friendsName
				// [Anna, Cara] and a count of 2. Each online friend adds one entry to all eight
				// lists, keeping them aligned.
				for(int i=0;i<fbfriendListBean.getData().getFriends().size();i++){
					//Filter online friends from all friends list
					if(fbfriendListBean.getData().getFriends().get(i).getOnlinepresence().equalsIgnoreCase("online")){

						onlineFriends++;
						String frnd=fbfriendListBean.getData().getFriends().get(i).getName();
						String thumb=fbfriendListBean.getData().getFriends().get(i).getThumbnail();
						String onlineStatus=fbfriendListBean.getData().getFriends().get(i).getOnlinepresence();
						int totalShows=fbfriendListBean.getData().getFriends().get(i).getTotalshows();
						int commonShows=fbfriendListBean.getData().getFriends().get(i).getCommonshows();
						friendsName.add(frnd);
						friendsThumbURL.add(thumb);
						onlineStatusList.add(onlineStatus);
						totalShowsList.add(totalShows);
						commonShowsList.add(commonShows);
						shows.add(fbfriendListBean.getData().getFriends().get(i).getShows());
						gender.add(fbfriendListBean.getData().getFriends().get(i).getGender());
						isShadowUser.add(fbfriendListBean.getData().getFriends().get(i).isShadowuser());
					}					
				}
				
				HomeScreen.setNoOfOnlineFriends(onlineFriends);

				// With no online friends an empty adapter replaces the previous one, and the message
				// and index bar change.
				if (friendsName.size() > 0) {
					adapter = new SliderListViewAdapter(getActivity(), friendsName, friendsThumbURL, onlineStatusList, totalShowsList, commonShowsList, shows, isShadowUser, getFragmentManager(),gender);
					actualListView.setAdapter(adapter);
					indexBar.setVisibility(View.VISIBLE);
					loadingText.setVisibility(View.GONE);
				} else {
					adapter = new SliderListViewAdapter(getActivity(), friendsName, friendsThumbURL, onlineStatusList, totalShowsList, commonShowsList, shows, isShadowUser, getFragmentManager(),gender);
					actualListView.setAdapter(adapter);
					indexBar.setVisibility(View.GONE);
					loadingText.setText("No Online Friends.");
					loadingText.setVisibility(View.VISIBLE);
				}
			}else{
				Logger.log(TAG,"Friends list Bean is null");
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		Log.d(TAG, "On text Change... :"+s);
		// Without a loaded list there is nothing to filter, so typing before the first reply does
		// nothing.
		if(fbfriendListBean != null && friendsName != null) {
			//During searching store selected string in this list from main list
			tempFriendsList = new ArrayList<String>(); 
			ArrayList<String> tempFriendsThumbURL = new ArrayList<String>(); 
			ArrayList<String> tempOnlineStatus = new ArrayList<String>(); 
			ArrayList<Integer> tempTotalShows = new ArrayList<Integer>(); 
			ArrayList<Integer> tempCommonShows = new ArrayList<Integer>(); 
			ArrayList<ArrayList<FBFriendListBean.Data.Shows>> tempFriendsShows = new ArrayList<ArrayList<FBFriendListBean.Data.Shows>>(); 
			ArrayList<Boolean> tempIsShadowUser = new ArrayList<Boolean>();
			ArrayList<String> tempGender = new ArrayList<String>();
			tempFriendsIndexes = new ArrayList<Integer>();

			// Matching is a case-insensitive substring test, and filtered rows show the lowercased
			// name. Example: the full list [Anna, Bob, Hanna] and the text "an" keep anna and
			// hanna, with tempFriendsIndexes [0, 2].
			if(s.length() > 0) {
				//while searching if name exits
				for (int i = 0; i < friendsName.size(); i++) {
					String name = friendsName.get(i).toLowerCase();
					if (name.contains(s.toString().toLowerCase())) {
						tempFriendsList.add(name);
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

				adapter = new SliderListViewAdapter(getActivity(), tempFriendsList, tempFriendsThumbURL, tempOnlineStatus, tempTotalShows, tempCommonShows, tempFriendsShows, tempIsShadowUser, getFragmentManager(),tempGender);
				actualListView.setAdapter(adapter);
			} else {
				// An empty box restores the full lists. This branch also runs when cancelSearch
				// clears the text.
				adapter = new SliderListViewAdapter(getActivity(), friendsName, friendsThumbURL, onlineStatusList, totalShowsList, commonShowsList, shows, isShadowUser, getFragmentManager(),gender);
				actualListView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Pull-to-refresh worker: reads the active session again into the session field, replacing the
	 * one read in onCreate, and repeats onStart's request. The rows themselves are updated later
	 * by dataReceived.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			session = Session.getActiveSession(); 
			if (session != null && session.getAccessToken() != null && !PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
				ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager();
				screenBeeHttpManager.getFacebookFriendsList(
						getActivity(),
						ScreenBeeProtocols.getInstance(getActivity()), httpManagerListener, PreferenceUtils.getUserName(), session.getAccessToken());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Stops the refresh indicator once doInBackground has returned.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelSearch:
			if(fbfriendListBean != null && fbfriendListBean.getData() != null){
				// Restores the full list. The setText("") below also fires onTextChanged with
				// empty text, which builds the full adapter a second time.
				adapter=new SliderListViewAdapter(getActivity(), friendsName, friendsThumbURL, onlineStatusList, totalShowsList, commonShowsList, shows, isShadowUser, getFragmentManager(),gender);
				actualListView.setAdapter(adapter);
				searchText.setText("");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows of a filtered list, which is shorter than the full one, map to their friend's index
		// in the full lists.
		int index = adapter.getCount() < friendsName.size() ? tempFriendsIndexes.get(position - 1) : position - 1;
		//the sublist must not be empty
		if (shows.get(index) != null && shows.get(index).size() > 0) {
			// The flags are reloaded from preferences on every click, so the stored list, not the
			// field, holds the state between clicks.
			String storedExpandedItems = null;
			sharedPreferences = activity.getSharedPreferences("EXPANDED_ITEMS", Context.MODE_PRIVATE);
			storedExpandedItems = sharedPreferences.getString("OnlineList", null);					

			if(storedExpandedItems != null) {
				try {
					// If deserialization throws, expandedItems stays this empty list and is padded
					// with false below.
					expandedItems = new ArrayList<Boolean>();
					expandedItems = (ArrayList<Boolean>) ObjectSerializer.deserialize(storedExpandedItems);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				expandedItems = new ArrayList<Boolean>();
				for(int i=0; i<friendsName.size(); i++) 
					expandedItems.add(i, false);
			}
			// Padding lengthens a stored list that is shorter than the current friend count, so
			// get(index) below stays in range.
			while (expandedItems.size() < friendsName.size())
				expandedItems.add(false);

			// A separate adapter, used here only for its helpers that show or hide the clicked
			// row's show views; the list's own adapter is not replaced.
			SliderListViewAdapter sla = new SliderListViewAdapter(activity,getActivity().getSupportFragmentManager());


			ImageView expandSelectionImage = (ImageView) view.findViewById(R.id.expandSelection);
			TextView otherShowsText = (TextView)view.findViewById(R.id.otherShowsText);
			TwoWayView otherShows = (TwoWayView)view.findViewById(R.id.otherHorizontalListView);
			TextView commonShowsText = (TextView)view.findViewById(R.id.commonShowsText);
			TwoWayView commonShows = (TwoWayView)view.findViewById(R.id.commonHorizontalListView);

			// Removing and then adding at the same index replaces the flag in place, flipping it.
			if(!expandedItems.get(index)) {
				expandedItems.remove(index);
				expandedItems.add(index, true);
				sla.addViewToRoot(index, expandSelectionImage, otherShows, otherShowsText, commonShows, commonShowsText, shows);
			} else {
				expandedItems.remove(index);
				expandedItems.add(index, false);
				sla.removeViewFromRoot(index, expandSelectionImage, otherShows, otherShowsText, commonShows, commonShowsText, shows);
			}

			// The toggled list is written back under OnlineList, so the next click starts from it.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			try {
				editor.putString("OnlineList", ObjectSerializer.serialize(expandedItems));
			} catch (IOException e) {
				e.printStackTrace();
			}
			editor.commit();
			// Scrolls the list to the clicked row, using the same minus-one offset as above.
			actualListView.setSelection(position-1);
		}		
	}

	@Override
	public void getUiControls(View root) {

		// Called from onCreateView; it finds the views and wires the listeners. When
		// fbfriendListBean is already set, it rebuilds the adapter from the stored lists, so the
		// rows reappear without a new request.
		mPullRefreshListView = (PullToRefreshListView)root.findViewById(R.id.myListView);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});

		actualListView = mPullRefreshListView.getRefreshableView();
		// Kept for onItemClick, which reads the preferences through this activity.
		activity = getActivity();
		registerForContextMenu(actualListView);		


		searchText=(EditText)root.findViewById(R.id.searchText);
		cancelSearch=(ImageView)root.findViewById(R.id.cancelSearch);
		loadingText = (TextView) root.findViewById(R.id.loadingText);
		//To check wheater user is guest user or not
		if (PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("Please login to view content");
		}

		actualListView.setOnItemClickListener(this);

		//To display alphabates on listview while scrolling
		indexBar = (AlphabateSideBar)root.findViewById(R.id.sideBar);
		indexBar.setListView(actualListView, adapter);
		if(fbfriendListBean != null) {
			adapter=new SliderListViewAdapter(getActivity(), friendsName, friendsThumbURL, onlineStatusList, totalShowsList, commonShowsList, shows, isShadowUser, getFragmentManager(),gender);
			actualListView.setAdapter(adapter);
		} else {
			//To check wheater user is guest user or not
			if (PreferenceUtils.getUserName().equalsIgnoreCase("guest")) 
				loadingText.setText("Please login to view content");
			// With no reply yet, the index bar is hidden and the loading text stays visible until
			// fbFriendRunnable replaces it.
			indexBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
		}

		cancelSearch.setOnClickListener(this);
		searchText.addTextChangedListener(this);

	}

	/**
	 * Left empty. onStart calls initialize and requestData, but the request itself is sent
	 * directly in onStart.
	 */
	@Override
	public void initialize() {

	}

	@Override
	public void bindCallbacks() {

	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity is not a CommandSender, the cast fails, the exception is swallowed, and
		// commandSender stays null.
		try {
			commandSender = (CommandSender) activity;
		} catch (Exception e) {

		}
	}

	@Override
	public void receiveCommand(Command command) {

	}

	@Override
	public String getFragmentTag() {
		// The class's simple name serves as both the log tag and the fragment tag.
		return TAG;
	}
}
