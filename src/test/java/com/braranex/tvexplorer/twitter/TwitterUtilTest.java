package com.braranex.tvexplorer.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braranex.tvexplorer.ui.SplashScreenTest;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
		signOut();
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

	/** Drops the client the app keeps for its whole run, and with it the sign-in. */
	public static void signOut() throws ReflectiveOperationException {
		Field instance = TwitterUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Signs in as the tweets screen does, off the main thread, the user approving the page shown. */
	void signIn() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Thread signIn = new Thread(() -> twitter.authorize(activity));
		signIn.start();
		approve();
		// The page's closing reaches the sign-in through the main looper.
		SplashScreenTest.runUntil(() -> !signIn.isAlive());
		signIn.join();
	}

	/**
	 * Waits for the sign-in page that TwitterUtil shows and approves it as the user does: the page
	 * is opened as a browser would (the stand-in server approves at once) and its redirect handed
	 * to the page's view.
	 */
	public static void approve() throws Exception {
		final WebView[] page = new WebView[1];
		SplashScreenTest.runUntil(() -> (page[0] = page()) != null);
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page[0]).getLastLoadedUrl()).openConnection();
		connection.setInstanceFollowRedirects(false);
		String callback = connection.getHeaderField("Location");
		connection.disconnect();
		shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], callback);
	}

	/** The web view of the sign-in page while it shows. */
	static WebView page() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
			if (dialog.isShowing() && content != null && content.getChildAt(0) instanceof WebView) {
				return (WebView) content.getChildAt(0);
			}
		}
		return null;
	}

	@Test
	public void readsAShowsTweetsAndPostsOneThatTheFansListThenHolds() throws Exception {
		signIn();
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
		signIn();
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
	public void aSignInTheServerCannotAnswerOrTheUserClosesIsReportedAsAnError() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Thread signIn = new Thread(() -> twitter.authorize(activity));
		signIn.start();
		SplashScreenTest.runUntil(() -> page() != null);
		((Dialog) ShadowDialog.getLatestDialog()).cancel();
		SplashScreenTest.runUntil(() -> !signIn.isAlive());
		signIn.join();
		assertEquals("[" + TwitterUtil.LOGIN_ERROR + "]", logins.toString());

		StubServer.stop();
		twitter.authorize(null);
		assertEquals("[" + TwitterUtil.LOGIN_ERROR + ", " + TwitterUtil.LOGIN_ERROR + "]", logins.toString());
	}
}
