package com.braranex.tvexplorer.models;

/**
 * Response for updating a favourite (its notification setting). Only the code and message are read.
 */
public class FavoriteUpdateBean extends BeanInfo {

	private String responsecode;

	private String responsemessage;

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
}
