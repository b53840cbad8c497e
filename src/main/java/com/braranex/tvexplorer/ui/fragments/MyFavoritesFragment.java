/*
 * Shows a full-screen sliding dialog with two tabs, the user's favourite shows and their
 * reminders. It loads both lists over HTTP and lets the user open a show's details from either
 * list. Creation runs getUiControls, initialize, bindCallbacks and requestData in that order, so
 * views exist before listeners are attached and before the first favourites request goes out.
 * Every server response comes back through dataReceived, which parses it, branches on msg.arg1 and
 * posts UI work through runOnUiThread, either to the populate runnables or to inline error
 * handlers. Requests sent through the HTTP manager handed to the list adapters also report back
 * here, so updates and removals trigger a refetch, and removals are announced to other screens
 * through CommandSender. The isDialogDismiss flag is set on dismissal and stops late responses
 * from filling the lists of a closed dialog.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.FavoriteGetAll;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.FavoriteUpdateBean;
import com.braranex.tvexplorer.models.GetAllReminderBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.ReminderCreateBean;
import com.braranex.tvexplorer.models.ReminderRemoveBean;
import com.braranex.tvexplorer.models.ReminderUpdateBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.FavouritesListAdapter;
import com.braranex.tvexplorer.ui.adapter.RemindersListAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays the favourites list and reminders list. Provides support to schedule
 * reminders for particular program. Provides support to configure reminders
 * time.
 */
public class MyFavoritesFragment extends BaseDialogFragment implements UICallFlow, HttpManagerListener,
        View.OnClickListener, AdapterView.OnItemClickListener, OnCommandReceivedListener {

    private static final String TAG = MyFavoritesFragment.class.getSimpleName();

    /**
     * Host screen cast in onAttach. It is used to show progress dialogs and to send the DialogOpen
     * command when the view is created.
     */
    private HomeScreen activity;

    LinearLayout favouriteTab, reminderTab, tabs;
    ImageView favouriteTabImage, reminderTabImage;
    TextView favouriteTabText, reminderTabText, reminderDummyText, favouritesDummyText;

    RelativeLayout Rootlayout;

    GetAllReminderBean reminderBean;

    /**
     * Stays null until a populate runnable first builds an adapter. getAllFavorites and
     * getAllReminders make a throwaway manager for a single request while this field is still
     * null.
     */
    ScreenBeeHttpManager screenBeeHttpManager;

    DialogCallBackListener dialogListener;

    ListView favouriteListView, remindersListView;

    RemindersListAdapter reminderAdapter;
    FavouritesListAdapter listAdapter;
    /**
     * isDialogDismiss is set in onDismiss and never cleared. Responses that arrive after that
     * point are parsed but not shown.
     */
    boolean IsItemChoose = false, isDialogDismiss;
    FavoriteGetAll favouritesBean;
    ArrayList<FavoriteGetAll.Data> favouritesList;
    ArrayList<GetAllReminderBean.Data> remindersList;
    ReminderCreateBean reminderCreateBean;
    FavoriteUpdateBean favoriteUpdateBean;
    FavoriteRemoveBean favoriteRemoveBean;
    ReminderUpdateBean reminderUpdateBean;
    ReminderRemoveBean reminderRemoveBean;
    ReminderConfiguration reminderConfigBean;
    /**
     * Reminder configuration entries keyed by their order value, filled from the
     * REMINDER_CONFIGURATION response. The map instance created in initialize is the one passed to
     * every reminders adapter.
     */
    HashMap<String, ReminderConfiguration.Data> reminderconfigDatas;
    /**
     * Shared by the slide-in and slide-out animations. While either animation runs, no new
     * animation is started on the root layout.
     */
    boolean IsAnimationStarts;

    public MyFavoritesFragment() {
    }

    /**
     * Both arguments are ignored, so this behaves the same as the no-argument constructor.
     */
    public MyFavoritesFragment(String Id, String Username) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_favorites_frag_layout, container, false);
        getUiControls(view);
        initialize();
        bindCallbacks();
        // Sends the first favourites request. The response is handled in dataReceived under
        // REQ_ID_FAVORITE_GET_ALL.
        requestData();
        // Window features have to be requested before the dialog's content is set, and
        // DialogFragment sets that content only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A tap anywhere on the root view closes the dialog. It slides the panel out first, then
        // notifies the listener and dismisses once the animation ends.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation inAnimationLeft = (Animation) AnimationUtils.loadAnimation(getActivity(),
                        R.anim.slide_out_left);
                inAnimationLeft.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        IsAnimationStarts = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (dialogListener != null) {
                            dialogListener.dialogCancel();
                        }
                        // The listener is notified before the dismiss, so the dialogCancel
                        // callback runs while this fragment is still attached.
                        MyFavoritesFragment.this.dismiss();
                        IsAnimationStarts = false;
                    }
                });
                // A new animation object is built on every tap, but it only starts if neither the
                // slide-in nor a previous slide-out is still running. This keeps rapid taps from
                // restarting the exit animation.
                if (!IsAnimationStarts) {
                    Rootlayout.startAnimation(inAnimationLeft);
                }
            }
        });
        // Tells the onDemand component that a dialog is open.
        activity.sendCommandTo(new Command(Command.CommandType.DialogOpen),
                CommandSender.CommandReceiverComponent.onDemand);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs here and not in onCreateView.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void getUiControls(View root) {

        Rootlayout = (RelativeLayout) root.findViewById(R.id.fav_root_view);
        favouriteListView = (ListView) root.findViewById(R.id.favourites_list);
        remindersListView = (ListView) root.findViewById(R.id.reminders_list);

        favouriteTab = (LinearLayout) root.findViewById(R.id.fav_tab_item);
        reminderTab = (LinearLayout) root.findViewById(R.id.reminder_tab_item);
        reminderDummyText = (TextView) root.findViewById(R.id.remindertext);
        favouritesDummyText = (TextView) root.findViewById(R.id.favouritetext);

        // Both tabs reuse the same child ids, so each image and text lookup is scoped to its own
        // tab container and not to the root.
        favouriteTabImage = (ImageView) favouriteTab.findViewById(R.id.fav_tab_image);
        reminderTabImage = (ImageView) reminderTab.findViewById(R.id.fav_tab_image);

        favouriteTabText = (TextView) favouriteTab.findViewById(R.id.fav_tab_text);
        reminderTabText = (TextView) reminderTab.findViewById(R.id.fav_tab_text);

        favouriteTabImage.setImageResource(R.drawable.fav_small_icon_normal);
        reminderTabImage.setImageResource(R.drawable.reminder);

        favouriteTabText.setText(getResources().getString(R.string.myshows));
        reminderTabText.setText(getResources().getString(R.string.reminders));

        // Slides the panel in when the view is first built. IsAnimationStarts stays true until the
        // animation ends, which blocks the tap-to-close animation during that time.
        Animation inAnimationLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        inAnimationLeft.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                IsAnimationStarts = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IsAnimationStarts = false;
            }
        });
        if (!IsAnimationStarts) {
            Rootlayout.startAnimation(inAnimationLeft);
        }
    }

    @Override
    public void initialize() {
        // Has to exist before any REMINDER_CONFIGURATION response arrives, because dataReceived
        // puts entries into it without a null check.
        reminderconfigDatas = new HashMap<String, ReminderConfiguration.Data>();
        favouriteTab.setOnClickListener(this);
        reminderTab.setOnClickListener(this);
        // Opens on the favourites tab with the list visible even before any data has arrived. The
        // response later replaces this with the empty text if needed.
        ChangeTab(0, true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the loading bar so it does not outlive the dialog, then sets the flag that
        // populate runnables and dataReceived check before touching the lists.
        AndroidUtils.stopLoadingBarDialog();
        isDialogDismiss = true;
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void bindCallbacks() {
        favouriteListView.setOnItemClickListener(this);
        remindersListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Network failures clear the spinner and show the "not reachable" message on the UI thread,
     * because this callback can come from the HTTP layer's thread.
     */
    @Override
    public void connectionError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog(getActivity(), getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer),
                        false);
            }
        });
    }

    @Override
    public void networkConnectivityError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.dismissSpinnerDialog();
                AndroidUtils.showCustomDialog(getActivity(), getString(R.string.network_error), getString(R.string.tv_explorer),
                        false);
            }
        });
    }

    /**
     * Central response handler for every request sent through the HTTP manager. Each case casts
     * the parsed bean to the type its request id implies. A response counts as a success only when
     * its code is S000 and its message is "success", compared without regard to case.
     */
    @Override
    public void dataReceived(Message msg) {
        if (msg != null) {
            // Responses that arrive after the fragment has detached are dropped, because every
            // branch needs getActivity for dialogs, strings or runnables.
            if (getActivity() != null) {
                BeanInfo bean;
                bean = DataParser.getInstance().parseBean(msg);

                // msg.arg1 identifies the request the response belongs to
                switch (msg.arg1) {
                    case ScreenBeeProtocols.REQ_ID_FAVORITE_GET_ALL:
                        favouritesBean = (FavoriteGetAll) bean;

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AndroidUtils.dismissSpinnerDialog();
                                AndroidUtils.stopLoadingBarDialog();
                            }
                        });
                        // On success the list is only filled if the dialog is still open. The
                        // spinner and loading bar above are cleared either way.
                        if (favouritesBean != null && favouritesBean.getResponsecode().equalsIgnoreCase("S000")
                                && favouritesBean.getResponsemessage().equalsIgnoreCase("success")) {
                            if (!isDialogDismiss) {
                                runOnUiThread(populateFavouritesList);
                            }
                        } else {
                            // E000 means the user has no favourites. It goes through the same
                            // populate runnable, which shows the empty-state text.
                            if (favouritesBean != null && favouritesBean.getResponsecode() != null
                                    && favouritesBean.getResponsecode().equalsIgnoreCase("E000")) {
                            	if (!isDialogDismiss) {
                            		  runOnUiThread(populateFavouritesList);
                            	}
                            } else {
                                // Any other failure drops the adapter, so the next tap on the
                                // favourites tab fetches again instead of reattaching stale data.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidUtils.dismissSpinnerDialog();
                                        AndroidUtils.stopLoadingBarDialog();
                                        if (listAdapter != null) {
                                            listAdapter.notifyDataSetChanged();
                                            listAdapter = null;
                                        }
                                        favouriteListView.setVisibility(View.GONE);
                                        favouritesDummyText.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        break;

                    case ScreenBeeProtocols.REQ_ID_FAVORITE_UPDATE:
                        favoriteUpdateBean = (FavoriteUpdateBean) bean;
                        // A successful update triggers a fresh favourites request. Its get-all
                        // response then clears the progress indicators.
                        if (favoriteUpdateBean != null && favoriteUpdateBean.getResponsecode().equalsIgnoreCase("S000")
                                && favoriteUpdateBean.getResponsemessage().equalsIgnoreCase("success")) {
                            requestData();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.dismissSpinnerDialog();
                                    AndroidUtils.stopLoadingBarDialog();
                                }
                            });
                        }
                        break;

                    case ScreenBeeProtocols.REQ_ID_FAVORITE_REMOVE:
                        favoriteRemoveBean = (FavoriteRemoveBean) bean;
                        if (favoriteRemoveBean != null
                                && favoriteRemoveBean.getResponsecode().equalsIgnoreCase("S000")
                                && favoriteRemoveBean.getResponsemessage().equalsIgnoreCase("success")) {
                            // On success the progress indicators are cleared and the favourites
                            // are fetched again. ShowDetails and LiveTv then both receive the same
                            // FavoritesModified command, with isFavorite set to false.
                            runOnUiThread(updateShowDetails);
                            requestData();
                            if (commandSender != null) {
                                Bundle bundle = new Bundle();
                                // The removed show's id is read from the favourites adapter's
                                // showID field. This line assumes the adapter exists, which holds
                                // whenever a remove request came from it.
                                bundle.putString("showId", listAdapter.showID);
                                bundle.putBoolean("isFavorite", false);
                                Command command = new Command(Command.CommandType.FavoritesModified);
                                command.setBundle(bundle);
                                commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.ShowDetails);
                                commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.LiveTv);
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.stopLoadingBarDialog();
                                    AndroidUtils.dismissSpinnerDialog();
                                }
                            });
                        }
                        break;

                    case ScreenBeeProtocols.REQ_ID_REMINDER_GET_ALL:
                        reminderBean = (GetAllReminderBean) bean;
                        // Any non-null reminders response goes to the populate runnable without
                        // checking its response code. That runnable decides from getData whether
                        // there is anything to show.
                        if (reminderBean != null) {
                            if (!isDialogDismiss) {
                                runOnUiThread(populateRemindersList);
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.dismissSpinnerDialog();
                                    AndroidUtils.stopLoadingBarDialog();
                                    // A failed parse drops the reminders adapter and switches the
                                    // reminders area to its empty-state text.
                                    if (reminderAdapter != null) {
                                        reminderAdapter.notifyDataSetChanged();
                                        reminderAdapter = null;
                                    }
                                    remindersListView.setVisibility(View.GONE);
                                    reminderDummyText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        break;

                    // Reminder-remove response. On success the reminders and their configuration
                    // are fetched again, and ScheduleFragment and ShowDetails are notified. A
                    // non-null failure clears the progress indicators.
                    case ScreenBeeProtocols.REQ_ID_REMINDER_REMOVE:
                        reminderRemoveBean = (ReminderRemoveBean) bean;
                        if (reminderRemoveBean != null) {
                            if (reminderRemoveBean.getResponsecode().equalsIgnoreCase("S000")
                                    && reminderRemoveBean.getResponsemessage().equalsIgnoreCase("success")) {
                                getAllReminders(screenBeeHttpManager);
                                if (commandSender != null) {
                                    Command command = new Command(Command.CommandType.RemindersModified);
                                    commandSender.sendCommandTo(command,
                                            CommandSender.CommandReceiverComponent.ScheduleFragment);
                                    commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.ShowDetails);
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidUtils.dismissSpinnerDialog();
                                        AndroidUtils.stopLoadingBarDialog();
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.dismissSpinnerDialog();
                                    AndroidUtils.stopLoadingBarDialog();
                                }
                            });
                        }
                        break;

                    case ScreenBeeProtocols.REQ_ID_REMINDER_UPDATE:
                        reminderUpdateBean = (ReminderUpdateBean) bean;
                        if (reminderUpdateBean != null) {

                            if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("S000")
                                    && reminderUpdateBean.getResponsemessage().equalsIgnoreCase("success")) {
                                // The adapter is told that the update went through before the list
                                // is refetched. The failure paths below pass false, and the
                                // null-bean path does not call resetUpdation.
                                reminderAdapter.resetUpdation(true);
                                getAllReminders(screenBeeHttpManager);
                            } else {
                                // E110 is the one failure code that gets the reminder validation
                                // message. All other codes show the generic "request failed"
                                // dialog.
                                if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("E110")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AndroidUtils.dismissSpinnerDialog();
                                            AndroidUtils.stopLoadingBarDialog();
                                            reminderAdapter.resetUpdation(false);
                                            AndroidUtils.showValidationDialog(getActivity(),
                                                    getString(R.string.reminder_validation_msg), getString(R.string.error),
                                                    false);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AndroidUtils.dismissSpinnerDialog();
                                            AndroidUtils.stopLoadingBarDialog();
                                            reminderAdapter.resetUpdation(false);
                                            AndroidUtils.showCustomDialog(getActivity(), getString(R.string.request_failed),
                                                    getString(R.string.error), false);
                                        }
                                    });
                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.dismissSpinnerDialog();
                                    AndroidUtils.stopLoadingBarDialog();
                                    AndroidUtils.showCustomDialog(getActivity(), getString(R.string.request_failed),
                                            getString(R.string.error), false);
                                }
                            });
                        }
                        break;

                    case ScreenBeeProtocols.REQ_ID_REMINDER_CREATE:
                        reminderCreateBean = (ReminderCreateBean) bean;
                        if (reminderCreateBean != null) {
                            if (reminderCreateBean.getResponsecode().equalsIgnoreCase("S000")
                                    && reminderCreateBean.getResponsemessage().equalsIgnoreCase("success")) {
                                // A created reminder leads to a refetch of both the reminder
                                // configuration and the reminder list.
                                getAllReminders(screenBeeHttpManager);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidUtils.dismissSpinnerDialog();
                                        AndroidUtils.stopLoadingBarDialog();
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.dismissSpinnerDialog();
                                    AndroidUtils.stopLoadingBarDialog();
                                }
                            });
                        }
                        break;

                    case ScreenBeeProtocols.REQ_ID_VODREMINDER_UPDATE:
                        reminderUpdateBean = (ReminderUpdateBean) bean;
                        if (reminderUpdateBean != null) {
                            if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("S000")
                                    && reminderUpdateBean.getResponsemessage().equalsIgnoreCase("success")) {
                                // These calls run directly on the thread that delivered the
                                // response, not through runOnUiThread.
                                AndroidUtils.dismissSpinnerDialog();
                                AndroidUtils.stopLoadingBarDialog();
                            } else {
                                // E110 shows the same validation message that the regular reminder
                                // update uses.
                                if (reminderUpdateBean.getResponsecode().equalsIgnoreCase("E110")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AndroidUtils.dismissSpinnerDialog();
                                            AndroidUtils.stopLoadingBarDialog();
                                            AndroidUtils
                                                    .showValidationDialog(getActivity(),
                                                            getString(R.string.reminder_validation_msg),
                                                            getString(R.string.error), false);
                                        }
                                    });
                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.dismissSpinnerDialog();
                                    AndroidUtils.stopLoadingBarDialog();
                                    AndroidUtils.showCustomDialog(getActivity(), getString(R.string.request_failed),
                                            getString(R.string.error), false);
                                }
                            });
                        }
                        break;

                    case ScreenBeeProtocols.REQ_ID_REMINDER_CONFIGURATION:
                        reminderConfigBean = (ReminderConfiguration) bean;
                        // Entries are stored under their order value. If two entries share an
                        // order, the later one in the list replaces the earlier one.
                        if (reminderConfigBean != null && reminderConfigBean.getResponsecode().equalsIgnoreCase("S000")
                                && reminderConfigBean.getResponsemessage().equalsIgnoreCase("success")) {
                            for (int Index = 0; Index < reminderConfigBean.getData().size(); Index++) {
                                reminderconfigDatas.put(reminderConfigBean.getData().get(Index).getOrder(),
                                        reminderConfigBean.getData().get(Index));
                            }
                        }
                        break;

                    default:
                        break;

                }
            }
        }
    }

    @Override
    public void requestData() {
        // Refreshing this screen only reloads favourites. Reminders are loaded when the reminders
        // tab is tapped, or after a reminder request succeeds.
        getAllFavorites(screenBeeHttpManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fav_tab_item:
                // The tab shows its empty text when no favourites have been loaded yet or the last
                // list was empty. A null adapter means no successful load is held, so a new
                // request is sent.
                if (favouritesList == null || favouritesList.size() == 0) {
                    ChangeTab(0, false);
                } else {
                    ChangeTab(0, true);
                }
                if (listAdapter != null) {
                    favouriteListView.setAdapter(listAdapter);
                } else {
                    AndroidUtils.showProgressDialog(activity);
                    getAllFavorites(screenBeeHttpManager);
                }
                break;

            case R.id.reminder_tab_item:

                // E000 from the last reminders response means the user has none, so the empty text
                // is shown without a new request.
                if (reminderBean != null && reminderBean.getResponsecode().equalsIgnoreCase("E000")) {
                    ChangeTab(1, false);
                } else {
                    // Reuses the reminders already loaded when the last response was S000 with at
                    // least one entry. The existing adapter is reattached without a new request.
                    if (reminderBean != null && reminderBean.getResponsecode().equalsIgnoreCase("S000")
                            && reminderBean.getData() != null && reminderBean.getData().size() > 0) {
                        remindersList = reminderBean.getData();
                        remindersListView.setAdapter(reminderAdapter);
                        ChangeTab(1, true);
                    } else {
                        // In every other case, such as no response yet or a non-null failure code,
                        // the reminders are fetched and the list is shown while the request runs.
                        AndroidUtils.showProgressDialog(activity);
                        getAllReminders(screenBeeHttpManager);
                        ChangeTab(1, true);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * To change background color and tab image and enable and disable the list views
     * 
     * @param tabPos
     * @param IsDataAvailable
     */
    private void ChangeTab(int tabPos, boolean IsDataAvailable) {
        // tabPos 0 selects favourites and any other value selects reminders. For example,
        // ChangeTab(1, false) highlights the reminders tab, shows its empty text, and hides both
        // lists and the favourites empty text.
        if (tabPos == 0) {
            favouriteTab.setBackgroundColor(getResources().getColor(R.color.dialog_tab_active));
            reminderTab.setBackgroundColor(getResources().getColor(R.color.dialog_tab_normal));
            favouriteTabImage.setImageResource(R.drawable.fav_orange);
            reminderTabImage.setImageResource(R.drawable.alarm_normal);
            if (IsDataAvailable) {
                favouritesDummyText.setVisibility(View.GONE);
                favouriteListView.setVisibility(View.VISIBLE);
            } else {
                favouritesDummyText.setVisibility(View.VISIBLE);
                favouriteListView.setVisibility(View.GONE);
            }
            remindersListView.setVisibility(View.GONE);
            reminderDummyText.setVisibility(View.GONE);
        } else {
            favouriteTab.setBackgroundColor(getResources().getColor(R.color.dialog_tab_normal));
            reminderTab.setBackgroundColor(getResources().getColor(R.color.dialog_tab_active));
            favouriteTabImage.setImageResource(R.drawable.fav_small_icon_normal);
            reminderTabImage.setImageResource(R.drawable.alarm_active);
            if (IsDataAvailable) {
                reminderDummyText.setVisibility(View.GONE);
                remindersListView.setVisibility(View.VISIBLE);
            } else {
                reminderDummyText.setVisibility(View.VISIBLE);
                remindersListView.setVisibility(View.GONE);
            }
            favouriteListView.setVisibility(View.GONE);
            favouritesDummyText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the favourites list from favouritesBean on the UI thread. The adapter is built only
     * once, and later runs just notify the adapter currently attached to the list.
     */
    Runnable populateFavouritesList = new Runnable() {

        @Override
        public void run() {
            AndroidUtils.dismissSpinnerDialog();
            if (!isDialogDismiss) {
                // Non-empty data reports the count to analytics and points favouritesList at the
                // bean's list. The item click handler indexes that same bean data by position.
                if (favouritesBean != null && favouritesBean.getData() != null && favouritesBean.getData().size() > 0) {
                    Analytics.favoriteList(String.valueOf(favouritesBean.getData().size()));
                    favouritesList = favouritesBean.getData();
                    // On the first build this also sets the shared HTTP manager field if it is
                    // still null, so later requests from this screen and from the adapter use one
                    // manager.
                    if (listAdapter == null) {
                        listAdapter = new FavouritesListAdapter(getActivity(), favouritesList, getActivity());
                        if (screenBeeHttpManager == null) {
                            screenBeeHttpManager = new ScreenBeeHttpManager(getActivity(),
                                    ScreenBeeProtocols.getInstance(getActivity().getApplicationContext()),
                                    MyFavoritesFragment.this);
                        }
                        listAdapter.setScreenHttpManager(screenBeeHttpManager, PreferenceUtils.getUserName());
                        favouriteListView.setAdapter(listAdapter);
                    } else {
                        ((FavouritesListAdapter) favouriteListView.getAdapter()).notifyDataSetChanged();
                    }
                } else {
                    // E000 gets an empty list with an adapter still attached, so later reloads
                    // have an adapter to notify. The list is still hidden behind the empty text.
                    if (favouritesBean != null && favouritesBean.getResponsecode() != null
                            && favouritesBean.getResponsecode().equalsIgnoreCase("E000")) {
                        favouritesList = new ArrayList<FavoriteGetAll.Data>();
                        if (listAdapter == null) {
                            listAdapter = new FavouritesListAdapter(getActivity(), favouritesList, getActivity());
                            if (screenBeeHttpManager == null) {
                                screenBeeHttpManager = new ScreenBeeHttpManager(getActivity(), ScreenBeeProtocols
                                        .getInstance(getActivity().getApplicationContext()), MyFavoritesFragment.this);
                            }
                            listAdapter.setScreenHttpManager(screenBeeHttpManager, PreferenceUtils.getUserName());
                            favouriteListView.setAdapter(listAdapter);
                        } else {
                            ((FavouritesListAdapter) favouriteListView.getAdapter()).notifyDataSetChanged();
                        }
                        favouritesDummyText.setVisibility(View.VISIBLE);
                        favouriteListView.setVisibility(View.GONE);
                    } else {
                        // Any other case, such as a null bean or an empty list without E000, just
                        // shows the favourites empty state.
                        ChangeTab(0, false);
                    }

                }
            }
        }
    };

    /**
     * Builds the reminders adapter on first use and gives it the shared HTTP manager, the user
     * name and the configuration map. Later runs build a new adapter over the refreshed list.
     */
    Runnable populateRemindersList = new Runnable() {

        @Override
        public void run() {
            AndroidUtils.dismissSpinnerDialog();
            AndroidUtils.stopLoadingBarDialog();
            if (!isDialogDismiss) {
                // Any non-null data list counts, including an empty one. An empty list then shows
                // a blank list and not the empty text.
                if (reminderBean != null && reminderBean.getData() != null) {
                    Analytics.remindersList(String.valueOf(reminderBean.getData().size()));
                    // The reminders list is made visible here whichever tab is currently selected.
                    remindersListView.setVisibility(View.VISIBLE);
                    remindersList = reminderBean.getData();
                    if (reminderAdapter == null) {
                        reminderAdapter = new RemindersListAdapter(getActivity(), remindersList, getActivity(),
                                getFragmentManager());
                        if (screenBeeHttpManager == null) {
                            screenBeeHttpManager = new ScreenBeeHttpManager(getActivity(),
                                    ScreenBeeProtocols.getInstance(getActivity().getApplicationContext()),
                                    MyFavoritesFragment.this);
                        }
                        reminderAdapter.setScreenHttpManager(screenBeeHttpManager, PreferenceUtils.getUserName());
                        reminderAdapter.setReminderConfigDatas(reminderconfigDatas);
                        remindersListView.setAdapter(reminderAdapter);
                    } else {
                        // Later runs replace the adapter and do not reuse it, passing the manager
                        // and configuration map set up on the first build.
                        reminderAdapter = new RemindersListAdapter(getActivity(), remindersList, getActivity(),
                                getFragmentManager());
                        reminderAdapter.setScreenHttpManager(screenBeeHttpManager, PreferenceUtils.getUserName());
                        reminderAdapter.setReminderConfigDatas(reminderconfigDatas);
                        remindersListView.setAdapter(reminderAdapter);
                    }
                } else {
                    ChangeTab(1, false);
                }

            }
        }
    };

    /**
     * Clears both progress indicators on the UI thread after a successful favourite removal.
     */
    Runnable updateShowDetails = new Runnable() {

        @Override
        public void run() {
            AndroidUtils.dismissSpinnerDialog();
            AndroidUtils.stopLoadingBarDialog();
            ShowDetailBaseFragment dialog = (ShowDetailBaseFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(ShowDetailBaseFragment.class.getSimpleName());
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The favourites list opens the show details for the tapped favourite. Any other list is
        // treated as the reminders list. In both cases the position indexes straight into the
        // bean's data, which is the same list the adapter shows.
        if (parent.getId() == R.id.favourites_list) {
            if (favouritesBean != null) {
                if (activity != null) {
                    AndroidUtils.showProgressDialog(activity);
                }
                SearchShowsBean.Data.Programs programs = new SearchShowsBean.Data.Programs();
                // The favourite's id becomes the program's show id. For reminders the ids and
                // title come from the entry's property.
                programs.setShowid(favouritesBean.getData().get(position).getId());
                programs.setPrid(favouritesBean.getData().get(position).getPrid());
                programs.setTitle(favouritesBean.getData().get(position).getTitle());
                ((HomeScreen) getActivity()).CallShowDetails(programs, "favorites");
                if (dialogListener != null) {
                    dialogListener.dialogCancel();
                }
                // The listener is notified and the dialog dismissed right away, without the
                // slide-out animation used for taps on the root view.
                dismiss();
            }
        } else {
            if (reminderBean != null) {
                if (activity != null) {
                    AndroidUtils.showProgressDialog(activity);
                }
                SearchShowsBean.Data.Programs programs = new SearchShowsBean.Data.Programs();
                programs.setShowid(reminderBean.getData().get(position).getProperty().getShowid());
                programs.setPrid(reminderBean.getData().get(position).getProperty().getPrid());
                programs.setTitle(reminderBean.getData().get(position).getProperty().getTitle());
                ((HomeScreen) getActivity()).CallShowDetails(programs, "reminders");
                if (dialogListener != null) {
                    dialogListener.dialogCancel();
                }
                dismiss();
            }
        }
    }

    /**
     * Receives dialogCancel when the dialog closes by animation, by cancel, or by opening a show.
     */
    public void setDialogListener(DialogCallBackListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The show-details call with null and an empty source runs only when a listener is set,
        // and always before that listener is notified.
        if (dialogListener != null) {
            ((HomeScreen) getActivity()).CallShowDetails(null, "");
            dialogListener.dialogCancel();
        }
    }

    /**
     * Asks the reminders adapter to remove the reminder from its episodes. It does nothing when no
     * reminders adapter has been built yet.
     */
    Runnable updateReminderList = new Runnable() {

        @Override
        public void run() {
            if (reminderAdapter != null) {
                reminderAdapter.RemoveReminderInEpisodes();
            }
        }
    };

    /**
     * The parameter shadows the field. When no manager exists yet, a new one is built for this
     * request only and the field stays unchanged.
     */
    private void getAllFavorites(ScreenBeeHttpManager screenBeeHttpManager) {
        if (screenBeeHttpManager == null) {
            screenBeeHttpManager = new ScreenBeeHttpManager(getActivity(),
                    ScreenBeeProtocols.getInstance(getActivity().getApplicationContext()), MyFavoritesFragment.this);
        }
        // The request goes out before the progress indicator is posted. Its response is delivered
        // to dataReceived as REQ_ID_FAVORITE_GET_ALL.
        screenBeeHttpManager.getAllFavorite(AndroidUtils.getAccessToken(), PreferenceUtils.getUserName(), "", "");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.showFavouritesProgress(getActivity());
            }
        });
    }

    /**
     * Like getAllFavorites, this may build a manager just for this call. Unlike it, no progress
     * indicator is shown here, so callers show one themselves where they need it.
     */
    private void getAllReminders(ScreenBeeHttpManager screenBeeHttpManager) {
        if (screenBeeHttpManager == null) {
            screenBeeHttpManager = new ScreenBeeHttpManager(getActivity(),
                    ScreenBeeProtocols.getInstance(getActivity().getApplicationContext()), MyFavoritesFragment.this);
        }
        // The reminder configuration is requested before the reminder list. Each reply is handled
        // in its own dataReceived case.
        screenBeeHttpManager.getConfigurationData("RMD");
        screenBeeHttpManager.getAllReminder(PreferenceUtils.getUserName());
    }

    /**
     * Commands sent to this fragment are ignored.
     */
    @Override
    public void receiveCommand(Command command) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a HomeScreen, otherwise this cast throws while the fragment attaches.
        this.activity = (HomeScreen) activity;
        // If the activity is not a CommandSender, commandSender stays null and the removal
        // branches in dataReceived skip notifying other screens.
        try {
            commandSender = (CommandSender) activity;
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns null, so no tag is supplied for this fragment.
     */
    @Override
    public String getFragmentTag() {
        return null;
    }

    /**
     * Set in onAttach and used to broadcast FavoritesModified and RemindersModified commands after
     * successful removals.
     */
    CommandSender commandSender;

}
