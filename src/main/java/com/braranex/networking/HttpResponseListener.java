/*
 * Receives a finished task's result Message, which TaskRunnable delivers from its worker thread.
 */
package com.braranex.networking;

import android.os.Message;

public interface HttpResponseListener {
	void handleMessage(Message msg);
}
