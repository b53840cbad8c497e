package com.braranex.xmpp;

/**
 * Where the chat server is: host, port and service (the XMPP domain).
 */
public class XMPPProtocol {

	private String host;
	private String port;
	private String service;

	public XMPPProtocol(String host, String port, String service) {
		this.host = host;
		this.port = port;
		this.service = service;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getService() {
		return service;
	}
}
