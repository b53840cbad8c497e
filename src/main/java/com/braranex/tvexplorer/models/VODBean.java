package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Response for an on-demand request (plain or indexed): the titles in groups, one tab per group,
 * and each group in categories.
 */
public class VODBean extends BeanInfo {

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

		private ArrayList<Groups> groups;

		public ArrayList<Groups> getGroups() {
			return groups;
		}

		public void setGroups(ArrayList<Groups> groups) {
			this.groups = groups;
		}

		/**
		 * One tab. group is its name ("events" and "browse all" page through nextlink),
		 * groupid its number; for groups 999 and 1000 totalmatch is the title count shown. The
		 * screen reads description of the group it shows, so it should be present, if empty.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Groups {

			private int groupid;

			private String group;

			private String description;

			private int totalmatch;

			private ArrayList<Categories> categories;

			public int getGroupid() {
				return groupid;
			}

			public void setGroupid(int groupid) {
				this.groupid = groupid;
			}

			public String getGroup() {
				return group;
			}

			public void setGroup(String group) {
				this.group = group;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public int getTotalmatch() {
				return totalmatch;
			}

			public void setTotalmatch(int totalmatch) {
				this.totalmatch = totalmatch;
			}

			public ArrayList<Categories> getCategories() {
				return categories;
			}

			public void setCategories(ArrayList<Categories> categories) {
				this.categories = categories;
			}

			/**
			 * One row of titles. nextlink is empty or absent on the last page.
			 */
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Categories {

				private String category;

				private String nextlink;

				private ArrayList<Items> items;

				public String getCategory() {
					return category;
				}

				public void setCategory(String category) {
					this.category = category;
				}

				public String getNextlink() {
					return nextlink;
				}

				public void setNextlink(String nextlink) {
					this.nextlink = nextlink;
				}

				public ArrayList<Items> getItems() {
					return items;
				}

				public void setItems(ArrayList<Items> items) {
					this.items = items;
				}

				/**
				 * One title. network is the call sign shown, channelnumber the channel number
				 * as text, channelicon and thumbnail image URLs.
				 */
				@JsonIgnoreProperties(ignoreUnknown = true)
				public static class Items {

					private int prid;

					private String showid;

					private String title;

					private String network;

					private String channelnumber;

					private String channelicon;

					private String thumbnail;

					private ArrayList<String> genre;

					private ArrayList<String> friendslikelist;

					/**
					 * Read from the key "isfavourite". The accessors are isfavourite and
					 * setisfavourite, so without the explicit name the getter alone would be
					 * taken for a property "favourite".
					 */
					@JsonProperty("isfavourite")
					private boolean isfavourite;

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

					public String getNetwork() {
						return network;
					}

					public void setNetwork(String network) {
						this.network = network;
					}

					public String getChannelnumber() {
						return channelnumber;
					}

					public void setChannelnumber(String channelnumber) {
						this.channelnumber = channelnumber;
					}

					public String getChannelicon() {
						return channelicon;
					}

					public void setChannelicon(String channelicon) {
						this.channelicon = channelicon;
					}

					public String getThumbnail() {
						return thumbnail;
					}

					public void setThumbnail(String thumbnail) {
						this.thumbnail = thumbnail;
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

					public boolean isfavourite() {
						return isfavourite;
					}

					public void setisfavourite(boolean isfavourite) {
						this.isfavourite = isfavourite;
					}
				}
			}
		}
	}
}
