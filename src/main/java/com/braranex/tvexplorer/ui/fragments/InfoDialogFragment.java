/*
 * Shows a full-screen, translucent, untitled dialog with the app version and buttons for the
 * tutorial, the privacy policy, the user agreement and closing. onAttach stores the host activity,
 * which the rest of the class casts to HomeScreen: onCreateView sends it a DialogOpen command, and
 * onDestroy resets its infoTabOpenedBool. Closing with the button and cancelling both notify the
 * optional dialogListener before the dialog goes away.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.logger.Logger;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.localytics.android.Analytics;

public class InfoDialogFragment extends DialogFragment implements UICallFlow,
		View.OnClickListener {

	/**
	 * Set in onAttach; onCreateView, onClick, getCurrentVersion and onDestroy all depend on it
	 * being the host, and two of them require a HomeScreen.
	 */
	FragmentActivity activity;
	View closeButton;
	View tutorial;
	private Button userAgreement;
	TextView version;
	View privacybutton;
	DialogCallBackListener dialogListener;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame together with a translucent theme lets info_layout provide the whole visible
		// dialog.
		int style = DialogFragment.STYLE_NO_FRAME;
		int theme = android.R.style.Theme_Translucent;
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ContextThemeWrapper wrapper = new ContextThemeWrapper(activity,
				android.R.style.Theme_DeviceDefault_DialogWhenLarge);
		final AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		final LayoutInflater inflater2 = (LayoutInflater) wrapper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View customView = inflater2.inflate(R.layout.info_layout,
				container, false);
		// getUiControls must run first, because bindCallbacks and initialize use the views it
		// finds.
		getUiControls(customView);
		bindCallbacks();
		initialize();
		// requestFeature has to be called before the dialog window gets its content, which
		// DialogFragment sets only after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((HomeScreen) activity).sendCommandTo(new Command(
				Command.CommandType.DialogOpen), CommandSender.CommandReceiverComponent.onDemand);
		return customView;
	}

	@Override
	public void getUiControls(View root) {

		// The fields are typed as View, so only the click listener is used on them after the
		// casts.
		privacybutton = (Button) root.findViewById(R.id.privacy);
		closeButton = (ImageView) root.findViewById(R.id.closebtn);

		tutorial = (Button) root.findViewById(R.id.tutorial);

		userAgreement = (Button) root.findViewById(R.id.user_agreement);
		version = (TextView) root.findViewById(R.id.version);

	}

	@Override
	public void initialize() {
		version.setText("Version " + getCurrentVersion());

	}

	@Override
	public void bindCallbacks() {
		privacybutton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		tutorial.setOnClickListener(this);
		userAgreement.setOnClickListener(this);

	}

	@Override
	public void requestData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.closebtn:
			// dismiss does not trigger onCancel, so the listener is notified once here; back-press
			// or outside cancels reach it through onCancel instead.
			if (dialogListener != null) {
				dialogListener.dialogCancel();
			}
			dismiss();
			break;

		case R.id.tutorial:

			Analytics.tutorialViewFromInfo("infoScreen");

			// The tutorial opens as a separate dialog on top while this one stays open, and the
			// activity's tutorial_frame is made visible.
			TutorialFragment tutorialFragment = new TutorialFragment();
			tutorialFragment.show(activity.getSupportFragmentManager(),
					"TutorialFragment");
			activity.findViewById(R.id.tutorial_frame).setVisibility(
					View.VISIBLE);
			break;

		case R.id.privacy:
			// Privacy and user agreement both use the same common dialog, taking a title string
			// and a URL string; only privacy is reported to analytics.
			AndroidUtils.displayCommonDialog(activity,
					getString(R.string.privacy_policy),
					getString(R.string.privacy_policy_url));
			Analytics.privacyPolicy();
			break;
		case R.id.user_agreement:
			AndroidUtils.displayCommonDialog(activity,
					getString(R.string.user_agreement),
					getString(R.string.user_agreement_url));
			break;
		default:
			break;
		}

	}

	public void setDialogListener(DialogCallBackListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);
		if (dialogListener != null) {
			dialogListener.dialogCancel();
		}
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails, which
	 * shows as "Version ".
	 */
	private String getCurrentVersion() {
		String versionNumber = "";
		try {
			String pkg = activity.getPackageName();
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
					pkg, 0);
			versionNumber = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionNumber;
	}

	@Override
	public void onResume() {
		Logger.log("INFO ", "ON RESUME CALLED");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host is not a FragmentActivity.
		this.activity = (FragmentActivity) activity;

	}

	@Override
	public void onDestroy() {
		// Tells HomeScreen that the info dialog is no longer open.
		super.onDestroy();
		((HomeScreen) activity).infoTabOpenedBool = false;
	}
}
