package com.braranex.tvexplorer.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for setting or getting the user's preferences; both give the stored preferences back.
 */
public class UserPreferencesBean extends BeanInfo {

	private String responsecode;

	private Data data;

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		/**
		 * "true" or "false" as text; callers turn it into a boolean with Boolean.parseBoolean.
		 */
		private String enablevodnotification;

		public String getEnablevodnotification() {
			return enablevodnotification;
		}

		public void setEnablevodnotification(String enablevodnotification) {
			this.enablevodnotification = enablevodnotification;
		}
	}
}
