/*
 * Lets XMPPManager receive Smack's connection state callbacks under this package's name.
 */
package com.braranex.xmpp;

import org.jivesoftware.smack.ConnectionListener;

public interface XMPPConnectionListener extends ConnectionListener
{
	

}
