/*
 * Joins an XMPP multi-user chat room for a show and shows the room's traffic as a scrolling list
 * of messages. requestData gets the shared XMPPManager and either starts a connection or, if one
 * is already open, calls connectionSuccessful directly, which joins the room under the host
 * nickname. isJoined then stores the room handle, invites a fixed recipient and saves an
 * active-session row in the local database. Received messages, join and leave notices and the
 * user's own sent messages are all appended to one messages list that backs the adapter. Adapter
 * refreshes are posted through mHandler, and a horizontal strip of friend rows is built by
 * addFriends.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.DateFormatter;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.xmpp.XMPPManager;
import com.braranex.xmpp.XMPPManagerListener;
import com.braranex.xmpp.XMPPUtils;
import com.braranex.xmpp.adapters.XMPPMessageAdapter;
import com.braranex.xmpp.beans.XMPPActiveSession;
import com.braranex.xmpp.beans.XMPPMessage;
import com.braranex.xmpp.db.XMPPDBUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class DetailsChatFragment extends Fragment implements UICallFlow,
		XMPPManagerListener, View.OnClickListener,OnCommandReceivedListener {

	View root;
	ShowDetailBean showDetailBean;
	ListView messagesList;
	EditText messageEditText;
	Button sendButton;
	View listPanel, topPanel, bottomPanel;
	private XMPPConnection connection;
	MultiUserChat moderator, participant;
	Button invite1, invite2;
	XMPPMessageAdapter messageListAdapter;
	Message message;
	Message messagePacket;
	String fromName;
	HorizontalScrollView friendsList;
	LinearLayout parentView;
	ImageDownloader profileImgDownloader;
	Button exitChatBtn;
	ImageView addFriendsBtn;
	Button connect, room1, room2;
	TextView recipient;
	/**
	 * Backing list handed to XMPPMessageAdapter; entries are only appended here, and each append
	 * is followed by an adapter refresh.
	 */
	private ArrayList<XMPPMessage> messages = new ArrayList<XMPPMessage>();
	/**
	 * Created with the fragment, so posted Runnables run on the thread that constructed it;
	 * XMPPManager callbacks use it to touch the list and adapter.
	 */
	private Handler mHandler = new Handler();
	XMPPManager xmppManager;

	CommandSender commandSender;
	
	public DetailsChatFragment() {

	}

	/**
	 * showDetailBean is read only in isJoined to build the session row; with the no-arg
	 * constructor it stays null and no session is saved.
	 */
	public DetailsChatFragment(ShowDetailBean showbean) {
		this.showDetailBean = showbean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before getUiControls, because getUiControls calls requestData, which may open
		// the Smack connection straight away.
		SmackAndroid.init(getActivity());
		View view = inflater
				.inflate(R.layout.details_chat_fragment_layout, null);
		getUiControls(view);
		return view;
	}

	/**
	 * requestData runs before setAdapter, so XMPP callbacks can arrive while messageListAdapter is
	 * still null; every refresh path checks for that and calls setAdapter instead.
	 */
	@Override
	public void getUiControls(View root) {
		listPanel = root.findViewById(R.id.listPanel);
		bottomPanel = root.findViewById(R.id.bottomPanel);
		messagesList = (ListView) root.findViewById(R.id.listMessages);

		messageEditText = (EditText) root.findViewById(R.id.messageEditText);
		sendButton = (Button) root.findViewById(R.id.sendMessage);
		sendButton.setOnClickListener(this);

		friendsList = (HorizontalScrollView) root
				.findViewById(R.id.added_friends_list);
		parentView = (LinearLayout) root.findViewById(R.id.friends_list_parent);
		exitChatBtn = (Button) root.findViewById(R.id.exit_chat_btn);
		addFriendsBtn = (ImageView) root.findViewById(R.id.add_friends_btn);
		profileImgDownloader = ImageDownloader.getInstance(getActivity());

		exitChatBtn.setOnClickListener(this);
		addFriendsBtn.setOnClickListener(this);

		requestData();
		setAdapter();
	}

	private void setAdapter() {
		messageListAdapter = new XMPPMessageAdapter(getActivity(), messages);
		messagesList.setAdapter(messageListAdapter);
	}

	@Override
	public void initialize() {
		// Adds the user's own entry to the friends strip, with the picture URL built from the
		// stored user name.
		addFriends(PreferenceUtils.getProfileName(),
				"https://graph.facebook.com/" + PreferenceUtils.getUserName()
						+ "/picture");
	}

	@Override
	public void bindCallbacks() {

	}

	@Override
	public void requestData() {
		xmppManager = XMPPManager.getInstance(this, getActivity(), getString(R.string.xmpp_username),
				getString(R.string.xmpp_password));

		// With no connection yet, or one that is closed, connect is started and the room join follows in
		// connectionSuccessful. With an existing connection, the room is joined on it here.
		if (xmppManager.getConnection() == null || !xmppManager.getConnection().isConnected()) {
			xmppManager.connect();
		} else {
			connectionSuccessful(xmppManager.getConnection());
		}
	}

	@Override
	public void connectionCreated(Connection connection) {

	}

	@Override
	public void connectionSuccessful(Connection connection) {
		// A null connection is ignored, so no room is joined.
		if (connection != null) {
			this.connection = (XMPPConnection) connection;
			// Joins under the nickname "ChatHost"; isJoined stores every successful join not named
			// "ChatGuest" as moderator.
			xmppManager.join(this.connection, XMPPUtils.conferenceRoom,
					"ChatHost", "<ROOM_PASSWORD>", 5);
		}
	}

	@Override
	public void connectionClosed() {

	}

	@Override
	public void connectionClosedOnError(Exception e) {

	}

	@Override
	public void reconnectingIn(int seconds) {

	}

	@Override
	public void reconnectionSuccessful() {

	}

	@Override
	public void reconnectionFailed(Exception e) {

	}

	@Override
	public void processPacket(Packet packet) {
		// Every packet is cast to Message; messages with a null body, such as ones carrying no
		// text, are skipped.
		message = (Message) packet;
		if (message.getBody() != null) {
			// parseBareAddress drops the resource part of the sender address, so "user@host/phone"
			// becomes "user@host".
			fromName = StringUtils.parseBareAddress(message.getFrom());
			// Copied into locals because the Runnable runs later, and the message and fromName
			// fields are overwritten by the next packet.
			final String from = fromName;
			final String body = message.getBody();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					XMPPMessage tempObj = new XMPPMessage("From : "
							+ from, "", body, "", false);

					messages.add(tempObj);
					if (messageListAdapter == null) {
						setAdapter();
					} else {
						messageListAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void joined(final String participant) {

		// The last argument is false here, as for received messages; sendMessage passes true only
		// for the user's own messages.
		XMPPMessage tempObj = new XMPPMessage("From : " + participant, "",
				participant + "   :  " + "joined", "", false);

		messages.add(tempObj);

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (messageListAdapter == null) {
					setAdapter();
				} else {
					messageListAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void left(final String participant) {

		XMPPMessage tempObj = new XMPPMessage("From : " + participant, "",
				participant + "   :  " + "left", "", false);

		messages.add(tempObj);

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (messageListAdapter == null) {
					setAdapter();
				} else {
					messageListAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void invitationReceived(Connection conn, String room, String inviter,
			String reason, String password, Message message) {

		// Every invitation is accepted at once under the nickname "ChatGuest", which isJoined
		// stores as participant.
		xmppManager.join((XMPPConnection) conn, room, "ChatGuest", "<ROOM_PASSWORD>",
				5);
	}

	@Override
	public void invitationDeclined(String invitee, String reason) {

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.sendMessage:

			sendMessage(messageEditText.getText().toString());
			// The field is cleared only after its text has been handed to sendMessage.
			messageEditText.setText("");
			break;
		case R.id.add_friends_btn:

			// Assumes the host activity is HomeScreen; the button opens its sliding layer.
			HomeScreen screen = (HomeScreen) getActivity();
			screen.mSlidingLayer.openLayer(true);
			
			break;
		default:
			break;
		}
	}

	private void sendMessage(final String message) {
		// Sends through each room handle that is set. If both are set, the message goes out twice.
		// moderator holds the host join and participant the guest join.
		if (moderator != null) {
			xmppManager.sendMessage(moderator, message);
		}
		if (participant != null) {
			xmppManager.sendMessage(participant, message);
		}

		// The local copy is added even when neither room handle is set, so the message shows in
		// the list without having been sent.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				// The user's own messages are labeled with the user's profile name.
				XMPPMessage tempObj = new XMPPMessage("From : " + PreferenceUtils.getProfileName(), "",
						message, "", true);

				messages.add(tempObj);
				if (messageListAdapter == null) {
					setAdapter();
				} else {
					messageListAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	public void addFriends(String name,final String Url) {

		// Each call adds one row to parentView; duplicate names are not checked, so the same
		// friend can appear twice.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.chat_friends_item, null);
		final ImageView imgview = (ImageView) view
				.findViewById(R.id.friends_image);
		TextView friendname = (TextView) view
				.findViewById(R.id.friends_name);
		friendname.setText(name);
		int count = parentView.getChildCount();
		
		// The tag is the child count before adding, so rows are tagged 0, 1, 2 … in the order they
		// were added.
		view.setTag(Integer.valueOf(count));
		view.setOnClickListener(this);
		parentView.addView(view);
		profileImgDownloader.downloadImage(Url,
				imgview, new ImageDownloader.ImageDownloadListener() {

					@Override
					public void imageDownloaded(Bitmap bitmap) {

						// A failed download (null bitmap) falls back to the default drawable.
						if (bitmap == null) {
							imgview.setImageResource(R.drawable.detail_default);
						} else {
							imgview.setImageBitmap(bitmap);
						}
					}
				});
	}

	/**
	 * Public entry point for other components; it does exactly what addFriends does.
	 */
	public void AddFriendsOutsideFromFagment(String friendname, String thumbnail) {
		addFriends(friendname, thumbnail);
	}

	@Override
	public void isJoined(MultiUserChat multiUserChat, boolean isJoined) {
		// A failed join is not stored. A join under the guest nickname is kept as participant.
		if (!isJoined) {
			return;
		}
		if ("ChatGuest".equals(multiUserChat.getNickname())) {
			participant = multiUserChat;
			return;
		}
		moderator = multiUserChat;
		if (isJoined){
			// The invite is sent only after a successful non-guest join.
			xmppManager.invite(moderator, XMPPUtils.receipient2,
					"Welcome To Chat Room!");
		}
		
		if(isJoined){
			// Requires a bean with data; get(0) assumes the show detail list has at least one
			// element.
			if(showDetailBean!=null && showDetailBean.getData()!=null && showDetailBean.getData().getShowDetailList().get(0)!=null){
				
				XMPPDBUtil xmppdbUtil = new XMPPDBUtil(getActivity());
				// Stays 0 when getParticipants returns null.
				int participants=0;
				if(moderator!=null && xmppManager.getParticipants(moderator)!=null){
					participants=xmppManager.getParticipants(moderator).size();
				}
				// Sessions are kept and removed by a numeric id (XMPPDBUtil, XMPPActiveSessionsAdapter):
				// the show's program id.
				XMPPActiveSession session = new XMPPActiveSession(showDetailBean.getData().getShowDetailList().get(0).getPrid(),  showDetailBean.getData().getShowDetailList().get(0).getTitle(),
						DateFormatter.getCurrentTimeUTC(), participants,
						showDetailBean.getData().getShowDetailList().get(0).getThumbnailurl(),"moderator");
				
				xmppdbUtil.open();
				// A result of -1 is logged as a failed insert; either way the database is closed
				// afterwards.
				if(xmppdbUtil.insert(session) == -1){
					Logger.log(DetailsChatFragment.class.getSimpleName(), "ActiveSession Not Inserted");
				}else{
					Logger.log(DetailsChatFragment.class.getSimpleName(), "ActiveSession Inserted");
				}
				
				xmppdbUtil.close();
				
			}
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity is not a CommandSender the cast fails, the exception is swallowed
			// and commandSender stays null.
			commandSender = (CommandSender)activity;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Commands sent to this fragment are ignored.
	 */
	@Override
	public void receiveCommand(Command command) {
		
	}
}
