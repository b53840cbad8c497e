/*
 * Drives a show's chat tab and the My Chats screen of a signed-in home screen against a local chat
 * server and the stub HTTP server. Each test starts the stub server and builds the home screen in
 * setUp, and tearDown clears the static screen state, drops the app's chat connection and stops
 * the server. openChat opens a show's details, clicks the chat tab and returns the chat fragment
 * once its moderator room is joined. count tallies the list rows carrying a given body, so a
 * message seen both as sent and as echoed by the room counts 2. A second Smack connection acts as
 * another user who invites the app's user and creates rooms.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.InviteAllBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.xmpp.XMPPManager;
import com.braranex.xmpp.XMPPManagerListener;
import com.braranex.xmpp.beans.XMPPActiveSession;
import com.braranex.xmpp.beans.XMPPMessage;
import com.braranex.xmpp.db.XMPPDBUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Chat: from a show's details, the chat tab connects to the chat server of stubs/xmpp
 * (stubs/xmpp/start.sh must have run), joins the room, sends and shows a message and keeps the
 * session in SQLite, which My Chats then lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DetailsChatFragmentTest {

	/**
	 * The signed-in home screen from setUp; every chat and My Chats fragment is reached through
	 * it.
	 */
	HomeScreen home;

	@Before
	public void setUp() throws Exception {
		// Started before the home screen is built, because home() waits on what the screen's
		// startup requests store.
		StubServer.start();
		home = FansFragmentTest.homeSignedIn();
	}

	@After
	public void tearDown() {
		FansFragmentTest.reset();
		// Clears the static XMPPManager instance, so the next test's screens build a fresh
		// connection instead of one tied to this test's activity.
		FansFragmentTest.closeChat();
		StubServer.stop();
	}

	@Test
	public void chatTabJoinsTheRoomSendsAMessageAndMyChatsListsTheSession() throws Exception {
		final DetailsChatFragment chat = openChat(home, "SH000010010000", "2001");

		// The timestamp makes the body unique, so messages left in the room by earlier runs cannot
		// raise the count.
		String text = "Who else is watching? " + System.currentTimeMillis();
		((EditText) chat.getView().findViewById(R.id.messageEditText)).setText(text);
		chat.getView().findViewById(R.id.sendMessage).performClick();
		final ListView list = (ListView) chat.getView().findViewById(R.id.listMessages);
		FansFragmentTest.runUntil(() -> count(list, text) == 2);
		// After two copies appear, the extra wait and idle give a late third copy time to arrive,
		// so the exact count of 2 below is meaningful.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Shown once as sent, once as heard back from the room.
		assertEquals(2, count(list, text));

		XMPPDBUtil db = new XMPPDBUtil(home);
		db.open();
		// The session row is keyed by the program id passed to openChat, and its title comes from
		// the show's details.
		Cursor session = db.query(2001);
		assertTrue(session.moveToFirst());
		assertEquals("Harbor Lights", session.getString(session.getColumnIndex("_title")));
		session.close();
		db.close();

		// An invitation from another user to their room is accepted: the chat joins it as a guest.
		XMPPConnection friend = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "xmpp.example"));
		friend.connect();
		// A second user logs in on the same server to play the friend who invites.
		friend.login("user2", "user2-chat");
		// A fresh room name each run, so create makes a new room rather than finding one from an
		// earlier run.
		final String room = "invite" + System.currentTimeMillis() + "@conference.xmpp.example";
		MultiUserChat theirs = new MultiUserChat(friend, room);
		theirs.create("Friend");
		// Submitting an empty form accepts the default configuration, which unlocks the new room
		// so others can join it.
		theirs.sendConfigurationForm(new Form("submit"));
		// Addressed to the full address the app's own connection logs in with, so the invitation
		// reaches the chat fragment.
		theirs.invite("user1@xmpp.example/Smack", "Join us");
		// participant is only set once the fragment has accepted an invitation and joined that
		// room as a guest.
		FansFragmentTest.runUntil(() -> chat.participant != null);
		assertEquals(room, chat.participant.getRoom());
		assertTrue(chat.participant.isJoined());

		// A room that stands already cannot be created again, and the chat manager says so.
		MultiUserChat standing = new MultiUserChat(friend, "standing" + System.currentTimeMillis() + "@conference.xmpp.example");
		// The friend creates and unlocks this room first, so the app's later attempt meets a room
		// that already stands.
		standing.create("Friend");
		standing.sendConfigurationForm(new Form("submit"));
		final List<Object> joins = new ArrayList<Object>();
		// The proxy listener records the second argument of every isJoined callback and returns
		// null for every call, so joins ends up holding the results the manager reports.
		XMPPManager manager = XMPPManager.getInstance((XMPPManagerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { XMPPManagerListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("isJoined")) {
						joins.add(args[1]);
					}
					return null;
				}), home, "", "");
		// parseName keeps only the local part of the room address, so the manager is handed the
		// bare room name.
		manager.createReservedRoom(manager.getConnection(), StringUtils.parseName(standing.getRoom()), "Sam");
		// Exactly one isJoined callback, carrying false, shows the reservation was refused.
		assertEquals(Arrays.asList((Object) false), joins);
		friend.disconnect();
	}

	@Test
	public void myChatsListsTheSessionsAndTheServersInvitationsWhichCanBeRemoved() throws Exception {
		XMPPDBUtil db = new XMPPDBUtil(home);
		db.open();
		// The session is written straight into SQLite, with a participant count of 2, so the
		// Active list's single row is known in advance.
		db.insert(new XMPPActiveSession("2002", "Kitchen Rush", System.currentTimeMillis(), 2, "", "moderator"));
		db.close();
		ScreenBeeHttpManager server = new ScreenBeeHttpManager(home, ScreenBeeProtocols.getInstance(home), home);
		for (String title : new String[] { "Harbor Lights", "Orbit Station" }) {
			// Each invitation is created through the app's own HTTP manager and addressed to the
			// signed-in user, so the server later returns both to My Chats.
			server.invitationCreate(title, "100000000000001", new ArrayList<String>(Arrays.asList(PreferenceUtils.getUserName())),
					"show", "Watch this", new JSONObject().put("airdate", "06/14/2013").put("airtime", "01:00 PM"));
		}
		// Gives the two create requests time to reach the server before My Chats asks for the
		// invitations.
		Thread.sleep(1500);

		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mychats");
		// Switching the tab adds the fragment under the tag mychats, and the wait covers that.
		FansFragmentTest.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("mychats") != null);
		final MyChatsFragment chats = (MyChatsFragment) home.getSupportFragmentManager().findFragmentByTag("mychats");
		ListView actives = (ListView) chats.getView().findViewById(R.id.actives_list);
		assertEquals(1, actives.getAdapter().getCount());
		View session = actives.getAdapter().getView(0, null, actives);
		assertEquals("Kitchen Rush", ((TextView) session.findViewById(R.id.active_title)).getText().toString());
		assertEquals("2 Participants", ((TextView) session.findViewById(R.id.active_show_participants)).getText().toString());
		// The invitations asked for at once fill their list, which stays hidden under Active.
		final ListView invitations = (ListView) chats.getView().findViewById(R.id.invitations_list);
		// The invitations are loaded on opening, even though their list is not shown yet.
		FansFragmentTest.runUntil(() -> invitations.getAdapter() != null && invitations.getAdapter().getCount() == 2);
		assertEquals(View.GONE, invitations.getVisibility());

		chats.getView().findViewById(R.id.reminder_tab_item).performClick();
		assertEquals(2, invitations.getAdapter().getCount());
		// The server's order is not fixed, so the index is found: 0 when the first item is Harbor
		// Lights, otherwise 1.
		int harbor = "Harbor Lights".equals(((InviteAllBean.Data) invitations.getAdapter().getItem(0)).getTitle()) ? 0 : 1;
		View row = invitations.getAdapter().getView(harbor, null, invitations);
		assertEquals("Harbor Lights", ((TextView) row.findViewById(R.id.invitation_show_title)).getText().toString());
		row.findViewById(R.id.invitation_close_img).performClick();
		// The row goes at once; the list the server then sends holds the other one.
		FansFragmentTest.runUntil(() -> chats.invitationBean.getData().size() == 1);
		assertEquals(1, invitations.getAdapter().getCount());
		assertEquals("Orbit Station", ((InviteAllBean.Data) invitations.getAdapter().getItem(0)).getTitle());
		// The last one goes too.
		invitations.getAdapter().getView(0, null, invitations).findViewById(R.id.invitation_close_img).performClick();
		FansFragmentTest.runUntil(() -> invitations.getAdapter().getCount() == 0);
		assertEquals(0, invitations.getAdapter().getCount());

		// Closing a session drops it from the list and from the store.
		actives.getAdapter().getView(0, null, actives).findViewById(R.id.active_close_img).performClick();
		// The close click updates the adapter synchronously, so no wait is needed before checking
		// the store.
		assertEquals(0, actives.getAdapter().getCount());
		db.open();
		assertEquals(0, db.getAllActiveSessions().getCount());
		db.close();
	}

	@Test
	public void aSecondShowsChatJoinsTheRoomAndItsMessageComesBack() throws Exception {
		// A first chat is opened so that the second one tests joining another room while one is
		// already open.
		openChat(home, "SH000010010000", "2001");
		DetailsChatFragment chat = openChat(home, "SH000010020000", "2002");
		String text = "Kitchen Rush fans here? " + System.currentTimeMillis();
		((EditText) chat.getView().findViewById(R.id.messageEditText)).setText(text);
		chat.getView().findViewById(R.id.sendMessage).performClick();
		ListView list = (ListView) chat.getView().findViewById(R.id.listMessages);
		FansFragmentTest.runUntil(() -> count(list, text) == 2);
		assertEquals(2, count(list, text));
	}

	/** Opens a show's details and its chat tab, and waits until the chat has joined the room. */
	static DetailsChatFragment openChat(HomeScreen home, String showid, String prid) throws InterruptedException {
		final ShowDetailBaseFragment details = FansFragmentTest.openShow(home, showid, prid);
		details.getView().findViewById(R.id.chat_layout).performClick();
		// The chat fragment is a child of the details fragment and is added asynchronously after
		// the click.
		FansFragmentTest.runUntil(() -> details.getChildFragmentManager().findFragmentByTag("DetailsChatFragment") != null);
		final DetailsChatFragment chat = (DetailsChatFragment) details.getChildFragmentManager()
				.findFragmentByTag("DetailsChatFragment");
		// moderator is set only once the fragment has joined the show's room.
		FansFragmentTest.runUntil(() -> chat.moderator != null);
		assertTrue(chat.moderator.isJoined());
		return chat;
	}

	static int count(ListView list, String body) {
		int n = 0;
		// An absent adapter counts as 0, and every item is cast to XMPPMessage, so the list must
		// hold only messages.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (body.equals(((XMPPMessage) list.getAdapter().getItem(i)).getMessage())) {
				n++;
			}
		}
		return n;
	}
}
