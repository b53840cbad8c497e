package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for listing the user's chat invitations, one Data entry per invitation.
 */
public class InviteAllBean extends BeanInfo {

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
	 * One invitation. id is the number sent back to remove it. inviter is the inviting user's
	 * Facebook id (its picture is loaded from the Graph API), invitee the invited user's name.
	 * The airing it is about sits one level down, in property.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private int id;

		private String title;

		private String category;

		private String message;

		private String inviter;

		private String invitee;

		private Property property;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getInviter() {
			return inviter;
		}

		public void setInviter(String inviter) {
			this.inviter = inviter;
		}

		public String getInvitee() {
			return invitee;
		}

		public void setInvitee(String invitee) {
			this.invitee = invitee;
		}

		public Property getProperty() {
			return property;
		}

		public void setProperty(Property property) {
			this.property = property;
		}

		/**
		 * The airing: airdate such as 06/14/2013 and airtime such as 01:00 PM, shown as they
		 * come. Every value is text.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Property {

			private String airdate;

			private String airtime;

			private String showtitle;

			private String episodetitle;

			private String episodenumber;

			private String seasonnumber;

			private String channelid;

			private String channelname;

			public String getAirdate() {
				return airdate;
			}

			public void setAirdate(String airdate) {
				this.airdate = airdate;
			}

			public String getAirtime() {
				return airtime;
			}

			public void setAirtime(String airtime) {
				this.airtime = airtime;
			}

			public String getShowtitle() {
				return showtitle;
			}

			public void setShowtitle(String showtitle) {
				this.showtitle = showtitle;
			}

			public String getEpisodetitle() {
				return episodetitle;
			}

			public void setEpisodetitle(String episodetitle) {
				this.episodetitle = episodetitle;
			}

			public String getEpisodenumber() {
				return episodenumber;
			}

			public void setEpisodenumber(String episodenumber) {
				this.episodenumber = episodenumber;
			}

			public String getSeasonnumber() {
				return seasonnumber;
			}

			public void setSeasonnumber(String seasonnumber) {
				this.seasonnumber = seasonnumber;
			}

			public String getChannelid() {
				return channelid;
			}

			public void setChannelid(String channelid) {
				this.channelid = channelid;
			}

			public String getChannelname() {
				return channelname;
			}

			public void setChannelname(String channelname) {
				this.channelname = channelname;
			}
		}
	}
}
