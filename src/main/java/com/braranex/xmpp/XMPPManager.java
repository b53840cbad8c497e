/*
 * Runs one Smack XMPP client session for the app. connect starts a background task that opens the
 * connection, logs in, announces availability and subscribes to group chat messages and room
 * invitations. The room methods then create or join a multi-user chat on that connection and
 * report the outcome through XMPPManagerListener.isJoined. Smack callbacks for connection state,
 * packets, invitations and participant changes arrive on this object and are passed on to the
 * current listener when one is set. The listener and context are replaced by each getInstance
 * call, so the progress dialog and all events belong to the latest caller.
 */
package com.braranex.xmpp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.braranex.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * Holds one connection and the most recently created or joined room, and forwards Smack events to
 * the XMPPManagerListener of the latest getInstance call.
 */
public class XMPPManager implements XMPPConnectionCreationListener,
		XMPPConnectionListener, XMPPPacketListener,
		XMPPParticipantStatusListener, XMPPInvitationListener,
		XMPPInvitationRejectionListener {

	/**
	 * Available presence sent once, right after a successful login.
	 */
	private Presence presence;
	
	/**
	 * Created lazily by the first getInstance call and reused by all later calls.
	 */
	static XMPPManager instance = null;

	private XMPPConnection connection;

	private boolean isConnected = false;

	private Context context;

	private XMPPProtocol xmppProtocol;

	private String username;

	private String password;

	private XMPPManagerListener listener;

	/**
	 * Latest started connection task, kept so the next connect can cancel it.
	 */
	private XMPPConnectionTask connectionTask;

	/**
	 * Room from the latest create or join call; each such call replaces it.
	 */
	private MultiUserChat multiUserChat;

	/**
	 * Rebuilt on every connection attempt from the protocol's host, port and service.
	 */
	private ConnectionConfiguration connectionConfiguration;

	/**
	 * Passes only groupchat-type messages to processPacket.
	 */
	PacketFilter packetFilter;

	/**
	 * Shared with connect so a pending task's dialog can be dismissed when the task is cancelled.
	 */
	ProgressDialog progressDialog;

	/**
	 * Reply timeout in milliseconds, set for all of Smack in the constructor and passed again to
	 * the password join.
	 */
	static final int PACKET_REPLY_TIMEOUT = 5000;
	static final String TAG = XMPPManager.class.getSimpleName();

	private XMPPManager(Context context, XMPPProtocol xmppProtocol,
			String username, String password, XMPPManagerListener xmppListener) {
		this.context = context;
		this.xmppProtocol = xmppProtocol;
		this.username = username;
		this.password = password;
		this.listener = xmppListener;
		// Smack's Android setup and the global reply timeout run only once, when the single
		// instance is built.
		SmackAndroid.init(context);
		SmackConfiguration.setPacketReplyTimeout(PACKET_REPLY_TIMEOUT);
	}

	public static XMPPManager getInstance(XMPPManagerListener xmppListener,
			Context context, String username, String password) {
		// Only the first call's username and password are kept; each call's context and listener
		// replace the last, so the dialog and events go to the latest caller.
		if (instance == null) {
			instance = new XMPPManager(context,
					ScreenBeeXMPPProtocol.getInstance(context), username,
					password, xmppListener);
		}
		instance.listener = xmppListener;
		instance.context = context;
		return instance;
	}

	public void connect() {
		// cancel(true) means the earlier task's onPostExecute will not run, so its dialog is
		// dismissed here instead.
		if (connectionTask != null) {
			connectionTask.cancel(true);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		connectionTask = new XMPPConnectionTask();
		connectionTask.execute(null, null, null);
	}

	public void disconnect() {
		// The connection reference is kept; the next connection task replaces it.
		if(connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Dialog setup and teardown run on the UI thread in onPreExecute and onPostExecute, while all
	 * network work runs in doInBackground.
	 */
	class XMPPConnectionTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Connecting,Please Wait ....");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A port string that is not a decimal number makes Integer.parseInt throw
			// NumberFormatException, which the catch below does not handle.
			connectionConfiguration = new ConnectionConfiguration(
					xmppProtocol.getHost(),
					Integer.parseInt(xmppProtocol.getPort()),
					xmppProtocol.getService());
			// Any previous connection is closed before it is replaced, so at most one connection
			// from this manager stays open.
			if (connection != null) {
				connection.disconnect();
			}
			connection = new XMPPConnection(connectionConfiguration);
			try {
				// Order matters: connect before login, and presence only after login; the listener
				// is notified before the message filter and invitation listener are added.
				connection.connect();
				connection.addConnectionListener(XMPPManager.this);
				connection.login(username, password);
				presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				// This runs on the background thread, so the listener must move any UI work to the
				// main thread itself.
				listener.connectionSuccessful(connection);
				packetFilter = new MessageTypeFilter(Message.Type.groupchat);
				connection.addPacketListener(XMPPManager.this, packetFilter);
				MultiUserChat.addInvitationListener(connection,
						XMPPManager.this);
			} catch (XMPPException e) {
				// Login can fail after the socket is already open, so the connection is closed
				// only if it got that far.
				if (connection.isConnected()) {
					connection.disconnect();
				}
				// A null connection is how the listener learns the attempt failed.
				listener.connectionSuccessful(null);
				isConnected = false;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * The room address is the given name plus the conference domain. An empty submit form accepts
	 * the server's default configuration, making an instant room. Only failure reaches the
	 * listener.
	 */
	public void createInstantRoom(XMPPConnection connection,
			String conferenceRoom, String nickName) {
		multiUserChat = new MultiUserChat(connection, conferenceRoom
				+ "@conference.xmpp.example");
		try {
			multiUserChat.create(nickName);
			Form submitForm = new Form("submit");
			multiUserChat.sendConfigurationForm(submitForm);
		} catch (XMPPException e) {
			e.printStackTrace();
			// As after a failed join, the listener gets a null chat and false.
			listener.isJoined(null, false);
		}
	}

	/**
	 * Creates the room at name plus the conference domain, then answers its configuration form
	 * with defaults and sets the current user as owner. Only failure reaches the listener.
	 */
	public void createReservedRoom(XMPPConnection connection, String jid,
			String nickName) {
		multiUserChat = new MultiUserChat(connection, jid
				+ "@conference.xmpp.example");
		try {
			multiUserChat.create(nickName);
			/* Accept the default configuration and make the current user the room owner */
			Form form = multiUserChat.getConfigurationForm();
			Form submitForm = form.createAnswerForm();
			Iterator<FormField> fields = form.getFields();
			while (fields.hasNext()) {
				FormField field = fields.next();
				// Only fields that are not hidden and have a variable are answered; the answer
				// form holds no other fields to set.
				if(!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
					submitForm.setDefaultAnswer(field.getVariable());
				}
			}
			List<String> owners = new ArrayList<String>();
			// connection.getUser() is the logged-in full address, so a failed or missing login
			// leaves nothing valid to add here.
			owners.add(connection.getUser());
			submitForm.setAnswer("muc#roomconfig_roomowners", owners);			
			multiUserChat.sendConfigurationForm(submitForm);
		} catch (XMPPException e) {
			e.printStackTrace();
			listener.isJoined(null, false);
		}
	}

	/**
	 * Unlike the create methods, conferenceRoom must already be the full room address. The
	 * listeners are added before joining so messages and presence sent right after the join reach
	 * this object.
	 */
	public void join(XMPPConnection xmppConnection, String conferenceRoom,
			String nickName) {
		multiUserChat = new MultiUserChat(xmppConnection, conferenceRoom);
		multiUserChat.addInvitationRejectionListener(this);
		multiUserChat.addMessageListener(this);
		multiUserChat.addParticipantStatusListener(this);
		try {
			multiUserChat.join(nickName);
			listener.isJoined(multiUserChat, true);
		} catch (XMPPException e) {
			e.printStackTrace();
			listener.isJoined(null, false);
		}
	}

	/**
	 * Same as the plain join, plus a room password and a cap on replayed history; an amountHistory
	 * of 0 asks for none, and 20 asks for at most the last 20 messages.
	 */
	public void join(XMPPConnection xmppConnection, String conferenceRoom,
			String nickName, String password, int amountHistory) {
		multiUserChat = new MultiUserChat(xmppConnection, conferenceRoom);
		multiUserChat.addInvitationRejectionListener(this);
		multiUserChat.addMessageListener(this);
		multiUserChat.addParticipantStatusListener(this);
		DiscussionHistory discussionHistory = new DiscussionHistory();
		// At most amountHistory history stanzas are requested on join.
		discussionHistory.setMaxStanzas(amountHistory);
		try {
			// Smack 3.2.1 writes the password into the join presence as it is, so it is escaped here.
			multiUserChat.join(nickName, StringUtils.escapeForXML(password), discussionHistory,
					SmackConfiguration.getPacketReplyTimeout());
			listener.isJoined(multiUserChat, true);
		} catch (XMPPException e) {
			listener.isJoined(null, false);
			e.printStackTrace();
		}
	}

	/**
	 * The reason is sent both as the message body and as the invitation reason.
	 */
	public void invite(MultiUserChat multiUserChat, String user, String reason) {
		Message msg = new Message(user);
		msg.setBody(reason);
		multiUserChat.invite(msg, user, reason);
	}

	public void leave(MultiUserChat multiUserChat) {
		multiUserChat.leave();
	}

	public void destroy(MultiUserChat multiUserChat, String reason,
			String alternateJID) {
		try {
			multiUserChat.destroy(reason, alternateJID);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the room query fails, so callers must check the result.
	 */
	public RoomInfo getRoomInfo(XMPPConnection xmppConnection,
			String conferenceRoom) {
		RoomInfo roomInfo = null;
		try {
			roomInfo = MultiUserChat.getRoomInfo(xmppConnection, conferenceRoom);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return roomInfo;
	}

	@Override
	public void invitationDeclined(String invitee, String reason) {
		if(listener != null) {
			listener.invitationDeclined(invitee, reason);
		}
	}

	/**
	 * Role and affiliation changes are accepted from Smack but not passed on; only joined and left
	 * reach the listener.
	 */
	@Override
	public void adminGranted(String participant) {

	}

	@Override
	public void adminRevoked(String participant) {

	}

	@Override
	public void banned(String participant, String moderator, String reason) {

	}

	@Override
	public void joined(String participant) {
		if(listener != null) {
			listener.joined(participant);
		}
	}

	@Override
	public void kicked(String participant, String moderator, String reason) {

	}

	@Override
	public void left(String participant) {
		if(listener != null) {
			listener.left(participant);
		}
	}

	@Override
	public void membershipGranted(String participant) {

	}

	@Override
	public void membershipRevoked(String participant) {

	}

	@Override
	public void moderatorGranted(String participant) {

	}

	@Override
	public void moderatorRevoked(String participant) {

	}

	@Override
	public void nicknameChanged(String participant, String newNickname) {

	}

	@Override
	public void ownershipGranted(String participant) {

	}

	@Override
	public void ownershipRevoked(String participant) {

	}

	@Override
	public void voiceGranted(String participant) {

	}

	@Override
	public void voiceRevoked(String participant) {

	}

	@Override
	public void invitationReceived(Connection xmppConnection, String room,
			String inviter, String reason, String password, Message message) {
		if(listener != null) {
			listener.invitationReceived(xmppConnection, room, inviter, reason, password, message);
		}
	}

	@Override
	public void processPacket(Packet packet) {
		if(listener != null) {
			listener.processPacket(packet);
		}
	}

	@Override
	public void reconnectionSuccessful() {
		isConnected = true;
		if(listener != null) {
			listener.reconnectionSuccessful();
		}
	}

	@Override
	public void reconnectionFailed(Exception e) {
		isConnected = false;
		if(listener != null) {
			listener.reconnectionFailed(e);
		}
		Logger.log(TAG, e.getMessage());
	}

	@Override
	public void reconnectingIn(int seconds) {
		if(listener != null) {
			listener.reconnectingIn(seconds);
		}
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		isConnected = false;
		if(listener != null) {
			listener.connectionClosedOnError(e);
		}
		Logger.log(TAG, e.getMessage());
	}

	@Override
	public void connectionClosed() {
		isConnected = false;
		if(listener != null) {
			listener.connectionClosed();
		}
	}

	@Override
	public void connectionCreated(Connection connection) {
		if(listener != null) {
			listener.connectionCreated(connection);
		}
	}

	public void sendMessage(MultiUserChat multiUserChat, String message) {
		// A failed send is only printed; the caller gets no signal.
		try {
			multiUserChat.sendMessage(message);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty collection, when the query fails.
	 */
	public Collection<Occupant> getParticipants(MultiUserChat multiUserChat) {
		Collection<Occupant> participants = null;
		try {
			participants = multiUserChat.getParticipants();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return participants;
	}

	public boolean isRoomAvailable(XMPPConnection connection,String roomName) {
		boolean isRoomAvailable=false;

		return isRoomAvailable;
	}



}
