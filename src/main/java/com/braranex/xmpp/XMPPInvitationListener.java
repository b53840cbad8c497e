/*
 * Lets XMPPManager receive Smack's multi-user chat invitations under this package's name.
 */
package com.braranex.xmpp;

import org.jivesoftware.smackx.muc.InvitationListener;

public interface XMPPInvitationListener extends InvitationListener
{

}
