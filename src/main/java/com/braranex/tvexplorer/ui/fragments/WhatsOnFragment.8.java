/*
 * Shows a grid of current programs and a paged program guide, and keeps both in step with commands
 * broadcast through the host activity. receiveCommand turns login, logout, zip-code, favourite and
 * tab-reclick commands into state resets and fresh requests, with view work posted to the UI
 * thread. Guide pages are cached in epgAllProgramsMap by page start time, and updateProgramsMap
 * pushes one favourite change into the selected program, the show detail, every cached page and
 * the live channel list. Adding or removing a favourite goes through facebookLoginCheck, which
 * either sends the request at once or shows a login dialog whose dialogOk and dialogCancel
 * callbacks come back here.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.ui.adapter.WhatsOnGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements every listener interface itself, so one instance receives commands, HTTP results,
 * dialog buttons, clicks, scroll changes and image-download callbacks.
 */
public class WhatsOnFragment extends BaseFragment implements UICallFlow, HttpManagerListener,View.OnClickListener,OnScrollStateChangedListener,OnCommandReceivedListener,DialogCallBackListener,ImageDownloader.ImageDownloadListener {
    /**
     * Set in onAttach and cast to HomeScreen when the fans tab and slider tabs are changed.
     */
    private FragmentActivity activity;
    private static String TAG = WhatsOnFragment.class.getSimpleName();
    /**
     * Reset to 0 by the zip-code and logout commands.
     */
    private int pageSelected = 0;
    /**
     * Gates the reclick command, the what's-on refetch after a favourite change and every guide
     * list refresh.
     */
    private boolean isWhatsOn = false;
    /**
     * Set to true on attach and again when the zip code changes.
     */
    private boolean firstTime = false;
    WhatsOnBean whatsOnBean;
    private FragmentManager fManager;
    boolean isGuideView;
    private ShowDetailBean showDetailBean;
    private LinearLayout addToFavourites;
    /**
     * Sent as the channel count in every guide request, always with a start offset of 0.
     */
    int MAXCHANNELS = 50;
    ListView pageList;
    GridView whatsOnGrid;
    /**
     * Live channel list; updateProgramsMap only touches the selected program when this list is
     * non-empty.
     */
    private ArrayList<EPGBean.Data.Channels> channels = new ArrayList<EPGBean.Data.Channels>();
    /**Cached EPG channels keyed by page start time*/
    private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap = new HashMap<String, ArrayList<EPGBean.Data.Channels>>();
    /**Program currently selected in the guide*/
    private EPGBean.Data.Channels.Programs programbean;
    /**
     * Cleared to null by the login, zip-code and logout commands before data is refreshed.
     */
    public String currentScrolledDate;
    private EPGFilterAdapter filterAdapter;
    DialogCallBackListener dialogCallBackListener;
    /**Panel that shows the program details in guide view*/
    public RelativeLayout epgDetailsPanel;

    /**Returns the filter title like All Channels and sets it to filter dialog*/
    TextView selected_filter_title;
    /**Returns the filter image like All Channels and sets it to filter dialog*/
    ImageView selected_filter_icon;
    /**ListView that contains filter options for EPG for selecting by the user*/
    ListView epgFilterListView;
    /**position to maintain filter selected*/
    private int filterPosition;
    /**variables to repopulate the items in EPG grid view as we scroll horizontally*/
    private int time,firstVisibleItem;

    /**variable that returns true if guide details panel is opened*/
    private boolean isPannelOpened=false;
    /**variables to maintain start time of EPG and of the current page*/
    private long EPGStartTime = 0,pageStartTime = 0;
    /**filter criteria sent with the EPG requests*/
    static final String[] filterCriteria = {"all", "myfavorites", "friendslike"};
    /**member variable to maintain friends program list details */
    EPGBean epgFriendsBean;
    /**member variable to maintain favourites program list details */
    EPGBean epgFavoritesBean;
    /**Command sender object*/
    CommandSender commandSender;
    /**HTTP request*/
    private ScreenBeeHttpManager screenBeeHttpManager;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        firstTime = true;
        // This cast is unguarded and throws ClassCastException if the host is not a
        // FragmentActivity.
        this.activity = (FragmentActivity) activity;
        try{
            // If the host does not implement CommandSender, the exception is swallowed and
            // commandSender stays null.
            commandSender=(CommandSender) activity;
        }catch (Exception e) {

        }
    }

    @Override
    public void receiveCommand(Command command) {
        // Each branch changes views only inside runOnUiThread, so the work runs on the UI thread
        // whichever thread delivers the command.
        if(command.getCommandType() == Command.CommandType.LoggedIntoFacebook){
        	currentScrolledDate=null;  
        	Logger.log(TAG, "receiveCommand "+command.getCommandType());
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
		        	refreshData();				
				}
			});
        }else if(command.getCommandType() == Command.CommandType.ZipCodeModified){
        	currentScrolledDate=null; 
        	Logger.log(TAG, "receiveCommand "+command.getCommandType());
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A zip-code change resets the filter, page, scroll position and time, closes
					// the details panel and clears gray dates before reloading.
					filterPosition =0;
		        	pageSelected=0;
		        	firstVisibleItem = 0;
		        	epgDetailsPanel.setVisibility(View.GONE);
		        	isPannelOpened = false;
		        	time =0;
		            firstTime = true;
		            removeGrayDates();
		            // A selected program is deselected and the fans tab removed so no tab is left
		            // pointing at a program from the old listing.
		            if(programbean != null){
		            	programbean.setSelected(false);
		            	((HomeScreen)activity).removeFansTab(true);
		            	((HomeScreen)activity).setSliderTabs(false, -1);
		            }
		        	refreshData();
				}
			});
        	
        }else if(command.getCommandType() == Command.CommandType.LogoutFromFacebook){
        	currentScrolledDate=null; 
        	Logger.log(TAG, "receiveCommand "+command.getCommandType());
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Logout resets the same filter, page and panel state as a zip-code change,
					// but keeps time, firstTime and the gray dates.
					filterPosition =0;
		        	pageSelected=0;
		        	firstVisibleItem = 0;
		        	epgDetailsPanel.setVisibility(View.GONE);
		        	isPannelOpened = false;
		        	if(programbean != null){
		            	programbean.setSelected(false);
		            	((HomeScreen)activity).removeFansTab(true);
		            	((HomeScreen)activity).setSliderTabs(false, -1);
		            }
		        	refreshData();
					
				}
			});
        	
        }else if(command.getCommandType() == Command.CommandType.FavoritesModified){
        	// Clearing the adapter and nulling whatsOnBean drops the stale what's-on list so the
        	// next load rebuilds it.
        	if(whatsOnGrid != null&&((WhatsOnGridAdapter) whatsOnGrid.getAdapter()) != null){
        		runOnUiThread(new Runnable() {
    				
    				@Override
    				public void run() {
    					((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
    					whatsOnBean = null;
    				}
    			});
        	}
        	
        	// The what's-on list is refetched only while it is showing, not in guide view.
        	if(!isGuideView&&isWhatsOn) {
        		requestData();
            }
            // The bundle carries the new flag (isFavorite), the program id (prID) and the show id;
            // with no bundle only the cached beans below are dropped.
            final Bundle bundle = command.getBundle();
            if(bundle!= null){
        	final boolean isFavorite = bundle.getBoolean("isFavorite");
        	final String prID = bundle.getString("prID");
        	final String showId = bundle.getString("showId");
        	runOnUiThread(new Runnable() {
        		
				@Override
				public void run() {
					try{
						// The selected program changes only when its prid matches the command's
						// prID, ignoring case.
						if(programbean != null&&prID!=null&&prID.equalsIgnoreCase(programbean.getPrid())&&channels != null && channels.size() > 0){
	            			programbean.setIsfavourite(isFavorite);
	            		}
	            		// The show detail is updated only when its first program's show id matches
	            		// the command's showId.
	            		if(showDetailBean != null&&showDetailBean.getData()!= null&&showDetailBean.getData().getPrograms()!=null&&showDetailBean.getData().getPrograms().get(0)!=null&&showId!=null&&((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).getShowid().equalsIgnoreCase(showId)){
	            			((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).setIsfavourite(isFavorite);
	            		}
	            		
	            		if( pageList != null&&((EPGGridAdapter) pageList.getAdapter()) != null&&isWhatsOn){
	            			pageList.post(new Runnable() {				
	            				@Override
	            				public void run() {
	            					((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
	            				}
	            			});
	            		}
	            		// Passes the change on to the cached guide pages and the live channel
	            		// list.
	            		updateProgramsMap(prID,showId,isFavorite);
					}catch (Exception e) {

					}
				}
			});
            }
           // Dropping both filtered beans forces the favourites and friends views to reload with
           // the new flags.
           epgFavoritesBean = null;
           epgFriendsBean = null;
        }else if(command.getCommandType() == Command.CommandType.ReclickedLiveTVTab&&isWhatsOn){
       		 // Offline, only a network error dialog appears and no request is sent.
       		 if(!ConnectionManager.isOnline(activity)){
        		 runOnUiThread(new Runnable() {
				
        			 @Override
        			 public void run() {
        				AndroidUtils.dismissSpinnerDialog();
        				AndroidUtils.showCustomDialog(activity,getString(R.string.network_error),getString(R.string.tv_explorer),false);
        			 }
        		 });
        	 }  else if(!isGuideView) {
                 requestData();
             }
                 else{
        		 // In guide view the current page is reloaded with the active filter.
        		 switch (filterPosition) {
        		 case 0:
        			 /** Removes the cached data for this page start time so a fresh request is made */
        			 if(epgAllProgramsMap.containsKey(String.valueOf(pageStartTime)))
        				 epgAllProgramsMap.remove(String.valueOf(pageStartTime));
        			 getEPGDetailsList(PreferenceUtils.getOperatorID(),getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),PreferenceUtils.getExtensionID(),true);
        			 break;
        		 case 1:
        			 // The favourites and friends filters need a non-empty access token; without
        			 // one the case does nothing.
        			 if(AndroidUtils.getAccessToken() != null&&AndroidUtils.getAccessToken().length()>0){
        				 runOnUiThread(new Runnable() {
        					 @Override
        					 public void run() {
        						 AndroidUtils.showProgressDialog(activity);
        					 }
        				 });
        				 getEPGDetailsList(PreferenceUtils.getOperatorID(),getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),PreferenceUtils.getExtensionID(),true);
        			 }
        			 break;
        		 case 2:
        			 if(AndroidUtils.getAccessToken() != null&&AndroidUtils.getAccessToken().length()>0){
        				 runOnUiThread(new Runnable() {
        					 @Override
        					 public void run() {
        						 AndroidUtils.showProgressDialog(activity);
        					 }
        				 });
        				 getEPGDetailsList(PreferenceUtils.getOperatorID(),getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),PreferenceUtils.getExtensionID(),true);
        			 }
        			 break;
        		 }
        	 }
        }
	}
    /**
     * Floors a millisecond time to the half hour in UTC; for example 10:47:15.500 becomes
     * 10:30:00.000 and 10:12 becomes 10:00:00.000, returned in milliseconds.
     */
    public long getCurrentTimeUTC(long startTime){
        Date date= new Date(startTime);
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        int min = cal.get(Calendar.MINUTE);
        // Minutes 30 to 59 map to 30 and minutes 0 to 29 map to 0.
        if(min >= 30){
            min = 30;
        }else{
            min = 0;
        }
        cal.set(Calendar.MINUTE, min);
        // Seconds and milliseconds are zeroed too, so times in the same half hour all give the
        // same value.
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }
	@Override
	public void dialogOk() {
		// Called when the login dialog is confirmed; shows progress and then sends the pending
		// favourite change.
		AndroidUtils.showProgressDialog(activity);
		AddOrRemoveFavourites();
	}
	
	@Override
	public void dialogCancel() {
		// cleanUp runs only when a dialog listener has been set.
		if(dialogCallBackListener != null){
			cleanUp();
		}
	    // Cancelling moves the filter back to position 0 and shows that row's title and selected
	    // icon.
	    if(epgFilterListView != null && filterAdapter != null){
			filterPosition =0;
    		resetfilter(filterPosition);
			EPGFilterBean temp = (EPGFilterBean) epgFilterListView.getItemAtPosition(filterPosition);
			if(temp != null){
			selected_filter_title.setText(temp.title);
			selected_filter_icon.setImageResource(temp.getSelectedDrawable());
			}
		}
		
	}
    private void facebookLoginCheck(){
		// A non-empty access token counts as logged in; otherwise a login dialog is shown with
		// this fragment as its listener, so the choice comes back through dialogOk or
		// dialogCancel.
		if(AndroidUtils.getAccessToken() != null&&AndroidUtils.getAccessToken().length()>0){
			AddOrRemoveFavourites();
		}else{
			DetailsShareFragment loginFragment = new DetailsShareFragment("");
			loginFragment.setDialogListener(this);
			loginFragment.show(fManager, "login");
		}
	}
	private void AddOrRemoveFavourites(){
		// The HTTP manager is created once, on first use, with this fragment as its listener for
		// results.
		if(screenBeeHttpManager == null){
			screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(),ScreenBeeProtocols.getInstance(activity), this);
		}
		// The request direction comes from the show's current flag; with no showDetailBean the
		// else branch is taken, and its null check then sends nothing.
		if(showDetailBean != null&&!isFavouriteShow()){
			if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 ){
				// The title is URL-encoded before it is sent with the add request, which uses the
				// "public" value.
				String title = AndroidUtils.getURLEncodedString(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getTitle());
				screenBeeHttpManager.addFavorite(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getShowid(), title, "public",PreferenceUtils.getUserName());
			}			
		}else{	
			if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 ){
				screenBeeHttpManager.removeFavorite(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getShowid(),PreferenceUtils.getUserName());
			}			
		}
	}
    /**
     * Reads the flag from the first entry of the show-detail list; returns false when the bean,
     * its data or the list is missing.
     */
    private boolean isFavouriteShow(){
		boolean isShowFavourite = false;
		ShowDetailBean.Data.ShowDetail showDetail = null;
		if(showDetailBean != null){
			if(showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null)
				showDetail = (ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0);
				
			if(showDetail != null){
				if(showDetail.isIsfavourite())
					isShowFavourite = true;
				else
					isShowFavourite = false;
			}
		}
		return isShowFavourite;
	}
 	/**
 	 * Applies one favourite change everywhere it is held, matching programs by show id so every
 	 * airing of the show changes together.
 	 */
 	private void updateProgramsMap(String prID,String showId,boolean isfavourite){
		int i,j;
		if(programbean != null&&prID!=null&&prID.equalsIgnoreCase(programbean.getPrid())&&channels != null && channels.size() > 0){
			programbean.setIsfavourite(isfavourite);
			// The favourites button text and icon are refreshed only while the guide details panel
			// is open.
			if(isGuideView&&isPannelOpened){
				if(programbean.isIsfavourite()){
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);
				}else{
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
				}
			}
		}
		// The show detail is matched by its first program's show id, ignoring case, and refreshes
		// the same panel button.
		if(showDetailBean != null&&showDetailBean.getData()!= null&&showDetailBean.getData().getPrograms()!=null&&showDetailBean.getData().getPrograms().get(0)!=null&&showId!=null&&((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).getShowid().equalsIgnoreCase(showId)){
			((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).setIsfavourite(isfavourite);
			if(isGuideView&&isPannelOpened){
				if(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).isIsfavourite()){
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);
				}else{
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
				}
			}
		}
		/**Updates the favourite status of the programs in the cached map */
		for (Map.Entry<String, ArrayList<EPGBean.Data.Channels>> entry : epgAllProgramsMap.entrySet()) {
		    Logger.log(TAG, entry.getKey());
		    // Each cached page is scanned in full; null channels and channels without programs are
		    // skipped.
		    ArrayList<EPGBean.Data.Channels> channelsEntry = entry.getValue();
				if(channelsEntry != null&&channelsEntry.size() >0){
					for(i=0;i<channelsEntry.size();i++){
						if(channelsEntry.get(i)!= null&&channelsEntry.get(i).getPrograms()!= null&&channelsEntry.get(i).getPrograms().size()>0){
							for(j=0;j<channelsEntry.get(i).getPrograms().size();j++){
								// Episode ids are turned into show ids first, so an episode
								// matches a show-level id from the command.
								String programShowId = convertShowID(((EPGBean.Data.Channels.Programs) channelsEntry.get(i).getPrograms().get(j)).getShowid());
								if(showId != null && showId.equalsIgnoreCase(programShowId)){
									((EPGBean.Data.Channels.Programs) channelsEntry.get(i).getPrograms().get(j)).setIsfavourite(isfavourite);
								}
							}
						}
					}
				}
		}
		// The live channel list gets the same update so the visible grid shows the new flag.
		for(i=0;i<channels.size();i++){
			for(j=0;j<channels.get(i).getPrograms().size();j++){
				String programShowId = convertShowID(((EPGBean.Data.Channels.Programs) channels.get(i).getPrograms().get(j)).getShowid());
				if(showId != null && showId.equalsIgnoreCase(programShowId)){
					((EPGBean.Data.Channels.Programs) channels.get(i).getPrograms().get(j)).setIsfavourite(isfavourite);
				}
			}	
		}
		// The list refresh is posted to pageList and runs only while the what's-on view is
		// showing.
		if( pageList != null&&((EPGGridAdapter) pageList.getAdapter()) != null&&isWhatsOn){
			pageList.post(new Runnable() {				
				@Override
				public void run() {
					((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
				}
			});
		}
	}
	/**Turns an episode id (EP...) into its show id (SH...0000)*/
	private String convertShowID(String showid){		
	    // For example "EP012345670012" keeps characters 2 to 9, "01234567", and gives
	    // "SH012345670000"; any id not starting with "EP" is returned unchanged.
	    StringBuffer ShowIdBuf = new StringBuffer();
		if(showid.startsWith("EP")){		
				ShowIdBuf.append("SH");
	            for(int i=2;i<(showid.length()-4);i++){	            	
	               ShowIdBuf.append(showid.charAt(i));	                
	            }
	            ShowIdBuf.append("0000");
	            showid = ShowIdBuf.toString();	
	    		return showid;	
		}
		else
			return showid;				
		}
	
	/**
	 * Once more than 84 pages have been selected, the cache entries for pages 0 through
	 * pageSeleted - 1 are removed.
	 */
	private void clearEPGProgramsMap(int pageSeleted){
		if(pageSeleted > 84){
			for(int i=0; i < pageSeleted;i++){
				/**Time Interval is 2 hrs,converting that to seconds  */
				if(epgAllProgramsMap.containsKey(String.valueOf((EPGStartTime/1000)+i*120*60))){
					epgAllProgramsMap.remove(String.valueOf((EPGStartTime/1000)+i*120*60));
				}
			}
		}
	}
	



}
