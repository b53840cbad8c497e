/*
 * Shows a frameless, translucent dialog for setting a TV reminder and reports the chosen lead time
 * to a ResultListener. The dialog is built from either an upcoming airing or an existing reminder.
 * onCreateView inflates the layout and calls getUiControls, which finds the views and builds one
 * option button per reminder setting. It then calls initialize, which fills in the title, season,
 * date and thumbnail and highlights the preselected option. Clicking an option highlights it and
 * stores its minutes value in tempResult; Set passes that value to the listener, while close and
 * cancel pass null. setResultListener must be called before any of those buttons is pressed.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.models.GetAllReminderBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.ReminderDetail;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.DateFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class ReminderDialogFragment.
 */
public class ReminderDialogFragment extends BaseDialogFragment implements UICallFlow, View.OnClickListener, HttpManagerListener {

    /* Used to identify tag in debugger */
    private static final String TAG = ReminderDialogFragment.class.getSimpleName();
    /**
     * Used to build the option buttons and their layout, and to get the ImageDownloader instance.
     */
    Context context;

    TextView title, desc, seasons, date, timeAndChannel;

    ImageView thumbnailImg, closeBtn;

    Button fiveMinutes, fifteenMinutes, thirtyMinutes, oneHour, cancelReminder, setReminder;

    /**
     * Shown as the dialog title when the dialog was built from an airing; the reminder path takes
     * its title from the reminder's property instead.
     */
    String showTitle;

    /**
     * Set only by the airing constructor; when non-null, initialize uses it and ignores
     * reminderData.
     */
    EpisodesBean episodeBean;

    ReminderDetail reminderBean;

    public static EditText etName;

    public String zip;

    /**
     * Set only by the reminder constructor and read when episodeBean is null.
     */
    GetAllReminderBean.Data reminderData;

    ImageDownloader thumbnailDownloader;

    ImageDownloader.ImageDownloadListener thumbnailDownloadListener;

    ScreenBeeHttpManager screenBeeHttpManager;

    /**
     * Reminder settings keyed by order string, expected to run "1" through the map's size. Each
     * value gives a display name, an order and a minutes count held as a string.
     */
    HashMap<String, ReminderConfiguration.Data> reminderConfigDatas;

    /**
     * Vertical container of option buttons, created once by addButtons. It stays null when there
     * are no settings, and resetAllButtons then does nothing.
     */
    LinearLayout layout;

    /** The result listener. */
    ResultListener resultListener;

    /**
     * Pending result: the minutes string of the highlighted option, or null. Set only passes it on
     * when it is non-null.
     */
    String tempResult;

    ScrollView btnScrollview;

    /**
     * Android needs a public no-argument constructor to recreate the fragment from saved state;
     * onCreate dismisses such an instance.
     */
    public ReminderDialogFragment() {
    }

    /**
     * 
     * Instantiates a new reminder dialog fragment.
     *
     * @param context the context
     * @param showName the show name
     * @param bean the bean
     * @param reminderConfigDatas the reminder config datas
     * @param screenBeeHttpManager the screen bee http manager
     */
    public ReminderDialogFragment(final Context context, final String showName, final EpisodesBean bean,
            HashMap<String, ReminderConfiguration.Data> reminderConfigDatas, ScreenBeeHttpManager screenBeeHttpManager,
            boolean isMovie) {
        // Used for an upcoming airing. A reminder id on the bean means a reminder already exists,
        // and its alertBefore is then highlighted.
        this.context = context;
        this.episodeBean = bean;
        this.showTitle = showName;
        this.thumbnailDownloader = ImageDownloader.getInstance(context);
        this.screenBeeHttpManager = screenBeeHttpManager;
        this.reminderConfigDatas = reminderConfigDatas;
        // Airings flagged as video on demand take the compact layout without option buttons.
        if(episodeBean != null && episodeBean.isVoD()) {
            isVOD = true;
        }
    }

     /**
      * When true, onCreateView shrinks the panel and getUiControls hides the option buttons and
      * presets tempResult to "60".
      */
     boolean isVOD ;
    
    /**
     * 
     * Instantiates a new reminder dialog fragment.
     *
     * @param context the context
     * @param data the data
     * @param reminderConfigDatas the reminder config datas
     * @param screenBeeHttpManager the screen bee http manager
     */
    public ReminderDialogFragment(final Context context, final GetAllReminderBean.Data data,
            HashMap<String, ReminderConfiguration.Data> reminderConfigDatas, ScreenBeeHttpManager screenBeeHttpManager) {
        // Used when reopening a stored reminder from the reminder list.
        this.context = context;
        this.reminderData = data;
        this.thumbnailDownloader = ImageDownloader.getInstance(context);
        this.screenBeeHttpManager = screenBeeHttpManager;
        this.reminderConfigDatas = reminderConfigDatas;
        // A stored reminder with no lead time (alertbefore 0) is treated as on demand, so no
        // option is highlighted.
        if(reminderData != null && reminderData.getAlertbefore() == 0) {
            isVOD = true;
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reminder_settings_layout, null);
        View dialogPanel = view.findViewById(R.id.dialogPanel);
        
        // Add the code to set custom layout params for the dialog views in case of VOD
        if(isVOD) {

            // These are the params dialogPanel got from its parent in the layout, so only width
            // and height are changed. At density 2.0 the panel becomes 800 by 500 pixels.
            android.view.ViewGroup.LayoutParams params = dialogPanel.getLayoutParams();            
            params.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
            
            dialogPanel.setLayoutParams(params);
        }
        
        // getUiControls must run first, because initialize writes to the views it finds and
        // highlights buttons that addButtons creates there.
        this.getUiControls(view);
        try {
            this.initialize();
        } catch (Exception ex) {
            // A failure in initialize, such as a non-numeric season or episode string, leaves the
            // listener lines at its end unreached. They are attached here so the dialog can still
            // be closed.
            ex.printStackTrace();
            this.cancelReminder.setOnClickListener(this);
            this.setReminder.setOnClickListener(this);
            this.closeBtn.setOnClickListener(this);
        }
        this.bindCallbacks();
        this.setCancelable(true);
        return view;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate, which is where the dialog is created with
        // it.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        // Rebuilt from saved state, the dialog has lost the airing, the settings and the listener
        // that only its constructors hand in, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    /* (non-Javadoc)
     * @see com.braranex.tvexplorer.ui.interfaces.UICallFlow#getUiControls(android.view.View)
     */
    @Override
    public void getUiControls(View root) {
        this.title = (TextView) root.findViewById(R.id.reminder_dialog_title);
        this.desc = (TextView) root.findViewById(R.id.reminder_dialog_desc);
        this.seasons = (TextView) root.findViewById(R.id.reminder_dialog_season);
        this.date = (TextView) root.findViewById(R.id.reminder_dialog_date);
        this.timeAndChannel = (TextView) root.findViewById(R.id.reminder_dialog_time);
        this.thumbnailImg = (ImageView) root.findViewById(R.id.reminder_thumbnail_img);
        // Holds the generated option buttons; addButtons adds its layout here.
        btnScrollview = (ScrollView) root.findViewById(R.id.btnScroll);

        this.cancelReminder = (Button) root.findViewById(R.id.reminder_cancel);
        this.setReminder = (Button) root.findViewById(R.id.reminder_set);
        this.closeBtn = (ImageView) root.findViewById(R.id.reminder_close_btn);

        // Without settings no buttons are made, so tempResult stays null unless the on-demand
        // branch below presets it.
        if (reminderConfigDatas != null && reminderConfigDatas.size() > 0)
            addButtons();
        
        if(isVOD) {
            btnScrollview.setVisibility(View.GONE);
            // getUiControls runs before initialize, so for a new reminder on an airing that has
            // settings, initialize overwrites this value.
            tempResult = "60";
        }
    }

    /* (non-Javadoc)
     * @see com.braranex.tvexplorer.ui.interfaces.UICallFlow#initialize()
     */
    @Override
    public void initialize() {
        if (episodeBean != null) {
            this.title.setText(this.showTitle);
            this.desc.setText(this.episodeBean.getEpisodetitle());
            desc.setSingleLine(true);

            int seasonSequesnce = 0, episodeSequence = 0;

            if (!TextUtils.isEmpty(episodeBean.getSeasonsequence()))
                seasonSequesnce = Integer.parseInt(episodeBean.getSeasonsequence());

            if (!TextUtils.isEmpty(episodeBean.getEpisodenumber()))
                episodeSequence = Integer.parseInt(episodeBean.getEpisodenumber());

            // Example: season "3" and episode "7" fill the season-sequence string with 3 and 7; an
            // empty season with episode "7" uses the episode-only string; with no positive episode
            // the line is hidden.
            if (seasonSequesnce > 0 && episodeSequence > 0) {
                String message = String.format(getString(R.string.reminder_season_sequence),
                        seasonSequesnce, episodeSequence);
                this.seasons.setText(message);
            } else if (episodeSequence > 0) {
                String message = String
                        .format(getString(R.string.reminder_episode_sequence), episodeSequence);
                this.seasons.setText(message);
            } else
                this.seasons.setVisibility(View.GONE);

            // The returned array holds the date at index 0 and the time at index 1; a null result
            // leaves both views as laid out.
            String[] dateAndTime = DateFormatter.getFormatedDate(episodeBean.getAiringtimeutc(), 0);

            if (dateAndTime != null) {
                this.date.setText(dateAndTime[0]);
                if (!TextUtils.isEmpty(episodeBean.getChannelname()))
                    this.timeAndChannel.setText(dateAndTime[1] + " on "
                            + episodeBean.getChannelname());
                else
                    this.timeAndChannel.setText(dateAndTime[1]);
            }

            // The thumbnail URL's 180x135 dimension request is swapped for 135x180; URLs without
            // that exact text pass unchanged.
            final String url = episodeBean.getThumbnailurl().replaceAll("dimension=180x135", "dimension=135x180");
                    
            thumbnailDownloader.downloadImage(
                    url, thumbnailImg, thumbnailDownloadListener);

            // An existing reminder only highlights its saved lead time, leaving tempResult unset
            // (or "60" from getUiControls) until an option is pressed.
            if (this.episodeBean.getReminderid() != null && this.episodeBean.getReminderid().length() > 0){
                updateFromReminders();
            }
            else {
                if(reminderConfigDatas != null && reminderConfigDatas.size() > 0){
                    // A new reminder defaults to the option whose order equals the number of
                    // settings, the last button. With four settings, button "4" is highlighted and
                    // its minutes become the result.
                    resetAllButtons(String.valueOf(reminderConfigDatas.size()));
                    tempResult = reminderConfigDatas.get(String.valueOf(reminderConfigDatas.size())).getValue();
                }
            }
        } else if (reminderData != null) {
            // Expects the reminder to carry a property object; every field shown comes from it.
            String[] dateAndTime = DateFormatter.getFormatedDate(reminderData.getProperty().getAiringtimeutc(), 0);
            this.title.setText(reminderData.getProperty().getTitle());
            this.desc.setText(reminderData.getProperty().getEpisodetitle());
            desc.setSingleLine(true);

            int seasonSequesnce = 0, episodeSequence = 0;

            if (!TextUtils.isEmpty(reminderData.getProperty().getSeasonsequence()))
                seasonSequesnce = Integer.parseInt(reminderData.getProperty().getSeasonsequence());

            if (!TextUtils.isEmpty(reminderData.getProperty().getEpisodenumber()))
                episodeSequence = Integer.parseInt(reminderData.getProperty().getEpisodenumber());

            if (seasonSequesnce > 0 && episodeSequence > 0) {
                String message = String.format(getString(R.string.reminder_season_sequence),
                        seasonSequesnce, episodeSequence);
                this.seasons.setText(message);
            } else if (episodeSequence > 0) {
                String message = String.format(getString(R.string.reminder_episode_sequence),
                        episodeSequence);
                this.seasons.setText(message);
            } else {
                this.seasons.setVisibility(View.GONE);
            }
            if (dateAndTime != null) {
                this.date.setText(dateAndTime[0]);
                if (!TextUtils.isEmpty(reminderData.getProperty().getChannelname()))
                    this.timeAndChannel.setText(dateAndTime[1] + " on "
                            + reminderData.getProperty().getChannelname());
                else
                    this.timeAndChannel.setText(dateAndTime[1]);
            }

            updateFromReminders();

            thumbnailDownloader.downloadImage(
                    reminderData.getProperty().getThumbnailurl(), thumbnailImg,
                    thumbnailDownloadListener);
        }

        thumbnailDownloadListener = new ImageDownloader.ImageDownloadListener() {
            @Override
            public void imageDownloaded(Bitmap bitmap) {
                thumbnailImg.setImageBitmap(bitmap);
            }
        };

        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setContentView(R.layout.reminder_settings_layout);
        // Touching outside the dialog does not close it, while the back key still cancels it.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(true);

        // These listeners are set last. If an exception occurs earlier in this method,
        // onCreateView() sets them instead.
        this.cancelReminder.setOnClickListener(this);
        this.setReminder.setOnClickListener(this);
        this.closeBtn.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see com.braranex.tvexplorer.ui.interfaces.UICallFlow#bindCallbacks()
     */
    @Override
    public void bindCallbacks() {

    }

    /* (non-Javadoc)
     * @see com.braranex.tvexplorer.ui.interfaces.UICallFlow#requestData()
     */
    @Override
    public void requestData() {

    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and cancel all dismiss, remove the fragment and report null, so the caller can
            // tell a dismissal from a choice.
            case R.id.reminder_close_image:
                dismiss();
                removeFragment();
                tempResult = null;
                resultListener.setResult(tempResult);
                break;
            case R.id.reminder_close_btn:
                dismiss();
                removeFragment();
                tempResult = null;
                resultListener.setResult(tempResult);
                break;
            case R.id.reminder_cancel:
                dismiss();
                removeFragment();
                tempResult = null;
                resultListener.setResult(tempResult);
                break;
            case R.id.reminder_set:
                // Set is ignored while no lead time is chosen, leaving the dialog open.
                if (tempResult != null) {
                    resultListener.setResult(tempResult);
                    dismiss();
                    removeFragment();
                }
                break;
            default:
                // Any other view reaching here is a generated option button; its tag is its order
                // key. The key selects both the highlighted button and the config entry whose
                // minutes are stored.
                resetAllButtons(v.getTag().toString());
                tempResult = reminderConfigDatas.get(v.getTag().toString()).getValue();
                break;
        }
    }

    /**
     * Highlights the button whose tag equals order and resets every other one to the normal
     * background, so at most one looks active. An order matching no tag leaves all buttons normal.
     */
    private void resetAllButtons(String order){
        if(layout != null){
            for(int Index = 0; Index < layout.getChildCount(); Index++){
                Button temp = (Button)layout.getChildAt(Index);
                if(order.equals(temp.getTag().toString())){
                    temp.setBackgroundResource(R.drawable.reminder_btn_active);
                }
                else{
                    temp.setBackgroundResource(R.drawable.reminder_btn_normal);
                }
            }
        }
    }

    /**
     * Revmove the dialog fragment.
     */
    private void removeFragment() {
        // Dismiss alone closes the dialog; this also commits the fragment's removal from the
        // manager that getFragmentManager returns.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this).commit();
    }

    /**
     * The listener interface for receiving result events.
     * The class that is interested in processing a result
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's setResultListener method. When
     * the result event occurs, that object's appropriate
     * method is invoked.
     */
    public interface ResultListener {

        /**
         * Sets the result.
         *
         * @param Result the new result
         */
        public void setResult(String Result);
    }

    /**
     * Sets the result listener.
     *
     * @param TempListener the new result listener
     */
    public void setResultListener(ResultListener TempListener) {
        resultListener = TempListener;
    }

    @Override
    public void connectionError() {
        // Network callbacks post their UI work back through runOnUiThread. This one clears the
        // spinner and shows a not-reachable message over the hosting activity.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog(getActivity(), getString(R.string.NOT_REACHABLE),
                        getString(R.string.tv_explorer), false);
            }
        });
    }

    @Override
    public void networkConnectivityError() {
        // Same as connectionError, but with the network-error message.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog(getActivity(), getString(R.string.network_error),
                        getString(R.string.tv_explorer), false);
            }
        });
    }

    @Override
    public void dataReceived(Message msg) {
        if (null != msg) {
            DataParser.getInstance().parseBean(msg);
            switch (msg.arg1) {

                default:
                    break;
            }
        }
    }

    /**
     * Maps a saved lead time back to its option button. The reminder path skips a lead time of 0,
     * the on-demand case, and the airing path skips an empty alertBefore; no matching setting
     * leaves all buttons normal.
     */
    private void updateFromReminders() {
        String order;
        if (reminderData != null) {
            if (this.reminderData.getAlertbefore() == 0)
                return;
            order = getConfigOrder(reminderData.getAlertbefore());
            if (order != null)
                resetAllButtons(order);
        } else if (episodeBean != null && !TextUtils.isEmpty(episodeBean.getAlertBefore())) {
            order = getConfigOrder(Integer.parseInt(episodeBean.getAlertBefore()));
            if (order != null)
                resetAllButtons(order);
        }
    }

    /**
     * Walks the settings in the map's iteration order, parses each value as minutes and returns
     * the order of the first match, or null. Example: minutes 15 and an entry with value "15" and
     * order "2" give "2".
     */
    private String getConfigOrder(int minutes) {
        int i = 0;
        String order = null;
        for (; i < reminderConfigDatas.size(); i++) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, ReminderConfiguration.Data> temp = (Map.Entry<String, ReminderConfiguration.Data>) reminderConfigDatas
                    .entrySet().toArray()[i];
            ReminderConfiguration.Data tempData = temp.getValue();
            int min = Integer.parseInt(tempData.getValue());
            if (min == minutes) {
                order = tempData.getOrder();
                break;
            }
        }
        return order;
    }

    /**
     * Builds the buttons once, in key order "1" to the map's size, each labelled with its name
     * plus " prior" and tagged with its key. That tag is what onClick and resetAllButtons match
     * against.
     */
    private void addButtons() {
        if (layout == null) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int Index = 0;
            for (; Index < reminderConfigDatas.size(); Index++) {
                // Relies on the keys being consecutive from "1"; each button's tag is the same
                // key.
                ReminderConfiguration.Data tempData = reminderConfigDatas.get(String.valueOf(Index + 1));
                Button tmpButton = new Button(context);
                tmpButton.setText(tempData.getName() + " prior");
                tmpButton.setTag(String.valueOf(Index + 1));
                tmpButton.setTextColor(Color.WHITE);
                tmpButton.setOnClickListener(this);
                LinearLayout.LayoutParams buttonlayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
                                R.dimen.reminder_option_btn_height));
                buttonlayout.setMargins(0,
                        (int) getResources().getDimension(R.dimen.reminder_option_vertical_space),
                        0, 0);
                tmpButton.setLayoutParams(buttonlayout);
                tmpButton.setBackgroundResource(R.drawable.reminder_btn_normal);
                layout.addView(tmpButton);
            }

            // Added inside the scroll view, so a long list of settings scrolls instead of
            // stretching the dialog.
            btnScrollview.addView(layout);
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
