package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for the search box's autofill request: the words to offer in the drop-down.
 */
public class AutoSuggestBean extends BeanInfo {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private ArrayList<String> keywords;

		public ArrayList<String> getKeywords() {
			return keywords;
		}

		public void setKeywords(ArrayList<String> keywords) {
			this.keywords = keywords;
		}
	}
}
