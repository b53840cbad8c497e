package com.braranex.tvexplorer.ui.interfaces;

import android.view.View;

/** To create UI call flow */
public interface UICallFlow {
	/** @param view represents current Screen UI components */
	public void getUiControls(View view);

	/** It is caller method to set Adapter and callback listeners */
	public void initialize();

	/** This method is used to requested webservices for UI elements */
	public void requestData();

	/** To bind callbacks */
	public void bindCallbacks();
}
