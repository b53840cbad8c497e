/*
 * Inflates details_frag_layout and nothing else; every UICallFlow step is empty, so no data is
 * loaded and no controls are bound.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;

public class DetailsFragment extends Fragment implements UICallFlow {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout params of the XML root are not resolved against any
		// container.
		View view = inflater.inflate(R.layout.details_frag_layout, null);
		
		return view;
	}

	@Override
	public void getUiControls(View root) {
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
	
	
}
