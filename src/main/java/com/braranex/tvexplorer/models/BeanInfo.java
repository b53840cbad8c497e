/*
 * Base for response beans, carrying an int reqId that defaults to 0.
 */
package com.braranex.tvexplorer.models;

public class BeanInfo {

	int   reqId;

	public int getReqId() {
		return reqId;
	}

	public void setReqId(int reqId) {
		this.reqId = reqId;
	}
	
}
