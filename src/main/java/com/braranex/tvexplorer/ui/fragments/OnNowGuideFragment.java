/*
 * Shows a TV program guide as 144 two-hour pages laid side by side in a horizontal scroller, with
 * a channel column on the left that is kept in step with the visible page lists. Program data is
 * requested through getEPGDetailsList and arrives in dataReceived. All-channels replies are cached
 * in epgAllProgramsMap by page start time, while the favorites, friends and HD views each keep a
 * single reply bean. onScrollStopped is the hub: it recomputes pageStartTime from EPGStartTime and
 * the page index, refreshes the date header and footer labels, and either rebinds held data
 * through updateEPGView or requests the missing block. Footer buttons, a draggable footer
 * highlight and a calendar dialog all move the grid through scrollForFooterButton or
 * scrollToSelectedDate, which end in onScrollStopped, and incoming commands reset or reload the
 * guide.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.caldroid.lib.CaldroidFragment;
import com.braranex.caldroid.lib.CaldroidListener;
import com.braranex.caldroid.lib.CalendarHelper;
import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.EPGBean.Data.Channels;
import com.braranex.tvexplorer.models.EPGBean.Data.Channels.Channel;
import com.braranex.tvexplorer.models.EPGBean.Data.Channels.Programs;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.EPGChannelAdapter;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.OnNowHeaderListener;
import com.braranex.tvexplorer.ui.interfaces.OnNowItemClickListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Acts as its own listener for HTTP results, scroll stops of the page scroller, touches on the
 * channel and page lists, footer and calendar clicks, and incoming commands. All of these read and
 * write the same fields below, so the order in which callbacks arrive decides what the grid shows.
 * dataReceived, the error callbacks and receiveCommand hand their view work to runOnUiThread
 * before touching views.
 */
public class OnNowGuideFragment extends BaseFragment implements UICallFlow, HttpManagerListener, OnScrollStateChangedListener, View.OnTouchListener, View.OnClickListener, OnCommandReceivedListener {
    private static final String TAG = OnNowGuideFragment.class.getSimpleName();
    private View root;
    /**
     * Last reply parsed while the all-channels filter and all-resolution mode were active; only
     * the first successful one also sets up the timeline.
     */
    private EPGBean epgAllBean;
    /**
     * Holds one of the block end-hour constants, or 0 after a reset command; markDatesGray and the
     * footer drag handler use it to decide which earlier blocks are grayed and blocked.
     * footerButtonSelected writes it only while firstTime is true.
     */
    private int time;
    /**
     * End hours, exclusive, of the four footer time blocks on a 24-hour clock: early covers hours
     * 0 to 6, morning 7 to 12, afternoon 13 to 19 and primetime 20 to 23. footerButtonSelected and
     * the footer click handler switch on these same values to tell the blocks apart.
     */
    private static final int EARLY = 7;
    private static final int MORNING = 13;
    private static final int AFTERNOON = 20;
    /**
     * Static, so every instance and any caller of getCellMultiplier see the value computed by the
     * most recent initEPGViews run.
     */
    public static float cellMultiplier = 0;
    private static final int PRIMETIME = 24;
    /**
     * Upper bound for MAXCHANNELS when the channel list grows, and the fixed item count every
     * HD-mode request asks for.
     */
    private static final int AVILABLECHANNELS = 1000;
    /**
     * Thirty minutes in milliseconds, 30 × 60 × 1000 = 1,800,000, used as the delay of the refresh
     * timer.
     */
    private static final long REFRESH_THRESHOLD = (30 * 60 * 1000);
    private FragmentActivity activity;
    /**
     * The channel list most recently bound to the grid. Item clicks resolve their cell tags
     * against it, and addSelector, removeSelector and updateProgramsMap walk it, so it must be the
     * list the active page was built from.
     */
    private ArrayList<Channels> channels;
    private Channel channel;
    private LinearLayout container;
    private EPGGridAdapter epgGridAdapter;
    private EPGGridAdapter epgNextPageAdapter;
    private EPGGridAdapter epgPrevPageAdapter;
    /**
     * Index of the active page, from 0 to 143; page i sits at horizontal scroll offset i × width.
     */
    private int pageSelected = 0;
    /**
     * Start of page 0 in UTC milliseconds, taken from the first successful reply and rounded down
     * to a half hour. EPGStartTime starts equal to it, is moved by scrollForFooterButton, and is
     * set back to it whenever page 0 is shown.
     */
    private long OriginalEPGStartTime = 0;
    private long EPGStartTime = 0;
    /**
     * Start of the active page in seconds, the unit used for the cache keys and for the server's
     * start times.
     */
    private long pageStartTime = 0;
    private int itemWidth = 0;
    /**
     * Pixel width of one page, read from the epg_program_width dimension in initEPGViews.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Number of channels asked for in all-resolution requests. It grows by 50 each time the
     * channel list is scrolled near its end, is capped at AVILABLECHANNELS, and refreshData resets
     * it to 50.
     */
    private int MAXCHANNELS = 50;
    /**
     * How many rows before the end of the channel list an idle scroll must reach to trigger a
     * request for more channels.
     */
    private int verticalPagingThreshold = 20;
    private EPGHorizontalScrollView horizontalScrollView;
    public String currentDateForCalendar;
    private Bundle state;
    private EPGChannelAdapter epgChannelAdapter;
    private int offset;
    /**
     * Indexed by the EPG_FILTER_CONSTANT values (0 all, 1 favorites, 2 friends); the chosen string
     * is sent as the filter criterion of each request.
     */
    private static final String[] filterCriteria = {"all", "myfavorites", "friendslike"};
    protected CaldroidFragment dialogCaldroidFragment;
    private ListView pageList;
    private ListView pageNextList;
    private ListView pagePrevList;
    private ListView channelListView;
    public String day;
    protected boolean isCalenderOpen = false;
    /**
     * Offset in minutes added to UTC milliseconds before formatting in the UTC zone, which makes
     * the formatted text show local wall-clock time. For example, -300 subtracts 18,000,000 ms,
     * five hours.
     */
    private int timeoffset;
    private OnNowHeaderListener onNowHeaderListener;
    /**
     * The values must stay equal to the positions of the matching strings in filterCriteria,
     * because they are used directly as indexes into it.
     */
    private static final int EPG_FILTER_CONSTANT_ALL = 0;
    private static final int EPG_FILTER_CONSTANT_FRIENDS = 2;
    private static final int EPG_FILTER_CONSTANT_MYFAVORITES = 1;
    private TextView early;
    private TextView morning;
    private TextView afternoon;
    private TextView primetime;
    /**
     * Screen coordinates of the calendar icon, filled by getLocationOnScreen and passed to the
     * calendar dialog.
     */
    private int[] calendarIconPosition;
    private ImageView calendarIcon;
    private RelativeLayout footerLatout3;
    private ImageView activeBackgroundImage;
    /**
     * Display width in pixels. The footer drag handler clamps the finger position to it and uses
     * it as the right edge of the primetime zone.
     */
    private int windowwidth;
    /**
     * True while the active page falls on the first day of the guide, when earlier time blocks may
     * be grayed; the footer drag handler then keeps the highlight out of them.
     */
    private boolean bMarkDatesGray = false;
    private TextView time1;
    private TextView time2;
    private TextView time3;
    private TextView time4;
    private Button now;
    /**
     * Date text, in "dd MMM yyyy" form, of the active page. The calendar uses it to preselect a
     * day, and pressing Now sets it back to null.
     */
    public String currentScrolledDate = null;
    protected Date prevDate;
    protected View prevView;
    /**
     * Guard that stops onTouch from forwarding an event that it is itself dispatching to the other
     * list.
     */
    private boolean dispatched = false;
    /**
     * Gate for footerButtonSelected: only while it is true does a selection also store the block
     * in time and gray earlier blocks. Every call sets it false afterwards.
     */
    private boolean firstTime = false;
    /**
     * Index from 0 to 3 of the highlighted footer block, used by setPreviousFooterTime to restore
     * the highlight when a jump finds no page.
     */
    private int previousSelected = 0;
    private static final int PAGESLOT = 240;
    private static final int FILTERPAGESLOT = 240;
    /**
     * 144 pages of two hours each span 288 hours, twelve days, which gives twelve pages per day;
     * scrollToSelectedDate and the calendar limits rely on this.
     */
    private static final int MAXIMUM_EPG_SLOTS = 144;
    /**
     * Zero is used both as the first channel index sent in requests and as the lowest valid page
     * index in onScrollStopped.
     */
    private static final int CHANNELSTARTINDEX = 0;
    /**
     * Resolution modes. Their numbers are also sent to the server as strings: "1" in all mode and
     * "2" in HD mode.
     */
    private static final int GUIDE_ALL_RESOLUTION = 1;
    private static final int GUIDE_HD_RESOLUTION = 2;
    private int resolution = GUIDE_ALL_RESOLUTION;
    private int filterPosition;
    /**
     * Most recent touch event seen by onTouch. The item click handler hit-tests cells against its
     * raw screen coordinates, so onTouch must have run for the same gesture first.
     */
    protected MotionEvent evnt;
    /**
     * The favorites, friends and HD views each keep only one reply, which covers two consecutive
     * pages and is checked against pageStartTime before reuse.
     */
    private EPGBean epgFavoritesBean;
    private EPGBean epgFriendsBean;
    private EPGBean epgHDChannelsBean;
    /**
     * Static reference to the most recently created instance, returned by getInstance.
     */
    private static OnNowGuideFragment onNowGuideInstance;
    private int firstVisibleItem;
    private LinearLayout linearLayout;
    /**
     * Cache of all-channels replies: the key is a page start time in seconds as a string, and the
     * value is the channel list with programs for that two-hour block and the next.
     */
    private HashMap<String, ArrayList<Channels>> epgAllProgramsMap;
    /**
     * Taken from the decor view in onAttach. getHandler returns null while that view is not
     * attached to a window, and startRefreshTimer then schedules nothing.
     */
    protected Handler mHandler;
    private Runnable mRefreshRunnable;
    private ScreenBeeHttpManager screenBeeHttpManager;

    /**
     * Program selected by the previous cell click; it is marked unselected before the next
     * selection is marked.
     */
    protected EPGBean.Data.Channels.Programs previousProgramBean;
    private Programs programbean;
    private OnNowItemClickListener onNowItemClickListener;


    /**
     * Creates the cache and the channel list before any view is built, keeps the saved state for
     * restoring the calendar dialog, and publishes this object as the static instance. The refresh
     * runnable only sends a TimeElapsed command to the LiveTv receiver through the host, which it
     * casts to HomeScreen, so the fragment must be hosted by that activity when the timer fires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        epgAllProgramsMap = new HashMap<String, ArrayList<Channels>>();
        channels = new ArrayList<Channels>();
        state = savedInstanceState;
        onNowGuideInstance = OnNowGuideFragment.this;
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                    ((HomeScreen) activity).sendCommandTo(new Command(Command.CommandType.TimeElapsed),
                            CommandSender.CommandReceiverComponent.LiveTv);
            }
        };
    }

    /**
     * Inflates the layout, looks up the controls, and then runs initialize, which either starts
     * the first request or rebuilds the pages from data still held in the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.onnow_guide_fragment_layout, container, false);
        getUiControls(root);
        initialize();
        return root;
    }


    /**
     * Stores the host as a FragmentActivity, so any other activity type fails the cast here, and
     * fetches the Handler used by the refresh timer.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        mHandler = activity.getWindow().getDecorView().getHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * The channel list gets this object as its touch listener so that onTouch can mirror its
     * touches to the active page. The Now button and the calendar icon get it as their click
     * listener, handled in onClick.
     */
    @Override
    public void getUiControls(View root) {
        channelListView = (ListView) root.findViewById(R.id.channleList);
        channelListView.setOnTouchListener(this);

        footerLatout3 = (RelativeLayout) root.findViewById(R.id.epg_show_details_footer_linear3);
        early = (TextView) root.findViewById(R.id.epg_show_details_footer_early);
        morning = (TextView) root.findViewById(R.id.epg_show_details_footer_morning);
        afternoon = (TextView) root.findViewById(R.id.epg_show_details_footer_afternoon);
        primetime = (TextView) root.findViewById(R.id.epg_show_details_footer_primetime);

        activeBackgroundImage = (ImageView) root.findViewById(R.id.activeBackgroundImage);
        time1 = (TextView) root.findViewById(R.id.epg_show_details_footer_text1);
        time2 = (TextView) root.findViewById(R.id.epg_show_details_footer_text2);
        time3 = (TextView) root.findViewById(R.id.epg_show_details_footer_text3);
        time4 = (TextView) root.findViewById(R.id.epg_show_details_footer_text4);

        now = (Button) root.findViewById(R.id.epg_show_details_footer_now);
        now.setOnClickListener(this);

        calendarIcon = (ImageView) root.findViewById(R.id.calIcon);
        calendarIcon.setOnClickListener(this);
    }

    /**
     * Shows the "today" header and then decides, by filter and resolution, between a request and
     * reusing data already held. With an empty cache the filter is forced to all and the request
     * passes an empty start time, so the first reply defines the timeline in dataReceived. With a
     * cache, the pages are rebuilt on a posted runnable and only the missing two-hour block is
     * requested; otherwise the view scrolls back to pageSelected.
     */
    @Override
    public void initialize() {

        day = getResources().getString(R.string.today);
        updateHeaderView(day);

        if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty()) {
            // Posted on root, as are the scroll-backs below, so the pages are rebuilt once the
            // view is attached and before those run.
            root.post(new Runnable() {
                @Override
                public void run() {
                    initEPGViews(root);
                }
            });
        } else {
            // With nothing cached there is no timeline yet, so any earlier filter choice is
            // dropped and the all-channels request below runs.
            filterPosition = EPG_FILTER_CONSTANT_ALL;
        }
        switch (filterPosition) {
            case EPG_FILTER_CONSTANT_ALL:
                if (resolution == GUIDE_ALL_RESOLUTION) {
                    if (epgAllProgramsMap == null || epgAllProgramsMap.isEmpty()) {
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                "",
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else {
                        // Even pages own a cache entry under their own start time; odd pages read
                        // the entry of the page before, 7200 seconds earlier. For page 5 with
                        // pageStartTime 50,400 the key looked up is 43,200.
                        if (pageSelected % 2 == 0 && !epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        } else if (pageSelected % 2 != 0 && !epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200L))) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime - 7200L),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        } else {
                            // Posted on root so that it runs after the page rebuild posted above.
                            root.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The container must already hold page pageSelected, because
                                    // onScrollStopped looks that page up with getChildAt and would
                                    // fail on a missing child.
                                    if (container != null && container.getChildCount() > pageSelected
                                            && horizontalScrollView != null) {
                                        // The scroll and the active-item update are queued on the
                                        // scroll view, while onScrollStopped runs at once, so the
                                        // data for pageSelected is rebound without waiting for the
                                        // scroll.
                                        horizontalScrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                                                horizontalScrollView.setActiveItem(pageSelected);
                                            }
                                        });
                                        onScrollStopped(pageSelected);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // HD mode keeps a single bean rather than the cache, so a request is made only
                    // when no bean with a channel list is held.
                    if (epgHDChannelsBean == null || epgHDChannelsBean.getData() == null
                            || epgHDChannelsBean.getData().getChannels() == null) {

                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else {
                        // Shows the progress dialog and returns to the active page, leaving
                        // onScrollStopped to decide whether the held HD bean covers it.
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtils.showProgressDialog(activity);
                                if (container != null && container.getChildCount() > pageSelected
                                        && horizontalScrollView != null) {
                                    horizontalScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                                            horizontalScrollView.setActiveItem(pageSelected);
                                        }
                                    });
                                    onScrollStopped(pageSelected);
                                }
                            }
                        });
                    }
                }


                break;

            // The favorites view is reused when a bean with a channel list is held; otherwise it
            // is requested for the current page start.
            case EPG_FILTER_CONSTANT_MYFAVORITES:
                if (epgFavoritesBean == null || epgFavoritesBean.getData() == null
                        || epgFavoritesBean.getData().getChannels() == null) {
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type),
                            String.valueOf(pageStartTime),
                            String.valueOf(CHANNELSTARTINDEX),
                            String.valueOf(MAXCHANNELS),
                            filterCriteria[filterPosition],
                            "",
                            String.valueOf(FILTERPAGESLOT),
                            PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(),
                            true);
                } else {
                    // Same return path as the HD case, using the held favorites bean.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtils.showProgressDialog(activity);
                            if (container != null && container.getChildCount() > pageSelected
                                    && horizontalScrollView != null) {
                                horizontalScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                                        horizontalScrollView.setActiveItem(pageSelected);
                                    }
                                });
                                onScrollStopped(pageSelected);
                            }
                        }
                    });
                }
                break;

            // Same choice for the friends filter: request when no bean with channels is held,
            // otherwise return to the active page.
            case EPG_FILTER_CONSTANT_FRIENDS:
                if (epgFriendsBean == null || epgFriendsBean.getData() == null
                        || epgFriendsBean.getData().getChannels() == null) {
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type),
                            String.valueOf(pageStartTime),
                            String.valueOf(CHANNELSTARTINDEX),
                            String.valueOf(MAXCHANNELS),
                            filterCriteria[filterPosition],
                            "",
                            String.valueOf(FILTERPAGESLOT),
                            PreferenceUtils.getUserName(),
                            AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(),
                            true);
                } else {
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtils.showProgressDialog(activity);
                            if (container != null && container.getChildCount() > pageSelected
                                    && horizontalScrollView != null) {
                                horizontalScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                                        horizontalScrollView.setActiveItem(pageSelected);
                                    }
                                });
                                onScrollStopped(pageSelected);
                            }
                        }
                    });
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void bindCallbacks() {

    }

    @Override
    public void requestData() {

    }

    /**
     * Runs on the UI thread, closing the spinner and then showing the not-reachable dialog; no
     * state is reset, so the next scroll or filter change requests again.
     */
    @Override
    public void connectionError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog(activity,
                        getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer), false);
            }
        });
    }

    /**
     * Same handling as connectionError, with the network-error message instead.
     */
    @Override
    public void networkConnectivityError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog(activity,
                        getString(R.string.network_error), getString(R.string.tv_explorer), false);
            }
        });
    }

    /**
     * Parses the message into a bean and, for the guide request id, files it by the filter that is
     * current when the reply arrives, not when the request was sent. A reply counts as successful
     * only with response code "S000", message "success" (both compared ignoring case) and non-null
     * data. Any other reply stops the loading bar, and for favorites or friends it also switches
     * the filter back to all.
     */
    @Override
    public void dataReceived(Message msg) {
        Logger.log(TAG, "dataReceived for " + msg.arg1);
        if (msg != null) {
            BeanInfo bean = DataParser.getInstance().parseBean(msg);
            switch (msg.arg1) {

                case ScreenBeeProtocols.REQ_ID_GET_EPG_DETAILS:
                    switch (filterPosition) {

                        case EPG_FILTER_CONSTANT_ALL:
                            if (resolution == GUIDE_ALL_RESOLUTION) {
                                epgAllBean = (EPGBean) bean;
                                // Only the first successful all-channels reply, while the cache is
                                // still empty, sets up the timeline; later ones take the branch
                                // below.
                                if (epgAllProgramsMap.isEmpty() && epgAllBean != null &&
                                        epgAllBean.getResponsecode() != null
                                        && epgAllBean.getResponsecode().equalsIgnoreCase("S000")
                                        && epgAllBean.getResponsemessage() != null
                                        && epgAllBean.getResponsemessage().equalsIgnoreCase("success") && epgAllBean.getData() != null) {
                                    // The server start is in seconds; it is turned into
                                    // milliseconds and rounded down to a half hour, so 10:47:20
                                    // UTC becomes 10:30:00.000.
                                    OriginalEPGStartTime = getCurrentTimeUTC(epgAllBean.getData().getStarttime() * 1000L);
                                    EPGStartTime = OriginalEPGStartTime;
                                    // The 30-minute timer is started only on this first-load path.
                                    startRefreshTimer();
                                    pageStartTime = EPGStartTime / 1000;
                                    timeoffset = epgAllBean.getData().getTimezoneoffset();
                                    SimpleDateFormat df_date = new SimpleDateFormat("dd MMM yyyy");
                                    df_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    // Adding the offset and formatting in UTC gives the local
                                    // date, which the calendar dialog later uses as its first
                                    // selectable day.
                                    Date currentDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));
                                    currentDateForCalendar = df_date.format(currentDate);
                                    pageSelected = 0;
                                    firstVisibleItem = 0;
                                    // Cache keys are page start times in seconds, written as
                                    // a string. Every lookup must build its key from a seconds
                                    // value the same way.
                                    epgAllProgramsMap.put(String.valueOf(pageStartTime), epgAllBean.getData().getChannels());
                                    // The first load builds all 144 pages through initEPGView.
                                    runOnUiThread(initEPGView);
                                } else if (epgAllBean != null && epgAllBean.getResponsecode() != null
                                        && epgAllBean.getResponsecode().equalsIgnoreCase("S000")
                                        && epgAllBean.getResponsemessage() != null
                                        && epgAllBean.getResponsemessage().equalsIgnoreCase("success") && epgAllBean.getData() != null) {
                                    // Later replies, such as refetches of a block or larger
                                    // channel counts, replace the entry for their own start time.
                                    // The key here is the server's start time without rounding, so
                                    // a page finds it only when that value equals a page start in
                                    // seconds.
                                    epgAllProgramsMap.remove(String.valueOf(epgAllBean.getData().getStarttime()));
                                    epgAllProgramsMap.put(String.valueOf(epgAllBean.getData().getStarttime()), epgAllBean.getData().getChannels());
                                    runOnUiThread(updateEPGView);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AndroidUtils.stopLoadingBar();
                                        }
                                    });
                                }

                            } else {

                                // HD replies replace the single HD bean, and only successful ones
                                // trigger a rebind.
                                epgHDChannelsBean = (EPGBean) bean;
                                if (epgHDChannelsBean != null && epgHDChannelsBean.getResponsecode() != null
                                        && epgHDChannelsBean.getResponsecode().equalsIgnoreCase("S000")
                                        && epgHDChannelsBean.getResponsemessage() != null
                                        && epgHDChannelsBean.getResponsemessage().equalsIgnoreCase("success") && epgHDChannelsBean.getData() != null) {
                                    runOnUiThread(updateEPGView);
                                }

                            }


                            break;

                        case EPG_FILTER_CONSTANT_MYFAVORITES:
                            // The favorites reply is stored before it is checked, so even a failed
                            // reply replaces the previous bean.
                            epgFavoritesBean = (EPGBean) bean;
                            if (epgFavoritesBean != null
                                    && epgFavoritesBean.getResponsecode() != null
                                    && epgFavoritesBean.getResponsecode()
                                    .equalsIgnoreCase("S000")
                                    && epgFavoritesBean.getResponsemessage() != null
                                    && epgFavoritesBean.getResponsemessage()
                                    .equalsIgnoreCase("success")&& epgFavoritesBean.getData() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (epgFavoritesBean != null
                                                && epgFavoritesBean.getData() != null
                                                && epgFavoritesBean.getData().getChannels() != null
                                                && !epgFavoritesBean.getData().getChannels().isEmpty()
                                                && epgFavoritesBean
                                                .getData().getChannels().get(0)
                                                .getPrograms() != null) {
                                            // k is a found flag: the loop stops at the first
                                            // favorite among the programs of the first channel
                                            // only, and the dialog saying there are no favorites
                                            // appears when that channel has none.
                                            int k = 0;
                                            for (int i = 0; i < epgFavoritesBean
                                                    .getData().getChannels().get(0)
                                                    .getPrograms().size(); i++) {

                                                if (epgFavoritesBean.getData()
                                                        .getChannels().get(0)
                                                        .getPrograms().get(i)
                                                        .isIsfavourite()) {
                                                    k++;
                                                    break;
                                                }
                                            }
                                            if (k == 0) {
                                                AndroidUtils
                                                        .showCustomDialog(
                                                                activity,
                                                                getString(R.string.no_filter_data_favorites),
                                                                getString(R.string.tv_explorer),
                                                                false);
                                            }
                                        }
                                    }
                                });
                                // Queued after the check above; both go to runOnUiThread in this
                                // order, so the dialog is decided before the grid is rebound.
                                runOnUiThread(updateEPGView);
                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidUtils.stopLoadingBar();
                                        // A failed favorites reply returns the view to the
                                        // all-channels filter, so the next scroll uses the cache.
                                        filterPosition = EPG_FILTER_CONSTANT_ALL;
                                    }
                                });

                            }
                            break;
                        case EPG_FILTER_CONSTANT_FRIENDS:
                            // The friends reply follows the same pattern as favorites: store,
                            // check, then rebind or fall back.
                            epgFriendsBean = (EPGBean) bean;

                            if (epgFriendsBean != null
                                    && epgFriendsBean.getResponsecode() != null
                                    && epgFriendsBean.getResponsecode()
                                    .equalsIgnoreCase("S000")
                                    && epgFriendsBean.getResponsemessage() != null
                                    && epgFriendsBean.getResponsemessage()
                                    .equalsIgnoreCase("success")&& epgFriendsBean.getData() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (epgFriendsBean != null
                                                && epgFriendsBean.getData() != null
                                                && epgFriendsBean.getData().getChannels() != null
                                                && !epgFriendsBean.getData().getChannels().isEmpty()
                                                && epgFriendsBean.getData().getChannels().get(0).getPrograms() != null) {
                                            // Looks only at the first channel's programs and stops
                                            // at the first one with a non-empty friends-like list;
                                            // if none has one, the empty-result dialog is shown.
                                            int k = 0;
                                            for (int i = 0; i < epgFriendsBean.getData()
                                                    .getChannels().get(0).getPrograms().size(); i++) {
                                                if (epgFriendsBean.getData().getChannels().get(0)
                                                        .getPrograms().get(i).getFriendslikelist() != null
                                                        && epgFriendsBean.getData().getChannels().get(0)
                                                        .getPrograms().get(i).getFriendslikelist().size() > 0) {
                                                    k++;
                                                    break;
                                                }
                                            }
                                            if (k == 0) {
                                                AndroidUtils
                                                        .showCustomDialog(
                                                                activity,
                                                                getString(R.string.no_filter_data_friends),
                                                                getString(R.string.tv_explorer),
                                                                false);
                                            }
                                        }
                                    }
                                });
                                runOnUiThread(updateEPGView);
                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidUtils.stopLoadingBar();
                                        // On failure the filter falls back to all, as for
                                        // favorites.
                                        filterPosition = EPG_FILTER_CONSTANT_ALL;
                                    }
                                });

                            }
                            break;
                        default:
                            break;
                    }
                    break;

            }
        }
    }

    /**
     * Sends one guide request through an HTTP manager created on first use with this fragment as
     * listener, so its result returns through dataReceived or the error callbacks. A progress
     * dialog is shown first. In HD mode the caller's start index and item count are replaced by 0
     * and AVILABLECHANNELS (1000), and the resolution value sent is "2" instead of "1".
     */
    private void getEPGDetailsList(final String operatorId,
                                   final String providerType, String startTime, String startIndex, String maxItems,
                                   String filterCriteria, String filterValue, String slots, String userId,
                                   String facebookAuthToken, String akamaiStreamTokenId , boolean showProgressDialog) {
        // The manager is kept across calls; cleanUp cancels its requests and drops it, and the
        // next call here creates a new one.
        if (screenBeeHttpManager == null) {
            screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(), ScreenBeeProtocols.getInstance(activity),
                    this);
        }
        AndroidUtils.showProgressDialog(activity, null);

        if (resolution == GUIDE_ALL_RESOLUTION) {
            screenBeeHttpManager.getEPGDetailsList(
                    operatorId, providerType, startTime, startIndex,
                    maxItems, filterCriteria, filterValue, slots,
                    userId, facebookAuthToken, akamaiStreamTokenId, String.valueOf(GUIDE_ALL_RESOLUTION));

        } else {
            screenBeeHttpManager.getEPGDetailsList(
                    operatorId, providerType, startTime, String.valueOf(CHANNELSTARTINDEX),
                    String.valueOf(AVILABLECHANNELS), filterCriteria, filterValue, slots,
                    userId, facebookAuthToken, akamaiStreamTokenId, String.valueOf(GUIDE_HD_RESOLUTION));

        }

    }

    /**
     * Called by the scroll view when paging settles and directly by every path that moves the
     * grid. It records the page, recomputes pageStartTime, points pageList, pageNextList and
     * pagePrevList at the active page and its neighbours, refreshes the header and footer, then
     * rebinds held data or requests what the filter needs. The index must be below the container's
     * child count, because the page views are looked up with getChildAt.
     */
    @Override
    public void onScrollStopped(final int pageSelected) {
        this.pageSelected = pageSelected;
        horizontalScrollView.setCenter(pageSelected);
        Analytics.epgScroll();

        // Returning to page 0 undoes any shift that scrollForFooterButton applied to EPGStartTime.
        if (pageSelected == 0) {
            EPGStartTime = OriginalEPGStartTime;
        }

        // Each page spans two hours.
        pageStartTime = (EPGStartTime / 1000) + (pageSelected * 120 * 60);

        // pageStartTime is in seconds while EPGStartTime is in milliseconds: with EPGStartTime
        // 36,000,000 (10:00 UTC) and page 3 it becomes 36,000 + 21,600 = 57,600, which is 16:00
        // UTC.
        pageList = (ListView) container.getChildAt(pageSelected).findViewById(R.id.showTimings);
        // The next page exists only up to index 143 and the previous page only from index 1, so
        // each neighbour is looked up only inside those bounds.
        if (pageSelected + 1 < MAXIMUM_EPG_SLOTS) {
            pageNextList = (ListView) container.getChildAt(pageSelected + 1)
                    .findViewById(R.id.showTimings);
        }

        if (pageSelected - 1 >= CHANNELSTARTINDEX) {
            pagePrevList = (ListView) container.getChildAt(pageSelected - 1)
                    .findViewById(R.id.showTimings);
        }

        SimpleDateFormat df_date = new SimpleDateFormat("dd MMM yyyy");
        df_date.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));

        // The page term is int arithmetic; for the last page, 143 × 7,200,000 = 1,029,600,000,
        // which still fits in an int.
        Date date = new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) + (timeoffset * 60 * 1000));
        currentScrolledDate = df_date.format(date);
        Calendar currentDatecalendar = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        currentDatecalendar.setTime(currentDate);

        Calendar datecalendar = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        datecalendar.setTime(date);

        // Compares only the day of month of the first page and of the active page. Within the
        // twelve days the 144 pages cover, equal values mean the same day: a different day shows
        // its date and clears the gray, while the same day shows "today" and grays earlier blocks.
        if (currentDatecalendar.get(Calendar.DAY_OF_MONTH) != datecalendar
                .get(Calendar.DAY_OF_MONTH)) {
            day = df_date.format(date);
            updateHeaderView(day);
            currentScrolledDate = df_date.format(date);
            removeGrayDates();
        } else {
            day = getResources().getString(R.string.today);
            updateHeaderView(day);
            markDatesGray();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The four labels mark 0, 30, 60 and 90 minutes into the page, so a page starting at 14:00
        // local reads 2:00 PM, 2:30 PM, 3:00 PM and 3:30 PM.
        time1.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                (timeoffset * 60 * 1000))));
        time2.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                (30 * 60 * 1000) + (timeoffset * 60 * 1000))));
        time3.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                (60 * 60 * 1000) + (timeoffset * 60 * 1000))));
        time4.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                (90 * 60 * 1000) + (timeoffset * 60 * 1000))));

        Calendar calendar = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        int pageStartTimeHour = calendar.get(Calendar.HOUR_OF_DAY) % 24;

        // Highlights the block containing the page's local start hour; for example, hour 15 falls
        // in 13 to 19 and selects AFTERNOON.
        if (pageStartTimeHour >= 00 && pageStartTimeHour < EARLY) {
            footerButtonSelected(EARLY);
        } else if (pageStartTimeHour >= EARLY && pageStartTimeHour < MORNING) {
            footerButtonSelected(MORNING);
        } else if (pageStartTimeHour >= MORNING && pageStartTimeHour < AFTERNOON) {
            footerButtonSelected(AFTERNOON);
        } else if (pageStartTimeHour >= AFTERNOON && pageStartTimeHour < PRIMETIME) {
            footerButtonSelected(PRIMETIME);
        }

        switch (filterPosition) {

            case EPG_FILTER_CONSTANT_ALL:

                // While the all filter is active, the favorites and friends beans are dropped, so
                // switching back to either filter requests fresh data.
                epgFavoritesBean = null;
                epgFriendsBean = null;

                if (resolution == GUIDE_ALL_RESOLUTION) {
                    // A request covers two pages, so odd pages use the data stored under the previous page's start time.
                    if (pageSelected % 2 == 0) {
                        // An even page requests its block when no cache entry exists under its own
                        // start time.
                        if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {

                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        } else if (epgAllProgramsMap.get(String.valueOf(pageStartTime)).size() < (MAXCHANNELS - 20)) {
                            // A cached block with fewer than MAXCHANNELS - 20 channels is
                            // requested again: once MAXCHANNELS has grown to 100, a cached block
                            // of 50 channels (under 80) is refetched with the larger count.
                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        } else {
                            // The cached block is large enough, so it is rebound without a
                            // request.
                            runOnUiThread(updateEPGView);
                        }

                    } else {
                        // An odd page checks the entry of the block that started one page earlier,
                        // under the same two conditions.
                        if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200L))) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime - 7200L),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        } else if (epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200L)).size() < (MAXCHANNELS - 20)) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime - 7200L),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        } else {
                            runOnUiThread(updateEPGView);
                        }

                    }
                } else {
                    // In HD mode with no bean held, the current page's block is requested.
                    if (epgHDChannelsBean == null) {

                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else if (epgHDChannelsBean.getData() != null && (epgHDChannelsBean.getData().getStarttime() == pageStartTime || (epgHDChannelsBean.getData().getStarttime() + 7200) == pageStartTime)) {
                        // One HD bean covers two pages, so it is reused when its start equals this
                        // page's start or lies 7200 seconds before it.
                        runOnUiThread(updateEPGView);
                    } else {
                        // The held HD bean covers other pages, so this page's block is requested
                        // instead.
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    }
                }

                break;

            case EPG_FILTER_CONSTANT_MYFAVORITES:
                // The favorites and friends views need a non-empty access token; without one,
                // nothing is requested and the grid is not rebound here.
                if (AndroidUtils.getAccessToken() != null
                        && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFavoritesBean == null) {

                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else if (epgFavoritesBean.getData() == null ||
                            epgFavoritesBean.getData().getStarttime() == pageStartTime || (epgFavoritesBean.getData().getStarttime() + 7200) == pageStartTime) {
                        // A held bean is reused when it has no data or when it covers this page or
                        // the page before.
                        runOnUiThread(updateEPGView);
                    } else {
                        // Before refetching favorites, the friends and HD beans are dropped so
                        // that only the requested view keeps a reply.
                        epgFriendsBean = null;
                        epgHDChannelsBean = null;
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    }

                }
                break;

            case EPG_FILTER_CONSTANT_FRIENDS:
                if (AndroidUtils.getAccessToken() != null
                        && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFriendsBean == null) {

                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else if (epgFriendsBean.getData() == null || epgFriendsBean.getData().getStarttime() == pageStartTime || (epgFriendsBean.getData().getStarttime() + 7200) == pageStartTime) {
                        runOnUiThread(updateEPGView);
                    } else {
                        // Before refetching friends, the favorites and HD beans are dropped in the
                        // same way.
                        epgFavoritesBean = null;
                        epgHDChannelsBean = null;
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    }

                }

                break;

            default:

                break;
        }
        // Past page 72 the cache is passed to clearEPGProgramsMap, and any exception it throws is
        // swallowed so that scrolling goes on.
        if (pageSelected > 72) {
            try {
                clearEPGProgramsMap(pageSelected);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Mirrors a touch on the channel column to the active page view, and a touch on the active
     * page's first child back to the channel column, so both scroll together. dispatchTouchEvent
     * calls the receiving view's touch listener, which for the page lists is this method again;
     * dispatched is true during that nested call, so the event is not sent back. Returning false
     * lets every view still handle the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stored before the null check so that item clicks can hit-test this gesture even before
        // the scroller exists.
        evnt = event;
        if (horizontalScrollView == null) {
            return false;
        }

        // Forwards only the outer call; the nested call made by dispatchTouchEvent finds
        // dispatched set and skips both branches.
        if (v.equals(channelListView) && !dispatched) {
            dispatched = true;
            if (((LinearLayout) horizontalScrollView.getChildAt(0)) != null) {
                if (((LinearLayout) horizontalScrollView
                        .getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem()) != null) {
                    ((LinearLayout) horizontalScrollView
                            .getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem()).dispatchTouchEvent(event);
                }

            }

        } else if (v.equals(((RelativeLayout) ((LinearLayout) horizontalScrollView
                .getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem())).getChildAt(0))
                && !dispatched) {
            dispatched = true;
            if (channelListView != null) {
                channelListView.dispatchTouchEvent(event);
            }

        }

        // Cleared after the forwarded dispatch has returned, ready for the next event.
        dispatched = false;
        return false;
    }

    public static float getCellMultiplier() {
        return cellMultiplier;
    }

    public static void setCellMultiplier(float cellMultiplier) {
        OnNowGuideFragment.cellMultiplier = cellMultiplier;
    }

    /**
     * Walks the page starts in two-hour steps from the local start of page 0 and stops at the
     * first whose hour lies in [timeStart, timeEnd) on the active page's day of month. It then
     * moves EPGStartTime back so that this page begins exactly at timeStart, scrolls there, and
     * returns true. Example: page 0 starts 10:30 local and the afternoon block is (13, 20); the
     * starts 10:30, 12:30 and 14:30 give i = 2 and a shift of 1 h 30 min, so page 2 begins at
     * 13:00.
     */
    public boolean scrollForFooterButton(int timeStart, int timeEnd) {

        boolean ret = true;

        // Local time of page 0, in milliseconds; the loop advances it by 7,200,000 ms per page.
        long time = EPGStartTime + (timeoffset * 60 * 1000);

        long scrolledpageTime = EPGStartTime + (pageSelected * 120 * 60 * 1000)
                + (timeoffset * 60 * 1000);
        Date scrolledPagedate = new Date(scrolledpageTime);

        Calendar calendar = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(scrolledPagedate);

        int i;
        for (i = 0; i < MAXIMUM_EPG_SLOTS; i++) {

            Date date = new Date(time);
            Calendar calendar1 = GregorianCalendar
                    .getInstance(TimeZone.getTimeZone("UTC"));
            calendar1.setTime(date);

            if (calendar1.get(Calendar.HOUR_OF_DAY) >= timeStart && (calendar1.get(Calendar.HOUR_OF_DAY)) < timeEnd) {
                if (calendar1.get(Calendar.DAY_OF_MONTH) == calendar
                        .get(Calendar.DAY_OF_MONTH)) {
                    if (calendar1.get(Calendar.HOUR_OF_DAY) > timeStart) {
                        // The hour is past timeStart, so both the extra hours and the minutes are
                        // removed: 14:30 against timeStart 13 gives 5,400,000 ms.
                        long delta = ((calendar1.get(Calendar.HOUR_OF_DAY) - timeStart) * 60 * 60 * 1000)
                                + (calendar1.get(Calendar.MINUTE) * 60 * 1000);
                        EPGStartTime = EPGStartTime - delta;
                    } else {
                        // The hour equals timeStart, so only the minutes are removed: 13:30
                        // becomes 13:00.
                        long delta = (calendar1.get(Calendar.MINUTE) * 60 * 1000);
                        EPGStartTime = EPGStartTime - delta;
                    }

                    break;
                }

            }

            time += 7200000L;

        }

        // When no page matches, i ends at 144 and no child has that index, so false is returned
        // and the caller shows a toast. For i = 0, onScrollStopped restores OriginalEPGStartTime,
        // so the shift computed above does not persist.
        if (container != null && container.getChildCount() > i) {
            horizontalScrollView.smoothScrollTo(i * width, 0);
            onScrollStopped(i);
            horizontalScrollView.setActiveItem(i);

        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Moves the 270 dp highlight image under the chosen block's label. Its left margin is the
     * label's left edge minus a per-block dp offset (115, 110, 107 or 100), its top margin is 5
     * dp, and previousSelected records the block as 0 to 3. Any argument other than the four
     * end-hour constants leaves the highlight unchanged. The positions come from getLeft, so they
     * are meaningful only after layout.
     */
    public void footerButtonSelected(int i) {

        Resources r = getResources();
        float px;
        RelativeLayout.LayoutParams params;
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                r.getDisplayMetrics());
        int curntLeft;
        switch (i) {

            case EARLY:
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        115, r.getDisplayMetrics());
                px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        270, r.getDisplayMetrics());
                params = new RelativeLayout.LayoutParams(
                        (int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(early.getLeft() - curntLeft, topMargin,
                        0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 0;

                break;
            case MORNING:
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        110, r.getDisplayMetrics());
                px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        270, r.getDisplayMetrics());
                params = new RelativeLayout.LayoutParams(
                        (int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(morning.getLeft() - curntLeft, topMargin,
                        0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 1;

                break;
            case AFTERNOON:
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        107, r.getDisplayMetrics());
                px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        270, r.getDisplayMetrics());
                params = new RelativeLayout.LayoutParams(
                        (int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(afternoon.getLeft() - curntLeft, topMargin,
                        0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 2;

                break;
            case PRIMETIME:
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        100, r.getDisplayMetrics());
                px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        270, r.getDisplayMetrics());
                params = new RelativeLayout.LayoutParams(
                        (int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(primetime.getLeft() - curntLeft,
                        topMargin, 0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 3;

                break;
            default:
                break;
        }
        // Only while firstTime is set is the block stored in time and earlier blocks grayed; the
        // flag is always cleared afterwards.
        if (firstTime) {
            time = i;
            markDatesGray();
        }
        firstTime = false;
    }


    /**
     * Restores all four block labels to white and clears the flag that limits dragging, for pages
     * on a later day than the first.
     */
    private void removeGrayDates() {
        bMarkDatesGray = false;

        early.setTextColor(Color.WHITE);
        morning.setTextColor(Color.WHITE);
        afternoon.setTextColor(Color.WHITE);
        primetime.setTextColor(Color.WHITE);

    }

    /**
     * Grays only the blocks before the one stored in time; when time is EARLY or 0 nothing
     * changes. It never turns a label white again, which is left to removeGrayDates.
     */
    private void markDatesGray() {
        bMarkDatesGray = true;
        if (time == MORNING) {

            early.setTextColor(Color.GRAY);

        } else if (time == AFTERNOON) {

            early.setTextColor(Color.GRAY);
            morning.setTextColor(Color.GRAY);

        } else if (time == PRIMETIME) {

            early.setTextColor(Color.GRAY);
            morning.setTextColor(Color.GRAY);
            afternoon.setTextColor(Color.GRAY);

        }
    }


    /**
     * startTime is in seconds. After the offset is applied and the result formatted in UTC, an
     * airing on the same day of month as page 0 gives "Today, " plus the time, such as "Today,
     * 9:30 PM"; any other airing gives the full "dd MMM yyyy, h:mm aa" form.
     */
    public String getFormattedAirDate(long startTime) {
        String s;
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy, h:mm aa");
        sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date airingDate = new Date((startTime * 1000) + (timeoffset * 60 * 1000));
        Date today = new Date(EPGStartTime + (timeoffset * 60 * 1000));
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(airingDate);
        Calendar calendar1 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar1.setTime(today);
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH)) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm aa");
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            String showTime = sdf1.format(airingDate);
            s = "Today, " + showTime;
        } else {
            s = sdf2.format(airingDate);
        }
        return s;
    }


    /**
     * Maps a stored index from 0 to 3 back to its block constant and redraws the highlight there;
     * any other index does nothing.
     */
    public void setPreviousFooterTime(int previousSelected) {
        switch (previousSelected) {
            case 0:
                footerButtonSelected(EARLY);
                break;

            case 1:
                footerButtonSelected(MORNING);
                break;

            case 2:
                footerButtonSelected(AFTERNOON);
                break;

            case 3:
                footerButtonSelected(PRIMETIME);
                break;
        }
    }

    /**
     * Builds highlight layout params aligned with the morning (0), afternoon (1) or primetime (2)
     * label. The drag handler uses them to keep the highlight out of grayed blocks; any other
     * index returns params with zero margins.
     */
    private RelativeLayout.LayoutParams setMaxLeftMargin(Resources r, int i) {
        RelativeLayout.LayoutParams params;
        float px;
        int curntLeft;
        px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                270, r.getDisplayMetrics());
        params = new RelativeLayout.LayoutParams(
                (int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, r.getDisplayMetrics());
        switch (i) {
            case 0:
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        110, r.getDisplayMetrics());
                params.setMargins(morning.getLeft() - curntLeft, topMargin,
                        0, 0);
                break;
            case 1:
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        107, r.getDisplayMetrics());
                params.setMargins(afternoon.getLeft() - curntLeft, topMargin,
                        0, 0);
                break;
            case 2:
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        100, r.getDisplayMetrics());
                params.setMargins(primetime.getLeft() - curntLeft,
                        topMargin, 0, 0);
                break;
            default:
                break;

        }

        return params;
    }

    /**
     * Cancels pending requests and drops the manager, so no further results reach this fragment
     * until getEPGDetailsList makes a new one.
     */
    private void cleanUp() {
        if (screenBeeHttpManager != null) {
            screenBeeHttpManager.cancelAll();
            screenBeeHttpManager = null;
        }
    }


    /**
     * Stops the refresh timer and any pending requests; exceptions from either step are ignored so
     * that teardown finishes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        try {
            cancelRefreshTimer();
            cleanUp();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.epg_show_details_footer_now:
                // Now returns to page 0, where onScrollStopped also restores the original start
                // time.
                if (container != null && container.getChildCount() > 0) {
                    horizontalScrollView.smoothScrollTo(0, 0);
                    onScrollStopped(0);
                    horizontalScrollView.setActiveItem(0);
                    currentScrolledDate = null;
                }

                // With the all filter, the pending timer is removed first and TimeElapsed is sent
                // at once, so the refresh happens now instead of at the next timer tick.
                if (filterPosition == EPG_FILTER_CONSTANT_ALL) {
                    cancelRefreshTimer();
                    ((HomeScreen) activity).sendCommandTo(new Command(Command.CommandType.TimeElapsed), CommandSender.CommandReceiverComponent.LiveTv);
                }


                break;
            case R.id.epg_show_details_footer_early:
                Analytics.epgClickTimeBlock("early");
                // Each block button jumps only when scrollForFooterButton finds a page in that
                // block on the active day; otherwise the highlight stays and a toast is shown.
                if (scrollForFooterButton(0, EARLY)) {
                    footerButtonSelected(EARLY);
                } else {
                    AndroidUtils.showToast("No Programs Found");
                }
                break;
            case R.id.epg_show_details_footer_morning:
                Analytics.epgClickTimeBlock("morning");
                if (scrollForFooterButton(EARLY, MORNING)) {
                    footerButtonSelected(MORNING);
                } else {
                    AndroidUtils.showToast("No Programs Found");
                }
                break;
            case R.id.epg_show_details_footer_afternoon:
                Analytics.epgClickTimeBlock("afternoon");
                if (scrollForFooterButton(MORNING, AFTERNOON)) {
                    footerButtonSelected(AFTERNOON);
                } else {
                    AndroidUtils.showToast("No Programs Found");
                }
                break;
            case R.id.epg_show_details_footer_primetime:
                Analytics.epgClickTimeBlock("primetime");
                if (scrollForFooterButton(AFTERNOON, PRIMETIME)) {
                    footerButtonSelected(PRIMETIME);
                } else {
                    AndroidUtils.showToast("No Programs Found");
                }
                break;
            // Opens the date picker, which works only after the first load has set
            // currentDateForCalendar.
            case R.id.calIcon:
                handleCalendarEvent();
                break;

        }
    }


    /**
     * With twelve pages per day, it moves dayToScroll days ahead of page 0 while keeping the time
     * of day of the active page: from page 15, day 2 gives 24 + 3 = 27. Anything past the last
     * page is clamped to 143.
     */
    public void scrollToSelectedDate(int dayToScroll) {
        int pageToScroll = (dayToScroll * 12) + (pageSelected % 12);
        if (pageToScroll >= 144) {
            pageToScroll = 143;
        }
        horizontalScrollView.smoothScrollTo(pageToScroll * width, 0);
        onScrollStopped(pageToScroll);
        horizontalScrollView.setActiveItem(pageToScroll);

    }

    /**
     * Shows a date picker limited to the guide's first day and the eleven days after it. Choosing
     * a day scrolls the grid to the same time of day on that day, and choosing a day outside the
     * range shows a "not available" dialog. It does nothing until the first successful load has
     * set currentDateForCalendar.
     */
    public void handleCalendarEvent() {

        if (currentDateForCalendar == null) {
            return;
        }
        calendarIconPosition = new int[2];
        calendarIcon.getLocationOnScreen(calendarIconPosition);
        dialogCaldroidFragment = new CaldroidFragment();
        dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The chosen date is read in the default zone, while today is built in UTC from
                // the local start of page 0.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                prevDate = c.getTime();
                prevView = view;
                Calendar calendar;
                Date todayDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));
                Calendar today = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                today.setTime(todayDate);

                Calendar caldate = Calendar.getInstance();
                // Takes this branch for a different day of year less than 15 days away; the same
                // day falls through to the last branch, and 15 or more days away gives the dialog.
                if (today.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR) && Math.abs(c.getTimeInMillis() - today.getTimeInMillis()) < 15L * 24 * 60 * 60 * 1000) {
                    long time = c.getTimeInMillis() - today.getTimeInMillis();
                    caldate.setTimeInMillis(time);
                    // The day count is read as the day of month of a calendar set to the
                    // millisecond difference; only values from 1 to 11 are accepted, matching the
                    // eleven days after the start that the picker allows.
                    int dayToScroll = caldate.get(Calendar.DAY_OF_MONTH);
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(c.getTimeInMillis());
                    int toScrollDay = calendar.get(Calendar.DAY_OF_YEAR);
                    Calendar timeZoneCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    // On an accepted day, the picker marks it, the grid scrolls, and the dialog
                    // closes.
                    if (dayToScroll > 0 && dayToScroll < 12) {
                        dialogCaldroidFragment.setSelectedDates(prevDate, prevDate);
                        dialogCaldroidFragment.refreshView();
                        scrollToSelectedDate(dayToScroll);
                        dialogCaldroidFragment.dismiss();
                        isCalenderOpen = false;
                    } else {
                        AndroidUtils.showCustomDialog(activity, "Program info for this date is not available.", getString(R.string.tv_explorer), false);
                    }
                } else if (Math.abs(c.getTimeInMillis() - today.getTimeInMillis()) >= 15L * 24 * 60 * 60 * 1000) {
                    AndroidUtils.showCustomDialog(activity, "Program info for this date is not available.", getString(R.string.tv_explorer), false);
                } else {
                    // The chosen day is the first one, so day 0 keeps the current time slot and
                    // only changes the page within that day.
                    scrollToSelectedDate(0);
                    dialogCaldroidFragment.dismiss();
                    isCalenderOpen = false;
                }

                // Sends the difference calendar's text to the analytics library for every
                // selection, accepted or not.
                Analytics.trackEpgCalendarClick(caldate.toString());

            }
        });

        // The deprecated Date(String) constructor parses the stored "dd MMM yyyy" text in the
        // default time zone.
        Date date = new Date(currentDateForCalendar);
        Date scrollDate = null;
        if (currentScrolledDate != null) {
            scrollDate = new Date(currentScrolledDate);
        }
        // With saved state, the dialog's earlier state is restored and given an empty argument
        // bundle if it had none; otherwise a fresh bundle opens the month of the start date.
        if (state != null) {
            dialogCaldroidFragment.restoreDialogStatesFromKey(
                    activity.getSupportFragmentManager(), state,
                    "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
            Bundle args = dialogCaldroidFragment.getArguments();
            if (args == null) {
                args = new Bundle();
                dialogCaldroidFragment.setArguments(args);
            }

        } else {
            Bundle args = new Bundle();
            // Date.getMonth is zero-based and getYear counts from 1900, so both are converted
            // before being passed to the dialog.
            args.putInt("month", date.getMonth() + 1);
            args.putInt("year", date.getYear() + 1900);
            args.putBoolean("enableSwipe", false);
            args.putBoolean("sixWeeksInCalendar", true);
            args.putBoolean("enableClickOnDisabledDates", true);
            dialogCaldroidFragment.setArguments(args);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        ArrayList<DateTime> selectedDate = new ArrayList<DateTime>();
        Date endDate = cal.getTime();
        // The last selectable day is the start date plus 11 days, the same limit onSelectDate
        // enforces.
        cal.add(Calendar.DATE, 11);
        Date maxDate = cal.getTime();
        DateTime d = CalendarHelper.convertDateToDateTime(date);
        selectedDate.add(d);
        dialogCaldroidFragment.setMinDate(date);
        dialogCaldroidFragment.setMaxDate(maxDate);
        dialogCaldroidFragment.refreshView();
        // The dialog is placed from the icon's on-screen position.
        dialogCaldroidFragment.setIconPosition(calendarIconPosition);
        dialogCaldroidFragment.show(getFragmentManager(), "calendar");
        // Once the grid has been scrolled to another day, that day is preselected; it is cleared
        // by Now.
        if (currentScrolledDate != null) {
            dialogCaldroidFragment.setSelectedDates(new Date(currentScrolledDate), new Date(currentScrolledDate));
            dialogCaldroidFragment.refreshView();
        }
        isCalenderOpen = true;

    }


    private void clearEPGProgramsMap(int pageSelected) {
        if (pageSelected > 72) {
            for (int i = 0; i < pageSelected; i++) {
                if (!epgAllProgramsMap.containsKey(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60)))) {
                    epgAllProgramsMap.remove(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60)));
                }
            }
        } else {
            return;
        }
    }

    /**
     * Builds the whole grid. It reads the measured widths of root and the channel column, so the
     * root must have been laid out before it runs. It wires the footer drag handler and the
     * channel list scroll listener, replaces the content of epgParent with a new scroll view
     * holding 144 page views, and binds each page that has a cache entry. Finally it binds the
     * pages next to pageSelected and, for the favorites or friends filter, that filter's channels.
     */
    private void initEPGViews(final View root) {

        // Divides the width beside the channel column by 120, the number of minutes one page
        // covers; a 1080 px root with a 240 px column gives 840 / 120 = 7.0.
        cellMultiplier = ((float) (root.getMeasuredWidth() - channelListView
                .getMeasuredWidth())) / (float) 120;
        setCellMultiplier(cellMultiplier);
        windowwidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        // Footer drag handler: ACTION_MOVE slides the highlight with the finger, and ACTION_UP
        // snaps it to a block and jumps the grid there.
        footerLatout3.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {

                Resources r = getResources();
                int curntLeft;
                float px;
                RelativeLayout.LayoutParams params;
                px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        270, r.getDisplayMetrics());
                int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5, r.getDisplayMetrics());
                curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        110, r.getDisplayMetrics());

                params = new RelativeLayout.LayoutParams(
                        (int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);
                final int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_MOVE:
                        // The finger position is clamped to the display width before the highlight
                        // is placed.
                        int x_cord = (int) event.getRawX();
                        if (x_cord > windowwidth) {
                            x_cord = windowwidth;
                        }
                        // The highlight's left edge is the finger x minus 200 dp, clamped to the
                        // same end positions footerButtonSelected uses for early (label left minus
                        // 115 dp) and primetime (label left minus 100 dp).
                        if ((x_cord - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                200, r.getDisplayMetrics()))) < early.getLeft()) {
                            params.setMargins(early.getLeft() - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    115, r.getDisplayMetrics())), topMargin, 0, 0);
                        } else if ((x_cord - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                200, r.getDisplayMetrics()))) > primetime.getRight()) {
                            params.setMargins(primetime.getLeft() - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    100, r.getDisplayMetrics())), topMargin, 0, 0);
                        } else {
                            params.setMargins(x_cord - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    200, r.getDisplayMetrics())), topMargin, 0, 0);
                        }
                        // While the first day is shown, the highlight cannot be dragged left of
                        // the block stored in time, so grayed blocks stay unreachable.
                        if (bMarkDatesGray) {
                            if ((x_cord - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    200, r.getDisplayMetrics()))) < morning.getLeft() && time == MORNING) {
                                params = setMaxLeftMargin(r, 0);
                            } else if ((x_cord - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    200, r.getDisplayMetrics()))) < afternoon.getLeft() && time == AFTERNOON) {
                                params = setMaxLeftMargin(r, 1);
                            } else if ((x_cord - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    200, r.getDisplayMetrics()))) < primetime.getLeft() && time == PRIMETIME) {
                                params = setMaxLeftMargin(r, 2);
                            }
                        }
                        activeBackgroundImage.setLayoutParams(params);
                        break;

                    // On release, the raw x picks a block: up to early's right edge plus 120 dp is
                    // early, up to morning's right plus 230 dp is morning, up to afternoon's right
                    // plus 210 dp is afternoon, and up to the display width is primetime.
                    case MotionEvent.ACTION_UP:
                        int finalX = (int) event.getRawX();

                        if (finalX <= early.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                120, r.getDisplayMetrics())) {
                            curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    115, r.getDisplayMetrics());
                            params.setMargins(early.getLeft() - curntLeft, topMargin, 0, 0);
                            // The highlight is committed only when the jump succeeds; on failure
                            // the previous block's highlight is redrawn and a toast is shown.
                            if (scrollForFooterButton(0, EARLY)) {
                                previousSelected = 0;
                                activeBackgroundImage.setLayoutParams(params);
                                Analytics.epgClickTimeBlock("early");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }


                        } else if (finalX > (early.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                120, r.getDisplayMetrics())) && finalX <= (morning.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                230, r.getDisplayMetrics()))) {
                            curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    110, r.getDisplayMetrics());
                            params.setMargins(morning.getLeft() - curntLeft, topMargin, 0, 0);
                            if (scrollForFooterButton(EARLY, MORNING)) {
                                previousSelected = 1;
                                activeBackgroundImage.setLayoutParams(params);
                                Analytics.epgClickTimeBlock("morning");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > (morning.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                230, r.getDisplayMetrics())) && finalX <= afternoon.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                210, r.getDisplayMetrics())) {
                            curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    107, r.getDisplayMetrics());
                            params.setMargins(afternoon.getLeft() - curntLeft, topMargin, 0, 0);
                            if (scrollForFooterButton(MORNING, AFTERNOON)) {
                                previousSelected = 2;
                                activeBackgroundImage.setLayoutParams(params);
                                Analytics.epgClickTimeBlock("afternoon");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > (afternoon.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                210, r.getDisplayMetrics())) && finalX <= (windowwidth)) {
                            curntLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    100, r.getDisplayMetrics());
                            params.setMargins(primetime.getLeft() - curntLeft, topMargin, 0, 0);
                            if (scrollForFooterButton(AFTERNOON, PRIMETIME)) {
                                previousSelected = 3;
                                activeBackgroundImage.setLayoutParams(params);
                                Analytics.epgClickTimeBlock("primetime");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        }


                        break;

                }


                // The footer consumes every event, so its children never receive touches from this
                // view.
                return true;
            }

        });

        channelListView.setSmoothScrollbarEnabled(true);

        channelListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Item count reported by onScroll; it is updated only in all-resolution mode, because
            // HD mode asks for all channels at once.
            private int totalItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When the scrolling stopped.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        // Read before the snap below changes the scroll position.
                        int i = channelListView.getLastVisiblePosition();

                        // The adapter's isFling flag is true while the list moves and false once
                        // idle, and the refresh makes the adapter redraw its rows in the idle
                        // state.
                        if (((EPGChannelAdapter) channelListView
                                .getAdapter()) != null) {
                            ((EPGChannelAdapter) channelListView
                                    .getAdapter()).isFling = false;
                            ((EPGChannelAdapter) channelListView
                                    .getAdapter())
                                    .notifyDataSetChanged();
                        }
                        if (resolution == GUIDE_ALL_RESOLUTION) {

                            // Near the end of the list, request more channels.
                            if (i >= totalItemCount
                                    - verticalPagingThreshold) {

                                // Example: with 50 rows and the last visible position at 31, 31 ≥
                                // 50 - 20, so the next request asks for 100 channels; the count
                                // never exceeds 1000.
                                MAXCHANNELS += 50;
                                if (MAXCHANNELS > AVILABLECHANNELS) {
                                    MAXCHANNELS = AVILABLECHANNELS;
                                }
                                // The request uses the block key of the active page: its own start
                                // on even pages and the previous page's start on odd pages.
                                if (pageSelected % 2 == 0) {
                                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                            getResources().getString(R.string.cable_provider_type),
                                            String.valueOf(pageStartTime),
                                            String.valueOf(CHANNELSTARTINDEX),
                                            String.valueOf(MAXCHANNELS),
                                            filterCriteria[filterPosition],
                                            "",
                                            String.valueOf(FILTERPAGESLOT),
                                            PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                            PreferenceUtils.getExtensionID(),
                                            true);
                                } else {
                                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                            getResources().getString(R.string.cable_provider_type),
                                            String.valueOf(pageStartTime - 7200L),
                                            String.valueOf(CHANNELSTARTINDEX),
                                            String.valueOf(MAXCHANNELS),
                                            filterCriteria[filterPosition],
                                            "",
                                            String.valueOf(FILTERPAGESLOT),
                                            PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                            PreferenceUtils.getExtensionID(),
                                            true);
                                }


                            }
                        }
                        // After the scroll settles, the column is snapped to a whole row and the
                        // same row is selected in the active page and both neighbours, so all
                        // lists line up.
                        channelListView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    View firstChild = channelListView
                                            .getChildAt(0);
                                    firstVisibleItem = channelListView
                                            .getFirstVisiblePosition();
                                    // A first row more than half scrolled out is skipped: with a
                                    // row height of 120 px and a top of -70, selection moves on to
                                    // the next row.
                                    if (firstChild != null
                                            && -firstChild.getTop() > (firstChild
                                                .getHeight() / 2)) {
                                        firstVisibleItem = firstVisibleItem + 1;
                                    }
                                    channelListView
                                            .setSelection(firstVisibleItem);
                                    if (pageList != null) {
                                        pageList.setSelection(firstVisibleItem);
                                    }
                                    if (pageNextList != null) {
                                        pageNextList.setSelection(firstVisibleItem);
                                    }
                                    if (pagePrevList != null) {
                                        pagePrevList.setSelection(firstVisibleItem);
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                        break;
                    // Touch scrolling and any other moving state mark the adapter as flinging.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (((EPGChannelAdapter) channelListView.getAdapter()) != null) {
                            ((EPGChannelAdapter) channelListView
                                    .getAdapter()).isFling = true;
                        }
                        break;

                    default:
                        if (((EPGChannelAdapter) channelListView.getAdapter()) != null) {
                            ((EPGChannelAdapter) channelListView
                                    .getAdapter()).isFling = true;
                        }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (resolution == GUIDE_ALL_RESOLUTION) {
                    this.totalItemCount = totalItemCount;
                }

            }
        });

        // Each page view gets this fixed width, and scroll offsets throughout are page index times
        // this width.
        width = (int) getResources()
                .getDimension(R.dimen.epg_program_width);

        height = activity.getWindowManager()
                .getDefaultDisplay().getHeight();
        // The new scroll view is created with this fragment as its scroll-state listener, which is
        // how onScrollStopped gets called.
        horizontalScrollView = new EPGHorizontalScrollView(activity, this);
        linearLayout = (LinearLayout) root.findViewById(R.id.epgParent);
        // Removing the old views discards any earlier scroll view, its pages and their adapters,
        // so a rebuild starts from a clean container.
        linearLayout.removeAllViews();
        linearLayout.addView(horizontalScrollView);

        container = new LinearLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // All 144 page views are created up front, including those with no data yet, so every page
        // index always has a child in the container.
        for (int i = 0; i < MAXIMUM_EPG_SLOTS; i++) {
            RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.epg_page_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    width, ViewGroup.LayoutParams.MATCH_PARENT));
            ListView listView = (ListView) view.findViewById(R.id.showTimings);

            // Keeps references to the list views of the active page and its neighbours while the
            // pages are built.
            if (i == pageSelected) {
                pageList = listView;
            }
            if (i == pageSelected + 1) {
                pageNextList = listView;
            }
            if (pageSelected > 0 && i == pageSelected - 1) {
                pagePrevList = listView;
            }


            // Each page looks up the cache under its own start time in seconds; pages without an
            // entry are left without an adapter until a later rebind.
            if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty() &&
                    epgAllProgramsMap.containsKey(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60))) &&
                    epgAllProgramsMap.get(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60))) != null) {
                channels = epgAllProgramsMap.get(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60)));

                // The channel column is rebound for every cached page, so after the loop it shows
                // the last cached page in index order, and channels keeps that list. Grid adapters
                // receive their page start in milliseconds.
                if (channels != null && filterPosition == EPG_FILTER_CONSTANT_ALL) {

                    if (channelListView != null) {
                        epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                        channelListView.setAdapter(epgChannelAdapter);
                        ((EPGChannelAdapter) channelListView.getAdapter())
                                .notifyDataSetChanged();
                    }

                    if (listView != null) {
                        epgGridAdapter = new EPGGridAdapter(activity, channels,
                                (((EPGStartTime / 1000) + (i * 120 * 60)) * 1000));
                        listView.setAdapter(epgGridAdapter);
                        ((EPGGridAdapter) listView.getAdapter())
                                .notifyDataSetChanged();
                    }
                }
            }

            // Page lists share onTouch with the channel column so that touches are mirrored both
            // ways.
            listView.setOnTouchListener(this);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The clicked row holds one child view per program cell; the cell is found by
                    // testing each child's screen rectangle against the last touch position.
                    LinearLayout layout = (LinearLayout) view;
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View v = layout.getChildAt(i);
                        int[] l = new int[2];
                        v.getLocationOnScreen(l);
                        int x = l[0];
                        int y = l[1];
                        int w = v.getWidth();
                        int h = v.getHeight();
                        Rect rect = new Rect(x, y, x + w, y + h);
                        // Only cells with a tag take part; a touch outside every tagged cell
                        // changes no selection.
                        if (rect.contains((int) evnt.getRawX(), (int) evnt.getRawY()) && v.getTag() != null) {
                            if (previousProgramBean != null) {
                                previousProgramBean.setSelected(false);
                            }
                            // The cell tag holds "channelIndex-programIndex".
                            String[] pos = v.getTag().toString().split("-");
                            // The indices from the tag are resolved against channels, so a tag
                            // built from another list would pick the wrong program or fail.
                            programbean = channels.get(Integer.valueOf(pos[0])).getPrograms().get(Integer.valueOf(pos[1]));
                            channel = channels.get(Integer.valueOf(pos[0])).getChannel();
                            previousProgramBean = programbean;
                            programbean.setSelected(true);
                            ((HomeScreen) activity).setEPGCellSelected(true);
                            // A program liked by friends enables the fans tab with its fan count
                            // and records its show and program ids in MainApplication; otherwise
                            // the slider tabs are switched off.
                            if (programbean.getFriendslikelist().size() > 0) {
                                HomeScreen.setNoOfFans(programbean.getFriendslikelist().size());
                                MainApplication.current_showid = programbean.getShowid();
                                MainApplication.current_prid = String.valueOf(programbean.getPrid());
                                ((HomeScreen) activity).removeFansTab(false);
                                ((HomeScreen) activity).setSliderTabs(true, 1);
                            } else {
                                ((HomeScreen) activity).setSliderTabs(false, -1);
                            }

                            if (programbean != null && channel != null
                                    && onNowItemClickListener != null) {
                                onNowItemClickListener.onGuideItemClick(programbean, channel);

                            }


                        }
                        // Queued once for each cell in the row. It redraws the active page and
                        // selects the clicked row in both the column and the active page.
                        channelListView.post(new Runnable() {
                            @Override
                            public void run() {
                                firstVisibleItem = position;
                                if (pageList != null) {
                                    ((EPGGridAdapter) pageList.getAdapter())
                                            .notifyDataSetChanged();
                                }
                                channelListView.setSelection(firstVisibleItem);
                                if (pageList != null) {
                                    pageList.setSelection(firstVisibleItem);
                                }
                            }
                        });
                    }
                    // Runs after the loop, so analytics report programbean even when this click
                    // hit no cell and the previous selection is still held.
                    if (programbean != null && programbean.getShowid() != null && programbean.getTitle() != null
                            && programbean.getFriendslikelist() != null) {
                        Analytics.epgQuickView(programbean.getShowid(), programbean.getTitle(),
                                String.valueOf(programbean.isIsfavourite()), String.valueOf(programbean.getFriendslikelist().size()), "epg-quickview");
                    }
                }
            });
            container.addView(view);
        }
        horizontalScrollView.removeAllViews();
        horizontalScrollView.addView(container);
        horizontalScrollView.setSmoothScrollingEnabled(true);

        // Scrolls straight back to the active page after the rebuild.
        if (horizontalScrollView != null && container != null && container.getChildCount() > pageSelected) {
            horizontalScrollView
                    .smoothScrollTo((pageSelected * width), 0);
        }
        // The next page gets the channels left by the loop above, starting 7200 seconds after the
        // active page.
        if (pageNextList != null) {
            epgNextPageAdapter = new EPGGridAdapter(activity, channels,
                    ((pageStartTime + 7200L) * 1000));
            pageNextList.setAdapter(epgNextPageAdapter);
            ((EPGGridAdapter) pageNextList.getAdapter())
                    .notifyDataSetChanged();
        }
        // The previous page is bound only when its own block is cached.
        if (pagePrevList != null && epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200L))) {
            epgPrevPageAdapter = new EPGGridAdapter(activity, epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200L)),
                    ((pageStartTime - 7200L) * 1000));
            pagePrevList.setAdapter(epgPrevPageAdapter);
            ((EPGGridAdapter) pagePrevList.getAdapter())
                    .notifyDataSetChanged();
        }

        // The favorites and friends filters replace the column and the active and next pages with
        // their bean's channels; without a bean, the column adapter reference is dropped.
        if (filterPosition == EPG_FILTER_CONSTANT_MYFAVORITES) {
            if (epgFavoritesBean != null) {
                channels = epgFavoritesBean.getData().getChannels();
                if (pageList != null) {
                    epgGridAdapter = new EPGGridAdapter(activity,
                            channels, (pageStartTime) * 1000);
                    pageList.setAdapter(epgGridAdapter);
                    pageList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageList.getAdapter())
                            .notifyDataSetChanged();
                }
                if (pageNextList != null) {
                    epgNextPageAdapter = new EPGGridAdapter(activity,
                            channels, ((pageStartTime + 7200L) * 1000));
                    pageNextList.setAdapter(epgNextPageAdapter);
                    pageNextList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageNextList.getAdapter())
                            .notifyDataSetChanged();
                }
                if (channelListView != null) {
                    epgChannelAdapter = new EPGChannelAdapter(
                            activity, channels);
                    channelListView.setAdapter(epgChannelAdapter);
                    channelListView.setSelection(firstVisibleItem);
                    ((EPGChannelAdapter) channelListView.getAdapter())
                            .notifyDataSetChanged();
                }
            } else {
                epgChannelAdapter = null;
            }
        } else if (filterPosition == EPG_FILTER_CONSTANT_FRIENDS) {
            if (epgFriendsBean != null) {
                channels = epgFriendsBean
                        .getData().getChannels();
                if (pageList != null) {
                    epgGridAdapter = new EPGGridAdapter(activity,
                            channels, (pageStartTime) * 1000);
                    pageList.setAdapter(epgGridAdapter);
                    pageList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageList.getAdapter())
                            .notifyDataSetChanged();
                }
                if (pageNextList != null) {
                    epgNextPageAdapter = new EPGGridAdapter(activity,
                            channels, ((pageStartTime + 7200L) * 1000));
                    pageNextList.setAdapter(epgNextPageAdapter);
                    pageNextList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageNextList.getAdapter())
                            .notifyDataSetChanged();
                }
                if (channelListView != null) {
                    epgChannelAdapter = new EPGChannelAdapter(
                            activity, channels);
                    channelListView.setAdapter(epgChannelAdapter);
                    channelListView.setSelection(firstVisibleItem);
                    ((EPGChannelAdapter) channelListView.getAdapter())
                            .notifyDataSetChanged();
                }
            } else {
                epgChannelAdapter = null;
            }
        }
    }

    /**
     * Rebinds the channel column and the active page's neighbours from the source the current
     * filter uses, then refreshes the header, footer labels and highlighted block as
     * onScrollStopped does. All steps sit in one try block whose exceptions are dropped, and the
     * spinner is dismissed 1.2 seconds later in every case. It touches views, so callers run it
     * through runOnUiThread.
     */
    Runnable updateEPGView = new Runnable() {

        @Override
        public void run() {
            try {

                switch (filterPosition) {

                    case EPG_FILTER_CONSTANT_ALL:

                        if (resolution == GUIDE_ALL_RESOLUTION) {
                            // An even page reads its own cache entry, and an odd page reads the
                            // entry 7200 seconds earlier; in both cases the active and next pages
                            // are bound from that list with their own start times.
                            if (pageSelected % 2 == 0) {
                                if (epgAllProgramsMap.get(String.valueOf(pageStartTime)) != null) {
                                    channels = epgAllProgramsMap.get(String.valueOf(pageStartTime));
                                    // In all mode the column adapter is updated only if it already
                                    // exists; initEPGViews is where it is first created.
                                    if (channelListView != null && epgChannelAdapter != null) {
                                        epgChannelAdapter.updateChannelAdapter(activity, channels);
                                        channelListView.setSelection(firstVisibleItem);
                                    }
                                    if (pageList != null) {
                                        epgGridAdapter = new EPGGridAdapter(activity,
                                                channels,
                                                (pageStartTime) * 1000);
                                        pageList.setAdapter(epgGridAdapter);
                                        pageList.setSelection(firstVisibleItem);
                                    }

                                    if (pageNextList != null) {
                                        epgNextPageAdapter = new EPGGridAdapter(activity,
                                                channels, ((pageStartTime + 7200L) * 1000));
                                        pageNextList.setAdapter(epgNextPageAdapter);
                                        pageNextList.setSelection(firstVisibleItem);
                                        ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                                    }
                                    // The previous page is bound from its own cache entry when
                                    // present, independent of the list used for the active page.
                                    if (pagePrevList != null && epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200L))) {
                                        epgPrevPageAdapter = new EPGGridAdapter(activity, epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200L)),
                                                ((pageStartTime - 7200L) * 1000));
                                        pagePrevList.setAdapter(epgPrevPageAdapter);
                                        pagePrevList.setSelection(firstVisibleItem);
                                        ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
                                    }

                                }
                            } else {

                                if (epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200L)) != null) {
                                    channels = epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200L));
                                    if (channelListView != null && epgChannelAdapter != null) {
                                        epgChannelAdapter.updateChannelAdapter(activity, channels);
                                        channelListView.setSelection(firstVisibleItem);
                                    }
                                    if (pageList != null) {
                                        epgGridAdapter = new EPGGridAdapter(activity,
                                                channels,
                                                (pageStartTime) * 1000);
                                        pageList.setAdapter(epgGridAdapter);
                                        pageList.setSelection(firstVisibleItem);
                                    }
                                    if (pageNextList != null) {
                                        epgNextPageAdapter = new EPGGridAdapter(activity,
                                                channels, ((pageStartTime + 7200L) * 1000));
                                        pageNextList.setAdapter(epgNextPageAdapter);
                                        pageNextList.setSelection(firstVisibleItem);
                                        ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                                    }
                                    if (pagePrevList != null && epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200L))) {
                                        epgPrevPageAdapter = new EPGGridAdapter(activity, epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200L)),
                                                ((pageStartTime - 7200L) * 1000));
                                        pagePrevList.setAdapter(epgPrevPageAdapter);
                                        pagePrevList.setSelection(firstVisibleItem);
                                        ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
                                    }


                                }
                            }
                        } else {
                            // HD mode binds the column and the active and next pages from the
                            // single HD bean, creating the column adapter if needed.
                            if (epgHDChannelsBean != null) {
                                channels = epgHDChannelsBean.getData().getChannels();
                                if (channelListView != null) {
                                    if (epgChannelAdapter != null) {
                                        epgChannelAdapter.updateChannelAdapter(activity, channels);
                                        channelListView.setSelection(firstVisibleItem);
                                    } else {
                                        epgChannelAdapter = new EPGChannelAdapter(activity,
                                                channels);
                                        channelListView.setAdapter(epgChannelAdapter);
                                        channelListView.setSelection(firstVisibleItem);
                                        ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                                    }
                                }

                                if (pageList != null) {
                                    epgGridAdapter = new EPGGridAdapter(activity,
                                            epgHDChannelsBean.getData().getChannels(),
                                            (pageStartTime) * 1000);
                                    pageList.setAdapter(epgGridAdapter);
                                    pageList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                                }

                                if (pageNextList != null) {
                                    epgNextPageAdapter = new EPGGridAdapter(activity,
                                            channels, ((pageStartTime + 7200L) * 1000));
                                    pageNextList.setAdapter(epgNextPageAdapter);
                                    pageNextList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                                }

                                // Only the selection of the previous page is aligned here; its
                                // adapter is left as it was.
                                try {
                                    if (pageSelected > 0) {
                                        if (((ListView) container.getChildAt(pageSelected - 1)
                                                .findViewById(R.id.showTimings)) != null) {
                                            ((ListView) container.getChildAt(pageSelected - 1)
                                                    .findViewById(R.id.showTimings)).setSelection(firstVisibleItem);
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }

                        break;

                    case EPG_FILTER_CONSTANT_MYFAVORITES:
                        // Favorites follow the HD pattern, using the favorites bean.
                        if (epgFavoritesBean != null) {
                            channels = epgFavoritesBean.getData().getChannels();
                            if (channelListView != null) {
                                if (epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, channels);
                                    channelListView.setSelection(firstVisibleItem);
                                } else {
                                    epgChannelAdapter = new EPGChannelAdapter(activity,
                                            channels);
                                    channelListView.setAdapter(epgChannelAdapter);
                                    channelListView.setSelection(firstVisibleItem);
                                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                                }
                            }

                            if (pageList != null) {
                                epgGridAdapter = new EPGGridAdapter(
                                        activity,
                                        epgFavoritesBean.getData()
                                                .getChannels(),
                                        (pageStartTime) * 1000);
                                pageList.setAdapter(epgGridAdapter);
                                pageList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                            }

                            if (pageNextList != null) {
                                epgNextPageAdapter = new EPGGridAdapter(
                                        activity,
                                        channels,
                                        ((pageStartTime + 7200L) * 1000));
                                pageNextList.setAdapter(epgNextPageAdapter);
                                pageNextList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageNextList
                                        .getAdapter()).notifyDataSetChanged();
                            }
                            try {
                                if (pageSelected > 0) {
                                    if (((ListView) container.getChildAt(pageSelected - 1)
                                            .findViewById(R.id.showTimings)) != null) {
                                        ((ListView) container.getChildAt(pageSelected - 1)
                                                .findViewById(R.id.showTimings)).setSelection(firstVisibleItem);
                                    }
                                }
                            } catch (Exception ex) {

                            }
                        }

                        break;
                    case EPG_FILTER_CONSTANT_FRIENDS:
                        // Friends follow the same pattern, without touching the previous page.
                        if (epgFriendsBean != null) {
                            channels = epgFriendsBean.getData().getChannels();
                            if (channelListView != null) {
                                if (epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, epgFriendsBean
                                            .getData().getChannels());
                                    channelListView.setSelection(firstVisibleItem);
                                } else {
                                    epgChannelAdapter = new EPGChannelAdapter(activity,
                                            channels);
                                    channelListView.setAdapter(epgChannelAdapter);
                                    channelListView.setSelection(firstVisibleItem);
                                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                                }
                            }

                            if (pageList != null) {
                                epgGridAdapter = new EPGGridAdapter(
                                        activity,
                                        epgFriendsBean.getData()
                                                .getChannels(),
                                        (pageStartTime) * 1000);
                                pageList.setAdapter(epgGridAdapter);
                                pageList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                            }

                            if (pageNextList != null) {
                                epgNextPageAdapter = new EPGGridAdapter(
                                        activity,
                                        channels,
                                        ((pageStartTime + 7200L) * 1000));
                                pageNextList.setAdapter(epgNextPageAdapter);
                                pageNextList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageNextList
                                        .getAdapter()).notifyDataSetChanged();
                            }
                        }

                        break;
                    default:
                        break;
                }
                // Same header, footer-label and block logic as onScrollStopped, so a rebind always
                // leaves them matching the active page.
                SimpleDateFormat df_date = new SimpleDateFormat(
                        "dd MMM yyyy");
                df_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date currentDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));
                Date date = new Date(
                        EPGStartTime
                                + (pageSelected * 120 * 60 * 1000) + (timeoffset * 60 * 1000));
                Calendar currentDatecalendar = GregorianCalendar
                        .getInstance(TimeZone.getTimeZone("UTC"));
                currentDatecalendar.setTime(currentDate);

                Calendar datecalendar = GregorianCalendar
                        .getInstance(TimeZone.getTimeZone("UTC"));
                datecalendar.setTime(date);

                if (currentDatecalendar.get(Calendar.DAY_OF_MONTH) != datecalendar.get(Calendar.DAY_OF_MONTH)) {
                    day = df_date.format(date);
                    updateHeaderView(day);
                    removeGrayDates();
                } else {
                    day = getResources().getString(R.string.today);
                    updateHeaderView(day);
                    markDatesGray();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                time1.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (timeoffset * 60 * 1000))));
                time2.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (30 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time3.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (60 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time4.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (90 * 60 * 1000) + (timeoffset * 60 * 1000))));


                Calendar calendar = GregorianCalendar
                        .getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(date);
                int pageStartTimeHour = calendar.get(Calendar.HOUR_OF_DAY) % 24;
                if (pageStartTimeHour >= 00 && pageStartTimeHour < 07) {
                    footerButtonSelected(EARLY);
                } else if (pageStartTimeHour >= 07 && pageStartTimeHour < 13) {
                    footerButtonSelected(MORNING);
                } else if (pageStartTimeHour >= 13 && pageStartTimeHour < 20) {
                    footerButtonSelected(AFTERNOON);
                } else if (pageStartTimeHour >= 20 && pageStartTimeHour < 24) {
                    footerButtonSelected(PRIMETIME);
                }

            } catch (Exception ex) {

            }

            // Posted on root with a 1.2 second delay, so the spinner stays up briefly after the
            // rebind.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.dismissSpinnerDialog();
                }
            }, 1200);
        }
    };


    /**
     * Handles the first load: it builds the pages if the scroll view is missing or empty,
     * otherwise scrolls to pageSelected and lets onScrollStopped rebind. It then refreshes the
     * footer labels and header and dismisses the spinner after 1.2 seconds, dropping any
     * exception.
     */
    Runnable initEPGView = new Runnable() {

        @Override
        public void run() {
            try {
                if (horizontalScrollView == null || horizontalScrollView.getChildAt(0) == null ||
                        ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildCount() == 0) {
                    initEPGViews(root);
                } else if (horizontalScrollView != null) {
                    horizontalScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.smoothScrollTo((pageSelected * width), 0);
                            horizontalScrollView.setActiveItem(pageSelected);
                            onScrollStopped(pageSelected);
                        }
                    });
                }

                SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                time1.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (timeoffset * 1000 * 60))));
                time2.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (30 * 60 * 1000) + (timeoffset * 1000 * 60))));
                time3.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (60 * 60 * 1000) + (timeoffset * 1000 * 60))));
                time4.setText(sdf.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) +
                        (90 * 60 * 1000) + (timeoffset * 1000 * 60))));

                if (pageSelected == 0) {
                    day = getResources().getString(R.string.today);
                    updateHeaderView(day);
                }

                // The block is chosen from the start of page 0, not the active page.
                Date date = new Date(EPGStartTime + (timeoffset * 1000 * 60));
                Calendar calendar = GregorianCalendar
                        .getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(date);
                int pageStartTimeHour = calendar.get(Calendar.HOUR_OF_DAY)
                        % 24;
                if (pageStartTimeHour >= 00 && pageStartTimeHour < 07) {
                    footerButtonSelected(EARLY);
                } else if (pageStartTimeHour >= 07 && pageStartTimeHour < 13) {
                    footerButtonSelected(MORNING);
                } else if (pageStartTimeHour >= 13 && pageStartTimeHour < 20) {
                    footerButtonSelected(AFTERNOON);
                } else if (pageStartTimeHour >= 20 && pageStartTimeHour < 24) {
                    footerButtonSelected(PRIMETIME);
                }
            } catch (Exception ex) {

            }
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.dismissSpinnerDialog();
                }
            }, 1200);


        }
    };

    /**
     * Rounds a UTC millisecond time down to the half hour and clears seconds and milliseconds:
     * 10:47:12.500 becomes 10:30:00.000, and 10:12 becomes 10:00.
     */
    public long getCurrentTimeUTC(long absoluteStartTime) {
        Date date = new Date(absoluteStartTime);
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        int min = cal.get(Calendar.MINUTE);
        if (min >= 30) {
            min = 30;
        } else {
            min = 0;
        }
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Returns the instance most recently created, or null before the first onCreate.
     */
    public static OnNowGuideFragment getInstance() {
        return onNowGuideInstance;
    }

    /**
     * updateHeaderView skips the shared header text while hidden, so it is written again here when
     * visibility changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateHeaderView(day);

    }

    /**
     * Switches the filter and shows it, fetching only what is not already held. All uses the
     * cache, or asks the server for its default start when the cache is empty. In HD mode a cached
     * entry for the page is removed and requested again. Favorites and friends need an access
     * token and are requested only when their bean has no channels; otherwise the grid is rebound
     * through updateEPGView.
     */
    public void sortEPG(int position) {
        filterPosition = position;
        switch (position) {
            case EPG_FILTER_CONSTANT_ALL:
                if (epgAllProgramsMap == null || epgAllProgramsMap.isEmpty()) {
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type),
                            "",
                            String.valueOf(CHANNELSTARTINDEX),
                            String.valueOf(MAXCHANNELS),
                            filterCriteria[filterPosition],
                            "",
                            String.valueOf(FILTERPAGESLOT),
                            PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(),
                            true);
                } else {
                    if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else {
                        if (resolution == GUIDE_ALL_RESOLUTION) {
                            runOnUiThread(updateEPGView);
                        }else {
                            // In HD mode the cached entry is removed and requested again, so that
                            // the reply is filed under the HD bean instead.
                            epgAllProgramsMap.remove(String.valueOf(pageStartTime));
                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        }
                    }
                }
                break;
            case EPG_FILTER_CONSTANT_MYFAVORITES:
                if (AndroidUtils.getAccessToken() != null
                        && AndroidUtils.getAccessToken().length() > 0) {
                    // A favorites bean with at least one channel is reused; otherwise the data is
                    // requested and the sort is reported to analytics.
                    if (epgFavoritesBean == null ||
                            epgFavoritesBean.getData() == null ||
                            epgFavoritesBean.getData().getChannels() == null || epgFavoritesBean.getData().getChannels().size() <= 0) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                        Analytics.epgSort("favorites");
                    } else {
                        runOnUiThread(updateEPGView);
                    }
                }

                break;
            case EPG_FILTER_CONSTANT_FRIENDS:
                if (AndroidUtils.getAccessToken() != null
                        && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFriendsBean == null ||
                            epgFriendsBean.getData() == null ||
                            epgFriendsBean.getData().getChannels() == null || epgFriendsBean.getData().getChannels().size() <= 0) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                        Analytics.epgSort("fans");
                    } else {
                        runOnUiThread(updateEPGView);
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * Reapplies the current filter after dropping the favorites, friends and HD beans. Because
     * those beans were just cleared, their branches always request; only the all-channels cache
     * can be reused without a request.
     */
    public void filterEPG() {
        epgFavoritesBean = null;
        epgFriendsBean = null;
        epgHDChannelsBean = null;
        switch (filterPosition) {

            case EPG_FILTER_CONSTANT_ALL:
                if (resolution == GUIDE_ALL_RESOLUTION) {
                    if (epgAllProgramsMap == null || epgAllProgramsMap.isEmpty()) {
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                "",
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else {
                        if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                            AndroidUtils.showProgressDialog(activity);
                            getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                    getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime),
                                    String.valueOf(CHANNELSTARTINDEX),
                                    String.valueOf(MAXCHANNELS),
                                    filterCriteria[filterPosition],
                                    "",
                                    String.valueOf(FILTERPAGESLOT),
                                    PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(),
                                    true);
                        } else {

                            if (resolution == GUIDE_ALL_RESOLUTION) {
                                runOnUiThread(updateEPGView);
                            } else {
                                epgAllProgramsMap.remove(String.valueOf(pageStartTime));
                                getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                        getResources().getString(R.string.cable_provider_type),
                                        String.valueOf(pageStartTime),
                                        String.valueOf(CHANNELSTARTINDEX),
                                        String.valueOf(MAXCHANNELS),
                                        filterCriteria[filterPosition],
                                        "",
                                        String.valueOf(FILTERPAGESLOT),
                                        PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                        PreferenceUtils.getExtensionID(),
                                        true);
                            }
                        }
                    }
                } else {

                    // After the reset at the top this condition is always true, so HD mode always
                    // requests here.
                    if (epgHDChannelsBean == null ||
                            epgHDChannelsBean.getData() == null ||
                            epgHDChannelsBean.getData().getChannels() == null || epgHDChannelsBean.getData().getChannels().size() <= 0) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);

                    } else {
                        runOnUiThread(updateEPGView);
                    }
                }
                break;

            case EPG_FILTER_CONSTANT_MYFAVORITES:
                if (AndroidUtils.getAccessToken() != null
                        && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFavoritesBean == null ||
                            epgFavoritesBean.getData() == null ||
                            epgFavoritesBean.getData().getChannels() == null || epgFavoritesBean.getData().getChannels().size() <= 0) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);

                        Analytics.epgSort("favorites");
                    } else {
                        runOnUiThread(updateEPGView);
                    }
                }

                break;
            case EPG_FILTER_CONSTANT_FRIENDS:
                if (AndroidUtils.getAccessToken() != null
                        && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFriendsBean == null ||
                            epgFriendsBean.getData() == null ||
                            epgFriendsBean.getData().getChannels() == null || epgFriendsBean.getData().getChannels().size() <= 0) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                        Analytics.epgSort("fans");
                    } else {
                        runOnUiThread(updateEPGView);
                    }
                }

                break;
        }
    }

    /**
     * Reloads the guide from scratch: the cache is cleared, the channel count drops back to 50,
     * and the all and HD beans are dropped. With the all filter, the empty cache leads to a
     * request with an empty start time, whose reply rebuilds the timeline in dataReceived. The
     * favorites and friends beans are kept, so those filters rebind without a request when a bean
     * is held.
     */
    public void refreshData() {
        if (epgAllProgramsMap != null) {
            epgAllProgramsMap.clear();
            MAXCHANNELS = 50;
        }
        epgAllBean = null;
        epgHDChannelsBean = null;
        switch (filterPosition) {
            case EPG_FILTER_CONSTANT_ALL:
                // The map was just cleared, so this branch runs whenever the map exists.
                if (epgAllProgramsMap == null || epgAllProgramsMap.isEmpty()) {
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type),
                            "",
                            String.valueOf(CHANNELSTARTINDEX),
                            String.valueOf(MAXCHANNELS),
                            filterCriteria[filterPosition],
                            "",
                            String.valueOf(FILTERPAGESLOT),
                            PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(),
                            true);
                } else {
                    if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type),
                                String.valueOf(pageStartTime),
                                String.valueOf(CHANNELSTARTINDEX),
                                String.valueOf(MAXCHANNELS),
                                filterCriteria[filterPosition],
                                "",
                                String.valueOf(FILTERPAGESLOT),
                                PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(),
                                true);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (container != null && container.getChildCount() > pageSelected) {
                                    horizontalScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                                            horizontalScrollView.setActiveItem(pageSelected);
                                        }
                                    });
                                    onScrollStopped(pageSelected);
                                }
                            }
                        });
                    }
                }
                break;
            case EPG_FILTER_CONSTANT_MYFAVORITES:
                // Favorites are requested only when no bean with channels is held.
                if (epgFavoritesBean == null ||
                        epgFavoritesBean.getData() == null ||
                        epgFavoritesBean.getData().getChannels() == null) {
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type),
                            String.valueOf(pageStartTime),
                            String.valueOf(CHANNELSTARTINDEX),
                            String.valueOf(MAXCHANNELS),
                            filterCriteria[filterPosition],
                            "",
                            String.valueOf(FILTERPAGESLOT),
                            PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(),
                            true);
                    Analytics.epgSort("favorites");
                } else {
                    runOnUiThread(updateEPGView);
                }

                break;
            case EPG_FILTER_CONSTANT_FRIENDS:
                if (epgFriendsBean == null ||
                        epgFriendsBean.getData() == null ||
                        epgFriendsBean.getData().getChannels() == null) {
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type),
                            String.valueOf(pageStartTime),
                            String.valueOf(CHANNELSTARTINDEX),
                            String.valueOf(MAXCHANNELS),
                            filterCriteria[filterPosition],
                            "",
                            String.valueOf(FILTERPAGESLOT),
                            PreferenceUtils.getUserName(),
                            AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(),
                            true);
                    Analytics.epgSort("fans");
                } else {
                    runOnUiThread(updateEPGView);
                }
                break;
        }
    }

    public OnNowItemClickListener getOnNowItemClickListener() {
        return onNowItemClickListener;
    }

    public void setOnNowItemClickListener(OnNowItemClickListener onNowItemClickListener) {
        this.onNowItemClickListener = onNowItemClickListener;
    }

    /**
     * Handles commands on the UI thread. Login reloads the data. Zip code changes, logout and
     * TimeElapsed reset the filter, page, row, gray labels and selection before reloading. A
     * favorites change updates the flag on the selected program and on every cached copy of the
     * show, then drops the favorites and friends beans so those views are fetched again.
     */
    @Override
    public void receiveCommand(final Command command) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (command.getCommandType() == Command.CommandType.LoggedIntoFacebook) {
                    refreshData();
                } else if (command.getCommandType() == Command.CommandType.ZipCodeModified ||
                        command.getCommandType() == Command.CommandType.LogoutFromFacebook ||
                        command.getCommandType() == Command.CommandType.TimeElapsed) {

                    // The reset puts the guide back on page 0 of the all-channels view, with the
                    // first row and no grayed blocks.
                    filterPosition = EPG_FILTER_CONSTANT_ALL;
                    pageSelected = 0;
                    firstVisibleItem = 0;
                    time = 0;
                    removeGrayDates();
                    // A selected program is deselected and the fans tab removed, because its cell
                    // will not exist in the reloaded data.
                    if (programbean != null) {
                        programbean.setSelected(false);
                        ((HomeScreen) activity).removeFansTab(true);
                        ((HomeScreen) activity).setSliderTabs(false, -1);
                    }
                    refreshData();

                } else if (command.getCommandType() == Command.CommandType.FavoritesModified) {
                    Bundle bundle = command.getBundle();
                    if (bundle != null) {
                        final boolean isFavorite = bundle.getBoolean("isFavorite");
                        final String prID = bundle.getString("prID");
                        final String showId = bundle.getString("showId");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // The selected program's flag is set only when its show id
                                    // matches the command's, ignoring case.
                                    if (programbean != null &&
                                            showId != null &&
                                            showId.equalsIgnoreCase(programbean.getShowid()) &&
                                            channels != null && channels.size() > 0) {
                                        programbean.setIsfavourite(isFavorite);
                                    }
                                    if (pageList != null && ((EPGGridAdapter) pageList.getAdapter()) != null) {
                                        pageList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((EPGGridAdapter) pageList.getAdapter())
                                                        .notifyDataSetChanged();
                                            }
                                        });
                                    }
                                    // Also updates every cached program of the same series, so
                                    // pages built later show the new state.
                                    updateProgramsMap(prID, showId, isFavorite);
                                } catch (Exception ex) {

                                }

                            }
                        });
                    }
                    epgFavoritesBean = null;
                    epgFriendsBean = null;
                } else if (command.getCommandType() == Command.CommandType.ReclickedLiveTVTab) {

                }
            }
        });
    }

    public void updateProgramsMap(String prID, String showId, boolean isfavourite) {
        // Walks every cached block and sets the flag on each program whose series id matches
        // showId, comparing ignoring case. showId must be non-null, since equalsIgnoreCase is
        // called on it.
        for (Map.Entry<String, ArrayList<Channels>> itr : epgAllProgramsMap.entrySet()) {
            Logger.log(TAG, itr.getKey());
            ArrayList<Channels> entry = itr.getValue();
            if ((entry != null) && (entry.size() > 0)) {
                for (int i = 0; i < entry.size(); i++) {
                    if (entry.get(i) != null && entry.get(i).getPrograms() != null && entry.get(i).getPrograms().size() > 0) {
                        for (int j = 0; j < (entry.get(i).getPrograms()).size(); j++) {
                            // Episode ids are converted to series ids before comparison:
                            // "EP123456780042" becomes "SH123456780000".
                            String programShowId = convertShowID((entry).get(i).getPrograms().get(j).getShowid());
                            if (showId.equalsIgnoreCase(programShowId)) {
                                entry.get(i).getPrograms().get(j).setIsfavourite(isfavourite);
                            }
                        }
                    }
                }
            }
        }

        // The bound channel list is updated as well; unlike the cache loop, it calls getPrograms
        // on every channel without a null check.
        for (int i = 0; i < channels.size(); i++) {
            for (int j = 0; j < channels.get(i).getPrograms().size(); j++) {
                String programShowId = convertShowID((channels).get(i).getPrograms().get(j).getShowid());
                if (showId.equalsIgnoreCase(programShowId)) {
                    (channels).get(i).getPrograms().get(j).setIsfavourite(isfavourite);
                }
            }
        }

        if (pageList != null && ((EPGGridAdapter) pageList.getAdapter()) != null) {
            pageList.post(new Runnable() {
                @Override
                public void run() {
                    ((EPGGridAdapter) pageList.getAdapter())
                            .notifyDataSetChanged();
                }
            });
        }
    }


    // Maps an episode id ("EP...") to its series id ("SH..." ending in "0000").
    private String convertShowID(String showid) {
        // Keeps the characters from index 2 up to four before the end and swaps the prefix and the
        // last four characters: "EP123456780042" gives "SH" + "12345678" + "0000". Ids not
        // starting with "EP" are returned unchanged.
        StringBuffer ShowIdBuf = new StringBuffer();
        if (showid.startsWith("EP")) {
            ShowIdBuf.append("SH");
            for (int i = 2; i < showid.length() - 4; i++) {
                ShowIdBuf.append(showid.charAt(i));
            }
            ShowIdBuf.append("0000");
            showid = ShowIdBuf.toString();
            return showid;
        }
        return showid;
    }

    public long getEPGStartTime() {
        return EPGStartTime;
    }

    public void setEPGStartTime(long ePGStartTime) {
        EPGStartTime = ePGStartTime;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTimeoffset() {
        return timeoffset;
    }

    public void setTimeoffset(int timeoffset) {
        this.timeoffset = timeoffset;
    }

    /**
     * Marks every program in the bound list that shares the selected program's show id as
     * selected, and all others as unselected; it does nothing while no program is selected.
     */
    public void addSelector() {
        if (programbean != null) {

            for (int i = 0; i < channels.size(); i++) {
                for (int j = 0; j < channels.get(i).getPrograms().size(); j++) {
                    if (channels.get(i).getPrograms().get(j).getShowid().equalsIgnoreCase(programbean.getShowid())) {
                        channels.get(i).getPrograms().get(j).setSelected(true);
                    } else {
                        channels.get(i).getPrograms().get(j).setSelected(false);
                    }
                }
            }

        }
    }

    public void removeSelector() {
        // Unmarks only the programs sharing the selected show id, skipping channels without
        // programs.
        if (programbean != null && channels != null && channels.size() > 0) {

            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getPrograms() != null && channels.get(i).getPrograms().size() > 0) {
                    for (int j = 0; j < channels.get(i).getPrograms().size(); j++) {
                        if (channels.get(i).getPrograms().get(j).getShowid().equalsIgnoreCase(programbean.getShowid())) {
                            channels.get(i).getPrograms().get(j).setSelected(false);
                        }
                    }
                }

            }

        }
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Writes the day text into OnNowFragment's shared header only while this fragment is visible,
     * and then notifies the header listener either way.
     */
    public void updateHeaderView(String day) {
        if (!isHidden()) {
            OnNowFragment.whats_on_day.setText(day);
        }
        if (onNowHeaderListener != null) {
            onNowHeaderListener.onUpdateHeader();
        }
    }

    public OnNowHeaderListener getOnNowHeaderListener() {
        return onNowHeaderListener;
    }

    public void setOnNowHeaderListener(OnNowHeaderListener onNowHeaderListener) {
        this.onNowHeaderListener = onNowHeaderListener;
    }

    /**
     * Schedules one TimeElapsed command 30 minutes later. Each call adds another pending post, and
     * cancelRefreshTimer removes all pending posts of the runnable.
     */
    private final void startRefreshTimer() {
        if (mHandler != null) {
            mHandler.postDelayed(mRefreshRunnable, REFRESH_THRESHOLD);
        }
    }

    private final void cancelRefreshTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
    }
}
