/*
 * Drives a show's tweets tab and its tweet dialog for a guest home screen backed by the stub
 * server. setUp signs out of Twitter before building the home screen, so every openTweets goes
 * through the sign-in that TwitterUtilTest.approve completes. The tests stop the stub server to
 * put Twitter out of reach, then check that the tab or dialog is removed and which toast is shown.
 * about finds the tweet dialog among the details' child fragments.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.twitter.TwitterUtilTest;
import com.braranex.tvexplorer.ui.HomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Twitter: a show's official and fans' tweets, and a tweet about the show that fans then see. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DetailsTweetFragmentTest {

	/**
	 * The guest home screen built in setUp; each test opens a show's details from it.
	 */
	HomeScreen home;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Signs out before the home screen is built, so no stored Twitter session lets the tab
		// skip sign-in.
		TwitterUtilTest.signOut();
		home = FansFragmentTest.home();
	}

	@After
	public void tearDown() {
		FansFragmentTest.reset();
		StubServer.stop();
	}

	@Test
	public void tweetsTabShowsTheShowsTweetsAndATweetAboutItReachesTheFans() throws Exception {
		final ShowDetailBaseFragment details = FansFragmentTest.openShow(home, "SH000010010000", "2001");
		final DetailsTweetFragment tweets = openTweets(details);
		View view = tweets.getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.tweets_body_layout_id).getVisibility());
		// The tab title ends with the show's Twitter handle.
		assertTrue(((TextView) view.findViewById(R.id.TOUCHonTV_titleid)).getText().toString().endsWith("harborlights"));
		assertFalse(tweets.officialTweetsDetailList.isEmpty());
		assertEquals("harborlights", tweets.officialTweetsDetailList.get(0).getScreenName());
		assertTrue(tweets.fanTweetsDetailList.get(0).getTweets().contains("@harborlights"));

		view.findViewById(R.id.tweet_about_btn_id).performClick();
		FansFragmentTest.runUntil(() -> about(details) != null);
		final TweetAboutDialogFragment about = about(details);
		EditText text = (EditText) about.getDialog().findViewById(R.id.tweet_text_id);
		// The dialog opens prefilled with the show's handle and the app's hashtag.
		assertEquals("@harborlights #BHNTVExplorer:", text.getText().toString());
		// A blank tweet is not sent.
		String prefill = text.getText().toString();
		// Text of spaces alone is rejected with a toast, and the dialog stays added.
		text.setText("   ");
		about.getDialog().findViewById(R.id.send_tweet_btn_id).performClick();
		assertEquals("Please enter status message", ShadowToast.getTextOfLatestToast());
		assertTrue(about.isAdded());
		// The timestamp makes the tweet unique, so only this tweet can match the newest fans'
		// tweet after the refresh.
		final String tweet = prefill + " the storm episode " + System.currentTimeMillis();
		text.setText(tweet);
		about.getDialog().findViewById(R.id.send_tweet_btn_id).performClick();
		FansFragmentTest.runUntil(() -> !about.isAdded());
		assertFalse(about.isAdded());
		assertEquals("Status tweeted successfully", ShadowToast.getTextOfLatestToast());

		tweets.refreshFanTweets();
		FansFragmentTest.runUntil(() -> tweet.equals(tweets.fanTweetsDetailList.get(0).getTweets()));
		assertEquals(tweet, tweets.fanTweetsDetailList.get(0).getTweets());
		// The newest fans' tweet carries the screen name of the account that signed in.
		assertEquals("samviewer", tweets.fanTweetsDetailList.get(0).getScreenName());
	}

	@Test
	public void aTwitterSignInThatFailsClosesTheTweetsTab() throws Exception {
		final ShowDetailBaseFragment details = FansFragmentTest.openShow(home, "SH000010010000", "2001");
		// With the server stopped before the tab is clicked, the Twitter sign-in fails.
		StubServer.stop();
		details.getView().findViewById(R.id.tweets_layout).performClick();
		// The first wait sees the tab added, the second waits for the failed sign-in to remove it,
		// and the bottom tab then falls back to 0.
		FansFragmentTest.runUntil(() -> details.getChildFragmentManager().findFragmentByTag("DetailsTweetFragment") != null);
		FansFragmentTest.runUntil(() -> details.getChildFragmentManager().findFragmentByTag("DetailsTweetFragment") == null);
		assertEquals(null, details.getChildFragmentManager().findFragmentByTag("DetailsTweetFragment"));
		assertEquals(0, details.currentBottomTab);
	}

	@Test
	public void theTweetDialogClosesWhenItsPostEndsAfterTheScreenIsLeftAndOutlivesARebuild() throws Exception {
		final ShowDetailBaseFragment details = FansFragmentTest.openShow(home, "SH000010010000", "2001");
		final DetailsTweetFragment tweets = openTweets(details);
		tweets.getView().findViewById(R.id.tweet_about_btn_id).performClick();
		FansFragmentTest.runUntil(() -> about(details) != null);
		final TweetAboutDialogFragment about = about(details);
		((EditText) about.getDialog().findViewById(R.id.tweet_text_id)).setText("@harborlights #BHNTVExplorer: tonight");
		// The user leaves the screen, which saves its state, before the tweet is posted, which
		// Twitter cannot take as it is out of reach.
		StubServer.stop();
		about.getDialog().findViewById(R.id.send_tweet_btn_id).performClick();
		// The screen pauses, saves its state and stops while the post is still in flight, so the
		// dialog has to close and the failure toast has to show after the state was saved.
		FansFragmentTest.controller.pause().saveInstanceState(new Bundle()).stop();
		FansFragmentTest.runUntil(() -> !about.isAdded());
		assertFalse(about.isAdded());
		assertEquals("Status could not be tweeted", ShadowToast.getTextOfLatestToast());
		// The server comes back so the second half of the test can open the dialog again.
		StubServer.start();

		// Back on the screen, the dialog open again, the screen is rebuilt from its saved state.
		FansFragmentTest.controller.start().resume();
		tweets.getView().findViewById(R.id.tweet_about_btn_id).performClick();
		FansFragmentTest.runUntil(() -> about(details) != null);
		// The screen is rebuilt while the dialog is open; this must not throw, and the rebuilt
		// screen holds no fragment under that tag.
		FansFragmentTest.controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(FansFragmentTest.controller.get().getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment"));
	}

	/** Opens the tweets tab of the details, approves the Twitter sign-in and waits for the fans' tweets. */
	static DetailsTweetFragment openTweets(final ShowDetailBaseFragment details) throws Exception {
		details.getView().findViewById(R.id.tweets_layout).performClick();
		// Approving after the click completes the sign-in that the tab starts.
		TwitterUtilTest.approve();
		FansFragmentTest.runUntil(() -> details.getChildFragmentManager().findFragmentByTag("DetailsTweetFragment") != null);
		final DetailsTweetFragment tweets = (DetailsTweetFragment) details.getChildFragmentManager()
				.findFragmentByTag("DetailsTweetFragment");
		// fanTweetsAdapter is set only after the fans' tweets have loaded.
		FansFragmentTest.runUntil(() -> tweets.fanTweetsAdapter != null);
		return tweets;
	}

	/** The tweet dialog, shown under the same tag as the tweets screen. */
	static TweetAboutDialogFragment about(ShowDetailBaseFragment details) {
		// Every child fragment is checked by type, because the dialog shares its tag with the
		// tweets screen; null is returned when none is present, which callers poll on.
		for (Fragment f : details.getChildFragmentManager().getFragments()) {
			if (f instanceof TweetAboutDialogFragment) {
				return (TweetAboutDialogFragment) f;
			}
		}
		return null;
	}
}
