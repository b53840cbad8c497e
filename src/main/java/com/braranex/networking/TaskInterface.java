/*
 * Start and cancel hooks that HttpManager uses to control a queued request.
 */
package com.braranex.networking;

public interface TaskInterface {
	void disconnect();
	void connect();
}
