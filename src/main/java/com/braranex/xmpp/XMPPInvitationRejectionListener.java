/*
 * Lets XMPPManager receive declined room invitations under this package's name.
 */
package com.braranex.xmpp;

import org.jivesoftware.smackx.muc.InvitationRejectionListener;

public interface XMPPInvitationRejectionListener extends InvitationRejectionListener
{

}
