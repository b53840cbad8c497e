/*
 * Collects static helpers for an Android TV app: dialogs and loading indicators, bitmap scaling
 * and cropping, detaching drawables, intents for email, web, calendar and chooser screens, and a
 * few device and session queries. Most state is static. Constructing one instance stores the
 * context and display metrics that showToast and getDensity read later. Four static dialog slots
 * each hold at most one dialog of their kind. Error dialogs first dismiss the tracked loading
 * dialog. A loading dialog is rebuilt only when none is showing or the requested id differs.
 */
package com.braranex.tvexplorer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.logger.Logger;
import com.braranex.networking.ConnectionManager;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.OperatorsBean;
import com.braranex.tvexplorer.ui.ErrorDialog;
import com.braranex.tvexplorer.ui.SBProgressDialog;
import com.braranex.tvexplorer.ui.SBProgressView;
import com.braranex.tvexplorer.ui.ValidationDialog;
import com.braranex.tvexplorer.ui.WebViewDialog;
import com.braranex.tvexplorer.ui.WifiDialog;
import com.braranex.tvexplorer.ui.fragments.DetailsShareFragment;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.facebook.Session;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

/**
 * this class provides the common utility methods for android application.
 */
@SuppressLint("InlinedApi")
public class AndroidUtils {

	final static String TAG = AndroidUtils.class.getSimpleName();

	/**
	 * Set only by the constructor; showToast passes it to Toast, so an instance must be built
	 * before any toast is shown.
	 */
	public static Context applicationContext;
	public static final String ISFIRSTLAUNCH = "isFirstLaunch";
	/**
	 * The full-screen loading dialog; the error and validation dialogs also dismiss and clear it
	 * before they show.
	 */
	private static SBProgressDialog proDialog = null;
	/**
	 * Holds the single error dialog from showCustomDialog, showCustomDialogFBError or
	 * showErrorDialog; each call replaces whatever is showing here.
	 */
	public static Dialog customdialog;
	/**
	 * Kept apart from customdialog, so a validation dialog and an error dialog can be on screen
	 * together.
	 */
	public static Dialog validationdialog;
	/**
	 * A second loading dialog with its own slot and id, so stopLoadingBar does not touch it; only
	 * stopLoadingBarDialog dismisses it.
	 */
	private static SBProgressDialog SideBarLoadingDialog = null;
	// key listener for the loading dialog, handling back/menu/search key events
	private static DialogKeyListener dialogKeylistener;
	/**
	 * A process-wide holder that getOperatorBean and setOperatorBean read and write; nothing here
	 * fills it.
	 */
	private static OperatorsBean operatorList;


	public static OperatorsBean getOperatorBean() {
		return operatorList;
	}

	public static void setOperatorBean(OperatorsBean operatorsList) {
		AndroidUtils.operatorList = operatorsList;
	}
	/**
	 * These stay -1 until the constructor copies the display's pixel size and density dpi into
	 * them.
	 */
	public 	static int deviceWidth = -1;
	public static int deviceHeight = -1;
	public static int deviceDensity = -1;
	public static DisplayMetrics displayMetrics;





	/**
	 * Sets static fields instead of instance state, so constructing again replaces the context and
	 * metrics for every caller.
	 */
	public AndroidUtils(Context context) {
		AndroidUtils.applicationContext = context;
		displayMetrics = applicationContext.getResources().getDisplayMetrics();
		DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
		deviceDensity = metrics.densityDpi;
	}

	/**
	 *
	 * @param msg - message to toast
	 */
	public static void showToast(String msg) {
		Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Hide key board on demand.
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity != null) {
			// The decor view's window token identifies the activity's window to the input method
			// manager; flags 0 request no special hide behaviour.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Method to display custom dialog.
	 * @param activity
	 * @param message
	 * @param title
	 * @param isCancelableOutside
	 */
	public static void showCustomDialogFBError(final FragmentActivity activity, String message,
			String title, boolean isCancelableOutside) {

		if (activity != null) {

			// A loading dialog left open would sit over the error dialog, so it is dismissed and
			// cleared first.
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
				proDialog = null;
			}

			if (customdialog != null && customdialog.isShowing()) {
				customdialog.dismiss();
				customdialog = null;
			}

			// The builder gets a single "OK" label and no second button, so the only click goes to
			// the listener set below.
			customdialog = new ErrorDialog.Builder(activity).create(title, message, "OK", null);

			// Window size comes from dimension resources; it is set before show() so the first
			// layout already uses it.
			customdialog.getWindow().setLayout(
					(int) (activity.getResources().getDimension(R.dimen.custom_dialog_width)),
					(int) (activity.getResources().getDimension(R.dimen.custom_dialog_height)));

			((ErrorDialog) customdialog).setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// This runs however the dialog closes (OK, back, or an outside touch when allowed),
			// and opens the fragment tagged "login" unless another custom dialog replaced this one.
			customdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (arg0 != customdialog) {
						return;
					}
					DetailsShareFragment loginFragment =
							new DetailsShareFragment("");
					// Committing a fragment after the activity has saved its state throws
					// IllegalStateException; that case is printed and the login fragment is then
					// not shown.
					try {
						loginFragment.show(activity.getSupportFragmentManager(), "login");
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			});

			// Touch-outside cancelling also closes the dialog, which then runs the dismiss
			// listener above.
			if (isCancelableOutside) {
				customdialog.setCanceledOnTouchOutside(true);
			} else {
				customdialog.setCanceledOnTouchOutside(false);
			}

			try {
				customdialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Method to display custom dialog.
	 * @param activity
	 * @param message
	 * @param title
	 * @param isCancelableOutside
	 */
	public static void showCustomDialog(FragmentActivity activity, String message,
			String title, boolean isCancelableOutside) {

		if (activity != null) {

			// Unlike the FB variant, every step is inside one try with an empty catch, so a
			// failure while building or showing leaves no dialog and no error is reported.
			try {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
					proDialog = null;
				}

				if (customdialog != null && customdialog.isShowing()) {
					customdialog.dismiss();
					customdialog = null;
				}

				customdialog = new ErrorDialog.Builder(activity).create(title, message, "OK", null);

				customdialog.getWindow().setLayout(
						(int) (activity.getResources().getDimension(R.dimen.custom_dialog_width)),
						(int) (activity.getResources().getDimension(R.dimen.custom_dialog_height)));

				((ErrorDialog) customdialog).setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});

				if (isCancelableOutside) {
					customdialog.setCanceledOnTouchOutside(true);
				} else {
					customdialog.setCanceledOnTouchOutside(false);
				}

				customdialog.show();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Shows the validation dialog.
	 * @param activity
	 * @param message - the message to shown in the dialog
	 * @param title - the title to shown in the dialog
	 * @param isCancelableOutside - true/false for making the dialog to cancel (or) not.
	 */
	public static void showValidationDialog(FragmentActivity activity, String message,
			String title, boolean isCancelableOutside) {

		if (activity != null) {

			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
				proDialog = null;
			}

			// Only a previous validation dialog is replaced here; any custom error dialog stays
			// open.
			if (validationdialog != null && validationdialog.isShowing()) {
				validationdialog.dismiss();
				validationdialog = null;
			}

			validationdialog = new ValidationDialog.Builder(activity).create(title, message, "OK", null);

			validationdialog.getWindow().setLayout(
					(int) (activity.getResources().getDimension(R.dimen.custom_dialog_width)),
					(int) (activity.getResources().getDimension(R.dimen.custom_dialog_height)));

			((ValidationDialog) validationdialog).setOnClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			if (isCancelableOutside) {
				validationdialog.setCanceledOnTouchOutside(true);
			} else {
				validationdialog.setCanceledOnTouchOutside(false);
			}

			// No try wraps this, so an exception from show() reaches the caller.
			validationdialog.show();
		}
	}

	public static void StartLoadingBarActivity(Activity activity, int id, boolean isCancellable,
			boolean background, final boolean exitAppOnBackKey, DialogCallBackListener dialogCallBackListener ) {

		// The dialog is rebuilt only when none exists, none is showing, or the id differs. For
		// example, two calls with id 1 show one dialog and the second call does nothing, while a
		// call with id 2 replaces it.
		if (proDialog == null || (!proDialog.isShowing()) || proDialog.getId() != id) {

			stopLoadingBar();
			String msg = "Loading";

			proDialog = new SBProgressDialog(activity);
			proDialog.setId(id);
			proDialog.setTitle(null);

			// With background true the window shows R.drawable.login_bg behind the indicator;
			// otherwise the window is transparent over the current screen.
			if (background) {
				proDialog.getWindow().setBackgroundDrawableResource(R.drawable.login_bg);
			} else {
				proDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			}
			proDialog.setMessage(msg);
			proDialog.setIndeterminate(false);
			// Back can cancel the dialog only when isCancellable is true; outside touches never
			// cancel it.
			proDialog.setCancelable(isCancellable);
			proDialog.setCanceledOnTouchOutside(false);

			// Only this overload installs the key listener, so only its dialogs consume search and
			// long-press menu and report back-key presses.
			dialogKeylistener = new DialogKeyListener(activity,exitAppOnBackKey,dialogCallBackListener);

			proDialog.setOnKeyListener(dialogKeylistener);

			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			proDialog.show();
		}
	}

	/**
	 * Behaves like the six-argument version but sets no key listener, so keys get the dialog's
	 * default handling.
	 */
	public static void StartLoadingBarActivity(Activity activity, int id, boolean isCancellable,
			boolean background) {

		if (proDialog == null || (!proDialog.isShowing()) || proDialog.getId() != id) {

			stopLoadingBar();
			String msg = "Loading";

			proDialog = new SBProgressDialog(activity);
			proDialog.setId(id);
			proDialog.setTitle(null);

			if (background) {
				proDialog.getWindow().setBackgroundDrawableResource(R.drawable.login_bg);
			} else {
				proDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			}
			proDialog.setMessage(msg);
			proDialog.setIndeterminate(false);
			proDialog.setCancelable(isCancellable);
			proDialog.setCanceledOnTouchOutside(false);

			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			proDialog.show();
		}
	}

	public static void StartLoadingBarDialog(Activity activity, int id ,int Gravity,
			boolean isCancellable, boolean background) {

		// Uses the same id rule as StartLoadingBarActivity, but against the sidebar slot, so both
		// loading dialogs can be showing at once.
		if (SideBarLoadingDialog == null || (!SideBarLoadingDialog.isShowing()) || SideBarLoadingDialog.getId() != id) {

			stopLoadingBarDialog();
			String msg = "Loading";

			SideBarLoadingDialog = new SBProgressDialog(activity);
			SideBarLoadingDialog.setId(id);
			// The caller's gravity value goes straight to SBProgressDialog.setGravity without
			// checking.
			SideBarLoadingDialog.setGravity(Gravity);
			// This variant uses "Loading" as the title as well as the message; the other loading
			// dialogs set a null title.
			SideBarLoadingDialog.setTitle(msg);

			if (background) {
				SideBarLoadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.login_bg);
			} else {
				SideBarLoadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			}
			SideBarLoadingDialog.setMessage(msg);
			SideBarLoadingDialog.setIndeterminate(false);
			SideBarLoadingDialog.setCancelable(isCancellable);
			SideBarLoadingDialog.setCanceledOnTouchOutside(false);

			SideBarLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					
				}
			});
			SideBarLoadingDialog.show();
		}
	}

	/**
	 * The reference is cleared only when the dialog was showing. A dialog that exists but is not
	 * showing stays in proDialog, and the id check in StartLoadingBarActivity then rebuilds it on
	 * the next call.
	 */
	public static void stopLoadingBar() {
		try {
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
				proDialog = null;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Stops the shared SBProgressView singleton's timer; any exception from it is ignored.
	 */
	public static void stopLoadingView () {
		try {
			SBProgressView.getInstance().cancelTimer();
		} catch (Exception e) {
		}
	}

	public static void stopLoadingBarDialog() {
		try {
			if (SideBarLoadingDialog != null && SideBarLoadingDialog.isShowing()) {
				SideBarLoadingDialog.dismiss();
				SideBarLoadingDialog = null;
			}

		} catch (Exception e) {

		}
	}

	// consumes long-press menu and search key events; on back key notifies the listener when exitApp is set.
	static class DialogKeyListener implements DialogInterface.OnKeyListener {

		boolean exitApp = false;
		Activity acitivity = null;
		DialogCallBackListener callbackListener = null;
		public DialogKeyListener() {
		}

		public DialogKeyListener(Activity _activity, boolean state, DialogCallBackListener dialogCallBackListener) {
			this.acitivity = _activity;
			this.exitApp = state;
			this.callbackListener = dialogCallBackListener;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// By operator precedence this reads as (menu and long press) or search. Either one is
			// consumed here, so the dialog never handles it.
			if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress() || keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
					&& exitApp && callbackListener != null) {
				// Fires on the back key's release only. Returning false below still lets the
				// dialog's default back handling cancel it when it is cancellable.
				callbackListener.dialogCancel();
			}
			return false;
		}
	}

	/**
	 * Get device display density.
	 * @return device density
	 */
	public static float getDensity() {
		// Reads the scale factor captured by the constructor, so calling this before an instance
		// exists fails on the null displayMetrics.
		return displayMetrics.density;
	}

	public static void showDialog(Context context,String title,String message,final DialogCallBackListener listener) {
		TextView text = new TextView(context);
		text.setTextSize(20);
		text.setPadding(20, 20, 20, 20);
		SpannableString s = new SpannableString(message);
		text.setText(s);
		// LinkMovementMethod lets links in the message text be tapped; the SpannableString keeps
		// any spans the text carries.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		// This dialog is not stored in any static slot, so it neither replaces nor is replaced by
		// the tracked dialogs. A null listener makes both buttons just close it.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(listener != null)
						{
							listener.dialogOk();
						}
					}

				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(listener != null)
						{
							listener.dialogCancel();
						}
					}
				})
				.setView(text)
				.create();
		dialog.show();
	}
	public static void lanchUrlInWebView(boolean toBelaunchedInWebView,String url,Activity activity){
		// A null or empty url does nothing in either mode.
		if(!TextUtils.isEmpty(url)){
			if(toBelaunchedInWebView){
				WebViewDialog webViewDialog = new WebViewDialog(activity, url);

				if(webViewDialog != null) {
					webViewDialog.setCancelable(false);
					webViewDialog.setCanceledOnTouchOutside(false);
					// onAttachedToWindow is called by hand before show() and runs again when the
					// window actually attaches.
					webViewDialog.onAttachedToWindow();
					webViewDialog.show();
				}
			}
			else{
				// In external mode a null activity skips the launch; the url is opened with
				// ACTION_VIEW by whatever app handles it.
				if(activity!=null)
					activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			}
		}
	}

	public static void displayCommonDialog(Activity activity,String Title ,String url){
		// Null and empty urls return before any dialog is constructed.
		if ( url == null || (url != null && url.length() == 0)) { return; }
		WifiDialog WifiDialog = new WifiDialog(activity, Title, url);

		// The WifiDialog is built before the connectivity check but shown only when
		// ConnectionManager reports the device online.
		if ( ConnectionManager.isOnline(activity) ) {
			if(WifiDialog != null) {
				WifiDialog.setCancelable(false);
				// The dialog height is the wifi dialog dimension minus the tab height. For
				// example, 600 and 80 pixels give a 520-pixel window.
				int height = (int) activity.getResources().getDimension(R.dimen.wifi_dialog_height);
				int tab_height = (int) activity.getResources().getDimension(R.dimen.tab_height);
				WifiDialog.getWindow().setLayout(
						(int) (activity.getResources().getDimension(R.dimen.wifi_dialog_width)),
						height - tab_height);
				WifiDialog.onAttachedToWindow();
				WifiDialog.show();
			}
		}
		else {
			// Offline, a network-error dialog replaces any tracked custom dialog; the cast
			// requires the caller to pass a FragmentActivity.
			AndroidUtils.showCustomDialog((FragmentActivity)activity, activity.getResources().getString(R.string.network_error),
					activity.getResources().getString(R.string.tv_explorer), false);
		}
	}
	/**
	 *
	 * @param context
	 */
	public static void showFavouritesProgress(Context context) {
		try {
			// Uses id 1 and gravity value 3 in the sidebar slot. A non-Activity context fails the
			// cast, and the empty catch leaves nothing shown.
			StartLoadingBarDialog((Activity)context, 1, 3, true, false);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Progress dialog  for Chat
	 * @param context
	 */
	public static void showChatsProgress(Context context) {
		try {
			// Same as the favourites progress but with gravity value 5. Both share id 1, so while
			// one is showing, a call for the other is ignored.
			StartLoadingBarDialog((Activity)context, 1, 5, true, false);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Shows the progress dialog once the context and dialog call back listners are given
	 * @param context
	 * @param dialogCallbackListener
	 */
	public static void showProgressDialog(Context context, DialogCallBackListener dialogCallbackListener) {
		try {
			if (ConnectionManager.isOnline(context)) {
				// Shown only when online. The dialog is cancellable and exits on back, so the back
				// key reaches dialogCancel on the listener.
				StartLoadingBarActivity((Activity) context, 1, true, false, true, dialogCallbackListener);
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Shows the progress view on the given image view when online and not already running.
	 * @param context : context where progress bar has to be shown
	 * @param view : view in which the progress is shown
	 */
	public static void showProgressView(Activity context ,ImageView view) {
		try {
			// The singleton is initialised only when online and not already running, so repeated
			// calls during a load do not restart it.
			if (ConnectionManager.isOnline(context) && !SBProgressView.getInstance().isRunning()) {
				SBProgressView.getInstance().init(context, view);
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Shows the progress dialog once the context is passed.
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		try {
			if (ConnectionManager.isOnline(context)) {
				// Also uses id 1, so it does nothing while any id-1 loading dialog from the other
				// overload is showing.
				StartLoadingBarActivity((Activity)context, 1, true, false);
			}
		} catch (Exception ignore) {
		}
	}

	public static void dismissSpinnerDialog() {
		stopLoadingBar();
	}

	public static void clearDrawable(Drawable drawable) {
		clearDrawable(drawable, true);
	}

	/**
	 * Clearing the callback stops the drawable from invalidating the view that held it; the
	 * shouldRecycle flag is passed along from the callers.
	 */
	public static void clearDrawable(Drawable drawable, boolean shouldRecycle) {
		if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			final Bitmap bitmap = bitmapDrawable.getBitmap();

		}

		// Set the presence of a callback for when an element
		// of this drawable has been updated to NULL, so that
		// the View that uses this drawable will indeed be
		// unchained from the Drawable
		drawable.setCallback(null);
	}

	public static void clearDrawable(ImageView imageView) {
		clearDrawable(imageView, true);
	}

	/**
	 * Both the foreground image and the background are detached. Then the view's image, background
	 * and click listener are all cleared, so the view holds no reference to them.
	 */
	public static void clearDrawable(ImageView imageView, boolean shouldRecycle) {
		if (imageView != null) {
			Drawable drawable;

			if (imageView.getDrawable() != null) {
				drawable = imageView.getDrawable();

				if (drawable != null) {
					clearDrawable(drawable, shouldRecycle);
				}

			}
			if (imageView.getBackground() != null) {
				drawable = imageView.getBackground();

				if (drawable != null) {
					clearDrawable(drawable, shouldRecycle);
				}
			}

			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView.setOnClickListener(null);
		}
	}

	/**
	 * This method is used to send an e-mail through a chooser.
	 */
	public static void sendEmail(Context context, String[] toAddress,String subject,String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("text/plain");
		// Each address gets " ;" appended. Two entries A and B give "A ;B ;", and an empty array
		// leaves only "mailto: ".
		String emails = new String();
		for (String str : toAddress) {
			emails += str +" ;";
		}

		intent.setData(Uri.parse("mailto: "+emails));
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

		// The flag is set on the inner ACTION_SENDTO intent; the chooser built from it is what
		// startActivity receives.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "Send Email Using : "));
	}

	public static String getURLEncodedString(String str) {

		String encode = "";
		// A null input, or an exception from the encoder, returns the empty string. Otherwise
		// spaces become '+' and reserved characters become percent escapes, so "a b&c" becomes
		// "a+b%26c".
		if (str != null) {
			try {
				encode =  URLEncoder.encode(str, "UTF-8");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return encode;
	}

	public static Bitmap adjustBitmap(int screenwidth, int screenheight, Bitmap bitmap) {
		int newWidth, newHeight, imagewidth, imageheight;
		Bitmap adjustedbitmap = null, resizedBitmap = null;

		// A null bitmap returns null without resizing.
		if (bitmap == null) {
			adjustedbitmap = null;

		} else {

			imagewidth = bitmap.getWidth();
			imageheight = bitmap.getHeight();
			float imageratio = (float) imagewidth / (float) imageheight;

			// Landscape images are scaled to the screen height and portrait or square ones to the
			// screen width, keeping the aspect ratio. A 1920x1080 image on a 1280x720 screen
			// becomes 1280x720. A 720x1280 image becomes 1280x2276.
			if (imageheight < imagewidth) {
				newHeight = screenheight;
				newWidth = Math.round(newHeight * imageratio);
			} else {
				newWidth = screenwidth;
				newHeight = Math.round(newWidth / imageratio);
			}

			// The resize helper takes height before width, and so does the crop helper.
			resizedBitmap = getResizedBitmap(bitmap, newHeight, newWidth);

			// The crop can return null, so callers must handle a null result even for a non-null
			// input.
			adjustedbitmap = cropBitmap(resizedBitmap, screenheight, screenwidth);

		}
		return adjustedbitmap;
	}

	public static void adjustBitmap(ImageView image, Bitmap bitmap) {
		if (bitmap != null) {
			int newWidth, newHeight;
			Bitmap adjustedbitmap = null, resizedBitmap = null;
			int imagewidth = bitmap.getWidth();
			int imageheight = bitmap.getHeight();
			float imageratio = (float) imagewidth / (float) imageheight;

			// The target size is the view's current size, so a view that has not been laid out yet
			// reports 0.
			int screenwidth = image.getWidth();
			int screenheight = image.getHeight();

			if (imageheight < imagewidth) {
				newHeight = screenheight;
				newWidth = Math.round(newHeight * imageratio);
			} else {
				newWidth = screenwidth;
				newHeight = Math.round(newWidth / imageratio);
			}

			resizedBitmap = getResizedBitmap(bitmap, newHeight, newWidth);

			adjustedbitmap = cropBitmap(resizedBitmap, screenheight, screenwidth);

			// The view keeps its old image when the crop returns null.
			if (adjustedbitmap != null) {
				image.setImageBitmap(adjustedbitmap);
				image.requestLayout();
			}
		}
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		Bitmap bbm = null;
		if (bm != null) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			// A null bitmap or one with a zero side returns null.
			if (width > 0 & height > 0) {
				// Each axis gets its own factor, so the output can stretch. For example, 1920x1080
				// to 1280x720 gives 0.667 on both axes.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// CREATE A MATRIX FOR THE MANIPULATION
				Matrix matrix = new Matrix();
				// RESIZE THE BIT MAP
				matrix.postScale(scaleWidth, scaleHeight);

				if (width > 0 & height > 0 & bm.getHeight() > 0 & bm.getWidth() > 0 & scaleWidth > 0 & scaleHeight > 0)

				{

					// Filtering is on, so the scaled pixels are smoothed rather than
					// nearest-neighbour sampled.
					bbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

					int bwidth = bbm.getWidth();
					int bheight = bbm.getHeight();

					Logger.log("Image", "OIH:" + height + " - OIW:" + width + " - RH:" + newHeight + " - RW:" + newWidth
							+ " - RetH:" + bheight + " - RetW:" + bwidth);

				}
			}
		}

		return bbm;
	}

	public static Bitmap cropBitmap(Bitmap srcBmp, int containerHeight, int containerWidth) {
		Bitmap dstBmp = null;

		if (srcBmp == null) {
			dstBmp = null;
		} else if (srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2 + containerWidth < srcBmp.getWidth()) {
			dstBmp = Bitmap.createBitmap(srcBmp, srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2, 0, containerWidth,
					containerHeight);
		}

		return dstBmp;
	}

	/**
	 * Returns the active Facebook session's token, or an empty string when there is no active
	 * session or no token.
	 */
	public static String getAccessToken() {
		String accessToken = "";
		Session session = Session.getActiveSession();
		if (session != null && session.getAccessToken() != null) {
			accessToken = session.getAccessToken();
		}

		return accessToken;
	}

	/**
	 * Method to display custom dialog.
	 * @param activity
	 * @param message
	 * @param title
	 * @param isCancelableOutside
	 */
	public static void showErrorDialog(FragmentActivity activity, String message, String title,
						 boolean isCancelableOutside, DialogInterface.OnClickListener onClickListener) {

		if (activity != null) {


			try {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
					proDialog = null;
				}

				if (customdialog != null && customdialog.isShowing()) {
					customdialog.dismiss();
					customdialog = null;
				}

				// Replaces any tracked custom dialog just like showCustomDialog, but the caller's
				// listener handles the OK click, so closing the dialog is the caller's job.
				customdialog = new ErrorDialog.Builder(activity).create(title, message, "OK", null);

				customdialog.getWindow().setLayout(
						(int) (activity.getResources().getDimension(R.dimen.custom_dialog_width)),
						(int) (activity.getResources().getDimension(R.dimen.custom_dialog_height)));

				((ErrorDialog) customdialog).setOnClickListener(onClickListener);


				if (isCancelableOutside) {
					customdialog.setCanceledOnTouchOutside(true);
				} else {
					customdialog.setCanceledOnTouchOutside(false);
				}

				customdialog.show();
			} catch (Exception e) {
			}
		}

	}

	public static boolean isAppInForeground(Context context){

		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested, and only its top activity is compared.
		List< ActivityManager.RunningTaskInfo > task = activityManager.getRunningTasks(1);

		if (!task.isEmpty()) {
			ComponentName topActivity = task.get(0).topActivity;
			// The comparison is on fully qualified class names and ignores case; any other top
			// activity counts as not in the foreground.
			if (topActivity.getClassName().equalsIgnoreCase("com.braranex.tvexplorer.ui.HomeScreen") || topActivity.getClassName().equalsIgnoreCase("com.braranex.tvexplorer.ui.IVAPlayer")) {
				return true; }
		}

		return false;
	}

	public static void addNativeCalendarEvent(Context context, String title, long windowStart, long windowEnd, String description, String channelNumber)
	{
		try
		{
			// ACTION_EDIT with the event MIME type opens the calendar's event editor, prefilled
			// from the extras; beginTime and endTime take the values as given.
			Intent intent = new Intent( Intent.ACTION_EDIT );
			intent.setType( "vnd.android.cursor.item/event" );

			intent.putExtra( "beginTime", windowStart );
			intent.putExtra( "endTime", windowEnd );
			intent.putExtra( "title", title );
			intent.putExtra("description", description);
			if(!TextUtils.isEmpty(channelNumber))
				intent.putExtra("eventLocation", "Airs on Channel: " + channelNumber);
			else
				intent.putExtra("eventLocation", "Geolocation");
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// When no calendar app handles the intent, a toast is shown through
			// applicationContext, which the constructor must have set.
			showToast("Can Not Set Event.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Android Specific Utility Method to check if Developer Settings "Don't Keep Activities"
	 *
	 */
	public static boolean isAlwaysFinishActivities(Activity activity)
	{
		// From API 17 on, the Global key name is used; older devices use the System key. In both
		// cases the lookup defaults to 0.
		int alwaysFinishActivitiesInt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				Settings.System.getInt(activity.getContentResolver(),
						Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) :
				Settings.System.getInt(activity.getContentResolver(),
						Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);

		// Only the value 1 counts as enabled; an absent setting gives 0 and therefore false.
		boolean isAlwaysFinishActivities = alwaysFinishActivitiesInt == 1;
		return isAlwaysFinishActivities;
	}


	/**
	 * Method to copy InputStream to Outputstream
	 * @param input
	 * @param output
	 * @return
	 */
	public static byte[] CopyStream(InputStream input, OutputStream output) {
		int count = 0;
		byte[] buffer = new byte[1024];
		try {
			// Copies in chunks of up to 1024 bytes until read returns -1. An exception from either
			// stream ends the loop, and nothing is reported.
			while ((count = input.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, count);
			}
		} catch (Exception e) {
		}
		// The return value is the working buffer, holding whatever the last successful read left
		// in it, not the whole stream.
		return buffer;
	}
}
