/*
 * Handles parsed network responses for a what's-on and programme-guide screen, and formats air
 * times for it. dataReceived parses each Message with DataParser and picks a branch by msg.arg1.
 * Each branch stores the resulting bean in a field, then hands view work to runOnUiThread, either
 * through shared runnables such as populateGrid, initEPGView and updateEPGView or through inline
 * ones. Guide responses are routed again by filterPosition. The first successful all-channels
 * response sets EPGStartTime and the static timeoffset, which getFormattedAirDate reads; before
 * that response EPGStartTime is 0. Favourite add and remove responses update the detail panel, the
 * cached beans and the program map together.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.FavoriteAddBean;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.ui.adapter.WhatsOnGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.localytics.android.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class WhatsOnFragment extends BaseFragment implements
        UICallFlow, HttpManagerListener, View.OnClickListener,
        OnScrollStateChangedListener, OnCommandReceivedListener,
        DialogCallBackListener, ImageDownloader.ImageDownloadListener {
    /**
     * Tag that labels the log line written at the start of dataReceived.
     */
    private static String TAG = WhatsOnFragment.class.getSimpleName();

    /**
     * Offset taken from the guide response and added to every displayed instant after multiplying
     * by 60 and 1000, so it is counted in minutes. It is static, so every instance and
     * getFormattedAirDate share the last value set.
     */
    public static int timeoffset;

    /**
     * Day of the EPG start in "dd MMM yyyy" form, shifted by timeoffset and formatted in UTC. It
     * is set only when the first successful all-channels guide response arrives.
     */
    public String currentDateForCalendar;

    WhatsOnBean whatsOnBean;
    GridView whatsOnGrid;

    ListView pageList;
    /**
     * Page and scroll position of the guide. Both are reset to 0 when the first all-channels
     * response initialises the view.
     */
    private int pageSelected = 0;
    /**
     * Chooses which guide bean an arg1 27 response fills: 0 for all channels, 1 for favourites, 2
     * for friends. It falls back to 0 when a favourites or friends response fails, and any other
     * value stores nothing.
     */
    private int filterPosition;
    private int firstVisibleItem;
    /**
     * EPGStartTime holds the milliseconds returned by getCurrentTimeUTC, and pageStartTime holds
     * the same value divided by 1000. Both stay 0 until the first all-channels response.
     */
    private long EPGStartTime = 0L,
            pageStartTime = 0L;

    private FavoriteAddBean favoriteAddBean;
    private ShowDetailBean showDetailBean;
    private FavoriteRemoveBean favoriteRemoveBean;

    /**
     * Program whose favourite flag is kept in step whenever an add or remove response succeeds.
     */
    private EPGBean.Data.Channels.Programs programbean;
    private FragmentActivity activity;
    EPGBean epgAllBean;
    EPGBean epgFriendsBean;
    EPGBean epgFavoritesBean;
    /**
     * Channel lists for each loaded guide page, keyed by the response's raw start time as a
     * string. An empty map tells dataReceived that the guide has not been set up yet.
     */
    private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;

    /**
     * Show-detail responses (arg1 6) update the detail panel only while this is true.
     */
    boolean isGuideView;
    private LinearLayout addToFavourites;
    private TextView description;
    private TextView titleDescription;
    private ImageView showimagedetail;

    /**
     * msg.arg1 names the request, and DataParser turns the message into a bean that each case
     * casts to its own type. Branches write shared fields first and then post UI work, so the
     * runnables read the bean this call stored.
     */
    @Override
    public void dataReceived(Message msg) {
        Logger.log(TAG, "dataReceived for " + (msg != null ? msg.arg1 : null));

        if (msg != null) {
            BeanInfo bean = DataParser.getInstance().parseBean(msg);

            // A null bean still reaches the switch below. Casting null succeeds, so each case then
            // runs its own failure handling; this block only makes sure the loading bar stops.
            if (bean == null) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AndroidUtils.stopLoadingBar();

                    }
                });
            }

            switch (msg.arg1) {
                // what's on listing
                case 2:

                    whatsOnBean = (WhatsOnBean) bean;
                    runOnUiThread(populateGrid);
                    break;
                // guide listing for the selected filter
                case 27:
                    switch (filterPosition) {
                        case 0:
                            epgAllBean = (EPGBean) bean;
                            // Only the first successful all-channels response takes this branch,
                            // because afterwards the map holds at least one page. It sets the time
                            // base and calendar date, resets paging and builds the guide with
                            // initEPGView. Later successful pages take the else-if branch and
                            // updateEPGView instead.
                            if (epgAllProgramsMap.isEmpty() && epgAllBean != null
                                    && epgAllBean.getResponsecode() != null
                                    && epgAllBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgAllBean.getResponsemessage() != null
                                    && epgAllBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgAllBean.getData() != null) {
                                // The response start time is scaled from seconds to milliseconds
                                // before conversion, for example 1 500 becomes 1 500 000. If
                                // EPGStartTime comes back as 1 500 000, the next line sets
                                // pageStartTime to 1 500.
                                EPGStartTime = getCurrentTimeUTC(epgAllBean.getData().getStarttime() * (long) 1000);
                                pageStartTime = EPGStartTime / 1000;
                                timeoffset = epgAllBean.getData().getTimezoneoffset();
                                SimpleDateFormat sdf;
                                Date currentDate;
                                sdf = new SimpleDateFormat("dd MMM yyyy");
                                // The formatter runs in UTC while the offset is added to the
                                // instant by hand, so the printed day follows the response offset
                                // rather than the device zone. For example, an offset of 120 adds
                                // 7 200 000 ms before formatting.
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                currentDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));
                                currentDateForCalendar = sdf.format(currentDate);

                                pageSelected = 0;
                                firstVisibleItem = 0;

                                // The key is the raw start time from the response, not
                                // EPGStartTime, so a later response with the same start time lands
                                // on this same entry.
                                epgAllProgramsMap.put(String.valueOf(epgAllBean.getData().getStarttime()), epgAllBean.getData().getChannels());
                                runOnUiThread(initEPGView);
                            } else if (epgAllBean != null
                                    && epgAllBean.getResponsecode() != null
                                    && epgAllBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgAllBean.getResponsemessage() != null
                                    && epgAllBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgAllBean.getData() != null) {
                                // A repeated start time replaces the stored page, so each key
                                // holds one channel list.
                                epgAllProgramsMap.remove(String.valueOf(epgAllBean.getData().getStarttime()));
                                epgAllProgramsMap.put(String.valueOf(epgAllBean.getData().getStarttime()), epgAllBean.getData().getChannels());
                                runOnUiThread(updateEPGView);
                            } else {
                                // For an unsuccessful or unparsed all-channels response, only the
                                // loading bar stops; the map and the view keep their current
                                // state.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AndroidUtils.stopLoadingBar();
                                    }
                                });
                            }
                            break;
                        case 1:
                            epgFavoritesBean = (EPGBean) bean;


                            // Success requires a case-insensitive "S000" code, a "success" message
                            // and non-null data. The check runs on the calling thread, while the
                            // inspection of programs is posted to the UI thread.
                            if (epgFavoritesBean != null
                                    && epgFavoritesBean.getResponsecode() != null
                                    && epgFavoritesBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgFavoritesBean.getResponsemessage() != null
                                    && epgFavoritesBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgFavoritesBean.getData() != null) {


                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The runnable reads the field, not a captured value, and
                                        // the favourite add and remove handlers set this field to
                                        // null. For that reason the whole chain is checked again
                                        // here.
                                        if (epgFavoritesBean != null
                                                && epgFavoritesBean.getData() != null
                                                && epgFavoritesBean.getData().getChannels() != null
                                                && !epgFavoritesBean.getData().getChannels().isEmpty()
                                                && epgFavoritesBean.getData().getChannels().get(0).getPrograms() != null) {
                                            boolean isNoFavoriteDataFound = true;
                                            // Only the first channel's programs are scanned, and
                                            // the loop stops at the first favourite. For example,
                                            // flags false, true, false end the scan at the second
                                            // item and show no dialog.
                                            for (int i = 0; i < epgFavoritesBean.getData().getChannels().get(0).getPrograms().size(); i++) {
                                                if (epgFavoritesBean.getData().getChannels().get(0).getPrograms().get(i).isIsfavourite()) {
                                                    isNoFavoriteDataFound = false;
                                                    break;
                                                }
                                            }

                                            if (isNoFavoriteDataFound) {
                                                AndroidUtils.showCustomDialog(
                                                        activity,
                                                        getString(R.string.no_filter_data_favorites),
                                                        getString(R.string.tv_explorer), false);
                                            }
                                        }
                                    }
                                });
                                // Posted after the dialog runnable, so the guide refresh happens
                                // whether or not the empty-favourites dialog appears.
                                runOnUiThread(updateEPGView);

                            } else {
                                // On failure the filter returns to 0 and resetfilter is told, so
                                // the next guide responses are stored as all-channels data.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AndroidUtils.stopLoadingBar();
                                        filterPosition = 0;

                                        resetfilter(filterPosition);
                                    }
                                });
                            }
                            break;
                        case 2:

                            epgFriendsBean = (EPGBean) bean;

                            // Same flow as favourites, except that a program counts when its
                            // friends-like list is non-null and has at least one entry.
                            if (epgFriendsBean != null
                                    && epgFriendsBean.getResponsecode() != null
                                    && epgFriendsBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgFriendsBean.getResponsemessage() != null
                                    && epgFriendsBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgFriendsBean.getData() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (epgFriendsBean != null
                                                && epgFriendsBean.getData() != null
                                                && epgFriendsBean.getData().getChannels() != null
                                                && !epgFriendsBean.getData().getChannels().isEmpty()
                                                && epgFriendsBean.getData().getChannels().get(0).getPrograms() != null) {
                                            boolean isNoFriendsDataFound = true;
                                            for (int i = 0; i < epgFriendsBean.getData().getChannels().get(0).getPrograms().size(); i++) {
                                                if (epgFriendsBean.getData().getChannels().get(0).getPrograms().get(i).getFriendslikelist() != null
                                                        && epgFriendsBean.getData().getChannels().get(0).getPrograms().get(i).getFriendslikelist().size() > 0) {
                                                    isNoFriendsDataFound = false;
                                                    break;
                                                }
                                            }


                                            if (isNoFriendsDataFound) {
                                                AndroidUtils.showCustomDialog(
                                                        activity,
                                                        getString(R.string.no_filter_data_friends),
                                                        getString(R.string.tv_explorer), false);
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
                                        filterPosition = 0;

                                        resetfilter(filterPosition);
                                    }
                                });
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                // favourite added
                case 18:

                    favoriteAddBean = (FavoriteAddBean) bean;
                    // Success here uses exact, case-sensitive equals on code and message, unlike
                    // the case-insensitive checks on guide responses.
                    if (favoriteAddBean != null
                            && favoriteAddBean.getResponsecode() != null
                            && favoriteAddBean.getResponsecode().equals(
                            "S000")
                            && favoriteAddBean.getResponsemessage() != null
                            && favoriteAddBean.getResponsemessage().equals(
                            "success")) {

                        // On success the what's-on grid is emptied and the cached what's-on,
                        // favourites and friends beans are dropped, so later code sees no cached
                        // results for them. The detail button then switches to its remove state.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
                                whatsOnBean = null;
                                epgFavoritesBean = null;
                                epgFriendsBean = null;
                                ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
                                ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);

                                // The favourite flag is set on the detail bean's first program and
                                // on programbean. The guide list is then redrawn through a post on
                                // pageList, so the adapter refresh runs after the current UI work
                                // finishes.
                                if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0) {
                                    showDetailBean
                                            .getData().getPrograms().get(0).setIsfavourite(true);
                                    if (programbean != null) {
                                        programbean.setIsfavourite(true);
                                    }
                                    if (pageList != null && ((EPGGridAdapter) pageList.getAdapter()) != null) {
                                        pageList.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();

                                            }
                                        });
                                    }
                                    // Any exception from updateProgramsMap is caught and ignored,
                                    // so the button and flag changes above stay in place.
                                    try {
                                        updateProgramsMap(showDetailBean.getData().getPrograms().get(0).getPrid(),
                                                showDetailBean.getData().getPrograms().get(0).getShowid(), true);
                                    } catch (Exception ex) {
                                    }
                                }


                                // The analytics event is sent only when show id, title and
                                // friends-like list are all present. The list size goes as a
                                // string, for example "3" for three liking friends.
                                if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0
                                        && showDetailBean.getData().getPrograms().get(0).getShowid() != null
                                        && showDetailBean.getData().getPrograms().get(0).getTitle() != null
                                        && showDetailBean.getData().getPrograms().get(0).getFriendslikelist() != null) {

                                    Analytics.favoriteSet(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle(), "epg-quickview", String.valueOf(showDetailBean.getData().getPrograms().get(0).getFriendslikelist().size()));

                                }
                            }
                        });

                    } else {
                        // A failed add leaves the button and the cached beans unchanged and only
                        // stops the loading bar.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AndroidUtils.stopLoadingBar();
                            }
                        });

                    }
                    break;
                // favourite removed
                case 21:
                    favoriteRemoveBean = (FavoriteRemoveBean) bean;
                    if (favoriteRemoveBean != null
                            && favoriteRemoveBean.getResponsecode() != null
                            && favoriteRemoveBean.getResponsecode().equals(
                            "S000")
                            && favoriteRemoveBean.getResponsemessage() != null
                            && favoriteRemoveBean.getResponsemessage().equals(
                            "success")) {
                        // Mirrors the add branch in reverse: the loading bar stops, the caches are
                        // cleared, the button returns to its add state, and the detail and program
                        // flags become false before the guide list is redrawn.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AndroidUtils.stopLoadingBar();
                                ((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
                                whatsOnBean = null;
                                epgFavoritesBean = null;
                                epgFriendsBean = null;
                                ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
                                ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);


                                if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0) {
                                    showDetailBean
                                            .getData().getPrograms().get(0).setIsfavourite(false);
                                    if (pageList != null && ((EPGGridAdapter) pageList.getAdapter()) != null) {
                                        pageList.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();

                                            }
                                        });
                                    }
                                    if (programbean != null) {
                                        programbean.setIsfavourite(false);
                                    }

                                    // As in the add branch, a failure inside updateProgramsMap is
                                    // ignored once the flags and button have changed.
                                    try {
                                        updateProgramsMap(showDetailBean.getData().getPrograms().get(0).getPrid(), showDetailBean.getData().getPrograms().get(0).getShowid(),
                                                false);
                                    } catch (Exception ex) {
                                    }
                                }

                                // This sets programbean to false even when the detail-bean check
                                // above failed.
                                if (programbean != null) {
                                    programbean.setIsfavourite(false);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AndroidUtils.stopLoadingBar();
                            }
                        });

                    }

                    break;
                // show details
                case 6:
                    // The bean is stored even when isGuideView is false; in that case nothing is
                    // shown. Any exception while preparing the update is caught and dropped.
                    showDetailBean = (ShowDetailBean) bean;
                    try {
                        if (showDetailBean != null
                                && showDetailBean.getResponsecode() != null
                                && showDetailBean.getResponsecode().equalsIgnoreCase(
                                "S000")
                                && showDetailBean.getResponsemessage() != null
                                && showDetailBean.getResponsemessage().equalsIgnoreCase(
                                "success")
                                && showDetailBean.getData() != null && isGuideView) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // Only the first detail entry is used, and an empty or missing
                                    // list leaves the panel as it was.
                                    if (showDetailBean.getData() != null
                                            && showDetailBean.getData().getShowDetailList() != null
                                            && showDetailBean.getData().getShowDetailList().size() > 0) {
                                        titleDescription.setVisibility(View.VISIBLE);
                                        description.setVisibility(View.VISIBLE);
                                        description.setText(showDetailBean
                                                .getData().getShowDetailList()
                                                .get(0).getDesc());


                                        // The placeholder image is shown before the download
                                        // starts. The ImageDownloader gets this fragment as its
                                        // listener and reports the downloaded image back to it.
                                        String url = showDetailBean.getData().getShowDetailList().get(0).getThumbnailurl();
                                        showimagedetail.setScaleType(ImageView.ScaleType.FIT_XY);
                                        showimagedetail.setImageResource(R.drawable.detail_default);

                                        // The button's text and icon follow the first detail
                                        // entry's favourite flag.
                                        if (showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()) {
                                            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
                                            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);

                                        } else {
                                            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
                                            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
                                        }

                                        new ImageDownloader(activity)
                                                .downloadImage(
                                                        url, null, WhatsOnFragment.this);
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                    break;

            }
        } else {
            // A null message only stops the loading bar; there is nothing to parse or route.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AndroidUtils.stopLoadingBar();

                }
            });

        }
    }


    /**
     * Takes a start time in seconds, converts it to milliseconds, adds timeoffset minutes and
     * formats the result in UTC. For example, with timeoffset 60 an input of 3 600 becomes 3 600
     * 000 + 3 600 000 = 7 200 000 ms. A result on the same year and day-of-year as the shifted EPG
     * start reads "Today, h:mm aa"; any other day gets the full "dd MMM yyyy, h:mm aa" form.
     */
    public String getFormattedAirDate(long startTimeToFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, h:mm aa");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date starttime = new Date((startTimeToFormat * (long) 1000) + (timeoffset * 60 * 1000));
        // The reference day is EPGStartTime plus the same offset. Until the first all-channels
        // response sets EPGStartTime, it is 0.
        Date currenttime = new Date(EPGStartTime + (timeoffset * 60 * 1000));

        Calendar calenderStartTime = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        calenderStartTime.setTime(starttime);
        String formattedDate = null;

        Calendar currentTime = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        currentTime.setTime(currenttime);

        // The calendar date (year and day of year) is compared with the EPG start. A match is
        // shown as "Today, h:mm aa".
        if (calenderStartTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                && calenderStartTime.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR)) {

            sdf = new SimpleDateFormat("h:mm aa");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            formattedDate = "Today, " + sdf.format(starttime);
        } else {

            formattedDate = sdf.format(starttime);
        }
        return formattedDate;
    }

    /**
     * Turns a selection index into a footerButtonSelected call: 0, 1, 2 and 3 give 7, 13, 20 and
     * 24. Any other index calls nothing.
     */
    public void setPreviousFooterTime(int selection) {
        switch (selection) {

            case 0:
                footerButtonSelected(7);
                break;
            case 1:
                footerButtonSelected(13);
                break;
            case 2:
                footerButtonSelected(20);
                break;
            case 3:
                footerButtonSelected(24);
                break;

        }
    }

}
