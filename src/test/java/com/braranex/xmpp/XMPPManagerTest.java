/*
 * Runs XMPPManager against a live chat server and collects its listener callbacks in blocking
 * queues that next drains while idling the main looper. The setup code clears the static
 * XMPPManager.instance before and after each test, so getInstance is called with this test's
 * listener and credentials. One test connects, creates and joins a room and hears its own message;
 * the other checks that a wrong password yields a failed connection with no user.
 */
package com.braranex.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.braranex.tvexplorer.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * XMPPManager against the chat server of stubs/xmpp (stubs/xmpp/start.sh must have run), signed
 * in with the app's account from its string resources.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPManagerTest {

	/** What the manager reported; a failed connect or join is reported as FAILED. */
	static class Events implements XMPPManagerListener {
		/**
		 * A sentinel compared by identity, standing for a null connection or a join that reported
		 * false.
		 */
		static final Object FAILED = new Object();
		final BlockingQueue<Object> connections = new LinkedBlockingQueue<Object>();
		final BlockingQueue<Object> joins = new LinkedBlockingQueue<Object>();
		final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();

		public void connectionSuccessful(Connection connection) {
			// A null connection is queued as FAILED, because a BlockingQueue does not accept null.
			connections.add(connection == null ? FAILED : connection);
		}

		public void isJoined(MultiUserChat multiUserChat, boolean isJoined) {
			joins.add(isJoined ? multiUserChat : FAILED);
		}

		public void processPacket(Packet packet) {
			// Packets are cast to Message, and those with a null body are dropped, so bodies only
			// receives chat text.
			if (((Message) packet).getBody() != null) {
				bodies.add(((Message) packet).getBody());
			}
		}

		/**
		 * The remaining callbacks are not checked by these tests and do nothing.
		 */
		public void joined(String participant) {}
		public void left(String participant) {}
		public void invitationReceived(Connection c, String room, String inviter, String reason, String password, Message message) {}
		public void invitationDeclined(String invitee, String reason) {}
		public void connectionClosed() {}
		public void connectionClosedOnError(Exception e) {}
		public void reconnectingIn(int second) {}
		public void reconnectionSuccessful() {}
		public void reconnectionFailed(Exception e) {}
		public void connectionCreated(Connection connection) {}
	}

	Activity activity;
	Events events = new Events();
	XMPPManager manager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing the singleton here and in tearDown keeps a manager built in one test from being
		// handed to the next.
		XMPPManager.instance = null;
	}

	@After
	public void tearDown() {
		// manager stays null if a test failed before getInstance.
		if (manager != null) {
			manager.disconnect();
		}
		XMPPManager.instance = null;
	}

	/** Takes the next value, letting the main looper run the task's UI steps meanwhile. */
	static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
		// 150 rounds of 100 ms give the 15 s limit; each round idles the main looper first so work
		// posted there can deliver its callback.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = queue.poll(100, TimeUnit.MILLISECONDS);
			if (value != null) {
				return value;
			}
		}
		throw new AssertionError("nothing arrived in 15 s");
	}

	@Test
	public void connectsCreatesAndJoinsARoomAndHearsItsOwnMessage() throws Exception {
		manager = XMPPManager.getInstance(events, activity, activity.getString(R.string.xmpp_username),
				activity.getString(R.string.xmpp_password));
		manager.connect();
		XMPPConnection connection = (XMPPConnection) next(events.connections);
		// The connected user is the account name at the xmpp.example domain with the Smack
		// resource.
		assertEquals(activity.getString(R.string.xmpp_username) + "@xmpp.example/Smack", connection.getUser());

		// The current time makes the room name unique, so a rerun does not meet a room left on the
		// server by an earlier run.
		String room = "show" + System.currentTimeMillis();
		manager.createInstantRoom(connection, room, "ChatHost");
		assertNotNull(manager.getRoomInfo(connection, room + "@conference.xmpp.example"));

		manager.join(connection, room + "@conference.xmpp.example", "ChatHost");
		MultiUserChat chat = (MultiUserChat) next(events.joins);
		assertTrue(chat.isJoined());
		manager.sendMessage(chat, "Who else is watching?");
		// The room sends the message back to its sender, so it arrives through processPacket.
		assertEquals("Who else is watching?", next(events.bodies));
	}

	@Test
	public void aWrongPasswordReportsNoConnection() throws Exception {
		manager = XMPPManager.getInstance(events, activity, activity.getString(R.string.xmpp_username), "not-the-password");
		manager.connect();
		assertEquals(Events.FAILED, next(events.connections));
		// The connection object exists after a failed login but has no user.
		assertNull(manager.getConnection().getUser());
	}
}
