/*
 * Backs the vertical list on the search screen, where each row is one category of results with a
 * title and a horizontal strip of program cells. getView binds rows from filteredCategories, a
 * working list that CategoryFilter rebuilds from the full categories list by matching a
 * semicolon-separated genre constraint; publishResults swaps the new list in and tells the search
 * fragment whether anything matched. Each row gets its own HorizontalListItemAdapter, which draws
 * program cells with status ribbons, channel info, fan counts and images fetched through the one
 * ImageDownloader this adapter owns. Taps open a category grid or a program detail screen as a
 * fragment added over the tab content with a back-stack entry, after releasing search focus and
 * hiding the keyboard.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.TwoWayView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.imagedownload.ImageDownloader.ImageDownloadListener;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.SearchShowsBean.Data.Categories;
import com.braranex.tvexplorer.models.SearchShowsBean.Data.Programs;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.fragments.SearchFragment;
import com.braranex.tvexplorer.ui.fragments.SearchGridFragment;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.localytics.android.Analytics;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter implements Filterable {

	/**
	 * Channel status values are compared case-insensitively against the status field of VOD and
	 * LINEAR channel entries; the VOD and linear constants hold the same text but are kept apart
	 * for their two checks.
	 */
	private static final String VOD_STATUS_PREVIOUS = "PREVIOUS";
	private static final String LINEAR_STATUS_PREVIOUS = "PREVIOUS";
	private static final String VOD_STATUS_FUTURE = "UPCOMING";
	private static final String LINEAR_STATUS_FUTURE = "UPCOMING";

	/**
	 * Holds the holder of the row being bound; getView reassigns it from the row's tag on every
	 * call, so it carries no state between rows.
	 */
	private ViewHolder viewHolder;
	public CategoryFilter categoryFilter;
	private Context context;
	private LayoutInflater layoutInflater;
	public ImageDownloader imageDownloader;
	/**
	 * The constructor keeps the caller's list itself, so filtering reads it directly and clear()
	 * empties the caller's list too.
	 */
	public ArrayList<Categories> categories;
	public ArrayList<Categories> filteredCategories;

	public SearchListAdapter(Context context,
			ArrayList<Categories> categories) {
		super();
		this.context = context;
		this.categories = categories;
		// This is a separate copy, so the visible list can change without touching the source
		// list.
		filteredCategories = new ArrayList<Categories>(categories);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One downloader serves every row, including the nested program strips, which reach it
		// through the outer instance.
		imageDownloader = new ImageDownloader(context);
	}

	/**
	 * Caches the three views of a category row so a recycled row is rebound without repeated
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView categoryTitle;
		ImageView expandItems;
		TwoWayView horizontalListView;

		public TextView getCategoryTitle() {
			return categoryTitle;
		}

		public void setCategoryTitle(TextView categoryTitle) {
			this.categoryTitle = categoryTitle;
		}

		public ImageView getExpandItems() {
			return expandItems;
		}

		public void setExpandItems(ImageView expandItems) {
			this.expandItems = expandItems;
		}

		public TwoWayView getHorizontalListView() {
			return horizontalListView;
		}

		public void setHorizontalListView(TwoWayView horizontalListView) {
			this.horizontalListView = horizontalListView;
		}

	}

	@Override
	public int getCount() {
		return filteredCategories != null ? filteredCategories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; for a non-empty list an out-of-range position still
		// fails in ArrayList.get.
		return filteredCategories != null && filteredCategories.size() > 0 ? filteredCategories
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected boolean flinging = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a brand-new row is inflated and given a holder; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.search_list_item,
					parent, false);

			viewHolder = new ViewHolder();
			viewHolder.setCategoryTitle((TextView) convertView
					.findViewById(R.id.catogeryTitle));
			viewHolder.setExpandItems((ImageView) convertView
					.findViewById(R.id.expand_items));
			viewHolder.setHorizontalListView((TwoWayView) convertView
					.findViewById(R.id.itemsHorizontalListView));

			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();

		if (filteredCategories != null && filteredCategories.size() > 0) {

			// A row with programs shows its count after the name, for example category "Drama"
			// with 12 programs reads "Drama (12)"; an empty or null program list shows the name
			// alone.
			if (filteredCategories.get(position).getPrograms() != null
					&& filteredCategories.get(position).getPrograms().size() > 0)
				viewHolder.getCategoryTitle().setText(
						filteredCategories.get(position).getCategory() + " ("
								+ filteredCategories.get(position).getPrograms().size() + ")");
			else
				viewHolder.getCategoryTitle().setText(
						filteredCategories.get(position).getCategory());

			if (filteredCategories.get(position).getPrograms() != null
					&& filteredCategories.get(position).getPrograms().size() > 0) {
				viewHolder.getCategoryTitle().setVisibility(View.VISIBLE);
				// The expand icon and the title tap open the full grid only when a category has
				// more than 7 programs; with 7 or fewer, the strip alone shows them.
				if (filteredCategories.get(position).getPrograms().size() > 7) {
					viewHolder.getExpandItems().setVisibility(View.VISIBLE);
					viewHolder.getExpandItems().setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									// Search focus is released and the keyboard hidden before the
									// grid fragment is added, so neither stays over the new
									// screen.
									SearchFragment.getInstance().requestFocus(false);
									hideSoftInputKeyBoard(v);
									// The category is looked up from filteredCategories when the
									// tap happens, so the grid gets whatever list sits at this
									// position at that moment.
									SearchGridFragment searchGridFragment = new SearchGridFragment(
											filteredCategories.get(position)
													.getPrograms(),
											filteredCategories.get(position)
													.getCategory());
									Bundle fragBundle = new Bundle();
									fragBundle.putString("Fragment", "search");
									searchGridFragment.setArguments(fragBundle);
									FragmentTransaction ft = ((FragmentActivity) context)
											.getSupportFragmentManager().beginTransaction();
									// The four animations are the enter and exit for the forward
									// move and the enter and exit used when the back stack is
									// popped.
									ft.setCustomAnimations(
											R.anim.slide_in_right,
											R.anim.slide_out_left,
											R.anim.slide_in_left,
											R.anim.slide_out_right);
									// The grid is added over the tab container rather than
									// replacing it, and the back-stack entry lets Back remove it
									// and reveal the search list again.
									ft.add(R.id.realtabcontent,
											searchGridFragment,
											"SearchGridFragment");
									ft.addToBackStack(null);
									ft.commit();
								}
							});
					// The title gets the same handler as the expand icon, so tapping either opens
					// the same grid.
					viewHolder.getCategoryTitle().setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							SearchFragment.getInstance().requestFocus(false);
							hideSoftInputKeyBoard(v);
							SearchGridFragment searchGridFragment = new SearchGridFragment(
									filteredCategories.get(position)
											.getPrograms(),
									filteredCategories.get(position)
											.getCategory());
							Bundle fragBundle = new Bundle();
							fragBundle.putString("Fragment", "search");
							searchGridFragment.setArguments(fragBundle);
							FragmentTransaction ft = ((FragmentActivity) context)
									.getSupportFragmentManager().beginTransaction();
							ft.setCustomAnimations(
									R.anim.slide_in_right,
									R.anim.slide_out_left,
									R.anim.slide_in_left,
									R.anim.slide_out_right);
							ft.add(R.id.realtabcontent,
									searchGridFragment,
									"SearchGridFragment");
							ft.addToBackStack(null);
							ft.commit();
						}
					});
				} else {
					// Listeners are cleared here because a recycled row may still carry the
					// handlers set when it showed a category with more than 7 programs.
					viewHolder.getExpandItems().setVisibility(View.GONE);
					viewHolder.getExpandItems().setOnClickListener(null);
					viewHolder.getCategoryTitle().setOnClickListener(null);
				}

			} else {
				// A category with no programs hides its title and expand icon, leaving only the
				// strip, which its adapter reports as empty.
				viewHolder.getCategoryTitle().setVisibility(View.GONE);
				viewHolder.getExpandItems().setVisibility(View.GONE);

			}
			// A new strip adapter is built on every bind, so a recycled row never shows the
			// programs of the category it held before.
			viewHolder.getHorizontalListView().setAdapter(
					new HorizontalListItemAdapter(
							filteredCategories.get(position)
									.getPrograms(), context));
			// The strip's click handler is set on every bind as well, replacing the one from the
			// row's previous use.
			viewHolder.getHorizontalListView().setOnItemClickListener(
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							SearchFragment.getInstance().requestFocus(false);
							hideSoftInputKeyBoard(view);
							// The position here is the cell's index within this strip, not the row
							// index; the program is read back from the strip's own adapter.
							Programs items = (Programs) ((HorizontalListItemAdapter) ((TwoWayView) parent)
									.getAdapter()).getItem(position);

							ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(
									items, "search");
							Bundle fragBundle = new Bundle();
							fragBundle.putString("Fragment", "search");
							showDetailFragment.setArguments(fragBundle);
							// The tapped program's show id and program id are stored in
							// MainApplication's static fields for the detail screen and other
							// screens to read.
							MainApplication.current_showid = items.getShowid();
							MainApplication.current_prid = String.valueOf(items.getPrid());
							FragmentTransaction ft = ((FragmentActivity) context)
									.getSupportFragmentManager()
									.beginTransaction();
							ft.setCustomAnimations(R.anim.slide_in_right,
									R.anim.slide_out_left,
									R.anim.slide_in_left,
									R.anim.slide_out_right);
							ft.add(R.id.realtabcontent, showDetailFragment,
									"ShowDetailBaseFragment");
							ft.addToBackStack(null);
							ft.commit();
							// The progress dialog is shown after the detail fragment is committed.
							AndroidUtils.showProgressDialog(context);
							
							// Builds a comma-separated genre list for analytics, with no separator
							// after the last entry: genres ["Drama", "Comedy"] give "Drama,
							// Comedy", and a null or empty genre list gives "".
							String genString = "";
							if (items.getGenre() != null && items.getGenre().size() > 0) {
								for (int i = 0; i < items.getGenre().size(); i++) {
									if (i == items.getGenre().size() - 1) {
										genString += items.getGenre().get(i);
										continue;
									}
									genString += items.getGenre().get(i) + ", ";
								}
							}
							// The view event is logged only when show id, title and fan list are
							// all present; the fan count is sent as the fan list's size.
							if (items != null && items.getShowid() != null && items.getTitle() != null && items.getFriendslikelist() != null)
								Analytics.showsView(items.getShowid(), items.getTitle(), genString, String.valueOf(items.getIsfavourite()), String.valueOf(items.getFriendslikelist().size()), "search");
						}

					});
		}
		return convertView;
	}

	@Override
	public android.widget.Filter getFilter() {
		// The filter is created lazily on first request and the same instance is returned
		// afterwards.
		if (categoryFilter == null) {
			categoryFilter = new CategoryFilter();
		}
		return categoryFilter;
	}

	class CategoryFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Constraints are genre names joined by semicolons, such as "Drama;Comedy"; a
			// constraint made only of semicolons, such as ";", splits to an empty array and takes
			// the else branch below.
			String [] filterSplit = constraint.toString().split(";");

			// A new list is filled below and handed to publishResults as the result value, so the
			// visible list is left untouched on this thread.
			ArrayList<Categories> newCategories = new ArrayList<Categories>();

			if (filterSplit != null && filterSplit.length > 0) {
				for (Categories category : categories) {

					ArrayList<Programs> filteredPrograms = new ArrayList<SearchShowsBean.Data.Programs>();

					//if "All" is selected no need to filter the list
					if (filterSplit.length == 1 && filterSplit[0].equalsIgnoreCase("all")) {
						filteredPrograms.addAll(category
								.getPrograms());
					} else {
						// Programs with no genre list can never match a genre filter and are
						// skipped.
						for (Programs program : category.getPrograms()) {
							if (program.getGenre() == null)
								continue;
							// A program is kept when any of its genres equals any filter item,
							// ignoring case; the inner break ends the search for that genre once
							// it matches.
							for (String genre : program.getGenre()) {
								genre = genre.toLowerCase();
								for (String filterItem : filterSplit) {
									if (filterItem.equalsIgnoreCase(genre)) {
										// The contains check stops a program that matches several
										// filter items from being added twice: genres ["Comedy",
										// "Drama"] against "Drama;Comedy" add it once.
										if (!filteredPrograms.contains(program))
											filteredPrograms.add(program);
										break;
									}
								}
							}
						}
					}

					// Categories left with no matching programs are dropped, so the filtered list
					// may be shorter than the source.
					if (filteredPrograms != null
							&& filteredPrograms.size() > 0) {
						// A new category object carries the name, id, display order and matched
						// programs, so the source category's program list is never changed by
						// filtering.
						Categories filteredCategory = new Categories();
						filteredCategory.setCategory(category
								.getCategory());
						filteredCategory.setCategoryId(category
								.getCategoryId());
						filteredCategory.setDisplayOrder(category
								.getDisplayOrder());
						filteredCategory.setPrograms(filteredPrograms);
						newCategories.add(filteredCategory);
					}
				}
			} else {
				// With no filter items, the full source list itself becomes the result and is also
				// assigned to the working list.
				results.count = categories.size();
				results.values = categories;
				filteredCategories = categories;
				return results;
			}

			results.count = newCategories.size();
			results.values = newCategories;
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			filteredCategories = new ArrayList<SearchShowsBean.Data.Categories>();
			filteredCategories = (ArrayList<Categories>) results.values;
			notifyDataSetChanged();
			// The search fragment is found by its "search" tag in the activity's fragment manager,
			// so the context must be a FragmentActivity hosting it.
			SearchFragment searchFragment = ((SearchFragment) ((FragmentActivity) context)
					.getSupportFragmentManager()
					.findFragmentByTag("search"));
			// A null or empty result tells the search fragment to show its no-result state; any
			// category left clears it.
			if (filteredCategories != null
					&& filteredCategories.size() != 0)
				searchFragment.noResultFound(false);
			else
				searchFragment.noResultFound(true);
		}
	}

	/**
	 * Draws one category's programs as cells in the horizontal strip; every bind resets the cell's
	 * recycled views before filling them from the program.
	 */
	class HorizontalListItemAdapter extends BaseAdapter {
		private ArrayList<Programs> programs;
		private Holder holder;
		public Context context;
		private LayoutInflater inflater;

		public HorizontalListItemAdapter(ArrayList<Programs> programs,
				Context context) {
			super();
			this.programs = programs;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return programs != null ? programs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return programs != null ? programs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are inflated and given a holder; recycled cells reuse the holder stored in
			// their tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.search_horizontal_list_item, parent, false);
				holder = new Holder();
				holder.setChannelImage((ImageView) convertView
						.findViewById(R.id.channel_image));

				holder.setCallSign((TextView) convertView
						.findViewById(R.id.callSign));
				holder.setOnDemandRibbon((ImageView) convertView
						.findViewById(R.id.onDemandRibbon));
				holder.setLinearRibbon((ImageView) convertView
						.findViewById(R.id.linearRibbon));
				holder.setChannelNo((TextView) convertView
						.findViewById(R.id.channelNo));

				holder.setFavSelf((ImageView) convertView
						.findViewById(R.id.fav_image_self));
				holder.setFavCount((Button) convertView
						.findViewById(R.id.fav_image));
				holder.setLoadingText((TextView) convertView
						.findViewById(R.id.loadingText));
				holder.setShowImage((ImageView) convertView
						.findViewById(R.id.show_image));
				holder.setShowName((TextView) convertView
						.findViewById(R.id.grid_bottom_text));

				convertView.setTag(holder);

			}
			holder = (Holder) convertView.getTag();
			final Programs program = programs.get(position);

			if (program != null) {
				// These resets clear what a recycled cell showed for its previous program: default
				// artwork, visible name, hidden channel icon and empty call sign.
				int defaultImage = R.drawable.detail_default;
				holder.getShowImage().setImageResource(defaultImage);
				holder.getShowName().setVisibility(View.VISIBLE);
				holder.getChannelImage().setVisibility(View.GONE);
				holder.getCallSign().setText("");
				holder.getCallSign().setVisibility(View.VISIBLE);

				// The on-demand ribbon is driven by the VOD entries: with exactly two entries, the
				// one whose resolution is SD decides; with any other count, the first entry
				// decides.
				if (program.isIsvod()) {
					if (program.getChannelinfo() != null
							&& program.getChannelinfo().getVOD() != null
							&& program.getChannelinfo() != null
							&& program.getChannelinfo().getVOD().size() > 0) {

						if (program.getChannelinfo().getVOD().size() == 2) {
							for (int i = 0; i < program.getChannelinfo()
									.getVOD().size(); i++) {
								if (program.getChannelinfo().getVOD().get(i)
										.getResolution()
										.equalsIgnoreCase("SD")) {
									if (!TextUtils.isEmpty(program
											.getChannelinfo().getVOD().get(i)
											.getStatus())) {
										holder.getOnDemandRibbon()
												.setVisibility(View.VISIBLE);
										// An UPCOMING status shows the coming-soon ribbon and
										// PREVIOUS shows the on-demand ribbon; an empty status
										// hides the ribbon.
										if (program.getChannelinfo().getVOD()
												.get(i).getStatus()
												.equalsIgnoreCase(VOD_STATUS_FUTURE)) {
											holder.getOnDemandRibbon()
													.setImageResource(
															R.drawable.coming_soon_ribbon);
										} else if (program.getChannelinfo()
												.getVOD().get(i).getStatus()
												.equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
											holder.getOnDemandRibbon()
													.setImageResource(
															R.drawable.on_demand_ribbon);
										}
									} else {
										holder.getOnDemandRibbon()
												.setVisibility(View.GONE);
									}
								}
							}
						} else {
							if (!TextUtils.isEmpty(program.getChannelinfo()
									.getVOD().get(0).getStatus())) {
								holder.getOnDemandRibbon().setVisibility(
										View.VISIBLE);
								if (program.getChannelinfo().getVOD().get(0)
										.getStatus()
										.equalsIgnoreCase(VOD_STATUS_FUTURE)) {
									holder.getOnDemandRibbon()
											.setImageResource(
													R.drawable.coming_soon_ribbon);
								} else if (program.getChannelinfo().getVOD()
										.get(0).getStatus()
										.equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
									holder.getOnDemandRibbon()
											.setImageResource(
													R.drawable.on_demand_ribbon);
								}
							} else {
								holder.getOnDemandRibbon()
										.setVisibility(View.GONE);
							}
						}
					} else {
						holder.getOnDemandRibbon().setVisibility(View.GONE);
					}
				} else {
					holder.getOnDemandRibbon().setVisibility(View.GONE);
				}

				// The linear ribbon uses the same choice of entry over the LINEAR list: UPCOMING
				// shows the airs-on image and PREVIOUS the airing-now image.
				if (program.isIslinear()) {
					if (program.getChannelinfo() != null
							&& program.getChannelinfo().getLINEAR() != null
							&& program.getChannelinfo().getLINEAR().size() > 0) {
						if (program.getChannelinfo().getLINEAR().size() == 2) {
							for (int i = 0; i < program.getChannelinfo()
									.getLINEAR().size(); i++) {

								if (program.getChannelinfo().getLINEAR().get(i)
										.getResolution()
										.equalsIgnoreCase("SD")) {
									if (!TextUtils.isEmpty(program
											.getChannelinfo().getLINEAR()
											.get(i).getStatus())) {
										holder.getLinearRibbon().setVisibility(
												View.VISIBLE);
										if (program.getChannelinfo()
												.getLINEAR().get(i).getStatus()
												.equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
											holder.getLinearRibbon()
													.setImageResource(
															R.drawable.airson_small);
										} else if (program.getChannelinfo()
												.getLINEAR().get(i).getStatus()
												.equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
											holder.getLinearRibbon()
													.setImageResource(
															R.drawable.airing_now_small);
										}
									} else {
										holder.getLinearRibbon().setVisibility(
												View.GONE);
									}
								}
							}
						} else {
							if (!TextUtils.isEmpty(program.getChannelinfo()
									.getLINEAR().get(0).getStatus())) {
								holder.getLinearRibbon().setVisibility(
										View.VISIBLE);
								if (program.getChannelinfo().getLINEAR().get(0)
										.getStatus()
										.equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
									holder.getLinearRibbon().setImageResource(
											R.drawable.airson_small);
								} else if (program.getChannelinfo().getLINEAR()
										.get(0).getStatus()
										.equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
									holder.getLinearRibbon()
											.setImageResource(
													R.drawable.airing_now_small);
								}
							} else {
								holder.getLinearRibbon()
										.setVisibility(View.GONE);
							}
						}
					} else {
						holder.getLinearRibbon().setVisibility(View.GONE);
					}
				} else {
					holder.getLinearRibbon().setVisibility(View.GONE);
				}

				// Channel number, icon and call sign come from the linear entries when the program
				// is linear; the VOD entries are used only for a program that is not linear.
				if (program.isIslinear()) {
					if (program.getChannelinfo() != null
							&& program.getChannelinfo().getLINEAR() != null
							&& program.getChannelinfo().getLINEAR().size() > 0) {
						if (program.getChannelinfo().getLINEAR().size() == 2) {
							for (int i = 0; i < program.getChannelinfo()
									.getLINEAR().size(); i++) {
								if (program.getChannelinfo().getLINEAR().get(i)
										.getResolution()
										.equalsIgnoreCase("SD")) {
									if (!TextUtils.isEmpty(program
											.getChannelinfo().getLINEAR()
											.get(i).getNumber())) {
										// The channel label is "Ch " followed by the entry's
										// number, for example number "205" gives "Ch 205".
										holder.getChannelNo().setText(
												"Ch "
														+ program
																.getChannelinfo()
																.getLINEAR()
																.get(i)
																.getNumber());
										holder.getChannelNo().setVisibility(
												View.VISIBLE);
									} else
										holder.getChannelNo().setVisibility(
												View.INVISIBLE);

									// The channel icon arrives through the cell's channel
									// listener, which on success hides the call sign and shows the
									// icon.
									if (!TextUtils.isEmpty(program
											.getChannelinfo().getLINEAR()
											.get(i).getChannelicon()))
										imageDownloader.downloadImage(program
												.getChannelinfo().getLINEAR()
												.get(i).getChannelicon(), null,
												holder.channelImageDownloadListener);

									// The call sign is set only when the entry has a channel name;
									// otherwise it stays at the empty text set at the start of
									// this bind.
									if (!TextUtils.isEmpty(program
											.getChannelinfo().getLINEAR()
											.get(i).getChannelname()))
										holder.getCallSign().setText(
												program.getChannelinfo()
														.getLINEAR().get(i)
														.getChannelname());
								}
							}
						} else {
							if (!TextUtils.isEmpty(program.getChannelinfo()
									.getLINEAR().get(0).getNumber())) {
								holder.getChannelNo().setText(
										"Ch "
												+ program.getChannelinfo()
														.getLINEAR().get(0)
														.getNumber());
								holder.getChannelNo().setVisibility(
										View.VISIBLE);
							} else
								holder.getChannelNo().setVisibility(
										View.INVISIBLE);

							if (!TextUtils.isEmpty(program.getChannelinfo()
									.getLINEAR().get(0).getChannelicon()))
								imageDownloader.downloadImage(program
										.getChannelinfo().getLINEAR().get(0)
										.getChannelicon(), null,
										holder.channelImageDownloadListener);

							if (!TextUtils.isEmpty(program.getChannelinfo()
									.getLINEAR().get(0).getChannelname()))
								holder.getCallSign().setText(
										program.getChannelinfo().getLINEAR()
												.get(0).getChannelname());

						}
					}
				} else {
					// The VOD branch repeats the linear rules for number, icon and call sign,
					// again preferring the SD entry when there are exactly two.
					if (program.isIsvod()) {
						if (program.getChannelinfo() != null
								&& program.getChannelinfo().getVOD() != null
								&& program.getChannelinfo().getVOD().size() > 0) {

							if (program.getChannelinfo().getVOD().size() == 2) {
								for (int i = 0; i < program.getChannelinfo()
										.getVOD().size(); i++) {
									if (program.getChannelinfo().getVOD()
											.get(i).getResolution()
											.equalsIgnoreCase("SD")) {
										if (!TextUtils.isEmpty(program
												.getChannelinfo().getVOD()
												.get(i).getNumber())) {
											holder.getChannelNo().setText(
													"Ch "
															+ program
																	.getChannelinfo()
																	.getVOD()
																	.get(i)
																	.getNumber());
											holder.getChannelNo().setVisibility(
													View.VISIBLE);
										} else
											holder.getChannelNo().setVisibility(
													View.INVISIBLE);

										if (!TextUtils.isEmpty(program
												.getChannelinfo().getVOD()
												.get(i).getChannelicon()))
											imageDownloader.downloadImage(
													program.getChannelinfo()
															.getVOD().get(i)
															.getChannelicon(),
													null,
													holder.channelImageDownloadListener);

										if (!TextUtils.isEmpty(program
												.getChannelinfo().getVOD()
												.get(i).getChannelname()))
											holder.getCallSign()
													.setText(
															program.getChannelinfo()
																	.getVOD()
																	.get(i)
																	.getChannelname());
									}
								}
							} else {
								if (!TextUtils.isEmpty(program.getChannelinfo()
										.getVOD().get(0).getNumber())) {
									holder.getChannelNo().setText(
											"Ch "
													+ program
															.getChannelinfo()
															.getVOD().get(0)
															.getNumber());
									holder.getChannelNo().setVisibility(
											View.VISIBLE);
								} else
									holder.getChannelNo().setVisibility(
											View.INVISIBLE);

								if (!TextUtils.isEmpty(program
										.getChannelinfo().getVOD().get(0)
										.getChannelicon()))
									imageDownloader.downloadImage(program
											.getChannelinfo().getVOD().get(0)
											.getChannelicon(), null,
											holder.channelImageDownloadListener);

								if (!TextUtils.isEmpty(program.getChannelinfo()
										.getVOD().get(0).getChannelname()))
									holder.getCallSign().setText(
											program.getChannelinfo().getVOD()
													.get(0).getChannelname());

							}
						}
					}
				}

				// The program title is shown as text until its thumbnail loads, at which point the
				// image listener hides it.
				holder.getShowName().setText(program.getTitle());
				holder.getShowName().setVisibility(View.VISIBLE);

				// The fan button appears only when the program has at least one liker.
				if (program.getFriendslikelist() != null
						&& program.getFriendslikelist().size() > 0) {
					holder.getFavCount().setVisibility(View.VISIBLE);
					// Counts above 99 are capped: 150 likers show "99+", while 42 show "42".
					if (program.getFriendslikelist().size() > 99)
						holder.getFavCount().setText("99+");
					else
						holder.getFavCount().setText(
								String.valueOf(program.getFriendslikelist()
										.size()));

					// The fan tap hands the liker count and current ids to HomeScreen and opens
					// its slider; both casts require the adapter's context to be a HomeScreen.
					holder.getFavCount().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							HomeScreen
									.setNoOfFans(program.getFriendslikelist()
											.size());
							((HomeScreen) SearchListAdapter.this.context).handleSliderEvent();
							MainApplication.current_showid = program
									.getShowid();
                            MainApplication.current_prid = String.valueOf(program.getPrid());
							((HomeScreen) context).setSliderTabs(true, 0);
						}
					});

				} else {
					holder.getFavCount().setVisibility(View.GONE);
				}
				// The user's own favourite marker shows only when isfavourite is the text "true",
				// ignoring case.
				if (program.getIsfavourite() != null
						&& program.getIsfavourite().equalsIgnoreCase("true")) {
					holder.getFavSelf().setVisibility(View.VISIBLE);
				} else
					holder.getFavSelf().setVisibility(View.GONE);

				// The holder is captured in a final local so the listener below checks the cell
				// that requested the image.
				final Holder cell = holder;
				// Resetting the pending listener first means a download started for this cell's
				// earlier program no longer matches it.
				cell.pendingListener = null;
				if (program.getThumbnail() != null
						&& program.getThumbnail().length() > 0) {
					// The wrapper forwards an image only while it is still the cell's pending
					// listener: if a cell shows program A, is recycled for B, and A's image then
					// arrives, A's listener is no longer current and the bitmap is dropped.
					cell.pendingListener = new ImageDownloadListener() {
						@Override
						public void imageDownloaded(Bitmap bitmap) {
							if (cell.pendingListener == this) {
								cell.showImageDownloadListener.imageDownloaded(bitmap);
							}
						}
					};
					imageDownloader.downloadImage(program.getThumbnail(), null, cell.pendingListener);
				}
			}
			return convertView;
		}

		/**
		 * Caches the views of one program cell, together with the listeners that write downloaded
		 * images into this cell's own views.
		 */
		class Holder {
			ImageView showImage;
			TextView showName;
			ImageView onDemandRibbon;
			ImageView linearRibbon;
			TextView channelNo;

			TextView loadingText;
			Button favCount;
			TextView callSign;
			// The downloader holds its listeners weakly, so the holder keeps the pending one alive.
			ImageDownloadListener pendingListener;
			ImageView channelImage;
			ImageView favSelf;

			public ImageView getShowImage() {
				return showImage;
			}

			public void setShowImage(ImageView showImage) {
				this.showImage = showImage;
			}

			public ImageView getOnDemandRibbon() {
				return onDemandRibbon;
			}

			public void setOnDemandRibbon(ImageView onDemandRibbon) {
				this.onDemandRibbon = onDemandRibbon;
			}

			public ImageView getLinearRibbon() {
				return linearRibbon;
			}

			public void setLinearRibbon(ImageView linearRibbon) {
				this.linearRibbon = linearRibbon;
			}

			public TextView getShowName() {
				return showName;
			}

			public void setShowName(TextView showName) {
				this.showName = showName;
			}

			public TextView getChannelNo() {
				return channelNo;
			}

			public void setChannelNo(TextView channelNo) {
				this.channelNo = channelNo;
			}

			public TextView getLoadingText() {
				return loadingText;
			}

			public void setLoadingText(TextView loadingText) {
				this.loadingText = loadingText;
			}

			public Button getFavCount() {
				return favCount;
			}

			public void setFavCount(Button favCount) {
				this.favCount = favCount;
			}

			public TextView getCallSign() {
				return callSign;
			}

			public void setCallSign(TextView callSign) {
				this.callSign = callSign;
			}

			public ImageView getChannelImage() {
				return channelImage;
			}

			public void setChannelImage(ImageView channelImage) {
				this.channelImage = channelImage;
			}

			/**
			 * On a bitmap, the artwork replaces the loading text and the show name; a null bitmap
			 * shows the loading text and keeps the default artwork.
			 */
			ImageDownloadListener showImageDownloadListener = new ImageDownloadListener() {

				@Override
				public void imageDownloaded(Bitmap bitmap) {
					if (bitmap != null) {
						// set loading text as invisible
						loadingText.setVisibility(View.GONE);
						showName.setVisibility(View.GONE);

						// set show image
						showImage.setImageBitmap(bitmap);
					} else {
						loadingText.setVisibility(View.VISIBLE);
					}
				}
			};

			/**
			 * On a bitmap, the channel icon replaces the call-sign text; a null bitmap hides the
			 * icon and shows the call sign again.
			 */
			ImageDownloadListener channelImageDownloadListener = new ImageDownloadListener() {

				@Override
				public void imageDownloaded(Bitmap bitmap) {
					if (bitmap != null) {
						// hide the call sign in favour of the channel icon
						callSign.setVisibility(View.GONE);
						channelImage.setVisibility(View.VISIBLE);

						// set channel image
						channelImage.setImageBitmap(bitmap);
					} else {
						channelImage.setVisibility(View.GONE);
						callSign.setVisibility(View.VISIBLE);
					}
				}
			};

			public ImageView getFavSelf() {
				return favSelf;
			}

			public void setFavSelf(ImageView favSelf) {
				this.favSelf = favSelf;
			}

		}
	}


	/**
	 * Hides the soft keyboard for the window the tapped view belongs to, using flag 0 for no extra
	 * hide conditions.
	 */
	private void hideSoftInputKeyBoard(View v) {
		InputMethodManager softInput = (InputMethodManager) context
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		softInput.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}

	/**
	 * Empties the source list and the working list, then refreshes, so the list shows no rows
	 * until new data arrives.
	 */
	public void clear() {
		// The source list is the caller's own list, so clearing it here also empties it for the
		// caller.
		if (categories != null)
			categories.clear();
		if (filteredCategories != null)
			filteredCategories.clear();

		notifyDataSetChanged();
	}
	
}
