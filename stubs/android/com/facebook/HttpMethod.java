package com.facebook;

/**
 * Stand-in for the Facebook SDK's com.facebook.HttpMethod.
 */
public enum HttpMethod {
	GET, POST
}
