package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for creating a reminder (plain, linear or on demand). data is a list of lists: callers
 * read only the first inner list, which holds the reminders now set on the airing, and pick the
 * entry whose username is the current user's. Code E120 means the reminder exists already.
 */
public class ReminderCreateBean extends BeanInfo {

	private String responsecode;

	private String responsemessage;

	private ArrayList<ArrayList<Data>> data;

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

	public ArrayList<ArrayList<Data>> getData() {
		return data;
	}

	public void setData(ArrayList<ArrayList<Data>> data) {
		this.data = data;
	}

	/**
	 * One created reminder. id is the reminder id and alertbefore the minutes before the airing,
	 * both as text, as the airing's Linear and Vod entries keep them.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String id;

		private String username;

		private String alertbefore;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getAlertbefore() {
			return alertbefore;
		}

		public void setAlertbefore(String alertbefore) {
			this.alertbefore = alertbefore;
		}
	}
}
