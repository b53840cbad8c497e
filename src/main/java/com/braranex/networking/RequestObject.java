package com.braranex.networking;

/**
 * One queued request of a HttpManager; two are equal when they carry the same sequence number.
 */
public class RequestObject {

	private int reqNumber;
	private int reqID;
	private String urlGetParams;
	private TaskInterface task;

	public RequestObject(int reqNumber) {
		this.reqNumber = reqNumber;
	}

	public void setReqID(int reqID) {
		this.reqID = reqID;
	}

	public void setUrlGetParams(String urlGetParams) {
		this.urlGetParams = urlGetParams;
	}

	public TaskInterface getTask() {
		return task;
	}

	public void setTask(TaskInterface task) {
		this.task = task;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RequestObject && ((RequestObject) o).reqNumber == reqNumber;
	}

	@Override
	public int hashCode() {
		return reqNumber;
	}
}
