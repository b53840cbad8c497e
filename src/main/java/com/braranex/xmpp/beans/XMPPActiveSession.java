package com.braranex.xmpp.beans;

/**
 * One chat session the user has joined, as kept in the sessions table: the show's id and title,
 * when it started (milliseconds since the epoch), how many took part, the show's picture and the
 * user's role in the room.
 */
public class XMPPActiveSession {

	private String sessionId;
	private String title;
	private long timestamp;
	private int participants;
	private String url;
	private String role;

	public XMPPActiveSession(String sessionId, String title, long timestamp,
			int participants, String url, String role) {
		this.sessionId = sessionId;
		this.title = title;
		this.timestamp = timestamp;
		this.participants = participants;
		this.url = url;
		this.role = role;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getParticipants() {
		return participants;
	}

	public String getUrl() {
		return url;
	}

	public String getRole() {
		return role;
	}
}
