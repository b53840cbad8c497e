/*
 * Turns app-level calls for shows, program guides, reminders, invitations, favorites, on-demand
 * catalogs, reviews, device tokens and user settings into requests on one HttpManager. Results
 * reach the HttpManagerListener given when that manager was built, not the caller. Most methods
 * first replace an empty, null or "guest" (any case) user name with "", then build either an
 * "&"-joined key=value string or a JSON body. Some values are read from PreferenceUtils and
 * AndroidUtils instead of parameters. Except getFacebookFriendsList, the methods rely on the
 * three-argument constructor having set both fields.
 */
package com.braranex.tvexplorer.net;

import android.content.Context;
import android.text.TextUtils;

import com.braranex.logger.Logger;
import com.braranex.networking.HttpManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.networking.Protocol;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the query string or JSON body for each server call and hands it to the shared HttpManager
 * with a fixed request id. Every method returns that same manager, so callers can keep a handle
 * for cancelling. Values are appended as given, with no escaping, except review titles and
 * reminder messages, which are form-encoded. Callers join a message's words with "%20"; those are
 * spaces again before the message is encoded once.
 */
public class ScreenBeeHttpManager
{

	/**
	 * Shared by every request method and by cancelAll; getFacebookFriendsList is the one method
	 * that replaces it.
	 */
	private HttpManager httpManager;
	/**
	 * Passed to every request call except getFacebookFriendsList, and used in getEPGDetailsList
	 * and getWhatsOnData to read the auth_username string resource.
	 */
	private Context context;

	public ScreenBeeHttpManager(Context context, Protocol protocol,
			HttpManagerListener httpManagerListener)
	{
		httpManager = new HttpManager(protocol, httpManagerListener);
		this.context = context;
	}

	/**
	 * Leaves both fields null. cancelAll tolerates that, and getFacebookFriendsList brings its own
	 * context and builds its own manager.
	 */
	public ScreenBeeHttpManager()
	{
	}

	/**
	 * Builds a new HttpManager from the given protocol and listener and stores it in the field.
	 * Later calls on this object then go through that manager, and cancelAll reaches only it. The
	 * context parameter is used here instead of the field.
	 */
	public HttpManager getFacebookFriendsList(Context context,
			Protocol protocol, HttpManagerListener httpManagerListener,
			String username, String authtoken)
	{

		// An empty or null name, or "guest" in any case, is sent as an empty value. "Guest" with
		// token t gives "username=&authtoken=t".
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		StringBuilder params = new StringBuilder();
		params.append("username=").append(username).append("&authtoken=")
				.append(authtoken);

		httpManager = new HttpManager(protocol, httpManagerListener);
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_FB_FRIENDS, params.toString());
		return httpManager;
	}

	/**
	 * Sends the same parameters as getEPGShowDetailList without override, under the same request
	 * id. The extension id is read from stored preferences, not passed in.
	 */
	public HttpManager getShowDetailList(String username, String prid,
			String showid, String filter, String srvid, String authtoken)
	{

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		StringBuilder params = new StringBuilder();

		// The filter key is present only for a non-empty filter. A null or "" filter drops
		// "&filter=" entirely rather than sending an empty value.
		if (filter != null && filter.length() > 0)
		{
			params.append("username=").append(username).append("&prid=")
					.append(prid).append("&showid=").append(showid)
					.append("&filter=").append(filter).append("&srvid=")
					.append(srvid).append("&authtoken=").append(authtoken)
					.append("&extid=")
					.append(PreferenceUtils.getExtensionID());
		} else
		{
			params.append("username=").append(username).append("&prid=")
					.append(prid).append("&showid=").append(showid)
					.append("&srvid=").append(srvid).append("&authtoken=")
					.append(authtoken).append("&extid=")
					.append(PreferenceUtils.getExtensionID());
		}

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS, params.toString());
		return httpManager;
	}
	
	/**
	 * Like getShowDetailList, but appends override as the text "true" or "false" in both branches.
	 * It reuses REQ_ID_GET_SHOW_DETAILS, so the listener cannot tell the two apart by request id.
	 */
	public HttpManager getEPGShowDetailList(String username, String prid,
			String showid, String filter, String srvid, String authtoken,boolean override)
	{

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		StringBuilder params = new StringBuilder();

		if (filter != null && filter.length() > 0)
		{
			params.append("username=").append(username).append("&prid=")
					.append(prid).append("&showid=").append(showid)
					.append("&filter=").append(filter).append("&srvid=")
					.append(srvid).append("&authtoken=").append(authtoken)
					.append("&extid=")
					.append(PreferenceUtils.getExtensionID()).append("&override=").append(String.valueOf(override));
		} else
		{
			params.append("username=").append(username).append("&prid=")
					.append(prid).append("&showid=").append(showid)
					.append("&srvid=").append(srvid).append("&authtoken=")
					.append(authtoken).append("&extid=")
					.append(PreferenceUtils.getExtensionID()).append("&override=").append(String.valueOf(override));
		}

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS, params.toString());
		return httpManager;
	}

	/**
	 * Takes only show and program ids. User name, operator id (sent as srvid), extension id and
	 * access token all come from stored state, so that state must be set before calling.
	 */
	public HttpManager getSeasonDetailList(String showid, String prid)
	{

		String username = "";
		// The stored name is read afresh for each check. A missing or "guest" name leaves username
		// as "".
		if (!TextUtils.isEmpty(PreferenceUtils.getUserName()))
		{
			if (PreferenceUtils.getUserName().equalsIgnoreCase("guest"))
			{
				username = "";
			} else
			{
				username = PreferenceUtils.getUserName();
			}
		}

		StringBuilder params = new StringBuilder();

		params.append("username=").append(username).append("&showid=")
				.append(showid).append("&extid=")
				.append(PreferenceUtils.getExtensionID()).append("&srvid=")
				.append(PreferenceUtils.getOperatorID()).append("&authtoken=")
				.append(AndroidUtils.getAccessToken()).append("&prid=")
				.append(prid);

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_SEASON_DETAIL, params.toString());
		return httpManager;
	}

	public HttpManager getClipDetailsList(String showName, String showId,
			String programId)
	{
		StringBuilder params = new StringBuilder();
		// With a null or empty show name nothing is appended, and the request goes out with an
		// empty parameter string.
		if (showName != null && showName.length() > 0)
		{
			params.append("showname=").append(showName).append("&showid=")
					.append(showId).append("&prid=").append(programId);
		}
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_CLIP_DETAIL, params.toString());
		return httpManager;
	}
	
	public HttpManager getEPGDetailsList(String id,String type,String startTime,
			String channelIndex,String maxChannelCount,String sortBy,String filterBy,String duration,String userName,String authToken,
			String extId,String sortbyresolution)
	{
		StringBuilder params = new StringBuilder();
		// id, type, starttime, authtoken and extid are sent unconditionally. The later keys are
		// appended only when their value is non-empty.
		params.append("id=").append(id).append("&type=").append(type).append("&starttime=").append(startTime)
		.append("&authtoken=").append(authToken).append("&extid=").append(extId);
		
		
		
		if(channelIndex != null && channelIndex.length() > 0)
		{
		params.append("&channelindex=").append(channelIndex);
		}
		if(maxChannelCount != null && maxChannelCount.length() > 0)
		{
		params.append("&maxchannelcount=").append(maxChannelCount);
		}
		if(sortBy != null && sortBy.length() > 0)
		{
		params.append("&sortby=").append(sortBy);
		}
		if(filterBy != null && filterBy.length() > 0)
		{
		params.append("&filterby=").append(filterBy);
		}
		if(duration != null && duration.length() > 0)
		{
		params.append("&duration=").append(duration);
		}
		// The user name is left out when it equals the auth_username resource string, ignoring
		// case, as well as when it is empty.
		if(!TextUtils.isEmpty(userName) && !userName.equalsIgnoreCase(context.getResources().getString(
				R.string.auth_username)))
		{
		params.append("&username=").append(userName);
		}
		// Unlike the checks above, only null is tested here. An empty value still adds "&filter="
		// with nothing after it.
		if(sortbyresolution != null)
		{
		params.append("&filter=").append(sortbyresolution);
		}

		httpManager.processGetRequest(context,	ScreenBeeProtocols.REQ_ID_GET_EPG_DETAILS, params.toString());
		return httpManager;
		
	}

	/**
	 * Posts a JSON array holding one reminder object. The three create methods build identical
	 * bodies and differ only in request id.
	 */
	public HttpManager createReminder(String title, String alertdate,
			String alertbefore, ArrayList<String> usernames,
			String createdusername, String message, JSONObject propertyOptional)
	{
		JSONArray jsonArray = new JSONArray();
		JSONArray jsonArrayData = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try
		{

			jsonObject.put("title", title);
			jsonObject.put("alertdate", alertdate);
			jsonObject.put("alertbefore", alertbefore);
			// Android's JSONObject.put with a null value removes the key. A null message or
			// property is therefore left out of the body rather than sent as null.
			jsonObject.put("message", message);

			// Copies the names in list order into a JSON array under "usernames".
			for (int j = 0; j < usernames.size(); j++)
			{

				jsonArrayData.put(usernames.get(j));
			}

			jsonObject.put("property", propertyOptional);
			jsonObject.put("usernames", jsonArrayData);
			jsonObject.put("createdusername", createdusername);

			// The object is added to the array last. If a put throws, the catch only prints the
			// trace and the posted body is the empty array "[]".
			jsonArray.put(jsonObject);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_REMINDER_CREATE, jsonArray.toString()
						.getBytes());
		return httpManager;
	}

	/**
	 * Same body as createReminder, posted under the linear-reminder request id.
	 */
	public HttpManager createLinearReminder(String title, String alertdate,
			String alertbefore, ArrayList<String> usernames,
			String createdusername, String message, JSONObject propertyOptional)
	{
		JSONArray jsonArray = new JSONArray();
		JSONArray jsonArrayData = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try
		{

			jsonObject.put("title", title);
			jsonObject.put("alertdate", alertdate);
			jsonObject.put("alertbefore", alertbefore);
			jsonObject.put("message", message);

			for (int j = 0; j < usernames.size(); j++)
			{

				jsonArrayData.put(usernames.get(j));
			}

			jsonObject.put("property", propertyOptional);
			jsonObject.put("usernames", jsonArrayData);
			jsonObject.put("createdusername", createdusername);

			jsonArray.put(jsonObject);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_LINEAR_REMINDER_CREATE, jsonArray.toString()
						.getBytes());
		return httpManager;
	}
	
	/**
	 * Same body as createReminder, posted under the on-demand-reminder request id.
	 */
	public HttpManager createOnDemandReminder(String title, String alertdate,
			String alertbefore, ArrayList<String> usernames,
			String createdusername, String message, JSONObject propertyOptional)
	{
		JSONArray jsonArray = new JSONArray();
		JSONArray jsonArrayData = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try
		{

			jsonObject.put("title", title);
			jsonObject.put("alertdate", alertdate);
			jsonObject.put("alertbefore", alertbefore);
			jsonObject.put("message", message);

			for (int j = 0; j < usernames.size(); j++)
			{

				jsonArrayData.put(usernames.get(j));
			}

			jsonObject.put("property", propertyOptional);
			jsonObject.put("usernames", jsonArrayData);
			jsonObject.put("createdusername", createdusername);

			jsonArray.put(jsonObject);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_ONDEMAND_REMINDER_CREATE,
				jsonArray.toString().getBytes());
		return httpManager;
	}

	public HttpManager getAllReminder(String username)
	{
		StringBuilder params = new StringBuilder();
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		params.append("username=").append(username);

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_REMINDER_GET_ALL, params.toString());
		return httpManager;
	}

	/**
	 * Sent as a POST whose body is the form string "username=...&id=...", not JSON.
	 */
	public HttpManager removeReminder(String username, String id)
	{
		StringBuilder params = new StringBuilder();
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}
		params.append("username=").append(username).append("&id=").append(id);
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_REMINDER_REMOVE, params.toString());
		return httpManager;
	}

	public HttpManager getReminderDetail(String id, String username)
	{
		StringBuilder params = new StringBuilder();
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}
		// The id comes first and is followed by "?", so the string is not a plain key=value list.
		// With id 42 and user bob it is "42?username=bob".
		params.append(id).append("?").append("username=").append(username);
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_REMINDER_DETAIL, params.toString());
		return httpManager;
	}

	/**
	 * The message is the only value escaped here. Other values go out as given.
	 */
	public HttpManager updateReminder(String id, String username,
			String alertbefore, String message)
	{
		StringBuilder params = new StringBuilder();

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		params.append("id=").append(id).append("&username=").append(username)
				.append("&alertbefore=").append(alertbefore)
				.append("&message=").append(encode(message.replace("%20", " ")));
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_REMINDER_UPDATE, params.toString());
		return httpManager;
	}
	
	/**
	 * Identical to updateReminder except for the VOD request id.
	 */
	public HttpManager updateVODReminder(String id, String username,
			String alertbefore, String message)
	{
		StringBuilder params = new StringBuilder();

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		params.append("id=").append(id).append("&username=").append(username)
				.append("&alertbefore=").append(alertbefore)
				.append("&message=").append(encode(message.replace("%20", " ")));
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_VODREMINDER_UPDATE, params.toString());
		return httpManager;
	}

	public HttpManager getConfigurationData(String configtype)
	{
		StringBuilder params = new StringBuilder();
		params.append("configtype=").append(configtype);
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_REMINDER_CONFIGURATION, params.toString());
		return httpManager;
	}
	
	/**
	 * Lets the caller pick the request id, so the same configtype query can be told apart in the
	 * listener.
	 */
	public HttpManager getConfigurationData(String configtype, int httpId)
	{
		StringBuilder params = new StringBuilder();
		params.append("configtype=").append(configtype);
		httpManager.processGetRequest(context,
				httpId, params.toString());
		return httpManager;
	}

	/**
	 * Posts a single JSON object, not wrapped in an array as the reminder bodies are. Invitees
	 * keep their list order.
	 */
	public HttpManager invitationCreate(String title, String inviter,
			ArrayList<String> invitee, String category, String message,
			JSONObject property)
	{
		JSONObject object = new JSONObject();
		try
		{

			object.put("title", title);
			object.put("inviter", inviter);
			JSONArray invituser = new JSONArray();
			for (int i = 0; i < invitee.size(); i++)
			{
				invituser.put(invitee.get(i));
			}
			object.put("invitee", invituser);
			object.put("category", category);
			object.put("message", message);
			object.put("property", property);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_INVITATION_CREATE, object.toString().getBytes());
		return httpManager;
	}

	public HttpManager getAllInvites(String username)
	{
		StringBuilder params = new StringBuilder();

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		params.append("username=").append(username);

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_INVITE_GET_ALL, params.toString());
		return httpManager;
	}

	public HttpManager getInviteDetail(String id, String username)
	{
		StringBuilder params = new StringBuilder();

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		// Same shape as getReminderDetail: the id, then "?username=" and the user name.
		params.append(id).append("?").append("username=").append(username);

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_INVITE_DETAIL,
				params.toString());
		return httpManager;
	}

	public HttpManager removeInvitation(String id, String username)
	{
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		StringBuilder params = new StringBuilder();

		params.append("id=").append(id).append("&username=").append(username);
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_INVITATION_REMOVE, params.toString());
		return httpManager;
	}

	public HttpManager addFavorite(String id, String title, String visibility,
			String username)
	{
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}
		StringBuilder params = new StringBuilder();

		// The title is appended without encoding. A title containing "&" or "=" changes how the
		// string splits into keys.
		params.append("id=").append(id).append("&title=").append(title)
				.append("&visibility=").append(visibility)
				.append("&username=").append(username);
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_FAVORITE_ADD,
				params.toString());
		return httpManager;
	}

	public HttpManager updateFavorite(String id, String visibility,
			String username)
	{
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}
		StringBuilder params = new StringBuilder();

		params.append("id=").append(id).append("&visibility=")
				.append(visibility).append("&username=").append(username);
		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_FAVORITE_UPDATE, params.toString());
		return httpManager;
	}

	public HttpManager getAllFavorite(String id, String username,
			String offset, String size)
	{

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		StringBuilder params = new StringBuilder();

		// Paging is sent only when both offset and size are non-empty. If either is missing,
		// neither key is sent.
		if (offset != null && offset.length() > 0 && size != null
				&& size.length() > 0)
		{
			params.append("id=").append(id).append("&username=")
					.append(username).append("&offset=").append(offset)
					.append("&size=").append(size);
		} else
		{
			params.append("id=").append(id).append("&username=")
					.append(username);
		}
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_FAVORITE_GET_ALL,
				params.toString());
		return httpManager;
	}

	public HttpManager removeFavorite(String id, String username)
	{
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		StringBuilder params = new StringBuilder();

		params.append("id=").append(id).append("&username=").append(username);

		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_FAVORITE_REMOVE, params.toString());
		return httpManager;
	}

	/**
	 * Posts {"userdetails": {...}}. username and externalId are always put, while type, authtoken,
	 * name and email are added only when non-empty.
	 */
	public HttpManager doUserRegistration(String username, String externalId,
			String type, String authtoken, String name, String email)
	{

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		JSONObject object = new JSONObject();

		JSONObject param = new JSONObject();

		try
		{
			object.put("username", username);
			object.put("externalId", externalId);
			if (type != null && type.length() > 0)
			{
				object.put("type", type);
			}
			if (authtoken != null && authtoken.length() > 0)
			{
				object.put("authtoken", authtoken);
			}
			if (name != null && name.length() > 0)
			{
				object.put("name", name);
			}
			if (email != null && email.length() > 0)
			{
				object.put("email", email);
			}

			param.put("userdetails", object);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_USER_REGISTRATION, param.toString().getBytes());
		return httpManager;
	}

	/**
	 * Sends nothing when the user name is empty or "guest", or when the token is empty. In every
	 * case it still returns the manager.
	 */
	public HttpManager registerDeviceToken(String username, String apid, boolean isamazon)
	{

		if (!TextUtils.isEmpty(username)
				&& (!username.equalsIgnoreCase("guest")))
		{
			if (!TextUtils.isEmpty(apid))
			{
				StringBuilder params = new StringBuilder();
				// The token key depends on the device family: "admid" when isamazon is true,
				// "apid" otherwise.
				if(isamazon)
				{
					params.append("username=").append(username).append("&admid=")
					.append(apid);
				}
				else
				{
				params.append("username=").append(username).append("&apid=")
						.append(apid);
				}
				httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_REGISTER_DEVICE_TOKEN, params.toString());
				return httpManager;
			}
		}
		return httpManager;
	}

	/**
	 * Unlike most methods, the user name is not normalised here. ostype is "kindle" when isamazon
	 * is true, otherwise "android".
	 */
	public HttpManager logout(String username, String devicetoken,boolean isamazon)
	{
		StringBuilder params = new StringBuilder();
		params.append("username=").append(username);
		params.append("&devicetoken=").append(devicetoken);
		if (isamazon) {
			params.append("&ostype=").append("kindle");
		} else {
			params.append("&ostype=").append("android");
		}
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_LOGOUT,
				params.toString());
		return httpManager;
	}

	public HttpManager resetDeviceBadge(String username, String apid,
			String badgecount, boolean isamazon)
	{
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}

		StringBuilder params = new StringBuilder();

		// Both branches build the same string except for the token key. badgecount is appended
		// only when non-empty.
		if(isamazon)
		{
			params.append("username=").append(username).append("&admid=")
		.append(apid);

		if (badgecount != null && badgecount.length() > 0)
		{
			params.append("&badgecount=").append(badgecount);
		}
		}
		else
		{
		params.append("username=").append(username).append("&apid=")
				.append(apid);

		if (badgecount != null && badgecount.length() > 0)
		{
			params.append("&badgecount=").append(badgecount);
		}
		}

		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_DEVICE_BADGE_RESET, params.toString());
		return httpManager;
	}

	public HttpManager getCelebrityDetails(ArrayList<String> nameid)
	{
		StringBuilder params = new StringBuilder();
		// Repeats the nameid key once per entry, with "&" before every entry after the first.
		// ["a","b"] gives "nameid=a&nameid=b", and an empty list gives "".
		for (int i = 0; i < nameid.size(); i++)
		{
			if (i == 0)
			{
				params.append("nameid=").append(nameid.get(i));
			} else
			{
				params.append("&nameid=").append(nameid.get(i));
			}
		}
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_CELEBRITY_DETAIL, params.toString());
		return httpManager;
	}

	public HttpManager getVODDetails(String category, String subcategory,
			String genres, String srvid, String extid, String years,
			String rating, String sortby, String username, String authtoken,
			String startingindex, String maxitemcount)
	{
		StringBuilder params = new StringBuilder();

		// When category is null or empty, the string begins directly with "&genres=".
		if (category != null && !category.equalsIgnoreCase(""))
		{
			params.append("category=").append(category);
		}

		params.append("&genres=").append(genres).append("&srvid=")
				.append(srvid).append("&extid=").append(extid)
				.append("&years=").append(years).append("&rating=")
				.append(rating).append("&sortby=").append(sortby);

		// Only null and "guest" are excluded, so an empty name is still sent as "&username=".
		if (username != null && !username.equalsIgnoreCase("guest"))
		{
			params.append("&username=").append(username);
		}

		params.append("&authtoken=").append(authtoken)
				.append("&startindex=").append(startingindex)
				.append("&maxitemcount=").append(maxitemcount);

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_VOD_DETAILS, params.toString());
		return httpManager;
	}

	/**
	 * The caller supplies the whole parameter string. It goes out unchanged under the same request
	 * id as getVODDetails.
	 */
	public HttpManager getfilteredVODDetails(String paramUrl)
	{
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_VOD_DETAILS, paramUrl);
		return httpManager;
	}
	public HttpManager getVODFilterDetails(String category,String srvid, String extid)
	{
		StringBuilder params = new StringBuilder();
		params.append("category=").append(category).append("&srvid=").append(srvid).append("&extid=").append(extid);
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_VOD_FILTER_DETAILS, params.toString());
		return httpManager;
	}
	
	public HttpManager getVODSortDetails(String configType)
	{
		StringBuilder params = new StringBuilder();
		params.append("configtype=").append(configType);
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_ONDEMAND_SORT_DETAILS, params.toString());
		return httpManager;
	}
	/**
	 * Sends a caller-built string under the same request id as getVODFilterDetails.
	 */
	public HttpManager getVODDynamicFilterDetails(String urlParams)
	{
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_VOD_FILTER_DETAILS, urlParams);
		return httpManager;
	}
	public HttpManager getWhatsOnData(String srvid, String extid,
			String authtoken, String username, String sortBy, String resolution) {
		StringBuilder params = new StringBuilder();
		params.append("srvid=").append(srvid).append("&extid=").append(extid)
				.append("&authtoken=").append(authtoken).append("&sortby=")
				.append(sortBy).append("&resolution=").append(resolution);
		// The parameter decides whether a user name is sent. The value appended, however, is the
		// stored user name from PreferenceUtils.
		if(username != null && username.length() > 0 && !username.equalsIgnoreCase(context.getResources().getString(
			R.string.auth_username)))
	{
		params.append("&username=").append(PreferenceUtils.getUserName());
	}
		
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_WHATS_ON, params.toString());
		return httpManager;
	}
	
	public HttpManager getIndexedVODContent(String srvid, String extid,
			String username, String authtoken, String sortby,
			String category, int startIndex, String maxCount)
	{
		StringBuilder params = new StringBuilder();
		// The sortby argument is sent under the key "startwith". The int startIndex is appended as
		// its decimal text.
		params.append("srvid=").append(srvid).append("&extid=").append(extid)
				.append("&authtoken=").append(authtoken).append("&startwith=")
				.append(sortby).append("&category=").append(category)
				.append("&startindex=").append(startIndex)
				.append("&maxitemcount=").append(maxCount);
		
		if(username != null && !username.equalsIgnoreCase("guest"))
	{
		params.append("&username=").append(username);
	}
		
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_INDEXED_VOD_DETAILS, params.toString());
		return httpManager;
	}

	/**
	 * Sends an empty parameter string. appInitRequestAmazon differs only in request id.
	 */
	public HttpManager appInitRequest()
	{
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_APPINIT, "");
		return httpManager;
	}
	
	public HttpManager appInitRequestAmazon()
	{
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_APPINIT_AMAZON, "");
		return httpManager;
	}

	public HttpManager getCastDetail(String castname, String srvid,
			String extid, String size, String username, String authtoken)
	{

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}
		
		StringBuilder params = new StringBuilder();
		// The user name key is always present, empty for guests, unlike getVODDetails which omits
		// it.
		params.append("castname=").append(castname).append("&srvid=")
				.append(srvid).append("&authtoken=").append(authtoken)
				.append("&extid=").append(extid).append("&size=").append(size)
				.append("&username=").append(username);

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_CAST_DETAIL_WIKI,
				params.toString());
		return httpManager;
	}

	public HttpManager registerUserLocale(String username, String zipcode)
	{

		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}
		StringBuilder params = new StringBuilder();
		params.append("username=").append(username).append("&zipcode=").append(zipcode);

		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_REGISTER_LOCALE, params.toString());
		return httpManager;
	}

	public HttpManager getRottenTomatoesReviews(String title, String showid,
			String prid)
	{
		StringBuilder params = new StringBuilder();
		// The title is form-encoded so that characters such as "&" stay inside the value; "Tom &
		// Jerry" becomes "Tom+%26+Jerry". A null title comes back null from encode and is appended
		// as the text "null".
		params.append("title=").append(encode(title)).append("&showid=").append(showid)
				.append("&prid=").append(prid);
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_ROTTEN_TOMATOES_INFO, params.toString());
		return httpManager;
	}

	public HttpManager getCommonSenseMediaReviews(String title, String showid,
			String prid)
	{
		StringBuilder params = new StringBuilder();
		params.append("title=").append(encode(title)).append("&showid=").append(showid)
				.append("&prid=").append(prid);
		httpManager
				.processGetRequest(context, ScreenBeeProtocols.REQ_ID_COMMON_SENSE_MEDIA_INFO,
						params.toString());
		return httpManager;
	}

	/**
	 * Posts {"userpreferences": {...}} with the flag as a JSON boolean. The user name is sent as
	 * given, with no guest handling.
	 */
	public HttpManager setUserPreferences(String username, String zipcode,
			boolean enablevodnotification)
	{

		JSONObject object = new JSONObject();

		JSONObject param = new JSONObject();

		try 
		{
			object.put("username", username);
			object.put("zipcode", zipcode);
			object.put("enablevodnotification", enablevodnotification);
			param.put("userpreferences", object);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The full JSON body is written to the app log before it is posted.
		Logger.log("json string", param.toString());

		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_SET_USER_PREFERENCES, param.toString().getBytes());
		return httpManager;
	}
	
	/**
	 * Same body as the three-argument form, without the enablevodnotification key.
	 */
	public HttpManager setUserPreferences(String username, String zipcode)
	{

		JSONObject object = new JSONObject();

		JSONObject param = new JSONObject();

		try 
		{
			object.put("username", username);
			object.put("zipcode", zipcode);
			param.put("userpreferences", object);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		Logger.log("json string", param.toString());

		httpManager.processPostRequest(context, ScreenBeeProtocols.REQ_ID_SET_USER_PREFERENCES, param.toString().getBytes());
		return httpManager;
	}
	
	public HttpManager getUserPreferences(String username)
	{
		if (!TextUtils.isEmpty(username))
		{
			if (username.equalsIgnoreCase("guest"))
			{
				username = "";
			}
		} else
		{
			username = "";
		}
		
		// The parameter string is the bare user name with no key, or "" for a guest.
		httpManager.processGetRequest(context, ScreenBeeProtocols.REQ_ID_GET_USER_PREFERENCES, "" + username);
		return httpManager;
	}

	/**
	 * Returns null for null input. UTF-8 is always available on Java platforms, so the fallback
	 * that returns the raw value does not occur in practice. Spaces become "+".
	 */
	private static String encode(String value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}

	/**
	 * The null check covers objects built with the no-argument constructor. Only the manager
	 * currently held is cancelled, which after getFacebookFriendsList is the one that method
	 * created.
	 */
	public void cancelAll()
	{
		if (httpManager != null)
		{
			httpManager.cancelAll();
		}
	}
}
