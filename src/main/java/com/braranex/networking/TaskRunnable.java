/*
 * Runs one HTTP request on a pool thread through its own ConnectionManager and hands the resulting
 * bytes, or null on failure, back to its HttpResponseListener as a Message. connect must be called
 * before run; disconnect clears the listener, aborts the live request and suppresses delivery.
 */
package com.braranex.networking;

import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

public class TaskRunnable implements Runnable, TaskInterface {
	boolean isPostReq = false;
	HttpResponseListener reponseListener;
	String url;
	int reqId;
	int reqNumber;
	private boolean isConnected;
	List<NameValuePair> nameValuePair;
	private byte[] postData;
	boolean isBasicAuthNeeded=false;
	String user,pass;
	
	ConnectionManager conManager;
	
	/**
	 * Credentials are used only when both are non-null; otherwise the task connects without them.
	 */
	public  void setBasicAuthRequired(String username, String password){
		if(username != null && password != null){
			this.isBasicAuthNeeded=true;
			this.user=username;
			this.pass=password;
			
		} else {
			isBasicAuthNeeded = false;
		}
	}
	
	public TaskRunnable(int reqId, String url, int reqNumber,
			HttpResponseListener reponseListener) {
		this(reqId, url, reqNumber, reponseListener, false);

	}

	public TaskRunnable(int reqId, String url, int reqNumber,
			HttpResponseListener reponseListener, boolean isPostReq) {
		this.reponseListener = reponseListener;
		this.url = url;
		this.reqId = reqId;
		this.reqNumber = reqNumber;
		this.isPostReq = isPostReq;
		this.isBasicAuthNeeded = false;
	}

	/**
	 * A non-null list turns the task into a form POST; null turns it back into a GET.
	 */
	public void addNameValuePair(List<NameValuePair> nameValuePair) {
		if (nameValuePair != null) {
			this.isPostReq = true;
			this.nameValuePair = nameValuePair;
		} else {
			this.isPostReq = false;
		}
	}

	private void sendData(byte[] data) {

		Message message = new Message();
		message.obj = data;
		message.arg1=reqId;
		// arg1 carries the request ID, and arg2 carries the sequence number HttpManager uses to
		// remove the entry.
		message.arg2=reqNumber;
		HttpResponseListener listener = reponseListener;
		if (listener != null) {
			listener.handleMessage(message);
		}
	}

	
	@Override
	public void connect() {
		isConnected = true;
	}

	@Override
	public void disconnect() {
		isConnected = false;
		reponseListener = null;
		if(conManager != null) {
			conManager.abortReq();
			conManager = null;
		}
	}

	@Override
	public void run() {
		if (isBasicAuthNeeded) {
			conManager = new ConnectionManager(url, user, pass);
		} else {
			conManager = new ConnectionManager(url);
		}
		byte[] data = null;
		try {
			if (!isPostReq) {
				data = conManager.getBytesDataByGet();
			} else {
				if (postData == null) {
					data = conManager.getBytesDataByPost(nameValuePair);
				} else {
					data = conManager.getBytesDataByPost(postData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception leaves data null, which is still sent so the manager can report a
		// connection error.
		if (isConnected) {
			sendData(data);
		}
	}
	
	public void setPostData(byte[] postData) {
		this.postData = postData;
	}
	
}
