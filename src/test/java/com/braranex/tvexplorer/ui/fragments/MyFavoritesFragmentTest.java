/*
 * Exercises the favourites tab (tab index 2) for a signed-in user and for a guest, against
 * StubServer. signedInHome and guestHome set the Facebook session and login preferences, then
 * start() seeds the provider preferences and builds HomeScreen. open taps the tab and waits for
 * either the "myfavourites" fragment or the "login" fragment. The signed-in test adds the first
 * on-now show as a favourite from its details screen, checks its row, switches its visibility to
 * private, and removes it until the empty text shows. The guest test checks that the login
 * fragment appears instead of the list.
 */
package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.*;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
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
import org.robolectric.annotation.Config;


import stubserver.StubServer;

/** Favourites (my shows): add from a show opened on the home screen, list, change visibility, remove. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class MyFavoritesFragmentTest {

	// Set at the start of each test by signedInHome or guestHome.
	private HomeScreen home;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}


	/** A signed-in user: the Facebook stand-in opens a cached token as its local user. */
	static HomeScreen signedInHome() {
		// Drops any static session left by an earlier test before the token cache is written.
		Session.setActiveSession(null);
		// The token goes into the preferences file named com.facebook.Session.tokenCache. commit()
		// writes it synchronously, so it is stored before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.Session.tokenCache", Context.MODE_PRIVATE)
				.edit().putString("token", "local-access-token-100000000000000").commit();
		PreferenceUtils.setUserLoggedIn(true);
		PreferenceUtils.setUserName("100000000000000");
		return start();
	}

	/** A guest: no Facebook token and no session left from an earlier test. */
	static HomeScreen guestHome() {
		Session.setActiveSession(null);
		PreferenceUtils.setUserLoggedIn(false);
		PreferenceUtils.setUserName("guest");
		return start();
	}

	// The provider preferences must be in place before setup() creates HomeScreen.
	static HomeScreen start() {
		PreferenceUtils.setZipCode("10001");
		PreferenceUtils.setOperatorID("4001");
		PreferenceUtils.setExtensionID("17");
		return Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	MyFavoritesFragment openFavourites() throws Exception {
		return open(home);
	}

	/** Opens my favourites from the home screen's tab bar. */
	static MyFavoritesFragment open(HomeScreen home) throws Exception {
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		// Child 2 of the tab widget is the favourites tab.
		tabs.getTabWidget().getChildAt(2).performClick();
		// A guest gets the "login" fragment rather than the list, so either fragment ends the
		// wait. For a guest the cast below then returns null.
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("myfavourites") != null
				|| home.getSupportFragmentManager().findFragmentByTag("login") != null);
		return (MyFavoritesFragment) home.getSupportFragmentManager().findFragmentByTag("myfavourites");
	}

	@Test
	public void addListChangeVisibilityAndRemove() throws Exception {
		home = signedInHome();
		OnNowFragment onNow = (OnNowFragment) home.getSupportFragmentManager().findFragmentByTag("whatson");
		runUntil(() -> onNow.getView().findViewById(R.id.whats_on_grid) != null
				&& ((GridView) onNow.getView().findViewById(R.id.whats_on_grid)).getCount() > 0);
		((GridView) onNow.getView().findViewById(R.id.whats_on_grid)).performItemClick(null, 0, 0);
		// Waits until the details fragment is added and its show bean has been filled in from the
		// server.
		runUntil(() -> details() != null && details().showDetailBean != null);
		ShowDetailBaseFragment details = details();
		String title = details.showDetailBean.getData().getShowDetailList().get(0).getTitle();
		details.favouriteLayout.findViewById(R.id.details_top_tab_text).performClick();
		// The flag in the loaded bean turns true once the add has gone through, so the favourites
		// list fetched next should include the show.
		runUntil(() -> details.showDetailBean.getData().getShowDetailList().get(0).isIsfavourite());

		MyFavoritesFragment fav = openFavourites();
		runUntil(() -> fav.favouriteListView.getChildCount() > 0);
		View row = fav.favouriteListView.getChildAt(0);
		assertEquals(title, ((TextView) row.findViewById(R.id.fav_title)).getText().toString());
		// A newly added favourite shows the visibility text "Everyone".
		assertEquals("Everyone", ((TextView) row.findViewById(R.id.fav_show_text)).getText().toString());

		row.findViewById(R.id.fav_show_img).performClick();
		// text() returns null while no row is laid out, so equals on the literal gives false
		// rather than throwing.
		runUntil(() -> "Only me".equals(text(fav.favouriteListView.getChildAt(0), R.id.fav_show_text)));
		// Besides the row text, the bean's visibility field must read "private".
		assertEquals("private", fav.favouritesBean.getData().get(0).getVisibility());

		fav.favouriteListView.getChildAt(0).findViewById(R.id.fav_close_image).performClick();
		// Once the only favourite is removed, the empty-state text shows and the list view is set
		// to GONE. The bean keeps the reply's response code, asserted as E000.
		runUntil(() -> fav.favouritesDummyText.getVisibility() == View.VISIBLE);
		assertEquals("E000", fav.favouritesBean.getResponsecode());
		assertEquals(View.GONE, fav.favouriteListView.getVisibility());
	}

	@Test
	public void guestIsAskedToLogInFirst() throws Exception {
		home = guestHome();
		openFavourites();
		// A guest gets a DetailsShareFragment under the tag "login", and no favourites fragment is
		// added.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("login") instanceof DetailsShareFragment);
		assertNull(home.getSupportFragmentManager().findFragmentByTag("myfavourites"));
	}

	ShowDetailBaseFragment details() {
		return (ShowDetailBaseFragment) home.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
	}

	static String text(View row, int id) {
		// Returns null for a missing row so that it can be used inside runUntil polls before rows
		// exist.
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}
}
