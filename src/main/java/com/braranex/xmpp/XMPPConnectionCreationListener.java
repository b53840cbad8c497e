/*
 * Lets XMPPManager receive Smack's connection-creation callback under this package's name.
 */
package com.braranex.xmpp;

import org.jivesoftware.smack.ConnectionCreationListener;

public interface XMPPConnectionCreationListener extends ConnectionCreationListener
{
	

}
