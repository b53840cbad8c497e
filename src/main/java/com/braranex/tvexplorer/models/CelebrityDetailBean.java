package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for a celebrity-detail request: one Data entry per cast member of the show, in the
 * order of the show's cast list.
 */
public class CelebrityDetailBean extends BeanInfo {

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
	 * awards and appearences (spelled so in the response) are lists of text that the cast list
	 * joins with "|".
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String id;

		private String born;

		private ArrayList<String> awards;

		private ArrayList<String> appearences;

		private Actornames actornames;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getBorn() {
			return born;
		}

		public void setBorn(String born) {
			this.born = born;
		}

		public ArrayList<String> getAwards() {
			return awards;
		}

		public void setAwards(ArrayList<String> awards) {
			this.awards = awards;
		}

		public ArrayList<String> getAppearences() {
			return appearences;
		}

		public void setAppearences(ArrayList<String> appearences) {
			this.appearences = appearences;
		}

		public Actornames getActornames() {
			return actornames;
		}

		public void setActornames(Actornames actornames) {
			this.actornames = actornames;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Actornames {

			private String firstName;

			public String getFirstName() {
				return firstName;
			}

			public void setFirstName(String firstName) {
				this.firstName = firstName;
			}
		}
	}
}
