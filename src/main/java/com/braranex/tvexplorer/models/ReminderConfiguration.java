package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A list of configuration choices. It answers the reminder configuration (how long before an
 * airing to alert) and also the on-demand sort and filter configurations, which have the same
 * shape.
 */
public class ReminderConfiguration extends BeanInfo {

	private String responsecode;

	private String responsemessage;

	private ArrayList<Data> data;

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

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * One choice. Screens key their maps by order, a position counted from "1" and held as text,
	 * or by name. For reminders, name is the label shown ("15 minutes") and value the number of
	 * minutes as text; for sort and filter choices, value is what goes into the request.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String order;

		private String name;

		private String value;

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
