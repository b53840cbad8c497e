package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for the user's Facebook friends (all friends, online friends and a show's fans read
 * the same list).
 */
public class FBFriendListBean extends BeanInfo {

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

		private ArrayList<FriendList> friends;

		public ArrayList<FriendList> getFriends() {
			return friends;
		}

		public void setFriends(ArrayList<FriendList> friends) {
			this.friends = friends;
		}

		/**
		 * One friend. id is the Facebook id, onlinepresence "online" or anything else for
		 * offline, totalshows and commonshows the counts of the friend's shows and of those the
		 * user shares. shadowuser marks a friend who does not use the app.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class FriendList {

			private String id;

			private String name;

			private String thumbnail;

			private String onlinepresence;

			private String gender;

			private int totalshows;

			private int commonshows;

			private boolean shadowuser;

			private ArrayList<Shows> shows;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}

			public String getOnlinepresence() {
				return onlinepresence;
			}

			public void setOnlinepresence(String onlinepresence) {
				this.onlinepresence = onlinepresence;
			}

			public String getGender() {
				return gender;
			}

			public void setGender(String gender) {
				this.gender = gender;
			}

			public int getTotalshows() {
				return totalshows;
			}

			public void setTotalshows(int totalshows) {
				this.totalshows = totalshows;
			}

			public int getCommonshows() {
				return commonshows;
			}

			public void setCommonshows(int commonshows) {
				this.commonshows = commonshows;
			}

			public boolean isShadowuser() {
				return shadowuser;
			}

			public void setShadowuser(boolean shadowuser) {
				this.shadowuser = shadowuser;
			}

			public ArrayList<Shows> getShows() {
				return shows;
			}

			public void setShows(ArrayList<Shows> shows) {
				this.shows = shows;
			}
		}

		/**
		 * One show a friend likes. id is the show id; iscommon is "true" when the user likes it
		 * too, held as text.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Shows {

			private String id;

			private String prid;

			private String title;

			private String thumbnail;

			private String iscommon;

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

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}

			public String getIscommon() {
				return iscommon;
			}

			public void setIscommon(String iscommon) {
				this.iscommon = iscommon;
			}
		}
	}
}
