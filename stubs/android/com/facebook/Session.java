package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's com.facebook.Session. Sign-in is not rebuilt: opening the
 * session signs in one local user (LOCAL_USER_ID, LOCAL_USER_NAME) with a fixed access token.
 * As in the SDK, a login or a new permission is granted through an activity result: the result
 * (RESULT_OK) goes to the fragment that asked, whose onActivityResult hands it back to
 * onActivityResult here, which opens the session and tells the callbacks. The token and its
 * permissions are kept in the app's preferences, so a new Session finds them
 * (CREATED_TOKEN_LOADED) as the SDK's token cache does.
 */
public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	static final String LOCAL_USER_ID = "100000000000000";
	static final String LOCAL_USER_NAME = "Sam Viewer";
	static final String LOCAL_USER_FIRST_NAME = "Sam";
	static final String LOCAL_ACCESS_TOKEN = "local-access-token-" + LOCAL_USER_ID;

	private static final String TOKEN_CACHE = "com.facebook.Session.tokenCache";
	private static final String TOKEN_KEY = "token";
	private static final String PERMISSIONS_KEY = "permissions";

	private static Session activeSession;

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SessionState state;
	private String accessToken;
	private List<String> permissions = new ArrayList<String>();
	/** The permissions and the state a pending authorization grants, until its result arrives. */
	private List<String> pendingPermissions;
	private SessionState pendingState;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences cache = tokenCache();
		accessToken = cache.getString(TOKEN_KEY, null);
		if (accessToken != null) {
			permissions = new ArrayList<String>(cache.getStringSet(PERMISSIONS_KEY, new HashSet<String>()));
			state = SessionState.CREATED_TOKEN_LOADED;
		} else {
			state = SessionState.CREATED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * A cached token opens the session at once; otherwise the session is OPENING until the login
	 * result arrives through onActivityResult.
	 */
	public void openForRead(OpenRequest openRequest) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Cannot call openForRead on a session in state " + state);
		}
		if (openRequest != null) {
			addCallback(openRequest.callback);
		}
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			state = SessionState.OPENED;
			notifyCallbacks(null);
			return;
		}
		state = SessionState.OPENING;
		notifyCallbacks(null);
		authorize(openRequest == null ? null : openRequest.fragment,
				openRequest == null ? null : openRequest.permissions, SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		}
		authorize(newPermissionsRequest.fragment, newPermissionsRequest.permissions,
				SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Finishes a pending login or permission request: RESULT_OK grants it, any other result
	 * cancels it. Returns false when the result is not for this session.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || pendingState == null) {
			return false;
		}
		SessionState granted = pendingState;
		List<String> grantedPermissions = pendingPermissions;
		pendingState = null;
		pendingPermissions = null;
		if (resultCode == Activity.RESULT_OK) {
			accessToken = LOCAL_ACCESS_TOKEN;
			for (String permission : grantedPermissions) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
			tokenCache().edit().putString(TOKEN_KEY, accessToken)
					.putStringSet(PERMISSIONS_KEY, new HashSet<String>(permissions)).commit();
			state = granted;
			notifyCallbacks(null);
		} else {
			if (state == SessionState.OPENING) {
				state = SessionState.CLOSED_LOGIN_FAILED;
			}
			notifyCallbacks(new FacebookOperationCanceledException("User canceled log in."));
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		tokenCache().edit().clear().commit();
		accessToken = null;
		permissions = new ArrayList<String>();
		state = SessionState.CLOSED;
		notifyCallbacks(null);
	}

	/**
	 * Stands in for the SDK's login activity: its result is delivered on the main thread to the
	 * fragment that asked, as the host delivers an activity result. A result the fragment does not
	 * hand back to the session is then applied here.
	 */
	private void authorize(final Fragment fragment, List<String> requested, SessionState target) {
		pendingPermissions = requested == null ? new ArrayList<String>() : new ArrayList<String>(requested);
		pendingState = target;
		handler.post(new Runnable() {
			public void run() {
				if (fragment != null && fragment.isAdded()) {
					fragment.onActivityResult(DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK, new Intent());
				}
				onActivityResult(fragment == null ? null : fragment.getActivity(),
						DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK, new Intent());
			}
		});
	}

	private void notifyCallbacks(Exception exception) {
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, exception);
		}
	}

	private SharedPreferences tokenCache() {
		return context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
	}

	public static class OpenRequest {
		private final Fragment fragment;
		private StatusCallback callback;
		private List<String> permissions;

		public OpenRequest(Activity activity) {
			this.fragment = null;
		}

		public OpenRequest(Fragment fragment) {
			this.fragment = fragment;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final Fragment fragment;
		private final List<String> permissions;

		public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
			this.fragment = fragment;
			this.permissions = permissions;
		}
	}
}
