package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for a search: the matching programs grouped by category, and the genres the results
 * can be filtered by.
 */
public class SearchShowsBean extends BeanInfo {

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
	 * The search screen expects three categories and reads the first three by position.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private ArrayList<Categories> categories;

		private ArrayList<String> genres;

		public ArrayList<Categories> getCategories() {
			return categories;
		}

		public void setCategories(ArrayList<Categories> categories) {
			this.categories = categories;
		}

		public ArrayList<String> getGenres() {
			return genres;
		}

		public void setGenres(ArrayList<String> genres) {
			this.genres = genres;
		}

		/**
		 * One group of results: category is its title, categoryId the id sent to analytics.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Categories {

			private String category;

			private String categoryId;

			private int displayOrder;

			private ArrayList<Programs> programs;

			public String getCategory() {
				return category;
			}

			public void setCategory(String category) {
				this.category = category;
			}

			public String getCategoryId() {
				return categoryId;
			}

			public void setCategoryId(String categoryId) {
				this.categoryId = categoryId;
			}

			public int getDisplayOrder() {
				return displayOrder;
			}

			public void setDisplayOrder(int displayOrder) {
				this.displayOrder = displayOrder;
			}

			public ArrayList<Programs> getPrograms() {
				return programs;
			}

			public void setPrograms(ArrayList<Programs> programs) {
				this.programs = programs;
			}
		}

		/**
		 * One show found. Screens also build one by hand, with showid, prid and title only, to
		 * open a show's details. isfavourite is "true" or "false" as text. isvod and islinear say
		 * which of channelinfo's lists (VOD or LINEAR) the result rows read. genre is matched
		 * against the genre filter in lower case.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Programs {

			private String showid;

			private String prid;

			private String title;

			private String thumbnail;

			private String isfavourite;

			private ArrayList<String> genre;

			private ArrayList<String> friendslikelist;

			private boolean isvod;

			private boolean islinear;

			private ShowDetailBean.Data.ShowDetail.Channelinfo channelinfo;

			public String getShowid() {
				return showid;
			}

			public void setShowid(String showid) {
				this.showid = showid;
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

			public boolean isIsvod() {
				return isvod;
			}

			public void setIsvod(boolean isvod) {
				this.isvod = isvod;
			}

			public boolean isIslinear() {
				return islinear;
			}

			public void setIslinear(boolean islinear) {
				this.islinear = islinear;
			}

			public ShowDetailBean.Data.ShowDetail.Channelinfo getChannelinfo() {
				return channelinfo;
			}

			public void setChannelinfo(ShowDetailBean.Data.ShowDetail.Channelinfo channelinfo) {
				this.channelinfo = channelinfo;
			}
		}
	}
}
