/*
 * Drives reminders end to end through the home screen against StubServer, and checks
 * ReminderDialogFragment alone in a bare FragmentActivity. The first test opens a movie's details,
 * sets an on-demand reminder and then a linear one from the schedule list, edits and removes them
 * from My favourites, and finally delivers a reminder push through deliver and finds the popup
 * with reminderPopup. The helpers details, dialog, choose and deliver all read the home field, so
 * home must be assigned before any of them runs. show builds a dialog with the fixed choices from
 * config and returns the list its result listener fills, passing the dialog's view out through a
 * one-element array.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.gcm.GCMIntentService;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.models.GetAllReminderBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/** Reminders: create, change, remove, list; a reminder push on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ReminderDialogFragmentTest {

	// Assigned only by the first test; the two standalone dialog tests never set it and so cannot
	// use the helpers that read it.
	private HomeScreen home;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	// Looks the child up inside the ShowDetailBaseFragment's own child manager; returns null both
	// when the base is absent and when the child is, so runUntil conditions can call it before
	// either exists.
	Fragment details(String tag) {
		Fragment base = home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
		return base == null ? null : base.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** The open reminder dialog: the movie details show it in their own manager, lists in the activity's. */
	ReminderDialogFragment dialog() {
		// The activity's manager is tried first; only when it has no dialog and movie details are
		// open is the movie fragment's manager searched.
		Fragment f = home.getSupportFragmentManager().findFragmentByTag("reminder");
		if (f == null && details("MovieDetailsFragment") != null) {
			f = details("MovieDetailsFragment").getFragmentManager().findFragmentByTag("reminder");
		}
		// A fragment that is found but has no view yet counts as not open, so choose cannot reach
		// for buttons that do not exist.
		return f == null || f.getView() == null ? null : (ReminderDialogFragment) f;
	}

	/** Waits for the dialog, picks the option (null: none shown) and sets it. */
	ReminderDialogFragment choose(String option) throws Exception {
		// Polls until dialog returns a fragment with a view. The option is matched by its text
		// inside btnScroll, and Set is pressed whether or not an option was picked, so null keeps
		// whatever choice the dialog already marks.
		runUntil(() -> dialog() != null);
		ReminderDialogFragment d = dialog();
		if (option != null) {
			VODFragmentTest.withText(d.getView().findViewById(R.id.btnScroll), option).performClick();
		}
		d.getView().findViewById(R.id.reminder_set).performClick();
		return d;
	}

	@Test
	public void createChangeRemoveListAndPush() throws Exception {
		// A signed-in home with the device flagged as registered; the movie bean carries only show
		// id, programme id and title, which is enough for CallShowDetails to open the details.
		home = MyFavoritesFragmentTest.signedInHome();
		PreferenceUtils.setDeviceRegistered(true);
		SearchShowsBean.Data.Programs movie = new SearchShowsBean.Data.Programs();
		movie.setShowid("m_quiet");
		movie.setPrid("3002");
		movie.setTitle("Quiet Hours");
		home.CallShowDetails(movie, "search");
		// The three conditions are chained so each lookup is guarded against null before the
		// button's visibility is read.
		runUntil(() -> details("MovieDetailsFragment") != null && details("MovieDetailsFragment").getView() != null
				&& details("MovieDetailsFragment").getView().findViewById(R.id.ondemandReminder).isShown());

		// On demand (its window opens in two days): the dialog offers no alert time.
		View onDemand = details("MovieDetailsFragment").getView().findViewById(R.id.ondemandReminder);
		// choose(null) presses Set without choosing; the on-demand dialog hides btnScroll, and the
		// button turns selected only later, hence the wait before the assert.
		onDemand.performClick();
		assertEquals(View.GONE, choose(null).getView().findViewById(R.id.btnScroll).getVisibility());
		runUntil(() -> onDemand.isSelected());
		assertTrue(onDemand.isSelected());

		// Linear: the first airing in the schedule more than an hour away, with the server's choices.
		((ShowDetailBaseFragment) home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment")).sheduleLayout.performClick();
		runUntil(() -> details("ScheduleFragment") != null && details("ScheduleFragment").getView() != null
				&& ((ListView) details("ScheduleFragment").getView().findViewById(R.id.episode_list)).getChildCount() > 1);
		ListView rows = (ListView) details("ScheduleFragment").getView().findViewById(R.id.episode_list);
		// Walks the rows until one airs at least an hour after now in UTC; each airing time is
		// parsed as an ISO local date-time such as 2030-01-01T20:00:00 and compared with the
		// current UTC clock plus one hour.
		int row = 0;
		while (LocalDateTime.parse(((EpisodesBean) rows.getItemAtPosition(row)).getAiringtimeutc())
				.isBefore(LocalDateTime.now(ZoneOffset.UTC).plusHours(1))) {
			row++;
		}
		EpisodesBean airing = (EpisodesBean) rows.getItemAtPosition(row);
		rows.getChildAt(row).findViewById(R.id.episode_reminder).performClick();
		// Picking 15 minutes also checks that the options container holds all five choices the
		// server offered.
		LinearLayout options = (LinearLayout) ((ScrollView) choose("15 min prior").getView().findViewById(R.id.btnScroll)).getChildAt(0);
		assertEquals(5, options.getChildCount());
		// The new reminder's id is written back into the airing bean, so a non-empty id marks that
		// the create call finished.
		runUntil(() -> !TextUtils.isEmpty(airing.getReminderid()));

		// My favourites lists both; the linear one moves to 30 minutes, then the other is removed.
		MyFavoritesFragment fav = MyFavoritesFragmentTest.open(home);
		fav.reminderTab.performClick();
		// Both reminders are listed: entry 0 is the on-demand one with alert 0, entry 1 the linear
		// one carrying the airing's id and 15 minutes.
		runUntil(() -> fav.remindersListView.getChildCount() == 2);
		GetAllReminderBean listed = fav.reminderBean;
		assertEquals(0, listed.getData().get(0).getAlertbefore());
		assertEquals(airing.getReminderid(), String.valueOf(listed.getData().get(1).getId()));
		assertEquals(15, listed.getData().get(1).getAlertbefore());

		// Row 1's edit icon reopens the dialog for the linear reminder; the list counts as
		// reloaded once reminderBean is a different object from listed, compared by identity.
		fav.remindersListView.getChildAt(1).findViewById(R.id.reminder_img).performClick();
		choose("30 min prior");
		runUntil(() -> fav.reminderBean != listed);
		assertEquals(30, fav.reminderBean.getData().get(1).getAlertbefore());
		assertEquals("Quiet Hours starts in 30 minutes", fav.reminderBean.getData().get(1).getMessage().trim());

		GetAllReminderBean changed = fav.reminderBean;
		// Row 0's close icon removes the on-demand reminder; a new bean object again marks the
		// reload, after which one entry remains in both the bean and the list view.
		fav.remindersListView.getChildAt(0).findViewById(R.id.reminder_close_image).performClick();
		runUntil(() -> fav.reminderBean != changed);
		assertEquals(1, fav.reminderBean.getData().size());
		assertEquals(1, fav.remindersListView.getCount());

		// Its push, while the home screen is in front, brings up the reminder's detail.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// A single running task whose top activity is home makes the home screen the one in front
		// when the push arrives.
		top.topActivity = home.getComponentName();
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "reminder")
				.putExtra("id", airing.getReminderid()).putExtra("alert", "Quiet Hours starts in 30 minutes").putExtra("badge", "1"));
		// Found among the dialogs shown: a late spinner of the favourites list may stand above it.
		runUntil(() -> reminderPopup() != null);
		// The popup shows the title alone and the alert text after the Airs prefix.
		Dialog shown = reminderPopup();
		assertEquals("Quiet Hours", MyFavoritesFragmentTest.text(shown.getWindow().getDecorView(), R.id.reminder_detail_title));
		assertEquals("Airs: Quiet Hours starts in 30 minutes", MyFavoritesFragmentTest.text(shown.getWindow().getDecorView(), R.id.reminder_detail_airs).trim());
	}

	/** The server's alert-before choices (5, 10, 15, 30, 60 minutes), keyed by order as the screens keep them. */
	static HashMap<String, ReminderConfiguration.Data> config() {
		// Keys are the one-based order as strings, "1" to "5"; for i = 2 the entry is keyed "3"
		// with name "15 min" and value "15". The dialog labels these "15 min prior" and so on, as
		// the next test reads back.
		HashMap<String, ReminderConfiguration.Data> config = new HashMap<String, ReminderConfiguration.Data>();
		String[] minutes = { "5", "10", "15", "30", "60" };
		for (int i = 0; i < minutes.length; i++) {
			ReminderConfiguration.Data data = new ReminderConfiguration.Data();
			data.setOrder(String.valueOf(i + 1));
			data.setName(minutes[i] + " min");
			data.setValue(minutes[i]);
			config.put(data.getOrder(), data);
		}
		return config;
	}

	/** Shows the dialog for an airing and returns the results it hands back. */
	static List<String> show(FragmentActivity host, String alertBefore, String reminderId, View[] set) {
		// A new reminder is described by empty alertBefore and reminderId; a stored alert and id
		// make it an existing one.
		EpisodesBean airing = new EpisodesBean();
		airing.setEpisodetitle("Drift");
		airing.setAiringtimeutc("2030-01-01T20:00:00");
		airing.setThumbnailurl("http://127.0.0.1:8089/images/show/s_orbit.png?dimension=180x135");
		airing.setAlertBefore(alertBefore);
		airing.setReminderid(reminderId);
		ReminderDialogFragment dialog = new ReminderDialogFragment(host, "Orbit Station", airing, config(), null, false);
		List<String> results = new ArrayList<String>();
		// Every result the dialog hands back is appended, so a Set adds the chosen value and a
		// Close adds null.
		dialog.setResultListener(results::add);
		dialog.show(host.getSupportFragmentManager(), "reminder");
		// Idling runs the pending show transaction, so the view exists before it is stored in
		// set[0] for the caller.
		shadowOf(Looper.getMainLooper()).idle();
		set[0] = dialog.getView();
		return results;
	}

	@Test
	public void choicesComeFromTheConfigurationWithTheLastOrTheStoredOneMarked() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View[] view = new View[1];
		// A new reminder: the last choice (60) is marked and Set hands it back.
		List<String> results = show(host, "", "", view);
		// With no stored alert, the last choice at index 4 (60 minutes) carries the active
		// background, and Set hands back "60".
		LinearLayout options = (LinearLayout) ((ScrollView) view[0].findViewById(R.id.btnScroll)).getChildAt(0);
		assertEquals("5 min prior", ((TextView) options.getChildAt(0)).getText().toString());
		assertEquals(R.drawable.reminder_btn_active, shadowOf(options.getChildAt(4).getBackground()).getCreatedFromResId());
		view[0].findViewById(R.id.reminder_set).performClick();
		assertEquals(Arrays.asList("60"), results);

		// An existing reminder marks its stored alert time; closing hands back nothing.
		results = show(host, "15", "7", view);
		options = (LinearLayout) ((ScrollView) view[0].findViewById(R.id.btnScroll)).getChildAt(0);
		assertEquals(R.drawable.reminder_btn_active, shadowOf(options.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.reminder_btn_normal, shadowOf(options.getChildAt(4).getBackground()).getCreatedFromResId());
		view[0].findViewById(R.id.reminder_close_btn).performClick();
		assertEquals(Arrays.asList((String) null), results);
	}

	@Test
	public void aDialogRebuiltFromSavedStateCloses() {
		// recreate destroys the activity and rebuilds it from saved state; after the loop runs, no
		// fragment tagged reminder remains.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		show(host.get(), "", "", new View[1]);
		host.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.get().getSupportFragmentManager().findFragmentByTag("reminder"));
	}

	/** Sends the push to the GCM receiver as the platform does (ordered) and runs the service it starts. */
	static Dialog reminderPopup() {
		// Scans every dialog recorded as shown, not only the latest, and returns the first still
		// showing that holds reminder_detail_title; null otherwise, so runUntil can poll it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.reminder_detail_title) != null) {
				return d;
			}
		}
		return null;
	}

	void deliver(Intent push) throws Exception {
		// The broadcast is ordered and aimed at the app's own package; idling delivers it, the
		// service intent the receiver started is taken from the shadow application and run through
		// a real GCMIntentService create and start, and the wait ends when the service stops
		// itself.
		home.sendOrderedBroadcast(push.setPackage(home.getPackageName()), null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(home.getApplication()).getNextStartedService();
		Service service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		runUntil(() -> shadowOf(service).isStoppedBySelf());
	}
}
