/*
 * Drives HomeScreen under Robolectric in a 1280x720 landscape configuration and opens
 * ShowDetailBaseFragment through HomeScreen.CallShowDetails, with StubServer started before each
 * test and stopped after it. openFrom seeds the user preferences, and for a signed-in user a
 * cached session token, then builds the activity, waits for its "whatson" fragment, asks for the
 * show and idles the main looper. open adds a wait for IsShowDetailLoaded, and child waits until a
 * child fragment exists and has a view. The static home and controller hold the activity from the
 * latest openFrom, and the tests poll with runUntil because the details arrive asynchronously.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import stubserver.StubServer;

/** TV show details and cast, each opened from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class TVShowDetailsFragmentTest {

	// Public and static so the static helpers, and callers outside this class, can reach the
	// activity that the latest openFrom built; each call replaces it.
	public static HomeScreen home;
	static ActivityController<HomeScreen> controller;

	@Before
	public void startServer() throws Exception {
		// Runs before each test, so every request HomeScreen and the details fragments make is
		// answered by StubServer.
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
		// Clears the active session so that a signed-in state set up in one test is not seen by
		// the next one.
		Session.setActiveSession(null);
	}


	/**
	 * Opens a show's details from the home screen of a signed-in user (or a guest), as the search
	 * list and a cast member's appearances do (HomeScreen.CallShowDetails).
	 */
	static ShowDetailBaseFragment openFrom(String showid, String prid, boolean signedIn) throws InterruptedException {
		if (signedIn) {
			// The token is written to the "com.facebook.Session.tokenCache" preferences before the
			// activity is built, so it is already there when HomeScreen starts; the guest path
			// writes none.
			RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.Session.tokenCache", Context.MODE_PRIVATE)
					.edit().putString("token", "local-access-token-100000000000000").commit();
		}
		PreferenceUtils.setUserName(signedIn ? "100000000000000" : "guest");
		PreferenceUtils.setZipCode("10001");
		PreferenceUtils.setOperatorID("4001");
		// The splash has registered the device for reminder pushes.
		PreferenceUtils.setDeviceRegistered(true);
		controller = Robolectric.buildActivity(HomeScreen.class).setup();
		home = controller.get();
		// CallShowDetails is only called once the home screen has added its initial "whatson"
		// fragment.
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("whatson") != null);
		// The program carries only a show id and a prid, and "search" is passed as the place it
		// was opened from.
		SearchShowsBean.Data.Programs program = new SearchShowsBean.Data.Programs();
		program.setShowid(showid);
		program.setPrid(prid);
		home.CallShowDetails(program, "search");
		// Idling runs the pending fragment transaction, so the lookup by tag can find the details
		// fragment; without a fragment under that tag the method returns null.
		shadowOf(Looper.getMainLooper()).idle();
		return (ShowDetailBaseFragment) home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
	}

	public static ShowDetailBaseFragment open(String showid, String prid) throws InterruptedException {
		final ShowDetailBaseFragment base = openFrom(showid, prid, true);
		// The details content is only ready once IsShowDetailLoaded turns true, so callers of open
		// can read its views straight away.
		runUntil(() -> base.IsShowDetailLoaded);
		return base;
	}

	public static Fragment child(final ShowDetailBaseFragment base, final String tag) throws InterruptedException {
		// Both conditions are needed: a fragment found before its view is created would hand
		// callers a null getView().
		runUntil(() -> base.getChildFragmentManager().findFragmentByTag(tag) != null
				&& base.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
		return base.getChildFragmentManager().findFragmentByTag(tag);
	}

	public static String text(View root, int id) {
		// Throws if the id is missing under root or its view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showDetailsSeasonsAiringsFavouriteAndReminder() throws Exception {
		final ShowDetailBaseFragment base = open("SH000010010000", "2001");
		final View show = child(base, "TVShowDetailsFragment").getView();
		final ViewGroup pickers = (ViewGroup) show.findViewById(R.id.episode_btns);
		// The season pickers are only filled after the answer arrives, so the count is read once
		// they exist.
		runUntil(() -> pickers.getChildCount() > 0);
		assertEquals("A harbor town detective untangles the secrets of the people who live by the water.",
				text(show, R.id.show_detail_description));

		// All Seasons plus one picker per season; the last episode of the last season is shown.
		assertEquals(3, pickers.getChildCount());
		assertEquals("Salt", text(show, R.id.episode_name));
		// The show has no reviews, so neither review provider is offered.
		assertEquals(View.GONE, show.findViewById(R.id.score_panel).getVisibility());
		// The child at index 2, the last of the three pickers, is the one named seasonOne.
		Spinner seasonOne = (Spinner) pickers.getChildAt(2);
		// An ACTION_UP touch at (1, 1) is dispatched on the spinner before setSelection, so the
		// selection follows a touch as it would for a user.
		seasonOne.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		seasonOne.setSelection(3);
		// Idling lets the selection listener run and rebind the episode fields asserted below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Low Tide", text(show, R.id.episode_name));
		assertEquals("Season 1", text(show, R.id.season_number));
		// Its coming airing on the SD channel, with a reminder offered.
		assertEquals("Ch. 105", text(show, R.id.linearChannelNumber));
		assertEquals(View.VISIBLE, show.findViewById(R.id.linearReminderPanel).getVisibility());

		// Favourite toggle.
		final TextView favourite = (TextView) base.getView().findViewById(R.id.details_top_tab_text);
		assertEquals("Add to Favorites", favourite.getText().toString());
		favourite.performClick();
		// Each click is followed by a wait for the new label, because the label changes only once
		// the server answers; the second click brings back the first label.
		runUntil(() -> favourite.getText().toString().equals("Favorite"));
		assertEquals("Favorite", favourite.getText().toString());
		favourite.performClick();
		runUntil(() -> favourite.getText().toString().equals("Add to Favorites"));
		assertEquals("Add to Favorites", favourite.getText().toString());

		// The episode's reminder: the dialog offers the configured times and Set creates it.
		final View reminder = show.findViewById(R.id.linearReminder);
		reminder.performClick();
		// child waits until the dialog tagged "reminder" has been added and has a view before its
		// Set button is clicked.
		ReminderDialogFragment dialog = (ReminderDialogFragment) child(base, "reminder");
		dialog.getView().findViewById(R.id.reminder_set).performClick();
		runUntil(() -> reminder.isSelected());
		assertTrue(reminder.isSelected());
	}

	@Test
	public void castListCelebrityDetailsAndWiki() throws Exception {
		ShowDetailBaseFragment base = open("SH000010010000", "2001");
		base.getView().findViewById(R.id.cast_layout).performClick();
		final ListView cast = (ListView) child(base, "DetailsCastFragment").getView().findViewById(R.id.castlistView1);
		// Waiting for both three adapter rows and a laid-out child is needed, because
		// getChildAt(0) is null until the list has laid out a row.
		runUntil(() -> cast.getAdapter().getCount() == 3 && cast.getChildCount() > 0);
		assertEquals(3, cast.getAdapter().getCount());
		final View first = cast.getChildAt(0);
		assertEquals("Clara Whitfield", text(first, R.id.cast_actor));
		// The birth details are filled in after the cast list appears, so the test waits for the
		// place name before checking the full text.
		runUntil(() -> text(first, R.id.cast_born_text).contains("Boston"));
		assertTrue(text(first, R.id.cast_born_text).contains("1978-04-02, Boston, Massachusetts"));
		assertTrue(text(first, R.id.cast_awards_text).contains("Drama Guild Award 2012"));

		// Show More asks for the actor's wiki: the shows and movies they appear in.
		first.findViewById(R.id.more).performClick();
		// The horizontal list of the actor's shows becomes visible only after the wiki answer
		// arrives.
		runUntil(() -> cast.getChildAt(0).findViewById(R.id.cast_horizontal_list).getVisibility() == View.VISIBLE);
		assertEquals("Harbor Lights", text(cast.getChildAt(0).findViewById(R.id.cast_horizontal_list), R.id.show_name));
		// The wiki link opens the actor's page outside the app.
		cast.getChildAt(0).findViewById(R.id.moreWiki).performClick();
		// The click starts an activity with a view intent, and its data string is the person URL
		// that StubServer serves.
		assertEquals("http://127.0.0.1:8089/prod/person/n01", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void guestIsAskedToSignInAndAShowWithoutClipsHasNoClipsTab() throws Exception {
		// Calls openFrom directly with signedIn false, so the user name is "guest" and no token is
		// cached.
		final ShowDetailBaseFragment base = openFrom("SH000010040000", "2004", false);
		runUntil(() -> base.IsShowDetailLoaded);
		assertEquals(View.GONE, base.getView().findViewById(R.id.clip_layout).getVisibility());
		base.getView().findViewById(R.id.details_top_tab_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// As a guest, tapping the favourite label adds a DetailsShareFragment tagged "login" to
		// the home screen's manager.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("login") instanceof DetailsShareFragment);
	}

	@Test
	public void unknownShowShowsNoData() throws Exception {
		// Uses openFrom rather than open because IsShowDetailLoaded never turns true for an
		// unknown show, so open would wait in vain.
		final ShowDetailBaseFragment base = openFrom("s_none", "9999", true);
		final View noData = base.getView().findViewById(R.id.no_data_available);
		runUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertFalse(base.IsShowDetailLoaded);
	}
}
