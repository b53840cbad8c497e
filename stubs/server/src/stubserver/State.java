package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in server remembers while it runs: users, their preferences and locale, device
 * tokens and badges, reminders, favourites and invitations. Lost when it stops. Handlers lock
 * the whole state while they read or change it.
 */
public class State
{
	final Catalog catalog;
	/** Registered users by username: the userdetails object they registered with. */
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** userpreferences objects by username. */
	final Map<String, JSONObject> preferences = new LinkedHashMap<String, JSONObject>();
	/** Zip code registered per username by the locale call. */
	final Map<String, String> locales = new LinkedHashMap<String, String>();
	/** Device tokens ("apid" or "admid") per username. */
	final Map<String, List<String>> tokens = new LinkedHashMap<String, List<String>>();
	/** Badge count per device token. */
	final Map<String, Integer> badges = new LinkedHashMap<String, Integer>();
	final Map<Integer, Reminder> reminders = new LinkedHashMap<Integer, Reminder>();
	/** Favourite shows per username, by show id. */
	final Map<String, Map<String, Favorite>> favorites = new LinkedHashMap<String, Map<String, Favorite>>();
	final Map<Integer, Invitation> invitations = new LinkedHashMap<Integer, Invitation>();
	int nextReminderId = 1;
	int nextInvitationId = 1;

	State(Catalog catalog)
	{
		this.catalog = catalog;
	}

	/** One reminder for one user; a create for several usernames makes one per user. */
	static class Reminder
	{
		int id;
		String title, username, createdusername, message;
		/** Alert time in epoch milliseconds (the airing start sent as alertdate). */
		long alertdate;
		int alertbefore;
		JSONObject property;
	}

	static class Favorite
	{
		String id, title, visibility;
		long added;
	}

	static class Invitation
	{
		int id;
		String title, inviter, category, message;
		List<String> invitee = new ArrayList<String>();
		JSONObject property;
		long created;
	}

	/** The device tokens registered for a user, as the server holds them now (a copy). */
	public synchronized List<String> tokensOf(String username)
	{
		List<String> list = tokens.get(username);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	Map<String, Favorite> favoritesOf(String username)
	{
		Map<String, Favorite> map = favorites.get(username);
		if (map == null) {
			map = new LinkedHashMap<String, Favorite>();
			favorites.put(username, map);
		}
		return map;
	}

	List<Reminder> remindersOf(String username)
	{
		List<Reminder> list = new ArrayList<Reminder>();
		for (Reminder r : reminders.values()) {
			if (r.username.equals(username)) {
				list.add(r);
			}
		}
		return list;
	}

	/** Whether the user has a reminder for the airing (reminder title is "episodeid-airingtime"). */
	Reminder reminderFor(String username, String episodeid, long start)
	{
		for (Reminder r : remindersOf(username)) {
			if (r.alertdate == start && r.title.startsWith(episodeid + "-")) {
				return r;
			}
		}
		return null;
	}
}
