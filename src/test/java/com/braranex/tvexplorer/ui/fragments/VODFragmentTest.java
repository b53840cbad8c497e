package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.VODFiltersDataBean;
import com.braranex.tvexplorer.models.VodSortBean;
import com.braranex.tvexplorer.ui.ErrorDialog;
import com.braranex.tvexplorer.ui.HomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** On demand: VODFragment in the home screen's tab content, as its on-demand tab hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class VODFragmentTest {

	private HomeScreen home;
	private VODFragment vod;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// Selection reaches the listener once, through the spinner's own layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void stopServer() {
		StubServer.stop();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Opens VODFragment in the home screen's tab content as its on-demand tab does (FragmentTabHost: detach, add). */
	void openOnDemand(HomeScreen home) throws Exception {
		this.home = home;
		vod = new VODFragment();
		home.getSupportFragmentManager().beginTransaction()
				.detach(home.getSupportFragmentManager().findFragmentByTag("whatson"))
				.add(R.id.realtabcontent, vod, "mychats").commit();
		runUntil(() -> vod.getView() != null && list().getCount() > 0);
	}

	ListView list() {
		return (ListView) vod.getView().findViewById(R.id.vod_list);
	}

	GridView grid() {
		return (GridView) vod.getView().findViewById(R.id.vod_grid);
	}

	/** The grid's titles, once its adapter is back and differs from before. */
	List<String> titlesAfter(Runnable action) throws Exception {
		List<String> before = titles();
		action.run();
		runUntil(() -> grid().getAdapter() != null && !titles().equals(before));
		return titles();
	}

	/** Opens Browse All and waits for its grid, index bar and filters, which come in separate answers. */
	List<String> browseAll() throws Exception {
		List<String> titles = titlesAfter(() -> withText(vod.getView(), "Browse All").performClick());
		runUntil(() -> ((ViewGroup) vod.getView().findViewById(R.id.indexLayout)).getChildCount() > 0
				&& ((ViewGroup) vod.getView().findViewById(R.id.filterLayout)).getChildCount() > 0);
		return titles;
	}

	List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; grid().getAdapter() != null && i < grid().getCount(); i++) {
			titles.add(((VODBean.Data.Groups.Categories.Items) grid().getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	/** The first view under root that shows the text. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void categoriesIndexFiltersSortAndDetails() throws Exception {
		openOnDemand(MyFavoritesFragmentTest.signedInHome());
		// Featured: the server's groups as tabs, its categories as rows of the list.
		assertEquals(Arrays.asList("Featured", "Movies", "TV Shows", "Kids", "Events", "Browse All"), vod.tabNames);
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(View.GONE, grid().getVisibility());
		assertEquals(2, list().getCount());

		// Browse All: every title in the grid, with the index bar and the filters.
		assertEquals(Arrays.asList("Harbor Lights", "Orbit Station", "Maple Street Pals", "The Lantern Road", "Quiet Hours", "River Friends"),
				browseAll());
		assertEquals(View.GONE, list().getVisibility());
		LinearLayout index = (LinearLayout) vod.getView().findViewById(R.id.indexLayout);
		LinearLayout filters = (LinearLayout) vod.getView().findViewById(R.id.filterLayout);
		assertEquals(28, index.getChildCount());
		assertEquals("Titles (6)", ((TextView) vod.getView().findViewById(R.id.totalTiles)).getText().toString());
		// A letter of the index: a title coming soon, whose details offer its on-demand reminder.
		assertEquals(Arrays.asList("Quiet Hours"), titlesAfter(() -> withText(index, "Q").performClick()));
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		runUntil(() -> movie() != null && movie().getView() != null
				&& movie().getView().findViewById(R.id.ondemandReminder).isShown());
		assertTrue(movie().getView().findViewById(R.id.ondemandReminder).isShown());
		assertEquals(6, titlesAfter(() -> withText(index, "All").performClick()).size());

		// Genre, a multi-select filter: Comedy and Drama, applied together.
		filters.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.list);
		runUntil(() -> options.getChildCount() > 4);
		options.performItemClick(options.getChildAt(3), 3, 3);
		options.performItemClick(options.getChildAt(4), 4, 4);
		assertEquals(Arrays.asList("Harbor Lights", "Orbit Station", "The Lantern Road", "River Friends"),
				titlesAfter(() -> popup.getContentView().findViewById(R.id.listButton).performClick()));
		assertEquals("Comedy, Drama", ((TextView) ((LinearLayout) filters.getChildAt(0)).getChildAt(1)).getText().toString());

		// The server's sort orders: newest first.
		Spinner sort = (Spinner) vod.getView().findViewById(R.id.sortFilter);
		assertEquals("Newest", ((VodSortBean.Data) sort.getItemAtPosition(1)).getValue());
		assertEquals(Arrays.asList("River Friends", "Orbit Station", "Harbor Lights", "The Lantern Road"),
				titlesAfter(() -> sort.setSelection(1)));
	}

	@Test
	public void unavailableChoicesStayOffAndGuestsLogInToSortByFavourites() throws Exception {
		openOnDemand(MyFavoritesFragmentTest.guestHome());
		List<String> titles = browseAll();
		// No title starts with X: its letter is grey and does nothing.
		TextView x = (TextView) withText(vod.getView().findViewById(R.id.indexLayout), "X");
		assertEquals(Color.GRAY, x.getCurrentTextColor());
		assertFalse(x.performClick());

		// No title is rated PG: the option cannot be chosen.
		LinearLayout rating = (LinearLayout) ((LinearLayout) vod.getView().findViewById(R.id.filterLayout)).getChildAt(2);
		rating.performClick();
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.list);
		runUntil(() -> options.getChildCount() > 2);
		assertEquals("PG", ((VODFiltersDataBean) options.getItemAtPosition(2)).getValue());
		options.performItemClick(options.getChildAt(2), 2, 2);
		assertFalse(((android.widget.CheckBox) options.getChildAt(2).findViewById(R.id.checkBox)).isChecked());
		popup.dismiss();

		// Sorting by my favourites needs a login; cancelling it keeps the sort and the titles as they were.
		Spinner sort = (Spinner) vod.getView().findViewById(R.id.sortFilter);
		assertEquals("My Favorites", ((VodSortBean.Data) sort.getItemAtPosition(3)).getValue());
		sort.setSelection(3);
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("login") != null);
		DetailsShareFragment login = (DetailsShareFragment) home.getSupportFragmentManager().findFragmentByTag("login");
		login.getView().findViewById(R.id.cancel).performClick();
		runUntil(() -> sort.getSelectedItemPosition() == 0);
		assertEquals(0, sort.getSelectedItemPosition());
		assertEquals(titles, titles());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		openOnDemand(MyFavoritesFragmentTest.signedInHome());
		StubServer.stop();
		withText(vod.getView(), "Movies").performClick();
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		assertEquals(home.getString(R.string.NOT_REACHABLE),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.uiMessage)).getText().toString().trim());
	}

	Fragment movie() {
		Fragment base = home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
		return base == null ? null : base.getChildFragmentManager().findFragmentByTag("MovieDetailsFragment");
	}
}
