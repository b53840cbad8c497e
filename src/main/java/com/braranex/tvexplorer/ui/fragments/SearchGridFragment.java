/*
 * Shows a grid of search-result programs handed in through the constructor, under a title that
 * carries their count. onCreateView finds the views, then fills the grid, then wires the back
 * image, in that order. Tapping a cell writes the chosen show's ids into static MainApplication
 * fields and slides a ShowDetailBaseFragment over the tab content on the back stack. The back
 * image pops the newest back-stack entry.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.commands.CommandSender;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.ui.adapter.SearchShowAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.util.List;

public class SearchGridFragment extends BaseFragment implements UICallFlow,
		View.OnClickListener {

	/**
	 * Set in onAttach, which runs before onCreateView, so initialize can hand it to the adapter
	 * and the click handler.
	 */
	private FragmentActivity activity;
	CommandSender commandSender;

	private GridView searchGrid;
	String title;
	/**
	 * Null or empty leaves the grid with no adapter, no click handler and the title text as the
	 * layout defines it.
	 */
	private List<SearchShowsBean.Data.Programs> list;
	ImageView backImg;
	SearchShowAdapter searchShowAdapter;

	private final static String TAG = SearchGridFragment.class.getSimpleName();
	TextView titleView;

	public SearchGridFragment() {

	}

	/**
	 * Both values wait in fields until initialize reads them.
	 */
	public SearchGridFragment(List<SearchShowsBean.Data.Programs> list, String title) {
		this.list = list;
		this.title=title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_grid_frag_layout, null,
				false);

		// Order matters: initialize uses titleView and searchGrid, and bindCallbacks uses backImg,
		// all found here.
		getUiControls(view);
		initialize();
		bindCallbacks();
		return view;

	}

	@Override
	public void getUiControls(View root) {

		backImg = (ImageView) root.findViewById(R.id.details_back_img);
		searchGrid = (GridView) root.findViewById(R.id.search_grid);
		titleView=(TextView)root.findViewById(R.id.details_title_text);
	}

	@Override
	public void initialize() {

		// For example, a title of "Drama" with 12 programs shows "Drama (12)".
		if (list != null && list.size() > 0) {
			titleView.setText(title + " (" + list.size() + ")");
			searchShowAdapter = new SearchShowAdapter(activity, list);
			searchGrid.setAdapter(searchShowAdapter);
			searchShowAdapter.updateList(list);
			searchGrid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The adapter is built from this same list, so the clicked position
							// indexes it directly.
							ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(
									list.get(position), "search");
							Bundle fragBundle = new Bundle();
							fragBundle.putString("Fragment",
									"search");
							showDetailFragment.setArguments(fragBundle);
							// Static fields hold the selected show's ids for code outside this
							// class to read.
							MainApplication.current_showid = list.get(position)
									.getShowid();
							MainApplication.current_prid = String
									.valueOf(list.get(position).getPrid());
							FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
							// The first pair animates the detail screen in and this grid out; the
							// second pair plays when the entry is popped.
							ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
							// add keeps this grid underneath, and addToBackStack lets a back press
							// or the back image remove the detail screen.
							ft.add(R.id.realtabcontent, showDetailFragment,
									"ShowDetailBaseFragment");
							ft.addToBackStack(null);
							ft.commit();
							// Shown after the commit; this class never dismisses it.
							AndroidUtils
									.showProgressDialog(SearchGridFragment.this.activity);
						}
					});
		}

	}

	@Override
	public void bindCallbacks() {
		backImg.setOnClickListener(this);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.details_back_img:
			// Pops the most recent back-stack entry at once rather than on the next main-loop
			// pass.
			activity.getSupportFragmentManager().popBackStackImmediate();
			break;

	}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
		try {
			// If the activity does not implement CommandSender, the ClassCastException is
			// swallowed and the field stays null.
			commandSender = (CommandSender) activity;
		} catch (Exception e) {
		}
	}


}
