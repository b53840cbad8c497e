/*
 * Callbacks HttpManager uses to report offline state, failed requests and response messages.
 */
package com.braranex.networking;

import android.os.Message;

public interface HttpManagerListener {
	void networkConnectivityError();
	void connectionError();
	void dataReceived(Message msg);
}
