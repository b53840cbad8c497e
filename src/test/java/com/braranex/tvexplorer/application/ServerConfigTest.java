/*
 * Checks the server URL settings: no URL before configuration, the stage URL for UAT, and the QA
 * URL for an unknown environment. The static instance and serverUrl are reset by reflection around
 * each test, so no test sees another's environment.
 */
package com.braranex.tvexplorer.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;


import com.braranex.tvexplorer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	@After
	public void forgetConfiguration() throws Exception {
		// Cleared before and after each test, so the order of tests does not matter and no URL
		// leaks into other test classes.
		for (String name : new String[] { "instance", "serverUrl" }) {
			Field field = ServerConfig.class.getDeclaredField(name);
			field.setAccessible(true);
			// A static field takes null as its object.
			field.set(null, null);
		}
	}

	@Test
	public void throwsBeforeItIsConfigured() {
		try {
			ServerConfig.getServerUrl();
			fail("no URL before configureServerEnvironment");
		} catch (RuntimeException expected) {
			assertEquals("Invalid Server Configuration", expected.getMessage());
		}
	}

	@Test
	public void picksTheUrlOfItsEnvironment() {
		ServerConfig.getInstance(ServerConfig.SERVER_ENVIRONMENT_UAT).configureServerEnvironment(context);
		assertEquals(context.getString(R.string.base_url_stage), ServerConfig.getServerUrl());
	}

	@Test
	public void unknownEnvironmentFallsBackToQa() {
		// 42 matches no environment constant, so the QA URL is expected.
		ServerConfig.getInstance(42).configureServerEnvironment(context);
		assertEquals(context.getString(R.string.base_url_qa), ServerConfig.getServerUrl());
	}
}
