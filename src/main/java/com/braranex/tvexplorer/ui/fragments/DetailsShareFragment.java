/*
 * Runs a login dialog that opens a Facebook session and, once it is open, registers the user with
 * the app's server and may post a welcome story to the user's feed. Session changes come from the
 * UiLifecycleHelper callback into onSessionStateChange. While the stored user name is "guest",
 * that method calls doUserRegistration, whose Graph "me" request sends the registration,
 * device-token and preference requests. Their replies return through dataReceived, and a reply
 * marking a new user leads to publishStory. The "Slider" value read from params (whichComponent)
 * picks which host screen gets a follow-up action. The flags bCloseDialog, requestSent and
 * pendingPublishReauthorization carry state between these asynchronous steps.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.RegisterDeviceTokenBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.UserPreferencesBean;
import com.braranex.tvexplorer.models.UserRegistrationBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsShareFragment extends BaseDialogFragment implements UICallFlow, HttpManagerListener, View.OnClickListener, OnCommandReceivedListener{
	
	/**
	 * Bundle key under which pendingPublishReauthorization is kept across recreation by
	 * onSaveInstanceState and onCreate.
	 */
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * publishStory sets this when the publish permission is missing. onSessionStateChange posts
     * only while it is true, the state is OPENED_TOKEN_UPDATED and the stored registration reply
     * says newuser "true".
     */
    private boolean pendingPublishReauthorization = false;
    /**
     * The permission publishStory needs before posting; isSubsetOf checks it against the session's
     * granted permissions.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("status_update");
    /**
     * Host activity, assigned in onAttach and cast to HomeScreen in several places, so any other
     * host fails there.
     */
    private FragmentActivity activity;
    private TextView loginInfo, cancel;
    private LoginButton loginButton;
    private UiLifecycleHelper uiHelper;
    private static final String TAG = DetailsShareFragment.class.getSimpleName();
    /**
     * Receives dialogOk or dialogCancel. It may be null, so every call site checks it first.
     */
    DialogCallBackListener dialogListener;
    /**
     * Null when a constructor without a bundle was used; several follow-up branches run only when
     * it is non-null.
     */
    private Bundle params;
    /**
     * Created lazily by whichever of registerUser, registerDeviceToken or setUserPreferences runs
     * first. This fragment is passed as its listener, so replies reach dataReceived,
     * connectionError and networkConnectivityError.
     */
    ScreenBeeHttpManager screenBeeHttpManager;
    /**
     * When non-empty, getUiControls uses it to replace the login info text and its margins.
     */
    private String header = "";
    /**
     * Holds only the first registration reply; its newuser flag decides between posting a story
     * and closing the dialog.
     */
    UserRegistrationBean userRegistrationBean;
    CommandSender commandSender;
    /**
     * Forwards every session state change reported by uiHelper to onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                onSessionStateChange(session, state, exception);
            }
        };
        /**
         * Holds the "Slider" value from params, or -1 without a bundle. Values 1 and 5 choose the
         * host follow-up after registration or posting, and onActivityResult acts on 2, 5, 6 and
         * -1. It is reset to 0 once the follow-up has run so it is not repeated.
         */
        private int whichComponent = -1;
		ShowDetailBean showDetailBean;
		/**
		 * doUserRegistration sets this after sending the registration. It gates the later
		 * dismissals and the feed dialog calls.
		 */
		private boolean bCloseDialog = false;
		/**
		 * Makes dataReceived keep only the first registration reply.
		 */
		private boolean firstTime = true;
		/**
		 * Filled from the Graph user in doUserRegistration, then replaced in publishStory by the
		 * stored first name before the post text is built.
		 */
		protected String userFirstName = "";
    //Set to true once the feed post request has been sent.
    protected boolean requestSent = false;
    /**
     * The framework needs this no-argument constructor when it recreates the fragment. In that
     * case params and header are unset and whichComponent stays -1, because only the pending flag
     * is saved.
     */
    public DetailsShareFragment(){
    	
    }
    /**
     * getInt returns 0 when "Slider" is absent, so a non-null bundle without that key gives 0, not
     * -1.
     */
    public DetailsShareFragment(Bundle params) {
    	this.params = params;
    	whichComponent = -1;
    	if(params != null)
    	whichComponent = params.getInt("Slider");
    }
    /**
     * Leaves params null, so the component-specific branches in onSessionStateChange and
     * onActivityResult do not run.
     */
    public DetailsShareFragment(String title) {
		this.header = title;
	}
    /**
     * For an open session it hides the dialog, starts registration for a guest who is online, and
     * resumes a pending publish. It marks the user logged in, opens a feed dialog for component 5,
     * and closes with dialogOk for a returning user. For any other state it may warn that the
     * session expired, clears the device-registered flag and shows the login and cancel controls
     * again.
     */
    private void onSessionStateChange(Session session,SessionState state, Exception exception) { 
    	if (state.isOpened()) {
    		// Any exception from hiding the dialog is ignored, so a missing dialog does not stop
    		// the rest of this branch.
    		try{
    		getDialog().hide();
    		}catch(Exception ex){
        		
        	}
    		loginButton.setText("Sign Out from Facebook");
    		// Runs only while the stored name is "guest". updateUserPreferences replaces that name
    		// with the Graph id, so later state changes do not register again.
    		if(session.getAccessToken()!=null&&ConnectionManager.isOnline(activity)&&PreferenceUtils.getUserName().equalsIgnoreCase("guest")){
    			loginButton.setText("Sign Out from Facebook");
    			doUserRegistration();
    		}
            List<String> permissions = session.getPermissions();
            if (isSubsetOf(PERMISSIONS, permissions))
            {
	        	 // Example: publishStory finds no "status_update", sets the pending flag and asks
	        	 // for it. After the grant the session reports OPENED_TOKEN_UPDATED, and this
	        	 // branch clears the flag and posts once.
	        	 if(pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED) && userRegistrationBean != null && "true".equalsIgnoreCase(userRegistrationBean.getNewuser())) 
	        	 { 
		        	 pendingPublishReauthorization = false; 
		        	 if(isAdded()){
		        		 publishStory();
		        	 }
	        	 }
            }
        	PreferenceUtils.setUserLoggedIn(true);
        	// The favourites fragment takes precedence; the show-details fragment is used only
        	// when no favourites fragment is found.
        	if(params!=null&&whichComponent == 5&&ConnectionManager.isOnline(activity)){
        		ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) activity
            			.getSupportFragmentManager().findFragmentByTag(
            					"ShowDetailBaseFragment");
        		MyFavoritesFragment myFavoritesFragment = (MyFavoritesFragment) activity
            			.getSupportFragmentManager().findFragmentByTag(
            					"myfavourites");
        		if(myFavoritesFragment != null && myFavoritesFragment.reminderAdapter != null && !PreferenceUtils.getUserName().equalsIgnoreCase("guest")&&!bCloseDialog)
        		myFavoritesFragment.reminderAdapter.publishFeedDialog();
        		else if (showDetailBaseFragment != null&& !PreferenceUtils.getUserName().equalsIgnoreCase("guest")&&!bCloseDialog) {
    				showDetailBaseFragment.publishFeedDialog();
    				
    			}
        	}
        	// Closes only for a returning user (newuser "false") after registration. New users are
        	// dismissed from publishStory's post callback instead.
        	if(userRegistrationBean != null && "false".equalsIgnoreCase(userRegistrationBean.getNewuser()) && bCloseDialog){
        		if(dialogListener != null){
        			dialogListener.dialogOk();
        		}
        		dismiss();
        	}
        } else {
        	 // The expiry message appears only when the app believed the user was logged in and
        	 // the host's settings dialog is not open.
        	 if(PreferenceUtils.isUserLoggedIn()&&!((HomeScreen)activity).getSettingDialogOpen())
        		 AndroidUtils.showCustomDialogFBError(activity, getString(R.string.fb_session_expired_msg), getString(R.string.tv_explorer), false); 
        	 PreferenceUtils.setDeviceRegistered(false);
        	 Logger.log(TAG, "device is unregistered with server");
        	 loginButton.setVisibility(View.VISIBLE);
 			 cancel.setVisibility(View.VISIBLE);
        }
    } 
  
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
    	// The controls must be looked up before bindCallbacks, which attaches the cancel listener
    	// to them.
    	View view = inflater.inflate(R.layout.share_to_facebook, container, false); 
       	getUiControls(view);
    	bindCallbacks();
    	// Requested here, before DialogFragment sets the returned view as the dialog content,
    	// because Window.requestFeature throws once content is set.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	return view;
   }
    
    @Override
	public void getUiControls(View root) {
    	cancel = (TextView)root.findViewById(R.id.cancel);
    	loginButton = (LoginButton)root.findViewById(R.id.fb_login_btn);
        loginInfo = (TextView)root.findViewById(R.id.login_info);
        if(header!=null&&header.length()>0){
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loginInfo
					.getLayoutParams();
			params.setMargins(getResources().getDimensionPixelSize(
					R.dimen.fb_login_info_marginLeft), getResources()
					.getDimensionPixelSize(R.dimen.fb_login_info_marginTop),
					getResources().getDimensionPixelSize(
							R.dimen.fb_login_info_marginRight), 0);
			loginInfo.setLayoutParams(params);
			loginInfo.setText(header);
        }
        // Only read permissions are asked for at login; publishStory requests the publish
        // permission separately.
        List<String> permissArrayList = new ArrayList<String>();
        permissArrayList.add("user_likes");
        permissArrayList.add("friends_likes");
        loginButton.setReadPermissions(permissArrayList);
        // Routes the login activity result to this fragment's onActivityResult.
        loginButton.setFragment(this);
        Session session= Session.getActiveSession();
    	if(!session.isOpened()){
    		loginButton.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
    	// Resetting to "guest" makes the next opened session run doUserRegistration from
    	// onSessionStateChange.
    	if(!PreferenceUtils.getUserName().equals("guest"))
    	PreferenceUtils.setUserName("guest");
    	}
	}

	@Override
	public void initialize() {
		getDialog();
	}

	@Override
	public void bindCallbacks() {
		cancel.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		
	}
	@Override
    public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		 // Frameless, translucent dialog style, applied before the dialog is created.
		 setStyle(DialogFragment.STYLE_NO_FRAME,android.R.style.Theme_Translucent);
		 // Restoring the flag lets a permission grant that arrives after recreation still trigger
		 // the post.
		 if (savedInstanceState != null) { 
			 pendingPublishReauthorization = 
	        		savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false); 
         }
		 // activity is already set here because the framework calls onAttach before onCreate.
		 uiHelper = new UiLifecycleHelper(activity, callback); 
		 uiHelper.onCreate(savedInstanceState); 
    } 
	@Override
    public void onResume() {
        super.onResume();

        // For scenarios where the main activity is launched and user
        // session is not null, the session state change notification
        // may not be triggered. Trigger it if it's open/closed.
        Session session = Session.getActiveSession();
        if (session != null &&
               (session.isOpened() || session.isClosed()) ) {
            onSessionStateChange(session, session.getState(), null);
        }
        uiHelper.onResume();
    }
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
        uiHelper.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this.activity,requestCode, resultCode, data);
        if(ConnectionManager.isOnline(activity)){
        if (resultCode == Activity.RESULT_OK) {
        	 // The login is recorded only when the active session holds a non-empty access token.
        	 if(Session.getActiveSession()!=null&&Session.getActiveSession().getAccessToken()!=null&&Session.getActiveSession().getAccessToken().length()>0)
        		 Analytics.login("facebook");  
        	 if(params!=null&&whichComponent == 2){
        		 ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
        		 if(showDetailBaseFragment != null && Session.getActiveSession() != null && Session.getActiveSession().isOpened())
        			 showDetailBaseFragment.publishFeedDialog();
				}
        	 if(params!=null&&(whichComponent == -1 || whichComponent == 5 || whichComponent == 6)){
        		 		ShowDetailBaseFragment showDetailBaseFragment = (ShowDetailBaseFragment) activity
        	                     .getSupportFragmentManager().findFragmentByTag(
        	                             "ShowDetailBaseFragment");
        		 		MyFavoritesFragment myFavoritesFragment = (MyFavoritesFragment) activity
        	                     .getSupportFragmentManager().findFragmentByTag(
        	                             "myfavourites");
        		 		 SettingsDialogFragment settings = (SettingsDialogFragment) activity
         	                     .getSupportFragmentManager().findFragmentByTag(
         	                             "settings");
        		 		// The order is favourites, then show details, then settings; only the
        		 		// first fragment found gets the call.
        		 		if(myFavoritesFragment != null){
        		 			if(Session.getActiveSession() != null && Session.getActiveSession().isOpened() && !PreferenceUtils.getUserName().equalsIgnoreCase("guest")&&!bCloseDialog)
        		 			myFavoritesFragment.reminderAdapter.publishFeedDialog();
        		 		}else if (showDetailBaseFragment != null) {
        		 			if(Session.getActiveSession() != null && Session.getActiveSession().isOpened() && !PreferenceUtils.getUserName().equalsIgnoreCase("guest")&&!bCloseDialog)
        					showDetailBaseFragment.publishFeedDialog();
        				}
        		 		else if (settings != null ) {
        		 			if(Session.getActiveSession() != null && Session.getActiveSession().isOpened())
        		 			settings.publishRequestDialog();
        		 		}
        		 }
         } else if (resultCode == Activity.RESULT_CANCELED) {
        	 Analytics.loginAbandon("denial");
        	 try{
        		// getApplicationInfo throws NameNotFoundException when the package is absent, so
        		// the message appears only when that app is installed; otherwise nothing is shown.
        		activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        		AndroidUtils.showCustomDialog(activity, "Not able to login as your Facebook session is expired. Please try again from Facebook app.", getString(R.string.tv_explorer), false);
        	 }catch (PackageManager.NameNotFoundException e) {
        		 
			}
        	 if(dialogListener!=null)
        		 dialogListener.dialogCancel();
        	 dismiss();
        	 
         }else if(bCloseDialog && (userRegistrationBean != null && "false".equalsIgnoreCase(userRegistrationBean.getNewuser()))){
        	 dismiss();
         }
        }else{
       		 AndroidUtils.showCustomDialog(activity, getString(R.string.network_error), getString(R.string.tv_explorer), false);
       		 if(dialogListener!=null)
       			 dialogListener.dialogCancel();
       	 	if(bCloseDialog && (userRegistrationBean != null && "false".equalsIgnoreCase(userRegistrationBean.getNewuser()))){
       	
       	 	dismiss();
       	 	}
   		 }
    } 
    
    /**
     * Must be set before the dialog is shown for the callbacks to reach the caller.
     */
    public void setDialogListener(DialogCallBackListener dialogListener2) {
		this.dialogListener = dialogListener2;
	}
    
    @Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(dialogListener!=null)
			dialogListener.dialogCancel();
	}
    
    @Override 
    public void onPause() { 
        super.onPause(); 
        uiHelper.onPause(); 
    } 

    @Override 
    public void onDestroy() { 
        super.onDestroy(); 
        uiHelper.onDestroy(); 
    } 

    @Override 
    public void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState); 
        // Saved with uiHelper's state so onCreate can restore it.
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization); 
        uiHelper.onSaveInstanceState(outState); 
    } 
    
	@Override
	public void connectionError() {
		// The HTTP manager may call back off the main thread, so the spinner dismissal and error
		// dialog are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hide the progress indicator
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}
		});
		
	}

	@Override
	public void networkConnectivityError() {
		// Same handling as connectionError, but with the network error text.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hide the progress indicator
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		});
		
	}
	@Override
	public void dataReceived(Message msg) {
		if (msg != null) {
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {
			
			case ScreenBeeProtocols.REQ_ID_USER_REGISTRATION:
				// Only the first reply is stored; later registration replies re-run the checks
				// below on that stored bean.
				if(firstTime){
					userRegistrationBean = (UserRegistrationBean)bean;
					Log.d(TAG,"Registration bean updated");
					firstTime = false;
				}
				// Success needs both the "S000" code and a "success" message, compared ignoring
				// case.
				if(userRegistrationBean != null && userRegistrationBean.getResponsecode() != null && userRegistrationBean.getResponsecode().equalsIgnoreCase("S000"))
				{
					if(userRegistrationBean.getResponsemessage() != null && userRegistrationBean.getResponsemessage().equalsIgnoreCase("success"))
					{
						if(userRegistrationBean.getNewuser()!=null && userRegistrationBean.getNewuser().equalsIgnoreCase("true")){
							if(isAdded()){
								try{
									// Exceptions from posting are printed so they do not abort the
									// reply handling.
									publishStory();
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}else if(bCloseDialog){
							((HomeScreen)activity).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Slider component 1 returns to the host's slider event;
									// component 5 opens favourites. Resetting to 0 stops a repeat.
									if(whichComponent == 1){
										((HomeScreen)activity).handleSliderEvent();
										whichComponent = 0;
									}else if(whichComponent == 5){
										((HomeScreen)activity).showFavouritesDialog();
					 					whichComponent = 0;
									}
								}
							});
							
						}
					}
				}
				break;
				
				case ScreenBeeProtocols.REQ_ID_REGISTER_DEVICE_TOKEN:
					RegisterDeviceTokenBean registerDeviceTokenBean = (RegisterDeviceTokenBean) bean;
					// Any missing or different code or message clears the flag, so the flag is
					// true only after a full success.
					if (registerDeviceTokenBean != null
							&& registerDeviceTokenBean.getResponsecode() != null
							&& registerDeviceTokenBean.getResponsecode()
									.equalsIgnoreCase("S000")
							&& registerDeviceTokenBean.getResponsemessage() != null
							&& registerDeviceTokenBean.getResponsemessage()
									.equalsIgnoreCase("success")) {
						PreferenceUtils.setDeviceRegistered(true);
						Logger.log(TAG, "device is registered with server");
					} else {
						PreferenceUtils.setDeviceRegistered(false);
						Logger.log(TAG, "device is not registered with server");
					}
					break;
					
					case ScreenBeeProtocols.REQ_ID_SET_USER_PREFERENCES:
						UserPreferencesBean userPreferencesBean = (UserPreferencesBean) bean;
						if (userPreferencesBean != null
								&& !TextUtils
										.isEmpty(userPreferencesBean.getResponsecode())
								&& userPreferencesBean.getResponsecode()
										.equalsIgnoreCase("S000")
								&& userPreferencesBean.getData() != null
								&& !TextUtils.isEmpty(userPreferencesBean.getData()
										.getEnablevodnotification())) {
							// Boolean.parseBoolean returns true only for "true" in any case; any
							// other non-empty value stores false.
							PreferenceUtils.setVodNotifState(Boolean
									.parseBoolean(userPreferencesBean.getData()
											.getEnablevodnotification()));
						}
						break;
			}
		}
	}
	
	@Override 
	public void onClick(View v) { 
		
		// Only the cancel view is handled. The listener call is wrapped so that dismiss still runs
		// if the listener throws.
		switch(v.getId()) { 
			case R.id.cancel:
				try{
					if(dialogListener!=null)
	    				dialogListener.dialogCancel();
				}catch(Exception ex) {
					
				}
				dismiss();
				break;
		}
	}
	
	/**
	 * Shows a progress dialog and asks the Graph API for the current user. If the session is still
	 * active and the user still "guest", it registers the user, stores the profile and sends the
	 * device token and preferences. It then confirms the listener when params is null, notifies
	 * other screens and sets bCloseDialog. A response error reports a cancel.
	 */
	public void doUserRegistration(){
		 final Session session= Session.getActiveSession();
		 AndroidUtils.showProgressDialog(activity);
		 Request request = Request.newMeRequest(session,
	                new Request.GraphUserCallback() {
	                    @Override
	                    public void onCompleted(GraphUser user, Response response) {
	                    	try{
	                        // Skips a reply that belongs to a session replaced while the request
	                        // was in flight.
	                        if (session == Session.getActiveSession()) {
	                            if (user != null&&PreferenceUtils.getUserName().equals("guest")) {
	                            	userFirstName = user.getFirstName();
	                            	registerUser(user,session);
	                            	// updateUserPreferences must run before registerDeviceToken
	                            	// and setUserPreferences, because they read the user name,
	                            	// which is now the Graph id instead of "guest".
	                            	updateUserPreferences(user);
	                            	registerDeviceToken();
	                            	setUserPreferences();
	                            	// Without params the listener is confirmed here;
	                            	// publishStory's callback confirms only when params is set, so
	                            	// the listener gets one dialogOk.
	                            	if(params == null){
	                        			if(dialogListener!=null){
	                        				dialogListener.dialogOk();
	                            		}
	                        		}
	                            	executeCommands();
	                            	bCloseDialog = true;
	                            }
	                            loginButton.setText("Sign Out from Facebook");
	                        }
	                        if (response.getError() != null){
	                        	if(dialogListener!=null)
	                        		dialogListener.dialogCancel();
	                        }
	                    	}catch(Exception ex){
	                    		ex.printStackTrace();
	                    	}
	                    }
	                });
	        request.executeAsync();
	 }
	
	
	 @Override
	 public void onAttach(Activity activity) {
			super.onAttach(activity);
			// A host that is not a HomeScreen throws ClassCastException here. A failed
			// CommandSender cast is swallowed and leaves commandSender null.
			this.activity = (HomeScreen)activity;
			try {
				commandSender = (CommandSender) activity;
			} catch (Exception e) {
				
			}
	 }
	
	@Override
	public void receiveCommand(Command command) {

	}
	
	 /**
	  * If "status_update" is missing, it marks the publish as pending, asks for the permission on
	  * the UI thread and returns; onSessionStateChange later calls it again. Otherwise it builds
	  * the feed post and sends it once on the UI thread.
	  */
	 private void publishStory() { 
	        final Session session = Session.getActiveSession(); 
	     
	        if (session != null){ 
	          
	            List<String> permissions = session.getPermissions(); 
	            Log.d(TAG,"Inside Pesmission request");
	            if (!isSubsetOf(PERMISSIONS, permissions)) { 
	                pendingPublishReauthorization = true; 
					final Session.NewPermissionsRequest newPermissionsRequest = new Session
							.NewPermissionsRequest(this, PERMISSIONS);
	                runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							session.requestNewPublishPermissions(newPermissionsRequest);
							Log.d(TAG,"Pesmission request sent");
						}
					});
	                return; 
	            }
	            else{
	        		try{
	        			// If reading the stored name throws, the first name from
	        			// doUserRegistration stays in use.
	        			String username = PreferenceUtils.getFirstName();
	        			userFirstName = username;
	        		}catch(Exception ex){}
	            	Log.d(TAG,"Creating post");
	            	final Bundle postParams = new Bundle(); 
		            // Example: a first name "Ana" gives a name field starting "Ana just started
		            // using".
		            postParams.putString("name", userFirstName + " just started using TV Explorer"); 
		            postParams.putString("caption", " "); 
		            postParams.putString("description", "Socialize your TV experience! TV Explorer makes watching TV more fun. See what shows you and your friends like, talk about your favorite shows with your friends, and more! Connect with "+ userFirstName +" now."); 
		            postParams.putString("link", getResources().getString(R.string.redirection_url));
		            postParams.putString("picture", getResources().getString(R.string.facebook_firsttime_user_wallpost_image_url));
		            
		            Log.d(TAG,"Post created");
		            // The follow-up for whichComponent 1 or 5 runs before the response is parsed,
		            // so it happens even when the post fails or has no id. dismiss always runs;
		            // dialogOk runs here only with params, as without them doUserRegistration has
		            // already confirmed the listener.
		            final Request.Callback callback = new Request.Callback() {
		                @Override
		                public void onCompleted(Response response) {
		                    String postId = null;
		                    try {
		                    	Log.d(TAG,"Post response: " + response.toString());
		                    	if(whichComponent == 1){
									((HomeScreen)activity).handleSliderEvent();
									whichComponent = 0;
								}
		                    	else if(whichComponent == 5){
		                    		((HomeScreen)activity).showFavouritesDialog();
				 					whichComponent = 0;
		                    	}
		                        // Any failure reading the id is logged and leaves postId null; the
		                        // log below then reports response.getError() or the null id.
		                        JSONObject graphResponse = response.getGraphObject().getInnerJSONObject(); 
		                        postId = graphResponse.getString("id");
		                    } catch (JSONException e) {
		                    	Log.d(TAG,"JSON error "+ e.getMessage());
		                    }catch(Exception ex){
		                    	Log.d(TAG,"Exception: " + ex.getMessage());
		                    }
		                    
		                    FacebookRequestError error = response.getError();
		                    if (error != null) {
		                    	Log.d(TAG,"FacebookRequestError " + error.getErrorMessage() );
		                    } else {
		                    	Log.d(TAG,"No FacebookRequestError Success Post ID:" + postId );
		                    }
		                    if(dialogListener!=null&&params!=null)
		        				dialogListener.dialogOk();
		        			dismiss();
		                } 
		            }; 
		            
		            // Once requestSent is set, later calls build the parameters but send nothing.
		            if(!requestSent){
		            	runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
				            	requestSent=true;
								// The active session is read when the runnable runs, not when
								// publishStory started.
								Request request = new Request(Session.getActiveSession(), "feed", postParams, HttpMethod.POST, callback); 
				            	RequestAsyncTask task = new RequestAsyncTask(request); 
				            	task.execute();
				            	Log.d(TAG,"Post request sent.");
							}
						});
		            }	 	
	            }
	        } 
	    } 
	 /**
	  * Returns true when every element of subset is in superset; an empty subset gives true.
	  * Example: ["status_update"] against ["user_likes", "friends_likes"] returns false at the
	  * first element.
	  */
	 private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		 for (String string : subset) {
			 if (!superset.contains(string)) {
	            return false ;
	        }
	     }
	     return true ;        
	}
	private void updateUserPreferences(GraphUser user) {
		// The Graph id replaces "guest" as the user name and also serves as the profile picture
		// id.
		PreferenceUtils.setUserName(user.getId());
		PreferenceUtils.setProfileName(user.getName());
		PreferenceUtils.setUserLoggedIn(true);
		PreferenceUtils.setProfilePicID(user.getId());
		PreferenceUtils.setFirstName(user.getFirstName());
	}
	private void registerUser(GraphUser user, Session session) {
		if (screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity,
					ScreenBeeProtocols.getInstance(activity), this);
		}
		// The Graph id fills both of the first two arguments, along with the "facebook" login
		// type, the session token, the display name and an empty final value.
		screenBeeHttpManager.doUserRegistration(user.getId(),
				user.getId(), "facebook", session.getAccessToken(), user.getName(), "");
		Log.d(TAG,"Registration request sent.");
	}
	
	private void registerDeviceToken() {
		if (screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity,
					ScreenBeeProtocols.getInstance(activity), this);
		}
		// Sends the current user name, which at this point is the Graph id set by
		// updateUserPreferences.
		screenBeeHttpManager.registerDeviceToken(PreferenceUtils.getUserName(), PushNotificationUtils.getDeviceRegistrationID(activity), PushNotificationUtils.isAmazonDevice());
	}
	
	private void setUserPreferences(){
		if (screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity,
					ScreenBeeProtocols.getInstance(activity), this);
		}
		// Sent only when a zip code and a user name exist and the name differs from the
		// auth_username resource.
		if (!TextUtils.isEmpty(PreferenceUtils.getZipCode())
				&& !TextUtils.isEmpty(PreferenceUtils.getUserName())
				&& !PreferenceUtils.getUserName().equalsIgnoreCase(
								getResources().getString(
										R.string.auth_username))) {
			screenBeeHttpManager.setUserPreferences(
					PreferenceUtils.getUserName(),
					PreferenceUtils.getZipCode());
		}
	}
	
	/**
	 * Sends LoggedIntoFacebook to five receivers, refreshes the friends and fans lists when those
	 * fragments exist, and resets the slider tabs. A failure in that last step is printed rather
	 * than thrown.
	 */
	private void executeCommands(){
		((HomeScreen) activity).sendCommandTo(
				new Command(Command.CommandType.LoggedIntoFacebook),
				CommandSender.CommandReceiverComponent.Settings);
		((HomeScreen) activity).sendCommandTo(
				new Command(Command.CommandType.LoggedIntoFacebook),
				CommandSender.CommandReceiverComponent.LiveTv);
		((HomeScreen) activity).sendCommandTo(
				new Command(Command.CommandType.LoggedIntoFacebook),
				CommandSender.CommandReceiverComponent.onDemand);
		((HomeScreen) activity).sendCommandTo(
				new Command(Command.CommandType.LoggedIntoFacebook),
				CommandSender.CommandReceiverComponent.Search);
		((HomeScreen) activity).sendCommandTo(
				new Command(Command.CommandType.LoggedIntoFacebook),
				CommandSender.CommandReceiverComponent.ShowDetails);
		AllFriendsFragment instance = AllFriendsFragment.getInstance();
		if (instance != null)
			instance.refreshFriendsData();
		FansFragment fansInstance = FansFragment.getInstance();
		if (fansInstance != null)
			fansInstance.refreshFansData();
		try{
		((HomeScreen)activity).setSliderTabs(false,-1);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public String getFragmentTag() {
		// Returns the simple class name, the same value used as the log tag.
		return TAG;
	} 
  }
