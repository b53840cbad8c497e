package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for listing the user's favourite shows, one Data entry per show.
 */
public class FavoriteGetAll extends BeanInfo {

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
	 * One favourite. id is the show id. visibility is "public" or "private" (whether friends see
	 * it); the list flips it locally once an update succeeds. The list reads photo of every
	 * entry, so the server must always send one.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String id;

		private String prid;

		private String title;

		private String visibility;

		private Photo photo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPrid() {
			return prid;
		}

		public void setPrid(String prid) {
			this.prid = prid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getVisibility() {
			return visibility;
		}

		public void setVisibility(String visibility) {
			this.visibility = visibility;
		}

		public Photo getPhoto() {
			return photo;
		}

		public void setPhoto(Photo photo) {
			this.photo = photo;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Photo {

			private String thumbnail;

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}
		}
	}
}
