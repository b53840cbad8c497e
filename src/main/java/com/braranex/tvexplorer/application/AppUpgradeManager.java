/*
 * Compares the installed version strings from resources with the required and latest versions in
 * the app-init data, to decide whether a forced upgrade or an optional update applies. Both checks
 * parse the strings as doubles and return false when the version data or the needed field is null.
 */
package com.braranex.tvexplorer.application;

import android.content.Context;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.AppInitBean;

public class AppUpgradeManager
{
	/**
	 * True only when the installed major version is below the required one; for example, major 2.0
	 * with required 3 gives true.
	 */
	public static boolean isUpgradeAvailable( Context context, AppInitBean appBean )
	{
		double majorVersion = Double.parseDouble(getMajorVersion(context));

		if( appBean.getData() != null && appBean.getData().getApplication() != null
				&& appBean.getData().getApplication().getVersion() != null ) {
			String required = appBean.getData().getApplication().getVersion().getRequired();
			if (required != null && majorVersion < Double.parseDouble(required)) return true;
		}

		return false;
	}

	/**
	 * True when the major version meets the required one but the minor version is below the
	 * latest. For example, major 3, required 3, minor 3.1 and latest 3.2 give true, while major 2
	 * with required 3 gives false.
	 */
	public static boolean isUpdateAvailable( Context context, AppInitBean appBean )
	{
		double majorVersion = Double.parseDouble(getMajorVersion(context));
		double minorVersion = Double.parseDouble(getMinorVersion(context));

		if( appBean.getData() != null && appBean.getData().getApplication() != null
				&& appBean.getData().getApplication().getVersion() != null ) {
			String requiredVersion = appBean.getData().getApplication().getVersion().getRequired();
			String latestVersion = appBean.getData().getApplication().getVersion().getLatest();
			if (latestVersion != null && requiredVersion != null
					&& majorVersion >= Double.parseDouble(requiredVersion)
					&& minorVersion < Double
					.parseDouble(latestVersion)) return true;
		}

		return false;
	}

	private static String getMajorVersion( Context context )
	{
		return context.getResources().getString(R.string.major_version);
	}

	private static String getMinorVersion( Context context )
	{
		return context.getResources().getString(R.string.minor_version);
	}
}
