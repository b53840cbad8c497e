/*
 * Runs at app launch: it sends an app-init request (a separate one on Amazon devices) and
 * registers the device for push messages through ADM or GCM. The init reply comes back through
 * dataReceived. On success, a runnable posted to the UI thread chooses between a forced-upgrade
 * dialog, an optional-update dialog and showHomeScreen. A failed reply or a network error shows an
 * error dialog whose callbacks finish the activity. showHomeScreen either adds the tutorial
 * fragment on first launch or starts HomeScreen with the launch extras. Push registration stores
 * an existing ID with the version code in a private preferences file and sends it to the server,
 * or starts asynchronous registration when there is none.
 */
package com.braranex.tvexplorer.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amazon.device.messaging.ADM;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.AppUpgradeManager;
import com.braranex.tvexplorer.models.AppInitBean;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.fragments.TutorialFragment;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;
import com.google.android.gcm.GCMRegistrar;
import com.localytics.android.Analytics;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class launches the splash screen and performs operations like app_init,
 * and registration for push notifications/generation of registration id
 */
public class SplashScreen extends FragmentBaseActivity implements HttpManagerListener, DialogCallBackListener, DialogInterface.OnClickListener {

    private static final String TAG = SplashScreen.class.getSimpleName();
    /**
     * Created in onCreate on the UI thread, so runnables posted to it in dataReceived run on the
     * UI thread, where dialogs and fragment transactions are allowed.
     */
    private Handler handler;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(R.layout.splash, savedInstanceState);
        handler = new Handler();
        // Application context, used for the AppUpgradeManager checks; it outlives this activity,
        // so holding it does not keep the activity alive.
        context = getApplicationContext();
        // The session exists before onResume opens it, so the first launch's events are kept.
        Analytics.initSession(context);
        // The third argument makes this activity the listener for the reply, which arrives in
        // dataReceived or in one of the two error callbacks.
        ScreenBeeHttpManager screenBeeHttpManager = new ScreenBeeHttpManager(
                getApplicationContext(), ScreenBeeProtocols.getInstance(getApplicationContext()), this);
        // Amazon devices send their own app-init request; dataReceived handles both reply ids the
        // same way.
        if (PushNotificationUtils.isAmazonDevice()) {
            screenBeeHttpManager.appInitRequestAmazon();
        } else {
            screenBeeHttpManager.appInitRequest();
        }
        // Push registration starts right after the init request is issued and does not wait for
        // its reply.
        registerDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened here and closed in onPause, so each visible period of the splash is one
        // open/close pair in the analytics session.
        Analytics.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing before upload makes the events of the period just ended part of what gets sent.
        Analytics.close();
        Analytics.upload();
    }

    /**
     * To launch Home Screen
     */
    public void launchHomeScreen() {
        // Starts HomeScreen with no flags or extras; callers finish the splash afterwards.
        startActivity(new Intent(this, HomeScreen.class));
    }

    /**
     * The splash does its work in onCreate and the response callbacks, so these base-class hooks
     * stay empty.
     */
    @Override
    public void getUiControls(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void bindCallbacks() {
    }

    @Override
    public void requestData() {
    }

    @Override
    public void connectionError() {
        // The error dialog is shown through processOnUiThread because dialogs must be created on
        // the UI thread. The activity is passed as the callback; its dialogCancel and onClick both
        // finish the splash.
        processOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.showErrorDialog(SplashScreen.this,
                        getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer),
                        false, SplashScreen.this);

            }
        });
    }

    @Override
    public void networkConnectivityError() {
        // Same handling as connectionError, with the network_error message instead of
        // NOT_REACHABLE.
        processOnUiThread(new Runnable() {

            @Override
            public void run() {
                AndroidUtils.showErrorDialog(SplashScreen.this,
                        getString(R.string.network_error), getString(R.string.tv_explorer),
                        false, SplashScreen.this);

            }
        });

    }

    @Override
    public void dataReceived(Message msg) {
        // A null message is ignored and leaves the splash waiting.
        if (msg != null) {
            Logger.log(TAG, "dataReceived for " + msg.arg1);
            // Every message is parsed before the switch. Ids other than the two app-init ones
            // match no case and are dropped after parsing.
            BeanInfo bean = DataParser.getInstance().parseBean(msg);
            switch (msg.arg1) {
                // app init responses (regular and Amazon)
                case ScreenBeeProtocols.REQ_ID_APPINIT:
                case ScreenBeeProtocols.REQ_ID_APPINIT_AMAZON:
                    // The cast assumes the parser returns an AppInitBean for these ids; a null
                    // bean goes to the error branch below.
                    final AppInitBean appInitBean = (AppInitBean) bean;
                    // Success needs a non-null response code equal to S000 ignoring case ("s000"
                    // also passes) and non-null data. Anything else shows the NOT_REACHABLE error
                    // dialog.
                    if (appInitBean != null && appInitBean.getResponsecode() != null
                            && appInitBean.getResponsecode().equalsIgnoreCase("S000")
                            && appInitBean.getData() != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Both messages stay null when the application or version block is
                                // missing, so a dialog shown in that case has no message text.
                                String upgradeAvailMsg = null;
                                String upgradeRequiredMsg = null;
                                if (appInitBean.getData() != null
                                        && appInitBean.getData().getApplication() != null
                                        && appInitBean.getData().getApplication().getVersion() != null) {
                                    upgradeAvailMsg = appInitBean.getData().getApplication()
                                            .getVersion().getUpgradeAvailMsg();
                                    upgradeRequiredMsg = appInitBean.getData().getApplication()
                                            .getVersion().getUpgradeReqMsg();
                                }
                                // The forced-upgrade check runs first; when it holds, the
                                // optional-update check is never made. The dialog is not
                                // cancelable, so its only exits are the two buttons, and both end
                                // the splash.
                                if (AppUpgradeManager.isUpgradeAvailable(context, appInitBean)) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                            SplashScreen.this);
                                    alertDialogBuilder
                                            .setTitle(SplashScreen.this
                                                    .getString(R.string.app_name));
                                    alertDialogBuilder
                                            .setMessage(upgradeRequiredMsg)
                                            .setCancelable(false)
                                            .setPositiveButton("Upgrade",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int id) {
                                                            Intent intent;
                                                            // Opens the link from the init reply; if no
                                                            // installed app can handle it, the exception is only
                                                            // logged.
                                                            try {
                                                                intent = new Intent(
                                                                        Intent.ACTION_VIEW,
                                                                        Uri.parse(appInitBean
                                                                                .getData()
                                                                                .getApplication()
                                                                                .getVersion()
                                                                                .getLink()));
                                                                startActivity(intent);
                                                            } catch (ActivityNotFoundException e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Finishes whether or not the link opened, so the
                                                            // splash never goes on past a forced upgrade.
                                                            finish();
                                                        }
                                                    })
                                            .setNegativeButton("Cancel",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int id) {
                                                            // Cancel closes the dialog and the splash without
                                                            // reaching the home screen.
                                                            dialog.cancel();
                                                            SplashScreen.this.finish();
                                                        }
                                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                } else if (AppUpgradeManager.isUpdateAvailable(
                                        SplashScreen.this.context, appInitBean)) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                            SplashScreen.this);
                                    alertDialogBuilder
                                            .setTitle(SplashScreen.this
                                                    .getString(R.string.app_name));
                                    alertDialogBuilder
                                            .setMessage(upgradeAvailMsg)
                                            .setCancelable(false)
                                            .setPositiveButton("Update",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int id) {
                                                            Intent intent;
                                                            try {
                                                                intent = new Intent(
                                                                        Intent.ACTION_VIEW,
                                                                        Uri.parse(appInitBean
                                                                                .getData()
                                                                                .getApplication()
                                                                                .getVersion()
                                                                                .getLink()));
                                                                startActivity(intent);
                                                            } catch (ActivityNotFoundException e) {
                                                                e.printStackTrace();
                                                            }
                                                            // As with Upgrade, the splash finishes even if no
                                                            // activity could open the link.
                                                            finish();
                                                        }
                                                    })
                                            .setNegativeButton("Skip",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                            // Skip is the only way from this dialog to the home
                                                            // screen.
                                                            showHomeScreen();
                                                        }
                                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                } else {
                                    // Neither an upgrade nor an update applies, so the flow goes
                                    // straight on.
                                    showHomeScreen();
                                }
                            }
                        });
                    } else {
                        // Same error dialog as connectionError, for a reply that failed the
                        // success check.
                        processOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtils.showErrorDialog(SplashScreen.this,
                                        getString(R.string.NOT_REACHABLE),
                                        getString(R.string.tv_explorer), false, SplashScreen.this);
                            }
                        });
                    }
                    break;

            }
        }
    }

    /**
     * Called from the posted runnable or the Skip button, both on the UI thread.
     */
    public void showHomeScreen() {
        // On first launch the splash is not finished; the tutorial fragment is added over it
        // instead of starting HomeScreen.
        if (PreferenceUtils.isFirstLaunch()) {
            // commitAllowingStateLoss lets the add go through even after state has been saved, for
            // example when the reply arrives while the activity is in the background. The cost is
            // that the add is lost if the activity is recreated.
            TutorialFragment tutorialFragment = new TutorialFragment(SplashScreen.this);

            // add TutorialFragment to existing stack
            getSupportFragmentManager().beginTransaction()
                    .add(tutorialFragment, tutorialFragment.getTag()).commitAllowingStateLoss();

            // First launch is recorded as a guest login and a tutorial view whose source is
            // firstLaunch.
            Analytics.login("guest");
            Analytics.tutorialViewFromInfo("firstLaunch");
        } else {
            // Extras the splash was launched with are copied to the HomeScreen intent. CLEAR_TOP
            // with SINGLE_TOP reuses a running HomeScreen in the task and hands it the intent
            // instead of stacking a new one.
            if (getIntent() != null && getIntent().getExtras() != null) {
                Intent intent = new Intent(this, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            } else {
                launchHomeScreen();
                finish();
            }
        }
        // Runs on every branch, including after finish(), so a session is opened and uploaded each
        // time the splash hands off.
        Analytics.initSession(getApplicationContext());
        Analytics.open();
        Analytics.upload();
    }

    public static final String EXTRA_MESSAGE = "message";
    /**
     * Preference key for the push registration ID written by setRegistrationId.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Key for the version code stored next to the ID, tying the ID to the build that saved it.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    AtomicInteger msgId = new AtomicInteger();
    SharedPreferences prefs;

    /**
     * @return Application's SharedPreferences.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The file name is this class's simple name, SplashScreen. Renaming the class would open a
        // new, empty file and lose the stored ID.
        return getSharedPreferences(SplashScreen.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Reads the versionCode of this app's own installed package.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package name, so this exception should not occur. It is
            // rethrown unchecked: the GCM branch of registerDevice catches it, but the ADM branch
            // does not.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the registration ID and app versionCode in the application's {@code SharedPreferences}
     * .
     * 
     * @param context
     *            application's context.
     * @param regId
     *            registration ID
     */
    private void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously on the calling thread (the UI thread here) before the ID is
        // sent to the server.
        editor.commit();

    }

    /**
     * Uses ADM on Amazon devices and GCM elsewhere. An existing ID is stored and sent to the
     * server on every launch. A missing ID starts registration, whose result arrives
     * asynchronously outside this method.
     */
    private void registerDevice() {
        if (PushNotificationUtils.isAmazonDevice()) {
            if (PushNotificationUtils.isADMAvailable()) {
                ADM adm = new ADM(this);
                // Null and empty both count as not yet registered.
                if (adm.getRegistrationId() == null || adm.getRegistrationId().length() == 0) {
                    adm.startRegister(); // This kicks off the process of getting
                                         // a registration id from ADM.
                } else {
                    // The app already has a registration id.
                    // Now app can send/store registration id to server.
                    setRegistrationId(getApplicationContext(), adm.getRegistrationId());
                    ScreenBeeHttpManager manager = new ScreenBeeHttpManager(this,
                            ScreenBeeProtocols.getInstance(this), this);
                    // The last argument is true for an ADM token here and false for a GCM token in
                    // the other branch.
                    manager.registerDeviceToken(PreferenceUtils.getUserName(),
                            adm.getRegistrationId(), true);
                    Logger.log(TAG, "ADM RegistratioId::" + adm.getRegistrationId());
                }
            } else {
                // Amazon devices without ADM get no push registration; only this log line is
                // written.
                Logger.log(TAG,
                        "ADM ::May be its an Amazon First Generation Device,for which Amazon doesn't support Push Notifications");
            }
        } else {
            try {
                // checkDevice and checkManifest throw when the device or the manifest cannot use
                // GCM. The catch below logs that and skips registration.
                GCMRegistrar.checkDevice(this);
                GCMRegistrar.checkManifest(this);
                // Initialize Google Cloud Messaging
                final String regId = GCMRegistrar.getRegistrationId(this);

                if (regId == null || regId.length() == 0) {
                    // Registration is asynchronous; the new ID is neither stored nor sent from
                    // here.
                    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                } else {
                    setRegistrationId(getApplicationContext(), regId);
                    ScreenBeeHttpManager manager = new ScreenBeeHttpManager(this,
                            ScreenBeeProtocols.getInstance(this), this);
                    manager.registerDeviceToken(PreferenceUtils.getUserName(),
                            GCMRegistrar.getRegistrationId(this), false);
                    Logger.log(TAG, "GCM RegistratioId::" + regId);
                }
            } catch (Exception ex) {
                Logger.log(TAG, "GCM:Excepiton During Device Registration." + ex.getMessage());
            }
        }
    }

    /**
     * @see com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener#dialogOk()
     */
    @Override
    public void dialogOk() {
    }

    /**
     * @see com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener#dialogCancel()
     */
    @Override
    public void dialogCancel() {
        // Cancelling an error dialog that uses this activity as its callback closes the splash.
        finish();
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This activity is also a DialogInterface.OnClickListener. Any click routed here dismisses
        // the dialog and finishes the splash.
        dialog.dismiss();
        finish();
    }
}
