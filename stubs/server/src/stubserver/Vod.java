/*
 * Builds the on-demand JSON replies from the catalog data. Both titles and filters resolve the
 * requested category against the groups list by id or by name, ignoring case. select then keeps
 * the titles that have a vod block, pass passes() and belong to the group, and sort orders them
 * and, for sort ids 4 and 5, drops titles. titles fills only the asked group, or every group when
 * none is asked; the others keep empty categories and a totalmatch of 0. filters marks a value
 * active by running select again on a Without copy of the request for that filter's key.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * On demand: the titles of the data that have a "vod" block, in tabs (groups) Featured, one per
 * VOD category, Events (titles coming soon) and Browse All (every title, with the A-Z index),
 * filtered by genre, year, rating and first letter, sorted and paged as the request asks.
 */
class Vod
{
	static final int FEATURED = 1;
	static final int EVENTS = 999;
	static final int BROWSE_ALL = 1000;

	/** Groups in tab order: id and name. Category groups get ids 2, 3, ... */
	static List<Object[]> groups(Catalog catalog) throws JSONException
	{
		List<Object[]> list = new ArrayList<Object[]>();
		list.add(new Object[] { FEATURED, "Featured" });
		JSONArray categories = catalog.root.getJSONObject("vod").getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			list.add(new Object[] { i + 2, categories.getString(i) });
		}
		list.add(new Object[] { EVENTS, "Events" });
		list.add(new Object[] { BROWSE_ALL, "Browse All" });
		return list;
	}

	/** vod/show, plain, indexed and filtered: every group, the asked one (or all) filled. */
	static JSONObject titles(Api api, StubServer.Request r) throws Exception
	{
		Catalog catalog = api.state.catalog;
		api.operator(r, "srvid");
		String category = r.text("category").trim();
		String username = r.text("username");
		List<Object[]> groups = groups(catalog);
		Integer asked = null;
		if (!category.isEmpty() && !category.equals("null")) {
			for (Object[] g : groups) {
				if (String.valueOf(g[0]).equals(category) || ((String) g[1]).equalsIgnoreCase(category)) {
					asked = (Integer) g[0];
				}
			}
			if (asked == null) {
				throw new Api.Failure(Api.NO_DATA, "No such category " + category);
			}
		}
		int start = Api.number(r.text("startindex"), 0);
		int max = Api.number(r.text("maxitemcount"), Integer.MAX_VALUE);
		String sortby = r.text("sortby");
		if (r.params.containsKey("startwith") && !r.params.containsKey("sortby") && !r.text("startwith").matches("[A-Za-z#]|all|")) {
			// The indexed call sends its sort order under "startwith".
			sortby = r.text("startwith");
		}
		JSONArray out = new JSONArray();
		for (Object[] g : groups) {
			int id = (Integer) g[0];
			String name = (String) g[1];
			JSONArray categories = new JSONArray();
			int total = 0;
			if (asked == null || asked == id) {
				List<Catalog.Show> shows = select(api, r, id, name, sortby, username);
				total = shows.size();
				if (id == EVENTS || id == BROWSE_ALL) {
					JSONArray items = new JSONArray();
					for (int i = start; i < shows.size() && items.length() < max; i++) {
						items.put(item(api, shows.get(i), username));
					}
					boolean more = start + items.length() < shows.size();
					categories.put(new JSONObject().put("category", name).put("items", items)
							.put("nextlink", more ? "startindex=" + (start + items.length()) : ""));
				} else if (id == FEATURED) {
					addRow(api, categories, "Featured", shows, username);
					List<Catalog.Show> popular = new ArrayList<Catalog.Show>(shows);
					sort(api, popular, "3", username);
					addRow(api, categories, "Most Popular", popular, username);
				} else {
					List<String> genres = new ArrayList<String>();
					for (Catalog.Show s : shows) {
						for (String genre : s.genres) {
							if (!genres.contains(genre)) {
								genres.add(genre);
							}
						}
					}
					Collections.sort(genres);
					for (String genre : genres) {
						List<Catalog.Show> row = new ArrayList<Catalog.Show>();
						for (Catalog.Show s : shows) {
							if (s.genres.contains(genre)) {
								row.add(s);
							}
						}
						addRow(api, categories, genre, row, username);
					}
				}
			}
			out.put(new JSONObject().put("groupid", id).put("group", name).put("totalmatch", total)
					.put("description", id == EVENTS ? "Titles coming soon On Demand" : "").put("categories", categories));
		}
		return Api.ok(new JSONObject().put("groups", out));
	}

	static void addRow(Api api, JSONArray categories, String name, List<Catalog.Show> shows, String username) throws JSONException
	{
		if (shows.isEmpty()) {
			return;
		}
		JSONArray items = new JSONArray();
		for (Catalog.Show s : shows) {
			items.put(item(api, s, username));
		}
		categories.put(new JSONObject().put("category", name).put("items", items).put("nextlink", ""));
	}

	static JSONObject item(Api api, Catalog.Show s, String username) throws JSONException
	{
		JSONObject v = s.vod();
		return new JSONObject().put("prid", Integer.parseInt(s.prid)).put("showid", s.showid).put("title", s.title)
				.put("network", "On Demand").put("channelnumber", "").put("channelicon", Catalog.BASE + Media.IMAGES + "app/ondemand.png")
				.put("thumbnail", s.image("135x180")).put("genre", Api.array(s.genres)).put("friendslikelist", Api.array(api.likers(s)))
				.put("isfavourite", api.isFavourite(username, s)).put("price", v.optString("price"))
				.put("year", s.s("releaseyear")).put("rating", s.s("movierating").isEmpty() ? s.s("tvrating") : s.s("movierating"));
	}

	/** The group's titles that pass the request's filters, sorted. */
	static List<Catalog.Show> select(Api api, StubServer.Request r, int id, String group, String sortby, String username)
			throws JSONException
	{
		Catalog catalog = api.state.catalog;
		long now = api.now();
		List<String> featured = new ArrayList<String>();
		Catalog.addAll(featured, catalog.root.getJSONObject("vod").getJSONArray("featured"));
		List<Catalog.Show> list = new ArrayList<Catalog.Show>();
		for (Catalog.Show s : catalog.shows.values()) {
			JSONObject v = s.vod();
			if (v == null || !passes(r, s, null)) {
				continue;
			}
			boolean coming = api.vodStart(s) > now;
			if (id == FEATURED && featured.contains(s.showid) || id == EVENTS && coming || id == BROWSE_ALL
					|| id != FEATURED && id != EVENTS && id != BROWSE_ALL && v.optString("category").equalsIgnoreCase(group)) {
				list.add(s);
			}
		}
		sort(api, list, sortby, username);
		return list;
	}

	static List<String> values(StubServer.Request r, String... keys)
	{
		List<String> list = new ArrayList<String>();
		for (String key : keys) {
			for (String v : r.all(key)) {
				for (String part : v.split(",")) {
					if (!part.trim().isEmpty() && !part.trim().equalsIgnoreCase("all") && !part.trim().equals("null")) {
						list.add(part.trim().toLowerCase(Locale.US));
					}
				}
			}
		}
		return list;
	}

	static String rating(Catalog.Show s)
	{
		return (s.s("movierating").isEmpty() ? s.s("tvrating") : s.s("movierating")).toLowerCase(Locale.US);
	}

	/** Whether the title passes every filter of the request except the one named by skip. */
	static boolean passes(StubServer.Request r, Catalog.Show s, String skip)
	{
		List<String> genres = values(r, "genre", "genres");
		if (!"genre".equals(skip) && !genres.isEmpty()) {
			boolean any = false;
			for (String g : s.genres) {
				any |= genres.contains(g.toLowerCase(Locale.US));
			}
			if (!any) {
				return false;
			}
		}
		List<String> years = values(r, "year", "years");
		if (!"year".equals(skip) && !years.isEmpty() && !years.contains(s.s("releaseyear"))) {
			return false;
		}
		List<String> ratings = values(r, "rating");
		if (!"rating".equals(skip) && !ratings.isEmpty() && !ratings.contains(rating(s))) {
			return false;
		}
		String startwith = r.text("startwith").trim().toLowerCase(Locale.US);
		if (!"startwith".equals(skip) && startwith.matches("[a-z#]")) {
			char first = Character.toLowerCase(s.title.charAt(0));
			if (startwith.equals("#") ? Character.isLetter(first) : first != startwith.charAt(0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sort ids of the SRT configuration: 1 title, 2 newest, 3 most liked, 4 the user's favourites
	 * only, 5 titles friends like only; the words popularity, myfavorites and friendslike too.
	 */
	static void sort(final Api api, List<Catalog.Show> list, String sortby, final String username)
	{
		if (sortby.equals("4") || sortby.equalsIgnoreCase("myfavorites")) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (!api.isFavourite(username, list.get(i))) {
					list.remove(i);
				}
			}
		} else if (sortby.equals("5") || sortby.equalsIgnoreCase("friendslike")) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (api.likers(list.get(i)).isEmpty()) {
					list.remove(i);
				}
			}
		}
		Comparator<Catalog.Show> byTitle = new Comparator<Catalog.Show>() {
			@Override
			public int compare(Catalog.Show x, Catalog.Show y)
			{
				return x.title.compareToIgnoreCase(y.title);
			}
		};
		if (sortby.equals("1") || sortby.equalsIgnoreCase("title")) {
			Collections.sort(list, byTitle);
		} else if (sortby.equals("2") || sortby.equalsIgnoreCase("year")) {
			Collections.sort(list, new Comparator<Catalog.Show>() {
				@Override
				public int compare(Catalog.Show x, Catalog.Show y)
				{
					return y.s("releaseyear").compareTo(x.s("releaseyear"));
				}
			});
		} else if (!sortby.isEmpty()) {
			Collections.sort(list, new Comparator<Catalog.Show>() {
				@Override
				public int compare(Catalog.Show x, Catalog.Show y)
				{
					return api.likers(y).size() - api.likers(x).size();
				}
			});
		}
	}

	/**
	 * vod/filters: genre, year and rating filters of the category's titles, each value active
	 * when some title passes it together with the other selections; include=alph adds the A-Z
	 * index as otherfilters.
	 */
	static JSONObject filters(Api api, StubServer.Request r) throws Exception
	{
		Catalog catalog = api.state.catalog;
		String category = Api.need(r, "category");
		api.operator(r, "srvid");
		String group = null;
		int id = -1;
		for (Object[] g : groups(catalog)) {
			if (String.valueOf(g[0]).equals(category) || ((String) g[1]).equalsIgnoreCase(category)) {
				id = (Integer) g[0];
				group = (String) g[1];
			}
		}
		if (group == null) {
			throw new Api.Failure(Api.NO_DATA, "No such category " + category);
		}
		JSONObject f = catalog.root.getJSONObject("vod").getJSONObject("filters");
		JSONArray filters = new JSONArray();
		filters.put(filter(api, r, id, group, "Genre", "genre", f.getJSONArray("genres"), true));
		filters.put(filter(api, r, id, group, "Year", "year", f.getJSONArray("years"), true));
		filters.put(filter(api, r, id, group, "Rating", "rating", f.getJSONArray("ratings"), true));
		JSONObject data = new JSONObject().put("filters", filters);
		if ("alph".equals(r.text("include"))) {
			List<String> letters = new ArrayList<String>(Arrays.asList("#"));
			for (char c = 'A'; c <= 'Z'; c++) {
				letters.add(String.valueOf(c));
			}
			data.put("otherfilters", new JSONArray().put(filter(api, r, id, group, "Index", "startwith", Api.array(letters), false)));
		}
		return Api.ok(new JSONArray().put(data));
	}

	static JSONObject filter(Api api, StubServer.Request r, int id, String group, String name, String key, JSONArray values,
			boolean multiselect) throws JSONException
	{
		JSONArray list = new JSONArray().put(new JSONObject().put("key", "all").put("value", "All").put("active", true));
		for (int i = 0; i < values.length(); i++) {
			String value = values.getString(i);
			boolean active = false;
			for (Catalog.Show s : select(api, new Without(r, key), id, group, "", "")) {
				if (key.equals("genre") && s.genres.contains(value) || key.equals("year") && s.s("releaseyear").equals(value)
						|| key.equals("rating") && rating(s).equalsIgnoreCase(value)
						|| key.equals("startwith") && (value.equals("#") ? !Character.isLetter(s.title.charAt(0))
								: s.title.toUpperCase(Locale.US).startsWith(value))) {
					active = true;
				}
			}
			list.put(new JSONObject().put("key", value.toLowerCase(Locale.US)).put("value", value).put("active", active));
		}
		return new JSONObject().put("name", name).put("key", key).put("multiselect", multiselect).put("values", list);
	}

	/** The request without one filter's parameters, to tell which of its values still match. */
	static class Without extends StubServer.Request
	{
		Without(StubServer.Request r, String key)
		{
			super(r, key);
		}
	}
}
