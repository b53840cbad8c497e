/*
 * Checks that ScreenBeeProtocols builds each request URL by appending the request's path to the
 * base URL of the configured environment. It also checks that the user name comes from the auth
 * string resource, and that an unknown id has no URL.
 */
package com.braranex.tvexplorer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenBeeProtocolsTest {

	@Test
	public void buildsEachRequestUrlFromTheBase() {
		Context context = RuntimeEnvironment.getApplication();
		// The prod environment is configured before getInstance, and every expected URL starts
		// with the prod base string resource.
		ServerConfig.getInstance(ServerConfig.SERVER_ENVIRONMENT_PROD).configureServerEnvironment(context);
		ScreenBeeProtocols protocols = ScreenBeeProtocols.getInstance(context);
		String base = context.getString(R.string.base_url_prod);

		assertEquals(base + "whatson/show?", protocols.getReqForId(ScreenBeeProtocols.REQ_ID_WHATS_ON));
		// The reminder-detail path ends in a slash, so callers append the reminder id directly
		// after it.
		assertEquals(base + "reminder/get/", protocols.getReqForId(ScreenBeeProtocols.REQ_ID_REMINDER_DETAIL));
		assertEquals(base + "reminder/create", protocols.getReqForId(ScreenBeeProtocols.REQ_ID_ONDEMAND_REMINDER_CREATE));
		assertEquals(base + "media/appinit/009_1", protocols.getReqForId(ScreenBeeProtocols.REQ_ID_APPINIT_AMAZON));
		assertEquals(context.getString(R.string.auth_username), protocols.getUserName());
		// Id 0 matches no request and gives null.
		assertNull(protocols.getReqForId(0));
	}
}
