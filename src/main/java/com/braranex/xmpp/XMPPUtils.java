/*
 * Holds a fixed room address and two recipient addresses as mutable public static strings.
 */
package com.braranex.xmpp;

public class XMPPUtils {
	public static String conferenceRoom = "mars@conference.xmpp.example";

	public static String receipient1 = "user1@xmpp.example/Smack";
	public static String receipient2 = "user2@xmpp.example/Smack";

}
