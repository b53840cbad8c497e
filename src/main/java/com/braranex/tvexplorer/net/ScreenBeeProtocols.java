/*
 * Maps each numeric request id used by the app to the full server URL for that request, and holds
 * the id constants that DataParser.parseBean also switches on. getInstance builds a single
 * instance lazily from ServerConfig's server URL and two string resources, and passes those values
 * to the Protocol superclass constructor. getReqForId joins getBaseUrl() from that superclass with
 * a relative path chosen by id. It returns null for ids it does not handle. Several ids share one
 * path, so the URL alone does not always identify the request.
 */
package com.braranex.tvexplorer.net;

import android.content.Context;

import com.braranex.networking.Protocol;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.ServerConfig;

public class ScreenBeeProtocols extends Protocol
{

    /**
     * Relative paths appended to getBaseUrl(). In paths ending in '?', anything appended after
     * them forms the query string. In paths ending in '/', an appended value becomes a further
     * path segment. The rest, such as reminder/create, are complete paths on their own.
     */
    protected static final String URL_OPERATORS = "media/operators/";
    protected static final String URL_SHOW = "whatson/show?";
    protected static final String URL_SEARCH_SHOW = "search/show/category?";
    protected static final String URL_AUTO_COMPLETE_SHOW = "search/autofill?";
    protected static final String URL_GET_FB_FRIENDS = "facebook/friends?";
    protected static final String URL_GET_SHOW_DETAILS = "media/getshowdetails?";
    protected static final String URL_GET_SEASON_DETAIL = "media/getseasondetails?";
    protected static final String URL_REMINDER_CREATE = "reminder/create";
    protected static final String URL_REMINDER_UPDATE = "reminder/update?";
    protected static final String URL_REMINDER_GET_ALL = "reminder/get?";
    protected static final String URL_REMINDER_DETAIL = "reminder/get/";
    protected static final String URL_REMINDER_REMOVE = "reminder/remove?";
    protected static final String URL_REMINDER_CONFIGURATION = "reminder/config?";
    protected static final String URL_INVITATION_CREATE = "invitation/create";
    protected static final String URL_INVITE_GET_ALL = "invitation/get?";
    protected static final String URL_INVITATION_REMOVE = "invitation/remove?";
    protected static final String URL_GET_INVITE_DETAIL = "invitation/get/";
    protected static final String URL_FAVORITE_ADD = "myshows/add?";
    protected static final String URL_FAVORITE_UPDATE = "myshows/update?";
    protected static final String URL_FAVORITE_GET_ALL = "myshows/get?";
    protected static final String URL_FAVORITE_REMOVE = "myshows/remove?";
    protected static final String URL_USER_REGISTRATION = "media/user/register";
    protected static final String URL_REGISTER_DEVICE_TOKEN = "notification/regtoken?";
    protected static final String URL_DEVICE_BADGE_RESET = "notification/resetbadge?";
    protected static final String URL_GET_CLIP_DETAILS = "media/clips?";
    protected static final String URL_GET_CELEBRITY_DETAIL = "media/celebrity/getdetails?";
    protected static final String URL_GET_EPG_DETAILS = "epg/show?";
    protected static final String URL_GET_VOD_FILTER_DETAILS = "vod/filters?";
    protected static final String URL_GET_REVIEW_DETAILS = "show/reviewdetails?";
    protected static final String URL_GET_VOD_DETAILS = "vod/show?";
    /**
     * The two app-init paths differ only in their final segment; getReqForId picks one by
     * REQ_ID_APPINIT or REQ_ID_APPINIT_AMAZON.
     */
    protected static final String URL_GET_APPINIT_DETAILS = "media/appinit/008_1";
    protected static final String URL_GET_CAST_DETAIL_WIKI = "program/castdetails?";
    protected static final String URL_REGISTER_LOCALE = "media/user/locale/preferences?";
    protected static final String URL_LOGOUT = "media/device/logout?";
    /**
     * Same path text as URL_REMINDER_UPDATE, so REQ_ID_REMINDER_UPDATE and
     * REQ_ID_VODREMINDER_UPDATE resolve to identical URLs.
     */
    protected static final String URL_VODREMINDER_UPDATE = "reminder/update?";
    protected static final String URL_USER_PREFERENCES = "media/user/preferences/";
    /**
     * Holds the same path text as URL_REMINDER_CONFIGURATION; getReqForId builds the VOD sort, VOD
     * filter configuration and on-demand sort URLs from URL_REMINDER_CONFIGURATION itself.
     */
    protected static final String URL_VOD_SORT_DETAIL = "reminder/config?";
    protected static final String URL_GET_APPINIT_AMAZON_DETAILS = "media/appinit/009_1";


    /**
     * Request ids run from 1 to 45 with no gaps or repeats. They must stay compile-time constants
     * because both getReqForId and DataParser.parseBean use them as switch case labels, where a
     * repeated value fails to compile. Changing a value changes both the URL chosen and the bean
     * class used to decode the response.
     */
    public static final int REQ_ID_OPERATORS = 1;
    public static final int REQ_ID_WHATS_ON = 2;
    public static final int REQ_ID_SEARCH_SHOW = 3;
    public static final int REQ_ID_AUTO_COMPLETE = 4;
    public static final int REQ_ID_GET_FB_FRIENDS = 5;
    public static final int REQ_ID_GET_SHOW_DETAILS = 6;
    public static final int REQ_ID_GET_SEASON_DETAIL = 7;
    public static final int REQ_ID_REMINDER_CREATE = 8;
    public static final int REQ_ID_REMINDER_UPDATE = 9;
    public static final int REQ_ID_REMINDER_GET_ALL = 10;
    public static final int REQ_ID_REMINDER_DETAIL = 11;
    public static final int REQ_ID_REMINDER_REMOVE = 12;
    public static final int REQ_ID_REMINDER_CONFIGURATION = 13;
    public static final int REQ_ID_INVITATION_CREATE = 14;
    public static final int REQ_ID_INVITE_GET_ALL = 15;
    public static final int REQ_ID_INVITATION_REMOVE = 16;
    public static final int REQ_ID_GET_INVITE_DETAIL = 17;
    public static final int REQ_ID_FAVORITE_ADD = 18;
    public static final int REQ_ID_FAVORITE_UPDATE = 19;
    public static final int REQ_ID_FAVORITE_GET_ALL = 20;
    public static final int REQ_ID_FAVORITE_REMOVE = 21;
    public static final int REQ_ID_USER_REGISTRATION = 22;
    public static final int REQ_ID_REGISTER_DEVICE_TOKEN = 23;
    public static final int REQ_ID_DEVICE_BADGE_RESET = 24;
    public static final int REQ_ID_GET_CLIP_DETAIL = 25;
    public static final int REQ_ID_GET_CELEBRITY_DETAIL = 26;
    public static final int REQ_ID_GET_EPG_DETAILS = 27;
    public static final int REQ_ID_VOD_DETAILS = 28;
    public static final int REQ_ID_INDEXED_VOD_DETAILS = 29;
    public static final int REQ_ID_APPINIT = 30;
    public static final int REQ_ID_CAST_DETAIL_WIKI = 31;
    /**
     * Has a URL in getReqForId but no bean class in DataParser.parseBean, so a response tagged
     * with this id parses to null; REQ_ID_LOGOUT is the same.
     */
    public static final int REQ_ID_REGISTER_LOCALE = 32;
    public static final int REQ_ID_VOD_FILTER_CONFIGURATION = 33;
    public static final int REQ_ID_VOD_SORT_CONFIGURATION = 34;
    public static final int REQ_ID_VOD_FILTER_DETAILS = 35;
    public static final int REQ_ID_ROTTEN_TOMATOES_INFO = 36;
    public static final int REQ_ID_COMMON_SENSE_MEDIA_INFO = 37;
    public static final int REQ_ID_SET_USER_PREFERENCES = 38;
    public static final int REQ_ID_GET_USER_PREFERENCES = 39;
    public static final int REQ_ID_LINEAR_REMINDER_CREATE = 40;
    public static final int REQ_ID_ONDEMAND_REMINDER_CREATE = 41;
    public static final int REQ_ID_ONDEMAND_SORT_DETAILS = 42;
    public static final int REQ_ID_APPINIT_AMAZON = 43;
    public static final int REQ_ID_VODREMINDER_UPDATE = 44;
    public static final int REQ_ID_LOGOUT = 45;


    /**
     * Private so that instances come only from getInstance; the URL and credentials go straight to
     * the Protocol constructor.
     */
    private ScreenBeeProtocols(String url, String username, String password)
    {
        super(url, username, password);
    }


    /************
     *
     * Singleton handle
     *
     *************/
    private static ScreenBeeProtocols protocols;


    /**
     * The first call reads the server URL from ServerConfig and the credentials from the
     * auth_username and auth_password string resources of context. Later calls ignore context and
     * return the existing instance, so values read afterwards are never passed to its constructor.
     */
    public static ScreenBeeProtocols getInstance(Context context)
    {
        if (protocols == null) {
            protocols = new ScreenBeeProtocols(ServerConfig.getServerUrl(), context.getString(R.string.auth_username), context
                    .getString(R.string.auth_password));
        }

        return protocols;
    }


    /**
     * It returns REQ specific request URL
     */
    @Override
    public String getReqForId(int aReqId)
    {
        // Stays null when no case matches, so callers get null for any id outside the list, for
        // example 0 or 46.
        String retVal = null;

        // Each case prefixes a relative path with getBaseUrl(); for REQ_ID_OPERATORS (1) the
        // result is getBaseUrl() followed by media/operators/.
        switch (aReqId) {
            case REQ_ID_OPERATORS:
                retVal = getBaseUrl() + URL_OPERATORS;
                break;

            case REQ_ID_WHATS_ON:
                retVal = getBaseUrl() + URL_SHOW;
                break;

            case REQ_ID_SEARCH_SHOW:
                retVal = getBaseUrl() + URL_SEARCH_SHOW;
                break;

            case REQ_ID_AUTO_COMPLETE:
                retVal = getBaseUrl() + URL_AUTO_COMPLETE_SHOW;
                break;

            case REQ_ID_GET_FB_FRIENDS:
                retVal = getBaseUrl() + URL_GET_FB_FRIENDS;
                break;

            case REQ_ID_GET_SHOW_DETAILS:
                retVal = getBaseUrl() + URL_GET_SHOW_DETAILS;
                break;

            case REQ_ID_GET_SEASON_DETAIL:
                retVal = getBaseUrl() + URL_GET_SEASON_DETAIL;
                break;

            // Plain (8), linear (40) and on-demand (41) reminder creation all resolve to
            // getBaseUrl() plus reminder/create, so the three share one URL.
            case REQ_ID_REMINDER_CREATE:
                retVal = getBaseUrl() + URL_REMINDER_CREATE;
                break;

            case REQ_ID_REMINDER_UPDATE:
                retVal = getBaseUrl() + URL_REMINDER_UPDATE;
                break;

            case REQ_ID_REMINDER_GET_ALL:
                retVal = getBaseUrl() + URL_REMINDER_GET_ALL;
                break;

            // Shares the reminder/get prefix with REQ_ID_REMINDER_GET_ALL but ends in '/' instead
            // of '?', so the two produce different URLs.
            case REQ_ID_REMINDER_DETAIL:
                retVal = getBaseUrl() + URL_REMINDER_DETAIL;
                break;

            case REQ_ID_REMINDER_REMOVE:
                retVal = getBaseUrl() + URL_REMINDER_REMOVE;
                break;

            case REQ_ID_REMINDER_CONFIGURATION:
                retVal = getBaseUrl() + URL_REMINDER_CONFIGURATION;
                break;

            case REQ_ID_INVITATION_CREATE:
                retVal = getBaseUrl() + URL_INVITATION_CREATE;
                break;

            case REQ_ID_INVITE_GET_ALL:
                retVal = getBaseUrl() + URL_INVITE_GET_ALL;
                break;

            case REQ_ID_INVITATION_REMOVE:
                retVal = getBaseUrl() + URL_INVITATION_REMOVE;
                break;

            // Like the reminder pair above, the detail path ends in '/' while the get-all
            // invitation path ends in '?'.
            case REQ_ID_GET_INVITE_DETAIL:
                retVal = getBaseUrl() + URL_GET_INVITE_DETAIL;
                break;

            case REQ_ID_FAVORITE_ADD:
                retVal = getBaseUrl() + URL_FAVORITE_ADD;
                break;

            case REQ_ID_FAVORITE_UPDATE:
                retVal = getBaseUrl() + URL_FAVORITE_UPDATE;
                break;

            case REQ_ID_FAVORITE_GET_ALL:
                retVal = getBaseUrl() + URL_FAVORITE_GET_ALL;
                break;

            case REQ_ID_FAVORITE_REMOVE:
                retVal = getBaseUrl() + URL_FAVORITE_REMOVE;
                break;

            case REQ_ID_USER_REGISTRATION:
                retVal = getBaseUrl() + URL_USER_REGISTRATION;
                break;

            case REQ_ID_REGISTER_DEVICE_TOKEN:
                retVal = getBaseUrl() + URL_REGISTER_DEVICE_TOKEN;
                break;

            case REQ_ID_DEVICE_BADGE_RESET:
                retVal = getBaseUrl() + URL_DEVICE_BADGE_RESET;
                break;

            case REQ_ID_GET_CLIP_DETAIL:
                retVal = getBaseUrl() + URL_GET_CLIP_DETAILS;
                break;

            case REQ_ID_GET_CELEBRITY_DETAIL:
                retVal = getBaseUrl() + URL_GET_CELEBRITY_DETAIL;
                break;

            case REQ_ID_GET_EPG_DETAILS:
                retVal = getBaseUrl() + URL_GET_EPG_DETAILS;
                break;

            // VOD details (28) and indexed VOD details (29) build the same URL from
            // URL_GET_VOD_DETAILS.
            case REQ_ID_VOD_DETAILS:
                retVal = getBaseUrl() + URL_GET_VOD_DETAILS;
                break;

            case REQ_ID_INDEXED_VOD_DETAILS:
                retVal = getBaseUrl() + URL_GET_VOD_DETAILS;
                break;

            // REQ_ID_APPINIT (30) and REQ_ID_APPINIT_AMAZON (43) choose different app-init paths;
            // DataParser decodes both into AppInitBean.
            case REQ_ID_APPINIT:
                retVal = getBaseUrl() + URL_GET_APPINIT_DETAILS;
                break;
            case REQ_ID_APPINIT_AMAZON:
                retVal = getBaseUrl() + URL_GET_APPINIT_AMAZON_DETAILS;
                break;

            case REQ_ID_CAST_DETAIL_WIKI:
                retVal = getBaseUrl() + URL_GET_CAST_DETAIL_WIKI;
                break;

            case REQ_ID_REGISTER_LOCALE:
                retVal = getBaseUrl() + URL_REGISTER_LOCALE;
                break;
            // VOD sort (34), VOD filter configuration (33) and, further down, on-demand sort
            // details (42) all reuse URL_REMINDER_CONFIGURATION, so their URLs equal the one for
            // REQ_ID_REMINDER_CONFIGURATION (13).
            case REQ_ID_VOD_SORT_CONFIGURATION:
                retVal = getBaseUrl() + URL_REMINDER_CONFIGURATION;
                break;

            case REQ_ID_VOD_FILTER_CONFIGURATION:
                retVal = getBaseUrl() + URL_REMINDER_CONFIGURATION;
                break;
            case REQ_ID_VOD_FILTER_DETAILS:
                retVal = getBaseUrl() + URL_GET_VOD_FILTER_DETAILS;
                break;
            // Both review ids (36 and 37) target URL_GET_REVIEW_DETAILS, while DataParser decodes
            // them into different bean classes.
            case REQ_ID_ROTTEN_TOMATOES_INFO:
                retVal = getBaseUrl() + URL_GET_REVIEW_DETAILS;
                break;
            case REQ_ID_COMMON_SENSE_MEDIA_INFO:
                retVal = getBaseUrl() + URL_GET_REVIEW_DETAILS;
                break;
            // Set (38) and get (39) preferences resolve to the same URL, so the URL does not tell
            // them apart.
            case REQ_ID_SET_USER_PREFERENCES:
                retVal = getBaseUrl() + URL_USER_PREFERENCES;
                break;
            case REQ_ID_GET_USER_PREFERENCES:
                retVal = getBaseUrl() + URL_USER_PREFERENCES;
                break;

            case REQ_ID_LINEAR_REMINDER_CREATE:
                retVal = getBaseUrl()  + URL_REMINDER_CREATE;
                break;

            case REQ_ID_ONDEMAND_REMINDER_CREATE:
                retVal = getBaseUrl() + URL_REMINDER_CREATE;
                break;

            // Built from URL_VODREMINDER_UPDATE, whose text matches URL_REMINDER_UPDATE.
            case REQ_ID_VODREMINDER_UPDATE:
                retVal = getBaseUrl() + URL_VODREMINDER_UPDATE;
                break;

            case REQ_ID_ONDEMAND_SORT_DETAILS:
                retVal = getBaseUrl() + URL_REMINDER_CONFIGURATION;
                break;

            // Logout (45) is the highest id. A new id needs a case here and in
            // DataParser.parseBean; without them this method returns null for it and the parser
            // yields null for its responses.
            case REQ_ID_LOGOUT:
                retVal = getBaseUrl() + URL_LOGOUT;
                break;

            default:
                break;

        }

        // Either a full URL or null; there is no fallback path.
        return retVal;

    }

}
