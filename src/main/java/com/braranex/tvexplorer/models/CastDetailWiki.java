package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for a cast member's wiki request. Its Data is stored on the CastBean it was asked for
 * (CastBean.wiki_data), where the cast list shows the member's other titles.
 */
public class CastDetailWiki extends BeanInfo {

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

		/**
		 * The member's other shows and movies. Stays null when the key is absent.
		 */
		private ArrayList<Appearances> appearances;

		public ArrayList<Appearances> getAppearances() {
			return appearances;
		}

		public void setAppearances(ArrayList<Appearances> appearances) {
			this.appearances = appearances;
		}

		/**
		 * One title the member appears in. id is the show id. isvod and islinear say which of
		 * channelinfo's lists decide the ribbon (UPCOMING or PREVIOUS status). Each entry there
		 * needs a resolution when there are exactly two.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Appearances {

			private String id;

			private String prid;

			private String title;

			private String releaseYear;

			private String thumbnail;

			private boolean isvod;

			private boolean islinear;

			private ShowDetailBean.Data.ShowDetail.Channelinfo channelinfo;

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

			public String getReleaseYear() {
				return releaseYear;
			}

			public void setReleaseYear(String releaseYear) {
				this.releaseYear = releaseYear;
			}

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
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
