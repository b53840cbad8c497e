/*
 * Covers the home screen's on-now screen against StubServer: its program grid, the guide
 * (OnNowGuideFragment) switched in as a child fragment, the details panel, the favourite and
 * filter controls, and error dialogs. Static helpers build HomeScreen with operator 4001, find
 * fragments by tag, and wait until no SBProgressDialog is showing (loaded). tap sends real down
 * and up touch events through the window rather than calling performClick. reset stops the server
 * and clears the statics the app keeps between screens. The last test drives EPGGridAdapter's
 * filter directly on hand-built channels.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.ui.ErrorDialog;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.SBProgressDialog;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** On now (OnNowFragment) and its grid (OnNowGridFragment), from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class OnNowFragmentTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		// reset() covers the server, session and dialog statics, so every test here ends with them
		// cleared.
		reset();
	}


	/** The home screen of a user whose provider (operator 4001) was set at the first start. */
	static HomeScreen openHome() {
		PreferenceUtils.setZipCode("10001");
		PreferenceUtils.setOperatorID("4001");
		PreferenceUtils.setExtensionID("17");
		return Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	static OnNowFragment onNow(HomeScreen home) {
		return (OnNowFragment) home.getSupportFragmentManager().findFragmentByTag("whatson");
	}

	/** No progress dialog of the app's is showing. */
	static boolean loaded() {
		// Scans every dialog ShadowDialog has recorded as shown. Any SBProgressDialog still
		// showing means the screen is still loading, and if none was ever shown the result is
		// true.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SBProgressDialog && dialog.isShowing()) {
				return false;
			}
		}
		return true;
	}

	/** Drops what the app keeps in statics from one screen to the next (session, dialogs). */
	static void reset() {
		StubServer.stop();
		Session.setActiveSession(null);
		// Nulling the static dialog and stopping the loading bar keeps a dialog from one test out
		// of the next.
		AndroidUtils.customdialog = null;
		AndroidUtils.stopLoadingBar();
	}

	/** Switches the on now screen to the guide and waits for its first window. */
	static OnNowGuideFragment openGuide(OnNowFragment onNow) throws InterruptedException {
		onNow.getView().findViewById(R.id.gridSwitch).performClick();
		// All four must hold: the guide is added, its view exists, its channel list has an
		// adapter, and no progress dialog is showing.
		runUntil(() -> guideOf(onNow) != null && guideOf(onNow).getView() != null
				&& channels(guideOf(onNow)).getAdapter() != null && loaded());
		return guideOf(onNow);
	}

	static OnNowGuideFragment guideOf(OnNowFragment onNow) {
		return (OnNowGuideFragment) onNow.getChildFragmentManager().findFragmentByTag("OnNowGuideFragment");
	}

	static ListView channels(OnNowGuideFragment guide) {
		return (ListView) guide.getView().findViewById(R.id.channleList);
	}

	static HorizontalScrollView pages(OnNowGuideFragment guide) {
		return (HorizontalScrollView) ((ViewGroup) guide.getView().findViewById(R.id.epgParent)).getChildAt(0);
	}

	/** Row `row` of guide page `page`: the program cells, tagged "channel-program". */
	static ViewGroup row(OnNowGuideFragment guide, int page, int row) {
		// The guide's scroller holds a LinearLayout with one child per page. Each page has a
		// showTimings ListView, and the children of that list are the rows.
		LinearLayout container = (LinearLayout) pages(guide).getChildAt(0);
		return (ViewGroup) ((ListView) container.getChildAt(page).findViewById(R.id.showTimings)).getChildAt(row);
	}

	/** A finger tap at the middle of the view, through the window, after a frame is drawn. */
	static void tap(View v) {
		View decor = v.getRootView();
		// A frame is drawn into a throwaway bitmap the size of the window, so the views have been
		// through a draw pass before the tap.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// Aims at the view's centre in screen coordinates. For example, a view at (200, 100) that
		// is 300 by 80 gets x = 350 and y = 140.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time t and are 50 ms apart, well under the long-press
		// timeout, so the view sees a plain tap.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Twenty 16 ms idles (320 ms) run the click that View posts after ACTION_UP, along with
		// whatever that click schedules.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void onNowPerChannelFavouriteFilterAndDetails() throws Exception {
		HomeScreen home = openHome();
		OnNowFragment onNow = onNow(home);
		GridView grid = (GridView) onNow.getView().findViewById(R.id.whats_on_grid);
		runUntil(() -> grid.getAdapter().getCount() > 0);
		// A set counts each channel once, however many of its programs the grid holds.
		Set<String> channelsOn = new HashSet<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			channelsOn.add(((WhatsOnBean.Data.Programs) grid.getAdapter().getItem(i)).getChannel());
		}
		assertEquals(6, channelsOn.size());

		OnNowGuideFragment guide = openGuide(onNow);
		// Taps the first program cell of row 1 on page 0, which opens the details panel for that
		// program.
		tap(row(guide, 0, 1).getChildAt(0));
		View root = onNow.getView();
		assertEquals(View.VISIBLE, onNow.epgDetailsPanel.getVisibility());
		runUntil(() -> text(root, R.id.episodeDescription).length() > 0);
		assertEquals("102 Drama Channel", text(root, R.id.channelNameNumber));

		// A guest is asked to sign in first; the add then reaches the server.
		root.findViewById(R.id.addToFavourites).performClick();
		// idle() commits the login dialog fragment that a guest's tap adds.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment login = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login");
		login.getDialog().findViewById(R.id.fb_login_btn).performClick();
		runUntil(() -> text(root, R.id.addToFavourites_text).equals(home.getString(R.string.remove_from_favorites)));
		assertEquals(home.getString(R.string.remove_from_favorites), text(root, R.id.addToFavourites_text));
		// Signing in reloads the guide for the user; its answer is read under the filter then set.
		java.lang.reflect.Field all = OnNowGuideFragment.class.getDeclaredField("epgAllBean");
		all.setAccessible(true);
		runUntil(() -> { try { return all.get(guide) != null && loaded(); } catch (Exception e) { throw new AssertionError(e); } });

		// The filter list's "My Favorites" keeps the channels airing the show just added.
		tap(root.findViewById(R.id.epg_filter_tab));
		ListView filters = (ListView) onNow.filterPopupWindow.getContentView().findViewById(R.id.epg_filter_list);
		// Position 1 of the filter list is "My Favorites". The click also passes the row view at
		// that position.
		filters.performItemClick(filters.getChildAt(1), 1, 0);
		// With six channels in the lineup, a count below 6 shows that the filter has been applied.
		runUntil(() -> channels(guide).getAdapter().getCount() < 6 && loaded());
		assertEquals("My Favorites", text(root, R.id.filter_title));
		assertTrue(channels(guide).getAdapter().getCount() > 0);
		assertTrue(channels(guide).getAdapter().getCount() < 6);

		// A second tap on the same control removes the favourite again, and the label returns to
		// add_to_favorites.
		root.findViewById(R.id.addToFavourites).performClick();
		runUntil(() -> text(root, R.id.addToFavourites_text).equals(home.getString(R.string.add_to_favorites)));
		assertEquals(home.getString(R.string.add_to_favorites), text(root, R.id.addToFavourites_text));

		root.findViewById(R.id.goToShowDetails).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment"));
	}

	@Test
	public void filterNeedsSignInAndCancelKeepsAll() throws Exception {
		HomeScreen home = openHome();
		OnNowFragment onNow = onNow(home);
		openGuide(onNow);
		tap(onNow.getView().findViewById(R.id.epg_filter_tab));
		ListView filters = (ListView) onNow.filterPopupWindow.getContentView().findViewById(R.id.epg_filter_list);
		// Position 2 is the "Friends" filter. For a guest it shows a DetailsShareFragment;
		// cancelling that resets the title to "All".
		filters.performItemClick(filters.getChildAt(2), 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Friends", text(onNow.getView(), R.id.filter_title));
		DialogFragment login = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DetailsShareFragment");
		login.getDialog().findViewById(R.id.cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("All", text(onNow.getView(), R.id.filter_title));
	}

	@Test
	public void gridCellOpensItsDetails() throws Exception {
		HomeScreen home = openHome();
		GridView grid = (GridView) onNow(home).getView().findViewById(R.id.whats_on_grid);
		runUntil(() -> grid.getAdapter().getCount() > 0 && loaded());
		// The item is read before the tap so that its show id can be compared with the static
		// MainApplication.current_showid afterwards.
		WhatsOnBean.Data.Programs program = (WhatsOnBean.Data.Programs) grid.getAdapter().getItem(2);
		tap(grid.getChildAt(2));
		assertEquals(program.getShowid(), MainApplication.current_showid);
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment"));
	}

	/** The closed friends slider lets a tap on its strip through to the grid/guide switch under it. */
	@Test
	public void tapUnderClosedSliderReachesGridSwitch() throws Exception {
		OnNowFragment onNow = onNow(openHome());
		runUntil(OnNowFragmentTest::loaded);
		// tap() is used rather than performClick because the test checks that touch routing
		// reaches the switch beneath the closed slider.
		tap(onNow.getView().findViewById(R.id.gridSwitch));
		runUntil(() -> guideOf(onNow) != null);
		assertNotNull(guideOf(onNow));
	}

	@Test
	public void gridShowsServerMessageForUnknownOperatorAndUnreachableServer() throws Exception {
		PreferenceUtils.setZipCode("10001");
		// For operator 9999 the server replies with a message, and the app shows that text in an
		// ErrorDialog.
		PreferenceUtils.setOperatorID("9999");
		PreferenceUtils.setExtensionID("17");
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		assertEquals("No data found for operator 9999",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.uiMessage).trim());

		// With the server stopped, the old error dialog is dismissed so that only a newly shown
		// ErrorDialog can satisfy the wait below. The ZipCodeModified command sent to the LiveTv
		// component then reloads the screen, and the failed connection shows NOT_REACHABLE.
		StubServer.stop();
		ShadowDialog.getLatestDialog().dismiss();
		home.sendCommandTo(new Command(Command.CommandType.ZipCodeModified), CommandSender.CommandReceiverComponent.LiveTv);
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(home.getString(R.string.NOT_REACHABLE),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.uiMessage).trim());
	}

	/** The what's-on guide grid's filters: each starts from every channel and program the grid got. */
	@Test
	public void guideGridFiltersLeaveTheProgramsForTheNextFilter() throws Exception {
		ArrayList<EPGBean.Data.Channels> channels = new ArrayList<EPGBean.Data.Channels>();
		// Builds two channels: the first has programs whose favourite flags are true and false,
		// the second has one program flagged false.
		for (boolean[] favourites : new boolean[][] { { true, false }, { false } }) {
			EPGBean.Data.Channels channel = new EPGBean.Data.Channels();
			channel.setPrograms(new ArrayList<EPGBean.Data.Channels.Programs>());
			for (boolean favourite : favourites) {
				EPGBean.Data.Channels.Programs program = new EPGBean.Data.Channels.Programs();
				program.setIsfavourite(favourite);
				channel.getPrograms().add(program);
			}
			channels.add(channel);
		}
		final EPGGridAdapter grid = new EPGGridAdapter(Robolectric.buildActivity(FragmentActivity.class).setup().get(), channels, 0);
		// Filtering runs asynchronously, so the count is polled. With "1", only the first channel
		// survives, holding its one favourite program, while the source list still keeps both of
		// its programs.
		grid.getFilter().filter("1");
		runUntil(() -> grid.getCount() == 1);
		assertEquals(1, grid.epgGridBeans.get(0).getPrograms().size());
		assertEquals(2, channels.get(0).getPrograms().size());
		// Filtering with "0" starts from the full source list again, so both channels return and
		// the first again holds 2 programs.
		grid.getFilter().filter("0");
		runUntil(() -> grid.getCount() == 2);
		assertEquals(2, grid.getCount());
		assertEquals(2, grid.epgGridBeans.get(0).getPrograms().size());
	}
}
