package com.braranex.tvexplorer.models;

/**
 * One tweet as the tweet lists show it, filled from a twitter4j status: the author's name,
 * screen name and profile image, the text, and the time already formatted for display. It is
 * built in the app, not read from a server response.
 */
public class TweetBean {

	private String userName;

	private String screenName;

	private String tweets;

	private String tweetTime;

	private String imgUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getTweets() {
		return tweets;
	}

	public void setTweets(String tweets) {
		this.tweets = tweets;
	}

	public String getTweetTime() {
		return tweetTime;
	}

	public void setTweetTime(String tweetTime) {
		this.tweetTime = tweetTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
