/*
 * Feeds hand-written JSON answers through DataParser.parseBean, one request id at a time, and
 * checks that each answer comes back as the bean class its id maps to, with nested fields filled.
 * Every test goes through the parse helper, which packs the id and the body bytes into a Message
 * the way the parser expects them. Several ids share one bean class, so loops run the same body
 * under each id. The last test covers the cases where the parser returns null instead of a bean.
 */
package com.braranex.tvexplorer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.braranex.tvexplorer.net.ScreenBeeProtocols.*;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each group of request ids is read from a small server answer into the bean its screens cast
 * it to. JSON literals use ' for " to stay short.
 */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	/**
	 * Builds the Message that parseBean reads: arg1 carries the request id and obj the raw
	 * response body as bytes. A body passed as a String is not parsed, as the last test shows.
	 */
	private static BeanInfo parse(int reqId, String json) {
		Message msg = Message.obtain();
		msg.arg1 = reqId;
		// Swaps every ' for " before encoding, so a literal such as {'a':1} reaches the parser as
		// {"a":1}. Text values therefore cannot contain an apostrophe.
		msg.obj = json.replace('\'', '"').getBytes();
		return DataParser.getInstance().parseBean(msg);
	}

	@Test
	public void startAnswers() {
		// Both app-init ids give an AppInitBean from the same body.
		for (int id : new int[] { REQ_ID_APPINIT, REQ_ID_APPINIT_AMAZON }) {
			AppInitBean init = (AppInitBean) parse(id,
					"{'responsecode':'S000','data':{'application':{'version':{'latest':'2.1','required':'1.0'}}}}");
			assertEquals("2.1", init.getData().getApplication().getVersion().getLatest());
		}
		OperatorsBean operators = (OperatorsBean) parse(REQ_ID_OPERATORS,
				"{'data':{'operators':[{'operatorid':'7','operatorname':'Cable'}]}}");
		assertEquals("Cable", operators.getData().getOperators().get(0).getOperatorname());
	}

	@Test
	public void onNowAndGuideAnswers() {
		// The program carries an extra key, 'extra', that the bean has no field for; parsing still
		// succeeds, so unknown keys are ignored.
		WhatsOnBean whatsOn = (WhatsOnBean) parse(REQ_ID_WHATS_ON,
				"{'responsecode':'S000','data':{'programs':[{'prid':12,'showid':'SH1','title':'News',"
						+ "'isfavourite':'true','enabledetail':true,'friendslikelist':['a','b'],'extra':1}]}}");
		WhatsOnBean.Data.Programs tile = whatsOn.getData().getPrograms().get(0);
		// Here prid is a JSON number and is read as an int, while isfavourite is the string 'true'
		// and stays a String. In the guide answer below, prid is a string and isfavourite a real
		// boolean, so each bean follows the types its own answer uses.
		assertEquals(12, tile.getPrid());
		assertEquals("true", tile.getIsfavourite());
		assertTrue(tile.isEnableDetail());
		assertEquals(2, tile.getFriendslikelist().size());

		EPGBean epg = (EPGBean) parse(REQ_ID_GET_EPG_DETAILS,
				"{'responsecode':'S000','data':{'starttime':1700000000,'timezoneoffset':-300,'channels':["
						+ "{'channel':{'number':'5','callletter':'KABC'},'programs':[{'prid':'77','airingtime':1700001800,"
						+ "'duration':'30','isfavourite':true,'genre':['Drama']}]}]}}");
		EPGBean.Data.Channels row = epg.getData().getChannels().get(0);
		// Epoch seconds such as 1700000000 are read into a long, and the negative minute offset
		// -300 keeps its sign.
		assertEquals(1700000000L, epg.getData().getStarttime());
		assertEquals(-300, epg.getData().getTimezoneoffset());
		assertEquals("KABC", row.getChannel().getCallletter());
		assertEquals("77", row.getPrograms().get(0).getPrid());
		assertEquals(1700001800L, row.getPrograms().get(0).getAiringtime());
		assertTrue(row.getPrograms().get(0).isIsfavourite());
	}

	@Test
	public void searchAnswers() {
		SearchShowsBean search = (SearchShowsBean) parse(REQ_ID_SEARCH_SHOW,
				"{'data':{'genres':['Drama'],'categories':[{'category':'TV','categoryId':'tv','programs':["
						+ "{'showid':'SH1','prid':'9','islinear':true,'channelinfo':{'LINEAR':[{'resolution':'SD','status':'UPCOMING'}]}}]}]}}");
		SearchShowsBean.Data.Programs found = search.getData().getCategories().get(0).getPrograms().get(0);
		assertEquals("9", found.getPrid());
		assertTrue(found.isIslinear());
		// The channelinfo key is upper-case LINEAR, and the bean reads it through getLINEAR.
		assertEquals("UPCOMING", found.getChannelinfo().getLINEAR().get(0).getStatus());
		assertEquals("Drama", search.getData().getGenres().get(0));

		AutoSuggestBean suggest = (AutoSuggestBean) parse(REQ_ID_AUTO_COMPLETE, "{'data':{'keywords':['Glee','Glow']}}");
		// Index 1 checks that the keywords keep the order of the JSON array.
		assertEquals("Glow", suggest.getData().getKeywords().get(1));
	}

	@Test
	public void showDetailAnswers() {
		ShowDetailBean show = (ShowDetailBean) parse(REQ_ID_GET_SHOW_DETAILS,
				"{'responsecode':'S000','data':{'programs':[{'title':'Glee','ismovie':false,"
						+ "'cast':[{'actor':'Ann','wiki_data':{'appearances':[{'title':'Old','isvod':true}]}}]}]}}");
		assertEquals("Ann", show.getData().getPrograms().get(0).getCast().get(0).getActor());
		// The cast's wiki_data object keeps its underscore in the getter, and isvod is read from a
		// real boolean.
		assertTrue(show.getData().getPrograms().get(0).getCast().get(0).getWiki_data().getAppearances().get(0).isIsvod());

		SeasonEpisodeBean seasons = (SeasonEpisodeBean) parse(REQ_ID_GET_SEASON_DETAIL,
				"{'data':{'seasons':[{'season':2,'episodes':[{'episodeid':'E5'}]}]}}");
		assertEquals("E5", seasons.getData().getSeasons().get(0).getEpisodes().get(0).getEpisodeid());

		// In this answer data is a top-level array, not an object, so getData returns a list.
		ClipBean clips = (ClipBean) parse(REQ_ID_GET_CLIP_DETAIL,
				"{'responsecode':'S000','data':[{'id':'c1','duration':'95','video':[{'type':'video/mp4','url':'http://v'}],"
						+ "'previewimage':[{'url':'http://p'}]}]}");
		assertEquals("video/mp4", clips.getData().get(0).getVideo().get(0).getType());
		assertEquals("http://p", clips.getData().get(0).getPreviewimage().get(0).getUrl());

		CelebrityDetailBean celebrity = (CelebrityDetailBean) parse(REQ_ID_GET_CELEBRITY_DETAIL,
				"{'data':[{'id':'p1','awards':['Emmy'],'actornames':{'firstName':'Ann'}}]}");
		assertEquals("Ann", celebrity.getData().get(0).getActornames().getFirstName());

		CastDetailWiki wiki = (CastDetailWiki) parse(REQ_ID_CAST_DETAIL_WIKI,
				"{'responsecode':'S000','data':{'appearances':[{'id':'SH2','prid':'3','releaseYear':'2001'}]}}");
		assertEquals("2001", wiki.getData().getAppearances().get(0).getReleaseYear());

		RottenTomatoesReviewsBean tomatoes = (RottenTomatoesReviewsBean) parse(REQ_ID_ROTTEN_TOMATOES_INFO,
				"{'data':{'reviews':[{'freshcount':'8','topcritics':[{'criticdesc':'Fine'}]}]}}");
		// The getter names differ from the JSON keys 'reviews' and 'topcritics'; the values still
		// land in those fields.
		assertEquals("Fine", tomatoes.getData().getRottenTomatoesReview().get(0).getCritics().get(0).getCriticdesc());

		CommonSenseMediaBean csm = (CommonSenseMediaBean) parse(REQ_ID_COMMON_SENSE_MEDIA_INFO,
				"{'data':{'commonSenseReviews':[{'review':{'summary':'Ok'},'contentGrid':{'contentGridItems':[{'rating':3}]}}]}}");
		CommonSenseMediaBean.Data.CommonSenseReview review = csm.getData().getCommonSenseReviews().get(0);
		assertEquals("Ok", review.getReview().getSummary());
		// rating is a JSON number and is read as an int.
		assertEquals(3, review.getContentGrid().getContentGridItems().get(0).getRating());
	}

	@Test
	public void reminderAnswers() {
		// All three create ids map to ReminderCreateBean. Their data is an array of arrays, read
		// as nested lists, hence get(0).get(0).
		for (int id : new int[] { REQ_ID_REMINDER_CREATE, REQ_ID_LINEAR_REMINDER_CREATE, REQ_ID_ONDEMAND_REMINDER_CREATE }) {
			ReminderCreateBean created = (ReminderCreateBean) parse(id,
					"{'responsecode':'S000','data':[[{'id':'41','username':'u1','alertbefore':'15'}]]}");
			assertEquals("41", created.getData().get(0).get(0).getId());
		}
		for (int id : new int[] { REQ_ID_REMINDER_UPDATE, REQ_ID_VODREMINDER_UPDATE }) {
			// For both update ids, alertbefore sits at the top level of the answer, not inside
			// data.
			assertEquals("30", ((ReminderUpdateBean) parse(id, "{'responsecode':'S000','alertbefore':'30'}")).getAlertbefore());
		}
		GetAllReminderBean all = (GetAllReminderBean) parse(REQ_ID_REMINDER_GET_ALL,
				"{'data':[{'id':41,'property':{'Status':'LINEAR','showid':'SH1'}}]}");
		assertEquals("LINEAR", all.getData().get(0).getProperty().getStatus());
		ReminderDetail detail = (ReminderDetail) parse(REQ_ID_REMINDER_DETAIL, "{'data':{'id':41,'property':{'prid':'9'}}}");
		assertEquals("9", detail.getData().getProperty().getPrid());
		// An error code such as E110 still yields a bean; the parser does not reject failed
		// answers, so callers must check responsecode themselves.
		assertEquals("E110", ((ReminderRemoveBean) parse(REQ_ID_REMINDER_REMOVE, "{'responsecode':'E110'}")).getResponsecode());
	}

	@Test
	public void configurationAnswersShareOneShape() {
		// The sort and filter configuration ids parse to ReminderConfiguration as well, not to the
		// VOD sort or filter beans, so screens must cast those answers to ReminderConfiguration.
		for (int id : new int[] { REQ_ID_REMINDER_CONFIGURATION, REQ_ID_VOD_SORT_CONFIGURATION, REQ_ID_VOD_FILTER_CONFIGURATION }) {
			ReminderConfiguration config = (ReminderConfiguration) parse(id,
					"{'responsecode':'S000','data':[{'order':'1','name':'15 minutes','value':'15'}]}");
			assertEquals("15", config.getData().get(0).getValue());
		}
	}

	@Test
	public void favouriteAnswers() {
		assertEquals("S000", ((FavoriteAddBean) parse(REQ_ID_FAVORITE_ADD, "{'responsecode':'S000'}")).getResponsecode());
		assertEquals("S000", ((FavoriteUpdateBean) parse(REQ_ID_FAVORITE_UPDATE, "{'responsecode':'S000'}")).getResponsecode());
		// The remove answer is checked through responsemessage, not responsecode.
		assertEquals("success", ((FavoriteRemoveBean) parse(REQ_ID_FAVORITE_REMOVE, "{'responsemessage':'success'}")).getResponsemessage());
		FavoriteGetAll favourites = (FavoriteGetAll) parse(REQ_ID_FAVORITE_GET_ALL,
				"{'data':[{'id':'SH1','visibility':'public','photo':{'thumbnail':'http://t'}}]}");
		assertEquals("http://t", favourites.getData().get(0).getPhoto().getThumbnail());
	}

	@Test
	public void onDemandAnswers() {
		// Both VOD ids give a VODBean. groupid is a number read as an int, and the item's
		// favourite flag is read through isfavourite().
		for (int id : new int[] { REQ_ID_VOD_DETAILS, REQ_ID_INDEXED_VOD_DETAILS }) {
			VODBean vod = (VODBean) parse(id,
					"{'responsecode':'S000','data':{'groups':[{'groupid':999,'group':'events','totalmatch':4,"
							+ "'categories':[{'category':'New','items':[{'prid':5,'showid':'SH3','isfavourite':true}]}]}]}}");
			VODBean.Data.Groups group = vod.getData().getGroups().get(0);
			assertEquals(999, group.getGroupid());
			assertTrue(group.getCategories().get(0).getItems().get(0).isfavourite());
		}
		// An empty otherfilters array parses without error.
		VODFilterBean filters = (VODFilterBean) parse(REQ_ID_VOD_FILTER_DETAILS,
				"{'data':[{'filters':[{'name':'Network','key':'network','multiselect':true,"
						+ "'values':[{'key':'all','value':'All','active':true}]}],'otherfilters':[]}]}");
		VODFilterBean.Data.Filters filter = filters.getData().get(0).getFilters().get(0);
		assertTrue(filter.isMultiselect());
		assertTrue(filter.getValues().get(0).isActive());
		VodSortBean sort = (VodSortBean) parse(REQ_ID_ONDEMAND_SORT_DETAILS, "{'data':[{'name':'az','value':'A to Z'}]}");
		assertEquals("A to Z", sort.getData().get(0).getValue());
	}

	@Test
	public void userAndSocialAnswers() {
		// shadowuser is a real boolean, while the show's iscommon stays the string 'true'.
		FBFriendListBean friends = (FBFriendListBean) parse(REQ_ID_GET_FB_FRIENDS,
				"{'data':{'friends':[{'id':'f1','onlinepresence':'online','totalshows':3,'shadowuser':true,"
						+ "'shows':[{'id':'SH1','iscommon':'true'}]}]}}");
		FBFriendListBean.Data.FriendList friend = friends.getData().getFriends().get(0);
		assertEquals(3, friend.getTotalshows());
		assertTrue(friend.isShadowuser());
		assertEquals("true", friend.getShows().get(0).getIscommon());

		assertEquals("true", ((UserRegistrationBean) parse(REQ_ID_USER_REGISTRATION, "{'newuser':'true'}")).getNewuser());
		// Setting and getting preferences share one bean and one body shape.
		for (int id : new int[] { REQ_ID_SET_USER_PREFERENCES, REQ_ID_GET_USER_PREFERENCES }) {
			UserPreferencesBean prefs = (UserPreferencesBean) parse(id, "{'data':{'enablevodnotification':'false'}}");
			assertEquals("false", prefs.getData().getEnablevodnotification());
		}
		// Device-token registration and badge reset both parse to RegisterDeviceTokenBean.
		for (int id : new int[] { REQ_ID_REGISTER_DEVICE_TOKEN, REQ_ID_DEVICE_BADGE_RESET }) {
			assertEquals("S000", ((RegisterDeviceTokenBean) parse(id, "{'responsecode':'S000'}")).getResponsecode());
		}

		InviteAllBean invites = (InviteAllBean) parse(REQ_ID_INVITE_GET_ALL,
				"{'data':[{'id':6,'inviter':'100','property':{'airdate':'06/14/2013'}}]}");
		assertEquals(6, invites.getData().get(0).getId());
		assertEquals("06/14/2013", invites.getData().get(0).getProperty().getAirdate());
		assertEquals("S000", ((InvitationCreateBean) parse(REQ_ID_INVITATION_CREATE, "{'responsecode':'S000'}")).getResponsecode());
		assertEquals("S000", ((InvitationRemoveBean) parse(REQ_ID_INVITATION_REMOVE, "{'responsecode':'S000'}")).getResponsecode());
		// Only the type is checked here, since the body holds nothing beyond the response code.
		assertTrue(parse(REQ_ID_GET_INVITE_DETAIL, "{'responsecode':'S000'}") instanceof InviteDetailBean);
	}

	@Test
	public void givesNullForIdWithoutCaseOrBodyThatIsNotJson() {
		// The locale and logout ids have no bean, so even a valid JSON answer gives null.
		assertNull(parse(REQ_ID_REGISTER_LOCALE, "{'responsecode':'S000'}"));
		assertNull(parse(REQ_ID_LOGOUT, "{'responsecode':'S000'}"));
		// A non-JSON body, such as an HTML error page, yields null rather than an exception.
		assertNull(parse(REQ_ID_WHATS_ON, "<html>502 Bad Gateway</html>"));

		// A body given as a String instead of bytes also gives null, even for an id that has a
		// bean.
		Message notBytes = Message.obtain();
		notBytes.arg1 = REQ_ID_WHATS_ON;
		notBytes.obj = "{}";
		assertNull(DataParser.getInstance().parseBean(notBytes));
	}
}
