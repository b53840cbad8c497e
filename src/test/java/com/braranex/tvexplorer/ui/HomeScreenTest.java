package com.braranex.tvexplorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.ui.fragments.InfoDialogFragment;
import com.braranex.tvexplorer.ui.fragments.OnNowFragment;
import com.braranex.tvexplorer.ui.fragments.SettingsDialogFragment;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** J2 home tabs, J16 settings (provider and zip code), J17 info dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class HomeScreenTest {

	private HomeScreen home;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private TabWidget tabs() {
		return ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget();
	}

	@Test
	public void opensOnWhatsOnAndInfoTabShowsInfo() throws Exception {
		PreferenceUtils.setZipCode("10001");
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		run(500);
		assertEquals(13, tabs().getTabCount());
		assertEquals(8, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("whatson") instanceof OnNowFragment);

		tabs().getChildAt(0).performClick();
		run(600);
		DialogFragment info = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(info instanceof InfoDialogFragment);
		assertTrue(info.getDialog().isShowing());
	}

	@Test
	public void withoutZipSettingsOpenAndZipCodeSetsOperator() throws Exception {
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		run(300);
		DialogFragment settings = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("settings");
		assertTrue(settings instanceof SettingsDialogFragment);

		// The provider list opens first; the first provider leads on to the zip code.
		settings.getDialog().findViewById(R.id.go1).performClick();
		EditText zip = (EditText) settings.getDialog().findViewById(R.id.zipcode);
		zip.setText("1234");
		settings.getDialog().findViewById(R.id.go).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		assertNull(PreferenceUtils.getZipCode());

		zip.setText("10001");
		settings.getDialog().findViewById(R.id.go).performClick();
		run(2000);
		assertEquals("10001", PreferenceUtils.getZipCode());
		assertFalse(PreferenceUtils.getOperatorID().isEmpty());
		assertNull(home.getSupportFragmentManager().findFragmentByTag("settings"));
	}
}
