package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The stand-in server's data (stubs/server/data.json) read once, plus the airings computed from
 * the clock: each channel plays its lineup in turn, every show its next episode, from one day
 * before the half hour the server started at to fourteen days after it (the guide pages
 * through twelve).
 */
public class Catalog
{
	public static final String BASE = "http://" + StubServer.HOST + ":" + StubServer.PORT;
	static final long MINUTE = 60 * 1000L;
	static final long PAST = 24 * 60 * MINUTE;
	static final long FUTURE = 14 * 24 * 60 * MINUTE;

	final JSONObject root;
	final String authUser;
	final String authPassword;
	final Map<String, JSONObject> operators = new LinkedHashMap<String, JSONObject>();
	final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
	final Map<String, Show> shows = new LinkedHashMap<String, Show>();
	final Map<String, JSONObject> celebrities = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> clips = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> friends = new LinkedHashMap<String, JSONObject>();
	final List<Airing> airings = new ArrayList<Airing>();
	/** The half hour the schedule is laid from, in epoch milliseconds. */
	final long base;

	static class Channel
	{
		final String id, callsign, name, number, resolution;
		final List<String> operators = new ArrayList<String>();
		final List<String> lineup = new ArrayList<String>();

		Channel(JSONObject o) throws JSONException
		{
			id = o.getString("id");
			callsign = o.getString("callsign");
			name = o.getString("name");
			number = o.getString("number");
			resolution = o.getString("resolution");
			addAll(operators, o.getJSONArray("operators"));
			addAll(lineup, o.getJSONArray("lineup"));
		}

		String icon()
		{
			return BASE + Media.IMAGES + "channel/" + id + ".png?dimension=60x45";
		}
	}

	static class Episode
	{
		final String episodeid, title, overview, airdate;
		final int season, number;

		Episode(int season, JSONObject o) throws JSONException
		{
			this.season = season;
			episodeid = o.getString("episodeid");
			number = o.getInt("number");
			title = o.getString("title");
			overview = o.getString("overview");
			airdate = o.getString("airdate");
		}

		String image(String size)
		{
			return BASE + Media.IMAGES + "episode/" + episodeid + ".png?dimension=" + size;
		}
	}

	static class Show
	{
		final JSONObject json;
		final String showid, prid, title, desc;
		final boolean movie;
		final int runtime;
		final List<String> genres = new ArrayList<String>();
		final List<Episode> episodes = new ArrayList<Episode>();
		final List<Integer> seasons = new ArrayList<Integer>();

		Show(JSONObject o) throws JSONException
		{
			json = o;
			showid = o.getString("showid");
			prid = o.getString("prid");
			title = o.getString("title");
			desc = o.getString("desc");
			movie = o.getBoolean("ismovie");
			runtime = Integer.parseInt(o.getString("runtime"));
			addAll(genres, o.getJSONArray("genres"));
			JSONArray ss = o.optJSONArray("seasons");
			for (int i = 0; ss != null && i < ss.length(); i++) {
				JSONObject s = ss.getJSONObject(i);
				seasons.add(s.getInt("season"));
				JSONArray es = s.getJSONArray("episodes");
				for (int j = 0; j < es.length(); j++) {
					episodes.add(new Episode(s.getInt("season"), es.getJSONObject(j)));
				}
			}
		}

		String s(String key)
		{
			return json.optString(key, "");
		}

		JSONObject vod()
		{
			return json.optJSONObject("vod");
		}

		/** Poster (portrait) or thumbnail (landscape) placeholder of the show. */
		String image(String size)
		{
			return BASE + Media.IMAGES + "show/" + showid + ".png?dimension=" + size;
		}

		Episode episode(String episodeid)
		{
			for (Episode e : episodes) {
				if (e.episodeid.equals(episodeid)) {
					return e;
				}
			}
			return null;
		}
	}

	/** One showing of a show (and, for a series, one of its episodes) on one channel. */
	static class Airing
	{
		final Channel channel;
		final Show show;
		final Episode episode;
		final long start;
		final int minutes;

		Airing(Channel channel, Show show, Episode episode, long start, int minutes)
		{
			this.channel = channel;
			this.show = show;
			this.episode = episode;
			this.start = start;
			this.minutes = minutes;
		}

		long end()
		{
			return start + minutes * MINUTE;
		}

		boolean onAt(long time)
		{
			return start <= time && time < end();
		}

		/** Episode id for a series, the program id for a movie. */
		String episodeid()
		{
			return episode != null ? episode.episodeid : show.prid;
		}

		/** Identifies the airing: its episode and start, e.g. "e2001101-1700000000". */
		String id()
		{
			return episodeid() + "-" + start / 1000;
		}

		String utc()
		{
			return utc(start);
		}

		static String utc(long time)
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return f.format(new Date(time));
		}
	}

	Catalog(JSONObject root, long now) throws JSONException
	{
		this.root = root;
		JSONObject auth = root.getJSONObject("auth");
		authUser = auth.getString("username");
		authPassword = auth.getString("password");
		JSONArray a = root.getJSONArray("operators");
		for (int i = 0; i < a.length(); i++) {
			operators.put(a.getJSONObject(i).getString("operatorid"), a.getJSONObject(i));
		}
		a = root.getJSONArray("channels");
		for (int i = 0; i < a.length(); i++) {
			Channel c = new Channel(a.getJSONObject(i));
			channels.put(c.id, c);
		}
		a = root.getJSONArray("shows");
		for (int i = 0; i < a.length(); i++) {
			Show s = new Show(a.getJSONObject(i));
			shows.put(s.showid, s);
		}
		index(celebrities, root.getJSONArray("celebrities"), "nameid");
		index(clips, root.getJSONArray("clips"), "id");
		index(friends, root.getJSONArray("friends"), "id");
		base = now - now % (30 * MINUTE);
		layAirings();
	}

	static Catalog load(File file) throws IOException
	{
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new Catalog(new JSONObject(text), System.currentTimeMillis());
		} catch (JSONException e) {
			throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
		}
	}

	private void layAirings()
	{
		Map<String, Integer> nextEpisode = new LinkedHashMap<String, Integer>();
		for (Channel c : channels.values()) {
			long t = base - PAST;
			int slot = 0;
			while (t < base + FUTURE) {
				Show show = shows.get(c.lineup.get(slot++ % c.lineup.size()));
				Episode episode = null;
				if (!show.episodes.isEmpty()) {
					Integer n = nextEpisode.get(show.showid);
					n = n == null ? 0 : n;
					episode = show.episodes.get(n % show.episodes.size());
					nextEpisode.put(show.showid, n + 1);
				}
				Airing airing = new Airing(c, show, episode, t, show.runtime);
				airings.add(airing);
				t = airing.end();
			}
		}
	}

	/** Channels the operator carries; every channel for an empty operator id (no zip code set yet). */
	List<Channel> lineupOf(String operatorid)
	{
		List<Channel> list = new ArrayList<Channel>();
		for (Channel c : channels.values()) {
			if (operatorid == null || operatorid.isEmpty() || c.operators.contains(operatorid)) {
				list.add(c);
			}
		}
		return list;
	}

	List<Airing> airingsOf(Show show)
	{
		List<Airing> list = new ArrayList<Airing>();
		for (Airing a : airings) {
			if (a.show == show) {
				list.add(a);
			}
		}
		return list;
	}

	Airing onNow(Channel channel, long time)
	{
		for (Airing a : airings) {
			if (a.channel == channel && a.onAt(time)) {
				return a;
			}
		}
		return null;
	}

	Show showByPrid(String prid)
	{
		for (Show s : shows.values()) {
			if (s.prid.equals(prid)) {
				return s;
			}
		}
		return null;
	}

	/** A show by its show id or program id. */
	Show show(String showid, String prid)
	{
		Show s = showid == null ? null : shows.get(showid);
		return s != null ? s : prid == null ? null : showByPrid(prid);
	}

	private static void index(Map<String, JSONObject> map, JSONArray a, String key) throws JSONException
	{
		for (int i = 0; i < a.length(); i++) {
			map.put(a.getJSONObject(i).getString(key), a.getJSONObject(i));
		}
	}

	static void addAll(List<String> list, JSONArray a) throws JSONException
	{
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.getString(i));
		}
	}
}
