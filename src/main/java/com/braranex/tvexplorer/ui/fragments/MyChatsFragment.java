/*
 * Shows a right-aligned dialog with two tabs: active chat sessions read from a local database, and
 * invitations fetched from the server. Building the view wires up the widgets, starts an
 * invitations request, loads the actives synchronously, and then selects the active tab. Server
 * replies arrive in dataReceived, which checks the response code and hands list updates to
 * populateInvitationsList on the UI thread. The flags invitationsTabSelected and isDialogDismiss
 * are shared by the tab switcher, the dismissal callbacks and that runnable, so late replies
 * neither touch a dismissed dialog nor reveal the hidden tab.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.FavoriteGetAll;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.FavoriteUpdateBean;
import com.braranex.tvexplorer.models.InvitationCreateBean;
import com.braranex.tvexplorer.models.InvitationRemoveBean;
import com.braranex.tvexplorer.models.InviteAllBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.xmpp.adapters.XMPPActiveSessionsAdapter;
import com.braranex.xmpp.adapters.XMPPInvitationsAdapter;
import com.braranex.xmpp.beans.XMPPActiveSession;
import com.braranex.xmpp.db.XMPPDBUtil;

import java.util.ArrayList;

/**
 * The HTTP manager is built with this fragment as its listener, so its replies and failures come
 * back through connectionError, networkConnectivityError and dataReceived.
 */
public class MyChatsFragment extends BaseDialogFragment implements
        UICallFlow, HttpManagerListener, View.OnClickListener,
        AdapterView.OnItemClickListener,OnCommandReceivedListener {

	ListView activeListView;
	ListView invitationsListView;
	LinearLayout activeTab, invitationTab, tabs;
	/**
	 * Set by ChangeTab: false for position 0, true for any other position; populateInvitationsList
	 * reads it to decide whether the invitations views may be shown.
	 */
	boolean invitationsTabSelected;
	ImageView activeTabImage, invitationTabImage;

	// Reminder Tab
	String REMINDER_CONFIG_TYPE = "RMD";
	
	TextView activeTabText, dummyText, invitationTabText, invitationDummyText,
			activesDummyText;
	

	FavoriteUpdateBean activeUpdateBean;
	FavoriteRemoveBean activeRemoveBean;
	FavoriteGetAll activesBean;
	ArrayList<XMPPActiveSession> activesList;
	XMPPActiveSessionsAdapter activesListAdapter;
	
	// for invitations
	InviteAllBean invitationBean;
	InvitationCreateBean invitationCreateBean;
	InvitationRemoveBean invitationRemoveBean;
	/**
	 * Once invitationAdapter exists, the adapter holds this same list object, so later replies
	 * refill it in place rather than replace it.
	 */
	ArrayList<InviteAllBean.Data> invitationsList;
	XMPPInvitationsAdapter invitationAdapter;
	
	// common
	ScreenBeeHttpManager screenBeeHttpManager;
	String TAG = MyChatsFragment.class.getSimpleName();
	
	DialogCallBackListener dialogListener;
	
	/**
	 * Set in onDismiss and never reset, so invitation replies that arrive after dismissal leave
	 * the views alone.
	 */
	boolean isDialogDismiss;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_chats_frag_layout, container,
				false);
		// Order matters: getUiControls must fill the view fields before initialize and
		// bindCallbacks attach listeners and toggle visibility.
		getUiControls(view);
		initialize();
		bindCallbacks();
		requestData();

		if (getDialog() != null) {
			getDialog().setCancelable(true);
			getDialog().setCanceledOnTouchOutside(true);
			getDialog().getWindow().getAttributes().windowAnimations = R.style.chat_Window;
			// Width is 37.4% of the device width, truncated to int; for example, a 1280 px wide
			// device gives (int) 478.72 = 478 px. Height is the full device height minus one
			// tab_height.
			getDialog().getWindow().setLayout(
					(int) (AndroidUtils.deviceWidth * 0.374),
					AndroidUtils.deviceHeight
							- (int) getResources().getDimension(
									R.dimen.tab_height));
			WindowManager.LayoutParams wmlp = getDialog().getWindow()
					.getAttributes();

			// Right gravity plus a y offset of one tab_height pins the panel to the right edge,
			// just below the tab bar whose height was subtracted above.
			wmlp.gravity = Gravity.RIGHT;
			wmlp.y = (int) getResources().getDimension(R.dimen.tab_height);
			getDialog().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			getDialog().getWindow().setBackgroundDrawableResource(
					R.color.transparent_blackish);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run here, before the dialog is created, for the frameless Holo Light style
		// to take effect.
		setStyle(STYLE_NO_FRAME,
				android.R.style.Theme_Holo_Light);
	}

	@Override
	public void getUiControls(View root) {
		activeListView = (ListView) root.findViewById(R.id.actives_list);
		invitationsListView = (ListView) root.findViewById(R.id.invitations_list);
		activeTab = (LinearLayout) root.findViewById(R.id.fav_tab_item);
		invitationTab = (LinearLayout) root
				.findViewById(R.id.reminder_tab_item);
		invitationDummyText = (TextView) root.findViewById(R.id.invitationtext);
		activesDummyText = (TextView) root.findViewById(R.id.activetext);
		activeTabImage = (ImageView) activeTab.findViewById(R.id.fav_tab_image);
		invitationTabImage = (ImageView) invitationTab
				.findViewById(R.id.fav_tab_image);
		activeTabText = (TextView) activeTab.findViewById(R.id.fav_tab_text);
		invitationTabText = (TextView) invitationTab
				.findViewById(R.id.fav_tab_text);
		// Set initial icons
		activeTabImage.setImageResource(R.drawable.fav_small_icon_normal);
		

		invitationTabImage.setImageResource(R.drawable.reminder);
		

		activeTabText.setText(getResources().getString(R.string.active));
		invitationTabText.setText(getResources().getString(R.string.invitation));
		
		// get invitations and populate
		getAllInvitations(screenBeeHttpManager);
		
		// The adapter is created before getAllActives because that method passes its freshly read
		// list to this adapter through UpdateList.
		activesListAdapter = new XMPPActiveSessionsAdapter(getActivity(),
				activesList, getActivity(),
				getActivity().getSupportFragmentManager());
		
		
		getAllActives();
		
		// Until the first invitations reply is handled, invitationAdapter is normally null here;
		// populateInvitationsList creates and attaches it later.
		invitationsListView.setAdapter(invitationAdapter);
		activeListView.setAdapter(activesListAdapter);

	}

	@Override
	public void initialize() {
		activeTab.setOnClickListener(this);
		invitationTab.setOnClickListener(this);
		// Starts on the active tab and assumes data is present, so the active list is visible and
		// its empty text is hidden.
		ChangeTab(0,true);
		AndroidUtils.showChatsProgress(getActivity());
	}

	
	@Override
	public void onDismiss(DialogInterface dialog) {
		AndroidUtils.stopLoadingBarDialog();
		// Raised before the superclass call so that any queued populateInvitationsList run already
		// sees the dialog as gone.
		isDialogDismiss=true;
		super.onDismiss(dialog);
	}
	
	@Override
	public void dismiss() {
		// dialogCancel is also called from onCancel, so the listener may be told about one closing
		// through both paths.
		super.dismiss();
		if(dialogListener!=null){
			dialogListener.dialogCancel();
		}
	}
	
	@Override
	public void bindCallbacks() {
		activeListView.setOnItemClickListener(this);
	     
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	

	@Override
	public void connectionError() {

		// The dialog must be shown on the main thread, so the error display is posted there
		// instead of running inside the HTTP manager's callback.
		runOnUiThread(new Runnable() {
			public void run() {
				AndroidUtils.stopLoadingBarDialog();
				AndroidUtils.showCustomDialog(getActivity(),
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}
		});
	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.stopLoadingBarDialog();
				AndroidUtils.showCustomDialog(getActivity(),
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		});

	}

	@Override
	public void dataReceived(Message msg) {
		if (msg != null) {

			// The reply is parsed once, and each case casts the result to the bean type that
			// matches the request id in arg1.
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {
			case ScreenBeeProtocols.REQ_ID_INVITATION_CREATE:
				AndroidUtils.stopLoadingBarDialog();
				invitationCreateBean = (InvitationCreateBean) bean;
				// A reply counts as success only when the response code equals "S000" and the
				// message equals "success", both compared ignoring case; on success the
				// invitations are fetched again so the new one appears.
				if(invitationCreateBean!=null&&invitationCreateBean.getResponsecode().equalsIgnoreCase("S000")&&invitationCreateBean.getResponsemessage().equalsIgnoreCase("success")){
					getAllInvitations(screenBeeHttpManager);
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
					
				}
				
				break;
				
			case ScreenBeeProtocols.REQ_ID_INVITE_GET_ALL:
				AndroidUtils.stopLoadingBarDialog();
				invitationBean = (InviteAllBean) bean;
				if(invitationBean!=null&&invitationBean.getResponsecode().equalsIgnoreCase("S000")&&invitationBean.getResponsemessage().equalsIgnoreCase("success")){
					
					// Skips posting if the dialog is already gone; the runnable checks again
					// because dismissal can happen between posting and running.
					if(!isDialogDismiss)
						runOnUiThread(populateInvitationsList);
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
					
				}
				
				break;
				
				case ScreenBeeProtocols.REQ_ID_INVITATION_REMOVE:
				AndroidUtils.stopLoadingBarDialog();
				invitationRemoveBean=(InvitationRemoveBean)bean;
				if(invitationRemoveBean!=null&&invitationRemoveBean.getResponsecode().equalsIgnoreCase("S000")&&invitationRemoveBean.getResponsemessage().equalsIgnoreCase("success")){
					// The removed row leaves the list now, even when no invitation is left to fetch.
					runOnUiThread(populateInvitationsList);
					getAllInvitations(screenBeeHttpManager);
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
					
				}
				
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public void requestData() {
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.fav_tab_item:
			// Each tab click first shows the list optimistically, then reloads. Actives reload
			// synchronously from the database; for invitations, the reply handler may later switch
			// to the empty text.
			ChangeTab(0,true);
			AndroidUtils.showChatsProgress(getActivity());
			getAllActives();
			break;

		case R.id.reminder_tab_item:
			ChangeTab(1,true);
			AndroidUtils.showChatsProgress(getActivity());
			getAllInvitations(screenBeeHttpManager);
			break;
		}
	}

	/**
	 * tabPos 0 selects the active tab and any other value selects invitations. IsDataAvailable
	 * chooses between the list and its empty-state text, and the other tab's list and text are
	 * always hidden.
	 */
	private void ChangeTab(int tabPos, boolean IsDataAvailable) {
		invitationsTabSelected = tabPos != 0;
		if (tabPos == 0) {

			activeTab.setBackgroundColor(getResources().getColor(
					R.color.light_slate_gray));
			invitationTab.setBackgroundColor(getResources().getColor(
					R.color.dark_gray_search));
			activeTabImage.setImageResource(R.drawable.check_orenge);
			invitationTabImage.setImageResource(R.drawable.invite_normal);
			if (IsDataAvailable) {
				
				activesDummyText.setVisibility(View.GONE);
				activeListView.setVisibility(View.VISIBLE);
			} else {
				
				activesDummyText.setVisibility(View.VISIBLE);
				activeListView.setVisibility(View.GONE);
			}

			invitationsListView.setVisibility(View.GONE);
			invitationDummyText.setVisibility(View.GONE);
			
		} else {

			activeTab.setBackgroundColor(getResources().getColor(
					R.color.dark_gray_search));
			invitationTab.setBackgroundColor(getResources().getColor(
					R.color.light_slate_gray));
			activeTabImage.setImageResource(R.drawable.check_gray);
			invitationTabImage.setImageResource(R.drawable.invite_active);
			if (IsDataAvailable) {
				invitationDummyText.setVisibility(View.GONE);
				invitationsListView.setVisibility(View.VISIBLE);
			} else {
				invitationDummyText.setVisibility(View.VISIBLE);
				invitationsListView.setVisibility(View.GONE);
			}

			activeListView.setVisibility(View.GONE);
			activesDummyText.setVisibility(View.GONE);
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	public void setDialogListener(DialogCallBackListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(dialogListener!=null){
			dialogListener.dialogCancel();
		}
	}

	/**
	 * Runs on the UI thread after an invitations reply and uses the most recently stored
	 * invitationBean.
	 */
	Runnable populateInvitationsList = new Runnable() {
		public void run() {
			if(!isDialogDismiss){
				if(invitationBean!=null&&invitationBean.getData()!=null){
					if (invitationsTabSelected)
						invitationsListView.setVisibility(View.VISIBLE);
					// On the first run the reply's list is adopted directly. Later runs copy into
					// the adapter's list, skipped when both are the same object, because clearing
					// that list first would leave addAll nothing to copy.
					if (invitationAdapter == null)
						invitationsList=invitationBean.getData();
					else if (invitationsList != invitationBean.getData()) {
						invitationsList.clear();
						invitationsList.addAll(invitationBean.getData());
					}
					if (invitationAdapter == null) {
						invitationAdapter = new XMPPInvitationsAdapter(getActivity(),
								invitationsList, getActivity(),
								getActivity().getSupportFragmentManager());
						// The manager is normally created by getAllInvitations; it is created here
						// as well so the adapter always receives a non-null manager.
						if (screenBeeHttpManager == null) {
							screenBeeHttpManager = new ScreenBeeHttpManager(
									getActivity(), ScreenBeeProtocols
											.getInstance(getActivity()
													.getApplicationContext()),
									MyChatsFragment.this);
						}
						invitationAdapter.setScreenHttpManager(screenBeeHttpManager);
						invitationsListView.setAdapter(invitationAdapter);
					} else {
						invitationAdapter.notifyDataSetChanged();
					}
				}else if (invitationsTabSelected) {
					ChangeTab(1,false);
				}
				
			}
			
		}
	};
	
	/**
	 * Creates the HTTP manager lazily, with this fragment as its listener, so responses reach
	 * dataReceived, and asks the server for the user's invitations.
	 */
	private void getAllInvitations(ScreenBeeHttpManager screenBeeHttpManager) {
		if(this.screenBeeHttpManager==null){
			this.screenBeeHttpManager=new ScreenBeeHttpManager(getActivity(), ScreenBeeProtocols.getInstance(getActivity().getApplicationContext()), this);
		}
		this.screenBeeHttpManager.getAllInvites(PreferenceUtils.getUserName());
		
	}
	
	/**
	 * Reads all active sessions from the local database on the calling thread, builds a new list,
	 * and hands it to the existing adapter. If the cursor is null the adapter keeps its old
	 * contents, but the database is still closed and the progress bar stopped.
	 */
	private void getAllActives() {
		XMPPDBUtil db=new XMPPDBUtil(getActivity());
		db.open();
		String userimageurl = "https://graph.facebook.com/"
				+ PreferenceUtils.getUserName() + "/picture";
		
		Cursor cursor=db.getAllActiveSessions();
		activesList=new ArrayList<XMPPActiveSession>();
		
		if(cursor!=null){
			
			AndroidUtils.showToast(" Record Count "+cursor.getCount());
			// moveToFirst returns false on an empty cursor, so no rows are added; each later pass
			// maps one row's columns, looked up by name, into a session object.
			for (boolean IsMove=cursor.moveToFirst();IsMove;IsMove=cursor.moveToNext()){
			
				XMPPActiveSession data=new XMPPActiveSession(cursor.getString(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("_title")),
				cursor.getLong(cursor.getColumnIndex("_starttime")),
				cursor.getInt(cursor.getColumnIndex("_participants")),
				cursor.getString(cursor.getColumnIndex("_url")),
				cursor.getString(cursor.getColumnIndex("_role")));
				activesList.add(data);
			}
			
			cursor.close();
			// activesListAdapter must already exist, which is why getUiControls creates it before
			// its first call here.
			activesListAdapter.UpdateList(activesList);
		}
			
		db.close();
		AndroidUtils.stopLoadingBarDialog();
	}

	
	Runnable updateActivesList=new Runnable() {
		
		@Override
		public void run() {
			activeListView.setAdapter(
					new XMPPActiveSessionsAdapter(getActivity(),
					activesList, getActivity(),
					getActivity().getSupportFragmentManager()));
			
		}
	}; 
	
	/*Without Service*/
	private void CreateDummyBean() {
		invitationsList=new ArrayList<InviteAllBean.Data>();
		for (int i=0;i<5;i++){
			InviteAllBean.Data temp=new InviteAllBean.Data();
			
			if(i%2==0){
			 temp.setTitle("Touch");
			 temp.setCategory("show");
			 temp.setMessage("Watch this");
			 temp.setInvitee(PreferenceUtils.getProfileName());
			 temp.setInviter(PreferenceUtils.getProfileName());
			 InviteAllBean.Data.Property property=new InviteAllBean.Data.Property();
			 property.setAirdate("06/14/2013");
			 property.setAirtime("01:00 PM");
			 property.setEpisodetitle("The Past in the Present");
			 property.setChannelid("215");
			 property.setChannelname("Fox");
			 property.setShowtitle("Touch");
			 property.setEpisodenumber("13");
			 property.setSeasonnumber("7");
			 temp.setProperty(property);
			}else{
				temp.setTitle("Glee");
				 temp.setCategory("show");
				 temp.setMessage("Watch this");
				 temp.setInvitee(PreferenceUtils.getProfileName());
				 temp.setInviter("100000000000001");
				 InviteAllBean.Data.Property property=new InviteAllBean.Data.Property();
				 property.setAirdate("01/10/2013");
				 property.setAirtime("06:00 AM");
				 property.setEpisodetitle("Showmance");
				 property.setChannelid("216");
				 property.setChannelname("HBO");
				 property.setShowtitle("Glee");
				 property.setEpisodenumber("13");
				 property.setSeasonnumber("7");
				 temp.setProperty(property);
			}
			
			invitationsList.add(temp);
		}
		AndroidUtils.stopLoadingBarDialog();
	}

	@Override
	public void receiveCommand(Command command) {
		
	}

	@Override
	public String getFragmentTag() {
		// The tag is the class's simple name, taken from the TAG field.
		return TAG;
	}
	
}
