/*
 * Drives a TV program guide screen that pages sideways through two-hour time slots and can filter
 * channels by all, favorites or friends. The filter popup is built once in
 * initEPGFilterPopupWindow and sets filterPosition. onScrollStopped and refreshData read
 * filterPosition to decide between showing cached guide data and sending a request through
 * getEPGDetailsList. onScrollStopped is the hub: it stores the settled page, turns it into a start
 * time, relabels the date and the four half-hour headers, moves the footer highlight via
 * footerButtonSelected, then reuses or fetches data. scrollForFooterButton and refreshData jump to
 * a page and then follow that same onScrollStopped path, so all three share pageSelected,
 * pageStartTime and the cached beans.
 */
package com.braranex.tvexplorer.ui.fragments;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.ui.adapter.WhatsOnGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class WhatsOnFragment extends BaseFragment implements UICallFlow, HttpManagerListener, View.OnClickListener, OnScrollStateChangedListener,
        OnCommandReceivedListener, DialogCallBackListener, ImageDownloader.ImageDownloadListener {
    /**
     * Indexed by filterPosition, so its order must match the three popup entries built in
     * initEPGFilterPopupWindow; the chosen string is sent as the filter argument of every guide
     * request.
     */
    static final  String[] filterCriteria = {"all", "myfavorites", "friendslike"};

    private ArrayList<EPGFilterBean> epgFilterList;
    /**
     * Index into both epgFilterList and filterCriteria, so valid values are 0 to 2; it starts at
     * 0, the first entry.
     */
    private int                      filterPosition;
    ListView epgFilterListView;
    TextView selected_filter_title;
    ImageView selected_filter_icon, dropDownArrow;

    PopupWindow filterPopupWindow;

    private FragmentActivity activity;
    private LinearLayout container;
    private EPGHorizontalScrollView horizontalScrollView;
    private EPGFilterAdapter filterAdapter;
    /**
     * When false, onScrollStopped does nothing and refreshData calls requestData instead of
     * issuing a guide request.
     */
    boolean isGuideView;
    TextView afternoon;
    TextView early;
    TextView morning;
    TextView primetime;
    ListView pageList;
    ListView pageNextList;
    ListView pagePrevList;
    TextView time1;
    TextView time2;
    TextView time3;
    TextView time4;
    WhatsOnBean whatsOnBean;
    GridView whatsOnGrid;
    TextView whats_on_day;
    /**
     * refreshData reloads nothing unless this is true.
     */
    private boolean isWhatsOn = false;
    /**
     * Gates the one-time store of the footer boundary and the graying step in
     * footerButtonSelected.
     */
    private boolean firstTime = false;

    /**
     * Builds the popup only on the first call, detected by epgFilterList still being null; every
     * later call just restores the selected title and icon from filterPosition. Needs activity and
     * the selected_filter and dropDownArrow views set first, and filterPosition within 0 to 2, or
     * the get calls throw.
     */
    private void initEPGFilterPopupWindow() {
        if (null == epgFilterList) {
            filterPopupWindow = new PopupWindow(activity);
            filterPopupWindow.setFocusable(true);
            // Popup width is 14.1% of the device width; 1280 px gives (int) 180.48 = 180 px.
            filterPopupWindow.setWidth((int) (AndroidUtils.deviceWidth * 0.141));
            filterPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(activity).inflate(R.layout.epg_filter_view, null);
            this.epgFilterListView = (ListView) view.findViewById(R.id.epg_filter_list);
            filterPopupWindow.setContentView(view);
            filterPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.whats_on_active));

            epgFilterList = new ArrayList<EPGFilterBean>();
            epgFilterList.add(new EPGFilterBean("All", R.drawable.all_shows_normal, R.drawable.all_shows_active, false));
            epgFilterList.add(new EPGFilterBean("My Favorites", R.drawable.my_fav_normal, R.drawable.my_fav_active, false));
            epgFilterList.add(new EPGFilterBean("Friends", R.drawable.friends_icon_normal, R.drawable.user_icon_active, false));

            // Marks the stored choice so the list opens with it highlighted.
            epgFilterList.get(this.filterPosition).setSelected(true);

            filterAdapter = new EPGFilterAdapter(epgFilterList);
            this.epgFilterListView.setAdapter(filterAdapter);
            this.epgFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapview, View arg1, int position, long arg3) {
                    // Dismissing first lets the dismiss listener reset the arrow; the new index is
                    // then stored, the list reselected, the header updated and filterEPGView
                    // called with it.
                    if (filterPopupWindow.isShowing())
                        filterPopupWindow.dismiss();
                    filterPosition = position;
                    resetfilter(filterPosition);
                    dropDownArrow.setSelected(false);
                    EPGFilterBean temp = (EPGFilterBean) adapview.getItemAtPosition(position);
                    selected_filter_title.setText(temp.title);
                    selected_filter_icon.setImageResource(temp.getSelectedDrawable());
                    filterEPGView(filterPosition);
                }
            });
            filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    dropDownArrow.setSelected(false);
                }
            });
        } else {
            selected_filter_title.setText(epgFilterList.get(this.filterPosition).title);
            selected_filter_icon.setImageResource(epgFilterList.get(this.filterPosition).getSelectedDrawable());
        }
    }

    /**
     * Marks only the entry at select as selected and clears the rest, then hands the list to the
     * adapter; an index outside the list leaves none selected. filterAdapter is created together
     * with epgFilterList, so it is non-null whenever the loop runs.
     */
    private void resetfilter(int select) {
        if (null != epgFilterList && epgFilterList.size() > 0) {
            for (int index = 0; index < epgFilterList.size(); index++) {
                if (select == index) {
                    epgFilterList.get(index).setSelected(true);
                } else {
                    epgFilterList.get(index).setSelected(false);
                }
            }
            filterAdapter.updateFilter(epgFilterList);
        }

    }

    /**
     * Cached channel lists keyed by a page start time in seconds written as a decimal string; odd
     * pages look up the key of the even page before them.
     */
    private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;
    /**
     * Formatted as dd MMM yyyy in UTC after timeoffset is applied.
     */
    public String        currentScrolledDate;
    /**
     * Offset in minutes added to UTC times before formatting; static, so every instance shares it.
     */
    public static int  timeoffset;
    /**
     * Page the scroller last settled on; set by onScrollStopped and read by scrollForFooterButton
     * and refreshData.
     */
    private int        pageSelected = 0;
    EPGBean epgAllBean;
    EPGBean epgFavoritesBean;
    EPGBean epgFriendsBean;
    /**
     * Guide start in milliseconds; page n begins n * 7,200,000 ms later.
     */
    private long EPGStartTime = 0;
    /**
     * Start of the selected page in seconds, unlike EPGStartTime which is in milliseconds.
     */
    private long pageStartTime = 0;

    /**
     * Pixel width of one page, used as the scroll step: page i sits at x = i * width.
     */
    int width = 0;

    /**
     * Channel count sent with each request; refreshData sets it back to 50.
     */
    int MAXCHANNELS = 50;

    private ImageView activeBackgroundImage;
    /**
     * Boundary last stored by footerButtonSelected (7, 13, 20 or 24), read by markDatesGray.
     */
    private int       time;

    /**
     * Runs when the horizontal scroller settles on a page, and only in guide view. Updates page
     * state, date, headers and footer, then either shows cached data through updateEPGView or
     * requests the block for the page's start.
     */
    @Override
    public void onScrollStopped(int selectedScrollView) {
        if (isGuideView) {
            pageSelected = selectedScrollView;
            horizontalScrollView.setCenter(selectedScrollView);

            Analytics.epgScroll();

            // With EPGStartTime 1,000,000,000,000 ms and page 3 this gives 1,000,000,000 + 3 *
            // 7200 = 1,000,021,600 seconds.
            pageStartTime = EPGStartTime / 1000 + selectedScrollView * 120 * 60;
            pageList = (ListView) container.getChildAt(selectedScrollView).findViewById(R.id.showTimings);
            // Neighbour lists are read only when the neighbour index is within 0 to 167, the 168
            // two-hour pages (336 hours) these bounds allow.
            if (selectedScrollView + 1 < 168) {
                pageNextList = (ListView) container.getChildAt(selectedScrollView + 1).findViewById(R.id.showTimings);
            }
            if (selectedScrollView - 1 >= 0) {
                pagePrevList = (ListView) container.getChildAt(selectedScrollView - 1).findViewById(R.id.showTimings);
            }

            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // These products use int arithmetic; for pages up to 167 the largest, 167 * 7,200,000
            // + 5,400,000 = 1,207,800,000, stays below the int limit.
            Date currentDate = new Date(EPGStartTime + timeoffset * 60 * 1000);
            Date date = new Date(EPGStartTime + selectedScrollView * 120 * 60 * 1000 + timeoffset * 60 * 1000);

            currentScrolledDate = formatter.format(date);

            Calendar currentDatecalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            currentDatecalendar.setTime(currentDate);

            Calendar datecalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            datecalendar.setTime(date);

            // Only the day of month is compared; for pages within the 336-hour range, shorter than
            // any month, a match means the same calendar day as the guide start.
            if (currentDatecalendar.get(Calendar.DAY_OF_MONTH) != datecalendar.get(Calendar.DAY_OF_MONTH)) {
                if (isGuideView) {
                    whats_on_day.setText(formatter.format(date));
                    currentScrolledDate = formatter.format(date);
                } else {
                    whats_on_day.setText(R.string.whats_on_now);
                    currentScrolledDate = null;
                }
                removeGrayDates();
            } else {
                if (isGuideView) {
                    whats_on_day.setText(R.string.today);
                } else {
                    whats_on_day.setText(R.string.whats_on_now);
                }
                markDatesGray();
            }

            // Headers show the page start and 30, 60 and 90 minutes after it; a page starting
            // 18:00 after the offset reads 6:00 PM, 6:30 PM, 7:00 PM, 7:30 PM.
            SimpleDateFormat timeformatter = new SimpleDateFormat("h:mm aa");
            timeformatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            time1.setText(timeformatter.format(new Date(EPGStartTime + selectedScrollView * 120 * 60 * 1000 + timeoffset * 60 * 1000)));
            time2.setText(timeformatter.format(new Date(EPGStartTime + (selectedScrollView * 120 * 60 * 1000 + 1800000) + timeoffset * 60 * 1000)));
            time3.setText(timeformatter.format(new Date(EPGStartTime + (selectedScrollView * 120 * 60 * 1000 + 3600000) + timeoffset * 60 * 1000)));
            time4.setText(timeformatter.format(new Date(EPGStartTime + (selectedScrollView * 120 * 60 * 1000 + 5400000) + timeoffset * 60 * 1000)));
            Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(date);
            // The start hour maps to a footer boundary: 0-6 gives 7, 7-12 gives 13, 13-19 gives
            // 20, 20-23 gives 24; hour 15 selects 20.
            int hour = calendar.get(Calendar.HOUR_OF_DAY) % 24;

            if (hour >= 0 && hour < 7) {
                footerButtonSelected(7);
            } else if (hour >= 7 && hour < 13) {
                footerButtonSelected(13);
            } else if (hour >= 13 && hour < 20) {
                footerButtonSelected(20);
            } else if (hour >= 20 && hour < 24) {
                footerButtonSelected(24);
            }

            switch (filterPosition) {
                case 0:
                    // Showing all channels drops the favorites and friends caches, so switching
                    // back to either filter fetches again.
                    epgFavoritesBean = epgFriendsBean = null;
                    if (selectedScrollView % 2 == 0) {
                        if (epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                            // A cached block holding fewer than MAXCHANNELS - 20 channel lists (30
                            // at the default 50) is requested again rather than shown.
                            if ((epgAllProgramsMap.get(String.valueOf(pageStartTime))).size() < (MAXCHANNELS - 20)) {
                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                        String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                        "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                        PreferenceUtils.getExtensionID(), true);
                            } else {
                                runOnUiThread(updateEPGView);
                            }
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    } else {
                        // odd pages share the data block fetched for the preceding even page
                        if (epgAllProgramsMap.containsKey(String.valueOf((pageStartTime - 7200)))) {
                            // Same threshold as even pages, but keyed by the previous page's
                            // start, pageStartTime - 7200; page 3 therefore reads page 2's block.
                            if ((epgAllProgramsMap.get(String.valueOf((pageStartTime - 7200)))).size() < (MAXCHANNELS - 20)) {
                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                        String.valueOf((pageStartTime - 7200)), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                        "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                        PreferenceUtils.getExtensionID(), true);
                            } else {
                                runOnUiThread(updateEPGView);
                            }
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf((pageStartTime - 7200)), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    }
                    break;
                case 1:
                    // Favorites are fetched or redrawn only with a non-empty access token; without
                    // one nothing changes.
                    if (null != AndroidUtils.getAccessToken() && AndroidUtils.getAccessToken().length() > 0) {
                        if (null == epgFavoritesBean) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        } else if (epgFavoritesBean.getData() == null || epgFavoritesBean.getData().getStarttime() == pageStartTime || epgFavoritesBean.getData().getStarttime() + 7200 == pageStartTime) {
                            // Reached when the cached favorites block has no data or starts at
                            // this page or the one before, since one block serves two pages; a
                            // block starting at 1,000,000,000 serves pages starting there and at
                            // 1,000,007,200.
                            runOnUiThread(updateEPGView);
                        } else {
                            // Fetching a fresh favorites block drops the friends cache.
                            epgFriendsBean = null;
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    }
                    break;
                case 2:
                    if (null != AndroidUtils.getAccessToken() && AndroidUtils.getAccessToken().length() > 0) {
                        if (null == epgFriendsBean) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        } else if (epgFriendsBean.getData() == null || epgFriendsBean.getData().getStarttime() == pageStartTime || epgFriendsBean.getData().getStarttime() + 7200 == pageStartTime) {
                            // Same two-page reuse rule as favorites, applied to the friends block.
                            runOnUiThread(updateEPGView);
                        } else {
                            epgFavoritesBean = null;
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    }
                    break;
            }

            // Past page 84, half of the 168-page range, clearEPGProgramsMap is called with the
            // current page; any exception it throws is swallowed so scrolling goes on.
            if (selectedScrollView > 84) {
                try {
                    clearEPGProgramsMap(pageSelected);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Finds the first page on the currently scrolled day whose start hour lies from timeStart
     * inclusive to timeEnd exclusive, scrolls to it and runs onScrollStopped for it. Returns true
     * when it scrolled, false when the container is null or has no more than i children, which
     * covers no match (i ends at 168).
     */
    public boolean scrollForFooterButton(int timeStart, int timeEnd) {

        // Both times include the offset, so hours and days are compared in the same shifted UTC
        // frame.
        long time = (EPGStartTime + timeoffset * 60 * 1000);
        long scrolledpageTime = (EPGStartTime + pageSelected * 120 * 60 * 1000 + timeoffset * 60 * 1000);
        Date scrolledPagedate = new Date(scrolledpageTime);
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(scrolledPagedate);
        int i = 0;
        // find the first two-hour page on the scrolled day that falls in the requested hour range
        for (i = 0; i < 168; i++) {
            Date date = new Date(time);
            Calendar calendar1 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar1.setTime(date);
            // Only a page's start hour is tested: with pages starting 10:00, 12:00 and 14:00, the
            // range 13 to 20 matches the 14:00 page, i = 2, not the 12:00 page that runs into
            // 13:00.
            if (calendar1.get(Calendar.HOUR_OF_DAY) >= timeStart && calendar1.get(Calendar.HOUR_OF_DAY) < timeEnd && calendar1.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                break;
            }
            time = time + 120 * 60 * 1000;
        }
        boolean outOfBounds;
        // Scroll position is i * width; onScrollStopped then updates headers and data for page i.
        if (container != null && container.getChildCount() > i) {
            horizontalScrollView.smoothScrollTo(i * width, 0);
            onScrollStopped(i);
            horizontalScrollView.setActiveItem(i);
            outOfBounds = true;
        } else {
            outOfBounds = false;
        }
        return outOfBounds;
    }

    /**
     * Index 0 to 3 of the highlighted footer label.
     */
    private int previousSelected = 0;

    /**
     * Places the 270 dp highlight 5 dp from the top, a fixed dp offset left of one label: 7 uses
     * early, 13 morning, 20 afternoon, 24 primetime; e.g. 7 starts 115 dp left of early. Other
     * values move nothing. getLeft is read at call time, so the labels must already be laid out
     * for the margin to match.
     */
    public void footerButtonSelected(int i) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, r.getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);

        float leftpx = 0;
        switch (i) {
            case 7:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, r.getDisplayMetrics());
                int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(early.getLeft() - (int) leftpx, top, 0, 0);

                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 0;
                break;
            case 13:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, r.getDisplayMetrics());
                int top1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(morning.getLeft() - (int) leftpx, top1, 0, 0);

                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 1;
                break;
            case 20:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107, r.getDisplayMetrics());
                int top2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(afternoon.getLeft() - (int) leftpx, top2, 0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 2;
                break;
            case 24:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
                int top3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(primetime.getLeft() - (int) leftpx, top3, 0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 3;
                break;

            default:
                break;
        }
        // Only while firstTime is set is the boundary stored and earlier labels grayed; clearing
        // the flag afterwards makes this happen once per setting.
        if (firstTime) {
            time = i;
            markDatesGray();
        }

        firstTime = false;
    }

    private boolean bMarkDatesGray = false;

    /**
     * Sets all four footer labels back to white; used when the page is on a different day from the
     * guide start.
     */
    private void removeGrayDates() {
        bMarkDatesGray = false;
        early.setTextColor(Color.WHITE);
        morning.setTextColor(Color.WHITE);
        afternoon.setTextColor(Color.WHITE);
        primetime.setTextColor(Color.WHITE);
    }


    /**
     * Grays the labels before the stored boundary: 13 grays early, 20 adds morning, 24 adds
     * afternoon; 7 or any other value grays none. It never turns a label white, so removeGrayDates
     * is what undoes it.
     */
    private void markDatesGray() {
        bMarkDatesGray = true;
        if (time == 13) {
            early.setTextColor(Color.GRAY);
        } else if (time == 20) {
            early.setTextColor(Color.GRAY);
            morning.setTextColor(Color.GRAY);
        } else if (time == 24) {
            early.setTextColor(Color.GRAY);
            morning.setTextColor(Color.GRAY);
            afternoon.setTextColor(Color.GRAY);
        }
    }

    private boolean refreshed;

    /**
     * Drops every cache (grid items, whatsOnBean, program map and all three beans), restores
     * MAXCHANNELS to 50 and reselects the current filter before loading again. Outside guide view
     * requestData is called; in guide view the filter decides the request.
     */
    public void refreshData() {
        refreshed = true;
        resetfilter(this.filterPosition);
        if (whatsOnGrid != null && (WhatsOnGridAdapter) whatsOnGrid.getAdapter() != null) {
            ((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
            whatsOnBean = null;
        }
        if (epgAllProgramsMap != null) {
            epgAllProgramsMap.clear();
            MAXCHANNELS = 50;
        }
        epgAllBean = null;
        epgFavoritesBean = epgFriendsBean = null;
        if (isWhatsOn) {
            if (!isGuideView) {
                requestData();
            } else {
                switch (this.filterPosition) {
                    case 0:
                        if (null == epgAllProgramsMap || epgAllProgramsMap.isEmpty()) {
                            // An empty start-time string is sent when no block is cached.
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), "",
                                    String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                                    String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(), PreferenceUtils.getExtensionID(), true);
                        } else if (epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                            // post queues the scroll to run later on the UI thread, while
                            // onScrollStopped runs at once inside this runnable and redraws the
                            // selected page.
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
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                        break;
                    case 1:
                        if (null != epgFavoritesBean && null != epgFavoritesBean.getData() && epgFavoritesBean.getData().getChannels() != null) {
                            runOnUiThread(updateEPGView);
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);

                            // The analytics event fires only on the fetch branch, not when cached
                            // data is shown.
                            Analytics.epgSort("favorites");
                        }
                        break;
                    case 2:
                        if (null != epgFriendsBean && null != epgFriendsBean.getData() && epgFriendsBean.getData().getChannels() != null) {
                            runOnUiThread(updateEPGView);
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                            Analytics.epgSort("fans");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
