/*
 * Maps the reply that lists a user's reminders: a response code and message plus a data array.
 * Each element is a Data bean with a title, numeric id, alert date, user name, alert lead time and
 * message. Each Data also carries a Property block that repeats the episode fields found in
 * EpisodesBean, from airing times and channel ids to images and flags, mostly as strings. Jackson
 * fills the whole tree through the setters, and the nested classes skip unknown keys. A key
 * missing from the JSON leaves its field at null, or at 0 for the int fields.
 */
package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This outer class has no ignoreUnknown annotation, so whether extra top-level keys are accepted
 * depends on how the ObjectMapper is configured.
 */
public class GetAllReminderBean extends BeanInfo{

	/**
	 * Kept as an ArrayList of Data; it is null rather than empty when the reply has no data key,
	 * so check for null before iterating.
	 */
	private ArrayList<Data> data;

	/**
	 * Response code and message stay as strings, matching AppInitBean and OperatorsBean.
	 */
	private String responsecode;

	private String responsemessage;

	public String getResponsemessage ()
	{
		return responsemessage;
	}

	public void setResponsemessage (String responsemessage)
	{
		this.responsemessage = responsemessage;
	}

	public String getResponsecode ()
	{
		return responsecode;
	}

	public void setResponsecode (String responsecode)
	{
		this.responsecode = responsecode;
	}

	public ArrayList<Data> getData ()
	{
		return data;
	}

	public void setData (ArrayList<Data> data)
	{
		this.data = data;
	}


	@JsonIgnoreProperties(ignoreUnknown = true)
 public static class Data {

		private String title;

		/**
		 * A JSON number binds directly; an absent key leaves 0, which cannot be told apart from a
		 * real id of 0.
		 */
		private int id;

		/**
		 * The alert date is kept as the raw string from the reply, and no date parsing happens
		 * here.
		 */
		private String alertdate;

		private String username;

		/**
		 * Lead time is held as an int, while EpisodesBean keeps its alertBefore as a String, so
		 * moving the value between them needs a conversion.
		 */
		private int alertbefore;

		private String message;

		/**
		 * Nested episode details for this reminder; null when the element has no property key.
		 */
		private Property property;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getAlertdate() {
			return alertdate;
		}

		public void setAlertdate(String alertdate) {
			this.alertdate = alertdate;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public int getAlertbefore() {
			return alertbefore;
		}

		public void setAlertbefore(int alertbefore) {
			this.alertbefore = alertbefore;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public Property getProperty() {
			return property;
		}

		public void setProperty(Property property) {
			this.property = property;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Property {

			/**
			 * The annotation ties this field to the JSON key Status with a capital S; EpisodesBean
			 * has no such annotation on its Status field.
			 */
			@JsonProperty("Status")
			private String Status;

			private String airingtime;

			/**
			 * prid, showid, programlanguage and title have no counterpart field in EpisodesBean,
			 * while every other key here reuses an EpisodesBean field name.
			 */
			private String prid;

			private String seasonsequence;

			private String episodenumber;

			private String smallimage;

			private String serviceid;

			private String programlanguage;

			private String channelid;

			private String showid;

			private String reminderid;

			private String channelname;

			/**
			 * The local and UTC airing times are both raw strings, and this class does no time
			 * zone conversion.
			 */
			private String airingtimeutc;

			private String isFeatured;

			private String largeimage;

			private String episodeid;

			private String duration;

			private String title;

			private String price;

			private String releaseDate;

			private String overview;

			private String thumbnailurl;

			private String episodetitle;

			/**
			 * Kept as a String here, unlike the int ratingcount in EpisodesBean.
			 */
			private String ratingcount;

			/**
			 * enablereminder, newepisode and isfavourite are strings, not booleans, so this class
			 * does not parse them as true or false.
			 */
			private String enablereminder;

			private String newepisode;

			private String isfavourite;

			public String getPrid() {
				return prid;
			}

			public void setPrid(String prid) {
				this.prid = prid;
			}

			public String getSeasonsequence() {
				return seasonsequence;
			}

			public void setSeasonsequence(String seasonsequence) {
				this.seasonsequence = seasonsequence;
			}

			public String getEpisodenumber() {
				return episodenumber;
			}

			public void setEpisodenumber(String episodenumber) {
				this.episodenumber = episodenumber;
			}

			public String getSmallimage() {
				return smallimage;
			}

			public void setSmallimage(String smallimage) {
				this.smallimage = smallimage;
			}

			public String getProgramlanguage() {
				return programlanguage;
			}

			public void setProgramlanguage(String programlanguage) {
				this.programlanguage = programlanguage;
			}

			public String getShowid() {
				return showid;
			}

			public void setShowid(String showid) {
				this.showid = showid;
			}

			public String getReminderid() {
				return reminderid;
			}

			public void setReminderid(String reminderid) {
				this.reminderid = reminderid;
			}

			public String getChannelname() {
				return channelname;
			}

			public void setChannelname(String channelname) {
				this.channelname = channelname;
			}

			public String getAiringtimeutc() {
				return airingtimeutc;
			}

			public void setAiringtimeutc(String airingtimeutc) {
				this.airingtimeutc = airingtimeutc;
			}

			public String getIsFeatured() {
				return isFeatured;
			}

			public void setIsFeatured(String isFeatured) {
				this.isFeatured = isFeatured;
			}

			public String getLargeimage() {
				return largeimage;
			}

			public void setLargeimage(String largeimage) {
				this.largeimage = largeimage;
			}

			public String getAiringtime() {
				return airingtime;
			}

			public void setAiringtime(String airingtime) {
				this.airingtime = airingtime;
			}

			public String getServiceid() {
				return serviceid;
			}

			public void setServiceid(String serviceid) {
				this.serviceid = serviceid;
			}

			public String getChannelid() {
				return channelid;
			}

			public void setChannelid(String channelid) {
				this.channelid = channelid;
			}

			public String getStatus() {
				return Status;
			}

			public void setStatus(String status) {
				Status = status;
			}

			public String getEpisodeid() {
				return episodeid;
			}

			public void setEpisodeid(String episodeid) {
				this.episodeid = episodeid;
			}

			public String getDuration() {
				return duration;
			}

			public void setDuration(String duration) {
				this.duration = duration;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getReleaseDate() {
				return releaseDate;
			}

			public void setReleaseDate(String releaseDate) {
				this.releaseDate = releaseDate;
			}

			public String getOverview() {
				return overview;
			}

			public void setOverview(String overview) {
				this.overview = overview;
			}

			public String getThumbnailurl() {
				return thumbnailurl;
			}

			public void setThumbnailurl(String thumbnailurl) {
				this.thumbnailurl = thumbnailurl;
			}

			public String getEpisodetitle() {
				return episodetitle;
			}

			public void setEpisodetitle(String episodetitle) {
				this.episodetitle = episodetitle;
			}

			public String getRatingcount() {
				return ratingcount;
			}

			public void setRatingcount(String ratingcount) {
				this.ratingcount = ratingcount;
			}

			public String getEnablereminder() {
				return enablereminder;
			}

			public void setEnablereminder(String enablereminder) {
				this.enablereminder = enablereminder;
			}

			public String getNewepisode() {
				return newepisode;
			}

			public void setNewepisode(String newepisode) {
				this.newepisode = newepisode;
			}

			public String getIsfavourite() {
				return isfavourite;
			}

			public void setIsfavourite(String isfavourite) {
				this.isfavourite = isfavourite;
			}
		}
	}
}
