/*
 * Dispatches numbered HTTP requests for request IDs resolved through a Protocol onto a pool of
 * three worker threads, tracking each one in a queue so it can be cancelled. A process call checks
 * connectivity, builds the URL, starts a TaskRunnable and records it under a running sequence
 * number. The task reports back through handleMessage, which forwards the result to the listener
 * and removes the entry. cancelAll disconnects every task and shuts the pool down, after which
 * execute rejects new tasks.
 */
package com.braranex.networking;

import android.content.Context;
import android.os.Message;

import com.braranex.logger.Logger;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpManager implements HttpResponseListener {

	
	private static final int NO_OF_THREADS = 3;
	private static final String TAG = HttpManager.class.getSimpleName();
	private ArrayList<RequestObject> requestQueue;
	private HttpManagerListener listener;
	private ThreadPoolExecutor executor;
	/**
	 * Sequence number for the next request; removeReq and msg.arg2 use it to find an entry.
	 */
	private int reqNumber = 0;
	boolean isConnected = false;
	private Protocol protocol;
	private String username;// In case of Basic Authentication
	private String password;

	/***
	 * 
	 * @param callBack
	 *            (Listener)
	 */
	public HttpManager(Protocol protocol, HttpManagerListener callBack) {
		isConnected = true;
		this.listener = callBack;
		this.protocol =protocol;
		reqNumber = 0;
		requestQueue = new ArrayList<RequestObject>();
		executor = (ThreadPoolExecutor) Executors
				.newFixedThreadPool(NO_OF_THREADS);
		
		setBasicAuthRequired(protocol.getUserName(), protocol.getPassword());
	}

	/**
	 * Synchronized with removeReq, so a task that reports back quickly waits until its entry is
	 * queued. When offline, it sends networkConnectivityError and queues nothing.
	 */
	public synchronized void processGetRequest(Context context,int reqID, String urlGetArgs) {
		try {
			if (context != null) {
				if (!ConnectionManager
						.isOnline(context.getApplicationContext())) {
					if (listener != null)
						listener.networkConnectivityError();
				} else {
					// actual dispatch of request is here
					TaskInterface task = getData(reqID,
							reqNumber++, urlGetArgs);
					// reqNumber was post-incremented above, so subtracting one matches the task's
					// number: from 4, the task gets 4, the field becomes 5 and the entry is keyed
					// 4.
					RequestObject reqObj = new RequestObject(reqNumber - 1);
					reqObj.setReqID(reqID);
					reqObj.setUrlGetParams(urlGetArgs);
					reqObj.setTask(task);
					requestQueue.add(reqObj);
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Appends urlGetArgs to the URL and sends a POST with no body; any exception, including
	 * rejection after cancelAll, is caught and ignored.
	 */
	public synchronized void processPostRequest(Context context,int reqID,  String urlGetArgs) {
		try {
			if (context != null) {
				if (!ConnectionManager.isOnline(context.getApplicationContext())) {
					if (listener != null)
						listener.networkConnectivityError();
				} else {
					// actual dispatch of request is here
					TaskRunnable task = postData(reqID,
							reqNumber++, urlGetArgs);
					RequestObject reqObj = new RequestObject(reqNumber - 1);
					reqObj.setReqID(reqID);
					reqObj.setTask(task);
					requestQueue.add(reqObj);
				}
			}
		} catch (Exception e) {
			
		}
	}

	public synchronized void processPostRequest(Context context, int reqID,
			byte[] postData) {
		try {
			if (context != null) {
				if (!ConnectionManager.isOnline(context.getApplicationContext())) {
					if (listener != null)
						listener.networkConnectivityError();
				} else {
					// actual dispatch of request is here
					TaskInterface task = postData(reqID,
							reqNumber++, postData);
					RequestObject reqObj = new RequestObject(reqNumber - 1);
					reqObj.setReqID(reqID);
					reqObj.setTask(task);
					requestQueue.add(reqObj);
				}
			}
		} catch (Exception e) {
			
		}
	}

	private void setBasicAuthRequired(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	private TaskRunnable getData(int reqID ,int reqNumber, String urlGetArgs){
		String url = protocol.getReqForId(reqID);
		
		if(urlGetArgs!=null && urlGetArgs.length()>0){
			url += urlGetArgs;
		}
		// Spaces are escaped only on this GET path, so " a b " becomes "a%20b".
		url = url.trim().replaceAll(" ", "%20");
		TaskRunnable task = new TaskRunnable(reqID, url, reqNumber,this);
		task.setBasicAuthRequired(username, password);
		// connect must run before execute, or the finished task would find itself disconnected and
		// drop its result.
		task.connect();
		executor.execute(task);
		return task;
	}
	
	private TaskRunnable postData(int reqID ,int reqNumber, String urlGetArgs){
		String url = protocol.getReqForId(reqID);
		if(urlGetArgs!=null && urlGetArgs.length()>0){
			url += urlGetArgs;
		}
		TaskRunnable task = new TaskRunnable(reqID, url, reqNumber,this,true);
		task.setBasicAuthRequired(username, password);
		task.connect();
		executor.execute(task);
		return task;
	}
	
	private TaskInterface postData(int reqID, int reqNumber, byte[] data) {
		String url = protocol.getReqForId(reqID);
		TaskRunnable task = new TaskRunnable(reqID, url, reqNumber,this,true);
		task.setBasicAuthRequired(username, password);
		task.setPostData(data);
		task.connect();
		executor.execute(task);
		return task;
	}

	/**
	 * Disconnects the matching task so its result is not delivered, drops the entry, and removes
	 * the task from the pool's queue if it has not started; unknown numbers are ignored.
	 */
	public synchronized void removeReq(int packetNum) {
		int index =  requestQueue.indexOf(new RequestObject(packetNum));
		if(index > -1) {
		try {
				if (index < requestQueue.size()) {
					RequestObject obj = requestQueue.get(index);
					TaskInterface task = obj.getTask();
					if (task != null) {
						task.disconnect();
					}
					requestQueue.remove(index);
					executor.remove((TaskRunnable)task);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Interrupts running tasks and clears the listener, so no further callbacks reach the caller.
	 */
	public synchronized void cancelAll() {
		this.isConnected = false;
		for (RequestObject p : requestQueue) {
			TaskInterface task = p.getTask();
			if (task != null) {
				p.getTask().disconnect();
				executor.remove((TaskRunnable)task);
				Logger.log(TAG, "Disconnect all the requests.");
			}
		}
		executor.purge();
		executor.shutdownNow();
		requestQueue.clear();
		listener = null;
	};

	@Override
	public void handleMessage(Message msg) {
		// Runs on the worker thread that made the request; a null body means the request failed or
		// returned nothing.
		if (listener != null && isConnected) {
			if (msg != null) {
				if(msg.obj != null){
				listener.dataReceived(msg);
				// remove the entry from queue as data has been received			
				removeReq(msg.arg2);
				}else{
					listener.connectionError();
					removeReq(msg.arg2);
				}
			}else{
				listener.connectionError();
			}
		}
	}
}
