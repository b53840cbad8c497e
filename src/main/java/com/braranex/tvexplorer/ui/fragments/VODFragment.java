/*
 * Drives the video-on-demand screen. It requests catalogue, sort and filter data through
 * ScreenBeeHttpManager and receives the data replies in dataReceived, keyed by msg.arg1. Rendering
 * is handed to the populateGrid, populateSortDropdown and populateFilters runnables on the UI
 * thread. Groups in a catalogue reply become a tab bar: the Events and Browse All tabs show a grid
 * that appends pages of maxCount items as it scrolls, and any other tab shows a sectioned list.
 * Filter buttons open popups that edit a copy of one vodFilters list and commit it, after which
 * makeFilterRequest rebuilds the query from every selected entry. Category, paging offsets, filter
 * lists and sort id are shared fields, so tab clicks, clearFilter and host commands reset them
 * together before asking for data again.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.Command.CommandType;
import com.braranex.commands.CommandSender;
import com.braranex.commands.CommandSender.CommandReceiverComponent;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.CirclePageIndicator;
import com.braranex.tvexplorer.customviews.VODCustomListView;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.VODFilterBean;
import com.braranex.tvexplorer.models.VODFiltersDataBean;
import com.braranex.tvexplorer.models.VodSortBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.OnDemandFilterAdapter;
import com.braranex.tvexplorer.ui.adapter.VODFilterDropDownAdapter;
import com.braranex.tvexplorer.ui.adapter.VODGridAdapter;
import com.braranex.tvexplorer.ui.adapter.VODListViewAdapter;
import com.braranex.tvexplorer.ui.adapter.ViewPagerAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.OnCheckedChange;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the GUI of the VOD screen.
 *
 */
public class VODFragment extends BaseFragment implements UICallFlow, HttpManagerListener, 
           OnItemSelectedListener, OnClickListener, OnCommandReceivedListener, OnCheckedChange
{
	/**
	 * Host activity, stored in onAttach and again in onCreateView. Every ScreenBeeHttpManager,
	 * dialog and dynamically built view uses it as its context.
	 */
	private FragmentActivity activity ;
	private static final String TAG = VODFragment.class.getSimpleName();
	private GridView vodGrid;
	private ListView vodList;
	/**
	 * Grid adapter for the Events and Browse All tabs. It is created in initialize, and
	 * populateGrid renders nothing while it is null.
	 */
	VODGridAdapter adapter;
	private VODListViewAdapter vodListAdapter;
	CommandSender commandSender;
	/**
	 * Sort parameter sent by getVODDetails. onItemSelected replaces it with popularity,
	 * myfavorites or friendslike; filtered requests send sortById instead.
	 */
	private String sortByFilter = "3";
	/**
	 * Upper bound on columns in the Network and Genres popup grid. The column count is
	 * ceil(entries / FILTER_ITEM_ROWS), so 50 entries at 10 rows would need 5 columns and are
	 * capped to 4.
	 */
	private static final int MAX_FILTER_COLUMN = 4;
	/**
	 * Name of the selected tab's group. A case-insensitive match against events or browse all
	 * switches rendering to the paged grid. onCreateView replaces this starting value with
	 * Featured before the first request.
	 */
	private String category = "events";
	/**
	 * Group id sent as the category parameter. It is null on the first request of a view, then
	 * taken from the group at currentTab in populateGrid or from the matching BeanHolder when a
	 * tab is clicked; onDetach sets it to 1.
	 */
	private String categoryId = null;
	/**
	 * Page size sent as maxitemcount: empty for list tabs and 60 for Events and Browse All. The
	 * grid's idle-scroll handler parses it with Integer.parseInt to advance the start index, so it
	 * must hold digits whenever paging runs.
	 */
	private String maxCount="";
	/**
	 * Last position handled by onItemSelected; selecting the same position again sends nothing.
	 */
	private int previousPosition=0;
	private View root;
	private LinearLayout tabLayout;
	private TextView descriptionText;
	private TextView vodErrorText;
	private LinearLayout indexLayout;
	private LinearLayout filterLayout;
	
	private Spinner sortBy;
	private LinearLayout resolutionView;
	private ImageView loadingImage;
	private RelativeLayout listLayout;	
	private ViewPager networkFilterPager;
	/**
	 * Column count shared by the filter reordering in dataReceived and by the popup pager; it is
	 * recomputed for each list before use.
	 */
	private int filterItemColumns;
	/**
	 * Applied filters: one inner list per filter button, in server order. Entry 0 of each list is
	 * the default choice and is selected whenever nothing else is. Network and Genres lists are
	 * stored in the popup's column-major page order, padded with blank entries, rather than in
	 * server order.
	 */
	private ArrayList<ArrayList<VODFiltersDataBean>> vodFilters;
	/**
	 * Filters built from otherfilters. Only list 0 is shown, as the letter index bar above the
	 * Browse All grid, and its selected key becomes startWith.
	 */
	private ArrayList<ArrayList<VODFiltersDataBean>> indexFilters;
	
	/**
	 * First visible list row, saved in onPause and restored in onCreateView.
	 */
	private int topPosition=0;
	
	private VODBean vodBeanIndexed;
	
	protected ArrayList<String> tabNames;
	/**
	 * One BeanHolder per catalogue group, in tab order. Tab clicks look up the group id here by
	 * tab name, and favourite toggles walk the replies held here.
	 */
	protected ArrayList<BeanHolder> allItemsBean = new ArrayList<BeanHolder>();
	
	/**
	 * While true, populateGrid appends a new holder per group and builds the tab bar; it is
	 * cleared after the first successful render.
	 */
	protected boolean firstTime=true;
	private boolean createTabs=true;
	private int currentTab=0;
	private ArrayList<TextView> allTabs;
	private boolean afterOnCreate=false;
	private TextView totalTitles;
	private TextView resetFilter;
	
	/**
	 * Start offset of the next page for each paged tab. Each scroll-triggered page adds maxCount,
	 * giving 0, 60, 120 and so on.
	 */
	protected int startIndexBrowseAll = 0;
	protected int startIndexEvents = 0;
	/**
	 * The grid asks for the next page once the last visible position is within this many items of
	 * the end. With 60 items loaded, that is position 45 or beyond.
	 */
	protected int refreshThreshold=15;
	/**
	 * Accumulated pages for Browse All and Events. filterData appends each new page unless the
	 * matching clear flag is set.
	 */
	private ArrayList<VODBean.Data.Groups.Categories.Items> browseAllItems= new ArrayList<VODBean.Data.Groups.Categories.Items>();
	private ArrayList<VODBean.Data.Groups.Categories.Items> evetnsItems= new ArrayList<VODBean.Data.Groups.Categories.Items>();

	/**
	 * Grid scroll positions saved per paged tab, so filterData and favourite toggles can restore
	 * them after the adapter is refilled.
	 */
	protected int firstVisibleBrowseAll;
	protected int firstVisibleEvents;
	protected int lastVisible;
	private int currentFilterId;
	
	/**
	 * Set after a full reset empties allItemsBean, so the next populateGrid appends fresh holders
	 * instead of looking for existing ones to replace.
	 */
	protected boolean refreshRequest=false;
	
	/**
	 * When set and filters exist, the next catalogue reply also requests filter details for the
	 * current selections, so each entry's active flag tracks the filtered result. dataReceived
	 * raises it after every catalogue reply, and resets and tab clicks lower it. populateFilters
	 * also reads it to decide how button labels are filled.
	 */
	private boolean makeDynamicFilterRequest=false;
	/**
	 * Rows per page in the Network and Genres popup. onCreateView overwrites this default with the
	 * vod_filter_no_of_rows integer resource.
	 */
	public int FILTER_ITEM_ROWS = 10;
	/**
	 * Lets populateGrid send the unfiltered filter-details request once per view or reset.
	 */
	protected boolean firstTimeFilter=true;
	
	/**
	 * Renders the catalogue reply held in vodBean. It rebuilds tab names and BeanHolders, sends
	 * the first filter-details request, builds the tab bar if needed and calls filterData. On an
	 * error code it shows an error dialog or message instead. dataReceived and onCreateView post
	 * it through runOnUiThread.
	 */
	Runnable populateGrid=new Runnable() {

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			tabNames=new ArrayList<String>(); 
			vodErrorText.setVisibility(View.GONE);
			// Snapshot of the holders, taken because the loop below removes and re-inserts entries
			// of allItemsBean while matching against them.
			ArrayList<BeanHolder> temp=new ArrayList<BeanHolder>();

			for(int i=0;i<allItemsBean.size();i++)
				temp.add(allItemsBean.get(i));

			// A reply is rendered only when its response code equals S000, ignoring case, and it
			// has a non-null group list; anything else takes the error branch below.
			if(adapter != null && vodBean!=null && vodBean.getData()!=null && vodBean.getData().getGroups() != null && vodBean.getResponsecode().equalsIgnoreCase("S000"))
			{
				vodErrorText.setVisibility(View.GONE);
				manager = new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
				// currentTab indexes the reply's group list, so the reply must have at least
				// currentTab + 1 groups.
				categoryId =  String.valueOf( vodBean.getData().getGroups().get(currentTab).getGroupid());
				category = vodBean.getData().getGroups().get(currentTab).getGroup();
				
				StringBuilder tempURL = new StringBuilder();
				// Group id 1000 gets the extra include=alph parameter; every other group sends
				// only category, srvid and extid.
				if(categoryId.equalsIgnoreCase("1000"))
				tempURL.append("category="+categoryId+"&srvid="+PreferenceUtils.getOperatorID()+"&extid="+PreferenceUtils.getExtensionID()+"&include=alph");
				else
				tempURL.append("category="+categoryId+"&srvid="+PreferenceUtils.getOperatorID()+"&extid="+PreferenceUtils.getExtensionID());
				
				if(firstTimeFilter)
				{	
				manager.getVODDynamicFilterDetails(tempURL.toString());
				firstTimeFilter=false;
				}
				for(int i=0;i<vodBean.getData().getGroups().size();i++)
				{
					BeanHolder bh=new VODFragment.BeanHolder();
					tabNames.add(vodBean.getData().getGroups().get(i).getGroup());
					bh.category=vodBean.getData().getGroups().get(i).getGroup();
					bh.categoryId=vodBean.getData().getGroups().get(i).getGroupid();
					// A holder keeps the whole reply only when its group has at least one
					// category. Empty groups keep null and are skipped by favourite toggling.
					if(vodBean.getData().getGroups().get(i).getCategories() != null && vodBean.getData().getGroups().get(i).getCategories().size()>0)
					{
						bh.vodBean=vodBean;
					}else
					{
						bh.vodBean=null;
					}
					
					// On the first render, or after a reset, the holder is appended. Otherwise the
					// existing holder with the same group name is updated in place, so tab order
					// and the tab-to-group mapping stay stable. Groups with no categories leave
					// their holder untouched.
					if(firstTime ||  refreshRequest)
					{
						allItemsBean.add(bh);
					}else
					{
						if(temp!=null && temp.size()>0)
						{
							BeanHolder bh2=new VODFragment.BeanHolder();
							for(int j=0;j<temp.size();j++)
							{
								bh2=temp.get(j);
								if(bh2.category.equalsIgnoreCase(vodBean.getData().getGroups().get(i).getGroup()))
								{
									if(vodBean.getData().getGroups().get(i).getCategories().size()>0)
									{
										bh2.vodBean=vodBean;
										// Removing and then inserting at j keeps every other
										// holder at its index. This matches temp because temp is
										// an ordered copy taken before the loop.
										allItemsBean.remove(j);
										allItemsBean.add(j, bh2);
										break;
									}
								}
							}
						}
					}

				}

				// onCreateView raises createTabs, so a recreated view gets a new tab bar even
				// though firstTime is already false. Any exception while building tabs is ignored.
				if(firstTime || createTabs)
				{
					try {
						createTabsDynamically(tabNames);
					} catch (Exception e) {}
					
					firstTime=false;
					createTabs=false;
				}

				// filterData renders only the group whose name matches category, which was chosen
				// above from currentTab.
				filterData(vodBean, category);
				refreshRequest=false;

			}else
			{
				// Error path: E000 shows a no-data dialog, and E110 hides both the grid and the
				// list and shows a retry message. A missing bean or response code shows the same
				// message; other codes are only logged.
				if(vodBean!=null && vodBean.getResponsecode() != null)
				{	
					Logger.log(TAG, vodBean.getResponsemessage());
					if(vodBean.getResponsecode().equals("E000"))
					{
						AndroidUtils.showCustomDialog(activity, getString(R.string.no_data_found), getString(R.string.error), false);
					}

					if(vodBean.getResponsecode().equalsIgnoreCase("E110"))
					{
						vodGrid.setVisibility(View.GONE);
						vodList.setVisibility(View.GONE);
						AndroidUtils.dismissSpinnerDialog();
						vodErrorText.setText("Could not retrieve data from Server, Please try after sometime.");
						vodErrorText.setVisibility(View.VISIBLE);
					}
				}else
				{
					Logger.log(TAG, "VOD Bean is null");
					AndroidUtils.dismissSpinnerDialog();
					vodErrorText.setText("Could not retrieve data from Server, Please try after sometime.");
					vodErrorText.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	

	/**
	 * Set by a DialogOpen command, so the next onCreateView renders the kept vodBean instead of
	 * requesting again; onCreateView clears it.
	 */
	private boolean doNotRefresh=false;
	/**
	 * Gates requestData. It is true from onCreateView and onStart until onDestroyView, onDetach or
	 * onDestroy.
	 */
	private boolean isVisible=false;

	ScreenBeeHttpManager manager;
	protected boolean loadIndexedData=true;
	TextView previousIndexView = null;
	private String sortByIndex="";
	
	
	/**
	 * Set while a scroll-triggered page request is pending, so further idle scrolls do not send
	 * duplicates; it is cleared when the catalogue reply arrives.
	 */
	protected boolean loadingData=false;
	/**
	 * startwith value for Browse All requests: all, or the key of the tapped index letter.
	 */
	private String startWith="all";
	/**
	 * Stops grid paging once filterData finds no next link or a short page.
	 */
	private boolean noDataAvailable=false;
	/**
	 * Tooltip flags are reset in initialize only for a new session. onDetach starts a new session
	 * and onDestroyView ends it, so recreating only the view keeps tooltips that were already
	 * shown.
	 */
	private boolean isNewSession=true;
	/**
	 * Spinner position applied last; it is restored when the login dialog is cancelled.
	 */
	private int  prevSortSelected=0;
	/**
	 * Counts selection callbacks since the dropdown was last filled. Android's Spinner reports the
	 * initial selection when its adapter is set, so the callback at sortCount 0 only counts and
	 * sends nothing.
	 */
	private int sortCount=0;
	/**
	 * Set when the login dialog closes, so the next selection callback is absorbed instead of
	 * triggering a request. This includes the callback caused by restoring prevSortSelected.
	 */
	private boolean doNotRefreshSortBy=false;
	
	/**
	 * sortby value for filtered requests. 3 is the starting value and counts as the default when
	 * deciding whether the reset control is enabled. tempSortById records the latest spinner pick
	 * even before it is applied.
	 */
	String sortById="3";
	String tempSortById="3";
	
	private VodSortBean sortBean;
	/**
	 * Fills the sort spinner from sortBean; it is posted after a sort-details or
	 * sort-configuration reply. Replacing the adapter triggers a new initial-selection callback,
	 * which sortCount absorbs.
	 */
	Runnable populateSortDropdown = new Runnable() {
		
		@Override
		public void run() 
		{
			
			
			if(sortBean != null && sortBean.getData() != null && sortBean.getData().size() >0)
			{
				ArrayList<VodSortBean.Data> data=new ArrayList<VodSortBean.Data>();
				for(int i=0;i<sortBean.getData().size();i++)
					data.add(sortBean.getData().get(i));
				
				if(data != null && data.size()>0)
				{
					sortBy.setAdapter(new OnDemandFilterAdapter(getActivity(), data));
					sortBy.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) 
						{

						// getName supplies the id sent as sortby; getValue is the display value
						// checked below.
						tempSortById=((VodSortBean.Data)((OnDemandFilterAdapter)parent.getAdapter()).getItem(position)).getName();
						

							// Only a user choice made after the initial callback triggers
							// anything.
							if(sortCount>0 && doNotRefreshSortBy == false)
							{
								// Choices whose value contains favorite need a logged-in user, so
								// facebookLoginCheck either applies the sort or opens the login
								// dialog first.
								if(((VodSortBean.Data)((OnDemandFilterAdapter)parent.getAdapter()).getItem(position)).getValue().contains("favorite") || ((VodSortBean.Data)((OnDemandFilterAdapter)parent.getAdapter()).getItem(position)).getValue().contains("Favorite"))
								{
									
									facebookLoginCheck(position, parent);									
									
								}else
								{
									// Clearing the accumulated Browse All items makes the sorted
									// result start over. getFilteredVODDetails then restarts
									// paging and sends the filtered request with the new sortById.
									if(browseAllItems != null)
										browseAllItems.clear();
									prevSortSelected=position;
									sortById=((VodSortBean.Data)((OnDemandFilterAdapter)parent.getAdapter()).getItem(position)).getName();
									Analytics.vodSortTrack(((VodSortBean.Data)((OnDemandFilterAdapter)parent.getAdapter()).getItem(position)).getValue(), category);
									
									getFilteredVODDetails();
								}
							}else
								doNotRefreshSortBy=false;
							
							sortCount++;
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
				}
				
			}
		}
	};
	
	/**
	 * Filter configuration entries keyed by their order value, refilled from a
	 * REQ_ID_VOD_FILTER_CONFIGURATION reply.
	 */
	HashMap<String, ReminderConfiguration.Data> filters;
	ReminderConfiguration reminderConfigBean;


	/**
	 * Sort configuration entries keyed by name; each successful sort-configuration reply replaces
	 * the whole map.
	 */
	HashMap<String,ReminderConfiguration.Data> sort;
	ReminderConfiguration sortConfigBean;
	
	HashMap<String,ArrayList<ReminderConfiguration.Data>> filtersData;
	
	/**
	 * True while a favourite sort waits for login. A login command then resends the filtered
	 * request instead of resetting the screen; the next catalogue reply clears it.
	 */
	private boolean sortFilterRequestInProgress=false;
	/**
	 * Set by makeFilterRequest when it restarts paging, so filterData replaces the accumulated
	 * items instead of appending. The grid's idle-scroll handler clears both flags before paging
	 * further.
	 */
	private boolean clearBrowseAll=false;
	private boolean clearEvents=false;
	/**
	 * Latest catalogue reply. populateGrid renders it and favourite toggles on list tabs re-render
	 * it; resets set it to null.
	 */
	VODBean vodBean;
	
	/**
	 * Written on every grid scroll. It is static, so all instances of this fragment share it.
	 */
	static int firstVisibleItem;
	private PopupWindow pwindo;
	private PopupWindow toolTipPopup;

	/**
	 * Whether the open popup's edited copy selects differently from the applied list. The popup's
	 * buttons commit and send a request only when it is true.
	 */
	boolean filterModified=false;
	/**
	 * Row last tapped in the list popup. populateFilters reads the Resolutions value at this row
	 * to pick a tooltip.
	 */
	protected int currentFilterPosition=0;
	/**
	 * One flag per resolution value. Each tooltip is shown only while its flag is still true, so
	 * it appears once per session.
	 */
	protected HashMap<String, Boolean> showToolTip=new HashMap<String, Boolean>();
	private int count=0;
	
	/**
	 * Builds the view and either requests fresh data or re-renders the kept reply. isVisible must
	 * be set before requestData, which sends nothing while it is false. getUiControls must run
	 * before initialize and bindCallbacks, because they use the views it finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		Log.d(TAG,  "Inside onCreateView()");

		isVisible=true;
		activity = getActivity();
		root = inflater.inflate(R.layout.vod_frag_layout, null);
		afterOnCreate=true;
		firstVisibleEvents=0;
		firstVisibleBrowseAll=0;
		firstTimeFilter=true;
		getUiControls(root);
		
		initialize();
		bindCallbacks();


		filters=new HashMap<String, ReminderConfiguration.Data>();
		filtersData=new HashMap<String, ArrayList<ReminderConfiguration.Data>>();
		sort=new HashMap<String, ReminderConfiguration.Data>();
		
		
		// A normal entry starts on tab 0 with a null group id and requests everything.
		if(!doNotRefresh)
		{
			categoryId = null;
			currentTab=0;
			category="Featured";
			AndroidUtils.showProgressDialog(activity);
			
			requestData();
		}
		else
		{
			// After a dialog, the kept reply is re-rendered without a request; if there is no kept
			// reply, it falls back to a full request.
			if(vodBean != null)
			{
				runOnUiThread(populateGrid);
				doNotRefresh=false;
			}else
			{
				categoryId = null;
				currentTab=0;
				category="Featured";
				
				doNotRefresh=false;
				AndroidUtils.showProgressDialog(activity);
				requestData();
			}
		}

		// Raising createTabs here makes the next populateGrid build a tab bar in the new root.
		if(afterOnCreate)
			createTabs=true;
		
		// Restores the list position saved by onPause.
		if(vodList!= null)
			vodList.setSelection(topPosition);
		
		FILTER_ITEM_ROWS=getResources().getInteger(R.integer.vod_filter_no_of_rows);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
	}

	/**
	 * Records the list's scroll position and lets the list adapter release its image-downloader
	 * resources while paused; onResume recreates them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(vodList!=null)
			topPosition = vodList.getFirstVisiblePosition();
		if(vodListAdapter!=null)
		vodListAdapter.clearDownloaderResources();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(vodListAdapter!=null)
		vodListAdapter.createDownloaderResources();
	}

	/**
	 * Each start resets the spinner callback count, the filter-request flag and the Browse All
	 * start letter. It also tells the Search component to reset its genre, which requires the
	 * activity to be a HomeScreen for the cast to succeed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		count=0;
		sortCount=0;
		isVisible=true;
		firstTimeFilter=true;
		startWith="all";
		if(activity!= null)
			((HomeScreen)activity).sendCommandTo(new Command(CommandType.ResetGenre), CommandReceiverComponent.Search);

	}
	/**
	 * Manager callback for an unreachable server. It dismisses both progress indicators and shows
	 * an error dialog, posted to the UI thread because it touches dialogs.
	 */
	@Override
	public void connectionError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.stopLoadingView();
				AndroidUtils.showCustomDialog(activity, getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}
		});
	}

	/**
	 * Same handling as connectionError for a missing network connection, using the network error
	 * message.
	 */
	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.stopLoadingView();
				AndroidUtils.showCustomDialog(activity, getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		});
	}

	/**
	 * Entry point for manager data replies. DataParser turns the message into a bean, and msg.arg1
	 * names the request, which selects where the bean is stored and which runnable renders it.
	 * Replies with an unlisted id are ignored.
	 */
	@Override
	public void dataReceived(Message msg) 
	{

		if (msg != null)
		{
			BeanInfo bean = DataParser.getInstance().parseBean(msg);

			switch (msg.arg1)
			{
			
			// Plain and indexed catalogue requests fall through to the same handling.
			case ScreenBeeProtocols.REQ_ID_VOD_DETAILS:
				
			case ScreenBeeProtocols.REQ_ID_INDEXED_VOD_DETAILS:
				
				AndroidUtils.showProgressDialog(activity);
				
				// Both fields point at the same parsed reply.
				vodBean=(VODBean) bean;
				vodBeanIndexed = (VODBean) bean;
				loadingData=false;
				sortFilterRequestInProgress=false;
				
				// Skipped on the first catalogue reply of a view, because the flag is raised only
				// at the end of this case. From the second reply on, the current selections are
				// sent with a filter-details request, so active flags match the filtered
				// catalogue.
				if(makeDynamicFilterRequest && vodFilters!=null && vodFilters.size()>0)
				{
					makeDynamicFilterRequest=false;
				
			
				String urlParams=getFilterRequestURLParams();

				manager = new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
				manager.getVODDynamicFilterDetails(urlParams);
				}
			
				try 
				{
					// Rendering is posted to the UI thread; any exception from posting is ignored.
					runOnUiThread(populateGrid);
				} catch (Exception e) {}

				makeDynamicFilterRequest=true;
				break;				
				
			// The configuration is stored only when the reply has code S000, message success and
			// non-empty data.
			case ScreenBeeProtocols.REQ_ID_VOD_FILTER_CONFIGURATION:
				
				reminderConfigBean=(ReminderConfiguration)bean;
				if(reminderConfigBean != null && reminderConfigBean.getResponsecode().equalsIgnoreCase("S000") && reminderConfigBean.getResponsemessage().equalsIgnoreCase("success")&& reminderConfigBean.getData() != null
						&& reminderConfigBean.getData().size()>0)
				{
					for(int i=0;i<reminderConfigBean.getData().size();i++)
					{
						filters.put(reminderConfigBean.getData().get(i).getOrder(),reminderConfigBean.getData().get(i));
						Log.d(TAG,"onDemand::REQ_ID_VOD_FILTER_CONFIGURATION  "+reminderConfigBean.getData().get(i).getName()+" "+reminderConfigBean.getData().get(i).getValue());
					}
				}
			
				break;
				
			case ScreenBeeProtocols.REQ_ID_VOD_SORT_CONFIGURATION:
				
				sortConfigBean=(ReminderConfiguration)bean;
				if(sortConfigBean != null && sortConfigBean.getResponsecode().equalsIgnoreCase("S000") && sortConfigBean.getResponsemessage().equalsIgnoreCase("success")&& sortConfigBean.getData() != null
						&& sortConfigBean.getData().size()>0)
				{
					sort=new HashMap<String, ReminderConfiguration.Data>();
					for(int i=0;i<sortConfigBean.getData().size();i++)
					{	
						sort.put(sortConfigBean.getData().get(i).getName(), sortConfigBean.getData().get(i));
						Log.d(TAG, "onDemand::REQ_ID_VOD_SORT_CONFIGURATION  "+sortConfigBean.getData().get(i).getName()+" "+sortConfigBean.getData().get(i).getValue());
					}
				
					// The sort map is filled here, but the dropdown itself is built from sortBean.
					runOnUiThread(populateSortDropdown);
				}
				
				
			
				break;
				
			case ScreenBeeProtocols.REQ_ID_ONDEMAND_SORT_DETAILS:
				
				sortBean=(VodSortBean)bean;

				Log.d(TAG, "Sort bean");
				
				runOnUiThread(populateSortDropdown);
				break;
				
			// Filter details: builds VODFiltersDataBean lists from the first data element. Nothing
			// changes unless that element has at least one filter, and populateFilters is posted
			// only in that case.
			case ScreenBeeProtocols.REQ_ID_VOD_FILTER_DETAILS:
				VODFilterBean vodFilterBean=(VODFilterBean)bean;


				if(vodFilterBean != null && vodFilterBean.getData() != null && vodFilterBean.getData().size()>0)
				{

					if(vodFilterBean.getData().get(0).getFilters().size()>0)
					{



						ArrayList<ArrayList<VODFiltersDataBean>> tempVodFilters=new ArrayList<ArrayList<VODFiltersDataBean>>();

						ArrayList<ArrayList<VODFiltersDataBean>> tempIndexFilters=new ArrayList<ArrayList<VODFiltersDataBean>>();

		

						if(vodFilterBean.getData().get(0).getOtherfilters() != null && vodFilterBean.getData().get(0).getOtherfilters().size()>0)
						{
							
							// Each index list gets one bean per value, with the first value
							// selected. Names, keys and multiselect flags come from the entry at
							// the same index in getFilters.
							for(int i=0;i<vodFilterBean.getData().get(0).getOtherfilters().size();i++)
							{
								ArrayList<VODFilterBean.Data.Filters.Values> values=vodFilterBean.getData().get(0).getOtherfilters().get(i).getValues();
								ArrayList<VODFiltersDataBean> indexFiltersDataBean=new ArrayList<VODFiltersDataBean>();
								int count=0;
								for(int j=0;j<values.size();j++)
								{

									String key=values.get(j).getKey();
									String value=values.get(j).getValue();
									boolean isActive=values.get(j).isActive();
									VODFiltersDataBean tempBean=new VODFiltersDataBean();
									tempBean.setKey(key);
									tempBean.setValue(value);
									tempBean.setActive(isActive);
									if(count==0)
										tempBean.setSelected(true);
									else
										tempBean.setSelected(false);
									count++;
									tempBean.setFilterName(vodFilterBean.getData().get(0).getFilters().get(i).getName());
									tempBean.setFilterKey(vodFilterBean.getData().get(0).getFilters().get(i).getKey());
									tempBean.setMultiSelect(vodFilterBean.getData().get(0).getFilters().get(i).isMultiselect());
									indexFiltersDataBean.add(tempBean);
								}

								tempIndexFilters.add(indexFiltersDataBean);
							}

							// Existing index lists keep their selection and only take the new
							// active flags, so a chosen letter survives refreshes; during an
							// index-triggered request even the flags are kept. The loop reads the
							// new lists at the same indices, so their sizes must match.
							if(indexFilters!= null && indexFilters.size()>0)
							{
								for(int i=0;i<indexFilters.size();i++)
								{
									for(int j=0;j<indexFilters.get(i).size();j++)
									{
										if(!indexFilterRequest)
											indexFilters.get(i).get(j).setActive(tempIndexFilters.get(i).get(j).isActive());
									}
								}
								
							}else
							{
								indexFilters=tempIndexFilters;
							}
						}



						// Same conversion for the main filters, again selecting the first value of
						// each list.
						for(int i=0;i<vodFilterBean.getData().get(0).getFilters().size();i++)
						{
							ArrayList<VODFilterBean.Data.Filters.Values> values=vodFilterBean.getData().get(0).getFilters().get(i).getValues();
							ArrayList<VODFiltersDataBean> vodFiltersDataBean=new ArrayList<VODFiltersDataBean>();
							int count=0;
							for(int j=0;j<values.size();j++)
							{
								String key=values.get(j).getKey();
								String value=values.get(j).getValue();
								boolean isActive=values.get(j).isActive();
								VODFiltersDataBean tempBean=new VODFiltersDataBean();
								tempBean.setKey(key);
								tempBean.setValue(value);
								tempBean.setActive(isActive);
								if(count==0)
									tempBean.setSelected(true);
								else
									tempBean.setSelected(false);
								count++;
								tempBean.setFilterName(vodFilterBean.getData().get(0).getFilters().get(i).getName());
								tempBean.setFilterKey(vodFilterBean.getData().get(0).getFilters().get(i).getKey());
								tempBean.setMultiSelect(vodFilterBean.getData().get(0).getFilters().get(i).isMultiselect());
								vodFiltersDataBean.add(tempBean);
							}

							tempVodFilters.add(vodFiltersDataBean);
						}
						
						// When filters already exist, only active flags change, so user selections
						// stay. The filter last opened in a popup is skipped unless the request
						// came from the index bar.
						if(vodFilters!=null && vodFilters.size()>0)
						{
							for(int i=0;i<vodFilters.size();i++)
							{
								for(int j=0;j<vodFilters.get(i).size();j++)
								{
									if(i != currentFilterId || indexFilterRequest)
									{
									if(vodFilters.get(i).get(0).getFilterName().equalsIgnoreCase("Network") || vodFilters.get(i).get(0).getFilterName().equalsIgnoreCase("Genres"))
									{
										int count=0;
										// Network and Genres are stored in page order, so each
										// stored slot count is mapped back to server index rows*c
										// + r + rows*k*columns. With 10 rows and 25 entries (3
										// columns), page 0, row 0, column 1 is stored at slot 1
										// and reads server index 10.
										filterItemColumns=(vodFilters.get(i).size() + FILTER_ITEM_ROWS -1)/FILTER_ITEM_ROWS;

										if(filterItemColumns>MAX_FILTER_COLUMN)
											filterItemColumns = MAX_FILTER_COLUMN;

										for(int k=0;k<(tempVodFilters.get(i).size()/(FILTER_ITEM_ROWS*filterItemColumns))+1;k++)
										{
											for(int r=0;r<FILTER_ITEM_ROWS;r++)
											{
											for(int c=0;c<filterItemColumns;c++)
											{
												if(tempVodFilters.get(i).size() > ((FILTER_ITEM_ROWS *c+r)+FILTER_ITEM_ROWS*k*filterItemColumns))
												{
													vodFilters.get(i).get(count).setActive(
															tempVodFilters.get(i).get(
																	(FILTER_ITEM_ROWS *c+r)+FILTER_ITEM_ROWS*k*filterItemColumns).isActive());
												}
												count++;
											}
										}
									}
									}else
									{
										vodFilters.get(i).get(j).setActive(tempVodFilters.get(i).get(j).isActive());
									}
								}

								}
							}
						}else{
							// On the first filter reply of a view or after a reset, the server
							// lists become the applied lists, and Network and Genres are reordered
							// for the popup grid.
							vodFilters=tempVodFilters;


							for(int i=0;i<vodFilters.size();i++)
							{
								ArrayList<VODFiltersDataBean> tempFilter=new ArrayList<VODFiltersDataBean>() ;
								if(vodFilters.get(i).get(0).getFilterName().equalsIgnoreCase("Network") || vodFilters.get(i).get(0).getFilterName().equalsIgnoreCase("Genres"))
								{
									int net=i;
									filterItemColumns=(vodFilters.get(i).size() + FILTER_ITEM_ROWS -1)/FILTER_ITEM_ROWS;

									if(filterItemColumns>MAX_FILTER_COLUMN)
										filterItemColumns = MAX_FILTER_COLUMN;

									ArrayList<VODFiltersDataBean> filter=vodFilters.get(i);
									// Pages needed are size / (rows * columns) + 1. With 25
									// entries, 10 rows and 3 columns this gives 1 page; exactly 30
									// entries give 2, the second holding only blank entries.
									int pageSize=(filter.size()/(FILTER_ITEM_ROWS*filterItemColumns))+1;
								
									
									
									for(int m=0;m<pageSize;m++)
									{
										for(int j=0;j<FILTER_ITEM_ROWS;j++)
									{
										for(int k=0;k<filterItemColumns;k++)
										{
											// Slots are filled row by row while reading down each
											// column, so consecutive entries run down a column.
											// For 25 entries at 10 rows and 3 columns, row 0 holds
											// entries 0, 10 and 20, and row 5 holds 5, 15 and a
											// blank bean, for 30 slots in total.
											if((FILTER_ITEM_ROWS*k+j)+FILTER_ITEM_ROWS*m*filterItemColumns+1 > filter.size())
												tempFilter.add(new VODFiltersDataBean());
											else
											tempFilter.add(filter.get((FILTER_ITEM_ROWS*k+j)+FILTER_ITEM_ROWS*m*filterItemColumns));
										}										
									}
									}
									
									// The reordered list replaces the original at the same
									// position, so button indices stay aligned with list indices.
									vodFilters.remove(net);
									vodFilters.add(net, tempFilter);

								}

							}
							
						}
						runOnUiThread(populateFilters);
					}
				}

				break;
				
				default:
					break;
			}
		}
	}

	/**
	 * Builds the query for a filter-details request from the current group and startWith, plus
	 * every selected filter entry. Several selections of one filter share one comma-joined
	 * parameter: with filter key genre and keys a and b selected, it appends &genre=a,b.
	 * vodFilters must be non-null.
	 */
	private String getFilterRequestURLParams() 
	{
		StringBuilder tempURL = new StringBuilder();
		tempURL.append("category="+categoryId+"&srvid="+PreferenceUtils.getOperatorID()+"&extid="+PreferenceUtils.getExtensionID()+"&include=alph&startwith="+startWith);
																	
		int filtersSize=vodFilters.size();
		for(int i=0;i<filtersSize;i++)
		{
			int count=0;
			for(int j=0;j<vodFilters.get(i).size();j++)
			{
				if(vodFilters.get(i).get(j).isSelected())
				{
					String param=vodFilters.get(i).get(j).getFilterKey();
					String value=vodFilters.get(i).get(j).getKey();
					
					if(count==0)
					{
						tempURL.append("&"+param+"=");
						tempURL.append(value);
					}else
						tempURL.append(","+value);
					count++;
				}
			}
		}

		return tempURL.toString();
	}

	/**
	 * Builds a horizontally scrolling row with a black divider before each tab name and one after
	 * the last. The tab at currentTab gets the active background. Every tab sends its clicks to
	 * this fragment's onClick, which finds the tab by comparing the clicked view with each entry
	 * of allTabs.
	 */
	private void createTabsDynamically(ArrayList<String> tabs) 
	{
		afterOnCreate=false;
		allTabs=new ArrayList<TextView>();
		HorizontalScrollView tabScrollView=new HorizontalScrollView(activity);
		LinearLayout tabsLayout=new LinearLayout(activity);
		tabsLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabsLayout.setGravity(Gravity.CENTER);
		tabScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		for(int m =0;m<tabs.size();m++)
		{
			TextView tabName=new TextView(activity);
			ImageView tabDivider=new ImageView(activity);
			tabDivider.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.vod_tab_divider_width),LayoutParams.MATCH_PARENT));
			tabDivider.setBackgroundColor(Color.BLACK);
			tabName.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.vod_tab_width),LayoutParams.MATCH_PARENT));
			tabName.setGravity(Gravity.CENTER);

			int pad =  (int) getResources().getDimension(R.dimen.vod_tab_padding);
			tabName.setPadding(pad, pad, pad, pad);
			
			tabName.setTextSize((int) getResources().getDimension(R.dimen.vod_tab_text_size));
			tabName.setText(tabs.get(m));
			tabName.setTextColor(Color.WHITE);
			if(m==currentTab)
			{	
				tabName.setBackgroundResource(R.drawable.vod_inner_tab_active);
			}

			tabName.setOnClickListener(this);

			tabsLayout.addView(tabDivider);
			tabsLayout.addView(tabName);
			allTabs.add(tabName);
		}

		ImageView tabDivider=new ImageView(activity);
		tabDivider.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.vod_tab_divider_width),LayoutParams.MATCH_PARENT));
		tabDivider.setBackgroundColor(Color.BLACK);

		tabsLayout.addView(tabDivider);
		
		tabScrollView.addView(tabsLayout);
		tabLayout.addView(tabScrollView);

	}

	/**
	 * Finds every view in the inflated layout, hides the index bar, error text and title count
	 * until data arrives, and wires the reset control.
	 */
	@Override
	public void getUiControls(View root) {
		vodGrid = (GridView)root.findViewById(R.id.vod_grid);
		vodList = (ListView) root.findViewById(R.id.vod_list);
		sortBy=(Spinner)root.findViewById(R.id.sortFilter);
		tabLayout=(LinearLayout) root.findViewById(R.id.topBarLinearLayout);
		descriptionText=(TextView) root.findViewById(R.id.descriptionText);
		vodErrorText=(TextView) root.findViewById(R.id.vodErrorText);
		indexLayout=(LinearLayout) root.findViewById(R.id.indexLayout);
		indexLayout.setVisibility(View.GONE);
		vodErrorText.setVisibility(View.GONE);
		filterLayout=(LinearLayout) root.findViewById(R.id.filterLayout);
		loadingImage=(ImageView)root.findViewById(R.id.loadingImage);
		totalTitles=(TextView)root.findViewById(R.id.totalTiles);
		totalTitles.setVisibility(View.GONE);
		
		resetFilter = (TextView)root.findViewById(R.id.resetFilter);
		// Reset clears everything only when something differs from the defaults. That means an
		// index letter other than the first is selected, any filter's entry 0 is unselected, or
		// the sort is not 3.
		resetFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(indexFilters!=null && indexFilters.get(0).size()>0 && !indexFilters.get(0).get(0).isSelected())
				{
					clearFilter();
				}else
				{
					if(vodFilters != null && vodFilters.size()>0)
					{
						for(int i=0;i<vodFilters.size();i++)
						{
							if(!vodFilters.get(i).get(0).isSelected())
							{
								clearFilter();
								break;
							}
						}
					}
					
					if(!sortById.equalsIgnoreCase("3") || !tempSortById.equalsIgnoreCase("3"))
					{
						clearFilter();
					}
				}
			}
		});
	}

	/**
	 * Creates both adapters and the scroll listeners, attaches the grid adapter, and seeds the
	 * tooltip flags on a new session. It must run after getUiControls.
	 */
	@Override
	public void initialize() 
	{
		adapter = new VODGridAdapter(activity,null);
		vodListAdapter = new VODListViewAdapter(activity,activity.getSupportFragmentManager());

		// Grid scrolling drives paging and the adapter's static flinging flag, which is true while
		// the grid is moving.
		vodGrid.setOnScrollListener(new OnScrollListener()
		{
			private int totalItemCount;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				this.totalItemCount = totalItemCount;
				VODFragment.firstVisibleItem = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// When scrolling stops, the clear flags are dropped so the next page appends. For
				// paged tabs the start offset then advances by maxCount, and makeFilterRequest is
				// sent without a spinner or a paging reset. Example: with 60 items loaded and
				// position 45 last visible, offset 0 becomes 60.
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
				{
					lastVisible=vodGrid.getLastVisiblePosition();
					clearBrowseAll=false;
					clearEvents=false;
					// Load the next page when the end of the grid is near
					if(!loadingData && !noDataAvailable)
					{
						if(category.equalsIgnoreCase("Browse All"))
						{
							firstVisibleBrowseAll=vodGrid.getFirstVisiblePosition();
							if(lastVisible>=(totalItemCount-refreshThreshold))
							{
								startIndexBrowseAll=startIndexBrowseAll+ Integer.parseInt(maxCount);
								loadingData=true;
								makeFilterRequest(false, false);

							}
						}else if(category.equalsIgnoreCase("Events"))
						{
							firstVisibleEvents=vodGrid.getFirstVisiblePosition();
							if(lastVisible>=(totalItemCount-refreshThreshold))
							{
								startIndexEvents=startIndexEvents+ Integer.parseInt(maxCount);
								loadingData=true;
								makeFilterRequest(false, false);
							}
						}
					}

					VODGridAdapter.flinging = false;
				}
				else
				{
					VODGridAdapter.flinging = true;
				}
			}
		});

		vodList.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// The list refreshes its rows once scrolling stops.
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
					vodListAdapter.notifyDataSetChanged();
				else
					VODListViewAdapter.flinging = true;
			}

		});

		
		vodGrid.setAdapter(adapter);
		Analytics.vodView();
		
		if(isNewSession)
		{
			isNewSession=false;
			// These keys must exist before populateFilters unboxes them.
			showToolTip.put("ALL", true);
			showToolTip.put("HD", true);
			showToolTip.put("SD", true);
			showToolTip.put("3D", true);
		}
	}

	private void requestIndexedData(String category)
	{	
		if(isVisible)
		{	
			manager = new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
			String userName="";
			if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
				userName=PreferenceUtils.getUserName();
			
			if(!loadIndexedData)
			manager.getIndexedVODContent(PreferenceUtils.getOperatorID(), PreferenceUtils.getExtensionID(), userName, AndroidUtils.getAccessToken(),sortByIndex,categoryId,startIndexBrowseAll,maxCount);
			else {
				if(category.equalsIgnoreCase("browse all"))
				{
					manager.getVODDetails(categoryId, "", "", PreferenceUtils.getOperatorID(), PreferenceUtils.getExtensionID(),"","",sortByFilter
							, userName , AndroidUtils.getAccessToken(), String.valueOf(startIndexBrowseAll), maxCount);
				}else if(category.equalsIgnoreCase("events"))
				{
					manager.getVODDetails(categoryId, "", "", PreferenceUtils.getOperatorID(), PreferenceUtils.getExtensionID(),"","",sortByFilter
							, userName , AndroidUtils.getAccessToken(), String.valueOf(startIndexEvents), maxCount);
				}
			}
		}
	}

	private boolean indexFilterRequest=false;
	/**
	 * Tapping a grid item pushes ShowDetailBaseFragment onto the back stack with slide animations.
	 * It also records the item's show and program ids in MainApplication and reports the view to
	 * Analytics.
	 */
	@Override
	public void bindCallbacks() {

		vodGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				VODBean.Data.Groups.Categories.Items items = (VODBean.Data.Groups.Categories.Items) vodGrid.getAdapter().getItem(position);
				VODGridAdapter v=(VODGridAdapter)vodGrid.getAdapter();
				ShowDetailBaseFragment showDetailFragment=new ShowDetailBaseFragment(items,"vod");
				Bundle fragBundle = new Bundle();
				fragBundle.putString("Fragment", "vod");
				// OLD_URL comes from the grid adapter for the tapped position.
				fragBundle.putString("OLD_URL",v.getOldUrls(position));
				MainApplication.current_showid=items.getShowid();
				MainApplication.current_prid=String.valueOf(items.getPrid());
				showDetailFragment.setArguments(fragBundle);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
				ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");
				ft.addToBackStack(null);
				ft.commit();
				AndroidUtils.showProgressDialog(activity);


				// Genres are joined with a comma and a space; for example, Drama and Comedy give
				// Drama, Comedy.
				String genString="";
				if(items.getGenre() != null && items.getGenre().size()>0)
				{
					for(int i=0;i<items.getGenre().size();i++)
					{	
						if(i == items.getGenre().size()-1)
							genString=genString+items.getGenre().get(i);
						else
							genString=genString+items.getGenre().get(i)+", ";
					}
				}

				// The Analytics call is skipped unless the show id, title and friends-like list
				// are all present.
				if(items.getShowid() != null && items.getTitle() != null && items.getFriendslikelist() != null)
					Analytics.showsView(items.getShowid(), items.getTitle(),genString , String.valueOf(items.isfavourite()), String.valueOf(items.getFriendslikelist().size()), "vod");
			}
		});

	}

	/**
	 * Full refresh: sends a sort-details request and a catalogue request through a new manager.
	 * Nothing is sent while isVisible is false, and exceptions are ignored.
	 */
	@Override
	public void requestData() 
	{
		try 
		{
			if(isVisible)
			{
			AndroidUtils.showProgressDialog(activity);
			manager = new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
			manager.getVODSortDetails("SRT");
			getVODDetails();
			}
		} catch (Exception e) { }
	}

	/**
	 * Empties both views before sending a filtered request that shows the spinner and restarts
	 * paging.
	 */
	public void getFilteredVODDetails()
	{
			vodList.setAdapter(null);
			vodGrid.setAdapter(null);

			makeFilterRequest(true,true);
			AndroidUtils.showProgressDialog(activity);
	}
	
	/**
	 * Sends the unfiltered catalogue request from offset 0 with the current group, sortByFilter
	 * and page size; the guest account sends an empty user name. The views are emptied right after
	 * sending, and the reply fills them later through dataReceived.
	 */
	public void getVODDetails()
	{	
		if(manager == null)
			manager = new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
			
		String userName="";
		if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
			userName=PreferenceUtils.getUserName();
			
		manager.getVODDetails(categoryId, "", "", PreferenceUtils.getOperatorID(), PreferenceUtils.getExtensionID(),"","",sortByFilter
				, userName , AndroidUtils.getAccessToken(), "0", maxCount);
		
		vodList.setAdapter(null);
		vodGrid.setAdapter(null);
	}

	/**
	 * Clears the filter-configuration map before asking for a fresh one; the reply refills it in
	 * dataReceived.
	 */
	public void getConfigurationData(String configType)
	{
		if(manager==null)
			manager = new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
		
		filters=new HashMap<String, ReminderConfiguration.Data>();
		manager.getConfigurationData(configType);
	}

	public void getConfigurationData(String configType, int requestId)
	{
		if(manager==null)
			manager = new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
	
		manager.getConfigurationData(configType,requestId);
	}

	
	/**
	 * Shows one group of a catalogue reply. Tabs other than Events and Browse All get the list
	 * view, with one section per category of the matching group. Those two tabs get the grid, fed
	 * with the items of every group in the reply and appended to that tab's accumulated pages.
	 */
	private void filterData(VODBean vodBean,String catogery) {

		
		ArrayList<String> categoriesTitleFeatured = new  ArrayList<String>();
		ArrayList<ArrayList<VODBean.Data.Groups.Categories.Items>>categoriesItemFeatured = new ArrayList<ArrayList<VODBean.Data.Groups.Categories.Items>>();
		if (vodListAdapter != null && vodBean != null && vodBean.getData() !=null 
				&& vodBean.getData().getGroups() != null) 
		{
			vodErrorText.setVisibility(View.GONE);
			for (int i = 0; i < vodBean.getData().getGroups().size(); i++)
			{
				if(vodBean.getData().getGroups().get(i).getGroup().equalsIgnoreCase(catogery))
				{
					// The description text is updated only when the group has a non-empty
					// description.
					if(!vodBean.getData().getGroups().get(i).getDescription().isEmpty())
					{
						descriptionText.setVisibility(View.VISIBLE);
						descriptionText.setText(vodBean.getData().getGroups().get(i).getDescription());
					}
					
					for (int m = 0; m < vodBean.getData().getGroups().get(i).getCategories().size(); m++)
					{
						categoriesTitleFeatured.add(vodBean.getData().getGroups().get(i).getCategories().get(m).getCategory());
						categoriesItemFeatured.add(vodBean.getData().getGroups().get(i).getCategories().get(m).getItems());
					}
				}
			}

			if(!catogery.equalsIgnoreCase("events") && 
					!catogery.equalsIgnoreCase("browse all"))
			{
				vodGrid.setVisibility(View.GONE);
				indexLayout.setVisibility(View.GONE);
				
				vodList.setVisibility(View.VISIBLE);
				
				// If the group has no categories, the list stays hidden and the no-titles message
				// is shown.
				if(categoriesItemFeatured!= null && categoriesItemFeatured.size()>0)
				{
					vodListAdapter.updateListViewAdapter(categoriesTitleFeatured,categoriesItemFeatured,category);					
					vodList.setAdapter(vodListAdapter);
					vodList.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_DEFAULT);
				}else 
				{
					vodList.setVisibility(View.GONE);
					
					vodErrorText.setText("We are sorry, we don't have any titles available for this category at this time.");
					vodErrorText.setVisibility(View.VISIBLE);
				}
				
			}else
			{
				for (int i = 0; i < vodBean.getData().getGroups().size(); i++)
				{	
					// The title count comes from the first group with id 1000 or 999 and a
					// positive totalmatch; otherwise it stays hidden.
					if((vodBean.getData().getGroups().get(i).getGroupid()==1000 || vodBean.getData().getGroups().get(i).getGroupid()==999)&& vodBean.getData().getGroups().get(i).getTotalmatch()>0)
					{
						totalTitles.setText("Titles ("+vodBean.getData().getGroups().get(i).getTotalmatch()+")");
						totalTitles.setVisibility(View.VISIBLE);
						break;
					}
				}	

				
				ArrayList<VODBean.Data.Groups.Categories.Items> items=new ArrayList<VODBean.Data.Groups.Categories.Items>();
				
				// Items from every group and category of the reply are flattened into one page.
				for (int i = 0; i < vodBean.getData().getGroups().size(); i++)
				{
					for (int j = 0; j < vodBean.getData().getGroups().get(i).getCategories().size(); j++)
					{	

						for(int m=0;m<vodBean.getData().getGroups().get(i).getCategories().get(j).getItems().size();m++)
						{		
							items.add(vodBean.getData().getGroups().get(i).getCategories().get(j).getItems().get(m));
						}

					}
				}

				// Paging stops when a paged group's first category has no next link, or when the
				// page holds fewer than 14 items.
				noDataAvailable=false;
				for(int i=0;i<vodBean.getData().getGroups().size();i++)
				{
					if((vodBean.getData().getGroups().get(i).getGroup().equalsIgnoreCase("events") || 
							vodBean.getData().getGroups().get(i).getGroup().equalsIgnoreCase("browse all"))
							&& (vodBean.getData().getGroups().get(i).getCategories()!=null && vodBean.getData().getGroups().get(i).getCategories().size()>0)
							&&(vodBean.getData().getGroups().get(i).getCategories().get(0).getNextlink()==null || 
							vodBean.getData().getGroups().get(i).getCategories().get(0).getNextlink().equalsIgnoreCase("")))
					{	
						noDataAvailable=true;
						break;
					}
				}

				if(items == null ||  items.size()==0 || items.size()<14)
					noDataAvailable=true;

				vodGrid.setVisibility(View.VISIBLE);
				vodList.setVisibility(View.GONE);
				vodGrid.setAdapter(adapter);
				
				
				if(catogery.equalsIgnoreCase("browse all"))
				{
					indexLayout.setVisibility(View.VISIBLE);
					// clearBrowseAll means the request restarted paging, so old pages are dropped
					// before the new one is added.
					if(clearBrowseAll)
						browseAllItems.clear();
					
					browseAllItems.addAll(items);
					if(browseAllItems!=null && browseAllItems.size()>0)
					{
						adapter.updateList(browseAllItems);
						// A first page scrolls to the top; later pages keep the saved position.
						if(startIndexBrowseAll==0)
							firstVisibleBrowseAll=0;
						vodGrid.setSelection(firstVisibleBrowseAll);
						
					}
					else{
						vodGrid.setVisibility(View.GONE);
						vodErrorText.setText("We are sorry, we don't have any titles available for this category at this time.");
						vodErrorText.setVisibility(View.VISIBLE);
					}

				}else if(catogery.equalsIgnoreCase("events"))
				{
					if(clearEvents)
						evetnsItems.clear();

					evetnsItems.addAll(items);

					if(evetnsItems!=null && evetnsItems.size()>0)
					{
						adapter.updateList(evetnsItems);
						
						vodGrid.setSelection(firstVisibleEvents);
						
					}else{
						vodGrid.setVisibility(View.GONE);
						vodErrorText.setText("We are sorry, we don't have any titles available for this category at this time.");
						vodErrorText.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		// The spinner is dismissed 1500 ms later for every outcome, including when no data was
		// found.
		Handler handler = new Handler();  
    	handler.postDelayed(new Runnable() {  
    	  public void run() {  
    		AndroidUtils.dismissSpinnerDialog();  
    	  }  
    	}, 1500);
    	
    	if(PreferenceUtils.isVODFirstLaunch())
    	PreferenceUtils.setVODFirstLaunch(false);
	}

	/**
	 * Maps spinner positions 0, 1 and 2 to sortByFilter values and reloads everything; repeating
	 * the previous position does nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(previousPosition!=position)
		{	
			AndroidUtils.showProgressDialog(activity);
			previousPosition=position;
			switch(position)
			{
			case 0:
				sortByFilter = "popularity";
				requestData();
				break;

			case 1:
				sortByFilter = "myfavorites";
				requestData();
				break;

			case 2:
				sortByFilter = "friendslike";
				requestData();
				break;
			}
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Returns the screen to its defaults: reset control greyed, start letter all, sort 3, and
	 * filters dropped so the next filter reply rebuilds them. It also clears the kept reply and
	 * holders and sets refreshRequest so populateGrid re-adds them, restarts paging for Events and
	 * Browse All, then reloads. The current tab and categoryId are kept.
	 */
	private void clearFilter() 
	{
		resetFilter.setTextColor(Color.GRAY);
		
		startWith="all";
		sortCount=0;
		sortById="3";
		vodFilters=null;
		indexFilters=null;
		noDataAvailable=false;
		makeDynamicFilterRequest=false;
		firstTimeFilter=true;
		vodFilters=null;
		prevSortSelected=0;
		
		if(totalTitles!=null)
		totalTitles.setVisibility(View.GONE);
		count=0;
		if(descriptionText!=null)
			descriptionText.setVisibility(View.GONE);
		vodBean=null;
		refreshRequest=true;
		if(allItemsBean!=null)
			allItemsBean.clear();
		if(tabNames!=null)
			tabNames.clear();
		
		if(category.equalsIgnoreCase("Browse All") || 
				category.equalsIgnoreCase("Events"))
		{
			maxCount="60";
			
			if(indexLayout!= null)
				indexLayout.setVisibility(View.GONE);
			if(browseAllItems!=null)
			{
				startIndexBrowseAll=0;
				firstVisibleBrowseAll=0;
				browseAllItems.clear();
			}
			if(evetnsItems!=null)
			{
			 startIndexEvents=0;
			 firstVisibleEvents=0;
			 evetnsItems.clear();
			}
		}
		
		requestData();
	}
	
	/**
	 * Tab click: resets filters, sort and start letter and cancels pending requests. It then
	 * restyles every tab. For the clicked tab it sets category and currentTab, clears paging and
	 * accumulated items, looks up the group id by tab name in allItemsBean and reloads.
	 */
	@Override
	public void onClick(View view)
	{
		resetFilter.setTextColor(Color.GRAY);
		
		startWith="all";
		sortCount=0;
		sortById="3";
		vodFilters=null;
		indexFilters=null;
		noDataAvailable=false;
		firstTimeFilter=true;
		
		totalTitles.setVisibility(View.GONE);
		if(manager!= null)
			manager.cancelAll();

		if(allTabs!=null)
		{	
			for(int i=0;i<allTabs.size();i++)
			{
				makeDynamicFilterRequest=false;
				String tempCategory=allTabs.get(i).getText().toString();
				// The clicked tab is recognised by comparing the toString values of the two views.
				if(view.toString().equalsIgnoreCase(allTabs.get(i).toString()))
				{	
					descriptionText.setVisibility(View.GONE);
					vodErrorText.setVisibility(View.GONE);
					indexLayout.setVisibility(View.GONE);
					category=tempCategory;
					currentTab=i;
					vodGrid.setAdapter(null);

					// Paged tabs request 60 items per page starting at offset 0; other tabs send
					// an empty page size.
					if(category.equalsIgnoreCase("events") || 
							category.equalsIgnoreCase("browse all"))
					{
						maxCount="60";
						firstVisibleEvents=0;
						firstVisibleBrowseAll=0;
						startIndexBrowseAll = 0;
						startIndexEvents = 0;

					}else
					{
						maxCount = "";
					}

					allTabs.get(i).setBackgroundResource(R.drawable.vod_inner_tab_active);

					// If no holder matches the tab name, no request is sent.
					if(allItemsBean!=null && allItemsBean.size()>0)
					{
						BeanHolder beanHolder = new VODFragment.BeanHolder();
						for(int j=0;j<allItemsBean.size();j++)
						{
							beanHolder=allItemsBean.get(j);

							if(beanHolder.category.equalsIgnoreCase(category))
							{
								categoryId=String.valueOf(beanHolder.categoryId);
								if(browseAllItems!=null)
									browseAllItems.clear();
								if(evetnsItems!=null)
									evetnsItems.clear();

								requestData();
								break;
							}
						}
					}
					Analytics.vodCategoryClick(category);
				}else
				{
					allTabs.get(i).setBackgroundResource(R.drawable.vod_inner_tab_normal);
				}
			}
		}
	}

	/**
	 * Per-group record filled by populateGrid: group name, group id, and the reply when the group
	 * had categories.
	 */
	class BeanHolder
	{
		String category;
		int categoryId;
		VODBean vodBean;
	}

	
	/**
	 * Stores the activity. If the CommandSender cast fails, the exception is ignored and
	 * commandSender stays null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.activity= (FragmentActivity) activity;
		
		try {
			commandSender = (CommandSender) activity;
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Drops filters and the paging stop flag so the next view rebuilds them from its first filter
	 * reply, and ends the tooltip session.
	 */
	@Override
	public void onDestroyView() 
	{
		
		super.onDestroyView();
		isVisible=false;
		makeDynamicFilterRequest=false;
		vodFilters=null;
		indexFilters=null;
		noDataAvailable=false;
		totalTitles.setVisibility(View.GONE);
		isNewSession=false;
		
	}
	
	
	/**
	 * Resets the tab and group id and starts a new tooltip session for the next attach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
		
		categoryId="1";
		currentTab=0;
		isVisible=false;
		isNewSession=true;
	}
	
	/**
	 * Handles host commands. DialogOpen keeps the data for the next view. Reclick, login without a
	 * pending sort, logout and zip-code change reset everything and reload. Login with a pending
	 * favourite sort resends the filtered request. Any other command carries a showId whose
	 * favourite flag is toggled in the shown data.
	 */
	@Override
	public void receiveCommand(Command command) 
	{	
		if(command.getCommandType() == CommandType.DialogOpen)
		{	
			doNotRefresh=true;
		}else if(command.getCommandType()== CommandType.ReclickedVOD || 
				(command.getCommandType() == CommandType.LoggedIntoFacebook && !sortFilterRequestInProgress) || 
				command.getCommandType() == CommandType.LogoutFromFacebook || 
				command.getCommandType() == CommandType.ZipCodeModified)
		{
			// Same reset as clearFilter, except that startWith is kept and the index bar is not
			// hidden.
			makeDynamicFilterRequest=false;
			vodFilters=null;
			indexFilters=null;
			noDataAvailable=false;
			firstTimeFilter=true;
			prevSortSelected=0;
			sortById="3";
			resetFilter.setTextColor(Color.GRAY);
			
			if(totalTitles!=null)
			totalTitles.setVisibility(View.GONE);
			sortCount=0;
			count=0;
			if(descriptionText!=null)
				descriptionText.setVisibility(View.GONE);
			vodBean=null;
			refreshRequest=true;
			if(allItemsBean!=null)
				allItemsBean.clear();
			if(tabNames!=null)
				tabNames.clear();
			
			if(category.equalsIgnoreCase("Browse All") || 
					category.equalsIgnoreCase("Events"))
			{
				maxCount="60";
				if(browseAllItems!=null)
				{
					startIndexBrowseAll=0;
					firstVisibleBrowseAll=0;
					browseAllItems.clear();
				}
				if(evetnsItems!=null)
				{
				 startIndexEvents=0;
				 firstVisibleEvents=0;
				 evetnsItems.clear();
				}
			}
			
				requestData();
		}else if(command.getCommandType() == CommandType.LoggedIntoFacebook && sortFilterRequestInProgress)
		{
			makeFilterRequest(true,true);
		}
		else
		{
			// Any other command must carry a bundle with a showId entry.
			final String showId=command.getBundle().getString("showId");

			if(allItemsBean!=null && showId!=null && showId!= "")
			{		
				BeanHolder beanHolder  = new BeanHolder();
				VODBean bean=null;

				// List tabs hold their items inside each holder's reply; grid tabs are handled
				// below on their accumulated lists.
				if(!category.equalsIgnoreCase("events") &&
						!category.equalsIgnoreCase("browse all"))
				{	
					for(int i=0;i<allItemsBean.size();i++)
					{
						beanHolder=allItemsBean.get(i);
						bean=beanHolder.vodBean;

						if(bean!= null && bean.getData().getGroups().size()>0)
						{
							for(int j=0;j<bean.getData().getGroups().size();j++)
							{
								for(int k=0;k<bean.getData().getGroups().get(j).getCategories().size();k++)
								{	    

									if(bean.getData().getGroups().get(j).getCategories().get(k).getItems().size()>0)
									{

										for(int l=0;l<bean.getData().getGroups().get(j).getCategories().get(k).getItems().size();l++)
										{

											String id=bean.getData().getGroups().get(j).getCategories().get(k).getItems().get(l).getShowid();

											// Ids starting with E are rewritten before comparison:
											// the first two characters become SH and the last four
											// become 0000. For example, EP12345678 becomes
											// SH12340000.
											if(id.startsWith("E"))
											{
												StringBuilder temp = new StringBuilder("SH"+id.substring(2, id.length()));
												temp.delete(id.length()-4, id.length());
												id=temp.toString()+"0000";
											}
											if(showId.equalsIgnoreCase(id))
											{
												// A matching item's favourite flag is read and
												// flipped through the holder at i, which holds the
												// same reply as bean.
												boolean isFavourite=  allItemsBean.get(i).vodBean.getData().getGroups().get(j).getCategories().get(k).getItems().get(l).isfavourite();
												if(isFavourite)
													allItemsBean.get(i).vodBean.getData().getGroups().get(j).getCategories().get(k).getItems().get(l).setisfavourite(false);
												else
													allItemsBean.get(i).vodBean.getData().getGroups().get(j).getCategories().get(k).getItems().get(l).setisfavourite(true);

											}
										}
									}
								}
							}
						}
					}
				}
				// Rendering runs on the UI thread. Grid tabs flip matches in the accumulated list,
				// refill the adapter and return to the saved position; list tabs re-render vodBean
				// through filterData.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if(category.equalsIgnoreCase("events"))
						{
							if(evetnsItems!=null && evetnsItems.size()>0)
							{
								for(int i=0;i<evetnsItems.size();i++)
								{
									String id=evetnsItems.get(i).getShowid();

									if(id.startsWith("E"))
									{
										StringBuilder temp = new StringBuilder("SH"+id.substring(2, id.length()));
										temp.delete(id.length()-4, id.length());
										id=temp.toString()+"0000";
									}

									if(showId.equalsIgnoreCase(id))
									{	
										if(evetnsItems.get(i).isfavourite())
											evetnsItems.get(i).setisfavourite(false);
										else
											evetnsItems.get(i).setisfavourite(true);
									}
								}
								adapter.updateList(evetnsItems);
								vodGrid.setSelection(firstVisibleEvents);
							}

						}else if(category.equalsIgnoreCase("browse all"))
						{	
							if(browseAllItems!=null && browseAllItems.size()>0)
							{
								for(int i=0;i<browseAllItems.size();i++)
								{
									String id=browseAllItems.get(i).getShowid();

									if(id.startsWith("E"))
									{
										StringBuilder temp = new StringBuilder("SH"+id.substring(2, id.length()));
										temp.delete(id.length()-4, id.length());
										id=temp.toString()+"0000";
									}

									if(showId.equalsIgnoreCase(id))
									{
										if(browseAllItems.get(i).isfavourite())
											browseAllItems.get(i).setisfavourite(false);
										else
											browseAllItems.get(i).setisfavourite(true);
									}
								}
								adapter.updateList(browseAllItems);
								vodGrid.setSelection(firstVisibleBrowseAll);
							}
						}else
						{
							filterData(vodBean,category);
						}
					}
				});

			}
		}
	}

	/**
	 * Cancels pending requests and drops the manager; onDestroy calls it and ignores any
	 * exception.
	 */
	private void cleanUp(){

		if (manager != null) {
			manager.cancelAll();
			manager = null;
		}
	}
	
	@Override
	public void onDestroy() 
	{
		
		super.onDestroy();
		try {
			cleanUp();
		} catch (Exception e) {}
		isVisible=false;

	}
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	/**
	 * Applies a favourite sort at once when an access token exists. Otherwise it marks the sort as
	 * pending and shows the login dialog; cancel puts the spinner back on the previous choice.
	 * With either answer, doNotRefreshSortBy absorbs the next selection callback.
	 */
	private void facebookLoginCheck(final int pos, AdapterView<?> parent)
	{
		if(AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length()>0)
		{
			sortById=((VodSortBean.Data)((OnDemandFilterAdapter)parent.getAdapter()).getItem(pos)).getName();
			getFilteredVODDetails();
			prevSortSelected = pos;
		}else
		{
			sortFilterRequestInProgress=true;
			Bundle param = new Bundle();
			param.putInt("Slider", -1);
			 DetailsShareFragment loginFragment = new DetailsShareFragment(param);
			 loginFragment.setDialogListener(new DialogCallBackListener() {
				
				@Override
				public void dialogOk() {
					doNotRefreshSortBy=true;
				}
				
				@Override
				public void dialogCancel() {
					sortBy.setSelection(prevSortSelected);
					doNotRefreshSortBy=true;
				}
			});
			 loginFragment.show(activity.getSupportFragmentManager(), "login");
		}
	}
	
	/**
	 * Rebuilds the filter buttons from vodFilters and the index bar from indexFilters, and may
	 * show a one-time resolution tooltip. It runs on the UI thread after a filter-details reply.
	 */
	Runnable populateFilters = new Runnable() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			
			if(vodFilters != null && vodFilters.size()>0)
			{	
				allSelectedFilters=new ArrayList<TextView>();
				allFilters.clear();
				filterLayout.removeAllViews();
				
				for(int i = 0;i<vodFilters.size();i++)
				{
					LinearLayout linearLayout = new LinearLayout(getApplicationContext());
					linearLayout.setOrientation(LinearLayout.VERTICAL);

					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.vod_filter_btn_width), (int)getResources().getDimension(R.dimen.vod_filter_btn_height));
					int m=(int) pixelsFromDp(5);
					lParams.setMargins(m, m, m, m);
					linearLayout.setLayoutParams(lParams);
					// Ids start at 400 so that createFilterDropDown recovers the list index as
					// getId() - 400; button 2 has id 402.
					linearLayout.setId(i+400);
					linearLayout.setPadding(m, m, m, m);
					
					 linearLayout.setBackgroundResource(R.drawable.filter_btn_off);
					
					TextView title = new TextView(getApplicationContext());
					TextView selectedFilters= new TextView(getApplicationContext());
					
					title.setGravity(Gravity.CENTER);
					title.setTextSize((int)activity.getResources().getDimension(R.dimen.vod_filter_text_size));
					title.setTextColor(Color.WHITE);
					
					selectedFilters.setGravity(Gravity.CENTER);
					selectedFilters.setTextSize(12);
					selectedFilters.setSingleLine();
					selectedFilters.setTextColor(Color.WHITE);
					selectedFilters.setEllipsize(TextUtils.TruncateAt.END);
					
					title.setText(vodFilters.get(i).get(0).getFilterName());
					// On the first build, the label is the value of the entry keyed all. On later
					// builds, updateSelectedFilters below writes the selected values instead.
					if(!makeDynamicFilterRequest)
					selectedFilters.setText(getFilterName(i));
					allSelectedFilters.add(selectedFilters);
					
					linearLayout.addView(title);
					linearLayout.addView(selectedFilters);
					
					if(vodFilters.get(i).get(0).getFilterName().equalsIgnoreCase("Resolutions"))
						resolutionView = linearLayout;
						
					
					linearLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							createFilterDropDown(v);		
						}
					});
					filterLayout.addView(linearLayout);
					allFilters.add(linearLayout);
				}

				if(makeDynamicFilterRequest)
				{
					for(int k=0;k<vodFilters.size();k++)
					{
						updateSelectedFilters(k,null,vodFilters.get(k));
					}
				}

				// Requires all four tooltip keys, which initialize sets. A tooltip appears only
				// while the last-opened filter is Resolutions, for the value at
				// currentFilterPosition. Its flag is then cleared so it shows only once.
				if(((showToolTip.get("ALL") == true) ||
						 (showToolTip.get("HD") == true) || 
						 (showToolTip.get("SD") == true)||
						 (showToolTip.get("3D") == true)) && (vodFilters.get(currentFilterId).get(0).getFilterName().equalsIgnoreCase("Resolutions")))
				{	
									
					String filter = vodFilters.get(currentFilterId).get(currentFilterPosition).getValue();


					if((filter.equalsIgnoreCase("HD")) && showToolTip.get("HD") == true){
						showToolTip.put("HD", false);
						String msg = getResources().getString(R.string.vod_hd_res_tool_tip);

						createToolTip(resolutionView, msg);
					}else if((filter.equalsIgnoreCase("SD")) && showToolTip.get("SD") == true){
						showToolTip.put("SD", false);
						String msg = getResources().getString(R.string.vod_sd_res_tool_tip);

						createToolTip(resolutionView, msg);
					}else if((filter.equalsIgnoreCase("3D")) && showToolTip.get("3D") == true){
						showToolTip.put("3D", false);
						String msg = getResources().getString(R.string.vod_3d_res_tool_tip);
						createToolTip(resolutionView, msg);
					}else if((filter.equalsIgnoreCase("All Resolution")) && showToolTip.get("ALL") == true){
						showToolTip.put("ALL", false);
						String msg = getResources().getString(R.string.vod_all_res_tool_tip);
						createToolTip(resolutionView, msg);
					}
				}				
				
			}
			
			if(indexFilters != null && indexFilters.size()>0 && indexFilters.get(0) != null && indexFilters.get(0).size()>0)
			{
				indexLayout.removeAllViews();
				for(int i=0;i<indexFilters.get(0).size();i++)
				{
					final TextView indexFilterView = new TextView(getApplicationContext());
					// Ids start at 250 so the click handler recovers each letter's position as
					// getId() - 250.
					indexFilterView.setId(i+250);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1);
					indexFilterView.setLayoutParams(params);
					indexFilterView.setTypeface(null, Typeface.BOLD);
					indexFilterView.setGravity(Gravity.CENTER);
					indexFilterView.setText(indexFilters.get(0).get(i).getValue());
					
					// Inactive letters are grey and not clickable; the selected letter is
					// remembered as previousIndexView.
					if(indexFilters.get(0).get(i).isActive())
					{	
						if(indexFilters.get(0).get(i).isSelected())
						{	
							indexFilterView.setTextColor(Color.BLUE);
							indexFilterView.setBackgroundResource(R.drawable.browse_all_indx_bkgrnd_selected);
							
							previousIndexView=indexFilterView;
						}else
							indexFilterView.setTextColor(Color.WHITE);
						
						indexFilterView.setOnClickListener(new OnClickListener() 
						{							
							@Override
							public void onClick(View view) 
							{
								// Tapping a new letter moves the selection in indexFilters,
								// restarts Browse All paging, sets startWith to the letter's key
								// and sends a request. indexFilterRequest marks the following
								// filter merge so that every filter's active flags refresh while
								// the index flags stay.
								if(previousIndexView != null && previousIndexView!=(TextView)view)
								{	
									int currentId=view.getId()-250;
									int prevId = previousIndexView.getId()-250;
									
									indexFilters.get(0).get(currentId).setSelected(true);
									indexFilters.get(0).get(prevId).setSelected(false);
									
									previousIndexView.setTextColor(Color.WHITE);
									previousIndexView.setBackgroundColor(Color.TRANSPARENT);

									startIndexBrowseAll=0;
									if(browseAllItems!=null)
										browseAllItems.clear();
									((TextView)view).setTextColor(Color.BLUE);
									view.setBackgroundResource(R.drawable.browse_all_indx_bkgrnd_selected);
									startWith=getIndexFilterKey(((TextView)view).getText().toString());
									previousIndexView=(TextView)view;
									getFilteredVODDetails();
									indexFilterRequest=true;
								}
							}
						});
					}else		
						indexFilterView.setTextColor(Color.GRAY);
					indexLayout.addView(indexFilterView);
				}
			}
		}

	};
	
	/**
	 * Shows a focusable 550 by 250 dp popup with the message. It is anchored to the Resolutions
	 * button, 450 dp to the left and 35 dp up, and its OK button dismisses it.
	 */
	private void createToolTip(View view,String msg) 
	{	
		
		
		View layout = (View) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.vod_tool_tip, null);
		Button okButton=(Button) layout.findViewById(R.id.toolTipBtn);
		TextView toolTipText=(TextView) layout.findViewById(R.id.toolTipText);
		toolTipText.setText(msg);
		
		toolTipPopup = new PopupWindow(
				layout,
				(int) pixelsFromDp(550),
				(int) pixelsFromDp(250), true);

		toolTipPopup.setOutsideTouchable(false);
		toolTipPopup.setTouchable(true);
		toolTipPopup.setFocusable(true);

		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toolTipPopup.dismiss();
			}
		});
		
		toolTipPopup.showAsDropDown(view, (int)pixelsFromDp(-450), (int)pixelsFromDp(-35));
		
	}
	
	/**
	 * Opens the popup for the tapped filter button. Edits go to a copy: tempNetworkFilterData for
	 * Network and Genres, tempFilterBean for the rest. The popup's buttons replace vodFilters at
	 * currentFilterId with a fresh copy and send makeFilterRequest only when filterModified is
	 * set. Exceptions are printed and otherwise ignored.
	 */
	private void createFilterDropDown(View view) 
	{
		try 
		{
			currentFilterId = view.getId()-400;

 		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		
 		
         View layout = inflater.inflate(R.layout.popup, null);
         RelativeLayout gridLayout=(RelativeLayout) layout.findViewById(R.id.bottomGrid);
         
         listLayout =(RelativeLayout) layout.findViewById(R.id.bottomList);
         networkFilterPager=(ViewPager) layout.findViewById(R.id.vod_filter_pager);
         VODCustomListView list=(VODCustomListView)layout.findViewById(R.id.list);  		
 		
         Button gridButton=(Button)layout.findViewById(R.id.gridButton);
         Button listButton=(Button)layout.findViewById(R.id.listButton);
 		
         gridButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// New beans are inserted, so the edit copy and the applied list never share
				// objects.
				if(filterModified)
				{
					vodFilters.remove(currentFilterId);
					ArrayList<VODFiltersDataBean> tempBean=new ArrayList<VODFiltersDataBean>();
					for(int i=0;i<tempNetworkFilterData.size();i++)
					{
						VODFiltersDataBean temp=new VODFiltersDataBean();
						
						temp.setActive(tempNetworkFilterData.get(i).isActive());
						temp.setFilterKey(tempNetworkFilterData.get(i).getFilterKey());
						temp.setFilterName(tempNetworkFilterData.get(i).getFilterName());
						temp.setFilterPosition(tempNetworkFilterData.get(i).getFilterPosition());
						temp.setKey(tempNetworkFilterData.get(i).getKey());
						temp.setMultiSelect(tempNetworkFilterData.get(i).isMultiSelect());
						temp.setSelected(tempNetworkFilterData.get(i).isSelected());
						temp.setValue(tempNetworkFilterData.get(i).getValue());
						
						tempBean.add(temp);
					}
					vodFilters.add(currentFilterId, tempBean);
					indexFilterRequest=false;
					makeFilterRequest(true, true);
				}
				 pwindo.dismiss();
				 filterModified=false;
			}
		});
 		
         listButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				
				if(filterModified)
				{
					vodFilters.remove(currentFilterId);
					
					ArrayList<VODFiltersDataBean> tempBean=new ArrayList<VODFiltersDataBean>();
					for(int i=0;i<tempFilterBean.size();i++)
					{
						VODFiltersDataBean temp=new VODFiltersDataBean();
						
						temp.setActive(tempFilterBean.get(i).isActive());
						temp.setFilterKey(tempFilterBean.get(i).getFilterKey());
						temp.setFilterName(tempFilterBean.get(i).getFilterName());
						temp.setFilterPosition(tempFilterBean.get(i).getFilterPosition());
						temp.setKey(tempFilterBean.get(i).getKey());
						temp.setMultiSelect(tempFilterBean.get(i).isMultiSelect());
						temp.setSelected(tempFilterBean.get(i).isSelected());
						temp.setValue(tempFilterBean.get(i).getValue());
						
						tempBean.add(temp);
					}
					vodFilters.add(currentFilterId, tempBean);
					indexFilterRequest=false;
					makeFilterRequest(true, true);
				}
				
				 pwindo.dismiss();
				 filterModified=false;
			}
		});
         
        
         
         // Each entry's position in the stored list is stamped on it, so onCheckedChange can find
         // the entry in the copy.
         ArrayList<VODFiltersDataBean> allNetworkList=vodFilters.get(currentFilterId);
         for(int i=0;i<allNetworkList.size();i++)
         	allNetworkList.get(i).setFilterPosition(i);
         
         
		if(vodFilters.get(currentFilterId).get(0).getFilterName().equalsIgnoreCase("Network") || vodFilters.get(currentFilterId).get(0).getFilterName().equalsIgnoreCase("Genres"))
		{		
	         			
			
			 tempNetworkFilterData=new ArrayList<VODFiltersDataBean>(vodFilters.get(currentFilterId).size());

	 		for(int i=0;i<vodFilters.get(currentFilterId).size();i++)
			{
				VODFiltersDataBean temp=new VODFiltersDataBean();
				
				temp.setActive(vodFilters.get(currentFilterId).get(i).isActive());
				temp.setFilterKey(vodFilters.get(currentFilterId).get(i).getFilterKey());
				temp.setFilterName(vodFilters.get(currentFilterId).get(i).getFilterName());
				temp.setFilterPosition(vodFilters.get(currentFilterId).get(i).getFilterPosition());
				temp.setKey(vodFilters.get(currentFilterId).get(i).getKey());
				temp.setMultiSelect(vodFilters.get(currentFilterId).get(i).isMultiSelect());
				temp.setSelected(vodFilters.get(currentFilterId).get(i).isSelected());
				temp.setValue(vodFilters.get(currentFilterId).get(i).getValue());
				
				tempNetworkFilterData.add(temp);
			}

	 		gridLayout.setVisibility(View.VISIBLE);
	 		listLayout.setVisibility(View.GONE);
	 		list.setVisibility(View.GONE);
	 		networkFilterPager.setVisibility(View.VISIBLE);

		// Columns use the same capped formula as the reordering in dataReceived, so the pager's
		// layout matches the stored order.
		filterItemColumns=(allNetworkList.size() + FILTER_ITEM_ROWS -1)/FILTER_ITEM_ROWS;
		if(filterItemColumns>MAX_FILTER_COLUMN)
			filterItemColumns = MAX_FILTER_COLUMN;



		ViewPagerAdapter adapter=new ViewPagerAdapter(activity, allNetworkList, VODFragment.this,filterItemColumns,FILTER_ITEM_ROWS);

		
		networkFilterPager.setAdapter(adapter);
		networkFilterPager.setCurrentItem(0);

		// The page indicator is wired only when the entries exceed one page, for example more than
		// 40 entries at 10 rows and 4 columns.
		if(allNetworkList.size()>FILTER_ITEM_ROWS*filterItemColumns)
		{
		CirclePageIndicator circlePageIndicator=(CirclePageIndicator)layout.findViewById(R.id.indicator);
		circlePageIndicator.setViewPager(networkFilterPager);
		}

		// Popup width grows with the column count.
		pwindo = new PopupWindow(layout, (int)getResources().getDimension(R.dimen.vod_filter_dropdown_width_dynamic)*filterItemColumns,(int) getResources().getDimension(R.dimen.vod_filter_dropdown_height),  true);
		

         }else
        {
      				gridLayout.setVisibility(View.GONE);
      				list.setVisibility(View.VISIBLE);
      				networkFilterPager.setVisibility(View.GONE);
		// Only multi-select filters show the button bar; single-select taps apply or close the
		// popup directly.
		if(vodFilters.get(currentFilterId).get(0).isMultiSelect())
			listLayout.setVisibility(View.VISIBLE);
		else
			listLayout.setVisibility(View.GONE);
		
      	tempFilterBean=new ArrayList<VODFiltersDataBean>(vodFilters.get(currentFilterId).size());

		for(int i=0;i<vodFilters.get(currentFilterId).size();i++)
		{
			VODFiltersDataBean temp=new VODFiltersDataBean();
			
			temp.setActive(vodFilters.get(currentFilterId).get(i).isActive());
			temp.setFilterKey(vodFilters.get(currentFilterId).get(i).getFilterKey());
			temp.setFilterName(vodFilters.get(currentFilterId).get(i).getFilterName());
			temp.setFilterPosition(vodFilters.get(currentFilterId).get(i).getFilterPosition());
			temp.setKey(vodFilters.get(currentFilterId).get(i).getKey());
			temp.setMultiSelect(vodFilters.get(currentFilterId).get(i).isMultiSelect());
			temp.setSelected(vodFilters.get(currentFilterId).get(i).isSelected());
			temp.setValue(vodFilters.get(currentFilterId).get(i).getValue());
			
			tempFilterBean.add(temp);
		}
		
		ArrayList<VODFiltersDataBean> vodFiltersDataBean = vodFilters.get(currentFilterId);

		VODFilterDropDownAdapter simpleListAdapter = new VODFilterDropDownAdapter(activity,vodFiltersDataBean);
		

		list.setOnItemClickListener(new OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Only active entries respond. When unchecking position 0, a single-select filter
				// resets to its default and closes. When unchecking any other entry, the default
				// is cleared in the copy; multi-select then updates the label and filterModified,
				// while single-select closes.
				if(vodFilters.size()>currentFilterId &&  vodFilters.get(currentFilterId).size()>position && vodFilters.get(currentFilterId).get(position).isActive())
				{

					currentFilterPosition = position;
					CheckBox cb = (CheckBox)view.findViewById(R.id.checkBox);
					VODFilterDropDownAdapter adapter = (VODFilterDropDownAdapter) parent.getAdapter();
					VODFiltersDataBean item = (VODFiltersDataBean)adapter.getItem(position);
					
					if(cb.isChecked())
					{
						cb.setChecked(false);
						if(position == 0)
						{	
							if(!item.isMultiSelect())
							{
								resetFilter(currentFilterId,adapter,true);
								pwindo.dismiss();
							}
						}else
						{
							tempFilterBean.get(0).setSelected(false);
							
						if(item.isMultiSelect()){
							
							if(vodFilters.get(currentFilterId).get(position).isSelected())
								filterModified=true;
							else
								filterModified=false;

							tempFilterBean.get(position).setSelected(false);
							updateSelectedFilters(currentFilterId, adapter,tempFilterBean);
							filterModified = differsFromAppliedFilter(tempFilterBean);
							
						}else
						{
							pwindo.dismiss();
						}
					}

					}
					else
					{
						// Checking position 0 resets the copy to the default entry; a
						// single-select filter then commits the copy if it changed and closes.
						cb.setChecked(true);

						if(position == 0)
						{
							resetFilter(currentFilterId,adapter,false);

							if(!item.isMultiSelect())
							{
								
								if(filterModified)
								{
									vodFilters.remove(currentFilterId);
									
									ArrayList<VODFiltersDataBean> tempBean=new ArrayList<VODFiltersDataBean>();
									for(int i=0;i<tempFilterBean.size();i++)
									{
										VODFiltersDataBean temp=new VODFiltersDataBean();
										
										temp.setActive(tempFilterBean.get(i).isActive());
										temp.setFilterKey(tempFilterBean.get(i).getFilterKey());
										temp.setFilterName(tempFilterBean.get(i).getFilterName());
										temp.setFilterPosition(tempFilterBean.get(i).getFilterPosition());
										temp.setKey(tempFilterBean.get(i).getKey());
										temp.setMultiSelect(tempFilterBean.get(i).isMultiSelect());
										temp.setSelected(tempFilterBean.get(i).isSelected());
										temp.setValue(tempFilterBean.get(i).getValue());
										
										tempBean.add(temp);
									}
									
									vodFilters.add(currentFilterId, tempBean);
									indexFilterRequest=false;
									makeFilterRequest(true, true);
								}
								pwindo.dismiss();
							}

						}else
						{
							// Checking another entry clears the default. Single-select writes
							// straight into vodFilters with only this entry selected, sends a
							// request and closes. Multi-select marks the entry in the copy and
							// recomputes filterModified.
							tempFilterBean.get(0).setSelected(false);
							
							if(item.isMultiSelect())
							{
								if(vodFilters.get(currentFilterId).get(position).isSelected())
									filterModified=false;
								else
									filterModified=true;								
							}else
							{
								for(int i=0;i< vodFilters.get(currentFilterId).size();i++)
								{		
									if(i==position)
										vodFilters.get(currentFilterId).get(i).setSelected(true);
									else
										vodFilters.get(currentFilterId).get(i).setSelected(false);
								}
								indexFilterRequest=false;
								makeFilterRequest(true, true);
								pwindo.dismiss();

								updateSelectedFilters(currentFilterId, adapter,vodFilters.get(currentFilterId));
								return;
							}
							
							tempFilterBean.get(position).setSelected(true);
							updateSelectedFilters(currentFilterId, adapter,tempFilterBean);
							filterModified = differsFromAppliedFilter(tempFilterBean);
						}
					}
				}
			}
		});

		
		list.setAdapter(simpleListAdapter);



		// List popups are 180 dp wide and as tall as their content.
		pwindo = new PopupWindow(layout, (int)pixelsFromDp(180),LayoutParams.WRAP_CONTENT,
									true);
         }
         
		
		pwindo.setOutsideTouchable(true);
		pwindo.setFocusable(true);
		// With an empty background drawable set, touches outside the popup can dismiss it.
		pwindo.setBackgroundDrawable(new BitmapDrawable());
		
		pwindo.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
				// On dismissal every button returns to its normal size and off background, and the
				// current button's label is recomputed from the applied list, so uncommitted edits
				// disappear from it.
				if(allFilters!=null && allFilters.size()>0)
				{
					for(int i=0;i<allFilters.size();i++)
					{
						allFilters.get(i).setBackgroundResource(R.drawable.filter_btn_off);
						
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.vod_filter_btn_width), (int)getResources().getDimension(R.dimen.vod_filter_btn_height));
						int m=(int) pixelsFromDp(5);
						lParams.setMargins(m, m, m, m);
						allFilters.get(i).setLayoutParams(lParams);
						allFilters.get(i).setPadding(m, m, m, m);
						
					}	
					
					if(tempNetworkFilterData != null )
						tempNetworkFilterData.clear();
					updateSelectedFilters(currentFilterId, null,vodFilters.get(currentFilterId));
					}
			}
		});
			
			 
		pwindo.showAsDropDown(view,0, (int) pixelsFromDp(0));
		// While the popup shows, the open filter's button is enlarged to 55 dp high and switched
		// to the on background.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.vod_filter_btn_width), (int)pixelsFromDp(55));
		int m=(int) pixelsFromDp(5);
		lParams.setMargins(m, m, m, m);
		view.setLayoutParams(lParams);
		view.setPadding(m, m, m, m);
		view.setBackgroundResource(R.drawable.filter_btn_on);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a filtered catalogue request built from category, sort, page size and every selected
	 * filter entry, and updates the reset control. Browse All also sends startwith and its start
	 * index, Events sends its start index, and other tabs send neither. The old manager's pending
	 * requests are cancelled first. clearIndexData restarts paging for the paged tab and makes
	 * filterData replace that tab's accumulated items.
	 */
	protected void makeFilterRequest(boolean showLoading,boolean clearIndexData)
	{
		boolean enableResetFilter=false;
		StringBuilder tempURL = new StringBuilder();
		String userName="";
		if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
			userName=PreferenceUtils.getUserName();

		if(category.equalsIgnoreCase("browse all"))
		{
			if(!startWith.equalsIgnoreCase("all"))
				enableResetFilter=true;
			tempURL.append("category="+categoryId+"&srvid="+PreferenceUtils.getOperatorID()+"&extid="+PreferenceUtils.getExtensionID()+"&username="+userName+"&authtoken="+AndroidUtils.getAccessToken()+"&maxitemcount="+maxCount+"&startwith="+startWith+"&sortby="+sortById+"&startindex="+startIndexBrowseAll);
		}else if(category.equalsIgnoreCase("events"))
		{
			tempURL.append("category="+categoryId+"&srvid="+PreferenceUtils.getOperatorID()+"&extid="+PreferenceUtils.getExtensionID()+"&username="+userName+"&authtoken="+AndroidUtils.getAccessToken()+"&maxitemcount="+maxCount+"&sortby="+sortById+"&startindex="+startIndexEvents);
		}else
		{
			tempURL.append("category="+categoryId+"&srvid="+PreferenceUtils.getOperatorID()+"&extid="+PreferenceUtils.getExtensionID()+"&username="+userName+"&authtoken="+AndroidUtils.getAccessToken()+"&maxitemcount="+maxCount+"&sortby="+sortById);
		}			
		
		if(vodFilters != null && vodFilters.size()>0)
		{
		for(int i=0;i<vodFilters.size();i++)
		{
			int count=0;
			for(int j=0;j<vodFilters.get(i).size();j++)
			{
				if(vodFilters.get(i).get(j).isSelected())
				{
					String param=vodFilters.get(i).get(j).getFilterKey();
					String value=vodFilters.get(i).get(j).getKey();
					
					if(count==0)
					{
						tempURL.append("&"+param+"=");
						tempURL.append(value);
					}else
						tempURL.append(","+value);
					
					// Only selections of the filter being edited are reported to Analytics.
					if(currentFilterId == i)
						Analytics.vodFilterTrack(param, vodFilters.get(i).get(j).getValue(), category,"vod-filter-"+vodFilters.get(i).get(j).getFilterName());
					count++;
				}
				
			}
		}
		
		// A filter whose default entry is unselected counts as active for the reset control.
		for(int i=0;i<vodFilters.size();i++)
		{
			if(!vodFilters.get(i).get(0).isSelected())
			{	
				enableResetFilter=true;
				break;
			}
		}


		}
		
		// A sort other than 3, whether applied or just picked, also enables reset; white means
		// enabled and grey disabled.
		if(!sortById.equalsIgnoreCase("3") || !tempSortById.equalsIgnoreCase("3"))
			enableResetFilter=true;
		
		if(enableResetFilter)
			resetFilter.setTextColor(Color.WHITE);
		else
			resetFilter.setTextColor(Color.GRAY);
		
		
		if(manager == null)
			manager= new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);
		else
			manager.cancelAll();

		manager= new ScreenBeeHttpManager(activity,ScreenBeeProtocols.getInstance(activity),VODFragment.this);

		if(showLoading)
			AndroidUtils.showProgressDialog(activity);

		if(category.equalsIgnoreCase("browse all") && browseAllItems!= null && clearIndexData)
		{	
			clearBrowseAll=true;
			startIndexBrowseAll=0;
		}

		if(category.equalsIgnoreCase("events") && evetnsItems!= null && clearIndexData)
		{	
			clearEvents=true;
			startIndexEvents=0;
		}

		manager.getfilteredVODDetails(tempURL.toString());
	}
	
	
	/**
	 * Returns the edit copy to having only its default entry selected and relabels the button.
	 * filterModified becomes true when the applied list's default selection equals isChecked.
	 * Callers pass true when the default is being unchecked and false when it is being checked.
	 */
	protected void resetFilter(int currentFilterId,
			VODFilterDropDownAdapter adapter,boolean isChecked) 
	{

		if(vodFilters.get(currentFilterId).get(0).isSelected() == isChecked)
			filterModified = true;
		else
			filterModified=false;
		for(int i=0;i<tempFilterBean.size();i++)
		{
			if(i==0)
				tempFilterBean.get(i).setSelected(true);
			else
				tempFilterBean.get(i).setSelected(false);
		}

		updateSelectedFilters(currentFilterId,null,tempFilterBean);
		adapter.updateFilterData(tempFilterBean);
	}	
	
	/**
	 * Labels a filter button with the comma-joined values of its selected entries; for example, HD
	 * and SD give HD, SD. data must be non-empty, and allSelectedFilters must hold a label for
	 * currentFilterId.
	 */
	protected void updateSelectedFilters(int currentFilterId,VODFilterDropDownAdapter adapter,ArrayList<VODFiltersDataBean> data) 
	{
		int count=0;
		StringBuilder tempString=new StringBuilder();
		for(int i=0;i<data.size();i++)
		{
			if(data.get(i).isSelected())
			{	
				if(count>0)
					tempString.append(", ");
				
				tempString.append(data.get(i).getValue());
				
				count++;
			}
		}

		// Nothing selected: fall back to the first entry
		if(tempString.length() <= 0)
		{
			tempString.append(data.get(0).getValue());
			data.get(0).setSelected(true);
		}
			
		
		// A null adapter updates only the label, as in populateFilters and on popup dismissal.
		if(adapter != null)
			adapter.updateFilterData(data);
		
		allSelectedFilters.get(currentFilterId).setText(tempString.toString());
	}
	
	/**
	 * Converts dp to pixels using the display density; 5 dp at density 2.0 gives 10 px.
	 */
	public float pixelsFromDp(int dps) {		
		
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps,
				activity.getResources().getDisplayMetrics());
	}
	
	/**
	 * Maps a letter's displayed value back to its key, ignoring case, and returns an empty string
	 * when nothing matches.
	 */
	private String getIndexFilterKey(String string) 
	{
		if(indexFilters != null && indexFilters.size()>0 && indexFilters.get(0) != null && indexFilters.get(0).size()>0)
		{
			for(int i =0;i<indexFilters.get(0).size();i++)
			{
				if(indexFilters.get(0).get(i).getValue().equalsIgnoreCase(string))
				{
					return indexFilters.get(0).get(i).getKey(); 
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Returns the value of the entry whose key is all, or an empty string if the list has none.
	 */
	protected String getFilterName(int index)
	{
		String filterName="";
		for(int i=0;i<vodFilters.get(index).size();i++)
		{
			if(vodFilters.get(index).get(i).getKey().equalsIgnoreCase("all"))
			{
				filterName=vodFilters.get(index).get(i).getValue();
				break;
			}
		}
		
		return filterName;
	}
	
	public class ModifiedFilterData
	{
		boolean isChecked;
		int position;
	}


	/**
	 * Label views in button order, rebuilt by populateFilters and indexed by filter position.
	 */
	ArrayList<TextView> allSelectedFilters=new ArrayList<TextView>();
	ArrayList<LinearLayout> allFilters = new ArrayList<LinearLayout>();
	/**
	 * Edit copies for the open popup: tempFilterBean for list filters and tempNetworkFilterData
	 * for Network and Genres.
	 */
	ArrayList<VODFiltersDataBean> tempFilterBean;
	ArrayList<VODFiltersDataBean> tempNetworkFilterData = new ArrayList<VODFiltersDataBean>();
	/**
	 * Callback from the pager grid when an entry's box changes. Changing any entry except 0 clears
	 * the default and sets the entry whose stamped position matches; checking entry 0 leaves only
	 * the default selected. The label, filterModified and the pager page are then refreshed from
	 * the copy.
	 */
	@Override
	public void onCheckedChange(int position, boolean isChecked) 
	{
		if(vodFilters.get(currentFilterId).get(position).isSelected() == isChecked)
			filterModified = false;
		else
			filterModified = true;	
		
		if(position !=0)
		{
			tempNetworkFilterData.get(0).setSelected(false);
			
			for(int i=1;i<tempNetworkFilterData.size();i++)
			{
				if(tempNetworkFilterData.get(i).getFilterPosition() == position)
				{	
					tempNetworkFilterData.get(i).setSelected(isChecked);
					break;
				}
			}
		}else
		{
			if(isChecked)
			{
				tempNetworkFilterData.get(0).setSelected(true);
				for(int i=1;i<tempNetworkFilterData.size();i++)
				{
					tempNetworkFilterData.get(i).setSelected(false);
				}
			}
		}
		
		// Keeps the pager on the page that holds the changed entry: position / MAX_ITEMS_PER_PAGE.
		int pageNo=0;
		if(position < ViewPagerAdapter.MAX_ITEMS_PER_PAGE)
			pageNo=0;
		else
			pageNo = position/ViewPagerAdapter.MAX_ITEMS_PER_PAGE;
		
		updateSelectedNetworkFilters(tempNetworkFilterData);
		filterModified = differsFromAppliedFilter(tempNetworkFilterData);
		((ViewPagerAdapter)networkFilterPager.getAdapter()).updateData(tempNetworkFilterData,pageNo);
	}

	/**
	 * Whether an edited copy of the current filter's entries selects differently from the
	 * applied entries at the same index.
	 */
	private boolean differsFromAppliedFilter(ArrayList<VODFiltersDataBean> edited)
	{
		// Compares the two lists index by index over the shorter length; the first difference
		// returns true.
		for(int i=0;i<edited.size() && i<vodFilters.get(currentFilterId).size();i++)
		{
			if(edited.get(i).isSelected() != vodFilters.get(currentFilterId).get(i).isSelected())
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Same labelling as updateSelectedFilters, applied to the network copy and without an adapter.
	 */
	private void updateSelectedNetworkFilters(
			ArrayList<VODFiltersDataBean> tempNetworkFilterData) 
	{
		int count=0;
		StringBuilder tempString=new StringBuilder();
		for(int i=0;i<tempNetworkFilterData.size();i++)
		{
			if(tempNetworkFilterData.get(i).isSelected())
			{	
				if(count>0)
					tempString.append(", ");
				
				tempString.append(tempNetworkFilterData.get(i).getValue());
				
				count++;
			}
		}

		// Nothing selected: fall back to the first entry
		if(tempString.length() <= 0)
		{
			tempString.append(tempNetworkFilterData.get(0).getValue());
			tempNetworkFilterData.get(0).setSelected(true);
		}
			
		allSelectedFilters.get(currentFilterId).setText(tempString.toString());
	}
	
}
