/*
 * Checks IVAPlayer and the details screen's clip and trailer lists using Robolectric's
 * ShadowMediaPlayer, which answers only for data sources registered beforehand with media info or
 * an exception. The player is started with a clip URL in its intent, and the test fires the
 * surface callbacks itself, because no real surface is ever created. The last two tests start
 * StubServer, open a show or movie through TVShowDetailsFragmentTest and pick items from the list
 * it loads. Teardown stops the server and clears the Facebook session and the media player
 * registrations.
 */
package com.braranex.tvexplorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragmentTest;
import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import stubserver.StubServer;

/** Clips and trailers listed from the server, a clip played in IVAPlayer, a trailer handed to YouTube. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class IVAPlayerTest {

	/** The clip URL the server gives for k05, as the trailer gallery hands it to the player. */
	static final String CLIP = "http://127.0.0.1:8089/clips/k05.mp4?id=k05";

	@After
	public void stopServer() {
		StubServer.stop();
		Session.setActiveSession(null);
		// ShadowMediaPlayer keeps media info and exceptions in static state, so they are cleared
		// after each test; otherwise one test's registrations would reach the next.
		ShadowMediaPlayer.resetStaticState();
	}

	// The media player is expected to receive the intent URL with "&sub=android" appended.
	// Registrations are keyed by that exact URI, so the two must match.
	private static DataSource source() {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(CLIP + "&sub=android"));
	}

	/** Starts the player as the gallery does and plays the host's part: the surface appears. */
	private static IVAPlayer play() {
		IVAPlayer player = Robolectric.buildActivity(IVAPlayer.class, new Intent().putExtra("url", CLIP)).setup().get();
		showSurface(player);
		return player;
	}

	private static void showSurface(IVAPlayer player) {
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.videoSurface);
		SurfaceHolder holder = surface.getHolder();
		// Calls surfaceCreated on each callback the player registered, as the system does when a
		// surface appears. It then idles the main looper so anything the player posted in response
		// runs.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clipPlaysPausesAndSeeksFromTheControls() {
		ShadowMediaPlayer.addMediaInfo(source(), new ShadowMediaPlayer.MediaInfo(60000, 0));
		IVAPlayer player = play();
		assertTrue(player.isPlaying());
		assertEquals(View.GONE, player.progressBar.getVisibility());

		View pause = player.findViewById(R.id.sbmediacontroller_pause);
		pause.performClick();
		assertFalse(player.isPlaying());
		pause.performClick();
		assertTrue(player.isPlaying());

		SeekBar bar = (SeekBar) player.findViewById(R.id.sbmediacontroller_progress);
		// Progress 500 with fromUser true acts as a user drag. The expected 30000 is half the
		// 60000 ms duration, so 500 is read as the midpoint of the bar.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.getCurrentPosition());
		player.findViewById(R.id.close).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void unplayableClipShowsTheNoticeAndAnErrorClosesThePlayer() {
		// addException makes setting this source fail with the IOException, and the player is
		// expected to report that failure with the toast.
		ShadowMediaPlayer.addException(source(), new IOException("unreachable"));
		IVAPlayer unplayable = Robolectric.buildActivity(IVAPlayer.class, new Intent().putExtra("url", CLIP)).setup().get();
		assertEquals("Can not play the video..", ShadowToast.getTextOfLatestToast());
		// The surface still appears; with nothing to prepare the player closes instead of spinning.
		showSurface(unplayable);
		assertEquals(View.GONE, unplayable.progressBar.getVisibility());
		assertTrue(unplayable.isFinishing());

		// The exception registration is cleared before the same URI is registered again as
		// playable.
		ShadowMediaPlayer.resetStaticState();
		ShadowMediaPlayer.addMediaInfo(source(), new ShadowMediaPlayer.MediaInfo(60000, 0));
		IVAPlayer player = play();
		// A server-died error raised while a clip plays is expected to close the player.
		shadowOf(player.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertTrue(player.isFinishing());
	}

	@Test
	public void movieTrailersListedAndYouTubeTrailerHandedOn() throws Exception {
		StubServer.start();
		ShowDetailBaseFragment base = TVShowDetailsFragmentTest.open("MV000010050000", "3001");
		base.getView().findViewById(R.id.clip_layout).performClick();
		final View trailers = TVShowDetailsFragmentTest.child(base, "MovieTrailersFragment").getView();
		final ListView list = (ListView) trailers.findViewById(R.id.playList);
		runUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("The Lantern Road: Trailer", TVShowDetailsFragmentTest.text(trailers, R.id.previewMessage));

		// Position 1 selects the second trailer and changes the preview text. Clicking the poster
		// then hands that trailer's YouTube id on as a vnd.youtube intent instead of playing it
		// here.
		list.performItemClick(null, 1, 1);
		assertEquals("The Lantern Road: Teaser", TVShowDetailsFragmentTest.text(trailers, R.id.previewMessage));
		trailers.findViewById(R.id.posterView).performClick();
		Intent youtube = shadowOf(TVShowDetailsFragmentTest.home).getNextStartedActivity();
		assertEquals("vnd.youtube://LanternRd01", youtube.getDataString());
	}

	@Test
	public void showClipsListedAndPlayedOnTheDetailsScreen() throws Exception {
		StubServer.start();
		String clip = "http://127.0.0.1:8089/clips/k02.mp4?id=k02&sub=android";
		// This clip plays inside the details screen, so its source is registered before the screen
		// opens; the URI again carries "&sub=android".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip)),
				new ShadowMediaPlayer.MediaInfo(180000, 0));
		ShowDetailBaseFragment base = TVShowDetailsFragmentTest.open("SH000010010000", "2001");
		base.getView().findViewById(R.id.clip_layout).performClick();
		final View clips = TVShowDetailsFragmentTest.child(base, "TVShowClipsFragment").getView();
		final ListView list = (ListView) clips.findViewById(R.id.playList);
		runUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 1, 1);
		assertEquals("Harbor Lights: Behind the Scenes", TVShowDetailsFragmentTest.text(clips, R.id.previewMessage));
		clips.findViewById(R.id.posterView).performClick();
		assertEquals(View.VISIBLE, clips.findViewById(R.id.videoSurfaceContainer).getVisibility());
		assertEquals(View.GONE, clips.findViewById(R.id.posterView).getVisibility());
	}
}
