/*
 * Logs every lifecycle callback it overrides, each with a snapshot of the fragment's state flags,
 * so the order of callbacks and the state at each one can be traced in the log.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranex.tvexplorer.R;

public class DummyFragment extends Fragment{

	/**
	 * The tag is Fragment's simple name, "Fragment"; each message starts with DummyFragment's name
	 * instead.
	 */
	String DEBUG_TAG = Fragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		printFragLifecycle("From onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.dummy_fragment_layout, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		printFragLifecycle("From onActivityCreated");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		printFragLifecycle("From onAttach");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		printFragLifecycle("From onDetach");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		printFragLifecycle("From onDestroy");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		printFragLifecycle("From onDestroyView");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		printFragLifecycle("From onPause");
	}
	
	/**
	 * Writes one verbose line for the message and then one line for each of seven state flags,
	 * each read at the moment of the call.
	 */
	public void printFragLifecycle(String msg){
		Log.v(DEBUG_TAG,DummyFragment.class.getSimpleName() + " "+msg);
		
		Log.v(DEBUG_TAG,"isAdded" + this.isAdded());
		Log.v(DEBUG_TAG,"isHidden" + this.isHidden());
		Log.v(DEBUG_TAG,"isInLayout" + this.isInLayout());
		Log.v(DEBUG_TAG,"isResumed" + this.isResumed());
		Log.v(DEBUG_TAG,"isRemoving" + this.isRemoving());
		Log.v(DEBUG_TAG,"isVisible" + this.isVisible());
		Log.v(DEBUG_TAG,"isDetached" + this.isDetached());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		printFragLifecycle("From onResume");
	}
}
