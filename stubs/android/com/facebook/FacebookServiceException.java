package com.facebook;

/**
 * Stand-in for the Facebook SDK's com.facebook.FacebookServiceException: an error the Graph
 * stand-in answered.
 */
public class FacebookServiceException extends FacebookException {

	public FacebookServiceException(FacebookRequestError error, String message) {
		super(message);
	}
}
