/*
 * Shows a FragmentTabHost with a single tab, "1", whose content is OnlineFriendsFragment, and
 * whose indicator view comes from my_chats_tab.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braranex.tvexplorer.R;

public class FriendsListFragment extends Fragment {

	private FragmentTabHost tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.friend_list,
				container, false);
		// The layout must contain a FragmentTabHost with the standard android.R.id.tabhost id.
		tabHost = ((FragmentTabHost) rootView.findViewById(android.R.id.tabhost));
		// setup must run before addTab. Tab content goes into realtabcontent through this
		// fragment's child fragment manager.
		tabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.realtabcontent);

		tabHost.addTab(tabHost.newTabSpec("1")
				.setIndicator(inflater.inflate(R.layout.my_chats_tab, null)),
				OnlineFriendsFragment.class, null);

		// LayoutParams are in pixels, so the single tab indicator is fixed at 100 by 50 pixels
		// whatever the screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 50);
		tabHost.getTabWidget().getChildAt(0).setLayoutParams(params);

		return rootView;

	}
}
