package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for the on-demand sort request: the choices of the "Sort by" spinner.
 */
public class VodSortBean extends BeanInfo {

	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * One sort choice: name is the sort id sent with the on-demand request, value the label the
	 * spinner shows. A label containing "favorite" needs a signed-in user.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String name;

		private String value;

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
