/*
 * Supplies one cached XMPP endpoint whose host, port and service name are read from the app's
 * string resources on the first getInstance call; later calls ignore their context.
 */
package com.braranex.xmpp;

import android.content.Context;

import com.braranex.tvexplorer.R;

public class ScreenBeeXMPPProtocol extends XMPPProtocol {
	
	private static ScreenBeeXMPPProtocol instance = null;
	
	public ScreenBeeXMPPProtocol(String host, String port, String service) {
		super(host, port, service);		
	}

	public static ScreenBeeXMPPProtocol getInstance(Context ctx) {
		if(instance == null) {
			instance = new ScreenBeeXMPPProtocol(
					ctx.getResources().getString(R.string.xmpp_host),
					ctx.getResources().getString(R.string.xmpp_port),
					ctx.getResources().getString(R.string.xmpp_service));
		}		
		return instance;
	}

}
