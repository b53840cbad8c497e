package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's com.facebook.model.GraphUser: the signed-in user as the "me"
 * request answers it.
 */
public interface GraphUser extends GraphObject {

	String getId();

	String getName();

	String getFirstName();
}
