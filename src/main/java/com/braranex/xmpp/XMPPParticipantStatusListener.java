/*
 * Lets XMPPManager receive room participant changes under this package's name.
 */
package com.braranex.xmpp;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

public interface XMPPParticipantStatusListener extends ParticipantStatusListener
{

}
