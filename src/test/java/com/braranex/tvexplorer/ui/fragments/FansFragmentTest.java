package com.braranex.tvexplorer.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import com.braranex.tvexplorer.ui.SplashScreenTest;

import android.content.Context;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braranex.pulltorefresh.library.PullToRefreshListView;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.TwoWayView;

import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.xmpp.XMPPManager;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Facebook social: sign-in and registration from the sliding layer, all and online friends,
 * a show's fans and sharing a show to the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FansFragmentTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void tearDown() {
		reset();
		StubServer.stop();
	}

	/**
	 * Clears what these screens keep in static fields for the whole run: the session, the show,
	 * the slider lists and dialogs.
	 */
	static void reset() {
		Session.setActiveSession(null);
		MainApplication.current_showid = "";
		MainApplication.current_prid = "";
		MainApplication.haveFbFans = false;
		AllFriendsFragment.allFriendsFragment = null;
		FansFragment.fansFragment = null;
		AndroidUtils.customdialog = null;
		AndroidUtils.stopLoadingBar();
	}

	/** Runs the main looper while the app's request threads work, until done says so. */
	static void runUntil(BooleanSupplier done) throws InterruptedException {
		SplashScreenTest.runUntil(done, 150);
	}

	/** The home screen for a user who signed in with Facebook earlier (its token is cached). */
	static HomeScreen homeSignedIn() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.facebook.Session.tokenCache", Context.MODE_PRIVATE).edit()
				.putString("token", "local-access-token-100000000000000")
				.putStringSet("permissions", new HashSet<String>(Arrays.asList("user_likes", "friends_likes", "status_update")))
				.commit();
		Session.setActiveSession(null);
		PreferenceUtils.setUserName("100000000000000");
		PreferenceUtils.setProfileName("Sam Viewer");
		PreferenceUtils.setUserLoggedIn(true);
		return home();
	}

	/** The lifecycle of the last home screen built, for tests that leave or rebuild it. */
	static ActivityController<HomeScreen> controller;

	static HomeScreen home() throws InterruptedException {
		PreferenceUtils.setZipCode("10001");
		controller = Robolectric.buildActivity(HomeScreen.class).setup();
		HomeScreen home = controller.get();
		runUntil(() -> !PreferenceUtils.getOperatorID().isEmpty());
		return home;
	}

	/** Opens a show's details as the search list does (which also notes the show for the fans tab). */
	static ShowDetailBaseFragment openShow(HomeScreen home, String showid, String prid) throws InterruptedException {
		MainApplication.current_showid = showid;
		MainApplication.current_prid = prid;
		SearchShowsBean.Data.Programs program = new SearchShowsBean.Data.Programs();
		program.setShowid(showid);
		program.setPrid(prid);
		home.CallShowDetails(program, "search");
		shadowOf(Looper.getMainLooper()).idle();
		final ShowDetailBaseFragment base = (ShowDetailBaseFragment) home.getSupportFragmentManager()
				.findFragmentByTag("ShowDetailBaseFragment");
		runUntil(() -> base.IsShowDetailLoaded);
		assertTrue(base.IsShowDetailLoaded);
		return base;
	}

	/** Drops the chat connection the app keeps for its whole run. */
	static void closeChat() {
		try {
			Field instance = XMPPManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			XMPPManager manager = (XMPPManager) instance.get(null);
			if (manager != null) {
				manager.disconnect();
			}
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Friends shown by a slider list (the pull-to-refresh list adds its own header rows). */
	static int rows(BaseFragment fragment) {
		if (fragment == null || fragment.getView() == null) {
			return 0;
		}
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.myListView)).getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void signingInFromTheSliderRegistersTheUserAndListsAllAndOnlineFriends() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.Session.tokenCache", Context.MODE_PRIVATE)
				.edit().clear().commit();
		Session.setActiveSession(null);
		final HomeScreen home = home();
		assertEquals("guest", PreferenceUtils.getUserName());

		// A guest is asked to sign in first; cancelling leaves the layer closed.
		home.findViewById(R.id.slideroptionsLayout).performClick();
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("login") != null);
		((DetailsShareFragment) home.getSupportFragmentManager().findFragmentByTag("login")).getView()
				.findViewById(R.id.cancel).performClick();
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("login") == null);
		assertFalse(home.mSlidingLayer.isOpened());
		assertEquals("guest", PreferenceUtils.getUserName());

		home.findViewById(R.id.slideroptionsLayout).performClick();
		runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("login") != null);
		DetailsShareFragment login = (DetailsShareFragment) home.getSupportFragmentManager().findFragmentByTag("login");
		login.getView().findViewById(R.id.fb_login_btn).performClick();
		runUntil(() -> home.mSlidingLayer.isOpened() && rows(AllFriendsFragment.getInstance()) > 0);
		assertEquals("100000000000000", PreferenceUtils.getUserName());
		assertEquals("Sam Viewer", PreferenceUtils.getProfileName());

		AllFriendsFragment all = AllFriendsFragment.getInstance();
		assertEquals(5, rows(all));
		assertEquals("3", ((TextView) home.findViewById(R.id.noOfOnlineFriends)).getText().toString());
		// A tap opens a friend's shows: Alice's three.
		assertEquals(3, tapShows(all, 0));
		// The search box keeps the friends whose names hold the text. A tap on a found friend
		// opens that friend's shows, Chloe's two, whichever rows were open before.
		EditText search = (EditText) all.getView().findViewById(R.id.searchText);
		search.setText("ch");
		assertEquals(1, rows(all));
		assertEquals(2, tapShows(all, 0));

		// Pulling the list down asks for the friends again and clears the search.
		final PullToRefreshListView pull = (PullToRefreshListView) all.getView().findViewById(R.id.myListView);
		pull.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 400);
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 300);
		touch(pull, MotionEvent.ACTION_UP, 600);
		assertTrue(pull.isRefreshing());
		runUntil(() -> !pull.isRefreshing());
		assertEquals("", search.getText().toString());
		assertEquals(5, rows(all));

		// The alphabet bar moves the list to the first friend of the letter touched: E, Ella.
		View bar = all.getView().findViewById(R.id.sideBar);
		bar.layout(0, 0, 24, 260);
		touch(bar, MotionEvent.ACTION_DOWN, 45);
		assertEquals(4 + pull.getRefreshableView().getHeaderViewsCount(), pull.getRefreshableView().getSelectedItemPosition());

		// The online tab lists the three friends online, and finds them as the other tab does.
		((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag("Online");
		BaseFragment online = (BaseFragment) home.getSupportFragmentManager().findFragmentByTag("Online");
		runUntil(() -> rows(online) > 0);
		assertEquals(3, rows(online));
		((EditText) online.getView().findViewById(R.id.searchText)).setText("ch");
		assertEquals(1, rows(online));
		assertEquals(2, tapShows(online, 0));
	}

	/** Taps a friend's row of a slider list and counts the shows its open row then lists. */
	static int tapShows(BaseFragment fragment, int row) {
		ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.myListView)).getRefreshableView();
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 400);
		int position = row + list.getHeaderViewsCount();
		View view = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		int shows = 0;
		for (int id : new int[] { R.id.commonHorizontalListView, R.id.otherHorizontalListView }) {
			ListAdapter listed = ((TwoWayView) view.findViewById(id)).getAdapter();
			shows += view.findViewById(id).getVisibility() == View.VISIBLE && listed != null ? listed.getCount() : 0;
		}
		return shows;
	}

	static void touch(View view, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aShowsFansFillTheFansTabAndTheShowIsSharedToTheFeed() throws Exception {
		final HomeScreen home = homeSignedIn();
		ShowDetailBaseFragment details = openShow(home, "SH000010010000", "2001");
		// Alice, Chloe and Ella like the show.
		assertEquals(3, HomeScreen.getNoOfFans());
		home.findViewById(R.id.fansSideBar).performClick();
		runUntil(() -> home.mSlidingLayer.isOpened() && rows(FansFragment.getInstance()) > 0);
		assertEquals(3, rows(FansFragment.getInstance()));
		home.closeSlider();

		details.getView().findViewById(R.id.share_layout).performClick();
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof WebDialog);
		ViewGroup content = (ViewGroup) ((ViewGroup) feed.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Check out \"Harbor Lights\""));
		content.getChildAt(1).performClick();
		assertFalse(feed.isShowing());
	}
}
