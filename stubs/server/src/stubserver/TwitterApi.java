package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The Twitter REST calls that TwitterUtil makes through twitter4j, answered by the stand-in
 * server under /twitter/ as Twitter's API 1.1 would: user lookup, a user's timeline, search,
 * status update, the signed-in user, and the three OAuth steps of sign-in as a plain stand-in
 * (any consumer; the authorization step approves at once, as the local viewer account, and
 * redirects to the callback with a verifier; signatures are not checked).
 *
 * Accounts: one per show with a twitterhandle in the data (the show's official account), one per
 * friend in the data (a fan, following the shows they like) and the local viewer who signs in.
 * Tweets are computed from the schedule: a show announces each airing an hour before it starts,
 * and each fan who likes the show mentions it as the airing starts (five minutes apart); only
 * those already sent by now exist. Tweets posted through statuses/update are kept in memory.
 */
class TwitterApi extends StubServer.SafeHandler
{
	static final String PREFIX = "/twitter/";
	static final String REST = "1.1/";
	static final String OAUTH = "oauth/";
	static final long MINUTE = 60 * 1000L;

	private final State state;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Account viewer;
	/** Tweets posted through statuses/update, oldest first. */
	private final List<Tweet> posted = new ArrayList<Tweet>();
	private final List<Catalog.Show> shows;
	/** Request tokens handed out by request_token: token to callback, then to its verifier. */
	private final Map<String, String> callbacks = new LinkedHashMap<String, String>();
	private final Map<String, String> verifiers = new LinkedHashMap<String, String>();

	static class Account
	{
		long id;
		String name, screenName, image;
		/** The show of an official account, or the shows a fan likes. */
		final List<Catalog.Show> shows = new ArrayList<Catalog.Show>();
		boolean official;
	}

	/**
	 * Ids grow with the time sent: the time in milliseconds, then three digits of the account and
	 * two of the show (99 for a posted tweet).
	 */
	static class Tweet
	{
		long id, created;
		Account user;
		String text;
	}

	TwitterApi(State state)
	{
		this.state = state;
		Catalog catalog = state.catalog;
		shows = new ArrayList<Catalog.Show>(catalog.shows.values());
		long id = 1000;
		for (Catalog.Show s : catalog.shows.values()) {
			String handle = s.s("twitterhandle");
			if (!handle.isEmpty()) {
				Account a = account(++id, s.title, handle, s.image("48x48"));
				a.official = true;
				a.shows.add(s);
			}
		}
		id = 2000;
		for (JSONObject f : catalog.friends.values()) {
			String name = f.optString("name");
			Account a = account(++id, name, name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", ""),
					Catalog.BASE + Media.IMAGES + "person/" + f.optString("id") + ".png?dimension=48x48");
			JSONArray likes = f.optJSONArray("likes");
			for (int i = 0; likes != null && i < likes.length(); i++) {
				Catalog.Show s = catalog.shows.get(likes.optString(i));
				if (s != null && !s.s("twitterhandle").isEmpty()) {
					a.shows.add(s);
				}
			}
		}
		viewer = account(1, "Sam Viewer", "samviewer", Catalog.BASE + Media.IMAGES + "app/viewer.png?dimension=48x48");
	}

	private Account account(long id, String name, String screenName, String image)
	{
		Account a = new Account();
		a.id = id;
		a.name = name;
		a.screenName = screenName;
		// As Twitter names them, with the size after an underscore ("_normal"); twitter4j drops it
		// to give the original picture, which is the one served.
		a.image = image.replace(".png?", "_normal.png?");
		accounts.put(screenName.toLowerCase(Locale.US), a);
		return a;
	}

	@Override
	void serve(HttpExchange exchange) throws Exception
	{
		StubServer.Request r = new StubServer.Request(exchange, PREFIX);
		// twitter4j sends POST parameters form-encoded in the body.
		if (r.body.length > 0) {
			for (Map.Entry<String, List<String>> e : StubServer.parseQuery(r.bodyText()).entrySet()) {
				r.params.put(e.getKey(), e.getValue());
			}
		}
		Map<String, String> oauth = oauthParameters(exchange, r);
		synchronized (this) {
			if (r.path.startsWith(OAUTH)) {
				oauthStep(r, r.path.substring(OAUTH.length()), oauth);
			} else if (r.path.startsWith(REST)) {
				rest(r, r.path.substring(REST.length()), oauth);
			} else {
				error(exchange, 404, 34, "Sorry, that page does not exist.");
			}
		}
	}

	/** request_token, authorize and access_token, answered as Twitter's form-encoded replies. */
	private void oauthStep(StubServer.Request r, String step, Map<String, String> oauth) throws Exception
	{
		if (step.equals("request_token") && r.method.equals("POST")) {
			String callback = oauth.get("oauth_callback");
			if (callback == null) {
				error(r.exchange, 401, 32, "Could not authenticate you.");
				return;
			}
			String token = UUID.randomUUID().toString();
			callbacks.put(token, callback);
			form(r.exchange, "oauth_token=" + token + "&oauth_token_secret=" + secret(token) + "&oauth_callback_confirmed=true");
		} else if (step.equals("authorize") || step.equals("authenticate")) {
			String token = r.param("oauth_token");
			String callback = token == null ? null : callbacks.get(token);
			if (callback == null) {
				error(r.exchange, 401, 89, "Invalid or expired token.");
				return;
			}
			String verifier = UUID.randomUUID().toString();
			verifiers.put(token, verifier);
			r.exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
					+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
			StubServer.send(r.exchange, 302, "text/plain", new byte[0]);
		} else if (step.equals("access_token") && r.method.equals("POST")) {
			String token = oauth.get("oauth_token");
			String verifier = oauth.get("oauth_verifier");
			if (token == null || verifier == null || !verifier.equals(verifiers.get(token))) {
				error(r.exchange, 401, 32, "Could not authenticate you.");
				return;
			}
			callbacks.remove(token);
			verifiers.remove(token);
			String access = accessToken(viewer);
			form(r.exchange, "oauth_token=" + access + "&oauth_token_secret=" + secret(access)
					+ "&user_id=" + viewer.id + "&screen_name=" + viewer.screenName);
		} else {
			error(r.exchange, 404, 34, "Sorry, that page does not exist.");
		}
	}

	private void rest(StubServer.Request r, String call, Map<String, String> oauth) throws Exception
	{
		long now = System.currentTimeMillis();
		if (call.equals("users/show.json")) {
			Account a = lookup(r);
			if (a == null) {
				error(r.exchange, 404, 50, "User not found.");
			} else {
				json(r.exchange, user(a, now));
			}
		} else if (call.equals("statuses/user_timeline.json")) {
			Account a = lookup(r);
			if (a == null) {
				error(r.exchange, 404, 34, "Sorry, that page does not exist.");
				return;
			}
			List<Tweet> tweets = tweetsBy(a, now);
			int count = number(r.param("count"), 20);
			int page = Math.max(1, number(r.param("page"), 1));
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * count; i < Math.min(tweets.size(), page * count); i++) {
				out.put(status(tweets.get(i), now));
			}
			json(r.exchange, out);
		} else if (call.equals("search/tweets.json")) {
			search(r, now);
		} else if (call.equals("statuses/update.json") && r.method.equals("POST")) {
			Account a = signedIn(oauth);
			String text = r.param("status");
			if (a == null) {
				error(r.exchange, 401, 89, "Invalid or expired token.");
			} else if (text == null || text.trim().isEmpty()) {
				error(r.exchange, 403, 170, "Missing required parameter: status.");
			} else {
				Tweet t = new Tweet();
				t.created = now;
				t.id = now * 100000 + a.id % 1000 * 100 + 99;
				if (!posted.isEmpty() && t.id <= posted.get(posted.size() - 1).id) {
					t.id = posted.get(posted.size() - 1).id + 100000;
				}
				t.user = a;
				t.text = text;
				posted.add(t);
				json(r.exchange, status(t, now));
			}
		} else if (call.equals("account/verify_credentials.json")) {
			Account a = signedIn(oauth);
			if (a == null) {
				error(r.exchange, 401, 89, "Invalid or expired token.");
			} else {
				json(r.exchange, user(a, now));
			}
		} else {
			error(r.exchange, 404, 34, "Sorry, that page does not exist.");
		}
	}

	/** Tweets containing q (case-insensitive), newest first, at most count, none newer than max_id. */
	private void search(StubServer.Request r, long now) throws Exception
	{
		String q = r.param("q");
		if (q == null || q.trim().isEmpty()) {
			error(r.exchange, 400, 25, "Query parameters are missing.");
			return;
		}
		int count = number(r.param("count"), 15);
		long maxId = r.param("max_id") == null ? Long.MAX_VALUE : Long.parseLong(r.param("max_id"));
		String needle = q.trim().toLowerCase(Locale.US);
		List<Tweet> all = new ArrayList<Tweet>();
		for (Account a : accounts.values()) {
			all.addAll(tweetsBy(a, now));
		}
		newestFirst(all);
		JSONArray statuses = new JSONArray();
		long highest = 0;
		for (Tweet t : all) {
			if (statuses.length() < count && t.id <= maxId && t.text.toLowerCase(Locale.US).contains(needle)) {
				statuses.put(status(t, now));
				highest = Math.max(highest, t.id);
			}
		}
		JSONObject meta = new JSONObject().put("completed_in", 0.001).put("max_id", highest)
				.put("max_id_str", String.valueOf(highest)).put("query", q).put("count", count)
				.put("since_id", 0).put("since_id_str", "0")
				.put("refresh_url", "?since_id=" + highest + "&q=" + q);
		json(r.exchange, new JSONObject().put("statuses", statuses).put("search_metadata", meta));
	}

	/** The account's tweets sent by now, newest first. */
	private List<Tweet> tweetsBy(Account a, long now)
	{
		List<Tweet> tweets = new ArrayList<Tweet>();
		for (Catalog.Show s : a.shows) {
			List<Account> fans = a.official ? null : fansOf(s);
			for (Catalog.Airing airing : state.catalog.airingsOf(s)) {
				Tweet t = new Tweet();
				t.user = a;
				String episode = airing.episode != null ? " \"" + airing.episode.title + "\"" : "";
				String hash = hashtag(s);
				if (a.official) {
					t.created = airing.start - 60 * MINUTE;
					t.text = "Tonight at " + clock(airing.start) + " on " + airing.channel.name + ": " + s.title
							+ episode + (hash.isEmpty() ? "" : " " + hash);
				} else {
					t.created = airing.start + 5 * MINUTE * (fans.indexOf(a) + 1);
					t.text = "Watching @" + s.s("twitterhandle") + episode + " on " + airing.channel.name
							+ (hash.isEmpty() ? "" : " " + hash);
				}
				t.id = t.created * 100000 + a.id % 1000 * 100 + shows.indexOf(s) % 99;
				if (t.created <= now) {
					tweets.add(t);
				}
			}
		}
		for (Tweet t : posted) {
			if (t.user == a) {
				tweets.add(t);
			}
		}
		newestFirst(tweets);
		return tweets;
	}

	private List<Account> fansOf(Catalog.Show s)
	{
		List<Account> fans = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (!a.official && a.shows.contains(s)) {
				fans.add(a);
			}
		}
		return fans;
	}

	private static String hashtag(Catalog.Show s)
	{
		JSONArray tags = s.json.optJSONArray("twitterhash");
		return tags == null || tags.length() == 0 ? "" : tags.optString(0);
	}

	private static void newestFirst(List<Tweet> tweets)
	{
		Collections.sort(tweets, new Comparator<Tweet>()
		{
			public int compare(Tweet x, Tweet y)
			{
				return Long.compare(y.id, x.id);
			}
		});
	}

	/** By screen_name or user_id. */
	private Account lookup(StubServer.Request r)
	{
		String screenName = r.param("screen_name");
		if (screenName != null) {
			return accounts.get(screenName.toLowerCase(Locale.US));
		}
		String userId = r.param("user_id");
		for (Account a : accounts.values()) {
			if (String.valueOf(a.id).equals(userId)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject user(Account a, long now) throws JSONException
	{
		int followers = 0;
		if (a.official) {
			followers = fansOf(a.shows.get(0)).size();
		}
		return new JSONObject().put("id", a.id).put("id_str", String.valueOf(a.id)).put("name", a.name)
				.put("screen_name", a.screenName).put("profile_image_url", a.image)
				.put("profile_image_url_https", a.image).put("statuses_count", tweetsBy(a, now).size())
				.put("friends_count", a.official ? 0 : a.shows.size()).put("followers_count", followers)
				.put("created_at", date(state.catalog.base - Catalog.PAST)).put("verified", a.official);
	}

	private JSONObject status(Tweet t, long now) throws JSONException
	{
		return new JSONObject().put("id", t.id).put("id_str", String.valueOf(t.id)).put("text", t.text)
				.put("created_at", date(t.created)).put("user", user(t.user, now));
	}

	/** The account whose access token signs the request, or null. */
	private Account signedIn(Map<String, String> oauth)
	{
		String token = oauth.get("oauth_token");
		for (Account a : accounts.values()) {
			if (accessToken(a).equals(token)) {
				return a;
			}
		}
		return null;
	}

	/** Access tokens stay valid across restarts of the server, as Twitter's do: "id-digest". */
	private static String accessToken(Account a)
	{
		return a.id + "-" + Integer.toHexString((a.screenName + ":tvexplorer").hashCode());
	}

	private static String secret(String token)
	{
		return Integer.toHexString((token + ":secret").hashCode());
	}

	/**
	 * The oauth_* parameters of the request: those of its "Authorization: OAuth k="v", ..." header,
	 * and those sent as plain parameters (twitter4j sends oauth_callback so).
	 */
	private static Map<String, String> oauthParameters(HttpExchange exchange, StubServer.Request r)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String key : r.params.keySet()) {
			if (key.startsWith("oauth_")) {
				values.put(key, r.param(key));
			}
		}
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) {
			return values;
		}
		for (String part : header.substring(6).split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				String value = part.substring(eq + 1).trim();
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				values.put(part.substring(0, eq).trim(), StubServer.decode(value));
			}
		}
		return values;
	}

	private static int number(String value, int otherwise)
	{
		try {
			return value == null ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Twitter's created_at form, e.g. "Wed Aug 27 13:08:45 +0000 2008". */
	private static String date(long time)
	{
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	private static String clock(long time)
	{
		SimpleDateFormat f = new SimpleDateFormat("h:mm a 'UTC'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	private static void json(HttpExchange exchange, Object json) throws Exception
	{
		StubServer.send(exchange, 200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void form(HttpExchange exchange, String body) throws Exception
	{
		StubServer.send(exchange, 200, "text/html;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void error(HttpExchange exchange, int status, int code, String message) throws Exception
	{
		JSONObject e = new JSONObject().put("code", code).put("message", message);
		StubServer.send(exchange, status, "application/json;charset=utf-8",
				new JSONObject().put("errors", new JSONArray().put(e)).toString().getBytes(StandardCharsets.UTF_8));
	}
}
