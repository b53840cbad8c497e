/*
 * Lets the user write a tweet prefilled with their stored handle and a fixed hashtag, showing how
 * many of 140 characters remain and disabling send above 140. Send hides the keyboard, posts the
 * text on a background task and logs an analytics event for the first program of the show details.
 * The task shows a progress dialog while posting, then closes it and this dialog and reports the
 * outcome in a toast. Blank text only raises a toast.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.twitter.TwitterUtil;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

public class TweetAboutDialogFragment extends DialogFragment implements
		View.OnClickListener, TextWatcher{

	EditText tweetText;
	Button sendButton;
	Button cancelButton;
	Button addLocationButton;
	TextView numberOfCharacter;
	/**
	 * Filled in requestData and used from the background thread of StatusUpdateAsyncTask.
	 */
	private TwitterUtil twitterUtilForUpdate = null;
	/**
	 * 140 minus the current text length; negative once the text is too long.
	 */
	private int charLeft = 140;
	String screenName;
	ProgressDialog pDialog;
	Activity mActivity;

	/**
	 * Null under the no-argument constructor, in which case no analytics event is sent.
	 */
	private ShowDetailBean showDetailsBean;
	private TextView textCount;

	public TweetAboutDialogFragment() {
	}

	/**
	 * The activity passed here is replaced by getActivity in onCreateView.
	 */
	public TweetAboutDialogFragment(Activity activity, ShowDetailBean mShowDetailBean) {
        this.mActivity = activity;
        this.showDetailsBean = mShowDetailBean;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tweet_aboutit, container);
        
        getDialog().setTitle(null);
        
        mActivity = getActivity();
        
  		getUiControls(view);
  		
  		// Callbacks are bound before requestData, so its setText fires onTextChanged and the
  		// counter starts correct: handle "abc" gives "@abc #BHNTVExplorer:", 20 characters, so the
  		// label shows 120.
  		bindCallbacks();
  		
        requestData();
        
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        
        return view;
    }

	public void requestData() {

		TwitterUtil.init(AndroidUtils.applicationContext);
		twitterUtilForUpdate = TwitterUtil.getInstance();

		screenName = PreferenceUtils.getTwitterHandle();
		tweetText.setText("@" + screenName + " #BHNTVExplorer:");
		charLeft = 140;
		int pos = tweetText.getText().length();
		// Puts the cursor after the prefilled text so typing appends to it.
		tweetText.setSelection(pos);
	}

	public void getUiControls(View root) {
		cancelButton = (Button) root.findViewById(R.id.cancel_button);
		sendButton = (Button) root.findViewById(R.id.send_tweet_btn_id);
		textCount = (TextView) root.findViewById(R.id.maxTextCount);
		tweetText = (EditText) root.findViewById(R.id.tweet_text_id);
	}

	public void bindCallbacks() {
		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		tweetText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {

		// Fetched before the switch because both buttons hide the keyboard before acting.
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		switch (v.getId()) {
		case R.id.cancel_button:
			imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
			dismiss();
			break;
		case R.id.send_tweet_btn_id:
			imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
			String status = tweetText.getText().toString();

			// Whitespace-only text counts as empty and is not sent.
			if (status.trim().length() > 0) {
				// Runs asynchronously; the analytics call below does not wait for the post's
				// outcome.
				new StatusUpdateAsyncTask().execute(status);
				
				// Each link in the chain is checked, and only the first program is logged.
				if(showDetailsBean!=null && showDetailsBean.getData()!=null && showDetailsBean.getData().getPrograms() !=null
						&& showDetailsBean.getData().getPrograms().size()>0){
				Analytics.tweetPost(showDetailsBean.getData().getPrograms().get(0).getShowid(), 
						showDetailsBean.getData().getPrograms().get(0).getTitle(),
						screenName);
				}
			} else
				Toast.makeText(getActivity().getApplicationContext(),
						"Please enter status message", Toast.LENGTH_SHORT)
						.show();
			break;
		default:
			break;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		int textLenghth = text.length();
		// For example 150 characters gives -10 and disables send; exactly 140 gives 0 and keeps it
		// enabled.
		charLeft = 140 - textLenghth;
		textCount.setText(String.valueOf(charLeft));
		if (textLenghth > 140)
			sendButton.setEnabled(false);
		else
			sendButton.setEnabled(true);
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around doInBackground, which does the
	 * network post.
	 */
	private class StatusUpdateAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so the user cannot leave it while the post is in flight; it lives in
			// the outer field so onPostExecute can close it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			String status = args[0];
			// The status comes back only when Twitter took it.
			return twitterUtilForUpdate.updateTwitterStatus(status) ? status : null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread: it closes the progress dialog, then this dialog, then the
			// keyboard. A dialog whose screen has gone since has no windows left to close, and one
			// whose screen has saved its state is closed all the same.
			if (getActivity() == null) {
				return;
			}
			pDialog.dismiss();
			dismissAllowingStateLoss();
			AndroidUtils.hideKeyboard(mActivity);
			// A null result means updateTwitterStatus returned false.
			Toast.makeText(getActivity().getApplicationContext(),
					result != null ? "Status tweeted successfully" : "Status could not be tweeted",
					Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);

		}
	}
}
