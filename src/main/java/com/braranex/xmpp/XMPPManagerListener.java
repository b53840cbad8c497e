/*
 * Receives XMPPManager's results and the Smack events it passes on. connectionSuccessful and
 * isJoined report outcomes, where null, together with false for isJoined, means failure. The other
 * methods mirror Smack's connection, packet, invitation and participant callbacks.
 * connectionSuccessful is called on the background connection thread.
 */
package com.braranex.xmpp;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

public interface XMPPManagerListener {

	
	public void joined(String participant) ;
	public void left(String participant);  
	public void invitationReceived(Connection xmppConnection, String room, String inviter, String reason, String password, Message message) ;
	public void invitationDeclined(String invitee, String reason) ;
	public void connectionClosed();
	public void connectionClosedOnError(Exception e);
	public void reconnectingIn(int second);
	public void reconnectionSuccessful();
	public void reconnectionFailed(Exception e);
	public void processPacket(Packet packet);
	public void connectionCreated(Connection connection);
	public void connectionSuccessful(Connection connection);
	public void isJoined(MultiUserChat multiUserChat, boolean isJoined);

}
