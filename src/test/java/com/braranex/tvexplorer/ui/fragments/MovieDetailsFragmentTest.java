/*
 * Opens a movie's details screen from the home screen, with the StubServer supplying the data. It
 * uses helpers from TVShowDetailsFragmentTest (open, child, text, home, controller) and
 * SplashScreenTest.runUntil. The first test checks the description, year, next-airing channel and
 * trailer list, that trailer taps start IVAPlayer or YoutubePlayer, and that setting a reminder
 * selects the reminder row. The second opens the two review dialogs, with child2 waiting for each
 * in the movie fragment's own child fragment manager. It then recreates the activity and checks
 * that the details screen is not restored.
 */
package com.braranex.tvexplorer.ui.fragments;

import static com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest.child;
import static com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest.open;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;
import static com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.ui.IVAPlayer;
import com.braranex.tvexplorer.ui.YoutubePlayer;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Movie details and reviews, opened from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class MovieDetailsFragmentTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
		// Clears the static Facebook session so that a sign-in in one test does not carry over
		// into the next.
		Session.setActiveSession(null);
	}

	@Test
	public void movieInfoAiringsTrailersAndReminder() throws Exception {
		// open returns the details base fragment for this program, and child fetches a fragment
		// nested in it by tag.
		ShowDetailBaseFragment base = open("MV000010050000", "3001");
		final View movie = child(base, "MovieDetailsFragment").getView();
		final AdapterView<?> trailers = (AdapterView<?>) movie.findViewById(R.id.horizontalListView);
		// Waits until the trailer list has an adapter, that is, until the trailer reply has been
		// applied.
		runUntil(() -> trailers.getAdapter() != null);
		assertEquals("Two brothers carry their father's lantern across the mountains to the sea.",
				text(movie, R.id.movie_detail_description));
		assertEquals("2009", text(movie, R.id.movie_year));
		// Its coming airing on the SD channel of the lineup.
		assertEquals("Ch. 103", text(movie, R.id.linearChannelNumber));
		assertEquals(2, trailers.getAdapter().getCount());
		assertEquals("The Lantern Road: Trailer", text(movie, R.id.teaser_name));

		// A tap on the shown trailer plays it in the app's player; a YouTube teaser goes to YouTube.
		trailers.performItemClick(null, 0, 0);
		// getNextStartedActivity returns the oldest started intent not yet read and consumes it,
		// so each call checks exactly one tap.
		Intent play = shadowOf(TVShowDetailsFragmentTest.home).getNextStartedActivity();
		assertEquals(IVAPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/clips/k05.mp4?id=k05", play.getStringExtra("url"));
		// Item 1 is not yet the shown trailer, so the first tap only switches the title to the
		// teaser. Tapping the same item again, now shown, starts playback, and here that goes to
		// YoutubePlayer.
		trailers.performItemClick(null, 1, 1);
		assertEquals("The Lantern Road: Teaser", text(movie, R.id.teaser_name));
		trailers.performItemClick(null, 1, 1);
		Intent youtube = shadowOf(TVShowDetailsFragmentTest.home).getNextStartedActivity();
		assertEquals(YoutubePlayer.class.getName(), youtube.getComponent().getClassName());

		final View reminder = movie.findViewById(R.id.linearReminder);
		reminder.performClick();
		// The reminder dialog sits in the base fragment's child manager under the tag "reminder".
		ReminderDialogFragment dialog = (ReminderDialogFragment) child(base, "reminder");
		dialog.getView().findViewById(R.id.reminder_set).performClick();
		// The row is marked selected only once the reminder reply arrives, so the test polls for
		// it before asserting.
		runUntil(() -> reminder.isSelected());
		assertTrue(reminder.isSelected());
	}

	@Test
	public void reviewDialogsShowTheServersReviews() throws Exception {
		ShowDetailBaseFragment base = open("MV000010050000", "3001");
		final MovieDetailsFragment movie = (MovieDetailsFragment) child(base, "MovieDetailsFragment");
		// provider1 becomes visible once the review scores have loaded, and only then is the
		// critics score checked.
		runUntil(() -> movie.getView().findViewById(R.id.provider1).getVisibility() == View.VISIBLE);
		assertEquals("87%", text(movie.getView(), R.id.critics_score));

		movie.getView().findViewById(R.id.provider1).performClick();
		// child2 is used, not child, because the review dialogs are added to the movie fragment's
		// child manager rather than the base fragment's.
		final DialogFragment rt = (DialogFragment) child2(movie, "RottenTomatoesReviewsDialogFragment");
		final ListView critics = (ListView) rt.getView().findViewById(R.id.reviewslistView);
		runUntil(() -> critics.getAdapter() != null && critics.getAdapter().getCount() > 0);
		assertEquals(2, critics.getAdapter().getCount());
		// The count line is the reviews_counted string formatted with "30", the count in the
		// server's reply.
		assertEquals(TVShowDetailsFragmentTest.home.getString(R.string.reviews_counted, "30"), text(rt.getView(), R.id.reviewscount));
		// Drawable levels run from 0 to 10000, so an 87% score is expected to be scaled by 100,
		// giving level 8700.
		assertEquals(8700, ((ImageView) rt.getView().findViewById(R.id.scorepercent)).getDrawable().getLevel());

		movie.getView().findViewById(R.id.provider2).performClick();
		final DialogFragment csm = (DialogFragment) child2(movie, "CSMReviewsDialogFragment");
		runUntil(() -> text(csm.getView(), R.id.summary).length() > 0);
		assertEquals("A warm road movie with some peril.", text(csm.getView(), R.id.summary));
		assertEquals(4, ((GridView) csm.getView().findViewById(R.id.itemsview)).getAdapter().getCount());

		// Rebuilt from saved state, as on a rotation, the home screen starts again from its tabs:
		// the details and their dialogs hold shows that only their constructors hand in.
		TVShowDetailsFragmentTest.controller.recreate();
		// idle() runs the recreated activity's pending startup work before its fragment manager is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(TVShowDetailsFragmentTest.controller.get().getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment"));
	}

	/** A dialog the details screen shows in its own child fragment manager, once its view stands. */
	static Fragment child2(final Fragment parent, final String tag) throws InterruptedException {
		// Polls until the fragment exists and its view has been created, because a fragment can be
		// found before onCreateView has run. Only then is it looked up again and returned.
		runUntil(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
				&& parent.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
		return parent.getChildFragmentManager().findFragmentByTag(tag);
	}
}
