package com.braranex.tvexplorer.models;

/**
 * Response for registering the Facebook user with the server.
 */
public class UserRegistrationBean extends BeanInfo {

	private String responsecode;

	private String responsemessage;

	/**
	 * "true" when the server created the user on this call, "false" when it knew the user
	 * already. Held as text; callers compare it with equalsIgnoreCase.
	 */
	private String newuser;

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public String getResponsemessage() {
		return responsemessage;
	}

	public void setResponsemessage(String responsemessage) {
		this.responsemessage = responsemessage;
	}

	public String getNewuser() {
		return newuser;
	}

	public void setNewuser(String newuser) {
		this.newuser = newuser;
	}
}
