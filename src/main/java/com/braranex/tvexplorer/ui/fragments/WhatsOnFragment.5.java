/*
 * Lays out a program-guide grid: a vertical channel list beside a horizontal strip of 168 page
 * columns, each showing two hours of listings, with a draggable footer that jumps to one of four
 * time blocks. initEPGViews reads the measured widths of root and channelListView, so it must run
 * after layout. It fills pages from epgAllProgramsMap, whose keys are page start times in seconds,
 * or from the favourites or friends beans when those filters are chosen. Scrolling the channel
 * list to near its end asks getEPGDetailsList for more channels. After each scroll it lines up the
 * grid lists with the channel list. Tapping a grid cell marks that program as selected and passes
 * it to the host HomeScreen.
 */
package com.braranex.tvexplorer.ui.fragments;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.EPGChannelAdapter;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for the program guide; it also receives network, command, dialog, image-download and
 * horizontal-scroll callbacks, with this class passed to EPGHorizontalScrollView as the
 * scroll-state listener.
 */
public class WhatsOnFragment extends BaseFragment implements UICallFlow, HttpManagerListener, View.OnClickListener,
        OnScrollStateChangedListener, OnCommandReceivedListener, DialogCallBackListener,
        ImageDownloader.ImageDownloadListener {
    /**
     * Pixels per minute of the grid area, shared statically so other classes can read it; 0 until
     * initEPGViews runs.
     */
    public static float cellMultiplier = 0;
    /**
     * Footer labels for the four time blocks; their left and right edges set the touch zones and
     * highlight positions.
     */
    TextView early, morning, afternoon, primetime;
    /**
     * Compared with 13, 20 and 24 while dragging the footer, when bMarkDatesGray is set, to choose
     * which block index limits the highlight.
     */
    private int time;
    /**
     * Number of channels asked for per request; raised by 50 each time the channel list nears its
     * end, up to 1000.
     */
    int MAXCHANNELS = 50;
    /**
     * How many rows before the end of the channel list the next, larger request starts.
     */
    int verticalPagingThreshold = 20;
    private LinearLayout container;
    private LinearLayout linearLayout;
    private RelativeLayout footerLatout3;
    /**
     * Filter sent with each request, indexed by filterPosition: 0 shows all channels, 1
     * favourites, 2 friends.
     */
    static final String[] filterCriteria = {"all", "myfavorites", "friendslike"};
    private int filterPosition;
    private EPGChannelAdapter epgChannelAdapter;
    private EPGGridAdapter epgGridAdapter, epgNextPageAdapter, epgPrevPageAdapter;
    /**
     * Last program tapped in the grid; a field, so it stays set between taps.
     */
    private EPGBean.Data.Channels.Programs programbean;
    private EPGBean.Data.Channels.Channel channel;
    /**
     * Grid lists of the selected page and of the pages either side; pagePrevList stays null when
     * pageSelected is 0.
     */
    ListView pageList, pageNextList, pagePrevList;
    private ListView channelListView;
    private EPGHorizontalScrollView horizontalScrollView;
    private ImageView activeBackgroundImage;
    /**
     * Channel rows behind the channel list and the fallback data for cell taps and the next page;
     * overwritten by each loaded page in the build loop and by the filter beans.
     */
    private ArrayList<EPGBean.Data.Channels> channels = new ArrayList<EPGBean.Data.Channels>();
    /**
     * Index of the page column in view, counted in two-hour steps from EPGStartTime.
     */
    private int pageSelected = 0;
    /**
     * Guide start in milliseconds; divided by 1000 to build map keys in seconds.
     */
    private long EPGStartTime = 0L;
    /**
     * Start of the selected page in seconds; multiplied by 1000 where an adapter needs
     * milliseconds.
     */
    private long pageStartTime = 0L;
    /**
     * Width in pixels of one page column, read from the epg_program_width dimension.
     */
    int width = 0;
    int height = 0;
    /**
     * Channel data per page, keyed by the page's start time in seconds written as a decimal
     * string.
     */
    private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;
    /**
     * Row that the channel list and grid lists are snapped to after scrolling and when filters
     * rebuild adapters.
     */
    private int firstVisibleItem;
    EPGBean epgFavoritesBean;
    EPGBean epgFriendsBean;
    private FragmentActivity activity;

    private boolean bMarkDatesGray = false;
    private int windowwidth;
    /**
     * Index of the last footer block, from 0 to 3, whose scroll worked; restored when a new block
     * has no programs.
     */
    private int previousSelected = 0;
    /**
     * Program whose selected flag gets cleared when another cell is tapped.
     */
    protected EPGBean.Data.Channels.Programs previousProgramBean;
    /**
     * Touch event whose coordinates the item click handler uses to find the tapped cell.
     */
    protected MotionEvent evnt;

    /**
     * Rebuilds the whole guide view tree and its listeners, so it can be called again; old page
     * views are dropped by the removeAllViews calls below.
     */
    private void initEPGViews(View root) {
        // Each page covers 120 minutes, so the grid width left of the channel column divided by
        // 120 gives pixels per minute; for example 1320 px minus 120 px gives 10.
        cellMultiplier = (float) (root.getMeasuredWidth() - channelListView.getMeasuredWidth()) / 120f;
        WhatsOnFragment.setCellMultiplier(cellMultiplier);
        Display display = activity.getWindowManager().getDefaultDisplay();

        // Screen width in pixels; the outer bound for footer taps and for the dragged highlight.
        windowwidth = display.getWidth();

        // Moves a highlight image along the footer while dragging and picks a time block on
        // release; returning true keeps the whole gesture for this view.
        footerLatout3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View footerView, MotionEvent mE) {

                Resources r = getResources();
                // The highlight is 270dp wide with wrapping height; positions below are dp values
                // turned into pixels for the current screen.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270,
                        r.getDisplayMetrics());
                RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams((int) px,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        r.getDisplayMetrics());
                int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                        r.getDisplayMetrics());
                // Only ACTION_UP and ACTION_MOVE are handled; other actions fall through and are
                // still consumed.
                switch (mE.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // Raw X is in screen coordinates, while the label edges are relative to
                        // their parent, and the dp offsets cover that gap.
                        int finalX = (int) mE.getRawX();

                        // First zone: up to the early label's right edge plus 120dp. Each later
                        // zone begins where the one before ends, and the last ends at windowwidth,
                        // so a release past the screen width picks nothing.
                        if (finalX <= early.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                                r.getDisplayMetrics())) {
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(early.getLeft() - leftMargin, marginTop, 0, 0);
                            // scrollForFooterButton gets the block's bounds, here 0 to 7, and its
                            // result decides whether the highlight moves or the earlier block is
                            // restored with a toast.
                            if (scrollForFooterButton(0, 7)) {
                                // Saved only on success, so a failed block can fall back to this
                                // index.
                                previousSelected = 0;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("early");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > early.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                                r.getDisplayMetrics()) && finalX <= morning.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230,
                                r.getDisplayMetrics())) {
                            // Morning zone, bounds 7 to 13; the highlight sits 110dp left of the
                            // morning label.
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(morning.getLeft() - leftMargin, marginTop, 0, 0);

                            if (scrollForFooterButton(7, 13)) {
                                previousSelected = 1;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("morning");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > morning.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230,
                                r.getDisplayMetrics()) && finalX <= afternoon.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                                r.getDisplayMetrics())) {
                            // Afternoon zone, bounds 13 to 20, offset 107dp.
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(afternoon.getLeft() - leftMargin, marginTop, 0, 0);
                            if (scrollForFooterButton(13, 20)) {
                                previousSelected = 2;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("afternoon");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > afternoon.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                                r.getDisplayMetrics()) && finalX <= windowwidth) {
                            // Primetime zone, bounds 20 to 24, offset 100dp, reaching to the
                            // screen's right edge.
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(primetime.getLeft() - leftMargin, marginTop, 0, 0);
                            if (scrollForFooterButton(20, 24)) {
                                previousSelected = 3;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("primetime");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        }
                        break;

                    // While dragging, the highlight's left edge follows the finger minus 200dp,
                    // held between the first and last block positions.
                    case MotionEvent.ACTION_MOVE:

                        int x_cord = (int) mE.getRawX();
                        // Clamps the finger to the screen width so the highlight cannot be dragged
                        // past the last block.
                        if (x_cord > windowwidth) {
                            x_cord = windowwidth;
                        }
                        // For example at 2x density 200dp is 400 px, so a finger at x 900 puts the
                        // highlight's left edge at 500 unless that falls left of early or right of
                        // primetime.
                        if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                r.getDisplayMetrics())) < early.getLeft()) {
                            currentParams.setMargins(early.getLeft() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115,
                                    r.getDisplayMetrics()), marginTop, 0, 0);
                        } else if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                r.getDisplayMetrics())) > primetime.getRight()) {
                            currentParams.setMargins(primetime.getLeft() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                                    r.getDisplayMetrics()), marginTop, 0, 0);
                        } else {
                            currentParams.setMargins(x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics()), marginTop, 0, 0);
                        }

                        // When set, and time matches the block, setMaxLeftMargin builds fresh
                        // params for that block index in place of the position chosen above.
                        if (bMarkDatesGray) {
                            if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics())) < morning.getLeft() && time == 13) {

                                currentParams = setMaxLeftMargin(r, 0);

                            } else if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics())) < afternoon.getLeft() && time == 20) {

                                currentParams = setMaxLeftMargin(r, 1);

                            } else if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics())) < primetime.getLeft() && time == 24) {
                                currentParams = setMaxLeftMargin(r, 2);
                            }
                        }

                        activeBackgroundImage.setLayoutParams(currentParams);

                        break;
                }

                return true;
            }
        });

        // Channel list scrolling drives adapter redraw deferral, paging of more channels and row
        // alignment of the grid pages.
        channelListView.setSmoothScrollbarEnabled(true);
        channelListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Item count from the last onScroll call; 0 until the list reports one.
            private int totalItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        // The adapter reads isFling while scrolling is under way; the idle case
                        // clears it and calls notifyDataSetChanged so rows are bound again.
                        if (channelListView.getAdapter() != null) {
                            ((EPGChannelAdapter) channelListView.getAdapter()).isFling = true;
                        }
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        int lastVisibleItem = channelListView.getLastVisiblePosition();

                        if (channelListView.getAdapter() != null) {
                            ((EPGChannelAdapter) channelListView.getAdapter()).isFling = false;
                            ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                        }

                        // Near the end, ask for 50 more channels; for example with 50 rows and a
                        // threshold of 20, stopping with row 30 or later in view asks for 100. At
                        // the cap this still sends a request for 1000.
                        if (lastVisibleItem >= (totalItemCount - verticalPagingThreshold)) {
                            MAXCHANNELS += 50;
                            if (MAXCHANNELS > 1000) {
                                MAXCHANNELS = 1000;
                            }

                            // Even pages request from their own start and odd pages from two hours
                            // earlier, so each request begins on an even page; its span of 4*60 is
                            // twice the 120 used per page, covering that page and the next.
                            if (pageSelected % 2 == 0) {

                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources()
                                                .getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                                        String.valueOf(0), String.valueOf(MAXCHANNELS),
                                        filterCriteria[filterPosition], "", String.valueOf(4 * 60), PreferenceUtils
                                                .getUserName(), AndroidUtils.getAccessToken(), PreferenceUtils
                                                .getExtensionID(), true);

                            } else {

                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources()
                                                .getString(R.string.cable_provider_type),
                                        String.valueOf(pageStartTime - (2 * 60 * 60)), String.valueOf(0),
                                        String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                                        String.valueOf(4 * 60), PreferenceUtils.getUserName(),
                                        AndroidUtils.getAccessToken(), PreferenceUtils.getExtensionID(), true);
                            }
                        }

                        // Posted so it runs after the list has settled; rounds to the nearest
                        // whole row and applies the same row to the channel list and the three
                        // grid lists.
                        channelListView.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    View v = channelListView.getChildAt(0);
                                    firstVisibleItem = channelListView.getFirstVisiblePosition();
                                    // If the top row is more than half scrolled off, the next row
                                    // counts as first; for example a 100 px row with top at -60
                                    // moves the selection down by one.
                                    if ((v != null) && (-v.getTop() > (v.getHeight() / 2))) {
                                        firstVisibleItem++;
                                    }

                                    channelListView.setSelection(firstVisibleItem);
                                    if (pageList != null) {
                                        pageList.setSelection(firstVisibleItem);
                                    }

                                    if (pageNextList != null) {
                                        pageNextList.setSelection(firstVisibleItem);
                                    }

                                    if (pagePrevList != null) {
                                        pagePrevList.setSelection(firstVisibleItem);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleItemCount, int totalItemCount) {
                this.totalItemCount = totalItemCount;
            }
        });

        // Page column width, used for each page view and to work out the scroll offset of
        // pageSelected.
        width = (int) activity.getResources().getDimension(R.dimen.epg_program_width);
        height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // The scroll view gets this fragment as its scroll-state listener and replaces anything
        // already under epgParent.
        horizontalScrollView = new EPGHorizontalScrollView(activity, this);

        linearLayout = (LinearLayout) root.findViewById(R.id.epgParent);
        linearLayout.removeAllViews();
        linearLayout.addView(horizontalScrollView);

        // LinearLayout is horizontal by default, so pages line up left to right inside the scroll
        // view.
        container = new LinearLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // 168 pages of two hours each cover 336 hours, or fourteen days, from EPGStartTime.
        for (int i = 0; i < 168; i++) {
            RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.epg_page_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, android.view
                    .ViewGroup.LayoutParams.MATCH_PARENT));

            ListView listView = (ListView) view.findViewById(R.id.showTimings);
            // Keeps the list views of the selected page and of its neighbours so they can be
            // refilled and kept in line with the channel list.
            if (i == pageSelected) {
                pageList = listView;
            }

            if (i == pageSelected + 1) {
                pageNextList = listView;
            }

            if (pageSelected > 0 && i == pageSelected - 1) {
                pagePrevList = listView;
            }

            // A page gets adapters only when its key is in the map with a non-null value. Its key
            // is EPGStartTime in seconds plus 7200 per page; for example a start of 3,600,000 ms
            // gives key "18000" for page 2.
            if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty() && epgAllProgramsMap
                    .containsKey(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60))) && epgAllProgramsMap
                    .get(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60))) != null) {
                channels = epgAllProgramsMap.get(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60)));
                // Map data applies only under the all filter; with the favourites or friends
                // filter the pages stay empty here and are filled from the beans below.
                if (channels != null && filterPosition == 0) {
                    if (channelListView != null) {
                        // Each loaded page replaces the channel adapter, so the channel list ends
                        // up showing the channels of the last loaded page.
                        epgChannelAdapter = new EPGChannelAdapter(getActivity(), channels);
                        channelListView.setAdapter(epgChannelAdapter);
                        ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                    }
                    if (listView != null) {
                        // The grid adapter takes the page start in milliseconds.
                        epgGridAdapter = new EPGGridAdapter(getActivity(), channels, (EPGStartTime / 1000 + i * 120 * 60) * 1000);
                        listView.setAdapter(epgGridAdapter);
                        ((EPGGridAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }

            // Captured per page so the click handler reads the same map entry used to build this
            // page.
            final String pageKey = String.valueOf((EPGStartTime / 1000) + (i * 120 * 60));
            listView.setOnTouchListener(touchListener);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Each row is a LinearLayout of program cells; the tapped cell is found by
                    // hit-testing the cells against evnt, not from the click position.
                    LinearLayout layout = (LinearLayout) view;

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View v = (View) layout.getChildAt(i);

                        int l[] = new int[2];
                        v.getLocationOnScreen(l);
                        int x = l[0];
                        int y = l[1];
                        int w = v.getWidth();
                        int h = v.getHeight();
                        // Screen rectangle of this cell, from its on-screen location and size.
                        Rect outRect = new Rect(x, y, x + w, y + h);

                        if (outRect.contains((int) evnt.getX(), (int) evnt.getY())) {

                            // Only cells with a tag are programs; the tag gives the indices into
                            // the channel list.
                            if (v.getTag() != null) {

                                if (previousProgramBean != null) {
                                    previousProgramBean.setSelected(false);
                                }

                                // The cell tag holds "channelIndex-programIndex"
                                String[] pos = v.getTag().toString().split("-");
                                // The tag indices are resolved against the list this grid was
                                // built from: the page's own map entry under the all filter, else
                                // channels.
                                ArrayList<EPGBean.Data.Channels> pageChannels = channels;
                                if (filterPosition == 0 && epgAllProgramsMap != null
                                        && epgAllProgramsMap.get(pageKey) != null) {
                                    pageChannels = epgAllProgramsMap.get(pageKey);
                                }
                                // Tag "3-1", for example, picks the second program of the fourth
                                // channel.
                                programbean = pageChannels.get(Integer.valueOf(pos[0])).getPrograms().get(Integer
                                        .valueOf(pos[1]));
                                channel = pageChannels.get(Integer.valueOf(pos[0])).getChannel();
                                previousProgramBean = programbean;
                                programbean.setSelected(true);
                                ((HomeScreen) activity).setEPGCellSelected(true);

                                // If friends liked the show, the fan count and current show and
                                // program ids are published and the slider tabs show the fans tab;
                                // otherwise the slider tabs are set to hide.
                                if (programbean.getFriendslikelist().size() > 0) {
                                    HomeScreen.setNoOfFans(programbean.getFriendslikelist().size());
                                    MainApplication.current_showid = programbean.getShowid();
                                    MainApplication.current_prid = String.valueOf(programbean.getPrid());

                                    ((HomeScreen) activity).removeFansTab(false);
                                    ((HomeScreen) activity).setSliderTabs(true, 1);
                                } else {
                                    ((HomeScreen) activity).setSliderTabs(false, -1);
                                }

                                if (programbean != null && channel != null) {
                                    showEPGCellDeatils(programbean, channel);
                                }
                            }
                        }
                    }

                    // programbean is a field, so when no cell matched, the program selected last
                    // time is reported again.
                    if (programbean != null) {
                        if (programbean.getShowid() != null && programbean.getTitle() != null && programbean
                                .getFriendslikelist() != null) {
                            Analytics.epgQuickView(programbean.getShowid(), programbean.getTitle(), String
                                            .valueOf(programbean.isIsfavourite()), String.valueOf(programbean
                                            .getFriendslikelist().size()),
                                    "epg-quickview");
                        }
                    }
                }
            });

            container.addView(view);
        }

        // Replaces any earlier page strip and scrolls so the selected page is in view; for example
        // pageSelected 3 with width 300 scrolls to x 900.
        horizontalScrollView.removeAllViews();
        horizontalScrollView.addView(container);
        horizontalScrollView.setSmoothScrollingEnabled(true);
        if (horizontalScrollView != null && container != null && container.getChildCount() > pageSelected) {
            horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
        }

        if (pageNextList != null) {
            // The next page takes its own list from the map when loaded, else the current
            // channels list, with a start two hours later, in milliseconds.
            ArrayList<EPGBean.Data.Channels> nextChannels = channels;
            if (epgAllProgramsMap != null && epgAllProgramsMap.get(String.valueOf(pageStartTime + (2 * 60 * 60))) != null) {
                nextChannels = epgAllProgramsMap.get(String.valueOf(pageStartTime + (2 * 60 * 60)));
            }
            // Next page start is pageStartTime plus 7200 seconds, turned into milliseconds for the
            // adapter.
            epgNextPageAdapter = new EPGGridAdapter(getActivity(), nextChannels, (pageStartTime + (2 * 60 * 60)) * 1000);
            pageNextList.setAdapter(epgNextPageAdapter);
            ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
        }

        if (pagePrevList != null) {
            // The previous page is filled only when the map holds its key; otherwise its list
            // keeps whatever adapter the loop gave it.
            if (epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - (2 * 60 * 60)))) {
                epgPrevPageAdapter = new EPGGridAdapter(getActivity(), epgAllProgramsMap.get(String.valueOf
                        (pageStartTime - (2 * 60 * 60))), (pageStartTime - (2 * 60 * 60)) * 1000);
                pagePrevList.setAdapter(epgPrevPageAdapter);
                ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
            }
        }

        // Favourites filter: the bean's channels replace the map data for the current and next
        // pages and the channel list, and each list goes back to firstVisibleItem.
        if (filterPosition == 1) {

            if (epgFavoritesBean != null) {
                channels = epgFavoritesBean.getData().getChannels();
                if (pageList != null) {
                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000);
                    pageList.setAdapter(epgGridAdapter);
                    pageList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                }

                if (pageNextList != null) {
                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + (2 * 60 * 60)) *
                            1000);
                    pageNextList.setAdapter(epgNextPageAdapter);
                    pageNextList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                }

                if (channelListView != null) {
                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                    channelListView.setAdapter(epgChannelAdapter);
                    channelListView.setSelection(firstVisibleItem);
                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                // With no favourites data the field is cleared, but the channel list keeps its
                // current adapter.
                epgChannelAdapter = null;
            }

        } else if (filterPosition == 2) {

            // Friends filter: the same rebuild as favourites, using the friends bean.
            if (epgFriendsBean != null) {
                channels = epgFriendsBean.getData().getChannels();
                if (pageList != null) {
                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000);
                    pageList.setAdapter(epgGridAdapter);
                    pageList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                }

                if (pageNextList != null) {
                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + (2 * 60 * 60)) *
                            1000);
                    pageNextList.setAdapter(epgNextPageAdapter);
                    pageNextList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                }

                if (channelListView != null) {
                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                    channelListView.setAdapter(epgChannelAdapter);
                    channelListView.setSelection(firstVisibleItem);
                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                // With no friends data only the field is cleared; the lists keep their adapters.
                epgChannelAdapter = null;
            }
        }
    }
}
