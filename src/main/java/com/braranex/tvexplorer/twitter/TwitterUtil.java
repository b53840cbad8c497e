package com.braranex.tvexplorer.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * One signed-in Twitter client for the app, on twitter4j. Its REST and OAuth addresses, consumer
 * key and callback come from string resources. The access token of a sign-in is kept in
 * preferences, so later sessions are signed in without asking again.
 */
public class TwitterUtil {

	public static final int LOGIN_ERROR = -1;
	public static final int LOGIN_ERROR_CLOCK = -3;

	static final String TAG = TwitterUtil.class.getSimpleName();
	private static final String PREFERENCES = "Twitter_Prefs";
	private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	private static final String ACCESS_TOKEN_SECRET = "ACCESS_TOKEN_SECRET";

	private static TwitterUtil instance = null;

	private Context context;
	private Twitter twitter;
	private String callbackUrl;
	private String authorizationUrl;
	private LoginListener loginListener;

	private TwitterUtil(Context context) {
		this.context = context;
		ConfigurationBuilder builder = new ConfigurationBuilder();
		String oauthBaseUrl = context.getString(R.string.twitter_oauth_base_url);
		builder.setRestBaseURL(context.getString(R.string.twitter_rest_base_url))
				.setOAuthRequestTokenURL(oauthBaseUrl + "request_token")
				.setOAuthAccessTokenURL(oauthBaseUrl + "access_token")
				.setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
				.setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret));
		twitter = new TwitterFactory(builder.build()).getInstance();
		callbackUrl = context.getString(R.string.twitter_callback_url);
		authorizationUrl = oauthBaseUrl + "authorize";
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String token = prefs.getString(ACCESS_TOKEN, null);
		String tokenSecret = prefs.getString(ACCESS_TOKEN_SECRET, null);
		if (token != null && tokenSecret != null) {
			twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
		}
	}

	/**
	 * Builds the client on the first call; later calls keep it, and with it the sign-in.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new TwitterUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	/**
	 * Null until init has run.
	 */
	public static TwitterUtil getInstance() {
		return instance;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * Signs in, blocking, so it runs off the UI thread. With a stored token this only checks it
	 * with Twitter. Otherwise it takes the OAuth steps: a request token, the user's approval at the
	 * authorization address, shown over the activity (whose answer redirects to the callback with a
	 * verifier), and the access token for that verifier, which is then stored.
	 */
	public void authorize(Activity activity) {
		try {
			if (!twitter.getAuthorization().isEnabled()) {
				RequestToken requestToken = twitter.getOAuthRequestToken(callbackUrl);
				// RequestToken.getAuthorizationURL reads twitter4j's global configuration, not this
				// client's, so the address is built here.
				String verifier = approve(activity, authorizationUrl + "?oauth_token=" + requestToken.getToken());
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
						.putString(ACCESS_TOKEN, accessToken.getToken())
						.putString(ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
						.commit();
			}
			twitter.verifyCredentials();
			if (loginListener != null) {
				loginListener.loginSucess();
			}
		} catch (TwitterException e) {
			Logger.log(TAG, "Twitter login failed: " + e.getMessage());
			if (e.getStatusCode() == 401 && twitter.getAuthorization().isEnabled()) {
				twitter.setOAuthAccessToken(null);
				context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
						.remove(ACCESS_TOKEN)
						.remove(ACCESS_TOKEN_SECRET)
						.commit();
			}
			if (loginListener != null) {
				loginListener.loginEror(e.getStatusCode() == 401 ? LOGIN_ERROR_CLOCK : LOGIN_ERROR);
			}
		}
	}

	/**
	 * Shows the authorization address to the user in a web view over the activity, waits, and
	 * returns the oauth_verifier of the callback that the user's approval redirects to. Closing the
	 * view refuses.
	 */
	private String approve(final Activity activity, final String authorizationUrl) throws TwitterException {
		final String[] verifier = new String[1];
		final CountDownLatch answered = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity);
				WebView page = new WebView(activity);
				page.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (!url.startsWith(callbackUrl)) {
							return false;
						}
						verifier[0] = Uri.parse(url).getQueryParameter("oauth_verifier");
						dialog.dismiss();
						return true;
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface closed) {
						answered.countDown();
					}
				});
				dialog.setContentView(page);
				page.loadUrl(authorizationUrl);
				dialog.show();
			}
		});
		try {
			answered.await();
		} catch (InterruptedException e) {
			throw new TwitterException(e);
		}
		if (verifier[0] == null) {
			throw new TwitterException("Authorization refused");
		}
		return verifier[0];
	}

	public User createUser(String screenName) throws TwitterException {
		return twitter.showUser(screenName);
	}

	public int getTweetCount(User user) {
		return user.getStatusesCount();
	}

	public int getFollowingCount(User user) {
		return user.getFriendsCount();
	}

	public int getFollowersCount(User user) {
		return user.getFollowersCount();
	}

	/**
	 * The user's own tweets, newest first; page counts from 1. Null when Twitter cannot be read.
	 */
	public List<Status> getTweets(User user, int page, int count) {
		try {
			return twitter.getUserTimeline(user.getId(), new Paging(page, count));
		} catch (TwitterException e) {
			Logger.log(TAG, "Timeline of " + user.getScreenName() + " failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Fans' tweets: those that mention the user, newest first, at most count of them. maxId -1
	 * starts from the newest; otherwise only tweets older than maxId come back. Null when Twitter
	 * cannot be read.
	 */
	public List<Status> searchTweets(User user, long maxId, int count) {
		Query query = new Query("@" + user.getScreenName());
		query.setCount(count);
		if (maxId != -1) {
			query.setMaxId(maxId - 1);
		}
		try {
			return twitter.search(query).getTweets();
		} catch (TwitterException e) {
			Logger.log(TAG, "Search for @" + user.getScreenName() + " failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Posts the status as the signed-in user; false, and the failure logged, when Twitter did not
	 * take it.
	 */
	public boolean updateTwitterStatus(String status) {
		try {
			twitter.updateStatus(status);
			return true;
		} catch (TwitterException e) {
			Logger.log(TAG, "Status update failed: " + e.getMessage());
			return false;
		}
	}
}
