package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's com.facebook.Request. No Graph server is reached: "me" answers
 * the session's local user, and a POST to one of the user's edges ("feed", "me/feed",
 * "me/apprequests") answers a new object id. Any request without an
 * open session gets the Graph error for a missing access token.
 */
public class Request {

	private static int lastObjectId = 0;

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted((GraphUser) response.getGraphObject(), response);
				}
			}
		});
	}

	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	/** Answers this request on the calling thread. */
	public Response executeAndWait() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError(2500,
					"An active access token must be used to query information about the current user."));
		}
		String path = graphPath.startsWith("me/") ? graphPath.substring(3) : graphPath;
		try {
			if (httpMethod == HttpMethod.GET && path.equals("me")) {
				JSONObject me = new JSONObject();
				me.put("id", Session.LOCAL_USER_ID);
				me.put("name", Session.LOCAL_USER_NAME);
				me.put("first_name", Session.LOCAL_USER_FIRST_NAME);
				return new Response(GraphObject.Factory.create(me), null);
			}
			if (httpMethod == HttpMethod.POST && !path.equals("me") && !path.contains("/")) {
				String id;
				synchronized (Request.class) {
					id = Session.LOCAL_USER_ID + "_" + (++lastObjectId);
				}
				return new Response(GraphObject.Factory.create(new JSONObject().put("id", id)), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(-1, e.getMessage()));
		}
		return new Response(null, new FacebookRequestError(2500, "Unknown path components: /" + graphPath));
	}

	Callback getCallback() {
		return callback;
	}
}
