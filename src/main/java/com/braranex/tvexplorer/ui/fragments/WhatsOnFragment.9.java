/*
 * Shows a TV program guide grid that can be filtered by all programs, favorites or friends, with a
 * side panel for one program's details and a pop-up calendar for jumping between days.
 * filterEPGView picks a filter index, sends it as a criteria string, and either redraws from data
 * already held or requests the page for pageStartTime behind a progress dialog. showEPGCellDeatils
 * fills the detail panel from the tapped program, then takes text and thumbnail from a matching
 * ShowDetailBean or requests them, and imageDownloaded completes the image. handleCalendarEvent
 * opens and closes a CaldroidFragment, turning a chosen date into a day count for
 * scrollToSelectedDate.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.caldroid.lib.CaldroidFragment;
import com.braranex.caldroid.lib.CaldroidListener;
import com.braranex.caldroid.lib.CalendarHelper;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import hirondelle.date4j.DateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class WhatsOnFragment extends BaseFragment implements UICallFlow,
        HttpManagerListener, View.OnClickListener, OnScrollStateChangedListener,
        OnCommandReceivedListener, DialogCallBackListener,
        ImageDownloader.ImageDownloadListener {

    /**
     * Offset in minutes: onSelectDate turns it into milliseconds (timeoffset * 60 * 1000) and adds
     * it to EPGStartTime. Being public and static, one value is shared by every instance.
     */
    public static int timeoffset = 0;
    private static String TAG = WhatsOnFragment.class.getSimpleName();
    private ScreenBeeHttpManager screenBeeHttpManager;
    private FragmentActivity activity;
    private EPGHorizontalScrollView horizontalScrollView;
    private EPGGridAdapter epgGridAdapter;
    public RelativeLayout epgDetailsPanel;

    // calender icon
    private ImageView calendarIcon;
    private LinearLayout calendarLayout;
    /**
     * Indexed by filterPosition, so only the values 0, 1 and 2 pick a criteria string for a
     * request.
     */
    static final String[] filterCriteria = {"all", "myfavorites", "friendslike"};

    // EPG Detail View Ui Items
    private TextView originalDate, showTitle, channelNameNumber, showTime_Detail, titleDescription, description, noImageText;
    private ImageView showimagedetail;
    private LinearLayout addToFavourites;
    private ShowDetailBean showDetailBean;
    EPGBean epgFriendsBean;
    EPGBean epgFavoritesBean;

    /**
     * Keyed by String.valueOf(pageStartTime), so filterEPGView can tell whether the current page
     * is already loaded.
     */
    private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;
    private FragmentManager fManager;
    private int filterPosition;
    /**
     * The detail panel scrolls the grid to x = pageSelected * width, so pageSelected counts pages
     * of that pixel width.
     */
    private int pageSelected = 0;
    private long EPGStartTime = 0;
    private long pageStartTime = 0;
    int width = 0;
    /**
     * Sent as the string "50" in every EPG request built by filterEPGView.
     */
    int MAXCHANNELS = 50;
    private boolean isPannelOpened = false;
    /**
     * Cleared in both onDestroyView and onDetach, so it is false whenever the view is gone or the
     * fragment is detached.
     */
    private boolean isWhatsOn = false;
    private Bundle state;
	private int time;

    @Override
    public String getFragmentTag() {
        return WhatsOnFragment.TAG;
    }

    // filter: 0 = all, 1 = favorites, 2 = friends
    private void filterEPGView(int filter) {
        // Requests send filterCriteria[filterPosition], and filterPosition is set from filter
        // here before the switch runs.
        filterPosition = filter;
        // Case 0 has three outcomes: the page is already in the map (redraw only), the map has
        // other pages but not this one (progress dialog plus a request for pageStartTime), or the
        // map is null or empty (a request with no start time).
        switch (filter) {
            case 0:
                if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty()) {
                    if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                                String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                                String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(), true);
                        break;
                    }
                    // updateEPGView is posted to the UI thread, which keeps the redraw off any
                    // worker thread that calls this method.
                    runOnUiThread(updateEPGView);
                    break;
                }
                // First load: the start time is an empty string and no progress dialog is shown,
                // unlike the request for a missing page above.
                getEPGDetailsList(PreferenceUtils.getOperatorID(),
                        getResources().getString(R.string.cable_provider_type), "", String.valueOf(0),
                        String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240),
                        PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(), PreferenceUtils.getExtensionID(),
                        true);
                break;
            case 1:
                // Favorites need a non-empty access token. A null or empty token goes to the else
                // branch, which asks the user to sign in rather than loading anything.
                if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
                    // A favorites bean with at least one channel is reused as is, so the favorites
                    // list is fetched only once until the bean is replaced.
                    if (epgFavoritesBean != null && epgFavoritesBean.getData() != null
                            && epgFavoritesBean.getData().getChannels() != null
                            && epgFavoritesBean.getData().getChannels().size() > 0) {
                        runOnUiThread(updateEPGView);
                        break;
                    }
                    AndroidUtils.showProgressDialog(activity);
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                            String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                            String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(), true);
                    // The analytics sort event fires only when a network request is made, not when
                    // cached favorites are redrawn.
                    Analytics.epgSort("favorites");
                } else {
                    // No token: a DetailsShareFragment dialog opens with this fragment as its
                    // DialogCallBackListener, and no request is sent.
                    DetailsShareFragment favoritesShareFragment = new DetailsShareFragment("");
                    favoritesShareFragment.setDialogListener(this);
                    favoritesShareFragment.show(fManager, "DetailsShareFragment");
                }
                break;
            case 2:
                // Same rules as case 1, but using epgFriendsBean and the "fans" analytics label.
                if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFriendsBean != null && epgFriendsBean.getData() != null
                            && epgFriendsBean.getData().getChannels() != null
                            && epgFriendsBean.getData().getChannels().size() > 0) {
                        runOnUiThread(updateEPGView);
                        break;
                    }
                    AndroidUtils.showProgressDialog(activity);
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                            String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                            String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(), true);
                    Analytics.epgSort("fans");
                } else {
                    DetailsShareFragment friendsShareFragment = new DetailsShareFragment("");
                    friendsShareFragment.setDialogListener(this);
                    friendsShareFragment.show(fManager, "DetailsShareFragment");
                }
                break;
            // A filter outside 0..2 loads and redraws nothing, but filterPosition still takes that
            // value.
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isWhatsOn = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isWhatsOn = false;
    }

    protected View prevView;


    /**
     * Shows the detail panel for one program and marks it open. Text fields are filled right away,
     * while description and image come either from showDetailBean, when its first entry has the
     * same show id, or from a show-detail request sent through screenBeeHttpManager.
     */
    private void showEPGCellDeatils(EPGBean.Data.Channels.Programs programbean, EPGBean.Data.Channels.Channel channel) {

        epgDetailsPanel.setVisibility(View.VISIBLE);
        noImageText.setVisibility(View.GONE);
        isPannelOpened = true;
        // The duration is a string of minutes, and Integer.valueOf throws NumberFormatException if
        // it is not numeric.
        final int duration = Integer.valueOf((programbean.getDuration()));
        String dur = "";
        // Examples: 90 gives "1HR 30MIN", 120 gives "2HR " with no minutes part, and 60 is not
        // above 60, so it gives "60MIN".
        if (duration > 60) {
            dur = dur + String.valueOf(duration / 60) + "HR ";
            if (duration % 60 > 0) {
                dur += String.valueOf(duration % 60) + "MIN";
            }
        } else {
            dur = dur + String.valueOf(duration) + "MIN";
        }
        // This string is used twice, for the air time line and for the "Original Airdate" line.
        final String foramattedAirDate = getFormattedAirDate(programbean
                .getAiringtime()) + ", " + dur;

        showTitle.setText(programbean.getTitle());
        channelNameNumber.setText(channel.getNumber() + " "
                + channel.getName());
        showTime_Detail
                .setText(foramattedAirDate);
        originalDate.setText("Original Airdate: "
                + foramattedAirDate);
        titleDescription.setText(programbean.getEpisodetitle());


        // The default landscape image is set first so the previous program's picture is not shown
        // while a new one loads.
        showimagedetail.setScaleType(ImageView.ScaleType.FIT_XY);
        showimagedetail
                .setImageResource(R.drawable.detail_default_land);

        // The grid adapter is told its data changed so the cells redraw after a new program is
        // picked.
        epgGridAdapter.notifyDataSetChanged();

        // The favourites button shows "remove" with the orange icon when the program is already a
        // favourite, and "add" with the normal icon otherwise.
        if (programbean.isIsfavourite()) {
            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);
        } else {
            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
        }

        // Only the first entry of the detail list is compared, by show id. A match reuses its
        // description and thumbnail URL instead of sending a new request.
        if (showDetailBean != null
                && showDetailBean.getData() != null
                && showDetailBean.getData().getShowDetailList() != null
                && showDetailBean.getData().getShowDetailList().size() > 0
                && (programbean.getShowid()).equals(((ShowDetailBean.Data.ShowDetail) showDetailBean
                .getData().getShowDetailList().get(0)).getShowid())) {
            titleDescription.setVisibility(View.VISIBLE);
            titleDescription.setText(programbean.getEpisodetitle());
            description.setVisibility(View.VISIBLE);
            description.setText(((ShowDetailBean.Data.ShowDetail) showDetailBean
                    .getData().getShowDetailList().get(0)).getDesc());
            String baseUrl = ((ShowDetailBean.Data.ShowDetail) showDetailBean
                    .getData().getShowDetailList().get(0)).getThumbnailurl();
            // The download reports back through imageDownloaded, which picks the scale type and
            // the fallback text.
            new ImageDownloader(activity).downloadImage(baseUrl, null, this);
        } else {
            // The manager is created on first need with the application context and reused for
            // later detail requests.
            if (screenBeeHttpManager == null) {
                screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(), ScreenBeeProtocols.getInstance(activity), this);
            }
            if (programbean != null) {
                screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(), String.valueOf(programbean.getPrid()), programbean.getShowid(),
                        "programs", PreferenceUtils.getOperatorID(), AndroidUtils.getAccessToken());
            }
        }
	
        if (horizontalScrollView != null) {
            // The scroll is posted so it runs after pending layout. For example, pageSelected 2
            // with width 720 scrolls to x = 1440.
            horizontalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                }
            });
        }
  
    }

    @Override
    public void imageDownloaded(Bitmap bitmap) {
        if (bitmap == null) {
            showimagedetail
                    .setImageResource(R.drawable.detail_default_land);
            noImageText.setVisibility(View.VISIBLE);
        } else {
            noImageText.setVisibility(View.GONE);
            int bwidth = bitmap.getWidth();
            int bheight = bitmap.getHeight();

            // Example: 300x400 is portrait and gets FIT_CENTER, while 400x400 and 640x360 both get
            // FIT_XY.
            if (bwidth < bheight) {
                showimagedetail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                showimagedetail.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            showimagedetail.setImageBitmap(bitmap);
        }

    }

    /**
     * Registers the current user with "facebook" as the source, sending the user name as both of
     * the first two arguments. A "guest" user is skipped, and any exception from building the
     * manager or sending the request is caught and dropped.
     */
    private void doUserRegistration() {
        if (!PreferenceUtils.getUserName().equals("guest")) {
            ScreenBeeHttpManager screenBeeHttpManager = null;
            try {
                screenBeeHttpManager = new ScreenBeeHttpManager(activity,
                        ScreenBeeProtocols.getInstance(activity), this);
                screenBeeHttpManager.doUserRegistration(PreferenceUtils.getUserName(),
                        PreferenceUtils.getUserName(), "facebook", AndroidUtils.getAccessToken(),
                        PreferenceUtils.getProfileName(), "");
            } catch (Exception e) {
            }

        }
    }

    //calender constants
    protected boolean isCalenderOpen = false;
    protected Date prevDate;

    /**
     * Toggles the calendar on isCalenderOpen. Opening builds a new CaldroidFragment, puts it into
     * the calendar1 container and shows the calendar layout. Closing hides the layout, resets the
     * icon and dismisses the fragment.
     */
    public void handleCalendarEvent() {
        if (!isCalenderOpen) {
            dialogCaldroidFragment = new CaldroidFragment();
            dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {
                @Override
                public void onSelectDate(Date date, View arg1) {
                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    prevDate = cal.getTime();
                    prevView = arg1;
                    // The guide's "today" is EPGStartTime shifted by timeoffset minutes and read
                    // in UTC, while the chosen date is read in the default time zone.
                    final Date todayDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));
                    Calendar calendar2 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                    calendar2.setTime(todayDate);
                    // A date on the same day of the year as the guide start scrolls to offset 0
                    // and closes the calendar at once.
                    if (calendar2.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR)) {
                        // The gap in milliseconds between the chosen date and the guide start is
                        // read back as a point in time measured from the epoch.
                        long timeDiff = cal.getTimeInMillis() - calendar2.getTimeInMillis();
                        Calendar tempDateCal = Calendar.getInstance();
                        tempDateCal.setTimeInMillis(timeDiff);

                        // Day of month of that point in time. With a UTC default zone, a gap of
                        // exactly two days gives 1970-01-03, so daysToScroll is 3.
                        int  daysToScroll = tempDateCal.get(Calendar.DAY_OF_MONTH);
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTimeInMillis(cal.getTimeInMillis());
                        int MaxDaysInMonth = calendar3.get(Calendar.DAY_OF_YEAR);
                        Calendar mCalendar = Calendar.getInstance(TimeZone
                                .getTimeZone("GMT"));
                        // Only values from 1 to 12 scroll. In that case the chosen date is marked,
                        // the grid scrolls and the calendar closes; any other value leaves the
                        // calendar open and shows a dialog.
                        if (daysToScroll > 0 && daysToScroll < 13) {
                            dialogCaldroidFragment.setSelectedDates(prevDate, prevDate);
                            dialogCaldroidFragment.refreshView();
                            scrollToSelectedDate(daysToScroll);
                            calendarLayout.setVisibility(View.GONE);
                            calendarIcon.setImageResource(R.drawable.calendar_icon);
                            dialogCaldroidFragment.dismiss();
                            isCalenderOpen = false;
                        } else {
                            AndroidUtils
                                    .showCustomDialog(activity,
                                            "Program info for this date is not available.",
                                            getString(R.string.tv_explorer), false);
                        }
                    } else {
                        scrollToSelectedDate(0);
                        calendarLayout.setVisibility(View.GONE);
                        calendarIcon.setImageResource(R.drawable.calendar_icon);
                        dialogCaldroidFragment.dismiss();
                        isCalenderOpen = false;
                    }
                }
            });

            // Setup arguments
            Date date = new Date(currentDateForCalendar);
            // With saved state, the Caldroid dialog state is restored under the same two keys and
            // given an empty arguments bundle if it has none. Otherwise a fresh bundle sets month,
            // year, no swiping, six-week rows and clicks on disabled dates.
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
                // Setup arguments
                Bundle bundle = new Bundle();
                // Date.getMonth is zero-based and getYear counts from 1900, so both are corrected
                // here. The date comes from currentDateForCalendar, parsed with the deprecated
                // Date(String) constructor.
                bundle.putInt("month", date.getMonth() + 1);
                bundle.putInt("year", date.getYear() + 1900);
                bundle.putBoolean("enableSwipe", false);
                bundle.putBoolean("sixWeeksInCalendar", true);
                bundle.putBoolean("enableClickOnDisabledDates", true);

                dialogCaldroidFragment.setArguments(bundle);
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            System.out.println("Calender: " + cal);
            ArrayList<DateTime> selectedDate = new ArrayList<DateTime>();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date);
            Date d = cal2.getTime();
            int daymax = 11;
            cal2.add(Calendar.DAY_OF_MONTH, daymax);
            Date newd = cal2.getTime();
            DateTime dt = CalendarHelper.convertDateToDateTime(date);
            selectedDate.add(dt);
            // Selection is limited to the start date plus 11 days. For example, a start on the 1st
            // allows dates from the 1st to the 12th.
            dialogCaldroidFragment.setMinDate(date);
            dialogCaldroidFragment.setMaxDate(newd);

            dialogCaldroidFragment.refreshView();
            FragmentTransaction t = activity.getSupportFragmentManager()
                    .beginTransaction();
            // replace puts this new fragment in place of whatever the calendar1 container held
            // before.
            t.replace(R.id.calendar1, dialogCaldroidFragment);
            t.commit();

            calendarLayout.setVisibility(View.VISIBLE);
            calendarIcon.setImageResource(R.drawable.calendar_icon_active);

            if (dialogCaldroidFragment.getDatePagerAdapters() != null) {
                int po = dialogCaldroidFragment.getDatePagerAdapters().size();
            }

            // If a date was recorded as currently scrolled to, it is preselected so the calendar
            // opens on that day.
            if (currentScrolledDate != null) {
                dialogCaldroidFragment.setSelectedDates(new Date(currentScrolledDate), new Date(currentScrolledDate));
                dialogCaldroidFragment.refreshView();
            }

            isCalenderOpen = true;

        } else {
            // Closing by the icon resets the same state as closing after a date is picked: the
            // flag, the hidden layout, the normal icon and the dismissed fragment.
            isCalenderOpen = false;
            calendarLayout.setVisibility(View.GONE);
            calendarIcon.setImageResource(R.drawable.calendar_icon);
            dialogCaldroidFragment.dismiss();
        }
    }

    /**
     * Shared by both branches of handleCalendarEvent and by the date listener, which dismisses and
     * refreshes this same instance.
     */
    protected CaldroidFragment dialogCaldroidFragment;
    /**
     * Date strings that are passed to new Date(String): one sets the calendar's first day and the
     * other the preselected day.
     */
    public String currentScrolledDate, currentDateForCalendar;


    private static WhatsOnFragment whatsOnInstance;

    /**
     * Returns the static whatsOnInstance field as it stands, which is null until something assigns
     * it.
     */
    public static WhatsOnFragment getInstance() {
        return whatsOnInstance;
    }

    /**
     * our class to take care of the filters for epg.
     *
     */
    private class EPGFilterAdapter extends BaseAdapter {
        /**
         * The list is replaced by updateFilter. getCount reads its size, so it must not be null.
         */
        ArrayList<EPGFilterBean> filterlist;

        public EPGFilterAdapter(ArrayList<EPGFilterBean> list) {
            filterlist = list;
        }

        @Override
        public int getCount() {
            return filterlist.size();
        }


        /**
         * Swaps in a new list and notifies observers so the filter rows redraw with the new
         * selection.
         */
        public void updateFilter(ArrayList<EPGFilterBean> list) {
            filterlist = list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return filterlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View filteritem = LayoutInflater.from(activity).inflate(R.layout.epg_filter_list_item, null);
            filteritem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.epg_filter_list_item_height)));
            TextView titleTv = (TextView) filteritem.findViewById(R.id.title);
            ImageView iconIv = (ImageView) filteritem.findViewById(R.id.title_icon);
            titleTv.setText(filterlist.get(pos).title);
            iconIv.setImageResource(filterlist.get(pos).getNormalDrawable());
            if (filterlist.get(pos).isSelected()) {
                titleTv.setTextColor(getResources().getColor(R.color.white));
                iconIv.setImageResource(filterlist.get(pos).getSelectedDrawable());
            }
            return filteritem;
        }
    }

    /**
     * One filter row: a title, two drawable resource ids for the normal and selected states, and
     * the flag that picks between them in getView.
     */
    private class EPGFilterBean {
        private String title;
        private int normalDrawable, selectedDrawable;
        private boolean isSelected;

        public EPGFilterBean(String title, int normal, int selected, boolean isSelected) {
            this.title = title;
            this.normalDrawable = normal;
            this.selectedDrawable = selected;
            this.isSelected = isSelected;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getNormalDrawable() {
            return normalDrawable;
        }

        public void setNormalDrawable(int normalDrawable) {
            this.normalDrawable = normalDrawable;
        }

        public int getSelectedDrawable() {
            return selectedDrawable;
        }

        public void setSelectedDrawable(int selectedDrawable) {
            this.selectedDrawable = selectedDrawable;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

}
