package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for the on-demand filter request. Only the first Data entry is read.
 */
public class VODFilterBean extends BeanInfo {

	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * filters are the filters of the filter bar (such as Network, Genres, Resolutions).
	 * otherfilters are the index filters; the screen takes the name, key and multiselect of the
	 * filter at the same position in filters for each of them.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private ArrayList<Filters> filters;

		private ArrayList<Filters> otherfilters;

		public ArrayList<Filters> getFilters() {
			return filters;
		}

		public void setFilters(ArrayList<Filters> filters) {
			this.filters = filters;
		}

		public ArrayList<Filters> getOtherfilters() {
			return otherfilters;
		}

		public void setOtherfilters(ArrayList<Filters> otherfilters) {
			this.otherfilters = otherfilters;
		}

		/**
		 * One filter: name is its title, key the request parameter it sets, multiselect whether
		 * several values may be chosen at once. The first value is the default choice.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Filters {

			private String name;

			private String key;

			private boolean multiselect;

			private ArrayList<Values> values;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getKey() {
				return key;
			}

			public void setKey(String key) {
				this.key = key;
			}

			public boolean isMultiselect() {
				return multiselect;
			}

			public void setMultiselect(boolean multiselect) {
				this.multiselect = multiselect;
			}

			public ArrayList<Values> getValues() {
				return values;
			}

			public void setValues(ArrayList<Values> values) {
				this.values = values;
			}

			/**
			 * One choice: key is the value sent, value the label shown, active whether it can
			 * be chosen now.
			 */
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Values {

				private String key;

				private String value;

				private boolean active;

				public String getKey() {
					return key;
				}

				public void setKey(String key) {
					this.key = key;
				}

				public String getValue() {
					return value;
				}

				public void setValue(String value) {
					this.value = value;
				}

				public boolean isActive() {
					return active;
				}

				public void setActive(boolean active) {
					this.active = active;
				}
			}
		}
	}
}
