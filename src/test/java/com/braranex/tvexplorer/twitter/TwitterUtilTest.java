package com.braranex.tvexplorer.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import twitter4j.Status;
import twitter4j.User;

/**
 * TwitterUtil on twitter4j against the Twitter calls of the stand-in server (stubs/server), started
 * in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterUtilTest {

	TwitterUtil twitter;
	final List<Integer> logins = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Field instance = TwitterUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		TwitterUtil.init(RuntimeEnvironment.getApplication());
		twitter = TwitterUtil.getInstance();
		twitter.setLoginListener(new LoginListener() {
			public void loginSucess() {
				logins.add(0);
			}

			public void loginEror(int iStatusError) {
				logins.add(iStatusError);
			}
		});
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void readsAShowsTweetsAndPostsOneThatTheFansListThenHolds() throws Exception {
		twitter.authorize(null);
		assertEquals("[0]", logins.toString());

		User show = twitter.createUser("harborlights");
		assertEquals("Harbor Lights", show.getName());
		List<Status> official = twitter.getTweets(show, 1, 20);
		assertFalse(official.isEmpty());
		for (Status status : official) {
			assertEquals("harborlights", status.getUser().getScreenName());
			assertTrue(status.getText(), status.getText().contains("Harbor Lights"));
		}
		assertEquals(show.getStatusesCount() > 20 ? 20 : show.getStatusesCount(), official.size());

		String tweet = "@harborlights #BHNTVExplorer: that lighthouse scene " + System.currentTimeMillis();
		twitter.updateTwitterStatus(tweet);
		Status newest = twitter.searchTweets(show, -1, 20).get(0);
		assertEquals(tweet, newest.getText());
		assertEquals("samviewer", newest.getUser().getScreenName());
	}

	@Test
	public void fansTweetsPageOnFromTheOldestShown() throws Exception {
		twitter.authorize(null);
		User show = twitter.createUser("harborlights");
		List<Status> first = twitter.searchTweets(show, -1, 3);
		assertEquals(3, first.size());
		long oldest = first.get(2).getId();
		List<Status> next = twitter.searchTweets(show, oldest, 3);
		assertFalse(next.isEmpty());
		for (Status status : next) {
			assertTrue(status.getId() < oldest);
			assertTrue(status.getText().contains("@harborlights"));
		}
	}

	@Test
	public void aSignInTheServerCannotAnswerIsReportedAsAnError() throws Exception {
		StubServer.stop();
		twitter.authorize(null);
		assertEquals("[" + TwitterUtil.LOGIN_ERROR + "]", logins.toString());
	}
}
