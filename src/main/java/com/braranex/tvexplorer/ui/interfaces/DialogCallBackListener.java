/*
 * Callbacks for the two outcomes of a dialog: confirm or cancel.
 */
package com.braranex.tvexplorer.ui.interfaces;

public interface DialogCallBackListener {
	public void dialogOk();
	public void dialogCancel();
}
