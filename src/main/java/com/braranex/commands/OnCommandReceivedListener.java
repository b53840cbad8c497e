/*
 * Callback through which a component is handed each Command sent to it.
 */
package com.braranex.commands;

public interface OnCommandReceivedListener {
	void receiveCommand(Command command);
}
