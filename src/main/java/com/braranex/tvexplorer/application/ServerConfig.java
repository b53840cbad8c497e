/*
 * Maps a server environment code to a base-URL string resource and keeps that URL in a static
 * field for lookup across the app. The singleton keeps the environment from its first getInstance
 * call. configureServerEnvironment must run before getServerUrl, which throws while no URL has
 * been set.
 */
package com.braranex.tvexplorer.application;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.braranex.tvexplorer.R;

public class ServerConfig {

	public static final int SERVER_ENVIRONMENT_DEV = 0;

	public static final int SERVER_ENVIRONMENT_QA = 1;

	public static final int SERVER_ENVIRONMENT_UAT = 2;

	public static final int SERVER_ENVIRONMENT_PRE_PROD = 3;

	public static final int SERVER_ENVIRONMENT_PROD = 4;

	private static ServerConfig instance = null;

	private int serverEnvironment;

	private static String serverUrl;

	private ServerConfig(int environment) {
		this.serverEnvironment = environment;
	}

	/**
	 * Later calls return the existing instance and ignore their argument; for example,
	 * getInstance(DEV) after getInstance(PROD) still configures production.
	 */
	public static synchronized ServerConfig getInstance(int environment) {
		if (instance == null) {
			instance = new ServerConfig(environment);
		}

		return instance;
	}

	public void configureServerEnvironment(Context context) {
		Resources resources = context.getResources();
		int resID = 0;
		switch (serverEnvironment) {
		case SERVER_ENVIRONMENT_DEV:
			resID = R.string.base_url_dev;
			break;
		case SERVER_ENVIRONMENT_QA:
			resID = R.string.base_url_qa;
			break;
		case SERVER_ENVIRONMENT_UAT:
			resID = R.string.base_url_stage;
			break;
		case SERVER_ENVIRONMENT_PRE_PROD:
			resID = R.string.base_url_pre_prod;
			break;
		case SERVER_ENVIRONMENT_PROD:
			resID = R.string.base_url_prod;
			break;
		// Environment codes outside 0 to 4 fall back to the QA URL.
		default:
			resID = R.string.base_url_qa;
			break;
		}
		if (resID != 0) {
			serverUrl = resources.getString(resID);
		}
	}

	public static String getServerUrl() {
		// Throws for both null and empty, so calling this before configureServerEnvironment fails
		// immediately rather than returning no URL.
		if (TextUtils.isEmpty(serverUrl)) {
			throw new RuntimeException("Invalid Server Configuration");
		}

		return serverUrl;
	}
}
