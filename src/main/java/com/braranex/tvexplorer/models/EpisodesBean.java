/*
 * Carries one episode or airing as parsed from JSON: titles, channel fields, images, ratings,
 * season and episode numbers, airing times in local and UTC form, price, reminder data and a list
 * of video entries. Jackson fills it through the setters and skips unknown keys. A key the JSON
 * lacks leaves its field at null, false or 0. Most values stay as the raw strings from the reply,
 * so flags such as isfavourite, newepisode or enablereminder and numbers such as episodenumber are
 * not parsed here. The selected flag and the other fields can also be set by hand after parsing.
 */
package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodesBean {
	/**
	 * This capitalised field is private and unannotated, so its JSON key comes from
	 * getStatus/setStatus and is matched as status in lower case.
	 */
	private String Status;
	String enablereminder;
	/**
	 * The accessors getIsFeatured/setIsFeatured keep the JSON key as isFeatured.
	 */
	String isFeatured;
	/**
	 * The boolean is-getters and their setters make these the JSON keys linear and voD, and both
	 * default to false.
	 */
	boolean isLinear, isVoD;
	private String episodetitle;
	private String callletters;
	private String channellongname;
	String hdSd;
	String number;
	String channelicon;
	String tvrating;
	String releaseDate;
	private String newepisode;
	private String isfavourite;
	/**
	 * Defaults to false; it is bound from a selected key if the JSON has one, and otherwise
	 * changes only through setSelected.
	 */
	private boolean selected;
	private String episodeid;
	private String thumbnailurl;
	private String smallimage;
	private String largeimage;
	private String overview;
	private String rating;
	/**
	 * Held as an int, so a JSON number binds directly and a missing key leaves 0; the reminder
	 * Property in GetAllReminderBean keeps the same key as a String.
	 */
	private int ratingcount;
	private String duration;
	private String reminderid;
	private String seasonsequence;
	private String episodenumber;
	private String serviceid;
	private String channelid;
	private String price;
	/**
	 * The local and UTC airing times are kept side by side as strings, and neither is converted
	 * into the other here.
	 */
	private String airingtimeutc;
	private String airingtime;
	/**
	 * List of strings from the video array; it is null, not empty, when the reply has no such key.
	 */
	private ArrayList<String> video;
	/**
	 * alertBefore is bound under that key with a capital B and held as a String, unlike the int
	 * alertbefore in GetAllReminderBean.Data.
	 */
	private String channelname, alertBefore;

	public String getChannelicon() {
		return channelicon;
	}

	public void setChannelicon(String channelicon) {
		this.channelicon = channelicon;
	}

	public String getEnablereminder() {
		return enablereminder;
	}

	public void setEnablereminder(String enablereminder) {
		this.enablereminder = enablereminder;
	}

	public String getHdSd() {
		return hdSd;
	}

	public void setHdSd(String hdSd) {
		this.hdSd = hdSd;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getTvrating() {
		return tvrating;
	}

	public void setTvrating(String tvrating) {
		this.tvrating = tvrating;
	}

	public String getIsfavourite() {
		return isfavourite;
	}

	public void setIsfavourite(String isfavourite) {
		this.isfavourite = isfavourite;
	}

	public String getIsFeatured() {
		return isFeatured;
	}

	public void setIsFeatured(String isFeatured) {
		this.isFeatured = isFeatured;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this bean.
	 */
	public ArrayList<String> getVideo() {
		return video;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setVideo(ArrayList<String> video) {
		this.video = video;
	}

	public String getEpisodetitle() {
		return episodetitle;
	}

	public void setEpisodetitle(String episodetitle) {
		this.episodetitle = episodetitle;
	}

	public String getCallletters() {
		return callletters;
	}

	public void setCallletters(String callletters) {
		this.callletters = callletters;
	}

	public String getChannellongname() {
		return channellongname;
	}

	public void setChannellongname(String channellongname) {
		this.channellongname = channellongname;
	}

	public String getNewepisode() {
		return newepisode;
	}

	public void setNewepisode(String newepisode) {
		this.newepisode = newepisode;
	}

	public void setRatingcount(int ratingcount) {
		this.ratingcount = ratingcount;
	}

	public String getPrice() {
		return price;
	}

	public String getAiringtimeutc() {
		return airingtimeutc;
	}

	public void setAiringtimeutc(String airingtimeutc) {
		this.airingtimeutc = airingtimeutc;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getOverview() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public String getLargeimage() {
		return largeimage;
	}

	public void setLargeimage(String largeimage) {
		this.largeimage = largeimage;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getSmallimage() {
		return smallimage;
	}

	public void setSmallimage(String smallimage) {
		this.smallimage = smallimage;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public void setThumbnailurl(String thumbnailurl) {
		this.thumbnailurl = thumbnailurl;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEpisodeid() {
		return episodeid;
	}

	public void setEpisodeid(String episodeid) {
		this.episodeid = episodeid;
	}

	public String getSeasonsequence() {
		return seasonsequence;
	}

	public void setSeasonsequence(String seasonsequence) {
		this.seasonsequence = seasonsequence;
	}

	public int getRatingcount() {
		return ratingcount;
	}

	public String getEpisodenumber() {
		return episodenumber;
	}

	public void setEpisodenumber(String episodenumber) {
		this.episodenumber = episodenumber;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public String getReminderid() {
		return reminderid;
	}

	public void setReminderid(String reminderid) {
		this.reminderid = reminderid;
	}

	public String getAiringtime() {
		return airingtime;
	}

	public void setAiringtime(String airingtime) {
		this.airingtime = airingtime;
	}

	public String getAlertBefore() {
		return alertBefore;
	}

	public void setAlertBefore(String alertBefore) {
		this.alertBefore = alertBefore;
	}

	public boolean isLinear() {
		return isLinear;
	}

	public void setLinear(boolean isLinear) {
		this.isLinear = isLinear;
	}

	public boolean isVoD() {
		return isVoD;
	}

	public void setVoD(boolean isVoD) {
		this.isVoD = isVoD;
	}
}
