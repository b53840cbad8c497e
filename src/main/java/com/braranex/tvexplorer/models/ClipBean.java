package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for a clip-detail request: the clips and trailers of one show, one Data entry per
 * clip. getData returns null when the response has no "data" key.
 */
public class ClipBean extends BeanInfo {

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
	 * One clip. duration is a count of seconds held as text; updated is a date such as
	 * 2014-05-01T20:30:00, with no zone part. provider "youtube.com" sends the clip to YouTube
	 * instead of the app's own player.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private String id;

		private String title;

		private String description;

		private String duration;

		private String updated;

		private String provider;

		private ArrayList<Video> video;

		private ArrayList<Image> previewimage;

		private ArrayList<Image> posterimage;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getUpdated() {
			return updated;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}

		public String getProvider() {
			return provider;
		}

		public void setProvider(String provider) {
			this.provider = provider;
		}

		public ArrayList<Video> getVideo() {
			return video;
		}

		public void setVideo(ArrayList<Video> video) {
			this.video = video;
		}

		public ArrayList<Image> getPreviewimage() {
			return previewimage;
		}

		public void setPreviewimage(ArrayList<Image> previewimage) {
			this.previewimage = previewimage;
		}

		public ArrayList<Image> getPosterimage() {
			return posterimage;
		}

		public void setPosterimage(ArrayList<Image> posterimage) {
			this.posterimage = posterimage;
		}

		/**
		 * One encoding of the clip. type is a MIME type; the player takes the first of
		 * video/3gpp, video/mp4 or application/vnd.apple.mpegurl.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Video {

			private String type;

			private String url;

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}

		/**
		 * A still of the clip. Callers read the first entry only.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Image {

			private String url;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
