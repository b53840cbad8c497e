/*
 * Turns raw JSON response bodies carried in Android Message objects into typed bean objects. One
 * lazily created instance owns a Jackson ObjectMapper, configured once in the private constructor,
 * so callers get the parser through getInstance before calling parseBean. parseBean reads the
 * request id from msg.arg1 and picks the bean class registered for that id in its switch. It then
 * deserializes the byte array in msg.obj into that class. A missing payload, an unmapped id or a
 * failed deserialization all end in a null result rather than an exception, so callers must
 * null-check what they get back.
 */
package com.braranex.tvexplorer.net;

import android.os.Message;

import com.braranex.tvexplorer.models.AppInitBean;
import com.braranex.tvexplorer.models.AutoSuggestBean;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.CastDetailWiki;
import com.braranex.tvexplorer.models.CelebrityDetailBean;
import com.braranex.tvexplorer.models.ClipBean;
import com.braranex.tvexplorer.models.CommonSenseMediaBean;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.FBFriendListBean;
import com.braranex.tvexplorer.models.FavoriteAddBean;
import com.braranex.tvexplorer.models.FavoriteGetAll;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.FavoriteUpdateBean;
import com.braranex.tvexplorer.models.GetAllReminderBean;
import com.braranex.tvexplorer.models.InvitationCreateBean;
import com.braranex.tvexplorer.models.InvitationRemoveBean;
import com.braranex.tvexplorer.models.InviteAllBean;
import com.braranex.tvexplorer.models.InviteDetailBean;
import com.braranex.tvexplorer.models.OperatorsBean;
import com.braranex.tvexplorer.models.RegisterDeviceTokenBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.ReminderCreateBean;
import com.braranex.tvexplorer.models.ReminderDetail;
import com.braranex.tvexplorer.models.ReminderRemoveBean;
import com.braranex.tvexplorer.models.ReminderUpdateBean;
import com.braranex.tvexplorer.models.RottenTomatoesReviewsBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.SeasonEpisodeBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.UserPreferencesBean;
import com.braranex.tvexplorer.models.UserRegistrationBean;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.VODFilterBean;
import com.braranex.tvexplorer.models.VodSortBean;
import com.braranex.tvexplorer.models.WhatsOnBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class DataParser
{
    /**
     * Lazily created single instance; stays null until the first getInstance call.
     */
    private static DataParser parser;

    /**
     * Static, yet assigned only inside the constructor, so it is set once getInstance has built
     * the instance; parseBean still checks it and returns null when it is absent.
     */
    private static ObjectMapper objectMapper;

    private DataParser()
    {
        objectMapper = new ObjectMapper();
        // JSON properties with no matching bean property are ignored instead of raising a mapping
        // error, so extra response fields do not break the bean classes used here.
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Lets a lone JSON value be read into a collection or array property as a one-element
        // list, so a field sent either as a single value or as an array deserializes.
        objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    /**
     * Creates the parser on first use and returns that same instance afterwards, so every caller
     * shares the one configured mapper.
     */
    public static DataParser getInstance()
    {
        if (parser == null) {
            parser = new DataParser();
        }

        return parser;
    }

    /**
     * Returns the decoded bean for msg, or null. Example: with msg.arg1 set to
     * REQ_ID_GET_SHOW_DETAILS (6) and msg.obj holding a byte[] of JSON, the switch selects
     * ShowDetailBean and the mapper fills one from those bytes.
     */
    public BeanInfo parseBean(Message msg)
    {
        Class<?> className = null;
        BeanInfo bean = null;

        // Only a byte[] payload can be parsed; a null obj or an object of any other type returns
        // null before the request id is looked at.
        if (msg.obj == null || !(msg.obj instanceof byte[])) {
            return null;
        }

        // Each case must name a class that is a BeanInfo, because the result is cast to BeanInfo.
        // Ids without a case, such as REQ_ID_REGISTER_LOCALE (32) and REQ_ID_LOGOUT (45), leave
        // className null and return null without reading the bytes. A new request id in
        // ScreenBeeProtocols needs its own case here before its responses can be decoded.
        switch (msg.arg1) {
            case ScreenBeeProtocols.REQ_ID_OPERATORS:
                className = OperatorsBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_WHATS_ON:
                className = WhatsOnBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_SEARCH_SHOW:
                className = SearchShowsBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_AUTO_COMPLETE:
                className = AutoSuggestBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_GET_FB_FRIENDS:
                className = FBFriendListBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS:
                className = ShowDetailBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_GET_SEASON_DETAIL:
                className = SeasonEpisodeBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_REMINDER_CREATE:
                className = ReminderCreateBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_REMINDER_UPDATE:
                className = ReminderUpdateBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_REMINDER_GET_ALL:
                className = GetAllReminderBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_REMINDER_DETAIL:
                className = ReminderDetail.class;
                break;

            case ScreenBeeProtocols.REQ_ID_REMINDER_REMOVE:
                className = ReminderRemoveBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_REMINDER_CONFIGURATION:
                className = ReminderConfiguration.class;
                break;

            case ScreenBeeProtocols.REQ_ID_INVITATION_CREATE:
                className = InvitationCreateBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_INVITE_GET_ALL:
                className = InviteAllBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_INVITATION_REMOVE:
                className = InvitationRemoveBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_GET_INVITE_DETAIL:
                className = InviteDetailBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_FAVORITE_ADD:
                className = FavoriteAddBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_FAVORITE_UPDATE:
                className = FavoriteUpdateBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_FAVORITE_GET_ALL:
                className = FavoriteGetAll.class;
                break;

            case ScreenBeeProtocols.REQ_ID_FAVORITE_REMOVE:
                className = FavoriteRemoveBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_USER_REGISTRATION:
                className = UserRegistrationBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_REGISTER_DEVICE_TOKEN:
                className = RegisterDeviceTokenBean.class;
                break;

            // Badge reset responses are read into RegisterDeviceTokenBean, the same type used for
            // device token registration.
            case ScreenBeeProtocols.REQ_ID_DEVICE_BADGE_RESET:
                className = RegisterDeviceTokenBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_GET_CLIP_DETAIL:
                className = ClipBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_GET_CELEBRITY_DETAIL:
                className = CelebrityDetailBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_GET_EPG_DETAILS:
                className = EPGBean.class;
                break;

            // Plain VOD details and indexed VOD details (29, below) both decode into VODBean;
            // ScreenBeeProtocols also sends both ids to the same URL.
            case ScreenBeeProtocols.REQ_ID_VOD_DETAILS:
                className = VODBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_INDEXED_VOD_DETAILS:
                className = VODBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_APPINIT:
                className = AppInitBean.class;
                break;

            case ScreenBeeProtocols.REQ_ID_CAST_DETAIL_WIKI:
                className = CastDetailWiki.class;
                break;

            // VOD sort and VOD filter configuration responses are both read as
            // ReminderConfiguration, the type used for REQ_ID_REMINDER_CONFIGURATION, and
            // ScreenBeeProtocols maps all three ids to URL_REMINDER_CONFIGURATION.
            case ScreenBeeProtocols.REQ_ID_VOD_SORT_CONFIGURATION:
                className = ReminderConfiguration.class;
                break;

            case ScreenBeeProtocols.REQ_ID_VOD_FILTER_CONFIGURATION:
                className = ReminderConfiguration.class;
                break;

            case ScreenBeeProtocols.REQ_ID_VOD_FILTER_DETAILS:
                className = VODFilterBean.class;
                break;
            case ScreenBeeProtocols.REQ_ID_ROTTEN_TOMATOES_INFO:
                className = RottenTomatoesReviewsBean.class;
                break;
            case ScreenBeeProtocols.REQ_ID_COMMON_SENSE_MEDIA_INFO:
                className = CommonSenseMediaBean.class;
                break;

            // Set and get share one case by falling through, so both responses decode into
            // UserPreferencesBean.
            case ScreenBeeProtocols.REQ_ID_SET_USER_PREFERENCES:
            case ScreenBeeProtocols.REQ_ID_GET_USER_PREFERENCES:
                className = UserPreferencesBean.class;
                break;

            // Linear and on-demand reminder creation reuse ReminderCreateBean, the type used for
            // REQ_ID_REMINDER_CREATE.
            case ScreenBeeProtocols.REQ_ID_LINEAR_REMINDER_CREATE:
                className = ReminderCreateBean.class;
                break;
            case ScreenBeeProtocols.REQ_ID_ONDEMAND_REMINDER_CREATE:
                className = ReminderCreateBean.class;
                break;

            // Decodes into VodSortBean, while ScreenBeeProtocols builds this id's URL from
            // URL_REMINDER_CONFIGURATION, the same URL as the configuration ids that decode into
            // ReminderConfiguration.
            case ScreenBeeProtocols.REQ_ID_ONDEMAND_SORT_DETAILS:
                className = VodSortBean.class;
                break;

            // Both app-init ids decode into AppInitBean; only their request URLs differ.
            case ScreenBeeProtocols.REQ_ID_APPINIT_AMAZON:
                className = AppInitBean.class;
                break;
            case ScreenBeeProtocols.REQ_ID_VODREMINDER_UPDATE:
                className = ReminderUpdateBean.class;
                break;

        }

        if (className != null && objectMapper != null) {
            try {
                // readValue reads the whole byte array through a stream. If the parsed value is
                // not a BeanInfo, the cast throws ClassCastException, and the generic catch below
                // turns that into a null result.
                bean = (BeanInfo) objectMapper.readValue(new ByteArrayInputStream((byte[]) msg.obj), className);
            }
            catch (JsonParseException jsonParseException) {
                // Malformed JSON, JSON that does not fit the bean class, and stream errors print a
                // stack trace and leave bean null; any other exception also leaves it null but
                // prints nothing.
                jsonParseException.printStackTrace();
            }
            catch (JsonMappingException jsonMappingException) {
                jsonMappingException.printStackTrace();
            }
            catch (IOException ioException) {
                ioException.printStackTrace();
            }
            catch (Exception ex)
            {

            }
        }

        // Null on every failure path above, otherwise the populated bean.
        return bean;

    }

}
