/*
 * Keeps settings that this stub's Crittercism.initialize only logs, rather than reporting with
 * them.
 */
package com.crittercism.app;

/**
 * Stand-in for the Crittercism SDK's com.crittercism.app.CrittercismConfig: the settings that
 * Crittercism.initialize reports.
 */
public class CrittercismConfig {

	String customVersionName;
	boolean versionCodeIncluded;
	boolean logcatReportingEnabled;
	boolean optmzEnabled;

	public void setCustomVersionName(String customVersionName) {
		this.customVersionName = customVersionName;
	}

	public void setVersionCodeToBeIncludedInVersionString(boolean included) {
		this.versionCodeIncluded = included;
	}

	public void setLogcatReportingEnabled(boolean enabled) {
		this.logcatReportingEnabled = enabled;
	}

	public void setOptmzEnabled(boolean enabled) {
		this.optmzEnabled = enabled;
	}
}
