/*
 * Lets XMPPManager receive Smack packets under this package's name.
 */
package com.braranex.xmpp;

import org.jivesoftware.smack.PacketListener;

public interface XMPPPacketListener extends PacketListener {

	

}
