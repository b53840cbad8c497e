/*
 * Holds the fixed type codes that tag reminder, VOD sort and VOD filter configuration entries.
 */
package com.braranex.tvexplorer.utils;

public class ConfigType {

	public static final String REMINDER_CONFIG_TYPE = "RMD";
	public static final String VODSORT_CONFIG_TYPE = "SRT";
	public static final String VODFILTER_CONFIG_TYPE = "FLTFD";

}
