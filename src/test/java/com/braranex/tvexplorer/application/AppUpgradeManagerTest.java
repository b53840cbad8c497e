/*
 * Checks the two version verdicts against the server's answer. init builds an AppInitBean that
 * holds only the required and latest values. The test expects an upgrade when required is above
 * the installed major, and otherwise an update when latest is above the installed minor. No data
 * at all must give neither verdict.
 */
package com.braranex.tvexplorer.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranex.tvexplorer.models.AppInitBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The installed version (major_version 1, minor_version 1.0) against the server's. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static AppInitBean init(String required, String latest) {
		AppInitBean.Data.Application.Version version = new AppInitBean.Data.Application.Version();
		version.setRequired(required);
		version.setLatest(latest);
		AppInitBean.Data.Application application = new AppInitBean.Data.Application();
		application.setVersion(version);
		AppInitBean.Data data = new AppInitBean.Data();
		data.setApplication(application);
		AppInitBean bean = new AppInitBean();
		bean.setData(data);
		return bean;
	}

	@Test
	public void upgradeWhenBelowRequiredUpdateWhenBelowLatest() {
		// Required 2 is above major 1, so upgrade; update is expected false then.
		assertTrue(AppUpgradeManager.isUpgradeAvailable(context, init("2", "2.0")));
		assertFalse(AppUpgradeManager.isUpdateAvailable(context, init("2", "2.0")));

		// Required matches, latest 1.5 is above 1.0: update only.
		assertFalse(AppUpgradeManager.isUpgradeAvailable(context, init("1", "1.5")));
		assertTrue(AppUpgradeManager.isUpdateAvailable(context, init("1", "1.5")));

		assertFalse(AppUpgradeManager.isUpgradeAvailable(context, init("1", "1.0")));
		assertFalse(AppUpgradeManager.isUpdateAvailable(context, init("1", "1.0")));
	}

	@Test
	public void noVersionBlockMeansNoPrompt() {
		// A bean with no data must give false rather than throw.
		AppInitBean bean = new AppInitBean();
		assertFalse(AppUpgradeManager.isUpgradeAvailable(context, bean));
		assertFalse(AppUpgradeManager.isUpdateAvailable(context, bean));
	}
}
