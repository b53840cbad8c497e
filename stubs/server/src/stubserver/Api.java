/*
 * Answers the backend's paths below each environment prefix: serve first checks authorization and
 * sends a challenge when it fails, then runs route while holding the lock on the shared State, so
 * reminders, invitations, favourites, users, tokens and badges change one request at a time. route
 * picks a handler by path, and most paths that change data also require POST; a null from route
 * becomes an HTTP 404 with E404. Handlers read the loaded Catalog and build answers through ok(),
 * while a Failure thrown inside route becomes an HTTP 200 answer carrying its code and message.
 * Times such as airing status and reminder checks come from now().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The backend's paths (ScreenBeeProtocols), answered below each environment prefix. Every answer
 * carries responsecode and responsemessage: "S000"/"success", "E000" when the data has nothing
 * for the request, "E110" when a parameter the call needs is missing or wrong, and "E120" when a
 * reminder's alert time has already passed.
 */
class Api extends StubServer.SafeHandler
{
	static final String OK = "S000";
	static final String NO_DATA = "E000";
	static final String BAD_REQUEST = "E110";
	static final String REMINDER_PASSED = "E120";
	/** Upcoming airings listed per show. */
	static final int AIRINGS_LISTED = 10;

	final State state;
	final Catalog catalog;

	Api(State state)
	{
		this.state = state;
		this.catalog = state.catalog;
	}

	/** Thrown by a route to answer with an error code. */
	static class Failure extends Exception
	{
		final String code;

		Failure(String code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	@Override
	void serve(HttpExchange exchange) throws Exception
	{
		String prefix = exchange.getHttpContext().getPath();
		StubServer.Request request = new StubServer.Request(exchange, prefix);
		if (!StubServer.authorized(exchange, catalog)) {
			StubServer.challenge(exchange);
			return;
		}
		JSONObject answer;
		try {
			synchronized (state) {
				answer = route(request);
			}
		} catch (Failure f) {
			answer = new JSONObject().put("responsecode", f.code).put("responsemessage", f.getMessage());
		}
		if (answer == null) {
			StubServer.send(exchange, 404, "application/json", new JSONObject().put("responsecode", "E404")
					.put("responsemessage", "unknown path " + request.path).toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Picks the route by path; returns null for a path the backend does not have. */
	JSONObject route(StubServer.Request r) throws Exception
	{
		String p = r.path;
		boolean post = r.method.equals("POST");
		if (p.equals("media/appinit/008_1")) {
			return appInit("android");
		} else if (p.equals("media/appinit/009_1")) {
			return appInit("amazon");
		} else if (p.startsWith("media/operators/")) {
			return operators(p.substring("media/operators/".length()));
		} else if (p.equals("whatson/show")) {
			return whatsOn(r);
		} else if (p.equals("epg/show")) {
			return epg(r);
		} else if (p.equals("search/show/category")) {
			return search(r);
		} else if (p.equals("search/autofill")) {
			return autofill(r);
		} else if (p.equals("media/getshowdetails")) {
			return showDetails(r);
		} else if (p.equals("media/getseasondetails")) {
			return seasonDetails(r);
		} else if (p.equals("media/clips")) {
			return clips(r);
		} else if (p.equals("media/celebrity/getdetails")) {
			return celebrities(r);
		} else if (p.equals("program/castdetails")) {
			return castWiki(r);
		} else if (p.equals("show/reviewdetails")) {
			return reviews(r);
		} else if (p.equals("vod/show")) {
			return Vod.titles(this, r);
		} else if (p.equals("vod/filters")) {
			return Vod.filters(this, r);
		} else if (p.equals("reminder/config")) {
			return config(r);
		} else if (p.equals("reminder/create") && post) {
			return reminderCreate(r);
		} else if (p.equals("reminder/update") && post) {
			return reminderUpdate(r);
		} else if (p.equals("reminder/get")) {
			return reminderGetAll(r);
		} else if (p.startsWith("reminder/get/")) {
			return reminderGet(p.substring("reminder/get/".length()), r);
		} else if (p.equals("reminder/remove") && post) {
			return reminderRemove(r);
		} else if (p.equals("invitation/create") && post) {
			return invitationCreate(r);
		} else if (p.equals("invitation/get")) {
			return invitationGetAll(r);
		} else if (p.startsWith("invitation/get/")) {
			return invitationGet(p.substring("invitation/get/".length()), r);
		} else if (p.equals("invitation/remove") && post) {
			return invitationRemove(r);
		} else if (p.equals("myshows/add") && post) {
			return favoriteAdd(r);
		} else if (p.equals("myshows/update") && post) {
			return favoriteUpdate(r);
		} else if (p.equals("myshows/get")) {
			return favoriteGetAll(r);
		} else if (p.equals("myshows/remove") && post) {
			return favoriteRemove(r);
		} else if (p.equals("media/user/register") && post) {
			return register(r);
		} else if (p.startsWith("media/user/preferences/")) {
			return post ? setPreferences(r) : getPreferences(p.substring("media/user/preferences/".length()));
		} else if (p.equals("media/user/locale/preferences")) {
			return locale(r);
		} else if (p.equals("notification/regtoken") && post) {
			return registerToken(r);
		} else if (p.equals("notification/resetbadge") && post) {
			return resetBadge(r);
		} else if (p.equals("media/device/logout")) {
			return logout(r);
		} else if (p.equals("facebook/friends")) {
			return friends(r);
		}
		return null;
	}

	// ------------------------------------------------------------------ helpers

	static JSONObject ok() throws JSONException
	{
		return new JSONObject().put("responsecode", OK).put("responsemessage", "success");
	}

	static JSONObject ok(Object data) throws JSONException
	{
		return ok().put("data", data);
	}

	static String need(StubServer.Request r, String key) throws Failure
	{
		String value = r.param(key);
		if (value == null || value.trim().isEmpty()) {
			throw new Failure(BAD_REQUEST, "Missing parameter " + key);
		}
		return value.trim();
	}

	long now()
	{
		return System.currentTimeMillis();
	}

	static JSONArray array(List<String> values)
	{
		JSONArray a = new JSONArray();
		for (String v : values) {
			a.put(v);
		}
		return a;
	}

	/** Ids of the data's friends who like the show and users who have it as a public favourite. */
	List<String> likers(Catalog.Show show)
	{
		List<String> list = new ArrayList<String>();
		for (JSONObject f : catalog.friends.values()) {
			JSONArray likes = f.optJSONArray("likes");
			for (int i = 0; likes != null && i < likes.length(); i++) {
				if (show.showid.equals(likes.optString(i))) {
					list.add(f.optString("id"));
				}
			}
		}
		for (Map.Entry<String, Map<String, State.Favorite>> e : state.favorites.entrySet()) {
			State.Favorite f = e.getValue().get(show.showid);
			if (f != null && !"private".equalsIgnoreCase(f.visibility) && !list.contains(e.getKey())) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	boolean isFavourite(String username, Catalog.Show show)
	{
		return username != null && !username.isEmpty() && state.favoritesOf(username).containsKey(show.showid);
	}

	/** "PREVIOUS" once an airing has started (on now) or a window has opened, else "UPCOMING". */
	static String status(long start, long now)
	{
		return start <= now ? "PREVIOUS" : "UPCOMING";
	}

	/**
	 * The channelinfo block of a show (or of one episode when episodeid is given): LINEAR holds
	 * its current or next airing in each resolution (HD, SD), VOD its on-demand window, each with
	 * the user's reminder on it.
	 */
	JSONObject channelinfo(Catalog.Show show, String episodeid, String username) throws JSONException
	{
		long now = now();
		JSONArray linear = new JSONArray();
		for (String resolution : new String[] { "HD", "SD" }) {
			for (Catalog.Airing a : catalog.airingsOf(show)) {
				if (a.end() <= now || !a.channel.resolution.equals(resolution)
						|| episodeid != null && !a.episodeid().equals(episodeid)) {
					continue;
				}
				State.Reminder reminder = username == null ? null : state.reminderFor(username, a.episodeid(), a.start);
				linear.put(new JSONObject().put("channelname", a.channel.name).put("channelicon", a.channel.icon())
						.put("channellogo", a.channel.icon()).put("number", a.channel.number).put("resolution", a.channel.resolution)
						.put("airingtime", String.valueOf(a.start / 1000)).put("airingtimeutc", a.utc())
						.put("status", status(a.start, now)).put("enablereminder", String.valueOf(a.start > now))
						.put("reminderid", reminder == null ? "" : String.valueOf(reminder.id))
						.put("alertbefore", reminder == null ? "" : String.valueOf(reminder.alertbefore)));
				break;
			}
		}
		JSONArray vod = new JSONArray();
		JSONObject v = show.vod();
		if (v != null) {
			long start = vodStart(show);
			long end = start + v.optInt("days", 30) * 24 * 60 * Catalog.MINUTE;
			String id = episodeid != null ? episodeid : show.prid;
			State.Reminder reminder = username == null ? null : state.reminderFor(username, id, start);
			vod.put(new JSONObject().put("channelname", "On Demand").put("channelicon", Catalog.BASE + Media.IMAGES + "app/ondemand.png")
					.put("channellogo", Catalog.BASE + Media.IMAGES + "app/ondemand.png").put("number", "")
					.put("resolution", v.optString("resolution")).put("price", v.optString("price"))
					.put("licensewindowstart", start).put("licensewindowend", end)
					.put("airingtime", String.valueOf(start / 1000)).put("airingtimeutc", Catalog.Airing.utc(start))
					.put("status", status(start, now)).put("enablereminder", String.valueOf(start > now))
					.put("reminderid", reminder == null ? "" : String.valueOf(reminder.id))
					.put("alertbefore", reminder == null ? "" : String.valueOf(reminder.alertbefore)));
		}
		return new JSONObject().put("LINEAR", linear).put("VOD", vod);
	}

	/** Start of the show's on-demand window: "startsindays" after the schedule base, else a day before it. */
	long vodStart(Catalog.Show show)
	{
		JSONObject v = show.vod();
		return catalog.base + (v.has("startsindays") ? v.optInt("startsindays") : -1) * 24 * 60 * Catalog.MINUTE;
	}

	// ------------------------------------------------------------------ app init, operators

	JSONObject appInit(String platform) throws JSONException
	{
		JSONObject app = catalog.root.getJSONObject("appinit");
		JSONObject version = new JSONObject(app.getJSONObject(platform).toString());
		return ok(new JSONObject().put("application", new JSONObject().put("version", version)
				.put("icon", Catalog.BASE + Media.IMAGES + "app/" + app.optString("icon", "app") + ".png")));
	}

	JSONObject operators(String zipcode) throws Exception
	{
		zipcode = zipcode.trim();
		if (!zipcode.matches("\\d{5}")) {
			throw new Failure(BAD_REQUEST, "Invalid zip code");
		}
		JSONArray list = new JSONArray();
		String offset = null;
		for (JSONObject o : catalog.operators.values()) {
			JSONArray prefixes = o.getJSONArray("zipprefixes");
			for (int i = 0; i < prefixes.length(); i++) {
				if (zipcode.startsWith(prefixes.getString(i))) {
					list.put(new JSONObject().put("operatorid", o.getString("operatorid")).put("msoid", o.getString("msoid"))
							.put("internaloperatorid", o.getString("internaloperatorid"))
							.put("operatorname", o.getString("operatorname")).put("regioncode", o.getString("regioncode")));
					if (offset == null) {
						offset = o.getString("timezoneoffset");
					}
					break;
				}
			}
		}
		if (list.length() == 0) {
			throw new Failure(NO_DATA, "No operators available for zip code " + zipcode);
		}
		return ok(new JSONObject().put("timezoneoffset", offset).put("operators", list));
	}

	/** The operator a request names by srvid (or id); none named means all channels. */
	String operator(StubServer.Request r, String key) throws Failure
	{
		String id = r.text(key).trim();
		if (!id.isEmpty() && !catalog.operators.containsKey(id)) {
			throw new Failure(NO_DATA, "No data found for operator " + id);
		}
		return id;
	}

	String timezoneoffset(String operatorid)
	{
		JSONObject o = catalog.operators.get(operatorid);
		return o == null ? "0" : o.optString("timezoneoffset", "0");
	}

	// ------------------------------------------------------------------ what's on, EPG

	/**
	 * What is on now on each channel of the operator; resolution "2" keeps the HD channels.
	 * sortby "2" puts the shows most liked by friends first, "title" sorts by title, anything
	 * else keeps channel order.
	 */
	JSONObject whatsOn(StubServer.Request r) throws Exception
	{
		String operatorid = operator(r, "srvid");
		String username = r.text("username");
		boolean hdOnly = "2".equals(r.text("resolution"));
		long now = now();
		List<Catalog.Airing> on = new ArrayList<Catalog.Airing>();
		for (Catalog.Channel c : catalog.lineupOf(operatorid)) {
			Catalog.Airing a = catalog.onNow(c, now);
			if (a != null && (!hdOnly || "HD".equals(c.resolution))) {
				on.add(a);
			}
		}
		final String sortby = r.text("sortby");
		if (sortby.equals("2") || sortby.equalsIgnoreCase("title")) {
			Collections.sort(on, new Comparator<Catalog.Airing>() {
				@Override
				public int compare(Catalog.Airing x, Catalog.Airing y)
				{
					return sortby.equals("2") ? likers(y.show).size() - likers(x.show).size()
							: x.show.title.compareToIgnoreCase(y.show.title);
				}
			});
		}
		if (on.isEmpty()) {
			throw new Failure(NO_DATA, "No data found");
		}
		JSONArray programs = new JSONArray();
		for (Catalog.Airing a : on) {
			programs.put(whatsOnProgram(a, username));
		}
		return ok(new JSONObject().put("timezoneoffset", timezoneoffset(operatorid)).put("programs", programs));
	}

	JSONObject whatsOnProgram(Catalog.Airing a, String username) throws JSONException
	{
		Catalog.Show s = a.show;
		return new JSONObject().put("showid", s.showid).put("prid", Integer.parseInt(s.prid)).put("title", s.title)
				.put("synopsis", a.episode == null ? s.desc : a.episode.overview).put("enabledetail", false)
				.put("episodetitle", a.episode == null ? "" : a.episode.title).put("episodeid", a.episodeid())
				.put("type", s.movie ? "movie" : "show").put("ismovie", s.movie)
				.put("thumbnail", s.image("180x135")).put("channel", a.channel.callsign).put("channelname", a.channel.name)
				.put("channelid", a.channel.id).put("channelimage", a.channel.icon()).put("number", a.channel.number)
				.put("resolution", a.channel.resolution).put("airingtime", a.start / 1000).put("airingtimeutc", a.utc())
				.put("duration", String.valueOf(a.minutes)).put("genre", array(s.genres))
				.put("isfavourite", String.valueOf(isFavourite(username, s))).put("friendslikelist", array(likers(s)))
				.put("detailurl", StubServer.HOST + ":" + StubServer.PORT + "/prod/show/" + s.showid);
	}

	/**
	 * The guide: channels of the operator from channelindex, at most maxchannelcount, with the
	 * programs that overlap [starttime, starttime + duration minutes). sortby "myfavorites" keeps
	 * the user's favourite shows, "friendslike" the shows friends like; filter "2" keeps HD
	 * channels.
	 */
	JSONObject epg(StubServer.Request r) throws Exception
	{
		String operatorid = operator(r, "id");
		String username = r.text("username");
		long start;
		try {
			// No start time asks for the guide from the current half hour.
			start = r.text("starttime").trim().isEmpty() ? (now() - now() % (30 * Catalog.MINUTE)) / 1000
					: Long.parseLong(r.text("starttime").trim());
		} catch (NumberFormatException e) {
			throw new Failure(BAD_REQUEST, "Invalid starttime");
		}
		int duration = number(r.text("duration"), 240);
		int from = number(r.text("channelindex"), 0);
		int max = number(r.text("maxchannelcount"), 1000);
		String sortby = r.text("sortby");
		boolean hdOnly = "2".equals(r.text("filter"));
		long windowStart = start * 1000;
		long windowEnd = windowStart + duration * Catalog.MINUTE;
		List<Catalog.Channel> lineup = new ArrayList<Catalog.Channel>();
		for (Catalog.Channel c : catalog.lineupOf(operatorid)) {
			if (!hdOnly || "HD".equals(c.resolution)) {
				lineup.add(c);
			}
		}
		JSONArray channels = new JSONArray();
		for (int i = from; i < lineup.size() && channels.length() < max; i++) {
			Catalog.Channel c = lineup.get(i);
			JSONArray programs = new JSONArray();
			for (Catalog.Airing a : catalog.airings) {
				if (a.channel != c || a.end() <= windowStart || a.start >= windowEnd) {
					continue;
				}
				List<String> likers = likers(a.show);
				if ("myfavorites".equals(sortby) && !isFavourite(username, a.show)
						|| "friendslike".equals(sortby) && likers.isEmpty()) {
					continue;
				}
				programs.put(new JSONObject().put("prid", Integer.parseInt(a.show.prid)).put("showid", a.show.showid)
						.put("title", a.show.title).put("episodetitle", a.episode == null ? "" : a.episode.title)
						.put("airingtime", a.start / 1000).put("airingtimeutc", a.utc()).put("duration", String.valueOf(a.minutes))
						.put("genre", array(a.show.genres)).put("isfavourite", isFavourite(username, a.show))
						.put("friendslikelist", array(likers)));
			}
			if (programs.length() == 0 && !sortby.isEmpty() && !"all".equals(sortby)) {
				continue;
			}
			channels.put(new JSONObject().put("channel", new JSONObject().put("number", c.number).put("name", c.name)
					.put("callletter", c.callsign).put("icon", c.icon()).put("id", c.id).put("resolution", c.resolution))
					.put("programs", programs));
		}
		if (channels.length() == 0) {
			throw new Failure(NO_DATA, "No data found");
		}
		return ok(new JSONObject().put("starttime", start).put("timezoneoffset", Integer.parseInt(timezoneoffset(operatorid)))
				.put("channels", channels));
	}

	static int number(String text, int otherwise)
	{
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	// ------------------------------------------------------------------ search

	/**
	 * Shows whose title, genre or cast name holds the keyword, in the three categories TV Shows,
	 * Movies and On Demand (always all three, as the search screen reads the first three), with
	 * "All" and the genres found as filters.
	 */
	JSONObject search(StubServer.Request r) throws Exception
	{
		String keyword = need(r, "keyword").toLowerCase(Locale.US);
		String username = r.text("username");
		int size = number(r.text("size"), 50);
		JSONArray series = new JSONArray(), movies = new JSONArray(), onDemand = new JSONArray();
		Set<String> genres = new LinkedHashSet<String>();
		genres.add("All");
		for (Catalog.Show s : catalog.shows.values()) {
			if (!matches(s, keyword)) {
				continue;
			}
			JSONArray into = s.movie ? movies : series;
			if (into.length() < size) {
				into.put(searchProgram(s, username));
			}
			if (s.vod() != null && onDemand.length() < size) {
				onDemand.put(searchProgram(s, username));
			}
			genres.addAll(s.genres);
		}
		if (series.length() + movies.length() == 0) {
			throw new Failure(NO_DATA, "No results found");
		}
		JSONArray categories = new JSONArray();
		String[] names = { "TV Shows", "Movies", "On Demand" };
		JSONArray[] lists = { series, movies, onDemand };
		for (int i = 0; i < names.length; i++) {
			categories.put(new JSONObject().put("category", names[i]).put("categoryId", String.valueOf(i + 1))
					.put("displayOrder", i + 1).put("programs", lists[i]));
		}
		return ok(new JSONObject().put("categories", categories).put("genres", array(new ArrayList<String>(genres))));
	}

	boolean matches(Catalog.Show s, String keyword)
	{
		if (s.title.toLowerCase(Locale.US).contains(keyword)) {
			return true;
		}
		for (String g : s.genres) {
			if (g.toLowerCase(Locale.US).contains(keyword)) {
				return true;
			}
		}
		JSONArray cast = s.json.optJSONArray("cast");
		for (int i = 0; cast != null && i < cast.length(); i++) {
			JSONObject person = catalog.celebrities.get(cast.optJSONObject(i).optString("nameid"));
			if (person != null && person.optString("name").toLowerCase(Locale.US).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	JSONObject searchProgram(Catalog.Show s, String username) throws JSONException
	{
		JSONObject info = channelinfo(s, null, username);
		return new JSONObject().put("showid", s.showid).put("prid", s.prid).put("title", s.title)
				.put("thumbnail", s.image("135x180")).put("isfavourite", String.valueOf(isFavourite(username, s)))
				.put("genre", array(s.genres)).put("friendslikelist", array(likers(s)))
				.put("isvod", info.getJSONArray("VOD").length() > 0).put("islinear", info.getJSONArray("LINEAR").length() > 0)
				.put("ismovie", s.movie).put("channelinfo", info);
	}

	/** Titles and cast names starting with, then holding, the keyword. */
	JSONObject autofill(StubServer.Request r) throws Exception
	{
		String keyword = need(r, "keyword").toLowerCase(Locale.US);
		Set<String> first = new LinkedHashSet<String>(), then = new LinkedHashSet<String>();
		List<String> names = new ArrayList<String>();
		for (Catalog.Show s : catalog.shows.values()) {
			names.add(s.title);
		}
		for (JSONObject c : catalog.celebrities.values()) {
			names.add(c.optString("name"));
		}
		for (String n : names) {
			String lower = n.toLowerCase(Locale.US);
			if (lower.startsWith(keyword)) {
				first.add(n);
			} else if (lower.contains(keyword)) {
				then.add(n);
			}
		}
		first.addAll(then);
		if (first.isEmpty()) {
			throw new Failure(NO_DATA, "No suggestions");
		}
		return ok(new JSONObject().put("keywords", array(new ArrayList<String>(first))));
	}

	// ------------------------------------------------------------------ show, season, cast, clips, reviews

	Catalog.Show findShow(StubServer.Request r) throws Failure
	{
		String showid = r.text("showid").trim(), prid = r.text("prid").trim();
		if (showid.isEmpty() && prid.isEmpty()) {
			throw new Failure(BAD_REQUEST, "Missing parameter showid");
		}
		Catalog.Show s = catalog.show(showid, prid);
		if (s == null) {
			throw new Failure(NO_DATA, "No data found for show " + (showid.isEmpty() ? prid : showid));
		}
		return s;
	}

	/**
	 * One show: its details with channel info, cast, photos, clips and reviews; filter "episodes"
	 * adds its coming airings as episodes (the schedule).
	 */
	JSONObject showDetails(StubServer.Request r) throws Exception
	{
		Catalog.Show s = findShow(r);
		String username = r.text("username");
		String filter = r.text("filter");
		JSONObject d = new JSONObject();
		JSONObject j = s.json;
		d.put("showid", s.showid).put("prid", s.prid).put("id", s.showid).put("seriesid", j.optString("seriesid"))
				.put("title", s.title).put("desc", s.desc).put("ismovie", s.movie).put("category", j.optString("category"))
				.put("subcategory", s.genres.isEmpty() ? "" : s.genres.get(0)).put("genre", join(s.genres))
				.put("programtype", s.movie ? "Movie" : "Series").put("tvrating", j.optString("tvrating"))
				.put("movierating", j.optString("movierating")).put("starrating", j.optString("starrating"))
				.put("releaseyear", j.optString("releaseyear")).put("runtime", j.optString("runtime"))
				.put("programlanguage", j.optString("language")).put("subtitled", "false").put("color", "Color")
				.put("thumbnailurl", s.image("180x135")).put("posterimg", s.image("135x180"))
				.put("twitterhandle", j.optString("twitterhandle")).put("twitterhash", j.optJSONArray("twitterhash"))
				.put("facebookpageid", j.optString("facebookpageid")).put("isfavourite", isFavourite(username, s))
				.put("friendslikelist", array(likers(s))).put("enablefavorite", true).put("enabledetail", true)
				.put("enableepisode", !s.movie).put("enablecast", j.optJSONArray("cast").length() > 0)
				.put("enableclip", j.optJSONArray("clips").length() > 0).put("issinglevideo", j.optJSONArray("clips").length() == 1)
				.put("totalseasons", s.seasons.size()).put("totalepisodes", s.episodes.size())
				.put("originalairdate", s.episodes.isEmpty() ? j.optString("releaseyear") + "-01-01" : s.episodes.get(0).airdate)
				.put("showstatus", "active").put("dataavailabilityflags", "");
		JSONArray seasons = new JSONArray();
		for (int n : s.seasons) {
			seasons.put(String.valueOf(n));
		}
		d.put("showseasons", seasons).put("season", s.seasons.isEmpty() ? "" : String.valueOf(s.seasons.get(s.seasons.size() - 1)));
		Catalog.Airing next = nextAiring(s);
		if (next != null) {
			d.put("channelname", next.channel.name).put("channelno", next.channel.number).put("channelid", next.channel.id)
					.put("channelorder", next.channel.number).put("episodetitle", next.episode == null ? "" : next.episode.title);
		}
		d.put("photo", new JSONArray().put(new JSONObject().put("imageurl", s.image("320x240"))));
		JSONArray clipList = new JSONArray();
		for (JSONObject c : clipsOf(s)) {
			clipList.put(new JSONObject().put("provider", c.optString("provider")).put("prid", s.prid).put("id", c.optString("id")));
		}
		d.put("clip", clipList).put("video", new JSONArray()).put("news", new JSONArray());
		JSONArray reviews = new JSONArray();
		JSONObject rv = j.optJSONObject("reviews");
		if (rv != null) {
			JSONObject rt = rv.getJSONObject("rt");
			reviews.put(new JSONObject().put("provider", "rottentomatoes").put("prid", s.prid)
					.put("criticsscore", rt.getString("criticsscore")).put("audiencescore", rt.getString("audiencescore"))
					.put("criticsimage", criticImage(Integer.parseInt(rt.getString("criticsscore"))))
					.put("audienceimage", criticImage(Integer.parseInt(rt.getString("audiencescore"))))
					.put("link", Catalog.BASE + "/prod/reviews/rottentomatoes/" + s.showid));
			JSONObject csm = rv.getJSONObject("csm");
			reviews.put(new JSONObject().put("provider", "commonsense").put("prid", s.prid)
					.put("content", csm.getString("summary")).put("onage", "age " + csm.getString("age") + "+")
					.put("link", Catalog.BASE + "/prod/reviews/commonsense/" + s.showid));
		}
		d.put("reviews", reviews);
		d.put("channelinfo", channelinfo(s, null, username)).put("cast", cast(s));
		if ("episodes".equals(filter)) {
			d.put("episodes", episodes(s, username));
		}
		return ok(new JSONObject().put("programs", new JSONArray().put(d)));
	}

	/** Fresh (60 and up) or rotten placeholder icon for a score. */
	static String criticImage(int score)
	{
		return Catalog.BASE + Media.IMAGES + "critic/" + (score >= 60 ? "fresh" : "rotten") + ".png?dimension=32x32";
	}

	static String join(List<String> values)
	{
		StringBuilder b = new StringBuilder();
		for (String v : values) {
			b.append(b.length() > 0 ? ", " : "").append(v);
		}
		return b.toString();
	}

	Catalog.Airing nextAiring(Catalog.Show s)
	{
		long now = now();
		for (Catalog.Airing a : catalog.airingsOf(s)) {
			if (a.end() > now) {
				return a;
			}
		}
		return null;
	}

	/** The show's upcoming airings (and on-demand window) as EpisodesBean entries. */
	JSONArray episodes(Catalog.Show s, String username) throws JSONException
	{
		long now = now();
		JSONArray list = new JSONArray();
		for (Catalog.Airing a : catalog.airingsOf(s)) {
			if (a.end() <= now) {
				continue;
			}
			if (list.length() == AIRINGS_LISTED) {
				break;
			}
			State.Reminder reminder = state.reminderFor(username, a.episodeid(), a.start);
			JSONObject e = episodeBase(s, a.episode).put("channelname", a.channel.callsign).put("channellongname", a.channel.name)
					.put("callletters", a.channel.callsign).put("channelicon", a.channel.icon()).put("channelid", a.channel.id)
					.put("serviceid", a.channel.id).put("number", a.channel.number).put("hdSd", a.channel.resolution)
					.put("airingtime", String.valueOf(a.start / 1000)).put("airingtimeutc", a.utc())
					.put("duration", String.valueOf(a.minutes)).put("status", status(a.start, now))
					.put("enablereminder", String.valueOf(a.start > now)).put("linear", true).put("voD", false)
					.put("reminderid", reminder == null ? "" : String.valueOf(reminder.id))
					.put("alertBefore", reminder == null ? "" : String.valueOf(reminder.alertbefore));
			list.put(e);
		}
		return list;
	}

	/** Episode fields that do not depend on the airing; a movie stands as its own episode. */
	JSONObject episodeBase(Catalog.Show s, Catalog.Episode ep) throws JSONException
	{
		JSONObject e = new JSONObject();
		e.put("episodeid", ep == null ? s.prid : ep.episodeid).put("episodetitle", ep == null ? s.title : ep.title)
				.put("episodenumber", ep == null ? "" : String.valueOf(ep.number))
				.put("seasonsequence", ep == null ? "" : String.valueOf(ep.season))
				.put("overview", ep == null ? s.desc : ep.overview).put("releaseDate", ep == null ? s.s("releaseyear") : ep.airdate)
				.put("tvrating", s.s("tvrating")).put("rating", s.s("starrating")).put("ratingcount", 10)
				.put("thumbnailurl", ep == null ? s.image("180x135") : ep.image("180x135"))
				.put("smallimage", ep == null ? s.image("90x68") : ep.image("90x68"))
				.put("largeimage", ep == null ? s.image("320x240") : ep.image("320x240"))
				.put("newepisode", "false").put("isFeatured", "false").put("isfavourite", "false")
				.put("price", s.vod() == null ? "" : s.vod().optString("price")).put("video", new JSONArray());
		return e;
	}

	JSONArray cast(Catalog.Show s) throws JSONException
	{
		JSONArray list = new JSONArray();
		JSONArray cast = s.json.optJSONArray("cast");
		for (int i = 0; cast != null && i < cast.length(); i++) {
			JSONObject role = cast.getJSONObject(i);
			JSONObject person = catalog.celebrities.get(role.getString("nameid"));
			if (person == null) {
				continue;
			}
			list.put(new JSONObject().put("nameid", person.getString("nameid")).put("personid", person.optString("personid"))
					.put("actor", person.optString("name")).put("character", role.optString("character"))
					.put("thumbnailurl", Catalog.BASE + Media.IMAGES + "person/" + person.getString("nameid") + ".png?dimension=90x120")
					.put("actorbiography", person.optString("biography"))
					.put("externallink", Catalog.BASE + "/prod/person/" + person.getString("nameid")));
		}
		return list;
	}

	/** Seasons of the show with each episode's airings; season= narrows to one season. */
	JSONObject seasonDetails(StubServer.Request r) throws Exception
	{
		Catalog.Show s = findShow(r);
		if (s.episodes.isEmpty()) {
			throw new Failure(NO_DATA, "No seasons found for " + s.title);
		}
		String username = r.text("username");
		long now = now();
		JSONArray seasons = new JSONArray();
		for (int n : s.seasons) {
			if (!r.text("season").isEmpty() && !r.text("season").equals(String.valueOf(n))) {
				continue;
			}
			JSONArray episodes = new JSONArray();
			for (Catalog.Episode ep : s.episodes) {
				if (ep.season != n) {
					continue;
				}
				JSONObject info = channelinfo(s, ep.episodeid, username);
				JSONObject e = new JSONObject().put("episodeid", ep.episodeid).put("episodetitle", ep.title)
						.put("episodenumber", ep.number).put("seasonsequence", ep.season).put("overview", ep.overview)
						.put("originalairdate", ep.airdate).put("originalreleasedate", ep.airdate)
						.put("thumbnailurl", ep.image("180x135")).put("smallimage", ep.image("90x68")).put("largeimage", ep.image("320x240"))
						.put("rating", s.s("starrating")).put("ratingcount", 10).put("genres", array(s.genres))
						.put("programlanguage", s.s("language")).put("duration", s.s("runtime")).put("video", new JSONArray())
						.put("islinear", info.getJSONArray("LINEAR").length() > 0).put("isvod", info.getJSONArray("VOD").length() > 0)
						.put("isfavourite", isFavourite(username, s)).put("featured", false)
						.put("price", s.vod() == null ? 0 : (int) Math.round(s.vod().optDouble("price", 0)))
						.put("channelinfo", info);
				JSONArray linear = info.getJSONArray("LINEAR");
				if (linear.length() > 0) {
					JSONObject first = linear.getJSONObject(0);
					e.put("airingtime", first.getString("airingtime")).put("airingtimeutc", first.getString("airingtimeutc"))
							.put("channelnumber", first.getString("number")).put("channellogo", first.getString("channellogo"))
							.put("resolution", first.getString("resolution"))
							.put("enablereminder", first.getString("enablereminder").equals("true"))
							.put("reminderid", first.getString("reminderid"));
				}
				episodes.put(e);
			}
			seasons.put(new JSONObject().put("season", n).put("episodes", episodes));
		}
		if (seasons.length() == 0) {
			throw new Failure(NO_DATA, "No such season");
		}
		return ok(new JSONObject().put("seasons", seasons));
	}

	List<JSONObject> clipsOf(Catalog.Show s)
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ids = s.json.optJSONArray("clips");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = catalog.clips.get(ids.optString(i));
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}

	JSONObject clips(StubServer.Request r) throws Exception
	{
		need(r, "showname");
		Catalog.Show s = findShow(r);
		JSONArray list = new JSONArray();
		for (JSONObject c : clipsOf(s)) {
			String id = c.getString("id");
			String image = Catalog.BASE + Media.IMAGES + "clip/" + id + ".png?dimension=";
			list.put(new JSONObject().put("id", id).put("title", c.optString("title")).put("description", c.optString("description"))
					.put("duration", c.optString("duration")).put("updated", c.optString("updated")).put("provider", c.optString("provider"))
					.put("video", new JSONArray().put(new JSONObject().put("type", "video/mp4")
							.put("url", c.has("youtube") ? Catalog.BASE + "/youtube/watch?v=" + c.getString("youtube")
									: Catalog.BASE + Media.CLIPS + id + ".mp4?id=" + id)))
					.put("previewimage", new JSONArray().put(new JSONObject().put("url", image + "180x135")))
					.put("posterimage", new JSONArray().put(new JSONObject().put("url", image + "320x240"))));
		}
		if (list.length() == 0) {
			throw new Failure(NO_DATA, "No clips found for " + s.title);
		}
		return ok(list);
	}

	/** Details of each celebrity asked for (by personid or nameid, under the key nameid), in the order asked. */
	JSONObject celebrities(StubServer.Request r) throws Exception
	{
		List<String> ids = r.all("nameid");
		if (ids.isEmpty()) {
			throw new Failure(BAD_REQUEST, "Missing parameter nameid");
		}
		JSONArray list = new JSONArray();
		for (String asked : ids) {
			// The app asks by the cast entries' personid; a nameid is taken as well.
			JSONObject p = catalog.celebrities.get(asked.trim());
			for (JSONObject c : catalog.celebrities.values()) {
				p = p == null && c.optString("personid").equals(asked.trim()) ? c : p;
			}
			if (p == null) {
				continue;
			}
			String id = p.getString("nameid");
			String[] names = p.getString("name").split(" ", 2);
			List<String> appearances = new ArrayList<String>();
			for (Catalog.Show s : catalog.shows.values()) {
				if (s.json.optJSONArray("cast").toString().contains("\"" + id.trim() + "\"")) {
					appearances.add(s.title);
				}
			}
			list.put(new JSONObject().put("id", id.trim()).put("nameid", id.trim()).put("born", p.optString("born") + ", " + p.optString("birthplace"))
					.put("awards", p.optJSONArray("awards")).put("appearences", array(appearances))
					.put("biography", p.optString("biography"))
					.put("actornames", new JSONObject().put("firstName", names[0]).put("lastName", names.length > 1 ? names[1] : "")));
		}
		if (list.length() == 0) {
			throw new Failure(NO_DATA, "No data found");
		}
		return ok(list);
	}

	/** A cast member's appearances: each of their shows with its channel info. */
	JSONObject castWiki(StubServer.Request r) throws Exception
	{
		String name = need(r, "castname");
		String username = r.text("username");
		int size = number(r.text("size"), 20);
		JSONObject person = null;
		for (JSONObject p : catalog.celebrities.values()) {
			if (p.optString("name").equalsIgnoreCase(name)) {
				person = p;
			}
		}
		if (person == null) {
			throw new Failure(NO_DATA, "No data found for " + name);
		}
		JSONArray appearances = new JSONArray();
		for (Catalog.Show s : catalog.shows.values()) {
			if (appearances.length() < size && s.json.optJSONArray("cast").toString().contains("\"" + person.getString("nameid") + "\"")) {
				JSONObject info = channelinfo(s, null, username);
				appearances.put(new JSONObject().put("id", s.showid).put("prid", s.prid).put("title", s.title)
						.put("releaseYear", s.s("releaseyear")).put("thumbnail", s.image("135x180"))
						.put("isvod", info.getJSONArray("VOD").length() > 0).put("islinear", info.getJSONArray("LINEAR").length() > 0)
						.put("channelinfo", info));
			}
		}
		return ok(new JSONObject().put("name", person.optString("name")).put("biography", person.optString("biography"))
				.put("appearances", appearances));
	}

	/** Rotten Tomatoes or Common Sense Media review of a show, chosen by the request id's caller. */
	JSONObject reviews(StubServer.Request r) throws Exception
	{
		Catalog.Show s = findShow(r);
		JSONObject rv = s.json.optJSONObject("reviews");
		if (rv == null) {
			throw new Failure(NO_DATA, "No reviews found for " + s.title);
		}
		JSONObject rt = rv.getJSONObject("rt");
		JSONObject csm = rv.getJSONObject("csm");
		JSONArray critics = new JSONArray();
		int fresh = rt.getInt("fresh"), rotten = rt.getInt("rotten");
		critics.put(new JSONObject().put("critictype", "fresh").put("criticdesc", s.title + " is " + csm.getString("summary").toLowerCase(Locale.US))
				.put("criticimage", Catalog.BASE + Media.IMAGES + "critic/fresh.png?dimension=32x32"));
		critics.put(new JSONObject().put("critictype", rotten > fresh ? "rotten" : "fresh").put("criticdesc", s.desc)
				.put("criticimage", Catalog.BASE + Media.IMAGES + "critic/rotten.png?dimension=32x32"));
		JSONObject rottenTomatoes = new JSONObject().put("totalcount", String.valueOf(fresh + rotten))
				.put("freshcount", String.valueOf(fresh)).put("rottencount", String.valueOf(rotten))
				.put("avgrating", rt.getString("avgrating")).put("criticsscore", rt.getString("criticsscore"))
				.put("critics", critics).put("topcritics", critics);
		JSONArray grid = new JSONArray();
		String[] topics = { "Educational value", "Positive messages", "Violence", "Language" };
		int stars = Integer.parseInt(csm.getString("stars"));
		for (int i = 0; i < topics.length; i++) {
			grid.put(new JSONObject().put("icontitle", topics[i]).put("rating", (stars + i) % 6)
					.put("iconurl", Catalog.BASE + Media.IMAGES + "critic/topic" + i + ".png?dimension=32x32"));
		}
		JSONObject commonSense = new JSONObject().put("title", s.title).put("age", csm.getString("age")).put("stars", csm.getString("stars"))
				.put("review", new JSONObject().put("summary", csm.getString("summary")).put("content", csm.getString("parents"))
						.put("providerlogo", Catalog.BASE + Media.IMAGES + "critic/csm.png?dimension=64x32"))
				.put("contentGrid", new JSONObject().put("gridtitle", "What parents need to know").put("griddesc", csm.getString("parents"))
						.put("contentGridItems", grid));
		return ok(new JSONObject().put("reviews", new JSONArray().put(rottenTomatoes))
				.put("commonSenseReviews", new JSONArray().put(commonSense)));
	}

	// ------------------------------------------------------------------ configuration

	/** configtype RMD: alert-before choices; SRT: VOD sort orders (name is the sortby id); FLTFD: VOD filter names. */
	JSONObject config(StubServer.Request r) throws Exception
	{
		String type = need(r, "configtype");
		JSONArray list = new JSONArray();
		if (type.equals("RMD")) {
			JSONObject c = catalog.root.getJSONObject("reminderconfig");
			JSONArray values = c.getJSONArray("alertbefore");
			for (int i = 0; i < values.length(); i++) {
				list.put(new JSONObject().put("order", String.valueOf(i + 1)).put("name", values.getString(i) + " min")
						.put("value", values.getString(i)));
			}
		} else if (type.equals("SRT")) {
			JSONArray sort = catalog.root.getJSONObject("vod").getJSONArray("sort");
			for (int i = 0; i < sort.length(); i++) {
				list.put(new JSONObject().put("order", String.valueOf(i + 1)).put("name", sort.getJSONObject(i).getString("id"))
						.put("value", sort.getJSONObject(i).getString("name")));
			}
		} else if (type.equals("FLTFD")) {
			String[] names = { "Genre", "Year", "Rating" };
			String[] keys = { "genres", "years", "rating" };
			for (int i = 0; i < names.length; i++) {
				list.put(new JSONObject().put("order", String.valueOf(i + 1)).put("name", names[i]).put("value", keys[i]));
			}
		} else {
			throw new Failure(BAD_REQUEST, "Unknown configtype " + type);
		}
		return ok(list);
	}

	// ------------------------------------------------------------------ reminders

	static SimpleDateFormat utcFormat(String pattern)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	static long parseUtc(String text) throws Failure
	{
		try {
			return utcFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			throw new Failure(BAD_REQUEST, "Invalid alertdate " + text);
		}
	}

	static int minutes(String text) throws Failure
	{
		try {
			int m = Integer.parseInt(text.trim());
			if (m >= 0) {
				return m;
			}
		} catch (NumberFormatException | NullPointerException e) {
			// answered below
		}
		throw new Failure(BAD_REQUEST, "Invalid alertbefore " + text);
	}

	/** Body: a JSON array of reminders, each for its usernames; one reminder is kept per user. */
	JSONObject reminderCreate(StubServer.Request r) throws Exception
	{
		JSONArray body;
		try {
			body = new JSONArray(r.bodyText());
		} catch (JSONException e) {
			throw new Failure(BAD_REQUEST, "Body is not a JSON array");
		}
		if (body.length() == 0) {
			throw new Failure(BAD_REQUEST, "No reminder in body");
		}
		List<State.Reminder> made = new ArrayList<State.Reminder>();
		JSONArray data = new JSONArray();
		long now = now();
		for (int i = 0; i < body.length(); i++) {
			JSONObject o = body.getJSONObject(i);
			String title = o.optString("title", "");
			if (title.isEmpty()) {
				throw new Failure(BAD_REQUEST, "Missing title");
			}
			long alertdate = parseUtc(o.optString("alertdate", null));
			int before = minutes(o.optString("alertbefore", null));
			if (alertdate - before * Catalog.MINUTE <= now) {
				throw new Failure(REMINDER_PASSED, "The reminder time has already passed");
			}
			JSONArray usernames = o.optJSONArray("usernames");
			if (usernames == null || usernames.length() == 0) {
				throw new Failure(BAD_REQUEST, "Missing usernames");
			}
			JSONArray made1 = new JSONArray();
			for (int u = 0; u < usernames.length(); u++) {
				String username = usernames.getString(u);
				State.Reminder rem = new State.Reminder();
				rem.id = state.nextReminderId++;
				rem.title = title;
				rem.username = username;
				rem.createdusername = o.optString("createdusername", username);
				rem.message = o.optString("message", "");
				rem.alertdate = alertdate;
				rem.alertbefore = before;
				rem.property = o.optJSONObject("property") == null ? new JSONObject() : o.getJSONObject("property");
				made.add(rem);
				made1.put(new JSONObject().put("id", String.valueOf(rem.id)).put("username", username)
						.put("alertbefore", String.valueOf(before)).put("title", title));
			}
			data.put(made1);
		}
		for (State.Reminder rem : made) {
			state.reminders.put(rem.id, rem);
		}
		return ok(data);
	}

	State.Reminder ownReminder(String id, String username) throws Failure
	{
		State.Reminder rem;
		try {
			rem = state.reminders.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			throw new Failure(BAD_REQUEST, "Invalid reminder id " + id);
		}
		if (rem == null || !rem.username.equals(username)) {
			throw new Failure(NO_DATA, "No reminder " + id + " for " + username);
		}
		return rem;
	}

	JSONObject reminderUpdate(StubServer.Request r) throws Exception
	{
		State.Reminder rem = ownReminder(need(r, "id"), need(r, "username"));
		int before = minutes(need(r, "alertbefore"));
		if (rem.alertdate - before * Catalog.MINUTE <= now()) {
			throw new Failure(BAD_REQUEST, "The reminder time has already passed");
		}
		rem.alertbefore = before;
		if (r.param("message") != null) {
			rem.message = r.param("message");
		}
		return ok().put("id", rem.id).put("alertbefore", String.valueOf(before));
	}

	JSONObject reminderJson(State.Reminder rem) throws JSONException
	{
		JSONObject property = new JSONObject(rem.property.toString()).put("reminderid", String.valueOf(rem.id))
				.put("Status", rem.alertdate > now() ? "UPCOMING" : "PREVIOUS");
		return new JSONObject().put("id", rem.id).put("title", rem.title).put("username", rem.username)
				.put("alertdate", utcFormat("MMM d, yyyy hh:mm:ss a").format(new Date(rem.alertdate)))
				.put("alerttime", utcFormat("hh:mm a").format(new Date(rem.alertdate - rem.alertbefore * Catalog.MINUTE)))
				.put("alertbefore", rem.alertbefore).put("message", rem.message).put("property", property);
	}

	JSONObject reminderGetAll(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		JSONArray list = new JSONArray();
		for (State.Reminder rem : state.remindersOf(username)) {
			list.put(reminderJson(rem));
		}
		if (list.length() == 0) {
			throw new Failure(NO_DATA, "No reminders found");
		}
		return ok(list);
	}

	JSONObject reminderGet(String id, StubServer.Request r) throws Exception
	{
		return ok(reminderJson(ownReminder(id, need(r, "username"))));
	}

	JSONObject reminderRemove(StubServer.Request r) throws Exception
	{
		State.Reminder rem = ownReminder(need(r, "id"), need(r, "username"));
		state.reminders.remove(rem.id);
		return ok();
	}

	// ------------------------------------------------------------------ invitations

	JSONObject invitationCreate(StubServer.Request r) throws Exception
	{
		JSONObject o;
		try {
			o = new JSONObject(r.bodyText());
		} catch (JSONException e) {
			throw new Failure(BAD_REQUEST, "Body is not a JSON object");
		}
		State.Invitation inv = new State.Invitation();
		inv.title = o.optString("title", "");
		inv.inviter = o.optString("inviter", "");
		JSONArray invitee = o.optJSONArray("invitee");
		if (inv.title.isEmpty() || inv.inviter.isEmpty() || invitee == null || invitee.length() == 0) {
			throw new Failure(BAD_REQUEST, "Missing title, inviter or invitee");
		}
		Catalog.addAll(inv.invitee, invitee);
		inv.category = o.optString("category", "");
		inv.message = o.optString("message", "");
		inv.property = o.optJSONObject("property") == null ? new JSONObject() : o.getJSONObject("property");
		inv.created = now();
		inv.id = state.nextInvitationId++;
		state.invitations.put(inv.id, inv);
		return ok(new JSONObject().put("id", inv.id));
	}

	JSONObject invitationJson(State.Invitation inv, String username) throws JSONException
	{
		return new JSONObject().put("id", inv.id).put("title", inv.title).put("category", inv.category).put("message", inv.message)
				.put("inviter", inv.inviter).put("invitee", username).put("property", inv.property)
				.put("created", Catalog.Airing.utc(inv.created));
	}

	/** Invitations sent to the user. */
	JSONObject invitationGetAll(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		JSONArray list = new JSONArray();
		for (State.Invitation inv : state.invitations.values()) {
			if (inv.invitee.contains(username)) {
				list.put(invitationJson(inv, username));
			}
		}
		if (list.length() == 0) {
			throw new Failure(NO_DATA, "No invitations found");
		}
		return ok(list);
	}

	State.Invitation ownInvitation(String id, String username) throws Failure
	{
		State.Invitation inv;
		try {
			inv = state.invitations.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			throw new Failure(BAD_REQUEST, "Invalid invitation id " + id);
		}
		if (inv == null || !inv.invitee.contains(username) && !inv.inviter.equals(username)) {
			throw new Failure(NO_DATA, "No invitation " + id + " for " + username);
		}
		return inv;
	}

	JSONObject invitationGet(String id, StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		return ok(invitationJson(ownInvitation(id, username), username));
	}

	/** The invitee declines (drops out), or the inviter withdraws the whole invitation. */
	JSONObject invitationRemove(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		State.Invitation inv = ownInvitation(need(r, "id"), username);
		inv.invitee.remove(username);
		if (inv.inviter.equals(username) || inv.invitee.isEmpty()) {
			state.invitations.remove(inv.id);
		}
		return ok();
	}

	// ------------------------------------------------------------------ favourites

	JSONObject favoriteAdd(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		Catalog.Show s = catalog.show(need(r, "id"), null);
		if (s == null) {
			throw new Failure(NO_DATA, "No show " + r.param("id"));
		}
		State.Favorite f = new State.Favorite();
		f.id = s.showid;
		f.title = r.text("title").isEmpty() ? s.title : r.text("title");
		f.visibility = r.text("visibility").isEmpty() ? "public" : r.text("visibility");
		f.added = now();
		state.favoritesOf(username).put(s.showid, f);
		return ok();
	}

	JSONObject favoriteUpdate(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		State.Favorite f = state.favoritesOf(username).get(need(r, "id"));
		if (f == null) {
			throw new Failure(NO_DATA, "Not a favourite: " + r.param("id"));
		}
		f.visibility = need(r, "visibility");
		return ok();
	}

	/** The user's favourites, paged by offset and size (id carries the caller's access token). */
	JSONObject favoriteGetAll(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		List<State.Favorite> all = new ArrayList<State.Favorite>(state.favoritesOf(username).values());
		int offset = number(r.text("offset"), 0), size = number(r.text("size"), all.size());
		JSONArray list = new JSONArray();
		for (int i = offset; i < all.size() && list.length() < size; i++) {
			State.Favorite f = all.get(i);
			Catalog.Show s = catalog.shows.get(f.id);
			list.put(new JSONObject().put("id", f.id).put("prid", s.prid).put("title", f.title).put("visibility", f.visibility)
					.put("photo", new JSONObject().put("thumbnail", s.image("135x180"))));
		}
		if (list.length() == 0) {
			throw new Failure(NO_DATA, "No favourites found");
		}
		return ok(list);
	}

	JSONObject favoriteRemove(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		if (state.favoritesOf(username).remove(need(r, "id")) == null) {
			throw new Failure(NO_DATA, "Not a favourite: " + r.param("id"));
		}
		return ok();
	}

	// ------------------------------------------------------------------ users, devices

	JSONObject register(StubServer.Request r) throws Exception
	{
		JSONObject details;
		try {
			details = new JSONObject(r.bodyText()).getJSONObject("userdetails");
		} catch (JSONException e) {
			throw new Failure(BAD_REQUEST, "Body has no userdetails");
		}
		String username = details.optString("username", "");
		if (username.isEmpty()) {
			throw new Failure(BAD_REQUEST, "Missing username");
		}
		boolean isNew = !state.users.containsKey(username);
		state.users.put(username, details);
		return ok().put("newuser", String.valueOf(isNew)).put("username", username);
	}

	JSONObject setPreferences(StubServer.Request r) throws Exception
	{
		JSONObject prefs;
		try {
			prefs = new JSONObject(r.bodyText()).getJSONObject("userpreferences");
		} catch (JSONException e) {
			throw new Failure(BAD_REQUEST, "Body has no userpreferences");
		}
		String username = prefs.optString("username", "");
		if (username.isEmpty() || username.equalsIgnoreCase("guest")) {
			throw new Failure(BAD_REQUEST, "Missing username");
		}
		JSONObject stored = state.preferences.get(username);
		if (stored == null) {
			stored = new JSONObject().put("enablevodnotification", "true");
			state.preferences.put(username, stored);
		}
		if (prefs.has("zipcode")) {
			stored.put("zipcode", prefs.optString("zipcode"));
		}
		if (prefs.has("enablevodnotification")) {
			stored.put("enablevodnotification", String.valueOf(prefs.optBoolean("enablevodnotification")));
		}
		return ok(preferencesJson(username, stored));
	}

	JSONObject getPreferences(String username) throws Exception
	{
		username = username.trim();
		if (username.isEmpty()) {
			throw new Failure(BAD_REQUEST, "Missing username");
		}
		JSONObject stored = state.preferences.get(username);
		if (stored == null && !state.users.containsKey(username)) {
			throw new Failure(NO_DATA, "No user " + username);
		}
		// A registered user who never set preferences has the defaults.
		return ok(preferencesJson(username, stored == null ? new JSONObject() : stored));
	}

	JSONObject preferencesJson(String username, JSONObject stored) throws JSONException
	{
		return new JSONObject().put("username", username).put("zipcode", stored.optString("zipcode", ""))
				.put("enablevodnotification", stored.optString("enablevodnotification", "true"));
	}

	JSONObject locale(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		String zipcode = need(r, "zipcode");
		if (!zipcode.matches("\\d{5}")) {
			throw new Failure(BAD_REQUEST, "Invalid zip code");
		}
		state.locales.put(username, zipcode);
		return ok(new JSONObject().put("username", username).put("zipcode", zipcode));
	}

	static String token(StubServer.Request r) throws Failure
	{
		String t = r.text("apid").isEmpty() ? r.text("admid") : r.text("apid");
		if (t.trim().isEmpty()) {
			throw new Failure(BAD_REQUEST, "Missing parameter apid");
		}
		return t.trim();
	}

	JSONObject registerToken(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		String token = token(r);
		List<String> list = state.tokens.get(username);
		if (list == null) {
			list = new ArrayList<String>();
			state.tokens.put(username, list);
		}
		if (!list.contains(token)) {
			list.add(token);
		}
		if (!state.badges.containsKey(token)) {
			state.badges.put(token, 0);
		}
		return ok();
	}

	/** Sets the device's badge count (zero unless badgecount says otherwise). */
	JSONObject resetBadge(StubServer.Request r) throws Exception
	{
		String token = token(r);
		if (!state.badges.containsKey(token)) {
			throw new Failure(NO_DATA, "Device not registered");
		}
		state.badges.put(token, number(r.text("badgecount"), 0));
		return ok();
	}

	/** Forgets the device token, so the device gets no more pushes for the user. */
	JSONObject logout(StubServer.Request r) throws Exception
	{
		String username = need(r, "username");
		String token = r.text("devicetoken").trim();
		List<String> list = state.tokens.get(username);
		if (list != null) {
			list.remove(token);
		}
		state.badges.remove(token);
		return ok();
	}

	// ------------------------------------------------------------------ Facebook friends

	/** The data's friends, each with the shows they like and which of them the user also likes. */
	JSONObject friends(StubServer.Request r) throws Exception
	{
		String username = r.text("username");
		if (username.isEmpty() && r.text("authtoken").trim().isEmpty()) {
			throw new Failure(BAD_REQUEST, "Missing username and authtoken");
		}
		Map<String, State.Favorite> mine = state.favoritesOf(username);
		JSONArray list = new JSONArray();
		for (JSONObject f : catalog.friends.values()) {
			JSONArray shows = new JSONArray();
			JSONArray likes = f.getJSONArray("likes");
			int common = 0;
			for (int i = 0; i < likes.length(); i++) {
				Catalog.Show s = catalog.shows.get(likes.getString(i));
				boolean isCommon = mine.containsKey(s.showid);
				common += isCommon ? 1 : 0;
				shows.put(new JSONObject().put("id", s.showid).put("prid", s.prid).put("title", s.title)
						.put("thumbnail", s.image("135x180")).put("iscommon", String.valueOf(isCommon)));
			}
			list.put(new JSONObject().put("id", f.getString("id")).put("name", f.getString("name"))
					.put("thumbnail", Catalog.BASE + Media.IMAGES + "person/" + f.getString("id") + ".png?dimension=50x50")
					.put("onlinepresence", f.optBoolean("online") ? "online" : "offline").put("gender", f.optString("gender", ""))
					.put("totalshows", likes.length()).put("commonshows", common).put("shadowuser", false).put("shows", shows));
		}
		return ok(new JSONObject().put("friends", list));
	}
}
