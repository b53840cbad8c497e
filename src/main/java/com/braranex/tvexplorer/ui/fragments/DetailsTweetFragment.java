/*
 * Shows the Twitter feed for one TV show: the account's profile counts, a list of the account's
 * own tweets and a list of tweets found by search, each in a pull-to-refresh list. Creating the
 * view finds the widgets, empties both lists, wires the scroll and button listeners and starts a
 * Twitter login. A successful login runs populatetwitterUserDetails on a background thread, which
 * resolves the handle, downloads the first pages and the counts, then fills the adapters on the UI
 * thread. Later pages and refreshes run through two AsyncTask classes. They share with that first
 * load the download methods, the tweet lists, the loading and clear flags and the lowest fan tweet
 * id.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.pulltorefresh.library.ILoadingLayout;
import com.braranex.pulltorefresh.library.PullToRefreshBase;
import com.braranex.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.braranex.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.braranex.pulltorefresh.library.PullToRefreshListView;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.TweetBean;
import com.braranex.tvexplorer.twitter.LoginListener;
import com.braranex.tvexplorer.twitter.TwitterUtil;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.FanTweetsAdapter;
import com.braranex.tvexplorer.ui.adapter.OfficialTweetsAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import twitter4j.TwitterException;
import twitter4j.User;

/**
 * onCreateView calls the four UICallFlow hooks in a fixed order, and each of them uses the
 * activity field, so onAttach must already have stored it.
 */
public class DetailsTweetFragment extends BaseFragment implements
		UICallFlow,OnCommandReceivedListener {
	
/**
 * Returned by getFragmentTag; it is the simple class name, "DetailsTweetFragment".
 */
private static final String TAG = DetailsTweetFragment.class.getSimpleName();
    
	  /**
     * Holds the fragment activity.
     * 
     */ 
	FragmentActivity activity;

	/**
	 * View elements to prepare the screen.
	 */
	LinearLayout tweetsTitleLayout;
	LinearLayout tweetsBodyLayout;
	LinearLayout noTweetsLayout;
	
    TextView noTweetText;
	private TextView officialTweetsText;
	TextView tweet_screen_name;
	TextView tweets_count;
	TextView following_count;
	TextView followers_count;
	private TextView fansTweetsText;
	TextView officialTweetListFooterTextView;
	TextView fanTweetListFooterTextView;

	RelativeLayout official_tweets;
	RelativeLayout fan_tweets;
	
	Button tweetAboutItBtn;
     
	/**
	 * Locally used field.
	 */
	int tw_count;
    /**
     * These counts and tw_count are written on the background thread and shown through
     * getFormattedString on the UI thread; tw_count is also compared with list sizes in both
     * footer methods.
     */
    int flwing_count;
    int flwers_count;
    
    private PullToRefreshListView officialTweetsListview;
    private PullToRefreshListView fanTweetsListview;
    private Typeface typeface;
    private ListView actualOfficialTweetsListview;
    private ListView actualFanTweetsListview;
    
    /**
     * Appended to the title view's existing text once the profile is loaded.
     */
    String sc_name;
    
    /**
     * Set by the background load and consumed, then reset to false, by its UI-thread step, which
     * converts a raw list only while its flag is true.
     */
    boolean isOfficialTweetsAvailable;
    boolean isFansTweetsAvailable;
    
    /**
     * Raw result of the latest download; each download method overwrites its list, null included,
     * and the UI-thread code turns it into TweetBean rows.
     */
    List<twitter4j.Status> officialTweets;
    List<twitter4j.Status> fansTweets;
    /**
     * Backing lists of the two adapters, created in initialize and then only cleared or appended
     * to, so notifyDataSetChanged on the same adapter redraws them.
     */
    ArrayList<TweetBean> officialTweetsDetailList = null;
    ArrayList<TweetBean> fanTweetsDetailList = null;

    OfficialTweetsAdapter officialTweetsAdapter;
    FanTweetsAdapter fanTweetsAdapter = null;

    View  officialTweetsFooterView = null; 
    View fanTweetsFooterView = null; 

    String imgUrl = null;
    
    /**
     * Stays null until getTwitterLogin runs; every download calls through it, so no download may
     * start before login has begun.
     */
    private TwitterUtil twitterUtil = null;
    /**
     * Set by populatetwitterUserDetails and passed to every later download.
     */
    public User twitterUser = null;
    ImageDownloader img_downloader;
    
     /**
      * Set by the refresh methods so the next successful load replaces a list instead of appending
      * to it; the AsyncTask that consumes a flag resets it to false.
      */
     protected boolean bClearFanList = false;
     protected boolean bClearOfficialList = false;
    
    ShowDetailBean mShowDetailBean;
    String twitterHandle;
    ImageView showImageView;
    
    /**
     * With this constructor mShowDetailBean stays null, so getTwitterUserHandle returns null.
     */
    public DetailsTweetFragment(){}
    
    /**
     * The bean is read later for the handle, the analytics call and the tweet dialog.
     */
    public DetailsTweetFragment(ShowDetailBean showDetailBean){
    	mShowDetailBean = showDetailBean;
    }
    
    /**
     * Handed to TwitterUtil in getTwitterLogin; the dialog call inside it is posted with
     * runOnUiThread.
     */
    LoginListener twitterLoginListener = new LoginListener() {
		@Override
		public void loginSucess() {
			// The background load is started first; the progress dialog shown next stays up until
			// handleTweetLayoutVisibility dismisses it on success or on error.
			populatetwitterUserDetails();
			runOnUiThread(new Runnable() {					
				@Override
				public void run() {
					AndroidUtils.showProgressDialog(activity);
				}
			});
		}
		@Override
		public void loginEror(int iStatusError) {			
			System.out.println(iStatusError);
			// On failure the spinner closes and, when the parent ShowDetailBaseFragment is found
			// by its tag, this fragment is shown and then removed, the bottom tabs are reset and
			// tab 0 becomes current.
			AndroidUtils.dismissSpinnerDialog();
			ShowDetailBaseFragment showfrag = (ShowDetailBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
			if(showfrag != null)
			{
				showfrag.showFragment(DetailsTweetFragment.this, "ShowDetailFragment");
				showfrag.removeFragment(DetailsTweetFragment.this, "ShowDetailFragment");
				showfrag.resetAllBottomTabs();
				showfrag.currentBottomTab = 0;
			}
			// Only status -3 gets the message about the device clock; other codes produce nothing
			// beyond the tab change.
			if(iStatusError == -3)
				AndroidUtils.showCustomDialog(DetailsTweetFragment.this.activity, "Please set the current time in device.", "TV Explorer", true);
		}
	};
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// activity is already set here because onAttach runs before onCreateView.
    	View view = inflater.inflate(R.layout.details_tweet_frag_layout, null);
    	img_downloader = ImageDownloader.getInstance(activity.getApplicationContext());
    	// Order matters: initialize and bindCallbacks use the widgets found here, and requestData
    	// starts the login that later fills them.
    	getUiControls(view);
    	initialize();
    	bindCallbacks();
    	requestData();
    	return view;
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity; the login error path uses its support fragment
		// manager, and populatetwitterUserDetails casts it further to HomeScreen.
		this.activity = (FragmentActivity) activity;
	}
	
	@Override
	public void getUiControls(View view) {
		
		tweetsTitleLayout = (LinearLayout)view.findViewById(R.id.tweet_title_layout_id);
		tweetsBodyLayout = (LinearLayout)view.findViewById(R.id.tweets_body_layout_id);
		noTweetsLayout = (LinearLayout)view.findViewById(R.id.no_tweets_layout_id);
		
		
		officialTweetsText = (TextView) view.findViewById(R.id.episode_titleid);
		fansTweetsText = (TextView) view.findViewById(R.id.fan_tweets_id);

		noTweetText = (TextView) view.findViewById(R.id.no_tweets_available);
		tweet_screen_name = (TextView) view.findViewById(R.id.TOUCHonTV_titleid);
		tweets_count = (TextView) view.findViewById(R.id.Tweets_count);
		following_count = (TextView) view.findViewById(R.id.Following_count);
		followers_count = (TextView) view.findViewById(R.id.Followers_count);

		official_tweets = (RelativeLayout)view.findViewById(R.id.official_tweets_layout);
		fan_tweets = (RelativeLayout)view.findViewById(R.id.fan_tweets_layout);

		// createFromAsset throws when the font file is not in the assets, which would stop view
		// creation.
		typeface = Typeface.createFromAsset(activity.getAssets(), "helvetica.ttf");
		officialTweetsText.setTypeface(typeface);
		fansTweetsText.setTypeface(typeface);
		
		officialTweetsListview = (PullToRefreshListView) official_tweets.findViewById(R.id.listView1);
		officialTweetListFooterTextView = (TextView) official_tweets.findViewById(R.id.loadingTweets);
		officialTweetListFooterTextView.setTypeface(typeface);
		ILoadingLayout loadingLayoutOfficial = officialTweetsListview.getLoadingLayoutProxy();
		loadingLayoutOfficial.setTextColor(Color.BLACK);
		officialTweetsListview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label;
				// Pattern gives month/day/year with a 12-hour clock and an AM/PM marker, in the
				// device's default locale and time zone.
				String formatter = "MM/dd/yyyy hh:mm a";
				SimpleDateFormat sdf = new SimpleDateFormat(formatter);
				Date resultdate = new Date(System.currentTimeMillis());
				label = "Last Updated: " + sdf.format(resultdate);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Marks the official list to be cleared and reloads page 1 through
				// OfficialTweetAsyncTask.
				refreshOfficialTweets();		
			}
		});
		
		// The inner ListView is the one that receives adapters and the context menu; the wrapper
		// handles the pull gesture.
		actualOfficialTweetsListview = officialTweetsListview.getRefreshableView();
		registerForContextMenu(actualOfficialTweetsListview);			
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		officialTweetsFooterView = inflater.inflate(R.layout.twitter_list_footer, null, false);
		
		fanTweetsListview = (PullToRefreshListView) fan_tweets.findViewById(R.id.fan_tweets_listView);
		fanTweetListFooterTextView = (TextView) fan_tweets.findViewById(R.id.loadingTweetsFans);
		fanTweetListFooterTextView.setTypeface(typeface);
		ILoadingLayout loadingLayoutFans = fanTweetsListview.getLoadingLayoutProxy();
		loadingLayoutFans.setTextColor(Color.BLACK);
		fanTweetsListview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label;
				String formatter = "MM/dd/yyyy hh:mm a";
				SimpleDateFormat sdf = new SimpleDateFormat(formatter);
				Date resultdate = new Date(System.currentTimeMillis());
				label = "Last Updated: " + sdf.format(resultdate);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);									
				// refreshFanTweets also resets maxId before starting the task.
				refreshFanTweets();
			}
		});
		actualFanTweetsListview = fanTweetsListview.getRefreshableView();
		registerForContextMenu(actualFanTweetsListview);
		fanTweetsFooterView = inflater.inflate(R.layout.twitter_list_footer, null, false);
		
		tweetAboutItBtn = (Button)view.findViewById(R.id.tweet_about_btn_id);
	}
	
	/**
	 * Reads the handle of the first show detail entry; get(0) is called without a size check, so
	 * the list is expected to be non-empty whenever data is present. The result, null included, is
	 * saved to preferences on every call before being returned.
	 */
	public String getTwitterUserHandle(){
		String twitterhandle = null;
		if(mShowDetailBean!=null && mShowDetailBean.getData()!=null && 
				mShowDetailBean.getData().getShowDetailList().get(0)!=null ){
			twitterhandle = mShowDetailBean.getData().getShowDetailList().get(0).getTwitterhandle();
		}
		PreferenceUtils.setTwitterHandle(twitterhandle);
		return twitterhandle;
	}
	
	/**
	 * Shorthand that keeps the no-tweets text hidden.
	 */
	public void handleTweetLayoutVisibility (final boolean displayTweetsLayout){
		handleTweetLayoutVisibility(displayTweetsLayout, false);
	}
	
	/**
	 * Posted to the UI thread so background code can call it. Showing the tweets closes the
	 * spinner; hiding them closes it only when showNoTweetText is true, so the call from
	 * initialize keeps the progress dialog up over the empty layout.
	 */
	public void handleTweetLayoutVisibility (final boolean displayTweetsLayout,final boolean showNoTweetText){
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				
				if(displayTweetsLayout){
					AndroidUtils.dismissSpinnerDialog();
					tweetsTitleLayout.setVisibility(View.VISIBLE);
					tweetsBodyLayout.setVisibility(View.VISIBLE);
					noTweetsLayout.setVisibility(View.GONE);
					
				}else{
					tweetsTitleLayout.setVisibility(View.GONE);
					tweetsBodyLayout.setVisibility(View.GONE);		
					noTweetsLayout.setVisibility(View.VISIBLE);
					
					if(showNoTweetText){
						AndroidUtils.dismissSpinnerDialog();
						noTweetText.setVisibility(View.VISIBLE);
					}else {
						noTweetText.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * With 40 rows and tw_count 150, 40 % 20 == 0 and 40 != 150, so it reads "Loading more
	 * tweets..."; with 45 rows the text is cleared; with 0 rows it says none are available. A null
	 * list leaves the text alone.
	 */
	public void handleOfficialTweetFooterDisplay (){
		if(officialTweetsDetailList!=null){
			if(officialTweetsDetailList.size()==0 ){
				officialTweetListFooterTextView.setText("No tweets available.");
			}else if(officialTweetsDetailList.size()%DOWNLOAD_TWEET_COUNT == 0 && officialTweetsDetailList.size()!=tw_count){
				officialTweetListFooterTextView.setText("Loading more tweets...");
			}else{
				officialTweetListFooterTextView.setText("");
			}
		}
	}
	
	/**
	 * Same checks on the fan list, also against tw_count; when neither case holds, the text keeps
	 * its previous value.
	 */
	public void handleFanTweetFooterDisplay (){
		if(fanTweetsDetailList!=null){
			if(fanTweetsDetailList.size()==0 ){
				fanTweetListFooterTextView.setText("No tweets availabale.");
			}else if(fanTweetsDetailList.size()%DOWNLOAD_TWEET_COUNT == 0 && fanTweetsDetailList.size()!=tw_count){
				fanTweetListFooterTextView.setText("Loading more tweets...");
			}
		}
	}
	/**
	 * OfficialTweetAsyncTask asks for page 1 while bClearOfficialList is true, so this reloads
	 * from the start.
	 */
	public void refreshOfficialTweets() {
		bClearOfficialList = true;
		new OfficialTweetAsyncTask().execute("");
	}

	/**
	 * maxId goes back to -1, the value the loaders treat as unset, and the fan list is cleared
	 * when the results arrive.
	 */
	public void refreshFanTweets() {
		maxId = -1;
		bClearFanList = true;
		new FansTweetAsyncTask().execute("");
	}
	
	/**
	 * Runs on HomeScreen's background thread, so the host must be a HomeScreen. Network steps come
	 * first: handle, user, page 1 of 20 official tweets, 20 fan tweets, then the three profile
	 * counts. Any exception before the UI post skips the UI step and shows the no-tweets text.
	 */
	public void populatetwitterUserDetails() 
	{
		((HomeScreen) activity).processInBgThread(new Runnable() {
			public void run() {
				try {				
					twitterHandle = getTwitterUserHandle();
					// Both downloads below pass twitterUser, so it must be created first.
					twitterUser = twitterUtil.createUser(twitterHandle);
					isOfficialTweetsAvailable = downloadOfficialTweets(1, 20);
					isFansTweetsAvailable = downloadFanTweets(1, 20);
					sc_name = twitterUser.getScreenName();
					
					
					tw_count = twitterUtil.getTweetCount(twitterUser);
					
				    flwing_count = twitterUtil.getFollowingCount(twitterUser);
					
					flwers_count = twitterUtil.getFollowersCount(twitterUser);
						
					// Widgets and adapter lists are touched only in this UI-thread block; the
					// availability flags decide which raw lists are converted.
					activity.runOnUiThread(new Runnable() {
                        public void run() {
                        	 if(isOfficialTweetsAvailable){
             	            	isOfficialTweetsAvailable = false;
             	            	// The clear flags are set only by the refresh methods, so on a
             	            	// first load the empty lists are just filled.
             	            	if(bClearOfficialList)
                            		officialTweetsDetailList.clear();
             	            	for (twitter4j.Status status : officialTweets) {           	            	
             						TweetBean tweet_data = new TweetBean();		
             						String name = status.getUser().getName();
             						String screenName = status.getUser().getScreenName();
             						String timeLine = status.getText();
             						String tweetTime = getTweetTime(status.getCreatedAt());
             						String imageUrl = status.getUser().getOriginalProfileImageURL();
             						tweet_data.setUserName(name);
             						tweet_data.setScreenName(screenName);
             						tweet_data.setTweets(timeLine);
             						tweet_data.setImgUrl(imageUrl);
             						tweet_data.setTweetTime(tweetTime);
             						
             						officialTweetsDetailList.add(tweet_data);
             					}	            	
             				}	            				
             				
	            			if(isFansTweetsAvailable){
             	            	isFansTweetsAvailable = false;
             	            	if(bClearFanList)
                            		fanTweetsDetailList.clear();
             	            	for(twitter4j.Status query_Tweets:fansTweets){
             	            		
             	            		// maxId tracks the smallest tweet id seen across loads: -1 is
             	            		// replaced by the first id, then any lower id wins. For ids
             	            		// 900, 870, 880 it ends at 870.
             	            		if(maxId == -1){
                            			maxId = query_Tweets.getId();
                            		}
                            		if( query_Tweets.getId() < maxId){
                            			maxId = query_Tweets.getId();
                            		}
             	            		
             	            		TweetBean query_tweet_data = new TweetBean();		
 		     						String name = query_Tweets.getUser().getName();
 		     						String screenName = query_Tweets.getUser().getScreenName();
 		     						String timeLine = query_Tweets.getText();
 		     						String tweetTime = getTweetTime(query_Tweets.getCreatedAt());
 		     						String imageUrl = query_Tweets.getUser().getOriginalProfileImageURL();
             	            		
             	        			query_tweet_data.setUserName(name);
             	        			query_tweet_data.setScreenName(screenName);         
             	        			query_tweet_data.setTweets(timeLine);
             	        			query_tweet_data.setImgUrl(imageUrl);
             	        			query_tweet_data.setTweetTime(tweetTime);
             	        			
             	        			fanTweetsDetailList.add(query_tweet_data);
             					}	            	
             				}	            				
             				       		                                		
                            // The screen name is appended to the label text that comes from the
                            // layout.
                            tweet_screen_name.setText(tweet_screen_name.getText().toString()+sc_name);
                            tweets_count.setText(getFormattedString(tw_count));
                			following_count.setText(getFormattedString(flwing_count));		
                			followers_count.setText(getFormattedString(flwers_count));									

							// The adapters wrap the same lists that the AsyncTasks later extend,
							// so those tasks' notifyDataSetChanged calls redraw these rows.
							officialTweetsAdapter = new OfficialTweetsAdapter(getActivity(), officialTweetsDetailList);								 
							actualOfficialTweetsListview.setAdapter(officialTweetsAdapter);
							
							fanTweetsAdapter = new FanTweetsAdapter(getActivity(), fanTweetsDetailList);							
							actualFanTweetsListview.setAdapter(fanTweetsAdapter);	
							
							// Shows the tweets layout and closes the spinner even when both lists
							// are empty.
							handleTweetLayoutVisibility(true);
						}
					});
                    // Analytics reports whether either download returned tweets. It is sent only when the
                    // first program has a show id, a title and a Twitter handle.
                    boolean tweets = false;
            		if ((officialTweets!=null && officialTweets.size()>0) || (fansTweets!=null && fansTweets.size()>0)){
            			tweets = true;
            		}
            		if(mShowDetailBean!= null
            				&&mShowDetailBean.getData()!=null 
            				&& mShowDetailBean.getData().getPrograms()!=null 
        					&& mShowDetailBean.getData().getPrograms().size()>0
        					&&mShowDetailBean.getData().getPrograms().get(0).getShowid()!=null 
        					&& mShowDetailBean.getData().getPrograms().get(0).getTitle()!=null
        					&& mShowDetailBean.getData().getPrograms().get(0).getTwitterhandle()!=null){
						// The tweets flag is sent as the string "true" or "false".
						Analytics.showsTweets(mShowDetailBean.getData().getPrograms().get(0).getShowid(), mShowDetailBean.getData().getPrograms().get(0).getTitle(), String.valueOf(tweets), mShowDetailBean.getData().getPrograms().get(0).getTwitterhandle());
					}
				} catch (TwitterException twitterException  ) {
					// Both failure paths swap to the no-tweets layout, show its text and close the
					// spinner.
					twitterException.printStackTrace();
					handleTweetLayoutVisibility(false, true);
				} catch (Exception e)
				{
					Logger.log("Twitter Error" , e.getMessage());
					e.printStackTrace();
					handleTweetLayoutVisibility(false, true);
				}
			}
		});
	}
		
	/**
	 * Initializes the TwitterUtil singleton with the application context, registers the listener,
	 * shows the spinner and runs authorize on a new thread; the outcome arrives through
	 * twitterLoginListener.
	 */
	public void getTwitterLogin() {

		/**
		 * create twitter util instance
		 */
		TwitterUtil.init(AndroidUtils.applicationContext);
		twitterUtil = TwitterUtil.getInstance();
		/**
		 * set login listener
		 */
		twitterUtil.setLoginListener(twitterLoginListener);
		AndroidUtils.showProgressDialog(activity);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				twitterUtil.authorize(activity);
			}
		}).start();
		
	}
	
	
	@Override
	public void initialize() {
		/**
		 * Initialize locally used elements
		 */
		officialTweetsDetailList = new ArrayList<TweetBean>();
		fanTweetsDetailList = new ArrayList<TweetBean>();
		handleTweetLayoutVisibility(false);
		AndroidUtils.showProgressDialog(activity);
	}

     /**
      * Page size for scroll and refresh loads, and the multiple that the footer rules test list
      * sizes against.
      */
     final static int DOWNLOAD_TWEET_COUNT = 20;

     /**
      * Lowest fan tweet id loaded so far, or -1 when unset; it is passed to searchTweets on every
      * fan download.
      */
     private long maxId = -1;
     /**
      * The loading flags keep the last-item listeners from starting a second task while one is
      * running.
      */
     private boolean loadingOfficialTweets = false;
     private int previousFanTweetsTotal = 0;
     private boolean loadingFanTweets = false;
     
     /**
      * Fetches the next fan batch off the UI thread, then appends the rows or replaces them on the
      * UI thread.
      */
     private class FansTweetAsyncTask extends AsyncTask<String, Void, Boolean>{

 		@Override
 		protected Boolean doInBackground(String... params) {
 			loadingFanTweets = true;
 			boolean bResult = false;
 			if(actualFanTweetsListview != null){
				bResult = downloadFanTweets(actualFanTweetsListview.getCount() - 2, DOWNLOAD_TWEET_COUNT);
			}
 				
 			return bResult?true:false;
 		}

 		@Override
 		protected void onPostExecute(final Boolean result) {
 			
 			// Only a non-empty result touches the list and clears loadingFanTweets; after an empty
 			// or failed download the flag stays true, so scrolling starts no more fan tasks until
 			// a refresh, which starts its task without checking the flag.
 			if(result){
 				if(bClearFanList){
        			fanTweetsDetailList.clear();
        		}
 				// Same conversion and maxId tracking as the first load, so later searches use the
 				// lowest id across every batch.
 				for(twitter4j.Status query_Tweets:fansTweets){
	             	
        			if(maxId == -1){
            			maxId = query_Tweets.getId();
            		}
            		if( query_Tweets.getId() < maxId){
            			maxId = query_Tweets.getId();
            		}
	        		TweetBean query_tweet_data = new TweetBean();	
					String name = query_Tweets.getUser().getName();
					String screenName = query_Tweets.getUser().getScreenName();
					String timeLine = query_Tweets.getText();
					String tweetTime = getTweetTime(query_Tweets.getCreatedAt());
					String imageUrl = query_Tweets.getUser().getOriginalProfileImageURL();
			
					query_tweet_data.setUserName(name);
					query_tweet_data.setScreenName(screenName);         
					query_tweet_data.setTweets(timeLine);
					query_tweet_data.setImgUrl(imageUrl);
					query_tweet_data.setTweetTime(tweetTime);
					
					fanTweetsDetailList.add(query_tweet_data);
				}
				
 				loadingFanTweets = false;
 				bClearFanList = false;
 				
				// The footer text is updated and then the footer is hidden; the last-item listener
				// shows it again when it starts the next load.
				handleFanTweetFooterDisplay();
 				fanTweetListFooterTextView.setVisibility(View.GONE);
 				
 				if(fanTweetsAdapter!=null){
 					
 					fanTweetsAdapter.notifyDataSetChanged();
 					fanTweetsListview.onRefreshComplete();
 				}
 				
 			}
 			// Runs on every outcome so the pull-to-refresh indicator stops even when nothing was
 			// loaded.
 			fanTweetsListview.onRefreshComplete();
 		}

 		@Override
 		protected void onPreExecute() {
 			loadingFanTweets = true;
 		}

		@Override
		protected void onProgressUpdate(final Void... values) {
		}
 	}
     
    private class OfficialTweetAsyncTask extends AsyncTask<String, Void, Boolean>{

 		@Override
 		protected Boolean doInBackground(String... params) {
 			loadingOfficialTweets = true;
 			boolean bResult = false;
 			if(actualOfficialTweetsListview != null){
 				int index = 1;
 				// A refresh asks for page 1. Otherwise the page index comes from the inner list
 				// view's item count minus two, divided by the page size.
 				if(false ==bClearOfficialList){
 					// For example, 42 rows give (42 - 2) / 20 + 1 = 3, and 22 rows give page 2.
 					index = (actualOfficialTweetsListview.getCount() - 2) / DOWNLOAD_TWEET_COUNT + 1;
 				}
				bResult = downloadOfficialTweets(index, DOWNLOAD_TWEET_COUNT);
			}
 			return bResult?true:false;
 		}

 		@Override
 		protected void onPostExecute(final Boolean result) {
 			
 			if(result){
 				if(bClearOfficialList){
        			officialTweetsDetailList.clear();
        		}
 				for (twitter4j.Status status : officialTweets) {
					TweetBean tweet_data = new TweetBean();		
					String name = status.getUser().getName();
					String screenName = status.getUser().getScreenName();
					String timeLine = status.getText();
					String tweetTime = getTweetTime(status.getCreatedAt());
					String imageUrl = status.getUser().getOriginalProfileImageURL();
					tweet_data.setUserName(name);
					tweet_data.setScreenName(screenName);
					tweet_data.setTweets(timeLine);
					tweet_data.setImgUrl(imageUrl);
					tweet_data.setTweetTime(tweetTime);
					
					officialTweetsDetailList.add(tweet_data);
				}
				
 				loadingOfficialTweets = false;
 				// Clearing happens once per refresh; later pages append.
 				bClearOfficialList = false;
 				handleOfficialTweetFooterDisplay();
 				officialTweetListFooterTextView.setVisibility(View.GONE);
 				
 				if(officialTweetsAdapter!=null){
 					officialTweetsAdapter.notifyDataSetChanged();
 					officialTweetsListview.onRefreshComplete();
 				}
 			}
 			officialTweetsListview.onRefreshComplete();
 		}

 		@Override
 		protected void onPreExecute() {
 			loadingOfficialTweets = true;
        }
		@Override
		protected void onProgressUpdate(final Void... values) {
 		}
 	}
    
    /**
     * Returns true only when the search returned at least one tweet; fansTweets keeps the result,
     * null included, for the caller to convert. The search uses maxId and number.
     */
    public boolean downloadFanTweets (int count, int number){
        		
		fansTweets=twitterUtil.searchTweets(twitterUser,maxId,number);
		boolean noTweets = false;
		if(fansTweets==null || fansTweets.size()==0){
			noTweets = true;
		}
		return !noTweets;
	}

	/**
	 * Fetches one page of the account's timeline by page index and size, and returns false for a
	 * null or empty page; officialTweets keeps that result.
	 */
	public boolean downloadOfficialTweets (int pageIndex,int tweetcount){
		 	
		officialTweets=twitterUtil.getTweets(twitterUser,pageIndex,tweetcount);
		boolean noTweets = false;
		if(officialTweets==null || officialTweets.size()==0){
			noTweets = true;
		}
		
		return !noTweets;
	}
	@Override
	public void bindCallbacks() {
		// Each list starts a page load when its last item becomes visible, unless its loading flag
		// is set; the footer is shown first, and onPostExecute hides it after a successful load.
		fanTweetsListview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if(! loadingFanTweets){
    				fanTweetListFooterTextView.setVisibility(View.VISIBLE);
    				new FansTweetAsyncTask().execute("");
    			}				
			}
		});
		
		officialTweetsListview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if(! loadingOfficialTweets){
    				officialTweetListFooterTextView.setVisibility(View.VISIBLE);
    				new OfficialTweetAsyncTask().execute("");
    			}				
			}
		});
		// Both footers start hidden until a scroll load begins.
		officialTweetListFooterTextView.setVisibility(View.GONE);
		fanTweetListFooterTextView.setVisibility(View.GONE);
		tweetAboutItBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The dialog gets the show bean, which is null when the default constructor was
				// used.
				TweetAboutDialogFragment tweetAboutDialogFragment = new TweetAboutDialogFragment(activity, mShowDetailBean);
				tweetAboutDialogFragment.show(getFragmentManager(), "DetailsTweetFragment");
			}
		});
	}

	@Override
	public void requestData() {
		// Data arrives only after a successful login, through twitterLoginListener.
		getTwitterLogin();
	}

	/**
	 * Inserts commas working back from the end: the first comma goes three digits from the right,
	 * then one every two digits. 1234 becomes "1,234", 123456 becomes "1,23,456" and 1234567
	 * becomes "12,34,567". Values up to 999, negatives included, are returned unchanged.
	 */
	public String getFormattedString(long value){
		String sVal = Long.toString(value);
		int ival = sVal.length();
		StringBuffer buff = new StringBuffer(sVal);
		if(value > 999){
			for(int iCount =ival;iCount >0;iCount-=2){
				if(iCount== ival){
					iCount = iCount - 3;
					buff = buff.insert(iCount, ",");
				}
				else
					buff = buff.insert(iCount, ",");
			}
		}
		return buff.toString();
	}
	
	/**
	 * Gives a short age for tweets created on the current day, and the month abbreviation with the
	 * day of the month, with no year, otherwise. It uses the Date getters, which read fields in
	 * the device's local time zone.
	 */
	public static String getTweetTime(Date createdAt) {
	
		String [] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
		Date currentDate = new Date();
		String diff = "";
		int dt = currentDate.getDate();
		int hr = currentDate.getHours();
		int min = currentDate.getMinutes();
		int sec = currentDate.getSeconds();
		int mt = currentDate.getMonth();
		int yr = currentDate.getYear();
		int temp = 0;
		// The same calendar day is checked by date, month and year; getYear counts years since
		// 1900 on both sides, so the comparison holds.
		if(dt == createdAt.getDate() && mt == createdAt.getMonth() && yr == createdAt.getYear()){
			if(hr == createdAt.getHours()){
				if(min == createdAt.getMinutes()){
					// Same minute: a plain second difference, so 45 - 10 gives "35 sec".
					temp = sec - createdAt.getSeconds();
					diff = temp + " sec";
				}else{
					temp = min - createdAt.getMinutes();
					int tempsec = sec - createdAt.getSeconds();
					// A negative second difference borrows a minute: at 10:05:10 for a tweet at
					// 10:04:50, temp 1 drops to 0 and the text is -40 + 60 = "20 sec".
					if(tempsec < 0){
						if(-- temp <= 0){
							diff = tempsec + 60 + " sec";
						}else{
							diff = temp + " min";
						}
						
					}else{
						// temp is negative here only when the creation minute is later than the
						// current minute in the same hour.
						if(temp < 0){
							diff = temp + 60 + " min";
						}else{
							diff = temp + " min";
						}
					}
				}
			}else{
				// Different hour: minutes and seconds borrow the same way. At 11:10:00 for
				// 10:50:00, temp is -20 and hours 1 drops to 0, giving "40 min"; at 12:10:00,
				// hours 2 drops to 1, giving "1 hr".
				temp = min - createdAt.getMinutes();
				int tempsec = sec - createdAt.getSeconds();
				if(tempsec < 0){
					temp = temp - 1;
				}
				int hours = hr - createdAt.getHours();
				if(temp < 0){
					if(-- hours <= 0){
						diff = temp + 60 + " min";
					}else{
						diff = hours + " hr";	
					}
					
				}else{
					diff = hours + " hr";
				}
			}
		}else{
			// getMonth is 0-based, which matches the order of the months array.
			diff = months[createdAt.getMonth()] + " " + createdAt.getDate();
		}
		
		return diff;
	}

	@Override
	public void receiveCommand(Command command) {
		
		
	}

	@Override
	public String getFragmentTag() {
		
		return TAG;
	}
}
