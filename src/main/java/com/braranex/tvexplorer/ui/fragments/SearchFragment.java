/*
 * Runs the search screen: text typed into an auto-complete box asks the server for keyword
 * suggestions, and submitting a keyword (IME search key or a picked suggestion) sends a search
 * request and shows a progress dialog. Both responses come back through dataReceived, which parses
 * them and posts populateSearchList or populateAutoSuggestList to the UI thread. Search results
 * fill a category list and build a row of genre chips; tapping chips changes selectedFilter, which
 * is joined with ';' and handed to the list adapter's filter. The textChanged flag is shared by
 * the text watcher, the submit paths, onStop and populateAutoSuggestList to decide when
 * suggestions are requested or shown. Commands from other screens clear the results, and a static
 * field exposes the most recently created instance.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.AutoSuggestBean;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.CastBean;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.adapter.SearchListAdapter;
import com.braranex.tvexplorer.ui.adapter.SearchShowAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;
import com.localytics.android.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFragment extends BaseFragment implements UICallFlow,
        HttpManagerListener, View.OnClickListener,
        AdapterView.OnItemClickListener, OnCommandReceivedListener {

    /**
     * Sent as the size parameter of every search query built by getUrlAppend.
     */
    private static final int MAX_RESULTS = 100;

    private static String TAG = SearchFragment.class.getSimpleName();
    HorizontalScrollView searchFilterScrollBar;
    SearchShowAdapter gridAdapter;
    LinearLayout searchRootLayout;
    /**
     * Genre names shown as chips; entry i matches child i of filters_layout, and it is null when
     * no chips are built.
     */
    String[] filters;
    LinearLayout filters_layout;

    /**
     * Names of the selected chips; filterSelected joins them with ';' to filter the result list.
     */
    List<String> selectedFilter;
    SearchShowsBean searchBean;
    RelativeLayout genreFilters;
    AutoCompleteTextView search_box;
    View filter_left_arrow, filter_right_arrow;
    AutoSuggestBean autoSuggestBean;
    HttpManager httpManager;
    ImageView search_clear;
    private SearchListAdapter searchListAdapter;
    CommandSender commandSender;
    private Activity activity;
    /**
     * Set in onCreateView and returned by getInstance, so it points at the instance whose view was
     * created last.
     */
    private static SearchFragment searchFragment;
    private String keyword;
    private TextView search_no_result;
    private ListView searchCategoryListView;

    /**
     * Number of chips built by the last setupFilters; filterSelected records a new selection only
     * while selectedFilter holds fewer names than this.
     */
    int size = 0;
    /**
     * Scroll range of the chip bar, content width minus viewport width, recomputed on each touch
     * and each click.
     */
    int maxScrollX;
    /**
     * Gate for suggestions: when false, the next onTextChanged skips the request and sets it back
     * to true, and populateAutoSuggestList shows nothing. Cleared after a submit, a picked
     * suggestion, an emptied box and onStop.
     */
    boolean textChanged = true;

    private String USER_NAME;
    private String ACCESS_TOKEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_frag_layout, container, false);

        // activity must be set before initialize, which builds the HttpManager from it;
        // getUiControls must run before bindCallbacks, which attaches listeners to search_box.
        activity = getActivity();

        getUiControls(view);
        initialize();
        bindCallbacks();
        searchFragment = this;
        requestData();

        Analytics.search(null);

        return view;
    }


    @Override
    public void getUiControls(View root) {
        search_box = (AutoCompleteTextView) root.findViewById(R.id.search_box);
        filter_left_arrow = root.findViewById(R.id.filter_left_arrow);
        filter_left_arrow.setOnClickListener(this);
        filter_right_arrow = root.findViewById(R.id.filter_right_arrow);
        filter_right_arrow.setOnClickListener(this);
        genreFilters = (RelativeLayout) root.findViewById(R.id.genrefilters);
        filters_layout = (LinearLayout) root.findViewById(R.id.filters_layout);
        searchFilterScrollBar = (HorizontalScrollView) root.findViewById(R.id.filter_scroller);

        filter_left_arrow.setClickable(true);
        filter_right_arrow.setClickable(true);
        searchRootLayout = (LinearLayout) root.findViewById(R.id.search_root_layout);

        // Returning false leaves the touch to the scroll view, so scrolling still happens after
        // the arrow images are updated.
        searchFilterScrollBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                horizontalScrollControl(v);
                return false;
            }
        });

        search_clear = (ImageView) root.findViewById(R.id.search_clear_img);
        search_clear.setOnClickListener(this);

        search_no_result = (TextView) root.findViewById(R.id.search_no_result);

        searchCategoryListView = (ListView) root.findViewById(R.id.search_category_list);
    }

    /**
     * Picks arrow images from the scroll position. Example: content 800 wide in a 500 wide view
     * gives maxScrollX 300; scrollX 0 dims the left arrow, 150 brightens both, and 300 dims the
     * right arrow. Content narrower than the view makes maxScrollX negative, and scrollX 0 still
     * takes the first branch.
     */
    public void horizontalScrollControl(View v) {
        int scrollX = v.getScrollX();
        maxScrollX = ((ViewGroup)v).getChildAt(0).getMeasuredWidth() -  v.getMeasuredWidth();

        ImageView iv_filter_left_arrow = (ImageView) filter_left_arrow;
        ImageView iv_filter_right_arrow = (ImageView) filter_right_arrow;

        if(scrollX == 0) {
            iv_filter_left_arrow.setImageResource(R.drawable.filters_left_arrow_unselect);
            iv_filter_right_arrow.setImageResource(R.drawable.filters_right_arrow_select);
        }else if(scrollX < maxScrollX){
            iv_filter_left_arrow.setImageResource(R.drawable.filters_left_arrow_select);
            iv_filter_right_arrow.setImageResource(R.drawable.filters_right_arrow_select);
        }
        else {
            iv_filter_left_arrow.setImageResource(R.drawable.filters_left_arrow_select);
            iv_filter_right_arrow.setImageResource(R.drawable.filters_right_arrow_unselect);
        }
    }

    @Override
    public void initialize() {
        // keyword is null until a search is made, so the keypad is shown on first display and
        // after the search box is cleared.
        if (keyword == null || keyword.length() == 0) {
            handleSoftKeypad(true);
        }

        // The manager is kept across view re-creation, with this fragment as its listener.
        if (httpManager == null) {
            httpManager = new HttpManager(ScreenBeeProtocols.getInstance(activity), this);
        }

        if (selectedFilter == null) {
            selectedFilter = new ArrayList<String>();
        } else {
            selectedFilter.clear();
        }

        // A searchBean kept from an earlier response is redrawn without sending a new request.
        if (searchBean != null) {
            runOnUiThread(populateSearchList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds the chip bar from a genre list; null or an empty list removes all chips and hides
     * the bar, which is how searches and resets clear it.
     */
    private void setupFilters(ArrayList<String> filtersList) {

        filters_layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (filtersList != null) { 
            String[] tempFilter = new String[filtersList.size()];
            filters = filtersList.toArray(tempFilter);
        } else {
            filters = null;
        }

        if (filters != null && filters.length > 0) {
            genreFilters.setVisibility(View.VISIBLE);
            selectedFilter.clear();
            size = 0;
            for (String str : filters) {
                size++;
                TextView textView = (TextView) inflater.inflate(
                        R.layout.search_filter_item, null);
                textView.setText(str);
                textView.setOnClickListener(this);
                // Chips start out not clickable; populateSearchList enables them once results are
                // shown.
                textView.setClickable(false);

                // The first filter, plus any filter whose name matches it ignoring case, starts
                // out selected. selectedFilter is cleared before the loop.
                if (str.equalsIgnoreCase(filters[0])) {
                    textView.setSelected(true);
                    selectedFilter.add(str);
                } else {
                    textView.setSelected(false);
                }

                filters_layout.addView(textView);
            }
            // Perform click event here
            filter_left_arrow.performClick();
        } else {
            genreFilters.setVisibility(View.GONE);
        }
    }

    /**
     * Selects only the first chip and makes selectedFilter hold just its name. Relies on
     * filters_layout children matching filters by index, as setupFilters builds them.
     */
    private void resetFilters() {

        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                if (i != 0) {
                    ((TextView) filters_layout.getChildAt(i)).setSelected(false);
                } else {
                    ((TextView) filters_layout.getChildAt(i)).setSelected(true);
                }
            }

            selectedFilter.clear();
            selectedFilter.add(filters[0]);
        }
    }

    /**
     * Toggles a tapped chip, updates selectedFilter, then filters the list. Example: with ["All"]
     * selected, tapping "Drama" deselects chip 0, removes "All" and adds "Drama", giving filter
     * text "Drama;". Tapping "Drama" again empties the list, so "All" is added back, chip 0 is
     * selected, and the text is "All;".
     */
    public void filterSelected(View target) {
        // Collects the joined names; this local hides the filters field inside this method.
        String filters = new String();
        if (target != null) {
            if (target instanceof TextView) {
                String filterName = ((TextView) target).getText().toString();

                if (!target.isSelected()) {
                    target.setSelected(true);

                    if (selectedFilter.size() < size) { 
                        // A chip whose name is "All" in any case resets the selection to the first
                        // chip.
                        if (!filterName.equalsIgnoreCase("All")) { 
                            filters_layout.getChildAt(0).setSelected(
                                    false);

                            // Only an exact "All" entry is removed; breaking right after remove
                            // stops the loop before the iterator is used again on the changed
                            // list.
                            for (String value : selectedFilter) {
                                if (value.equals("All")) {
                                    selectedFilter.remove(value);
                                    break;
                                }
                            }
                            selectedFilter.add(filterName);
                        } else {
                            resetFilters();
                        }
                    }
                } else {
                    target.setSelected(false);
                    selectedFilter.remove(filterName);
                }

                // An empty selection falls back to "All" with the first chip selected.
                if (selectedFilter.size() == 0) { 
                    selectedFilter.add("All");
                    filters_layout.getChildAt(0).setSelected(true);
                }
            }
        }

        Iterator<String> iterator = selectedFilter.iterator();

        // Filtering only applies when results and their adapter exist.
        if (searchBean != null && searchBean.getData() != null) {

            if (searchListAdapter != null) {
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    filters += str + ";";
                }

                searchListAdapter.getFilter().filter(filters);
            }
        }
    }

    @Override
    public void bindCallbacks() {
        if (searchBean == null) {
            // Cleared before the text watcher is attached, so this reset sends no suggestion
            // request.
            search_box.setText("");
        }

        search_box.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Suggestions are requested only for non-empty text, an open gate and an online
                // device; any other case re-opens the gate so the following edit is handled.
                if (s.length() > 0 && textChanged && ConnectionManager.isOnline(activity)) {
                    getAutoSuggestList();
                } else {
                    textChanged = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box closes the gate and the dropdown. Because afterTextChanged runs
                // after onTextChanged, the next non-empty edit only re-opens the gate, and the
                // edit after that sends a request.
                if (s != null && s.length() == 0) {
                    textChanged = false;
                    search_box.dismissDropDown();
                }
            }
        });

        search_box
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            searchKeyword();

                            if (search_box.getText().toString().trim().length() > 0) {
                                Analytics.searchAuto(false);
                            }

                            textChanged = false;
                        }
                        // Returning false lets the editor's own handling of the action continue.
                        return false;
                    }

                });

        search_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                 // The gate is closed before searching, so the chosen text does not start another
                 // suggestion request.
                 textChanged = false;
                 searchKeyword();

                 Analytics.searchAuto(true);
            }

        });
    }

    @Override
    public void requestData() {

    }

    /**
     * Requires at least two characters, counting spaces: "a " has length 2 and is searched, but
     * analytics only logs keywords whose trimmed length exceeds 1.
     */
    private void searchKeyword() { 
        keyword = search_box.getText().toString();
        search_no_result.setVisibility(View.GONE);

        if (keyword == null || keyword.length() <= 1) {
            // Show message, type at least 2 characters
            search_box.clearFocus();
            AndroidUtils.showCustomDialog((FragmentActivity) activity,
                    getString(R.string.at_least_2_chars),
                    getString(R.string.tv_explorer), false);

        } else { 
            if (keyword.trim().length() > 1) {
                Analytics.search(keyword);
            }

            // A new search starts from the first chip selected.
            resetFilters();

            if (httpManager != null) {
                // getUrlAppend encodes only its parameter, so the keyword field keeps the raw
                // text.
                String url_Append = getUrlAppend(keyword);
                httpManager
                        .processGetRequest(activity,
                                3,
                                url_Append);

                search_box.clearFocus();

                // Old results and chips are cleared while the request runs; populateSearchList and
                // the error callbacks call dismissSpinnerDialog.
                if (searchListAdapter != null) {
                    searchListAdapter.clear();
                }
                setupFilters(null);
                AndroidUtils.showProgressDialog(activity);
            }
        }
        // The keypad is hidden after both the too-short dialog and a sent request.
        handleSoftKeypad(false);
    }

    /**
     * Builds the search query. Example: "the office" becomes
     * "keyword=the+office&username=&authtoken=&size=100&offset=&category=&serviceid=…&extid=…" for
     * a guest without a session. Only the keyword is URL-encoded; user name, token, service and
     * extension ids are appended as they are.
     */
    private String getUrlAppend(String keyword) {
        StringBuilder builder = new StringBuilder();
         USER_NAME = "";
        // A user named "guest" in any case is sent with an empty username.
        if(!PreferenceUtils.getUserName().equalsIgnoreCase("guest")) {
            USER_NAME = PreferenceUtils.getUserName();
        }


        // ACCESS TOKEN
        Session session = Session.getActiveSession();
        // Without an active session or token, ACCESS_TOKEN is sent empty.
        ACCESS_TOKEN = "";
        if(session != null) {
            if(session.getAccessToken() != null) {
                ACCESS_TOKEN = session.getAccessToken();
            }
        }


        String serviceid = PreferenceUtils.getOperatorID();
        String extid = PreferenceUtils.getExtensionID();

        try {
            // Assigns the encoded text to the parameter, not the field. UTF-8 support is required
            // of every Java platform, so the catch branch does not run in practice.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        builder.append("keyword=").append(keyword).append("&username=").append(USER_NAME).append("&authtoken=").append(ACCESS_TOKEN).append("&size=")
                .append(String.valueOf(MAX_RESULTS)).append("&offset=").append("").append("&category=").append("").append("&serviceid=").append(serviceid).append("&extid=").append(extid);
        return builder.toString();
    }

    private void getAutoSuggestList() {
        if (httpManager != null) {
            // Sends the current box text, encoded by AndroidUtils, as the only parameter of the
            // suggestion request.
            String encodedString = AndroidUtils.getURLEncodedString(search_box
                    .getText().toString());
            httpManager.processGetRequest(activity,
                    4, "keyword="
                            + encodedString);
        }
    }

    @Override
    public void connectionError() {
        // Listener callbacks are moved onto the UI thread before touching dialogs and views.
        // Emptying the box also closes the suggestion gate and dropdown through afterTextChanged.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog((FragmentActivity) activity,
                        getString(R.string.NOT_REACHABLE),
                        getString(R.string.tv_explorer) , false);
                handleSoftKeypad(false);
                search_box.setText("");
            }
        });
    }

    @Override
    public void networkConnectivityError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog((FragmentActivity) activity,
                        getString(R.string.network_error),
                        getString(R.string.tv_explorer) , false);
                handleSoftKeypad(false);
                search_box.setText("");
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the gate stops populateAutoSuggestList from opening a dropdown for a response
        // that arrives while the fragment is stopped.
        textChanged = false;
    }

    @Override
    public void dataReceived(Message msg) {

        Logger.log(TAG, "dataReceived for " + msg.arg1);

        if (msg != null) {
            BeanInfo bean = DataParser.getInstance().parseBean(msg);
            // msg.arg1 is matched against the request id constants to choose how the parsed bean
            // is cast; other ids are ignored after parsing.
            switch (msg.arg1) {

                // Search results
                case ScreenBeeProtocols.REQ_ID_SEARCH_SHOW:
                    searchBean = (SearchShowsBean) bean;
                    runOnUiThread(populateSearchList);
                    break;

                // Auto-suggest keywords
                case ScreenBeeProtocols.REQ_ID_AUTO_COMPLETE:
                    autoSuggestBean = (AutoSuggestBean) bean;
                    runOnUiThread(populateAutoSuggestList);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dismisses the spinner, then shows results only when the first, second or third category has
     * programs. Example: categories with 0 and 5 programs count as results; 0, 0, 0 and 4 count as
     * none, since the fourth is not checked.
     */
    Runnable populateSearchList = new Runnable() {

        @Override
        public void run() {

            AndroidUtils.dismissSpinnerDialog();

            // Results count as found when the category list is non-empty and the first, second or
            // third category has programs. Only categories that exist are indexed.
            if ((searchBean != null && searchBean.getData() != null && searchBean
                    .getData().getCategories() != null)
                    && (searchBean.getData().getCategories().size() > 0)
                    && (searchBean.getData().getCategories().get(0).getPrograms().size() > 0
                    || searchBean.getData().getCategories().size() > 1 && searchBean.getData().getCategories().get(1)
                    .getPrograms().size() > 0 || searchBean.getData().getCategories().size() > 2 && searchBean
                    .getData().getCategories().get(2).getPrograms()
                    .size() > 0)

                    ) {

                // Once results are accepted, every category is counted for analytics, not only the
                // first three.
                int totalcount = 0;

                for(int i = 0; i < searchBean.getData().getCategories().size(); i++) {
                    Analytics.searchCountTrackIndivisual(searchBean.getData().getCategories().get(i).getCategoryId(), searchBean.getData().getCategories().get(i).getPrograms().size());
                    totalcount += searchBean.getData().getCategories().get(i).getPrograms().size();
                }

                Analytics.searchTrackCountTotal(totalcount);

                // Casts the category list to ArrayList, so the bean must hold that list type.
                searchListAdapter = new SearchListAdapter(getActivity(), (ArrayList<SearchShowsBean.Data.Categories>) searchBean.getData().getCategories());
                searchCategoryListView.setAdapter(searchListAdapter);
                searchCategoryListView.setVisibility(View.VISIBLE);

                // The returned genres become chips, with the first one selected.
                setupFilters((ArrayList<String>) searchBean.getData().getGenres());


                // Enable Filters only if results are available
                if (filters_layout != null) {
                    for (int i = 0; i < filters_layout.getChildCount(); i++) {
                        filters_layout.getChildAt(i).setClickable(true);
                    }
                }

            } else {
                // Show No results found layout
                noResultFound(true);

                Analytics.searchTrackCountTotal(0);
            }
        }

    };

    @Override
    public void onClick(View v) {

        final int scrollInterval = 10;
        final int scrollDirection = View.FOCUS_LEFT;
        final int scrollRight = View.FOCUS_RIGHT;

        int scrollx = searchFilterScrollBar.getScrollX() + scrollInterval;
        // The range is recomputed for each click because the chip row changes whenever
        // setupFilters runs.
        maxScrollX = searchFilterScrollBar.getChildAt(0).getMeasuredWidth() - searchFilterScrollBar.getMeasuredWidth();

        ImageView iv_filter_left_arrow = (ImageView) filter_left_arrow;
        ImageView iv_filter_right_arrow = (ImageView) filter_right_arrow;

        int id = v.getId();
        switch (id) {

            case R.id.search_clear_img:
                // Emptying the box closes the suggestion gate through afterTextChanged. Nulling
                // searchBean keeps initialize from redrawing old results.
                search_box.setText("");
                requestFocus(true);
                handleSoftKeypad(true);
                keyword = "";
                if (searchListAdapter != null) {
                    searchListAdapter.clear();
                }
                selectedFilter.clear();
                setupFilters(null);
                searchBean = null;
                break;

            case R.id.filter_left_arrow:
                // pageScroll moves the bar one page to the left; the arrow images are set directly
                // instead of through horizontalScrollControl.
                searchFilterScrollBar.pageScroll(scrollDirection);
                iv_filter_left_arrow.setImageResource(R.drawable.filters_left_arrow_unselect);
                iv_filter_right_arrow.setImageResource(R.drawable.filters_right_arrow_select);
             break;

            case R.id.filter_right_arrow:
                searchFilterScrollBar.pageScroll(scrollRight);
                iv_filter_right_arrow.setImageResource(R.drawable.filters_right_arrow_unselect);
                iv_filter_left_arrow.setImageResource(R.drawable.filters_left_arrow_select);
                break;

            default:
                // Any other view wired to this listener is a genre chip.
                filterSelected(v);

                if(v instanceof TextView) {
                    if (search_box.getText().toString().trim().length() > 0) {
                        Analytics.searchAdvantageSearchFilterAs3(((TextView) v).getText().toString());
                    }
                }
                break;
        }
    }

    /**
     * Shows suggestions only while the gate is open; each response gets a new adapter that
     * replaces the previous suggestions.
     */
    Runnable populateAutoSuggestList = new Runnable() {

        @Override
        public void run() {

            if (textChanged && activity != null && autoSuggestBean != null
                    && autoSuggestBean.getData() != null
                    && autoSuggestBean.getData().getKeywords() != null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        activity, R.layout.autosuggest_drop_down_item,
                        autoSuggestBean.getData().getKeywords());

                search_box.setAdapter(adapter);
                search_box.showDropDown();
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {

    }

    /**
     * true hides the result list and shows the no-results message; false does the reverse.
     */
    public void noResultFound(boolean flag) {
        if (flag) {
            searchCategoryListView.setVisibility(View.GONE);
            search_no_result.setVisibility(View.VISIBLE);
        } else {
            searchCategoryListView.setVisibility(View.VISIBLE);
            search_no_result.setVisibility(View.GONE);
        }
    }

    /**
     * Holds episode and cast lists through plain getters and setters.
     */
    static class BeanUtil {

        List<EpisodesBean> episodeBeanList;

        public List<EpisodesBean> getEpisodeBeanList() {
            return episodeBeanList;
        }

        public void setEpisodeBeanList(List<EpisodesBean> episodeBeanList) {
            this.episodeBeanList = episodeBeanList;
        }

        public List<CastBean> getCastBeanList() {
            return castBeanList;
        }

        public void setCastBeanList(List<CastBean> castBeanList) {
            this.castBeanList = castBeanList;
        }

        List<CastBean> castBeanList;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        try {
            // A host that does not implement CommandSender throws ClassCastException here, which
            // is swallowed and leaves commandSender null.
            commandSender = (CommandSender) activity;
        } catch (Exception e) {

        }
    }

    @Override
    public void receiveCommand(Command command) {
        // reset_Search Types
        if(command.getCommandType() == Command.CommandType.LoggedIntoFacebook || command.getCommandType() == Command.CommandType.LogoutFromFacebook || command.getCommandType() == Command.CommandType.ZipCodeModified) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() { 

                    if ((searchBean != null && searchBean.getData() != null && searchBean
                            .getData().getCategories() != null)) {
                        // The category list is cleared in place before the bean reference is
                        // dropped.
                        searchBean.getData().getCategories().clear();
                    }

                    if (searchListAdapter != null) {
                        searchListAdapter.clear();
                    }

                    searchBean = null;
                    search_box.setText("");
                    if (selectedFilter != null) {
                        selectedFilter.clear();
                    }
                    setupFilters(null);
                }
            });


        } else if(command.getCommandType() == Command.CommandType.ResetGenre) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

     /**
     * Shows or hides the soft keypad for the search box.
     * @param isVisible - to show soft keypad or not.
     */
    public void handleSoftKeypad(boolean isVisible) {
        if(isVisible) {
            if(search_box != null) {
                // Both branches post the keypad change 200 ms later through the box's handler,
                // using the application context to reach the input method service.
                search_box.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)
                                activity.getApplicationContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(search_box, 0);
                    }
                }, 200);
            }
        } else {
            if (search_box != null) {
                search_box.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)activity.getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_box.getApplicationWindowToken(), 0);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * true makes the box focusable and asks for focus; false clears focus and makes it
     * unfocusable.
     */
    public void requestFocus(boolean requestFocus) {
        if(search_box != null) {
            if(requestFocus) {
                search_box.requestFocus();
                search_box.setFocusable(true);
                search_box.setFocusableInTouchMode(true);
            } else {
                search_box.clearFocus();
                search_box.setFocusable(false);
                search_box.setFocusableInTouchMode(false);
            }
        }
    }


    public static SearchFragment getInstance() {
        // Returns null until a view of this fragment has been created.
        return  searchFragment;
    }

    /**
     * Returns the tag of this fragment.
     */
    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
