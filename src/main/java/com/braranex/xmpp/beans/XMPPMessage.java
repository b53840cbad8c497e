package com.braranex.xmpp.beans;

/**
 * One line of a chat room: who it is from, their picture, the text, when it was sent, and whether
 * the user sent it.
 */
public class XMPPMessage {

	private String name;
	private String url;
	private String message;
	private String timestamp;
	private boolean isUser;

	public XMPPMessage(String name, String url, String message,
			String timestamp, boolean isUser) {
		this.name = name;
		this.url = url;
		this.message = message;
		this.timestamp = timestamp;
		this.isUser = isUser;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public boolean isUser() {
		return isUser;
	}
}
