/*
 * Funnels the app's usage events into one shared analytics session. initSession builds that
 * session once from a string-resource key, and open, close and upload pass straight through to it.
 * Each public tracking method packs its arguments into a string-to-string map under fixed
 * attribute keys and hands it, with a fixed event name, to the private tagEvent. Count-like values
 * are often grouped into ranges by getAproxCount or getAproxCount2 before being recorded. Every
 * call is wrapped in a catch-all, so any failure, including a session that was never initialised,
 * is dropped silently and the event is simply not recorded.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import com.braranex.tvexplorer.R;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Single session shared by every static method. It is null until initSession runs, and while
     * null each other call throws inside its try block and is skipped without any sign to the
     * caller.
     */
    private static LocalyticsSession localyticsSession;

    /**
     * Private event names. Each public tracking method below pairs with one of these, and the
     * string is sent exactly as written, spaces and case included.
     */
    private static final String EVENT_INFO = "info";
    private static final String EVENT_FEEDBACK = "feedback";
    private static final String EVENT_SETTINGS = "settings";
    private static final String EVENT_RATE_APP = "rate app";
    private static final String EVENT_ADD_PROVIDER = "add provider";
    private static final String EVENT_LOGIN_ABANDON = "login-abandon";
    private static final String EVENT_LOGOUT = "logout";
    private static final String EVENT_LOGIN = "login";
    private static final String EVENT_SEARCH = "search";
    private static final String EVENT_TUTORIAL_VIEW = "tutorial-view";
    private static final String EVENT_FACEBOOK_FRIENDS_WITH_SHOWS_COMMON = "facebook friends - friends with shows in common";
    private static final String EVENT_FACEBOOK_FRIENDS_AVERAGE_LIKES = "facebook friends - average likes";
    private static final String EVENT_FACEBOOK_FRIENDS = "facebook friends";
    private static final String EVENT_EPG_SORT = "epg-sort";
    private static final String EVENT_EPG_VIEW = "epg-view";
    private static final String EVENT_EPG_Click_Time_Block = "epg-click-timeblock";
    private static final String EVENT_EPG_SCROLL = "epg-scroll";
    private static final String EVENT_EPG_QUICK_VIEW = "epg-quickview";
    private static final String EVENT_PROVIDER_SELECTION = "provider selection";
    private static final String EVENT_SUBSCRIBER_LOCATION = "subscriber location";
    private static final String EVENT_WATCH_CLIPS = "watch - clips";
    private static final String EVENT_FACEBOOK_SHARE_SHOW = "facebook share-show";
    private static final String EVENT_FACEBOOK_SHARE_CLIP = "facebook share-clip";
    private static final String EVENT_FACEBOOK_SHARE_APP = "facebook share - app";
    private static final String EVENT_TWEET_POST = "tweet-post";
    private static final String EVENT_FAVORITE_LIST = "favorite-list";
    private static final String EVENT_FAVORITE_SET = "favorite-set";
    private static final String EVENT_FAVORITE_REMOVE = "favorite-remove";
    private static final String EVENT_FAVORITE_PRIVATE = "favorite-private";
    private static final String EVENT_REMINDERS_LIST = "reminders-list";
    private static final String EVENT_REMINDERS_REMOVE = "reminders-remove";
    private static final String EVENT_REMINDERS_SET = "reminders-set";
    private static final String EVENT_SHOWS_VIEW = "shows-view";
    private static final String EVENT_SHOWS_EPISODES = "shows-episodes";
    private static final String EVENT_SHOWS_SCHEDULE = "shows-schedule";
    private static final String EVENT_SHOWS_CAST = "shows-cast";
    private static final String EVENT_SHOWS_TWEETS = "shows-tweets";
    private static final String EVENT_SHOWS_CLIPS = "shows-clips";
    private static final String EVENT_VOD_VIEW = "vod-view";
    private static final String EVENT_VOD_CATEGORY_CLICK = "vod-category-click";
    private static final String EVENT_VOD_SUBCATEGORY_SCROLL = "vod-subcategory-scroll";
    /**
     * The three filter constants share one event name, as do the three sort constants below, so
     * only the attributes each method adds tell those events apart.
     */
    private static final String EVENT_VOD_FILTER_BY_RELEASE_YEAR = "vod-filter";
    private static final String EVENT_VOD_FILTER_BY_RATINGS = "vod-filter";
    private static final String EVENT_VOD_FILTER_BY_GENRE = "vod-filter";
    private static final String EVENT_VOD_SORT_BY_FAVORITES = "vod-sort";
    private static final String EVENT_VOD_SORT_BY_FANS = "vod-sort";
    private static final String EVENT_VOD_SORT_BY_ALPHABETICAL = "vod-sort";

    //	login method values
    public static final String FACEBOOK = "facebook";
    /**
     * FACEBOOK_GUEST is what login records for any method other than an exact FACEBOOK.
     */
    public static final String FACEBOOK_GUEST = "guest";
    //	login-abandon method values
    public static final String LOGIN_ABANDON_CANCEl = "cancel";
    /**
     * Values callers pass to loginAbandon; that method records whatever string it gets, so these
     * are a convention and are not checked.
     */
    public static final String LOGIN_ABANDON_DENIAL = "denial";
    //	add provider mode values
    public static final String ADD_PROVIDER_MODE_GUEST = "guest";
    /**
     * addProvider takes a whole map from the caller, so these values go into that map outside this
     * class; nothing here checks them.
     */
    public static final String ADD_PROVIDER_MODE_LOGGED_IN = "loggedIn";
    //	tutorial-view from view values
    public static final String INFO_FIRST_LAUNCH = "firstLaunch";
    /**
     * Passed to tutorialViewFromInfo and recorded under the "from view" key.
     */
    public static final String INFO_INFO_SCREEN = "infoScreen";
    //	shows-view from values
    public static final String SHOWS_VIEW_SEARCH = "search";
    public static final String SHOWS_VIEW_VOD = "vod";
    public static final String SHOWS_VIEW_FAVORITES = "favorites";
    public static final String SHOWS_VIEW_REMINDERS = "reminders";
    public static final String SHOWS_VIEW_FRIENDS = "friends list";
    public static final String SHOWS_VIEW_WHATS_ON = "epg grid";
    public static final String SHOWS_VIEW_EPG = "epg guide";
    /**
     * Passed as the from argument of showsView and recorded unchanged.
     */
    public static final String SHOWS_VIEW_EPG_QUICK_VIEW = "epg quick view";
    //	favorite-set from values
    public static final String FAVORITE_SET_EPG_QUICKVIEW = "epg-quickview";
    public static final String FAVORITE_SET_DETAILS = "details";
    //	EPG view type values
    public static final String GRID = "grid";
    /**
     * Expected as the type argument of epgView.
     */
    public static final String GUIDE = "guide";
    //	EPG sort type values
    public static final String EPG_SORT_POPULARITY = "popularity";
    public static final String EPG_SORT_FANS = "fans";
    /**
     * Expected as the type argument of epgSort.
     */
    public static final String EPG_SORT_FAVORITES = "favorites";
    //	EPG click time block values
    public static final String EPG_Click_Time_EARLY = "early";
    public static final String EPG_Click_Time_MORNING = "morning";
    public static final String EPG_Click_Time_AFTERNOON = "afternoon";
    /**
     * Expected as the time argument of epgClickTimeBlock.
     */
    public static final String EPG_Click_Time_PRIMETIME = "primetime";

    /**
     * Event names for the show-detail link taps recorded by the track methods near the end of the
     * class.
     */
    private static final String EVENT_SHOWS_ADD_TO_CALENDAR = "shows-addtocalenda";
    private static final String EVENT_SHOWS_COMMONSENSE_MEDIA = "shows-commonsensemedia";
    private static final String EVENT_SHOWS_REVIEW_ROTTEN_TOMATOES = "shows-rottentomatoes";
    private static final String EVENT_SHOWS_CAST_WIKIPEDIA = "shows-cast- wikipedia";
    /**
     * VOD_SORT is the event name vodSortTrack always sends, whatever sort name the caller gives.
     */
    private static final String VOD_SORT = "vod-sort";
    private static final String VOD_FILTER_RELEASE_YEAR = "vod-filter-releaseyear";
    private static final String VOD_FILTER_RATING = "vod-filter-rating";
    private static final String VOD_FILTER_RESOLUTION = "vod-filter-resolution";
    private static final String VOD_FILTER_GENRE = "vod-filter-genre";
    private static final String VOD_FILTER_NETWORK = "vod-filter-network";
    private static final String EPG_RECOMENDATION_CLICK = "epg-recommendations-click";
    private static final String EPG_FILTER_CLICK = "epg-filter";
    /**
     * Used by epgRecomendationClick, epgFilterClick and trackEpgCalendarClick, in that order.
     */
    private static final String EPG_CALENDAR_EVENT = "epg-calendar-click";

    /**
     * All state and behaviour are static, so an instance carries nothing.
     */
    public Analytics() {
    }

    /**
     * Creates the shared session on the first call, using the app key read from the string
     * resource through the given context. Later calls ignore their context and return the same
     * session. It must run before open, upload or any tracking method, because those use the field
     * without a null check and their catch blocks would swallow the failure.
     */
    public static LocalyticsSession initSession(Context context) {
        if (localyticsSession == null) {
            Log.v("Localytics", "initializing session");
            localyticsSession = new LocalyticsSession(context, context.getString(R.string.LOCALYTICS_APP_KEY));
        }
        return localyticsSession;
    }

    /**
     * Passes through to the session's open. Any exception, including a NullPointerException when
     * initSession has not run, is swallowed, so the caller gets no signal either way.
     */
    public static void open() {
        try {
            localyticsSession.open();
        } catch (Exception e) {

        }
    }


    /**
     * Same pass-through and silent-failure pattern as open, for the session's close.
     */
    public static void close() {
        try {
            localyticsSession.close();
        } catch (Exception e) {

        }
    }


    /**
     * Same pass-through pattern for upload; a failed upload is not reported back.
     */
    public static void upload() {
        try {
            localyticsSession.upload();
        } catch (Exception e) {

        }
    }

    /**
     * Single path to the session for every tracking method. A non-null map, even an empty one, is
     * sent as event attributes, while null sends the bare event name. Exceptions are swallowed
     * here as well, so the callers' own catch blocks only see failures raised while building the
     * map.
     */
    private static void tagEvent(String eventName, Map<String, String> eventData) {
        try {
            if (eventData != null) {
                localyticsSession.tagEvent(eventName, eventData);
            } else {
                localyticsSession.tagEvent(eventName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Records "facebook" only for an exact, case-sensitive match with FACEBOOK; every other
     * string, for example "Facebook", is recorded as FACEBOOK_GUEST. A null method throws on
     * equals and is swallowed, so no login event is sent.
     */
    public static void login(String method) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            if (method.equals(FACEBOOK)) {
                // Facebook login
                eventData.put("method", FACEBOOK);
            } else {
                // Guest login
                eventData.put("method", FACEBOOK_GUEST);
            }
            tagEvent(EVENT_LOGIN, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Sends a bare logout event with no attributes, by passing null through tagEvent.
     */
    public static void logOut() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_LOGOUT, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * The app-level share event, with no attributes; show and clip shares go through
     * facebookShareShow and facebookShareClip, which attach ids and names.
     */
    public static void facebookShare() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_FACEBOOK_SHARE_APP, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * The method string is recorded as given, null included, and is expected to be
     * LOGIN_ABANDON_CANCEl or LOGIN_ABANDON_DENIAL.
     */
    public static void loginAbandon(String method_used) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("method", method_used);
            tagEvent(EVENT_LOGIN_ABANDON, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Takes a raw Map built by the caller and forwards it unchanged. The assignment is unchecked,
     * so non-String keys or values are not caught here. A null map sends the event without
     * attributes.
     */
    public static void addProvider(Map mode) {
        try {
            Map<String, String> eventData = mode;
            tagEvent(EVENT_ADD_PROVIDER, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * rateApp, feedback, settings and info all follow the bare-event pattern of logOut, differing
     * only in event name.
     */
    public static void rateApp() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_RATE_APP, eventData);
        } catch (Exception e) {

        }
    }

    public static void feedback() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_FEEDBACK, eventData);
        } catch (Exception e) {

        }
    }

    public static void settings() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_SETTINGS, eventData);
        } catch (Exception e) {

        }
    }

    public static void info() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_INFO, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Three outcomes are possible. Null sends the search event with no attributes. An empty or
     * whitespace-only string sends nothing at all. Any other string is recorded untrimmed, so "
     * news " is stored with its spaces.
     */
    public static void search(String serach_string) {
        try {
            if (serach_string == null) {
                Map<String, String> eventData = null;
                tagEvent(EVENT_SEARCH, eventData);
            } else if (serach_string.trim().length() > 0) {
                Map<String, String> eventData = new HashMap<String, String>();
                eventData.put("search string", serach_string);
                tagEvent(EVENT_SEARCH, eventData);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shares the search event name with the other search methods. Each call is a separate event
     * carrying only its own attribute, here the text "true" or "false".
     */
    public static void searchAuto(boolean isAuto) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("auto complete", String.valueOf(isAuto));
            tagEvent(EVENT_SEARCH, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * type selects the attribute: "1" is title, "2" is cast and "3" is description, compared
     * ignoring case. Any other type still sends the search event, with an empty map, which
     * tagEvent treats as non-null. A null type throws and is swallowed. The count is bucketed, so
     * 25 becomes "21-30".
     */
    public static void searchCountTrackIndivisual(String type, int count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            if (type.equalsIgnoreCase("1")) {
                eventData.put("title matches", getAproxCount(count));
            } else if (type.equalsIgnoreCase("2")) {
                eventData.put("cast matches", getAproxCount(count));
            } else if (type.equalsIgnoreCase("3")) {
                eventData.put("description matches", getAproxCount(count));
            }
            tagEvent(EVENT_SEARCH, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Maps a count to a range label in steps of ten up to 50, then "50+". Zero and any negative
     * count both give "0", through the first and final branches. For example, 10 gives "1-10", 11
     * gives "11-20" and 51 gives "50+".
     */
    private static String getAproxCount(int count) {
        String aproxCount;
        if (count == 0) {
            aproxCount = "0";
        } else if (count > 0 && count <= 10) {
            aproxCount = "1-10";
        } else if (count > 10 && count <= 20) {
            aproxCount = "11-20";
        } else if (count > 20 && count <= 30) {
            aproxCount = "21-30";
        } else if (count > 30 && count <= 40) {
            aproxCount = "31-40";
        } else if (count > 40 && count <= 50) {
            aproxCount = "41-50";
        } else if (count > 50) {
            aproxCount = "50+";
        } else {
            aproxCount = "0";
        }
        return aproxCount;
    }

    /**
     * The total result count is bucketed the same way, so 37 results are recorded as "31-40".
     */
    public static void searchTrackCountTotal(int total) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("result count", getAproxCount(total));
            tagEvent(EVENT_SEARCH, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * values is recorded under "genre" exactly as passed, with no splitting or bucketing.
     */
    public static void searchAdvantageSearchFilterAs3(String values) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("genre", values);
            tagEvent(EVENT_SEARCH, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Both counts arrive as strings and are recorded as given, unlike the bucketed counts above.
     */
    public static void searchResultsFromLinearTVOrVod(String linearTVResultCount,
                                                      String vodResultCount) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("linear results", linearTVResultCount);
            eventData.put("ondemand results", vodResultCount);
            tagEvent(EVENT_SEARCH, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * info is expected to be INFO_FIRST_LAUNCH or INFO_INFO_SCREEN.
     */
    public static void tutorialViewFromInfo(String info) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("from view", info);
            tagEvent(EVENT_TUTORIAL_VIEW, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Uses an event name declared near the end of the class; a method body may refer to a static
     * field declared later.
     */
    public static void privacyPolicy() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_PRIVACY_POLICY, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Records the exact count as a string rather than a bucket, unlike facebookFriendsCount.
     */
    public static void facebookFriendsWithShowsCommon(int count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("friends with shows in common", String.valueOf(count));
            tagEvent(EVENT_FACEBOOK_FRIENDS_WITH_SHOWS_COMMON, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Same shape as getAproxCount, with steps of fifty up to 200 and then "200+"; zero and
     * negatives give "0". For example, 120 gives "101-150" and 201 gives "200+".
     */
    private static String getAproxCount2(int count) {
        String aproxCount;
        if (count == 0) {
            aproxCount = "0";
        } else if (count > 0 && count <= 50) {
            aproxCount = "1-50";
        } else if (count > 50 && count <= 100) {
            aproxCount = "51-100";
        } else if (count > 100 && count <= 150) {
            aproxCount = "101-150";
        } else if (count > 150 && count <= 200) {
            aproxCount = "151-200";
        } else if (count > 200) {
            aproxCount = "200+";
        } else {
            aproxCount = "0";
        }
        return aproxCount;
    }

    /**
     * The cast to int truncates toward zero before bucketing, so 50.9 is recorded as "1-50" and
     * 0.7 as "0".
     */
    public static void facebookFriendsAverageLikes(float likes) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("average likes", getAproxCount2((int) likes));
            tagEvent(EVENT_FACEBOOK_FRIENDS_AVERAGE_LIKES, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * The count is bucketed by fifties, so 75 friends are recorded as "51-100".
     */
    public static void facebookFriendsCount(int count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("count", getAproxCount2(count));
            tagEvent(EVENT_FACEBOOK_FRIENDS, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * type is expected to be GRID or GUIDE; the value is not checked.
     */
    public static void epgView(String type) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("type", type);
            tagEvent(EVENT_EPG_VIEW, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * type is expected to be one of the EPG_SORT constants, recorded as given.
     */
    public static void epgSort(String type) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("type", type);
            tagEvent(EVENT_EPG_SORT, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * time is expected to be one of the EPG_Click_Time constants.
     */
    public static void epgClickTimeBlock(String time) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("time", time);
            tagEvent(EVENT_EPG_Click_Time_Block, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Bare event with no attributes.
     */
    public static void epgScroll() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_EPG_SCROLL, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * from is an origin string supplied by the caller. favorite and fan count are recorded as raw
     * strings, not bucketed as in showsView.
     */
    public static void epgQuickView(String show_id, String show_name, String favorite, String fan_count, String from) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show name", show_name);
            eventData.put("favorite", favorite);
            eventData.put("fan count", fan_count);
            eventData.put("show id", show_id);
            eventData.put("from", from);
            tagEvent(EVENT_EPG_QUICK_VIEW, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * from is expected to be one of the FAVORITE_SET constants, and fan count is recorded raw.
     */
    public static void favoriteSet(String show_id, String show_name, String from, String fan_count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show name", show_name);
            eventData.put("from", from);
            eventData.put("fan count", fan_count);
            eventData.put("show id", show_id);
            tagEvent(EVENT_FAVORITE_SET, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * The keys mix capitalised forms ("Division id", "Line up id") with lower-case ones. They are
     * sent exactly as written, so editing them changes the attribute names the session receives.
     */
    public static void subscriberLocation(String zip_code, String division_id, String line_up_id, String service_provider_name, String mode) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("zip code", zip_code);
            eventData.put("Division id", division_id);
            eventData.put("Line up id", line_up_id);
            eventData.put("service provider name", service_provider_name);
            eventData.put("user mode", mode);
            tagEvent(EVENT_SUBSCRIBER_LOCATION, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same "service provider name" and "user mode" keys as subscriberLocation.
     */
    public static void providerSelection(String service_provider_name, String mode) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("service provider name", service_provider_name);
            eventData.put("user mode", mode);
            tagEvent(EVENT_PROVIDER_SELECTION, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * clip length is a string recorded as given; no unit conversion happens here.
     */
    public static void watchClips(String show_id, String show_name, String clip_id, String clip_name, String clip_length) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("clip id", clip_id);
            eventData.put("clip name", clip_name);
            eventData.put("clip length", clip_length);
            tagEvent(EVENT_WATCH_CLIPS, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Same show and clip attributes as watchClips, without the length.
     */
    public static void facebookShareClip(String show_id, String show_name, String clip_id, String clip_name) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("clip id", clip_id);
            eventData.put("clip name", clip_name);
            tagEvent(EVENT_FACEBOOK_SHARE_CLIP, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Carries only the show id and name pair.
     */
    public static void facebookShareShow(String show_id, String show_name) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            tagEvent(EVENT_FACEBOOK_SHARE_SHOW, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * The handle is recorded exactly as the caller passes it.
     */
    public static void tweetPost(String show_id, String show_name, String twitter_handle) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("twitter handle", twitter_handle);
            tagEvent(EVENT_TWEET_POST, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * count arrives as a string and is recorded raw, not bucketed.
     */
    public static void favoriteList(String count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("count", count);
            tagEvent(EVENT_FAVORITE_LIST, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * fan count is recorded raw here as well.
     */
    public static void favoriteRemove(String show_id, String show_name, String fan_count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("fan count", fan_count);
            tagEvent(EVENT_FAVORITE_REMOVE, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Same attribute set as favoriteRemove, sent under the private-favorite event.
     */
    public static void favoritePrivate(String show_id, String show_name, String fan_count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("fan count", fan_count);
            tagEvent(EVENT_FAVORITE_PRIVATE, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Same raw-count pattern as favoriteList, under the reminders-list event.
     */
    public static void remindersList(String count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("count", count);
            tagEvent(EVENT_REMINDERS_LIST, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Eight attributes describe the show, episode and channel; remindersSet sends the same eight
     * plus "alert before".
     */
    public static void remindersRemove(String show_id, String show_name, String favorite, String fan_count, String episode_id, String episode_name, String channel_id, String channel_callsign) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("favorite", favorite);
            eventData.put("fan count", fan_count);
            eventData.put("episode id", episode_id);
            eventData.put("episode name", episode_name);
            eventData.put("channel id", channel_id);
            eventData.put("channel callsign", channel_callsign);
            tagEvent(EVENT_REMINDERS_REMOVE, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * alert before is recorded as the caller's string, with no parsing.
     */
    public static void remindersSet(String show_id, String show_name, String favorite, String fan_count, String episode_id, String episode_name, String channel_id, String channel_callsign, String alert_before) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("favorite", favorite);
            eventData.put("fan count", fan_count);
            eventData.put("episode id", episode_id);
            eventData.put("episode name", episode_name);
            eventData.put("channel id", channel_id);
            eventData.put("channel callsign", channel_callsign);
            eventData.put("alert before", alert_before);
            tagEvent(EVENT_REMINDERS_SET, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * fan_count is parsed with Integer.valueOf and bucketed by getAproxCount2, so "130" becomes
     * "101-150". A null or non-numeric value throws, and the catch swallows it, so the whole show
     * view goes unrecorded rather than being sent without that attribute.
     */
    public static void showsView(String show_id, String show_name, String genre, String favorite, String fan_count, String from) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("genre", genre);
            eventData.put("favorite", favorite);
            eventData.put("fan count", getAproxCount2(Integer.valueOf(fan_count)));
            eventData.put("from", from);
            tagEvent(EVENT_SHOWS_VIEW, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Episode counts for on-demand and linear TV are recorded as two separate raw strings.
     */
    public static void showsEpisodes(String show_id, String show_name, String episodes_vod, String episodes_lineartv) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("episodes vod", episodes_vod);
            eventData.put("episodes lineartv", episodes_lineartv);
            tagEvent(EVENT_SHOWS_EPISODES, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * episode count is a raw string, not bucketed.
     */
    public static void showsSchedule(String show_id, String show_name, String episode_count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("episode count", episode_count);
            tagEvent(EVENT_SHOWS_SCHEDULE, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * cast count is a raw string, not bucketed.
     */
    public static void showsCast(String show_id, String show_name, String cast_count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("cast count", cast_count);
            tagEvent(EVENT_SHOWS_CAST, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * The tweet text is recorded in full, as given.
     */
    public static void showsTweets(String show_id, String show_name, String tweet, String twitter_handle) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("tweet", tweet);
            eventData.put("twitter handle", twitter_handle);
            tagEvent(EVENT_SHOWS_TWEETS, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * clips count is a raw string, not bucketed.
     */
    public static void showsClips(String show_id, String show_name, String clips_count) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", show_id);
            eventData.put("show name", show_name);
            eventData.put("clips count", clips_count);
            tagEvent(EVENT_SHOWS_CLIPS, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * The sort value is fixed per method: "alphabetical" here, and "fans" and "favorites" in the
     * next two. All three share one event name.
     */
    public static void vodSortByAlphabetical(String categeory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("sort", "alphabetical");
            eventData.put("category", categeory);
            tagEvent(EVENT_VOD_SORT_BY_ALPHABETICAL, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Fixed sort value "fans".
     */
    public static void vodSortByFans(String categeory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("sort", "fans");
            eventData.put("category", categeory);
            tagEvent(EVENT_VOD_SORT_BY_FANS, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Fixed sort value "favorites".
     */
    public static void vodSortByFavorites(String categeory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("sort", "favorites");
            eventData.put("category", categeory);
            tagEvent(EVENT_VOD_SORT_BY_FAVORITES, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Records "filter" as "rating", together with the rating type, the rating value and the
     * category.
     */
    public static void vodFilterByRatings(String rating_type, String rating, String categeory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("filter", "rating");
            eventData.put("rating type", rating_type);
            eventData.put("rating", rating);
            eventData.put("category", categeory);
            tagEvent(EVENT_VOD_FILTER_BY_RATINGS, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Records "filter" as "genre", with the genre argument and the category attached.
     */
    public static void vodSortByReleaseYear(String genre, String categeory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("filter", "genre");
            eventData.put("genre", genre);
            eventData.put("category", categeory);
            tagEvent(EVENT_VOD_FILTER_BY_RELEASE_YEAR, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Records "filter" as "release year", with the release_year argument and the category.
     */
    public static void vodSortByGenre(String release_year, String categeory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("filter", "release year");
            eventData.put("release year", release_year);
            eventData.put("category", categeory);
            tagEvent(EVENT_VOD_FILTER_BY_GENRE, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Both the category and the subcategory are recorded as given.
     */
    public static void vodSubcategoryScroll(String categeory, String subcategory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("category", categeory);
            eventData.put("subcategory", subcategory);
            tagEvent(EVENT_VOD_SUBCATEGORY_SCROLL, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Only the category is recorded.
     */
    public static void vodCategoryClick(String categeory) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("category", categeory);
            tagEvent(EVENT_VOD_CATEGORY_CLICK, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Bare event with no attributes.
     */
    public static void vodView() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_VOD_VIEW, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Bare event whose name constant is declared near the end of the class.
     */
    public static void bhnWebsite() {
        try {
            Map<String, String> eventData = null;
            tagEvent(EVENT_BHN_WEBSITE, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * tile_target is stored under the key "target", not "tile target".
     */
    public static void epgClickCustomTile(String type, String tile_id, String tile_name, String tile_target) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("type", type);
            eventData.put("tile id", tile_id);
            eventData.put("tile name", tile_name);
            eventData.put("target", tile_target);
            tagEvent(EVENT_EPG_CLICK_CUSTOM_TILE, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * recommendationType is recorded under the key "type".
     */
    public static void epgRecomendationClick(String recommendationType) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("type", recommendationType);
            tagEvent(EPG_RECOMENDATION_CLICK, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Same shape as epgRecomendationClick, sent under the EPG filter event name.
     */
    public static void epgFilterClick(String recommendationType) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("type", recommendationType);
            tagEvent(EPG_FILTER_CLICK, eventData);
        } catch (Exception e) {

        }
    }


    /**
     * Declared after the methods that use them; static fields can be referred to from method
     * bodies earlier in the class.
     */
    private static final String EVENT_BHN_WEBSITE = "BHN web site";
    private static final String EVENT_EPG_CLICK_CUSTOM_TILE = "epg-click-customtile";
    private static final String EVENT_PRIVACY_POLICY = "privacy policy";

    /**
     * The most general VOD filter call: the caller chooses both the attribute key and the event
     * name. For example, the arguments ("genre", "drama", "movies", name) record genre=drama and
     * category=movies under that name. HashMap accepts a null key, so a null filterType still
     * yields an event.
     */
    public static void vodFilterTrack(String filterType, String filter, String category, String eventName) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put(filterType, filter);
            eventData.put("category", category);
            tagEvent(eventName, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Counterpart to the fixed-value sort methods above: the sort name comes from the caller, and
     * the event name is always VOD_SORT.
     */
    public static void vodSortTrack(String name, String category) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("sort", name);
            eventData.put("category", category);
            tagEvent(VOD_SORT, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * id is recorded under the bare key "id", alongside the actor name.
     */
    public static void trackShowCastWiki(String showId, String showName, String actorName, String id) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", showId);
            eventData.put("show name", showName);
            eventData.put("actor name", actorName);
            eventData.put("id", id);
            tagEvent(EVENT_SHOWS_CAST_WIKIPEDIA, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Carries only the show id and name pair.
     */
    public static void trackShowRottenTomatoes(String showId, String showName) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", showId);
            eventData.put("show name", showName);
            tagEvent(EVENT_SHOWS_REVIEW_ROTTEN_TOMATOES, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Same show id and name pair, under its own event name.
     */
    public static void trackShowsCommonSenseMedia(String showId, String showName) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", showId);
            eventData.put("show name", showName);
            tagEvent(EVENT_SHOWS_COMMONSENSE_MEDIA, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * Same show id and name pair, under the add-to-calendar event.
     */
    public static void trackShowsAddToCalendar(String showId, String showName) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("show id", showId);
            eventData.put("show name", showName);
            tagEvent(EVENT_SHOWS_ADD_TO_CALENDAR, eventData);
        } catch (Exception e) {

        }
    }

    /**
     * dateString is recorded as given; no date parsing or formatting happens here.
     */
    public static void trackEpgCalendarClick(String dateString) {
        try {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("date", dateString);
            tagEvent(EPG_CALENDAR_EVENT, eventData);
        } catch (Exception e) {

        }
    }


}
