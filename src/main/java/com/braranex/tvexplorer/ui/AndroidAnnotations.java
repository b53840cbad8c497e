/*
 * Activity that shows the sample_annotations layout through the base onCreate, which then calls
 * the four UICallFlow hooks in order; each hook here is empty.
 */
package com.braranex.tvexplorer.ui;

import android.os.Bundle;
import android.view.View;

import com.braranex.tvexplorer.R;

public class AndroidAnnotations extends FragmentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(R.layout.sample_annotations, savedInstanceState);


	}

	@Override
	@Test
	public void getUiControls(View parentView) {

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
