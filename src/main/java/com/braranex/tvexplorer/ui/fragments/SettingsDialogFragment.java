/*
 * Lets the user pick a TV provider, look up operators for a five-digit zip code, switch VOD
 * notifications on or off, and sign in or out of Facebook, all inside one dialog built from a
 * ViewFlipper. The framework calls onAttach and onCreate, then onCreateView, which runs
 * getUiControls, bindCallbacks, initialize and requestData in that order. Server replies from both
 * HTTP clients come back through dataReceived and are handed to the UI thread as Runnables.
 * Facebook session changes reach onSessionStateChange through the UiLifecycleHelper callback.
 * Results are kept in PreferenceUtils and announced to other screens as Commands sent through the
 * HomeScreen host.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.braranex.commands.Command;
import com.braranex.commands.Command.CommandType;
import com.braranex.commands.CommandSender.CommandReceiverComponent;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.OperatorsBean;
import com.braranex.tvexplorer.models.RegisterDeviceTokenBean;
import com.braranex.tvexplorer.models.UserPreferencesBean;
import com.braranex.tvexplorer.models.UserRegistrationBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.FeedbackActivity;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.AnimUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for both HTTP clients, so every server reply for this dialog arrives in
 * dataReceived, and as a command receiver so a login made elsewhere can update this dialog's
 * layout.
 */
public class SettingsDialogFragment extends BaseDialogFragment implements UICallFlow, OnClickListener, HttpManagerListener, DialogCallBackListener, OnCommandReceivedListener
{

	/**
	 * Pages of the dialog. Child 0 is the settings page, and each forward move (showAllProvider,
	 * go1) is guarded by getDisplayedChild() < 2, so the index never goes past 2.
	 */
	ViewFlipper flipper;
	LinearLayout zipcodeLinear;
	RelativeLayout.LayoutParams layoutParams;
	RelativeLayout relativeLayout;
	ListView providerList1;
	View providerPanel;
	View btnlayout;
	EditText zipCodeEdit;
	/**
	 * Provider names copied from the provider_arr resource by showAllProvider each time the
	 * provider page opens.
	 */
	private ArrayList<String> operatorList;
	View addProvider;
	OperatorListAdapter operatorListAdapter;
	Button go,go1,settings1;
	/**
	 * Zip code shared between methods. initialize overwrites any constructor value with the stored
	 * zip, and getOperators replaces it with the text typed in the box.
	 */
	String zipCode=null;
	View settings,close,needFeedback,rateApp;
	private View provider_panel1,vod_notification,vod_notif_top_border;
	View settingsPanel, closeButton;
	RelativeLayout rootLayout;
	private ImageView closeProvider;
	/**
	 * Rows that OperatorListAdapter.getView reads. Each adapter's constructor assigns its own list
	 * to this outer field, so the most recently built adapter decides the text that every adapter
	 * draws.
	 */
	ArrayList<String> operatorsList;
	/**
	 * Latest operators reply. It is set from dataReceived for the operators request, or from
	 * AndroidUtils' cached bean when go1 opens the zip page.
	 */
	OperatorsBean operatorBean;
	private FragmentManager fManager;
	private Button fbauthButton;
	View tellFriend;
	private ProfilePictureView profilePictureView;
	private TextView userName;
	private TextView titleView;
	private LoginButton authButton;
	private UiLifecycleHelper uiHelper;
	private UserRegistrationBean userRegistrationBean;
	Bundle params;
	View checkedView;
	TextView addYourProviderText;
	/**
	 * Bundle key under which pendingPublishReauthorization survives re-creation: written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;
	CheckedTextView checkedTextView;
	/**
	 * Lets dataReceived keep only the first user registration reply; later replies leave
	 * userRegistrationBean unchanged.
	 */
	private boolean firstTime = true;
	private ScreenBeeHttpManager screenBeeHttpManager;
	UserPreferencesBean userPreferencesBean;
	private ImageView vodNotifSwitch;
	private ImageView settingHeaderCloseImageView;
	/**
	 * Permission that publishStory requires and onSessionStateChange tests with isSubsetOf before
	 * acting on a pending reauthorization.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	public static final String ZIPCODE = "ZIPCODE";
	public static final String OPERATOR_ID = "OPERATOR_ID";
	public static final String MSO_ID = "MSO_ID";
	public static final String POSITION = "POSITION";
	private static final String TAG = SettingsDialogFragment.class.getSimpleName(); 
	private HttpManager httpManager;
	/**
	 * Once publishStory has queued a post, this stays true, so the same instance posts at most
	 * once.
	 */
	protected boolean requestSent = false;
	/**
	 * Index of the chosen provider row. It starts from the stored position, and go1 treats 0 as
	 * the choice that continues to zip entry.
	 */
	int pos;
	/**
	 * Built lazily the first time go1 meets a provider other than row 0, then reused. onResume
	 * resets its message text when it exists.
	 */
	Dialog provider_error_dialog;
	Activity activity;
	/**
	 * Told dialogCancel on the close paths and on cancel, so the caller learns the dialog went
	 * away without a result.
	 */
	DialogCallBackListener dialogListener;
	LayoutInflater inflater;

	public void setDialogListener(DialogCallBackListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment after a
	 * configuration change.
	 */
	public SettingsDialogFragment(){

	}

	/**
	 * The zip passed here is replaced as soon as initialize reads the stored zip code.
	 */
	public SettingsDialogFragment(String zip){
		this.zipCode=zip;
	}

	/**
	 * Set when the message text of the provider error dialog is tapped; onPause then records a
	 * website visit in Analytics.
	 */
	protected boolean hyperLinkClicked;

	/**
	 * Running on the UI thread
	 */
	Runnable showOepratorList=new Runnable() {
		// Posted by dataReceived through runOnUiThread once the operators reply is parsed, and it
		// first closes the spinner shown by getOperators. A non-empty operator list is saved and
		// broadcast. Otherwise, if the bean exists and either its response code is E000 or it
		// carried an operator list (which must be empty to reach here), a no-operators dialog
		// appears. A null bean, or one with neither, only closes the spinner.
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			if(operatorBean!=null && operatorBean.getData()!=null && operatorBean.getData().getOperators()!=null && !operatorBean.getData().getOperators().isEmpty()){

				// Reports the subscriber location only when the stored zip equals zipCode. Because
				// getOperators sets zipCode from the box, this fires when the user looked up the
				// zip already saved, checked before the new value is written below.
				if(PreferenceUtils.getZipCode()!=null && PreferenceUtils.getZipCode().equals(zipCode)){
					// Guest versus logged-in is decided from the active Facebook session: it must
					// exist, be open and hold a non-empty access token to count as logged in.
					if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened() || Session.getActiveSession().getAccessToken() == null || Session.getActiveSession().getAccessToken().length() <= 0){
						Analytics.subscriberLocation(zipCode, operatorBean.getData().getOperators().get(0).getOperatorid(), operatorBean.getData().getOperators().get(0).getMsoid(), "Acme Cable Provider", "guest");
					}else{
						Analytics.subscriberLocation(zipCode, operatorBean.getData().getOperators().get(0).getOperatorid(), operatorBean.getData().getOperators().get(0).getMsoid(), "Acme Cable Provider", "loggedIn");
					}

				}
				
				// Only the first operator returned for the zip is used. The checks above also rule
				// out an empty list.
				String operatorId = operatorBean.getData().getOperators().get(0).getOperatorid();					
				String msoId = operatorBean.getData().getOperators().get(0).getMsoid();				

				// Saves the text in the box, which getOperators also copied into zipCode when the
				// request was made. The operator id, the mso id and the time offset all come from
				// the same first operator and bean.
				PreferenceUtils.setZipCode(zipCodeEdit.getText().toString());
				PreferenceUtils.setOperatorID(operatorId);
				PreferenceUtils.setExtensionID(msoId);
				PreferenceUtils.setTimeOffSet(operatorBean.getData().getTimezoneoffset());
				AndroidUtils.setOperatorBean(operatorBean);
				// Sends the new zip to the server for a logged-in user; see setUserPreferences for
				// the conditions under which it is skipped.
				setUserPreferences();
				
				if (dialogListener != null){
					dialogListener.dialogCancel();
				}
				// Dismisses before broadcasting ZipCodeModified to the LiveTv, onDemand and Search
				// receivers. The activity field is still set after dismissal, and the casts
				// require the host to be a HomeScreen.
				dismiss();		
				((HomeScreen)activity).sendCommandTo(new Command(CommandType.ZipCodeModified), CommandReceiverComponent.LiveTv);
				((HomeScreen)activity).sendCommandTo(new Command(CommandType.ZipCodeModified), CommandReceiverComponent.onDemand);
				((HomeScreen)activity).sendCommandTo(new Command(CommandType.ZipCodeModified), CommandReceiverComponent.Search);
				
				Map<String, String> values = new HashMap<String, String>();
				values.put("zip code", zipCodeEdit.getText().toString());
				values.put("service provider id", operatorId);
				values.put("service provider name", "Acme Cable Provider");
				// Chooses the user mode for the provider analytics event from the stored user
				// name: a case-insensitive match with guest counts as guest, anything else as
				// logged in.
				if(PreferenceUtils.getUserName().equalsIgnoreCase("guest")){
					values.put("user mode", "guest");
					Analytics.providerSelection("Acme Cable Provider", "guest");
				}
				else{
					values.put("user mode", "loggedIn");
					Analytics.providerSelection("Acme Cable Provider", "loggedIn");
				}
				Analytics.addProvider(values);
				
			}else if(operatorBean!=null && ((operatorBean.getResponsecode()!=null && operatorBean.getResponsecode().equals("E000")) || (operatorBean.getData()!=null && operatorBean.getData().getOperators()!=null))){
				AndroidUtils.showCustomDialog((FragmentActivity)activity, getString(R.string.No_operators_available_for_zip_code), getString(R.string.tv_explorer), false);
			}
		}
	};
	
	/**
	 * Updates the VOD Notification Toggle button
	 */
	Runnable updateVODNotificationToggle = new Runnable(){
		// Posted to the UI thread after a preferences reply has stored the notification state, so
		// the switch image matches the value just saved.
		@Override
		public void run() {
			if(PreferenceUtils.getVodNotifState())
				vodNotifSwitch.setImageResource(R.drawable.vod_notif_on);
			else
				vodNotifSwitch.setImageResource(R.drawable.vod_notif_off);
		}
	};

	/**
	 * Keeps the activity reference and restores the pending publish flag. It then creates the
	 * UiLifecycleHelper with callback, so Facebook session changes reach onSessionStateChange. The
	 * helper has to be fed every later lifecycle call (resume, pause, activity result, save,
	 * destroy), which the matching overrides below do.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (savedInstanceState != null) {
            pendingPublishReauthorization = 
                savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }
        uiHelper = new UiLifecycleHelper(activity, callback);
        uiHelper.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME,android.R.style.Theme_Translucent_NoTitleBar);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates through a DeviceDefault DialogWhenLarge theme wrapper, so the settings views
		// take that theme instead of the translucent dialog style.
		ContextThemeWrapper context= new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_DialogWhenLarge);
		new AlertDialog.Builder(context);
		LayoutInflater localInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		final View view = localInflater.inflate(R.layout.settings_layout, container,false);
		authButton = (LoginButton)view.findViewById(R.id.fb_login_btn);
		ArrayList<String> permissNArrayList = new ArrayList<String>();
		permissNArrayList.add("user_likes");
		permissNArrayList.add("friends_likes");
		// Only read permissions are asked for at login; publish_actions is requested separately by
		// publishStory.
		authButton.setReadPermissions(permissNArrayList);
		// Binding the button to this fragment sends the login result to this fragment's
		// onActivityResult, which forwards it to uiHelper.
		authButton.setFragment(this);
		fManager=getFragmentManager();
		fbauthButton=(Button)view.findViewById(R.id.FBlogin_btn);
		fbauthButton.setOnClickListener(this);

		// With a stored token and a non-guest user, the dialog opens in signed-in form: the
		// sign-out button is shown and the plain login button is hidden.
		if(AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0 && !PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
		{
			if(authButton != null)
			{			
				authButton.setButtonText("Sign Out "+PreferenceUtils.getFirstName() +" from Facebook");
				authButton.setVisibility(View.VISIBLE);
			}
			if(fbauthButton != null)
			{
				fbauthButton.setVisibility(View.GONE);
			}
		}
		// Order matters: bindCallbacks and initialize use the view fields that getUiControls
		// fills, and would fail on null views if run first.
		getUiControls(view);
		bindCallbacks();
		initialize();
		((HomeScreen)activity).setSettingDialogOpen(true);
		setCancelable(true);
		// getDialog is non-null here because the fragment is shown as a dialog. The no-title
		// feature is requested before the returned view becomes the content.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.dialog_semi_transparent));
		
		//Update settings tab based on FB login  settings
		ViewTreeObserver vto = view.getViewTreeObserver(); 
		 // The listener removes itself on its first call, so the sign-out label is set once, after
		 // the first layout has finished.
		 vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
		     @Override 
		     public void onGlobalLayout() { 
		         view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		         if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest")){
		        	 authButton.setText("Sign Out " + PreferenceUtils.getFirstName() + " from Facebook");
		         }
		     } 
		 }); 
		// Asks the server for the user's preferences; the reply updates the VOD switch through
		// dataReceived.
		requestData();
		((HomeScreen)activity).sendCommandTo(new Command(CommandType.DialogOpen), CommandReceiverComponent.onDemand);
		return view;
	}

	@Override
	public void getUiControls(View view) {		
		rootLayout = (RelativeLayout) view.findViewById(R.id.settings_root_layout);
		flipper=(ViewFlipper) view.findViewById(R.id.flipper);
		providerList1=(ListView) view.findViewById(R.id.list1);
		closeButton=(ImageView) view.findViewById(R.id.close_zip);
		closeProvider=(ImageView) view.findViewById(R.id.close_provider);
		settingHeaderCloseImageView = (ImageView)view.findViewById(R.id.close_btn);
		go=(Button) view.findViewById(R.id.go);
		go1=(Button) view.findViewById(R.id.go1);
		settings1=(Button)view.findViewById(R.id.settings1);
		close=view.findViewById(R.id.close_dialog);
		settings=view.findViewById(R.id.settings);
		zipCodeEdit=(EditText) view.findViewById(R.id.zipcode);
		providerPanel=view.findViewById(R.id.provider_panel);
		settingsPanel=view.findViewById(R.id.settings_panel);
		provider_panel1=view.findViewById(R.id.provider_panel1);
		vod_notification = view.findViewById(R.id.vod_notification);
		vod_notif_top_border = view.findViewById(R.id.vod_notif_top_border);
		
		addProvider=view.findViewById(R.id.add_pro);
		needFeedback=view.findViewById(R.id.need_feedback);
		rateApp=view.findViewById(R.id.rate_app);
		tellFriend=view.findViewById(R.id.tell_friends);
		profilePictureView = (ProfilePictureView)view.findViewById(R.id.fb_profile_img);
		btnlayout = view.findViewById(R.id.btn_layout);
		addYourProviderText = (TextView)view.findViewById(R.id.add_your_provider_text);
		zipcodeLinear = (LinearLayout) view.findViewById(R.id.zip_code_selection_linear_layout);
		titleView = (TextView)view.findViewById(R.id.title);
		vodNotifSwitch = (ImageView)view.findViewById(R.id.vod_notif_switch);
		vodNotifSwitch.setOnClickListener(this);
		
		//Load the toggle based on preference
		if(PreferenceUtils.getVodNotifState()){
			vodNotifSwitch.setImageResource(R.drawable.vod_notif_on);
		}else{
			vodNotifSwitch.setImageResource(R.drawable.vod_notif_off);
		}
		
	}

	/**
	 * Clears the host's open flag, which onAttach and onCreateView set.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		((HomeScreen)activity).setSettingDialogOpen(false);
	}
	/**
	 * Releases the Facebook helper and cancels requests still pending on httpManager, the client
	 * used for the operators lookup, then clears both settings flags on the host.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		uiHelper.onDestroy();
		if(httpManager!=null)
			httpManager.cancelAll();
		
		((HomeScreen)activity).setSettingDialogOpen(false);
		((HomeScreen)activity).settingsTabOpenedBool = false;
	}
	/**
	 * When no zip is stored, the provider page opens at once and its close and back controls are
	 * hidden, so the user has to go through provider selection. Panel size depends on login:
	 * guests, or an empty user name, get 400 by 450 dp with the VOD row hidden; logged-in users
	 * get 400 by 510 dp with the row shown. At a density of 2.0, 400 dp is 800 pixels; the int
	 * cast truncates fractions.
	 */
	@Override
	public void initialize() {
		operatorsList=new ArrayList<String>();
		zipCodeEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
		pos=PreferenceUtils.getPosition();
		zipCode=PreferenceUtils.getZipCode();

		if(zipCode!=null){
			addYourProviderText.setText(getResources().getString(R.string.change_your_location));
			addYourProviderText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.location_big), null, null, null);
			zipCodeEdit.setText(zipCode);
		}else{
			addYourProviderText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.add_your_provider), null, null, null);
			showAllProvider();
			closeProvider.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			settings1.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams inParams = settingsPanel.getLayoutParams();
		ViewGroup.LayoutParams provParams= provider_panel1.getLayoutParams();

		if(PreferenceUtils.getUserName().equalsIgnoreCase("guest") || PreferenceUtils.getUserName().equalsIgnoreCase("")){
			inParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
			inParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, activity.getResources().getDisplayMetrics());

			provParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
			provParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, activity.getResources().getDisplayMetrics());
			vod_notification.setVisibility(View.GONE);
			vod_notif_top_border.setVisibility(View.GONE);
		}else{
			inParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
			inParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 510, activity.getResources().getDisplayMetrics());
			
			provParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
			provParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 510, activity.getResources().getDisplayMetrics());
			vod_notification.setVisibility(View.VISIBLE);
			vod_notif_top_border.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void bindCallbacks() {
		go.setOnClickListener(this);
		go1.setOnClickListener(this);
		settings1.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		closeProvider.setOnClickListener(this);
		settingHeaderCloseImageView.setOnClickListener(this);
		close.setOnClickListener(this);
		settings.setOnClickListener(this);
		addProvider.setOnClickListener(this);
		needFeedback.setOnClickListener(this);
		rateApp.setOnClickListener(this);
		tellFriend.setOnClickListener(this);
		// The chosen index is saved to preferences because getView draws the check marks from
		// PreferenceUtils.getPosition(), not from the adapter's own selection map.
		providerList1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				providerList1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				pos = position;
				operatorListAdapter.handleOperatorSelection(position);

				PreferenceUtils.setPosition(position);
				operatorListAdapter.notifyDataSetChanged();
			}
		});

		// GO or DONE on the keyboard starts the same lookup as the go button. Returning false
		// leaves the event to the default handling as well.
		zipCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {        

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO || actionId ==EditorInfo.IME_ACTION_DONE) {
					getOperators();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(zipCodeEdit.getWindowToken(), 0);
				}
				return false;
			}
		});
	}


	/**
	 * Back presses and outside touches reach here, and they notify the listener the same way the
	 * close buttons do.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(dialogListener!=null){
			dialogListener.dialogCancel();
		}
	}
	/**
	 * Only a non-empty, non-guest user name triggers the fetch; the reply lands in dataReceived
	 * under one of the user preferences request ids.
	 */
	@Override
	public void requestData() {

		if(!TextUtils.isEmpty(PreferenceUtils.getUserName()) && !PreferenceUtils.getUserName().equalsIgnoreCase("guest")){
			if(screenBeeHttpManager==null){
				screenBeeHttpManager= new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity), this);
			}
			screenBeeHttpManager.getUserPreferences(PreferenceUtils.getUserName());
		}

	}


	/**
	 * Dispatches on the clicked view's id. Several ids (close_btn, close_dialog, close_provider,
	 * close_zip) all end in dismiss.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.close_btn:
		{
			if(dialogListener!=null){
				dialogListener.dialogCancel();
			}
			dismiss();
			break;
		}
		case R.id.FBlogin_btn:
		{
			doFacebookLogin();
			break;
		}
		case R.id.vod_notif_switch:
		{
			// For a logged-in user the switch image and stored state flip at once, and the new
			// value is sent to the server; its reply later stores the server's value again. Guests
			// only get a toast.
			if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest")){
				if(screenBeeHttpManager==null){
					screenBeeHttpManager= new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity), this);
				}
				//Logged in. toggle switch.
				if(PreferenceUtils.getVodNotifState()){
					vodNotifSwitch.setImageResource(R.drawable.vod_notif_off);
					PreferenceUtils.setVodNotifState(false);
					screenBeeHttpManager.setUserPreferences(PreferenceUtils.getUserName(), PreferenceUtils.getZipCode(),false);

				}else{
					vodNotifSwitch.setImageResource(R.drawable.vod_notif_on);
					PreferenceUtils.setVodNotifState(true);
					screenBeeHttpManager.setUserPreferences(PreferenceUtils.getUserName(), PreferenceUtils.getZipCode(),true);
				}
			}
			else{ 
				Toast.makeText(activity, "Facebook Login required for this feature", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.add_pro:
		{
			flipper.setInAnimation(AnimUtils.inFromRightAnimation());
			flipper.setOutAnimation(AnimUtils.outToLeftAnimation());
			showAllProvider();
			break;
		}
		// The rate-app analytics event is recorded whether or not the device is online.
		case R.id.rate_app:
		{
			if(ConnectionManager.isOnline(activity))
				rateApp();
			else{
				AndroidUtils.showCustomDialog((FragmentActivity)activity, activity.getResources().getString(R.string.network_error),	activity.getResources().getString(R.string.tv_explorer), false);
			}
			Analytics.rateApp();
			break;
		}
		case R.id.need_feedback:
		{

			// The feedback page opens in FeedbackActivity with the URL and title passed as extras.
			// ActivityNotFoundException is caught and shown as a dialog.
			if (ConnectionManager.isOnline(activity)){
				try{
					final Intent intent = new Intent(activity,  FeedbackActivity.class);
					intent.putExtra("loadURL", getResources().getString(R.string.feedback_url));
					intent.putExtra("Title", "Feedback");					
					startActivity(intent);
				}catch (ActivityNotFoundException e) {
					AndroidUtils.showCustomDialog((FragmentActivity)activity, getActivity().getResources().getString(R.string.gmail_error), getActivity().getResources().getString(R.string.error), false);
				} 
			}else{
				AndroidUtils.showCustomDialog((FragmentActivity)activity, 	activity.getResources().getString(R.string.network_error), activity.getResources().getString(R.string.tv_explorer), false);
			}
			Analytics.feedback();
			break;
		}
		// The message and data go into params first, because publishRequestDialog reads that
		// field. With a token the requests dialog opens directly; without one a
		// DetailsShareFragment gets the same params with Slider set to 6.
		case R.id.tell_friends:
		{	
			params=new Bundle();
			params.putString("message",getResources().getString(R.string.screenbee_request_msg)); 
			params.putString("data", getResources().getString(R.string.app_name));
			if(ConnectionManager.isOnline(activity)){
				if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length()  > 0){
					publishRequestDialog();
				}else{
					params.putInt("Slider", 6);
					DetailsShareFragment fragment = new DetailsShareFragment(params);
					((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "shareFragment").commit();
				}
			}else{
				AndroidUtils.showCustomDialog((FragmentActivity)activity, getString(R.string.network_error), getString(R.string.tv_explorer), false);
			}
			Analytics.facebookShare();
			break;
		}
		case R.id.close_dialog:
		{
			if(dialogListener!=null){
				dialogListener.dialogCancel();
			}
			dismiss();
			break;
		}
		case R.id.close_provider:
		{
			if(dialogListener!=null){
				dialogListener.dialogCancel();
			}
			dismiss();
			break;
		}
		// Steps back one page only when the flipper is past the first child.
		case R.id.settings1:
		{		
			if(flipper.getDisplayedChild()>0){
				flipper.setInAnimation(AnimUtils.inFromLeftAnimation());
				flipper.setOutAnimation(AnimUtils.outToRightAnimation());
				flipper.showPrevious();
			}
			break;
		}
		// Row 0 moves on to the zip page, forces the keyboard open and pre-fills any stored zip
		// with the cursor at the end. Any other row records analytics and shows the provider error
		// dialog. Both branches act only while the flipper is before child 2.
		case R.id.go1:                                            
		{	
			if(pos==0 && flipper.getDisplayedChild() < 2){
				flipper.setInAnimation(AnimUtils.inFromRightAnimation());
				flipper.setOutAnimation(AnimUtils.outToLeftAnimation());
				flipper.showNext();	
				zipCodeEdit.requestFocus();
				InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				if (zipCode != null){
					zipCodeEdit.setText(zipCode);					
					zipCodeEdit.setSelection(zipCodeEdit.getText().toString().length());
					operatorBean = AndroidUtils.getOperatorBean();
					if(operatorBean != null){
						// Building OperatorListAdapter reassigns operatorsList, so the current
						// list is saved first and put back afterwards, leaving the provider rows
						// drawn from it unchanged.
						ArrayList<String> shownOperatorsList = operatorsList;

						List<String> operatorNameList = new ArrayList<String>();
						// A cached bean is assumed to carry data; getData() is called without a
						// null check.
						List<com.braranex.tvexplorer.models.OperatorsBean.Data.Operators> operatorList = operatorBean.getData().getOperators();
						Iterator<com.braranex.tvexplorer.models.OperatorsBean.Data.Operators> iterator = operatorList.listIterator();
						while(iterator.hasNext()){
							operatorNameList.add(iterator.next().getOperatorname());
						}
						OperatorListAdapter zipOperatorAdapter=new OperatorListAdapter(activity.getBaseContext(),R.layout.provider_list, operatorNameList);
						operatorsList = shownOperatorsList;
					} 
				}

			}else{
				if(flipper.getDisplayedChild()<2){
					
					// pos comes from a click on a row filled from provider_arr, so it indexes that
					// same array.
					if(PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
						Analytics.providerSelection(getResources().getStringArray(R.array.provider_arr)[pos], "guest");
					else
						Analytics.providerSelection(getResources().getStringArray(R.array.provider_arr)[pos], "loggedIn");
					
					// The OK button closes the dialog and makes the flipper visible again.
					if(provider_error_dialog == null){
						provider_error_dialog=new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
						provider_error_dialog.setContentView(R.layout.provider_error_dialog);
						Button ok=(Button)provider_error_dialog.findViewById(R.id.button1);
						TextView text=(TextView)provider_error_dialog.findViewById(R.id.uiMessage);
						text.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								hyperLinkClicked = true;
								
							}
						});
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								provider_error_dialog.dismiss();
								flipper.setVisibility(View.VISIBLE);
							}
						});
					}
					provider_error_dialog.show();
					
					
				}
			}
			break;
		}
		case R.id.close_zip:
		{
			if(dialogListener!=null){
				dialogListener.dialogCancel();
				InputMethodManager imm= (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(zipCodeEdit.getApplicationWindowToken(), 0);
			}
			dismiss();
			break;
		}

		// Going back from the zip page also hides the keyboard that go1 forced open.
		case R.id.settings:
		{
		if(flipper.getDisplayedChild()>0){
			flipper.setInAnimation(AnimUtils.inFromLeftAnimation());
			flipper.setOutAnimation(AnimUtils.outToRightAnimation());
			flipper.showPrevious();
			InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(zipCodeEdit.getWindowToken(), 0);
		}
		break;
		}
		case R.id.go:
		{
			getOperators();
			InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imgr.hideSoftInputFromWindow(zipCodeEdit.getWindowToken(), 0);
			break;
		}
		}
	}

	/**
	 * Opens a DetailsShareFragment titled for login, with this fragment as its listener; the
	 * actual login result comes back through the session callback.
	 */
	private void doFacebookLogin(){
		String title= "Login with Facebook";
		DetailsShareFragment fragmen = new DetailsShareFragment(title);
		fragmen.setDialogListener(this);
		fragmen.show(fManager, "login");

	}

	/**
	 * Only the length is checked: exactly five characters pass and anything else shows the zip
	 * message. For example, 1234 gets the dialog, while 12345 is sent with request code 1 and a
	 * progress spinner that showOepratorList or an error callback closes.
	 */
	private void getOperators(){

		zipCode=zipCodeEdit.getText().toString();
		if(zipCode.length()==5){
			if(httpManager==null){
				httpManager= new HttpManager(ScreenBeeProtocols.getInstance(activity), this);
			}
			httpManager.processGetRequest(activity,1, zipCodeEdit.getText().toString());
			AndroidUtils.showProgressDialog(activity);
		}else{
			AndroidUtils.showCustomDialog((FragmentActivity)activity, getString(R.string.Zipcode_value), getString(R.string.tv_explorer), false);
		}
	}

	/**
	 * The zip is pushed only when the stored zip and user name are both non-empty and the user
	 * name differs from the auth_username string resource.
	 */
	private void setUserPreferences(){

		if(screenBeeHttpManager==null){
			screenBeeHttpManager= new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity), this);
		}
		if(!TextUtils.isEmpty(PreferenceUtils.getZipCode()) && !TextUtils.isEmpty(PreferenceUtils.getUserName()) && !PreferenceUtils.getUserName().equalsIgnoreCase(getResources().getString(R.string.auth_username)))
			screenBeeHttpManager.setUserPreferences(PreferenceUtils.getUserName(), PreferenceUtils.getZipCode());

	}
	/**
	 * Runs its UI work on the UI thread: it closes the spinner, shows the unreachable message and
	 * restores the go button's label.
	 */
	@Override
	public void connectionError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog((FragmentActivity)activity, getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer), false);
				go.setText((getResources().getString(R.string.go)));
			}
		});
	}

	/**
	 * Same recovery as connectionError but with the network error message.
	 */
	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog((FragmentActivity)activity, getString(R.string.network_error), getString(R.string.tv_explorer), false);
				go.setText((getResources().getString(R.string.go)));
			}
		});
	}
	/**
	 * Each reply is parsed into a bean by DataParser and then handled according to msg.arg1, its
	 * request id. Anything that touches views is posted with runOnUiThread.
	 */
	@Override
	public void dataReceived(Message msg) {								
		Logger.log(TAG, "dataReceived for " + msg.arg1);
		if(msg!=null){
			BeanInfo bean = DataParser.getInstance().parseBean(msg);			
			switch(msg.arg1){
			case ScreenBeeProtocols.REQ_ID_OPERATORS:operatorBean = (OperatorsBean) bean;
			runOnUiThread(showOepratorList);
			break;
			// user registration
			case ScreenBeeProtocols.REQ_ID_USER_REGISTRATION:		
				// Registration replies after the first one are ignored, so the checks below always
				// test the first reply received.
				if(firstTime){
					userRegistrationBean = (UserRegistrationBean) bean;
					firstTime = false;
				}
				if (userRegistrationBean != null && userRegistrationBean.getResponsecode() != null && userRegistrationBean.getResponsecode().equalsIgnoreCase("S000")
						&& userRegistrationBean.getResponsemessage() != null && userRegistrationBean.getResponsemessage().equalsIgnoreCase("success") && userRegistrationBean.getNewuser() != null && userRegistrationBean.getNewuser().equalsIgnoreCase("true")) {
					if(isAdded()){

					}
				}
				break;
			// device token registration
			case ScreenBeeProtocols.REQ_ID_REGISTER_DEVICE_TOKEN: 
				// The registered flag is true only when the response code is S000 and the message
				// is success, compared without case; any other reply, or a null bean, sets it
				// false.
				RegisterDeviceTokenBean registerDeviceTokenBean = (RegisterDeviceTokenBean)bean;
				if (registerDeviceTokenBean != null && registerDeviceTokenBean.getResponsecode() != null && registerDeviceTokenBean.getResponsecode().equalsIgnoreCase("S000")
						&& registerDeviceTokenBean.getResponsemessage() != null && registerDeviceTokenBean.getResponsemessage().equalsIgnoreCase("success")) {
					PreferenceUtils.setDeviceRegistered(true);
					Logger.log(TAG, "device is registered with server");
				}else
				{
					PreferenceUtils.setDeviceRegistered(false);
					Logger.log(TAG, "device is not registered with server");
				}
				break;

			// get user preferences
			case ScreenBeeProtocols.REQ_ID_SET_USER_PREFERENCES:
				userPreferencesBean = (UserPreferencesBean) bean;

				if (userPreferencesBean!= null && !TextUtils.isEmpty(userPreferencesBean.getResponsecode()) && userPreferencesBean.getResponsecode().equalsIgnoreCase("S000")
						&& userPreferencesBean.getData() != null && !TextUtils.isEmpty(userPreferencesBean.getData().getEnablevodnotification()))
				{
					PreferenceUtils.setVodNotifState(Boolean.parseBoolean(userPreferencesBean.getData().getEnablevodnotification()));
					runOnUiThread(updateVODNotificationToggle);
				}
				break;
			// set user preferences
			case ScreenBeeProtocols.REQ_ID_GET_USER_PREFERENCES:
				userPreferencesBean = (UserPreferencesBean) bean;

				if (userPreferencesBean!= null && !TextUtils.isEmpty(userPreferencesBean.getResponsecode()) && userPreferencesBean.getResponsecode().equalsIgnoreCase("S000")
						&& userPreferencesBean.getData() != null && !TextUtils.isEmpty(userPreferencesBean.getData().getEnablevodnotification()))
				{
					PreferenceUtils.setVodNotifState(Boolean.parseBoolean(userPreferencesBean.getData().getEnablevodnotification()));
					runOnUiThread(updateVODNotificationToggle);
				}
				break;
			}
		}
	}

	/**
	 * An open session restores the stored picture and sign-out label, and checks for a pending
	 * publish reauthorization. A closed session logs out on the server and, for a non-guest user,
	 * resets the stored identity to guest, shrinks the panels to the guest size and tells the
	 * other screens. An exception makes the call do nothing.
	 */
	private  void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (exception == null) {
			if (state.isOpened()) {
				//some body is logged in ... it might be us 
				if(session.getAccessToken() != null){
					if (ConnectionManager.isOnline(activity)){

						//In case of offline we already have stored this in Shared Preference and displayed
						if(PreferenceUtils.getProfilePicID() != null && PreferenceUtils.getFirstName() != null)
						{
							profilePictureView.setProfileId(PreferenceUtils.getProfilePicID());
							authButton.setButtonText("Sign Out "+PreferenceUtils.getFirstName() +" from Facebook");
						}
						if(PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
						{
						}
					}
				}
				List<String> permissions = session.getPermissions();
				if (isSubsetOf(PERMISSIONS, permissions)) {

					// Acts on the pending flag only for OPENED_TOKEN_UPDATED, the state a session
					// enters when new permissions are granted.
					if (pendingPublishReauthorization &&  state.equals(SessionState.OPENED_TOKEN_UPDATED)) {

						if(userRegistrationBean!=null && "true".equalsIgnoreCase(userRegistrationBean.getNewuser())){
							pendingPublishReauthorization = false;
							if(isAdded()){
							}
						}

					}

				}
			}else if (state.isClosed()) {
				Log.i(TAG, "Logged out...");				
				// Must run before the user name is reset to guest below, because unregisterDevice
				// sends the stored user name to the server.
				unregisterDevice();
				// The reset runs only once per logout: after the user name becomes guest, later
				// closed-state calls skip this block.
				if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest")){		
					ViewGroup.LayoutParams inParams = settingsPanel.getLayoutParams();
					ViewGroup.LayoutParams provParams= provider_panel1.getLayoutParams();

					inParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
					inParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, activity.getResources().getDisplayMetrics());
					provParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
					provParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, activity.getResources().getDisplayMetrics());
					vod_notification.setVisibility(View.GONE);
					vod_notif_top_border.setVisibility(View.GONE);
					PreferenceUtils.setUserName("guest");
					PreferenceUtils.setProfileName("Guest");
					PreferenceUtils.setProfilePicID(null);
					PreferenceUtils.setFirstName(null);
					PreferenceUtils.setUserLoggedIn(false);
					profilePictureView.setProfileId("");
					((HomeScreen)activity).setSliderTabs(false, -1);
					((HomeScreen)activity).sendCommandTo(new Command(CommandType.LogoutFromFacebook), CommandReceiverComponent.LiveTv);
					((HomeScreen)activity).sendCommandTo(new Command(CommandType.LogoutFromFacebook), CommandReceiverComponent.onDemand);
					((HomeScreen)activity).sendCommandTo(new Command(CommandType.LogoutFromFacebook), CommandReceiverComponent.Search);
					((HomeScreen)activity).sendCommandTo(new Command(CommandType.LogoutFromFacebook), CommandReceiverComponent.ShowDetails);
					
					//Reset All Friends and Fans fragment adapter here
					AllFriendsFragment allFriendsFragment = AllFriendsFragment.getInstance();
					if(allFriendsFragment!=null){
						allFriendsFragment.clearBean();
					}
					
					FansFragment fansFragment =  FansFragment.getInstance();
					if(fansFragment!=null){
						fansFragment.clearBean();
					}
					if(authButton != null)
					{
						authButton.setVisibility(View.GONE);
					}
					if(fbauthButton != null)
					{
						fbauthButton.setVisibility(View.VISIBLE);
					}
					PreferenceUtils.setDeviceRegistered(false);
					Logger.log("DEVICE_REGISTERED_WITH_SERVER", "device is unregistered with server");
					Analytics.logOut();

					Analytics.login("guest");
				}
			}
		}
	}
	/**
	 * Makes a Graph API call to the fetch user information
	 * @param session
	 */
	private  void makeMeRequest(final Session session) {
		// The progress spinner is shown before the asynchronous me request; the callback runs once
		// the request completes.
		AndroidUtils.showProgressDialog(activity);
		// Make an API call to get user data and define a 
		// new callback to handle the response.
		Request request = Request.newMeRequest(session, 
				new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// If the response is successful
				if (session == Session.getActiveSession()) {
					if (user != null) {

						// First login from guest: it registers the user with the server, then
						// stores the Facebook id as the user name, and only after that registers
						// the device, so the token is filed under the new user name.
						if(PreferenceUtils.getUserName().equals("guest"))
						{	
							Analytics.login("facebook");
							registerUser(user,session);
							updateUserPreferences(user);
							registerDevice();
							if(activity!=null){
								registerDevice();
								executeCommands();
							}
						}
						// The picture id is set only when none is shown, so a stored picture from
						// onSessionStateChange is kept.
						if( profilePictureView.getProfileId() == null || profilePictureView.getProfileId().equals(""))
						{
							//show the profile picture
							profilePictureView.setProfileId(user.getId());
						}	
						authButton.setButtonText("Sign Out "+user.getFirstName() +" from Facebook");
						if(authButton != null)
						{
							authButton.setVisibility(View.VISIBLE);
						}
						if(fbauthButton != null)
						{
							fbauthButton.setVisibility(View.GONE);
						}
					}
				}
				// Errors from the me request are only logged; the dialog stays as it was.
				if (response.getError() != null) {
					Logger.log("problem in loading fb profile pic" , "problem in loading fb profile pic");
				}             
			}
		});
		request.executeAsync();
	}

	/**
	 * The provider error dialog, if created, gets its message text reset from resources on each
	 * resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// For scenarios where the main activity is launched and user
		// session is not null, the session state change notification
		// may not be triggered. Trigger it if it's open/closed.
		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed()) ) {
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onResume();
		if(provider_error_dialog != null)
		{
			TextView view = (TextView)provider_error_dialog.findViewById(R.id.uiMessage);
			view.setText(activity.getResources().getString(R.string.bhn_provider_not_picked));
		}
	}

	/**
	 * Forwards the result to uiHelper so a login started by the login button completes. The block
	 * is entered when the result is not OK, the device is offline, or the user is not a guest. A
	 * result code of 0 logs a denial; otherwise, being offline shows the network dialog. An OK
	 * result while online as a guest does nothing extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || !ConnectionManager.isOnline(activity) || !PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
			if(resultCode==0){
				Analytics.loginAbandon("denial");
			}else if(!ConnectionManager.isOnline(activity)){
				AndroidUtils.showCustomDialog((FragmentActivity)activity, 	getString(R.string.network_error), getString(R.string.error), false);
			}
		}
	}

	/**
	 * Hides the keyboard, ignoring any exception from a missing view or window token, and records
	 * the website visit if the provider dialog's text was tapped.
	 */
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		try{
            InputMethodManager imm= (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(zipCodeEdit.getApplicationWindowToken(), 0);
		}
		catch (Exception e) {
		}
		
		if(hyperLinkClicked)
		{
			Analytics.bhnWebsite();
		}
	}

	/**
	 * Saves the pending flag next to the helper's session state, so onCreate can restore both.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Passes every session change from the UiLifecycleHelper to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Reads params, so the tell_friends click must fill it first. An error with a message is shown
	 * in a dialog, unless it is a FacebookServiceException whose message is the missing user
	 * cookie text; that case closes the active session and clears its token instead.
	 */
	public void publishRequestDialog(){
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity,Session.getActiveSession(), params))
				.setOnCompleteListener(new OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// Any error that carries a message is shown to the user, except the
						// missing user cookie service error, which closes the session below.
						if (error != null && error.getMessage()!=null && !(error instanceof FacebookServiceException && error.getMessage().equalsIgnoreCase("Missing user cookie (to validate session user)"))) {
							AndroidUtils.showCustomDialog((FragmentActivity)activity, 	error.getMessage(), getResources().getString(R.string.error), true);
						}else if (error instanceof FacebookServiceException) {
							if(error != null && error.getMessage()!=null && error.getMessage().equalsIgnoreCase("Missing user cookie (to validate session user)")){
								Session.getActiveSession().closeAndClearTokenInformation();
							}
						} else {
							if (values != null) {
								final String requestId = values.getString("request");
								Set<String> str = values.keySet();
								if(str != null)
								{
									str.size();
								}
							}
						}
					}
				}).build();
		requestsDialog.show();
	}

	/**
	 * Amazon devices go to the Amazon store first. Otherwise the Play Store is used only when its
	 * package is installed, and a dialog is shown when neither applies.
	 */
	public void rateApp(){
		if(PushNotificationUtils.isAmazonDevice()){
			gotoAmazonStore();
		}else if(isPlayStoreInstalled()){
			gotoPlayStore();
		}else{
			AndroidUtils.showCustomDialog((FragmentActivity)activity, activity.getResources().getString(R.string.rate_app_error),	activity.getResources().getString(R.string.error), false);
		}
	}

	/**
	 * Opens the market details page for this app's own package name; any exception while launching
	 * shows an error dialog.
	 */
	private void gotoPlayStore(){
		try{
			activity
			.startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("market://details?id="
					+ activity.getPackageName())));
		}catch(Exception e){
			AndroidUtils.showCustomDialog((FragmentActivity)activity, getActivity().getResources().getString(R.string.google_playstore_launch_error), getActivity().getResources().getString(R.string.error), false);
		}
		
	}

	/**
	 * Same as gotoPlayStore but with the Amazon store's amzn URI scheme and its own error text.
	 */
	private void gotoAmazonStore(){
		try{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" 
					+ activity.getPackageName())));
		}catch(Exception e){
			AndroidUtils.showCustomDialog((FragmentActivity)activity, getActivity().getResources().getString(R.string.amazon_store_launch_error), getActivity().getResources().getString(R.string.error), false);
		}
		
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the Play Store package is absent, and
	 * that is mapped to false.
	 */
	private Boolean isPlayStoreInstalled() {
		PackageManager pm = activity.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getApplicationInfo("com.android.vending", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}

	/**
	 * Shows the Provider list when user tries to add a provider
	 */
	public void showAllProvider(){
		// Advances only when the flipper is before child 2. A fresh list and adapter are built
		// each time, which also resets the adapter's selection map to row 0.
		if(flipper.getDisplayedChild() < 2){
			flipper.showNext();
			providerList1.setVisibility(View.VISIBLE);
			go1.setText(getResources().getString(R.string.submit_small));
			settings1.setVisibility(View.VISIBLE);
			operatorList=new ArrayList<String>();
			for(int i=0;i<getResources().getStringArray(R.array.provider_arr).length;i++){
				operatorList.add(getResources().getStringArray(R.array.provider_arr)[i]);
			}
			operatorListAdapter=new OperatorListAdapter(activity.getBaseContext(),R.layout.provider_list, operatorList);
			providerList1.setAdapter(operatorListAdapter);
		}
	}

	/**
	 * Draws each row as a CheckedTextView. The check mark follows the stored position, while
	 * selectOperatorStatusMap tracks selection separately inside the adapter.
	 */
	private class OperatorListAdapter extends ArrayAdapter<String>{

		/*
		 * This hashmap's entry has position as key and Boolean as value. 
		 * Value is true, if the item at position is checked, or else otherwise.
		 */
		private HashMap<Integer, Boolean> selectOperatorStatusMap =  new HashMap<Integer, Boolean>();

		/**
		 * Marks row 0 as selected and every other row as not. For three names the map is {0: true,
		 * 1: false, 2: false}; an empty list still gets {0: true}.
		 */
		public OperatorListAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
			operatorsList = (ArrayList<String>)objects;
			selectOperatorStatusMap.put(0, true);
			for(int i=1; i < objects.size(); i++){
				selectOperatorStatusMap.put(i, false);
			}
		}

		/**
		 * Walks indexes 0 up to the map size and marks only the given one. Selecting 2 out of 3
		 * gives {0: false, 1: false, 2: true}; a position outside the map leaves every entry
		 * false.
		 */
		public void handleOperatorSelection(int position){
			int mapSize = selectOperatorStatusMap.size();
			for(int i =0; i < mapSize; i++){
				if(i ==  position)
					selectOperatorStatusMap.put(i, true);
				else
					selectOperatorStatusMap.put(i, false);
			}
			notifyDataSetChanged();
		}

		/**
		 * Reuses convertView when offered. The position is checked against operatorsList, the
		 * shared outer list, which can differ in length from this adapter's own items.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;
			if(row == null)
				row=activity.getLayoutInflater().inflate(R.layout.provider_list, parent,false);
			CheckedTextView checkedTextView=(CheckedTextView)row.findViewById(R.id.list_text);
			if( position < operatorsList.size() ){				
				checkedTextView.setText(operatorsList.get(position));
				if(position==PreferenceUtils.getPosition()){
					checkedTextView.setChecked(true);
					checkedTextView.setCheckMarkDrawable(R.drawable.select);
				}else{
					checkedTextView.setChecked(false);
					checkedTextView.setCheckMarkDrawable(R.drawable.uncheck);
				}
			}
			return row;
		}

	}

	/**
	 * Runs before onCreate, so the activity field and the host's open flag are set before any view
	 * work.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
		((HomeScreen)activity).setSettingDialogOpen(true);
	}

	/**
	 * Without publish_actions it sets the pending flag and asks for the permission, then returns;
	 * onSessionStateChange sees the grant later. With the permission it builds a feed post and
	 * sends it on the UI thread, guarded by requestSent, with the reply only logged.
	 */
	private void publishStory() {
		Log.d(TAG, "publishStory() called.");
		Session session = Session.getActiveSession();

		if (session != null){

			// Check for publish permissions    
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session
						.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				Log.d(TAG, "publishStory() called for requesting permission.");
				return;
			}else{
				Log.d(TAG, "publishStory() called for posting the post.");

				Bundle postParams = new Bundle();
				postParams.putString("name", "TV Explorer");
				postParams.putString("caption", PreferenceUtils.getFirstName() + " just started using TV Explorer.");
				postParams.putString("description", "Socialize your TV experience! TV Explorer makes watching TV more fun."+"See what shows you and your friends like");
				postParams.putString("link", getResources().getString(R.string.redirection_url));
				postParams.putString("picture", getResources().getString(R.string.facebook_firsttime_user_wallpost_image_url));

				Request.Callback callback = new Request.Callback() {
					public void onCompleted(Response response) {
						Log.d(TAG, "onCompleted() called for post request.");                             
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						String postId = null;
						try {
							postId = graphResponse.getString("id");
							Log.d(TAG, "Post Successfull, Post id: "+postId);
						} catch (JSONException e) {
							Log.d(TAG, "JSON error "+ e.getMessage());
						}
						FacebookRequestError error = response.getError();
						if (error != null) {
							Log.d(TAG, "FacebookRequestError "+error.getErrorMessage());  
						} else {
							Log.d(TAG, "No FacebookRequestError Success Post ID:"+postId);
						}
					}
				};
				if(!requestSent){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestSent = true;
							Request request = new Request(session, "me/feed", postParams, 
									HttpMethod.POST, callback);
							RequestAsyncTask task = new RequestAsyncTask(request);
							task.execute();
							Log.d(TAG, "Post request sent.");
						}
					});
				}

			}
		}

	}

	/**
	 * True when every item of subset is found in superset. An empty subset gives true; with subset
	 * [publish_actions] and superset [user_likes], it gives false.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Callbacks from the login DetailsShareFragment; both do nothing here.
	 */
	@Override
	public void dialogOk() {}

	@Override
	public void dialogCancel() {}

	/**
	 * Only LoggedIntoFacebook is handled. The update runs on the UI thread: it pushes the zip to
	 * the server, grows the panels to the logged-in 400 by 510 dp size, shows the VOD row with its
	 * stored state and swaps in the sign-out button.
	 */
	@Override
	public void receiveCommand(Command command) {
		if(command.getCommandType() == CommandType.LoggedIntoFacebook)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setUserPreferences();
					ViewGroup.LayoutParams inParams = settingsPanel.getLayoutParams();
					ViewGroup.LayoutParams provParams= provider_panel1.getLayoutParams();
					inParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
					inParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 510, activity.getResources().getDisplayMetrics());
					provParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
					provParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 510, activity.getResources().getDisplayMetrics());
					//Configure the VOD Notification Toggle based on toggle value
					if(PreferenceUtils.getVodNotifState()){
						vodNotifSwitch.setImageResource(R.drawable.vod_notif_on);
					}else{
						vodNotifSwitch.setImageResource(R.drawable.vod_notif_off);
					}
					
					vod_notification.setVisibility(View.VISIBLE);
					vod_notif_top_border.setVisibility(View.VISIBLE);
					if(authButton != null)
					{
						authButton.setVisibility(View.VISIBLE);
						authButton.setButtonText("Sign Out "+PreferenceUtils.getFirstName() +" from Facebook");
						if(PreferenceUtils.getProfilePicID() != null && PreferenceUtils.getFirstName() != null){
							profilePictureView.setProfileId(PreferenceUtils.getProfilePicID());
						}
					}
					if(fbauthButton != null)
					{
						fbauthButton.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * The Facebook user id serves as both the stored user name and the profile picture id.
	 */
	private void updateUserPreferences(GraphUser user){
		PreferenceUtils.setUserName(user.getId());
		PreferenceUtils.setProfileName(user.getName());
		PreferenceUtils.setUserLoggedIn(true);
		PreferenceUtils.setProfilePicID(user.getId());
		PreferenceUtils.setFirstName(user.getFirstName());
	}

	/**
	 * Registers with the Facebook id passed twice, the provider name facebook, the session token,
	 * the display name and an empty last argument; the reply arrives as REQ_ID_USER_REGISTRATION.
	 */
	private void registerUser(GraphUser user, Session session){
		if(screenBeeHttpManager==null){
			screenBeeHttpManager= new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity), this);
		}
		screenBeeHttpManager= new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity), this);
		screenBeeHttpManager.doUserRegistration (user.getId(), user.getId(), "facebook", session.getAccessToken() , user.getName(), "");
	}

	/**
	 * Sends a logout with the current user name, this device's push registration id and whether it
	 * is an Amazon device.
	 */
	private void unregisterDevice(){
		if(screenBeeHttpManager==null){
			screenBeeHttpManager= new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity), this);
		}
		screenBeeHttpManager.logout(PreferenceUtils.getUserName(), PushNotificationUtils.getDeviceRegistrationID(activity), PushNotificationUtils.isAmazonDevice());
	}

	/**
	 * Registers this device's push id under the stored user name; the reply sets the registered
	 * flag in dataReceived.
	 */
	private void registerDevice(){
		if(screenBeeHttpManager==null){
			screenBeeHttpManager= new ScreenBeeHttpManager(activity, ScreenBeeProtocols.getInstance(activity), this);
		}
		screenBeeHttpManager.registerDeviceToken(PreferenceUtils.getUserName(), PushNotificationUtils.getDeviceRegistrationID(activity), PushNotificationUtils.isAmazonDevice());
	}

	/**
	 * Sends LoggedIntoFacebook to the LiveTv, onDemand, Search and ShowDetails receivers, then
	 * updates the host's slider tabs.
	 */
	private void executeCommands(){

		((HomeScreen)activity).sendCommandTo(new Command(CommandType.LoggedIntoFacebook), CommandReceiverComponent.LiveTv);
		((HomeScreen)activity).sendCommandTo(new Command(CommandType.LoggedIntoFacebook), CommandReceiverComponent.onDemand);
		((HomeScreen)activity).sendCommandTo(new Command(CommandType.LoggedIntoFacebook), CommandReceiverComponent.Search);
		((HomeScreen)activity).sendCommandTo(new Command(CommandType.LoggedIntoFacebook), CommandReceiverComponent.ShowDetails);
		((HomeScreen)activity).setSliderTabs(false, -1);
	}
	/**
	 * Returns the class's simple name, the same TAG used for logging.
	 */
	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
