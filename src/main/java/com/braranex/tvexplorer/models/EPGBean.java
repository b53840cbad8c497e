package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for an EPG request: one two-hour page of the guide, channel by channel, each with the
 * programs airing on it in that page.
 */
public class EPGBean extends BeanInfo {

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

	/**
	 * starttime is the page's start in Unix seconds (UTC); pages follow each other every 7200
	 * seconds. timezoneoffset is the offset of the guide's local time from UTC, in minutes.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private long starttime;

		private int timezoneoffset;

		private ArrayList<Channels> channels;

		public long getStarttime() {
			return starttime;
		}

		public void setStarttime(long starttime) {
			this.starttime = starttime;
		}

		public int getTimezoneoffset() {
			return timezoneoffset;
		}

		public void setTimezoneoffset(int timezoneoffset) {
			this.timezoneoffset = timezoneoffset;
		}

		public ArrayList<Channels> getChannels() {
			return channels;
		}

		public void setChannels(ArrayList<Channels> channels) {
			this.channels = channels;
		}

		/**
		 * One row of the guide: the channel and its programs in start order.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Channels {

			private Channel channel;

			private ArrayList<Programs> programs;

			public Channel getChannel() {
				return channel;
			}

			public void setChannel(Channel channel) {
				this.channel = channel;
			}

			public ArrayList<Programs> getPrograms() {
				return programs;
			}

			public void setPrograms(ArrayList<Programs> programs) {
				this.programs = programs;
			}

			/**
			 * number is the channel number and callletter its call sign, both as text; icon is
			 * an image URL.
			 */
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Channel {

				private String number;

				private String name;

				private String callletter;

				private String icon;

				public String getNumber() {
					return number;
				}

				public void setNumber(String number) {
					this.number = number;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getCallletter() {
					return callletter;
				}

				public void setCallletter(String callletter) {
					this.callletter = callletter;
				}

				public String getIcon() {
					return icon;
				}

				public void setIcon(String icon) {
					this.icon = icon;
				}
			}

			/**
			 * One airing. airingtime is its start in Unix seconds, duration its length in
			 * minutes as text. friendslikelist holds the friends who like the show; the guide
			 * reads its size, so it should be an empty list rather than absent. selected is the
			 * guide's own mark of the cell last opened; the server does not send it.
			 */
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Programs {

				private String prid;

				private String showid;

				private String title;

				private String episodetitle;

				private long airingtime;

				private String duration;

				private ArrayList<String> genre;

				private boolean isfavourite;

				private ArrayList<String> friendslikelist;

				private boolean selected;

				public String getPrid() {
					return prid;
				}

				public void setPrid(String prid) {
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

				public String getEpisodetitle() {
					return episodetitle;
				}

				public void setEpisodetitle(String episodetitle) {
					this.episodetitle = episodetitle;
				}

				public long getAiringtime() {
					return airingtime;
				}

				public void setAiringtime(long airingtime) {
					this.airingtime = airingtime;
				}

				public String getDuration() {
					return duration;
				}

				public void setDuration(String duration) {
					this.duration = duration;
				}

				public ArrayList<String> getGenre() {
					return genre;
				}

				public void setGenre(ArrayList<String> genre) {
					this.genre = genre;
				}

				public boolean isIsfavourite() {
					return isfavourite;
				}

				public void setIsfavourite(boolean isfavourite) {
					this.isfavourite = isfavourite;
				}

				public ArrayList<String> getFriendslikelist() {
					return friendslikelist;
				}

				public void setFriendslikelist(ArrayList<String> friendslikelist) {
					this.friendslikelist = friendslikelist;
				}

				public boolean isSelected() {
					return selected;
				}

				public void setSelected(boolean selected) {
					this.selected = selected;
				}
			}
		}
	}
}
