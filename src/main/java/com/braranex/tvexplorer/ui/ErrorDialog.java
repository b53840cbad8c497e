/*
 * A custom-themed error dialog inflated from error_dialog and filled in by the nested Builder,
 * which sets the title, the message and a positive button, and changes that button's id so the
 * dialog's own onClick recognizes it. A positive or negative click resets the owning activity's
 * detail screen. It strips extra child fragments from a ShowDetailBaseFragment and reveals the TV
 * show or movie details. Failing that, it empties the activity back stack, or else forwards the
 * click to a SplashScreen listener, and then dismisses. Clicks on any other view go straight to
 * the registered listener.
 */
package com.braranex.tvexplorer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.ui.fragments.MovieDetailsFragment;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.ui.fragments.TVShowDetailsFragment;

public class ErrorDialog extends Dialog implements DialogInterface.OnKeyListener,View.OnClickListener{

	/**
	 * Set through setOnClickListener. For the two dialog buttons it is called only when it is a
	 * SplashScreen; for other views it is called whenever it is non-null.
	 */
	private DialogInterface.OnClickListener dialogListener;
	private FragmentActivity activity;
	private Object tag;
	public ErrorDialog(FragmentActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		init(activity);
	}

	protected ErrorDialog(FragmentActivity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.activity = context;
		init(context);
	}
	
	public ErrorDialog (FragmentActivity context) {
		super(context,R.style.ThemeDialogCustom);
		this.activity = context;
		init(context);
	}
	
	/**
	 * Every constructor funnels here. requestWindowFeature has to run before setContentView, since
	 * Android rejects window features once content is added.
	 */
	private void init (FragmentActivity activity) {
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error_dialog);
		setOnKeyListener(this);
	}
	
	public void setOnClickListener(DialogInterface.OnClickListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	public static class Builder {

		private TextView messageView;

		private Button negativeButton;

		private Button positiveButton;

		private TextView titleView;

		private FragmentActivity _activity;

		public Builder(FragmentActivity context) {
			_activity = context;
		}

		public ErrorDialog create(String title, String message, 
		        String positiveButtonStr, String negativeButtonStr) {

			// The one-argument constructor applies ThemeDialogCustom and inflates the layout, so
			// findViewById below already resolves the dialog's views.
			final ErrorDialog dialog = new ErrorDialog(_activity);
			dialog.setOwnerActivity(_activity);
			positiveButton = (Button) dialog.findViewById(R.id.button1);
			positiveButton.setOnClickListener(dialog);
			// Replacing the layout id with BUTTON_POSITIVE is what routes this button into the
			// reset branch of onClick. From here on the view can no longer be found by
			// R.id.button1.
			positiveButton.setId(DialogInterface.BUTTON_POSITIVE);
			setPositiveButton(positiveButtonStr);
			titleView = (TextView) dialog.findViewById(R.id.uiTitle);
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER);
			messageView = (TextView) dialog.findViewById(R.id.uiMessage);

			// Two line breaks pad each side, so a message "Retry later" is shown as two empty
			// lines, the text, then two empty lines.
			setMessageText("\n\n" +message+ "\n\n");

			return dialog;
		}
		
		private void setMessageText(String message) {
			if (message != null)
				messageView.setText(message);
		}

        /**
         * Null or empty text hides the button with GONE so it takes no layout space; otherwise the
         * button is shown with white text.
         */
        private void setPositiveButton(String buttonStr) {
            if(buttonStr == null || TextUtils.isEmpty(buttonStr)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setTextColor(Color.WHITE);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(buttonStr);
            }
        }

        private void setNegativeButton(String buttonStr) {
            if(buttonStr == null || TextUtils.isEmpty(buttonStr)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setTextColor(Color.WHITE);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(buttonStr);
            }
        }
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Returning false leaves every key event, back included, to the default dialog handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		int idtag = v.getId();
		switch(idtag){
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
			ShowDetailBaseFragment childFragment = (ShowDetailBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("ShowDetailBaseFragment");
			if(childFragment!=null&&(childFragment.getChildFragmentManager().findFragmentByTag("TVShowDetailsFragment")!=null)){
				// Each tag in tagList names an extra child fragment, and all of them are removed
				// before the list is cleared and the tabs are reset. commitAllowingStateLoss keeps
				// the removal from throwing after the activity has saved its state.
				if(childFragment.tagList.size()>0){
					for(int i=0;i<childFragment.tagList.size();i++){
						Fragment fragment1 = childFragment.getChildFragmentManager().findFragmentByTag(childFragment.tagList.get(i));
						childFragment.getChildFragmentManager().beginTransaction().remove(fragment1).commitAllowingStateLoss();
					}
					childFragment.tagList.clear();
					childFragment.resetAllBottomTabs();
				}
				TVShowDetailsFragment showDetailsFragment=(TVShowDetailsFragment) childFragment.getChildFragmentManager().findFragmentByTag("TVShowDetailsFragment");
				showDetailsFragment.getView().setVisibility(View.VISIBLE);
			}else if(childFragment!=null&&(childFragment.getChildFragmentManager().findFragmentByTag("MovieDetailsFragment")!=null)){
				if(childFragment.tagList.size()>0){
					for(int i=0;i<childFragment.tagList.size();i++){
						Fragment fragment1 = childFragment.getChildFragmentManager().findFragmentByTag(childFragment.tagList.get(i));
						childFragment.getChildFragmentManager().beginTransaction().remove(fragment1).commitAllowingStateLoss();
					}
					childFragment.tagList.clear();
					childFragment.resetAllBottomTabs();
				}
				MovieDetailsFragment showMovieDetailsFragment=(MovieDetailsFragment) childFragment.getChildFragmentManager().findFragmentByTag("MovieDetailsFragment");
				showMovieDetailsFragment.getView().setVisibility(View.VISIBLE);
		    }else if(activity!=null&&activity.getSupportFragmentManager().getBackStackEntryCount()>0){
				// Pops once per entry, so with 3 entries the loop runs 3 times and leaves the back
				// stack empty; the immediate variant applies each pop synchronously.
				for(int i=activity.getSupportFragmentManager().getBackStackEntryCount();i>0;i--){
					activity.getSupportFragmentManager().popBackStackImmediate();
				}
			}else if(dialogListener instanceof SplashScreen){
				dialogListener.onClick(this, idtag);
			}
			this.dismiss();
			break;
		default:
			// Any other view id is forwarded with its id, and the dialog is not dismissed on this
			// path.
			if(dialogListener!=null){
				dialogListener.onClick(this, v.getId());
			}
			break;
		}
	}

}
