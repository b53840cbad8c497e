package com.braranex.networking;

/**
 * The server a HttpManager talks to: its base URL, the Basic credentials and the URL of each
 * request id.
 */
public abstract class Protocol {

	private String baseUrl;
	private String userName;
	private String password;

	public Protocol(String baseUrl, String userName, String password) {
		this.baseUrl = baseUrl;
		this.userName = userName;
		this.password = password;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Returns the full URL of the request id, or null for an id the server does not know.
	 */
	public abstract String getReqForId(int aReqId);
}
