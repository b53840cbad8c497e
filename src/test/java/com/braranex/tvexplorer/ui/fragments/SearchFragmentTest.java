/*
 * Drives search from the home screen's search tab against StubServer: suggestions appear as text
 * is typed, a submitted query shows one row per category with its count, a result opens
 * ShowDetailBaseFragment, an expanded category opens SearchGridFragment, and pressing the tab
 * again empties the back stack. openSearch must run first because it assigns home, which later
 * assertions read. The second test covers the message for an empty query and the empty state for a
 * query with no match.
 */
package com.braranex.tvexplorer.ui.fragments;

import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.loaded;
import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.openHome;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;
import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.TwoWayView;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.ui.ErrorDialog;
import com.braranex.tvexplorer.ui.HomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Search (SearchFragment, SearchGridFragment) from the search tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class SearchFragmentTest {

	private HomeScreen home;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		OnNowFragmentTest.reset();
	}

	private SearchFragment openSearch() throws InterruptedException {
		home = openHome();
		// The on now screen is left to finish loading before switching; child 4 of the tab widget
		// is the tab that adds the fragment tagged search.
		runUntil(OnNowFragmentTest::loaded);
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(4).performClick();
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("search") != null);
		return (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
	}

	private static void submit(AutoCompleteTextView box, String text) {
		box.setText(text);
		// Setting the text alone submits nothing; onEditorAction with IME_ACTION_SEARCH sends the
		// same action the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void suggestionsResultsGridAndDetails() throws Exception {
		SearchFragment search = openSearch();
		View root = search.getView();
		AutoCompleteTextView box = (AutoCompleteTextView) root.findViewById(R.id.search_box);

		// Typing asks for suggestions: the titles starting with the text come first.
		box.setText("St");
		// Suggestions count as ready only when the adapter exists and the popup is showing; "St"
		// yields at least six, with Stillwater first.
		runUntil(() -> box.getAdapter() != null && box.isPopupShowing());
		assertTrue(box.getAdapter().getCount() >= 6);
		assertEquals("Stillwater", box.getAdapter().getItem(0));

		// The results: one row per category, each with its count.
		submit(box, "st");
		ListView categories = (ListView) root.findViewById(R.id.search_category_list);
		// The counts are read only after three category rows are laid out and the on now loading
		// has finished; TV Shows holds 8 results and Movies 2.
		runUntil(() -> categories.getAdapter() != null && categories.getChildCount() == 3 && loaded());
		assertEquals("TV Shows (8)", text(categories.getChildAt(0).findViewById(R.id.catogeryTitle)));
		assertEquals("Movies (2)", text(categories.getChildAt(1).findViewById(R.id.catogeryTitle)));

		// A result in a row opens its details.
		TwoWayView movies = (TwoWayView) categories.getChildAt(1).findViewById(R.id.itemsHorizontalListView);
		SearchShowsBean.Data.Programs movie = (SearchShowsBean.Data.Programs) movies.getAdapter().getItem(0);
		// Tapping the first movie records its show id in MainApplication.current_showid and adds
		// the details fragment; popping it returns to the results before the grid step.
		tap(movies.getChildAt(0));
		assertEquals(movie.getShowid(), MainApplication.current_showid);
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment"));
		home.getSupportFragmentManager().popBackStackImmediate();

		// More than seven results open as a grid, whose cells open their details too.
		categories.getChildAt(0).findViewById(R.id.expand_items).performClick();
		// The first row holds 8 results, more than seven, so its expand control opens the grid;
		// after idling the grid fragment is found by its tag, its eight cells are awaited, and the
		// last, index 7, is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		SearchGridFragment gridFragment = (SearchGridFragment) home.getSupportFragmentManager()
				.findFragmentByTag("SearchGridFragment");
		assertEquals("TV Shows (8)", text(gridFragment.getView().findViewById(R.id.details_title_text)));
		GridView grid = (GridView) gridFragment.getView().findViewById(R.id.search_grid);
		runUntil(() -> grid.getChildCount() == 8);
		tap(grid.getChildAt(7));
		assertEquals(((SearchShowsBean.Data.Programs) grid.getAdapter().getItem(7)).getShowid(),
				MainApplication.current_showid);

		// The search tab again leaves the grid and the details: nothing stays on the back stack.
		assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(4).performClick();
		// Before the tab press two entries sit on the back stack, the grid and the details opened
		// from it; the wait ends once both are gone.
		runUntil(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void shortQueryGetsMessageAndNoMatchShowsNoResults() throws Exception {
		SearchFragment search = openSearch();
		AutoCompleteTextView box = (AutoCompleteTextView) search.getView().findViewById(R.id.search_box);
		// An empty query falls below the two-character minimum, and the message is read at once
		// without a wait; dismissing it lets the next check see a fresh dialog.
		submit(box, "");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		assertEquals(home.getString(R.string.at_least_2_chars),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.uiMessage)).trim());
		ShadowDialog.getLatestDialog().dismiss();

		// "zzz" matches nothing: the no-result view becomes visible and the category list is gone.
		submit(box, "zzz");
		runUntil(() -> search.getView().findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_no_result).getVisibility());
		assertEquals(View.GONE, search.getView().findViewById(R.id.search_category_list).getVisibility());
	}
}
