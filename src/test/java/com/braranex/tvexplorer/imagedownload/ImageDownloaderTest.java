/*
 * Checks that ImageDownloader, taken as one application-wide instance, has no bitmap for a URL it
 * has not loaded, then fetches it from StubServer off the main thread and hands the decoded bitmap
 * to a listener. Afterwards the same Bitmap object comes back from getBitmap, so the cache holds
 * what the listener got.
 */
package com.braranex.tvexplorer.imagedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** An image the server names is downloaded once, handed to the listener and kept. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void downloadsAndCaches() throws Exception {
		String url = "http://127.0.0.1:8089/images/show/MV000010050000.png?dimension=180x135";
		ImageDownloader downloader = ImageDownloader.getInstance(RuntimeEnvironment.getApplication());
		// This check has to come before downloadImage: if the bitmap were already cached, the
		// later assertSame would prove nothing about the download.
		assertNull(downloader.getBitmap(url));

		final Bitmap[] got = new Bitmap[1];
		// The downloader keeps its listeners weakly, as a screen's adapter would hold them.
		ImageDownloader.ImageDownloadListener listener = new ImageDownloader.ImageDownloadListener() {
			@Override
			public void imageDownloaded(Bitmap bitmap) {
				got[0] = bitmap;
			}
		};
		downloader.downloadImage(url, null, listener);
		// Polls at most 100 times, about five seconds of wall time. Each pass sleeps so the worker
		// can finish, then idles Robolectric's paused main looper so that work posted to it runs.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Keeps the listener strongly reachable until the wait ends, so the downloader's weak
		// reference cannot be cleared before the callback.
		java.lang.ref.Reference.reachabilityFence(listener);
		assertNotNull(got[0]);
		assertEquals(180, got[0].getWidth());
		assertSame(got[0], downloader.getBitmap(url));
	}
}
