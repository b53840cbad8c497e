package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Response for the what's-on request: the programs on air now, one tile each.
 */
public class WhatsOnBean extends BeanInfo {

	private String responsecode;

	private String responsemessage;

	private Data data;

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

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private ArrayList<Programs> programs;

		public ArrayList<Programs> getPrograms() {
			return programs;
		}

		public void setPrograms(ArrayList<Programs> programs) {
			this.programs = programs;
		}

		/**
		 * One tile. channel is the call sign and number the channel number, both as text;
		 * channelimage and thumbnail are image URLs. isfavourite is "true" or "false" as text.
		 * type "website" marks a custom tile: with enabledetail set, the on-now grid opens
		 * detailurl (given without its https:// prefix) instead of the show's details.
		 * Screens also build one by hand from a push message or a reminder, with showid, prid,
		 * title, thumbnail and synopsis only.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Programs {

			private int prid;

			private String showid;

			private String title;

			private String synopsis;

			private String thumbnail;

			private String channel;

			private String number;

			private String channelimage;

			private String isfavourite;

			private ArrayList<String> genre;

			private ArrayList<String> friendslikelist;

			private String type;

			/**
			 * The explicit name keeps the key lower case, as in the other beans, where bean
			 * naming from isEnableDetail would give "enableDetail".
			 */
			@JsonProperty("enabledetail")
			private boolean enableDetail;

			private String detailurl;

			public int getPrid() {
				return prid;
			}

			public void setPrid(int prid) {
				this.prid = prid;
			}

			public String getShowid() {
				return showid;
			}

			public void setShowid(String showid) {
				this.showid = showid;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getSynopsis() {
				return synopsis;
			}

			public void setSynopsis(String synopsis) {
				this.synopsis = synopsis;
			}

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}

			public String getChannel() {
				return channel;
			}

			public void setChannel(String channel) {
				this.channel = channel;
			}

			public String getNumber() {
				return number;
			}

			public void setNumber(String number) {
				this.number = number;
			}

			public String getChannelimage() {
				return channelimage;
			}

			public void setChannelimage(String channelimage) {
				this.channelimage = channelimage;
			}

			public String getIsfavourite() {
				return isfavourite;
			}

			public void setIsfavourite(String isfavourite) {
				this.isfavourite = isfavourite;
			}

			public ArrayList<String> getGenre() {
				return genre;
			}

			public void setGenre(ArrayList<String> genre) {
				this.genre = genre;
			}

			public ArrayList<String> getFriendslikelist() {
				return friendslikelist;
			}

			public void setFriendslikelist(ArrayList<String> friendslikelist) {
				this.friendslikelist = friendslikelist;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public boolean isEnableDetail() {
				return enableDetail;
			}

			public void setEnableDetail(boolean enableDetail) {
				this.enableDetail = enableDetail;
			}

			public String getDetailurl() {
				return detailurl;
			}

			public void setDetailurl(String detailurl) {
				this.detailurl = detailurl;
			}
		}
	}
}
