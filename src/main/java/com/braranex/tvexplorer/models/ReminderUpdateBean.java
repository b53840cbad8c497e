package com.braranex.tvexplorer.models;

/**
 * Response for updating a reminder (linear or on demand). Code E110 means the reminder was not
 * found. alertbefore gives back the new minutes before the airing, as text.
 */
public class ReminderUpdateBean extends BeanInfo {

	private String responsecode;

	private String responsemessage;

	private String alertbefore;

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

	public String getAlertbefore() {
		return alertbefore;
	}

	public void setAlertbefore(String alertbefore) {
		this.alertbefore = alertbefore;
	}
}
