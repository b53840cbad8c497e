/*
 * Sends each group of backend requests to StubServer over HTTP with the app's Basic credentials,
 * then parses the answer through DataParser into the bean its request id maps to. The get, post
 * and send helpers rebuild the URLs the way the app's request code does. parse and call turn bytes
 * into beans, and code reads responsecode straight from the JSON for answers without a useful
 * bean. The server runs for the whole class, and tests that store data (reminders, favourites,
 * users, invitations) create and remove it within the test under their own user names.
 */
package com.braranex.tvexplorer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.ServerConfig;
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
import com.braranex.tvexplorer.models.GetAllReminderBean;
import com.braranex.tvexplorer.models.InviteAllBean;
import com.braranex.tvexplorer.models.OperatorsBean;
import com.braranex.tvexplorer.models.RegisterDeviceTokenBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.ReminderCreateBean;
import com.braranex.tvexplorer.models.ReminderDetail;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Each group of backend requests, built as ScreenBeeProtocols and ScreenBeeHttpManager build them,
 * against the stand-in server; the answer goes through DataParser into the bean of its request id.
 * A plain Application stands for the app's, which these requests do not need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerProtocolTest
{
	/**
	 * Application context, set fresh in setUp for each test.
	 */
	private Context context;
	/**
	 * Builds request URLs from the prod base; set in setUp after the environment is configured.
	 */
	private ScreenBeeProtocols protocols;

	@BeforeClass
	public static void startServer() throws IOException
	{
		StubServer.start();
	}

	@AfterClass
	public static void stopServer()
	{
		StubServer.stop();
	}

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		// Configures the prod environment before ScreenBeeProtocols.getInstance, so the URLs it
		// builds point at the prod base.
		ServerConfig.getInstance(ServerConfig.SERVER_ENVIRONMENT_PROD).configureServerEnvironment(context);
		protocols = ScreenBeeProtocols.getInstance(context);
	}

	/** GET as HttpManager sends it: the parameters appended to the request's URL, spaces escaped. */
	private byte[] get(int reqId, String params) throws IOException
	{
		// Appends the parameters to the request URL, trims the whole string, and turns each space
		// into %20. For example, a parameter value "a b" is sent as a%20b. Nothing else is
		// escaped.
		return send(new HttpGet((protocols.getReqForId(reqId) + params).trim().replaceAll(" ", "%20")), null);
	}

	/** POST with the parameters in the URL, or with a JSON body when params is null. */
	private byte[] post(int reqId, String params, String body) throws IOException
	{
		// A null params leaves the URL as the bare request path. Unlike get, this method escapes
		// nothing, so callers pass already-encoded values such as %20.
		return send(new HttpPost(protocols.getReqForId(reqId) + (params == null ? "" : params)), body);
	}

	/** Sends with the app's Basic credentials, which HttpClient gives on the server's challenge. */
	private byte[] send(HttpRequestBase request, String body) throws IOException
	{
		DefaultHttpClient client = new DefaultHttpClient();
		// The credentials apply to any host and realm, and HttpClient sends them when the server
		// answers with a Basic challenge.
		client.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(
				context.getString(R.string.auth_username), context.getString(R.string.auth_password)));
		// Only post passes a body, so the cast to HttpPost holds. The body is encoded as UTF-8
		// bytes.
		if (body != null) {
			((HttpPost) request).setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
		}
		HttpResponse response = client.execute(request);
		// Every call must return HTTP 200. Failures such as E000 or E110 arrive as a responsecode
		// inside a 200 body, not as HTTP error statuses.
		assertEquals(200, response.getStatusLine().getStatusCode());
		return EntityUtils.toByteArray(response.getEntity());
	}

	@SuppressWarnings("unchecked")
	private <T extends BeanInfo> T parse(int reqId, byte[] body)
	{
		Message msg = Message.obtain();
		msg.arg1 = reqId;
		msg.obj = body;
		// The unchecked cast lets a test assign the result straight to the bean type it expects. A
		// mismatch shows up as a ClassCastException at the assignment.
		return (T) DataParser.getInstance().parseBean(msg);
	}

	private <T extends BeanInfo> T call(int reqId, String params) throws IOException
	{
		// Always uses GET; requests that need POST go through post and parse.
		return parse(reqId, get(reqId, params));
	}

	private static String code(byte[] body) throws Exception
	{
		// Reads responsecode directly. This serves answers whose id has no bean in DataParser, or
		// where only the code matters.
		return new JSONObject(new String(body, "UTF-8")).getString("responsecode");
	}

	private static String utc(long time)
	{
		// Formats to whole seconds in UTC with no zone suffix, the shape the reminder fields are
		// sent in.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	@Test
	public void appInitAndOperatorsAnswerFromTheData() throws Exception
	{
		// Empty params make the URL the request path itself.
		AppInitBean init = call(ScreenBeeProtocols.REQ_ID_APPINIT, "");
		assertEquals("S000", init.getResponsecode());
		assertEquals("1.0", init.getData().getApplication().getVersion().getLatest());
		assertEquals("1.0", init.getData().getApplication().getVersion().getRequired());
		AppInitBean amazon = call(ScreenBeeProtocols.REQ_ID_APPINIT_AMAZON, "");
		// The second app-init id returns its own store link, checked by the link's ending.
		assertTrue(amazon.getData().getApplication().getVersion().getLink().endsWith("amazon"));

		// The parameter is appended raw, so the operators URL takes a bare code. A known code
		// lists two operators, an unknown numeric code gives E000, and a non-numeric one gives
		// E110.
		OperatorsBean operators = call(ScreenBeeProtocols.REQ_ID_OPERATORS, "10001");
		assertEquals("-300", operators.getData().getTimezoneoffset());
		assertEquals(2, operators.getData().getOperators().size());
		assertEquals("4001", operators.getData().getOperators().get(0).getOperatorid());
		assertEquals("E000", ((OperatorsBean) call(ScreenBeeProtocols.REQ_ID_OPERATORS, "99999")).getResponsecode());
		assertEquals("E110", ((OperatorsBean) call(ScreenBeeProtocols.REQ_ID_OPERATORS, "abc")).getResponsecode());
	}

	@Test
	public void whatsOnAndGuideFollowTheClockAndTheWindow() throws Exception
	{
		long now = System.currentTimeMillis();
		WhatsOnBean whatsOn = call(ScreenBeeProtocols.REQ_ID_WHATS_ON,
				"srvid=4003&extid=21&authtoken=&sortby=channel&resolution=all");
		// Operator 4003 carries five of the six channels; each has one program on now.
		assertEquals(5, whatsOn.getData().getPrograms().size());
		// An operator id the server does not know gives E000.
		assertEquals("E000", ((WhatsOnBean) call(ScreenBeeProtocols.REQ_ID_WHATS_ON, "srvid=777&extid=&authtoken=&sortby=&resolution="))
				.getResponsecode());

		// Epoch seconds six hours from now. For example, now = 1,700,000,000,000 ms gives
		// 1,700,000,000 + 21,600 = 1,700,021,600.
		long start = now / 1000 + 6 * 3600;
		EPGBean guide = call(ScreenBeeProtocols.REQ_ID_GET_EPG_DETAILS, "id=4001&type=cable&starttime=" + start
				+ "&authtoken=&extid=17&channelindex=2&maxchannelcount=3&sortby=all&duration=240&filter=1");
		assertEquals(start, guide.getData().getStarttime());
		assertEquals(3, guide.getData().getChannels().size());
		assertEquals("103", guide.getData().getChannels().get(0).getChannel().getNumber());
		// Walks each channel's programs in order. Each must start at or before the point covered
		// so far and end after it, so there are no gaps. Durations are minutes and are multiplied
		// by 60. For example, a program airing 600 s before the window start with duration 30 ends
		// 1,200 s after it, and covered moves there.
		for (EPGBean.Data.Channels channel : guide.getData().getChannels()) {
			long covered = start;
			for (EPGBean.Data.Channels.Programs p : channel.getPrograms()) {
				assertTrue(p.getAiringtime() <= covered && p.getAiringtime() + 60 * Long.parseLong(p.getDuration()) > covered);
				covered = p.getAiringtime() + 60 * Long.parseLong(p.getDuration());
			}
			// The programs must reach the end of the 240-minute window, which is 14,400 s after
			// start.
			assertTrue(covered >= start + 240 * 60);
		}
		// With filter=2 and no real channel cap, only three channels come back.
		EPGBean hd = call(ScreenBeeProtocols.REQ_ID_GET_EPG_DETAILS, "id=4001&type=cable&starttime=" + start
				+ "&authtoken=&extid=17&channelindex=0&maxchannelcount=1000&sortby=all&duration=240&filter=2");
		assertEquals(3, hd.getData().getChannels().size());
	}

	@Test
	public void searchAndAutofillFilterByTheText() throws Exception
	{
		SearchShowsBean search = call(ScreenBeeProtocols.REQ_ID_SEARCH_SHOW,
				"keyword=orbit&username=&authtoken=null&size=10&offset=&category=&serviceid=4001&extid=17");
		// The answer always has three categories, and only the first holds the matching show.
		assertEquals(3, search.getData().getCategories().size());
		assertEquals(1, search.getData().getCategories().get(0).getPrograms().size());
		SearchShowsBean.Data.Programs found = search.getData().getCategories().get(0).getPrograms().get(0);
		assertEquals("Orbit Station", found.getTitle());
		assertTrue(found.getChannelinfo().getLINEAR().size() > 0);
		// A cast member's name finds the shows they are in.
		SearchShowsBean byCast = call(ScreenBeeProtocols.REQ_ID_SEARCH_SHOW,
				"keyword=ray+castillo&username=&authtoken=null&size=10&offset=&category=&serviceid=4001&extid=17");
		// A name match leaves the first category empty and puts two shows in the second.
		assertEquals(0, byCast.getData().getCategories().get(0).getPrograms().size());
		assertEquals(2, byCast.getData().getCategories().get(1).getPrograms().size());
		// An unmatched keyword gives E000 even with empty service fields.
		assertEquals("E000", ((SearchShowsBean) call(ScreenBeeProtocols.REQ_ID_SEARCH_SHOW,
				"keyword=zzz&username=&authtoken=null&size=10&offset=&category=&serviceid=&extid=")).getResponsecode());

		AutoSuggestBean suggest = call(ScreenBeeProtocols.REQ_ID_AUTO_COMPLETE, "keyword=ma");
		// The first suggestion is checked by position, so the order of the answer matters.
		assertEquals("Maple Street Pals", suggest.getData().getKeywords().get(0));
		assertTrue(suggest.getData().getKeywords().contains("Owen Marsh"));
	}

	@Test
	public void showSeasonCastAndReviewsDescribeTheShowAsked() throws Exception
	{
		ShowDetailBean show = call(ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS,
				"username=ann&prid=2001&showid=s_harbor&filter=programs&srvid=4001&authtoken=t&extid=17");
		ShowDetailBean.Data.ShowDetail detail = show.getData().getPrograms().get(0);
		assertEquals("Harbor Lights", detail.getTitle());
		assertFalse(detail.isIsmovie());
		// LINEAR holds the current or next airing in HD and in SD; PREVIOUS means it is on now.
		long now = System.currentTimeMillis() / 1000;
		assertEquals(2, detail.getChannelinfo().getLINEAR().size());
		for (ShowDetailBean.Data.ShowDetail.Channelinfo.Linear airing : detail.getChannelinfo().getLINEAR()) {
			assertEquals(Long.parseLong(airing.getAiringtime()) <= now ? "PREVIOUS" : "UPCOMING", airing.getStatus());
		}
		// The second LINEAR entry is the SD airing.
		assertEquals("SD", detail.getChannelinfo().getLINEAR().get(1).getResolution());
		ShowDetailBean airings = call(ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS,
				"username=ann&prid=3001&showid=m_lantern&filter=episodes&srvid=4001&authtoken=t&extid=17");
		assertTrue(airings.getData().getPrograms().get(0).getEpisodes().size() > 0);
		// An unknown show gives E000; this request sends no filter parameter.
		assertEquals("E000", ((ShowDetailBean) call(ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS,
				"username=&prid=1&showid=nothing&srvid=&authtoken=&extid=")).getResponsecode());

		SeasonEpisodeBean seasons = call(ScreenBeeProtocols.REQ_ID_GET_SEASON_DETAIL,
				"username=ann&showid=s_harbor&extid=17&srvid=4001&authtoken=t&prid=2001");
		assertEquals(2, seasons.getData().getSeasons().size());
		assertEquals("Undertow", seasons.getData().getSeasons().get(1).getEpisodes().get(0).getEpisodetitle());

		// nameid is repeated to ask for two people, and both come back in one list.
		CelebrityDetailBean people = call(ScreenBeeProtocols.REQ_ID_GET_CELEBRITY_DETAIL, "nameid=n02&nameid=n01");
		assertEquals("Owen", people.getData().get(0).getActornames().getFirstName());
		assertEquals(2, people.getData().size());
		CastDetailWiki wiki = call(ScreenBeeProtocols.REQ_ID_CAST_DETAIL_WIKI,
				"castname=Greta Lind&srvid=4001&authtoken=t&extid=17&size=10&username=ann");
		assertEquals(2, wiki.getData().getAppearances().size());

		// Both review requests take the same parameters and differ only in the request id.
		RottenTomatoesReviewsBean tomatoes = call(ScreenBeeProtocols.REQ_ID_ROTTEN_TOMATOES_INFO, "title=Summit&showid=MV000010070000&prid=3003");
		assertEquals("95", tomatoes.getData().getRottenTomatoesReview().get(0).getCriticsscore());
		CommonSenseMediaBean csm = call(ScreenBeeProtocols.REQ_ID_COMMON_SENSE_MEDIA_INFO, "title=Summit&showid=MV000010070000&prid=3003");
		assertEquals("Summit", csm.getData().getCommonSenseReviews().get(0).getTitle());
	}

	@Test
	public void clipsPointAtMediaAndImagesTheServerServes() throws Exception
	{
		ClipBean clips = call(ScreenBeeProtocols.REQ_ID_GET_CLIP_DETAIL, "showname=Harbor Lights&showid=SH000010010000&prid=2001");
		assertEquals(2, clips.getData().size());
		ClipBean.Data.Video video = clips.getData().get(0).getVideo().get(0);
		assertEquals("video/mp4", video.getType());
		// The clip URL already has a query string, so the extra parameter is joined with &. Bytes
		// 4 to 7 of an MP4 file hold the box type ftyp.
		byte[] media = send(new HttpGet(video.getUrl() + "&sub=android"), null);
		assertEquals("ftyp", new String(media, 4, 4, "US-ASCII"));
		byte[] png = send(new HttpGet(clips.getData().get(0).getPreviewimage().get(0).getUrl()), null);
		// Bytes 1 to 3 of the PNG signature spell PNG.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		// ScreenBeeHttpManager sends no parameters at all when the show name is empty.
		assertEquals("E110", ((ClipBean) call(ScreenBeeProtocols.REQ_ID_GET_CLIP_DETAIL, "")).getResponsecode());
	}

	@Test
	public void onDemandListsFiltersAndSorts() throws Exception
	{
		// The parameter string starts with &, and the server accepts it. The last group is the
		// browse-all group, id 1000, with six matches in total.
		VODBean all = call(ScreenBeeProtocols.REQ_ID_VOD_DETAILS,
				"&genres=&srvid=4001&extid=17&years=&rating=&sortby=3&username=ann&authtoken=t&startindex=0&maxitemcount=");
		assertEquals("Featured", all.getData().getGroups().get(0).getGroup());
		// This index from the first answer is reused in later calls, which assumes the group count
		// stays the same.
		int browseAll = all.getData().getGroups().size() - 1;
		assertEquals(1000, all.getData().getGroups().get(browseAll).getGroupid());
		assertEquals(6, all.getData().getGroups().get(browseAll).getTotalmatch());

		VODBean kids = call(ScreenBeeProtocols.REQ_ID_VOD_DETAILS, "category=1000&srvid=4001&extid=17&username=ann&authtoken=t"
				+ "&maxitemcount=14&startwith=all&sortby=1&startindex=0&genre=kids");
		List<String> titles = new ArrayList<String>();
		for (VODBean.Data.Groups.Categories.Items item : kids.getData().getGroups().get(browseAll).getCategories().get(0).getItems()) {
			titles.add(item.getTitle());
		}
		assertEquals("[Maple Street Pals, River Friends]", titles.toString());
		VODBean page = call(ScreenBeeProtocols.REQ_ID_INDEXED_VOD_DETAILS,
				"srvid=4001&extid=17&authtoken=t&startwith=1&category=1000&startindex=2&maxitemcount=2&username=ann");
		assertEquals("Orbit Station", page.getData().getGroups().get(browseAll).getCategories().get(0).getItems().get(0).getTitle());

		VODFilterBean filters = call(ScreenBeeProtocols.REQ_ID_VOD_FILTER_DETAILS,
				"category=1000&srvid=4001&extid=17&include=alph&startwith=all&genre=kids");
		// The second filter is the year filter.
		VODFilterBean.Data.Filters years = filters.getData().get(0).getFilters().get(1);
		assertEquals("year", years.getKey());
		// With kids chosen, only the kids titles' years stay active.
		assertFalse(years.getValues().get(1).isActive());
		assertTrue(years.getValues().get(5).isActive());
		// The first other filter lists 28 values.
		assertEquals(28, filters.getData().get(0).getOtherfilters().get(0).getValues().size());

		// The same configtype gives different answers under the two ids: the sort bean's third
		// entry has name 3, and the configuration bean's third entry has a value.
		VodSortBean sort = call(ScreenBeeProtocols.REQ_ID_ONDEMAND_SORT_DETAILS, "configtype=SRT");
		assertEquals("3", sort.getData().get(2).getName());
		ReminderConfiguration sortConfig = call(ScreenBeeProtocols.REQ_ID_VOD_SORT_CONFIGURATION, "configtype=SRT");
		assertEquals("Most Popular", sortConfig.getData().get(2).getValue());
	}

	@Test
	public void remindersAreCreatedUpdatedListedAndRemoved() throws Exception
	{
		ReminderConfiguration config = call(ScreenBeeProtocols.REQ_ID_REMINDER_CONFIGURATION, "configtype=RMD");
		assertEquals("15", config.getData().get(2).getValue());

		// The airing time is rounded down to a whole second so that utc(airing) and airing / 1000
		// name the same instant. For example, a remainder of 123 ms is dropped.
		long airing = System.currentTimeMillis() + 3 * 3600 * 1000L;
		airing -= airing % 1000;
		// The title ends with the airing time in seconds. The body is a one-element JSON array
		// that names two users.
		JSONObject reminder = new JSONObject().put("title", "e2001101-" + airing / 1000).put("alertdate", utc(airing))
				.put("alertbefore", "15").put("message", "Harbor Lights starts in 15 minutes")
				.put("property", new JSONObject().put("title", "Harbor Lights").put("airingtimeutc", utc(airing)))
				.put("usernames", new JSONArray().put("rita").put("sam")).put("createdusername", "rita");
		ReminderCreateBean created = parse(ScreenBeeProtocols.REQ_ID_LINEAR_REMINDER_CREATE,
				post(ScreenBeeProtocols.REQ_ID_LINEAR_REMINDER_CREATE, null, new JSONArray().put(reminder).toString()));
		assertEquals("S000", created.getResponsecode());
		// Two usernames give two entries in data[0]; the second belongs to the second user.
		assertEquals("sam", created.getData().get(0).get(1).getUsername());
		// The first entry's id drives the update, detail and remove steps that follow.
		String id = created.getData().get(0).get(0).getId();

		ReminderUpdateBean updated = parse(ScreenBeeProtocols.REQ_ID_REMINDER_UPDATE, post(ScreenBeeProtocols.REQ_ID_REMINDER_UPDATE,
				"id=" + id + "&username=rita&alertbefore=30&message=soon", null));
		assertEquals("30", updated.getAlertbefore());
		// An alert that would fall before now is refused.
		assertEquals("E110", ((ReminderUpdateBean) parse(ScreenBeeProtocols.REQ_ID_VODREMINDER_UPDATE,
				post(ScreenBeeProtocols.REQ_ID_VODREMINDER_UPDATE, "id=" + id + "&username=rita&alertbefore=600&message=x", null)))
				.getResponsecode());
		// The id goes straight after the detail path's trailing slash, followed by its own query
		// string.
		ReminderDetail detail = call(ScreenBeeProtocols.REQ_ID_REMINDER_DETAIL, id + "?username=rita");
		// In the detail answer alertbefore is the number 30, not the string it was in the update
		// answer.
		assertEquals(30, detail.getData().getAlertbefore());
		assertEquals("Harbor Lights", detail.getData().getProperty().getTitle());
		GetAllReminderBean mine = call(ScreenBeeProtocols.REQ_ID_REMINDER_GET_ALL, "username=rita");
		assertEquals(1, mine.getData().size());

		assertEquals("S000", code(post(ScreenBeeProtocols.REQ_ID_REMINDER_REMOVE, "username=rita&id=" + id, null)));
		// Once the only reminder is removed, the list answers E000 rather than an empty list.
		assertEquals("E000", ((GetAllReminderBean) call(ScreenBeeProtocols.REQ_ID_REMINDER_GET_ALL, "username=rita")).getResponsecode());

		// The same object is reused with only the alert date moved to one minute from now; the
		// server refuses the create with E120.
		reminder.put("alertdate", utc(System.currentTimeMillis() + 60 * 1000L));
		ReminderCreateBean late = parse(ScreenBeeProtocols.REQ_ID_REMINDER_CREATE,
				post(ScreenBeeProtocols.REQ_ID_REMINDER_CREATE, null, new JSONArray().put(reminder).toString()));
		assertEquals("E120", late.getResponsecode());
	}

	@Test
	public void favouritesAreAddedListedUpdatedAndRemoved() throws Exception
	{
		// The title is already %20-encoded, because post does not escape spaces.
		FavoriteAddBean added = parse(ScreenBeeProtocols.REQ_ID_FAVORITE_ADD,
				post(ScreenBeeProtocols.REQ_ID_FAVORITE_ADD, "id=SH000010030000&title=Orbit%20Station&visibility=public&username=fay", null));
		assertEquals("S000", added.getResponsecode());
		FavoriteGetAll list = call(ScreenBeeProtocols.REQ_ID_FAVORITE_GET_ALL, "id=token-fay&username=fay");
		assertEquals("Orbit Station", list.getData().get(0).getTitle());
		assertEquals("S000", code(post(ScreenBeeProtocols.REQ_ID_FAVORITE_UPDATE, "id=SH000010030000&visibility=private&username=fay", null)));
		assertEquals("private", ((FavoriteGetAll) call(ScreenBeeProtocols.REQ_ID_FAVORITE_GET_ALL, "id=token-fay&username=fay"))
				.getData().get(0).getVisibility());
		// The favourite now shows in the guide's "my favorites" filter.
		EPGBean favouritesGuide = call(ScreenBeeProtocols.REQ_ID_GET_EPG_DETAILS, "id=4001&type=cable&starttime=&authtoken=&extid=17"
				+ "&channelindex=0&maxchannelcount=50&sortby=myfavorites&duration=1440&username=fay&filter=1");
		assertEquals("SH000010030000", favouritesGuide.getData().getChannels().get(0).getPrograms().get(0).getShowid());

		assertEquals("S000", code(post(ScreenBeeProtocols.REQ_ID_FAVORITE_REMOVE, "id=SH000010030000&username=fay", null)));
		assertEquals("E000", ((FavoriteGetAll) call(ScreenBeeProtocols.REQ_ID_FAVORITE_GET_ALL, "id=token-fay&username=fay")).getResponsecode());
		// An empty username is refused with E110.
		assertEquals("E110", code(post(ScreenBeeProtocols.REQ_ID_FAVORITE_ADD, "id=SH000010030000&title=x&visibility=public&username=", null)));
	}

	@Test
	public void invitationsReachTheInviteeUntilRemoved() throws Exception
	{
		JSONObject invitation = new JSONObject().put("title", "Harbor Lights chat").put("inviter", "gus")
				.put("invitee", new JSONArray().put("hal")).put("category", "chat").put("message", "Join me")
				.put("property", new JSONObject().put("showtitle", "Harbor Lights").put("channelname", "News One"));
		// The invitation goes as a JSON body; its id is assigned by the server and read back from
		// the invitee's list.
		assertEquals("S000", code(post(ScreenBeeProtocols.REQ_ID_INVITATION_CREATE, null, invitation.toString())));
		InviteAllBean invites = call(ScreenBeeProtocols.REQ_ID_INVITE_GET_ALL, "username=hal");
		assertEquals("gus", invites.getData().get(0).getInviter());
		assertEquals("Harbor Lights", invites.getData().get(0).getProperty().getShowtitle());
		int id = invites.getData().get(0).getId();
		// Detail is checked through code, because its bean carries no fields.
		assertEquals("S000", code(get(ScreenBeeProtocols.REQ_ID_GET_INVITE_DETAIL, id + "?username=hal")));
		assertEquals("S000", code(post(ScreenBeeProtocols.REQ_ID_INVITATION_REMOVE, "id=" + id + "&username=hal", null)));
		// After removal the same detail request answers E000.
		assertEquals("E000", code(get(ScreenBeeProtocols.REQ_ID_GET_INVITE_DETAIL, id + "?username=hal")));
	}

	@Test
	public void usersPreferencesAndDevicesAreRemembered() throws Exception
	{
		String registration = new JSONObject().put("userdetails",
				new JSONObject().put("username", "ivy").put("externalId", "555").put("type", "facebook")).toString();
		// The same registration body is posted twice: the first answer reports a new user, and the
		// second reports a known one.
		UserRegistrationBean first = parse(ScreenBeeProtocols.REQ_ID_USER_REGISTRATION,
				post(ScreenBeeProtocols.REQ_ID_USER_REGISTRATION, null, registration));
		assertEquals("true", first.getNewuser());
		UserRegistrationBean again = parse(ScreenBeeProtocols.REQ_ID_USER_REGISTRATION,
				post(ScreenBeeProtocols.REQ_ID_USER_REGISTRATION, null, registration));
		assertEquals("false", again.getNewuser());

		String preferences = new JSONObject().put("userpreferences",
				new JSONObject().put("username", "ivy").put("zipcode", "94107").put("enablevodnotification", false)).toString();
		assertEquals("S000", ((UserPreferencesBean) parse(ScreenBeeProtocols.REQ_ID_SET_USER_PREFERENCES,
				post(ScreenBeeProtocols.REQ_ID_SET_USER_PREFERENCES, null, preferences))).getResponsecode());
		// The username is appended raw to the get-preferences path.
		UserPreferencesBean stored = call(ScreenBeeProtocols.REQ_ID_GET_USER_PREFERENCES, "ivy");
		assertEquals("false", stored.getData().getEnablevodnotification());

		// DataParser has no bean for locale and logout; their answers are read as JSON.
		assertEquals("S000", code(get(ScreenBeeProtocols.REQ_ID_REGISTER_LOCALE, "username=ivy&zipcode=94107")));
		RegisterDeviceTokenBean token = parse(ScreenBeeProtocols.REQ_ID_REGISTER_DEVICE_TOKEN,
				post(ScreenBeeProtocols.REQ_ID_REGISTER_DEVICE_TOKEN, "username=ivy&apid=device-1", null));
		assertEquals("S000", token.getResponsecode());
		// The badge reset sends badgecount=0 for the device registered just before.
		assertEquals("S000", code(post(ScreenBeeProtocols.REQ_ID_DEVICE_BADGE_RESET, "username=ivy&apid=device-1&badgecount=0", null)));
		assertEquals("S000", code(get(ScreenBeeProtocols.REQ_ID_LOGOUT, "username=ivy&devicetoken=device-1&ostype=android")));
		// After logout the device is no longer known.
		assertEquals("E000", code(post(ScreenBeeProtocols.REQ_ID_DEVICE_BADGE_RESET, "username=ivy&apid=device-1", null)));
	}

	@Test
	public void facebookFriendsShareTheShowsTheUserLikes() throws Exception
	{
		// The favourite is added first so that a friend can share it; the post result is not
		// checked.
		post(ScreenBeeProtocols.REQ_ID_FAVORITE_ADD, "id=MV000010070000&title=Summit&visibility=public&username=jo", null);
		FBFriendListBean friends = call(ScreenBeeProtocols.REQ_ID_GET_FB_FRIENDS, "username=jo&authtoken=t");
		assertEquals(5, friends.getData().getFriends().size());
		// The fourth friend has exactly one show in common, flagged with the string true.
		FBFriendListBean.Data.FriendList dev = friends.getData().getFriends().get(3);
		assertEquals("Dev Patel", dev.getName());
		assertEquals(1, dev.getCommonshows());
		assertEquals("true", dev.getShows().get(0).getIscommon());
		// The first friend's presence is online.
		assertEquals("online", friends.getData().getFriends().get(0).getOnlinepresence());
	}
}
