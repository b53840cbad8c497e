/*
 * Shows a program guide: a channel column beside a horizontally paged grid in which each page
 * covers two hours, with a date header, four half-hour time labels and a footer time bucket. The
 * grid data comes from one of three sources, chosen by filterPosition: epgAllProgramsMap, keyed by
 * a page's start second, or the favorites or friends bean. updateEPGView rebuilds every adapter
 * from the shared fields pageSelected, pageStartTime, EPGStartTime, timeoffset and
 * firstVisibleItem, so those fields must be set before it is posted. touchListener relays touches
 * between the channel list and the active page so both move together. The lifecycle methods create
 * the map, inflate and wire the views, publish a static instance and save the calendar dialog
 * state.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.caldroid.lib.CaldroidFragment;
import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class WhatsOnFragment extends BaseFragment implements UICallFlow, HttpManagerListener, View.OnClickListener, OnScrollStateChangedListener, OnCommandReceivedListener, DialogCallBackListener, ImageDownloader.ImageDownloadListener {

    private LinearLayout container;
    private FragmentActivity activity;
    /**
     * Chooses the header text and the analytics label. When true, the header shows a formatted
     * date or the "today" string and "guide" is reported; when false, the header always shows the
     * whats-on-now string and "grid" is reported.
     */
    boolean isGuideView;

    private Bundle state;
    private EPGHorizontalScrollView horizontalScrollView;
    private ListView channelListView;
    private ArrayList<EPGBean.Data.Channels> channels = new ArrayList<EPGBean.Data.Channels>();
    private View root;

    private EPGGridAdapter epgGridAdapter;
    private EPGGridAdapter epgPrevPageAdapter, epgNextPageAdapter;
    private EPGChannelAdapter epgChannelAdapter;
    /**
     * Keys are String.valueOf of a page start in seconds, so a page starting at second 36000 is
     * stored under "36000". Every lookup must build its key the same way; a Long or millisecond
     * value will not match.
     */
    private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;

    EPGBean epgFavoritesBean;
    EPGBean epgFriendsBean;

    /**
     * Minutes added to every UTC instant before it is formatted. It is static, so all instances
     * share the same offset.
     */
    public static int timeoffset;
    /**
     * Row index applied to the channel column and to every grid page so that their rows stay lined
     * up.
     */
    private int firstVisibleItem;
    /**
     * Value 0 reads from epgAllProgramsMap, 1 from epgFavoritesBean and 2 from epgFriendsBean. Any
     * other value leaves the lists as they are, but the date and time headers are still refreshed.
     */
    private int filterPosition;

    /**
     * Zero-based index of the visible two-hour page, counted from EPGStartTime; page n starts n ×
     * 120 minutes later.
     */
    private int pageSelected = 0;
    /**
     * In milliseconds; it is passed straight to Date without scaling.
     */
    private long EPGStartTime = 0;
    /**
     * In seconds: it is multiplied by 1000L for the adapters, and neighbouring pages lie at ±7200
     * seconds (two hours).
     */
    private long pageStartTime = 0;

    private FragmentManager fManager;

    protected CaldroidFragment dialogCaldroidFragment;
    protected MotionEvent evnt;

    /**
     * The current page and its two neighbours. Any of them can be null, and each is checked before
     * use.
     */
    ListView pageList, pagePrevList, pageNextList;
    TextView whats_on_day, time1, time2, time3, time4;
    private boolean firstTime = false;

    private int previousSelected = 0;

    /**
     * Rebuilds the channel column and the current, next and previous grid pages for the active
     * filter, then refreshes the date and time header. It changes views, so it must run on the
     * main thread. Any exception stops the update and is logged.
     */
    Runnable updateEPGView = new Runnable() {
        public void run() {
            try {
                switch (filterPosition) {
                    case 0:

                        // Even and odd pages read their channel list from different map keys; the
                        // grid start times are the same in both branches.
                        if (pageSelected % 2 == 0) {
                            if (epgAllProgramsMap.get(String.valueOf(pageStartTime)) != null) {
                                channels = epgAllProgramsMap.get(String.valueOf(pageStartTime));

                                if (channelListView != null && epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, channels);
                                    channelListView.setSelection(firstVisibleItem);
                                }

                                if (pageList != null) {
                                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000L);
                                    pageList.setAdapter(epgGridAdapter);
                                    pageList.setSelection(firstVisibleItem);
                                }

                                if (pageNextList != null) {
                                    // The next page reuses the current channel list, with the
                                    // start time moved two hours later.
                                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                    pageNextList.setAdapter(epgNextPageAdapter);
                                    pageNextList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                                }

                                // The previous page is rebuilt only when the map holds an entry
                                // two hours earlier, so on the first cached page it is left as it
                                // was.
                                if (pagePrevList != null && epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200))) {
                                    epgPrevPageAdapter = new EPGGridAdapter(getActivity(), epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200)), (pageStartTime - 7200) * 1000L);
                                    pagePrevList.setAdapter(epgPrevPageAdapter);
                                    pagePrevList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        } else {
                            // An odd page reads the entry stored two hours before its own start.
                            // For example, with pageStartTime 43200 it loads key "36000", while
                            // its grid adapter still starts at 43200000 ms.
                            if (epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200)) != null) {
                                channels = epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200));

                                if (channelListView != null && epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, channels);
                                    channelListView.setSelection(firstVisibleItem);
                                }

                                if (pageList != null) {
                                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000L);
                                    pageList.setAdapter(epgGridAdapter);
                                    pageList.setSelection(firstVisibleItem);
                                }

                                if (pageNextList != null) {
                                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                    pageNextList.setAdapter(epgNextPageAdapter);
                                    pageNextList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                                }

                                if (pagePrevList != null && epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200))) {
                                    epgPrevPageAdapter = new EPGGridAdapter(getActivity(), epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200)), (pageStartTime - 7200) * 1000L);
                                    pagePrevList.setAdapter(epgPrevPageAdapter);
                                    pagePrevList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        }

                        break;
                    case 1:

                        if (epgFavoritesBean != null) {
                            channels = epgFavoritesBean.getData().getChannels();

                            if (channelListView != null) {
                                if (epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, channels);
                                    channelListView.setSelection(firstVisibleItem);
                                } else {
                                    // The channel adapter is created lazily the first time a bean
                                    // filter runs before the column has an adapter.
                                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                                    channelListView.setAdapter(epgChannelAdapter);
                                    channelListView.setSelection(firstVisibleItem);
                                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                                }
                            }

                            if (pageList != null) {
                                epgGridAdapter = new EPGGridAdapter(activity, epgFavoritesBean.getData().getChannels(), pageStartTime * 1000L);
                                pageList.setAdapter(epgGridAdapter);
                                pageList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                            }

                            if (pageNextList != null) {
                                epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                pageNextList.setAdapter(epgNextPageAdapter);
                                pageNextList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                            }

                            // The page to the left is found as child pageSelected − 1 of container
                            // and only has its scroll position aligned. Any failure here is
                            // swallowed, so the header refresh below still runs.
                            try {
                                if (pageSelected > 0) {
                                    if (((ListView) container.getChildAt(pageSelected - 1).findViewById(R.id.showTimings)) != null) {
                                        ((ListView) container.getChildAt(pageSelected - 1).findViewById(R.id.showTimings)).setSelection(firstVisibleItem);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        break;
                    case 2:

                        // Unlike the favorites case, this case does not realign the previous page.
                        if (epgFriendsBean != null) {

                            channels = epgFriendsBean.getData().getChannels();

                            if (channelListView != null) {
                                if (epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, epgFriendsBean.getData().getChannels());
                                    channelListView.setSelection(firstVisibleItem);
                                } else {
                                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                                    channelListView.setAdapter(epgChannelAdapter);
                                    channelListView.setSelection(firstVisibleItem);
                                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                                }
                            }

                            if (pageList != null) {
                                epgGridAdapter = new EPGGridAdapter(activity, epgFriendsBean.getData().getChannels(), pageStartTime * 1000L);
                                pageList.setAdapter(epgGridAdapter);
                                pageList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                            }

                            if (pageNextList != null) {
                                epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                pageNextList.setAdapter(epgNextPageAdapter);
                                pageNextList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                            }
                        }

                        break;
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                // The offset is added to the instants by hand, so formatting in UTC keeps the
                // device's time zone from shifting the result a second time.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date currentDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));

                // With pageSelected 3 and timeoffset 60, the page date is EPGStartTime + 6 h + 1
                // h.
                Date date = new Date((EPGStartTime + pageSelected * 120 * 60 * 1000) + (timeoffset * 60 * 1000));

                Calendar currentDatecalendar =  GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                currentDatecalendar.setTime(currentDate);

                Calendar datecalendar =  GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                datecalendar.setTime(date);

                // Only the day of the month is compared. When the page falls on a different day
                // than the guide start, the header shows that date (guide view) and
                // removeGrayDates runs; otherwise markDatesGray runs.
                if(currentDatecalendar.get(Calendar.DAY_OF_MONTH) != datecalendar.get(Calendar.DAY_OF_MONTH)) {

                    if (isGuideView)
                        whats_on_day.setText(dateFormat.format(date));
                    else
                        whats_on_day.setText(R.string.whats_on_now);

                    removeGrayDates();

                } else {
                    if (isGuideView)
                        whats_on_day.setText(R.string.today);
                    else
                        whats_on_day.setText(R.string.whats_on_now);

                    markDatesGray();
                }



                SimpleDateFormat dateFormat1 = new SimpleDateFormat("h:mm aa");
                dateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The four labels are 0, 30, 60 and 90 minutes after the page start. If the page
                // starts at 18:00 after the offset is added, they read 6:00 PM, 6:30 PM, 7:00 PM
                // and 7:30 PM.
                time1.setText(dateFormat1.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time2.setText(dateFormat1.format(new Date(EPGStartTime + ((pageSelected * 120 * 60 * 1000) + 30 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time3.setText(dateFormat1.format(new Date(EPGStartTime + ((pageSelected * 120 * 60 * 1000) + 60 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time4.setText(dateFormat1.format(new Date(EPGStartTime + ((pageSelected * 120 * 60 * 1000) + 90 * 60 * 1000) + (timeoffset * 60 * 1000))));

                Calendar c =  GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.setTime(date);
                int tempHours = c.get(Calendar.HOUR_OF_DAY);
                // HOUR_OF_DAY is already 0–23, so the modulo does not change it. The hour is
                // mapped to the end hour of its bucket: 0–6 → 7, 7–12 → 13, 13–19 → 20, 20–23 →
                // 24; a page starting at 20:00 passes 24.
                int hours = (tempHours) % 24;

                if (hours >= 0 && hours < 7) {
                    footerButtonSelected(7);
                } else if (hours >= 7 && hours < 13) {
                    footerButtonSelected(13);
                } else if (hours >= 13 && hours < 20) {
                    footerButtonSelected(20);
                } else if (hours >= 20 && hours < 24) {
                    footerButtonSelected(24);
                }

            } catch (Exception e) {
                Log.e("WhatsOnFragment", "EPG view update failed", e);
            }

            // This is posted outside the try block, so the spinner is dismissed 1200 ms later even
            // when the update threw.
            root.postDelayed(new Runnable() {
                public void run() {
                    AndroidUtils.dismissSpinnerDialog();
                }
            }, 1200);
        }
    };

    // Forwards touches between the channel list and the active grid page so both scroll together
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Guards against re-entry. A forwarded dispatch can call this listener again on the target
        // view, and while the flag is true that nested call forwards nothing, which stops the
        // event bouncing back and forth.
        boolean dispatched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            evnt = event;
            // A touch on the channel list goes to the active page inside the scroll view's first
            // LinearLayout; a touch on the active page's first child goes to the channel list.
            if (v.equals(channelListView) && !dispatched) {
                dispatched = true;
                if ((LinearLayout) horizontalScrollView.getChildAt(0) != null
                        && ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem()) != null) {
                    ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem()).dispatchTouchEvent(event);
                }
            } else if (v.equals(((RelativeLayout) ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem())).getChildAt(0))
                    && !dispatched) {
                dispatched = true;
                if (channelListView != null) {
                    channelListView.dispatchTouchEvent(event);
                }
            }
            // The flag is reset after every event, so the next touch can be forwarded again.
            dispatched = false;
            // Returning false lets the touched view also handle the event itself.
            return false;
        }
    };


    /**
     * Points to the instance whose view currently exists; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private static WhatsOnFragment whatsOnInstance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the map exists before any view update reads it. A new fragment instance
        // therefore starts with an empty cache.
        epgAllProgramsMap = new HashMap<String, ArrayList<EPGBean.Data.Channels>>();
        state = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.whats_on_frag_layout, container, false);
        activity = getActivity();
        fManager = getFragmentManager();
        // getUiControls receives root, so the layout must be inflated first; initialize and
        // bindCallbacks then run on the controls it has found.
        getUiControls(root);
        initialize();
        bindCallbacks();

        // The view is reported to analytics only when a non-empty zip code is stored.
        if (PreferenceUtils.getZipCode() != null && PreferenceUtils.getZipCode().length() > 0) {
            if (isGuideView)
                Analytics.epgView("guide");
            else
                Analytics.epgView("grid");
        }
        // The footer time is restored from previousSelected only while firstTime is false.
        if (!firstTime) {
            setPreviousFooterTime(previousSelected);
        }

        // Published after setup so that readers of the static instance see a fragment whose views
        // are bound.
        whatsOnInstance = this;

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        doUserRegistration();
        // The activity is cast to HomeScreen, so hosting this fragment in any other activity
        // throws ClassCastException here. Each start resets the Search receiver's genre.
        if (activity != null)
            ((HomeScreen) activity).sendCommandTo(new Command(Command.CommandType.ResetGenre), CommandSender.CommandReceiverComponent.Search);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is cleared only when it still points to this fragment, so an older view
        // being torn down cannot clear a newer instance.
        if (whatsOnInstance == this) {
            whatsOnInstance = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dialogCaldroidFragment != null) {
            // The dialog state is written under this key, and any restore must read the same key.
            dialogCaldroidFragment.saveStatesToKey(outState, "DIALOG_CALDROID_SAVED_STATE");
        }
    }
}
