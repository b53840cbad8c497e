/*
 * Exercises a show's schedule list against StubServer: the airings load into the list, a row's
 * reminder button sets a reminder through ReminderDialogFragment, a second tap removes it, and
 * with the server stopped an ErrorDialog appears instead. The helpers open, child, home and text
 * come from TVShowDetailsFragmentTest, and home is read only after open has run. Each test ends by
 * stopping the server and clearing the Facebook session.
 */
package com.braranex.tvexplorer.ui.fragments;

import static com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest.child;
import static com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest.home;
import static com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest.open;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;
import static com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.ui.ErrorDialog;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A show's coming airings, and a reminder set and removed from a row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ScheduleFragmentTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
		// Clears any active Facebook session so a login from one test does not carry into the
		// next.
		Session.setActiveSession(null);
	}

	@Test
	public void airingsListAndRowReminderSetAndRemoved() throws Exception {
		// Opens the details with the given show and programme ids, then the schedule; the list is
		// polled until it has an adapter and at least one laid-out row, and StubServer's schedule
		// for this show holds ten airings.
		ShowDetailBaseFragment base = open("SH000010010000", "2001");
		base.getView().findViewById(R.id.shedule_layout).performClick();
		final ListView airings = (ListView) child(base, "ScheduleFragment").getView().findViewById(R.id.episode_list);
		runUntil(() -> airings.getAdapter() != null && airings.getChildCount() > 0);
		assertEquals(10, airings.getAdapter().getCount());
		EpisodesBean first = (EpisodesBean) airings.getAdapter().getItem(0);
		assertEquals("true", first.getEnablereminder());
		assertEquals(first.getEpisodetitle(), text(airings.getChildAt(0), R.id.episode_title));

		// Set: the row's reminder opens the dialog, Set creates the reminder on the server.
		airings.getChildAt(0).findViewById(R.id.episode_reminder).performClick();
		// The dialog is added to the activity's manager under the tag reminder, so it is looked up
		// there rather than in the details fragment.
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("reminder") != null);
		ReminderDialogFragment dialog = (ReminderDialogFragment) home.getSupportFragmentManager().findFragmentByTag("reminder");
		dialog.getView().findViewById(R.id.reminder_set).performClick();
		// The row is drawn again on a later frame than the one that stores the id.
		runUntil(() -> first.getReminderid() != null && !first.getReminderid().isEmpty()
				&& airings.getChildAt(0).findViewById(R.id.episode_reminder).isSelected());
		assertTrue(airings.getChildAt(0).findViewById(R.id.episode_reminder).isSelected());

		// Remove: a second tap on the same row removes it.
		airings.getChildAt(0).findViewById(R.id.episode_reminder).performClick();
		// Removal leaves an empty id rather than null, which the following assert on "" pins down,
		// and the row's button is drawn unselected again.
		runUntil(() -> first.getReminderid().isEmpty() && !airings.getChildAt(0).findViewById(R.id.episode_reminder).isSelected());
		assertEquals("", first.getReminderid());
		assertFalse(airings.getChildAt(0).findViewById(R.id.episode_reminder).isSelected());
	}

	@Test
	public void unreachableServerShowsTheErrorInsteadOfAirings() throws Exception {
		ShowDetailBaseFragment base = open("SH000010010000", "2001");
		// Stopping the server before the schedule opens makes its request fail, so the error
		// dialog takes the place of the list.
		StubServer.stop();
		base.getView().findViewById(R.id.shedule_layout).performClick();
		child(base, "ScheduleFragment");
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		ErrorDialog error = (ErrorDialog) ShadowDialog.getLatestDialog();
		// The dialog's text must equal NOT_REACHABLE once surrounding whitespace is trimmed.
		assertEquals(home.getString(R.string.NOT_REACHABLE), text(error.findViewById(android.R.id.content), R.id.uiMessage).trim());
	}
}
