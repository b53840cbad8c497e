/*
 * Shows tutorial pictures in a full-screen, frameless, translucent dialog, paged by a ViewPager
 * with a dot indicator. The close button clears the first-launch flag, then either just dismisses
 * (inside HomeScreen) or starts HomeScreen and finishes the host activity. The button clears the
 * listener before dismissing, so only other dismissals, such as the back key, reach
 * listener.dialogCancel in onDismiss.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.CirclePageIndicator;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.ImageViewPagerAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.PreferenceUtils;

public class TutorialFragment extends DialogFragment implements View.OnClickListener, UICallFlow{

	View closeTutorial;
	/**
	 * Null when built with the no-argument constructor or after the close button, and onDismiss
	 * then reports nothing.
	 */
	DialogCallBackListener listener;
	private FragmentActivity activity;


	public TutorialFragment() {
		
	}	
	
	public TutorialFragment(DialogCallBackListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No frame plus the translucent theme lets the pager cover the whole screen with the host
		// visible through transparent areas.
		int style = DialogFragment.STYLE_NO_FRAME;
		int theme = android.R.style.Theme_Translucent;
		setStyle(style, theme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.tutorial_info_layout,null,false);
		getUiControls(view);
		initialize();
		bindCallbacks();
		requestData();
		// Runs in onCreateView, before the dialog is given its content view, which requestFeature
		// requires.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.close_tutorial:
           // Cleared before dismiss so onDismiss does not report this close as a cancel.
           listener = null;
           if(PreferenceUtils.isFirstLaunch()){
        	   PreferenceUtils.setFirstLaunch(false);
           }
           // Only outside HomeScreen does closing start HomeScreen and finish the current
           // activity.
           if(activity instanceof HomeScreen){
        	   this.dismiss();
           }
           else{
        		Intent i = new Intent(activity.getApplicationContext(), HomeScreen.class);
    			activity.startActivity(i);
    			activity.finish();
    			dismiss();
           }
           		break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(listener != null){
			listener.dialogCancel();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Set after super; getUiControls needs it for the pager adapter, and onAttach precedes
		// onCreateView.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void getUiControls(View root) {
		// Cast as a Button but kept as a plain View, which is all bindCallbacks needs.
		closeTutorial=(Button)root.findViewById(R.id.close_tutorial);
		ViewPager  viewPager =(ViewPager)root.findViewById(R.id.view_pager);
		ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(activity);
		
		viewPager.setAdapter(adapter);
		
		CirclePageIndicator circlePageIndicator =(CirclePageIndicator)root.findViewById(R.id.indicator);
		// Binds the dots to the pager so they follow page changes.
		circlePageIndicator.setViewPager(viewPager);
	
	}

	@Override
	public void initialize() {
		
		
	}

	@Override
	public void bindCallbacks() {
		closeTutorial.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		
		
	}

}
