/*
 * Binds search-result programs to grid cells and narrows them by genre. The adapter keeps a full
 * list and a filtered list. The grid reads only the filtered one, through getCount, getItem and
 * getView. The genre filter rebuilds the filtered list from the full one, then tells the search
 * fragment whether anything matched. Each cell is bound through a recycled view holder: the
 * thumbnail and channel logo arrive later through download listeners stored on that holder, while
 * ribbons, channel number, call sign, friends count and favourite mark come from the program's VOD
 * and linear channel entries.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.imagedownload.ImageDownloader.ImageDownloadListener;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.SearchShowsBean.Data.Programs;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.fragments.SearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Relies on the inherited inflater and imageDownloader fields, which the constructor fills in.
 */
public class SearchShowAdapter extends CommonImageGridAdapter implements
		Filterable {

	private FragmentActivity activity;

	/**
	 * Full, unfiltered result set; both branches of the filter read from this list.
	 */
	public List<Programs> list;
	public static boolean flinging = false;

	/**
	 * What the grid shows: a copy of list after construction or updateList, and the filter's
	 * result after that. It stays null when the adapter is built with a null list, and getCount
	 * then reports 0.
	 */
	public List<Programs> filteredList;

	/**
	 * Created lazily by getFilter.
	 */
	SearchFilter filter;

	/**
	 * VOD and linear statuses share the same two strings but map to different ribbon images.
	 */
	private static final String VOD_STATUS_FUTURE = "UPCOMING";
	private static final String VOD_STATUS_PREVIOUS = "PREVIOUS";

	private static final String LINEAR_STATUS_PREVIOUS = "PREVIOUS";
	private static final String LINEAR_STATUS_FUTURE = "UPCOMING";

	/**
	 * The context must be a FragmentActivity, and the friends-count click handler also casts it to
	 * HomeScreen. list is kept by reference, while filteredList starts as a separate copy of it.
	 */
	public SearchShowAdapter(Context context, List<Programs> list) {
		this.list = list;
		if (list != null) {
			filteredList = new ArrayList<SearchShowsBean.Data.Programs>(list);
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
		this.activity = (FragmentActivity) context;
	}

	/**
	 * Given a non-null list, the grid shows all of it again, because any earlier genre filter is
	 * not re-run until the filter is invoked again.
	 */
	public void updateList(List<Programs> list) {
		this.list = list;
		if (list != null) {
			filteredList = new ArrayList<SearchShowsBean.Data.Programs>(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int retVal = 0;
		if (filteredList != null) {
			retVal = filteredList.size();
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		Object retVal = null;
		if (filteredList != null) {
			retVal = filteredList.get(position);
		}
		return retVal;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the filtered list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_grid_item, null,
					false);

			holder = new ViewHolder();
			holder.showImage = (ImageView) convertView
					.findViewById(R.id.show_image);
			holder.channelImage = (ImageView) convertView
					.findViewById(R.id.channel_image);
			holder.channelNo = (TextView) convertView
					.findViewById(R.id.channelNo);
			holder.favCount = (Button) convertView.findViewById(R.id.fav_image);
			holder.showName = (TextView) convertView
					.findViewById(R.id.grid_bottom_text);
			holder.loadingText = (TextView) convertView
					.findViewById(R.id.loadingText);
			holder.onDemandRibbon = (ImageView) convertView
					.findViewById(R.id.onDemandRibbon);
			holder.linearRibbon = (ImageView) convertView
					.findViewById(R.id.linearRibbon);
			holder.favSelf = (ImageView) convertView
					.findViewById(R.id.fav_image_self);
			holder.callSign = (TextView) convertView
					.findViewById(R.id.callSign);
			// Storing the holder on the view lets later recycled calls skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty filtered list leaves the cell unbound and returns it as it is.
		if (filteredList != null && filteredList.size() > 0) {

			final Programs prgm = filteredList.get(position);

			if (prgm != null) {

				// Setting the placeholder first keeps a recycled cell from showing the previous
				// program's thumbnail while the new one downloads.
				holder.showImage
						.setImageResource(R.drawable.detail_default);

				final ViewHolder itemHolder = holder;

				// A new listener is made on every bind, and the holder keeps only the latest one;
				// that identity is how a late callback for an older program is told apart below.
				holder.showImageDownloadListener = new ImageDownloadListener() {

					@Override
					public void imageDownloaded(Bitmap bmp) {
						if (itemHolder.showImageDownloadListener != this) {
							// The view has since been bound to another program
							return;
						}

						if (bmp == null) {
							// Still showing the placeholder: show the title instead
							if (itemHolder.showImage.getDrawable()
									.getIntrinsicHeight() == activity
									.getResources()
									.getDrawable(R.drawable.detail_default)
									.getIntrinsicHeight()
									|| itemHolder.showImage.getDrawable()
											.getIntrinsicWidth() == activity
											.getResources()
											.getDrawable(
													R.drawable.detail_default)
											.getIntrinsicWidth()) {
								// With no image and only the placeholder on screen, the message
								// and the title text take the picture's place.
								itemHolder.loadingText
										.setText("No Image Available");
								itemHolder.loadingText
										.setVisibility(View.VISIBLE);
								itemHolder.showName
										.setVisibility(View.VISIBLE);
							} else {
								itemHolder.loadingText.setVisibility(View.GONE);
								itemHolder.showName.setVisibility(View.GONE);
							}
						} else {
							// A real bitmap hides both text overlays before it is shown.
							itemHolder.loadingText.setVisibility(View.GONE);
							itemHolder.showName.setVisibility(View.GONE);
							itemHolder.showImage.setImageBitmap(bmp);
						}
					}
				};

				// Without a thumbnail URL this listener is never handed to the downloader, so only
				// the check below decides whether the title shows.
				if (prgm.getThumbnail() != null) {
					imageDownloader.downloadImage(prgm.getThumbnail(), null,
							holder.showImageDownloadListener);
				}

				// Runs right after the download request; if the image is not in place yet, the
				// title shows over the placeholder. A match on height or on width alone counts, so
				// a 300x200 image beside a placeholder 300 pixels high is treated as the
				// placeholder.
				if (holder.showImage.getDrawable().getIntrinsicHeight() == activity
						.getResources()
						.getDrawable(R.drawable.detail_default)
						.getIntrinsicHeight()
						|| holder.showImage.getDrawable()
								.getIntrinsicWidth() == activity.getResources()
								.getDrawable(R.drawable.detail_default)
								.getIntrinsicWidth()) {
					holder.showName.setVisibility(View.VISIBLE);
				} else {
					holder.showName.setVisibility(View.GONE);
					holder.loadingText.setVisibility(View.GONE);
				}

				// The on-demand ribbon comes from the VOD entries: UPCOMING shows
				// coming_soon_ribbon and PREVIOUS shows on_demand_ribbon. An empty status, no
				// entries or a non-VOD program hides it.
				if (prgm.isIsvod()) {

					if (prgm.getChannelinfo() != null
							&& prgm.getChannelinfo().getVOD() != null
							&& prgm.getChannelinfo() != null
							&& prgm.getChannelinfo().getVOD().size() > 0) {

						// With both SD and HD entries, the SD one decides
						if (prgm.getChannelinfo().getVOD().size() == 2) {
							// Every entry's resolution is read here, so both entries need a
							// non-null resolution; the HD entry is then skipped.
							for (int i = 0; i < prgm.getChannelinfo().getVOD()
									.size(); i++) {
								if(prgm.getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase("SD"))
								{
									if (!TextUtils.isEmpty(prgm.getChannelinfo()
											.getVOD().get(i).getStatus())) {
										holder.onDemandRibbon
												.setVisibility(View.VISIBLE);
										if (prgm.getChannelinfo().getVOD().get(i)
												.getStatus()
												.equalsIgnoreCase(
														VOD_STATUS_FUTURE)) {
											holder.onDemandRibbon
													.setImageResource(R.drawable.coming_soon_ribbon);
										} else if (prgm.getChannelinfo()
												.getVOD().get(i).getStatus()
												.equalsIgnoreCase(
														VOD_STATUS_PREVIOUS)) {
											holder.onDemandRibbon
													.setImageResource(R.drawable.on_demand_ribbon);
										}
									} else {
										holder.onDemandRibbon
												.setVisibility(View.GONE);
									}
								}
							}
						} else {
							// Any count other than two reads only the first entry; three entries,
							// for example, use index 0 alone.
							if (!TextUtils.isEmpty(prgm.getChannelinfo().getVOD()
									.get(0).getStatus())) {
								holder.onDemandRibbon
										.setVisibility(View.VISIBLE);
								if (prgm.getChannelinfo().getVOD().get(0)
										.getStatus()
										.equalsIgnoreCase(VOD_STATUS_FUTURE)) {
									holder.onDemandRibbon
											.setImageResource(R.drawable.coming_soon_ribbon);
								} else if (prgm.getChannelinfo().getVOD()
										.get(0).getStatus()
										.equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
									holder.onDemandRibbon
											.setImageResource(R.drawable.on_demand_ribbon);
								}
							} else {
								holder.onDemandRibbon
										.setVisibility(View.GONE);
							}
						}
					} else {
						holder.onDemandRibbon.setVisibility(View.GONE);
					}
				} else {
					holder.onDemandRibbon.setVisibility(View.GONE);
				}

				// Mirrors the VOD ribbon logic with its own images: UPCOMING gives airson_small
				// and PREVIOUS gives airing_now_small.
				if (prgm.isIslinear()) {

					if (prgm.getChannelinfo() != null
							&& prgm.getChannelinfo().getLINEAR() != null
							&& prgm.getChannelinfo().getLINEAR().size() > 0) {

						if (prgm.getChannelinfo().getLINEAR().size() == 2) {
							for (int i = 0; i < prgm.getChannelinfo().getLINEAR()
									.size(); i++) {
								if(prgm.getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("SD"))
								{
									if (!TextUtils.isEmpty(prgm.getChannelinfo()
											.getLINEAR().get(i).getStatus())) {
										holder.linearRibbon
												.setVisibility(View.VISIBLE);
										if (prgm.getChannelinfo().getLINEAR().get(i)
												.getStatus()
												.equalsIgnoreCase(
														LINEAR_STATUS_FUTURE)) {
											holder.linearRibbon
													.setImageResource(R.drawable.airson_small);
										} else if (prgm.getChannelinfo()
												.getLINEAR().get(i).getStatus()
												.equalsIgnoreCase(
														LINEAR_STATUS_PREVIOUS)) {
											holder.linearRibbon
													.setImageResource(R.drawable.airing_now_small);
										}
									} else {
										holder.linearRibbon
												.setVisibility(View.GONE);
									}
								}
							}
						} else {
							if (!TextUtils.isEmpty(prgm.getChannelinfo()
									.getLINEAR().get(0).getStatus())) {
								holder.linearRibbon.setVisibility(View.VISIBLE);
								if (prgm.getChannelinfo().getLINEAR().get(0)
										.getStatus()
										.equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
									holder.linearRibbon
											.setImageResource(R.drawable.airson_small);
								} else if (prgm.getChannelinfo().getLINEAR()
										.get(0).getStatus()
										.equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
									holder.linearRibbon
											.setImageResource(R.drawable.airing_now_small);
								}
							} else {
								holder.linearRibbon.setVisibility(View.GONE);
							}
						}
					} else {
						holder.linearRibbon.setVisibility(View.GONE);
					}
				} else {
					holder.linearRibbon.setVisibility(View.GONE);
				}

				// Resets the channel area to an empty call sign with no logo.
				// ChannelIconDownloadListener swaps in the logo only if a download delivers one.
				holder.callSign.setText("");
				holder.callSign.setVisibility(View.VISIBLE);
				holder.channelImage.setVisibility(View.GONE);
				// Channel details come from the linear entry if there is one,
				// otherwise from the VOD entry
				if (prgm.isIslinear()) {

					if (prgm.getChannelinfo() != null
							&& prgm.getChannelinfo().getLINEAR() != null
							&& prgm.getChannelinfo().getLINEAR().size() > 0) {

						// Same SD-first choice as for the ribbons, here for the number, the logo
						// and the channel name.
						if (prgm.getChannelinfo().getLINEAR().size() == 2) {
							for (int i = 0; i < prgm.getChannelinfo().getLINEAR()
									.size(); i++) {
								if(prgm.getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("SD"))
								{
									if (!TextUtils.isEmpty(prgm.getChannelinfo()
											.getLINEAR().get(i).getNumber())) {
										// Produces labels such as "Ch 205" from the entry's
										// number.
										holder.channelNo.setText("Ch "
												+ prgm.getChannelinfo()
														.getLINEAR().get(i)
														.getNumber());
										holder.channelNo
												.setVisibility(View.VISIBLE);
									} else {
										// INVISIBLE rather than GONE keeps the number's space in
										// the layout.
										holder.channelNo
												.setVisibility(View.INVISIBLE);
									}
									if (!TextUtils.isEmpty(prgm.getChannelinfo()
											.getLINEAR().get(i).getChannelicon())) {
										// Reuses the holder's single channel-icon listener, unlike
										// the thumbnail listener that is created anew above.
										imageDownloader
												.downloadImage(
														prgm.getChannelinfo()
																.getLINEAR()
																.get(i)
																.getChannelicon(),
														null,
														holder.channelIconDownloadListener);
									}

									if (!TextUtils.isEmpty(prgm.getChannelinfo()
											.getLINEAR().get(i).getChannelname())) {
										// A missing name leaves the call sign empty from the reset
										// above.
										holder.callSign.setText(prgm
												.getChannelinfo().getLINEAR()
												.get(i).getChannelname());
									}
								}
							}
						} else {
							// Any count other than two uses entry 0, as the ribbons do.
							if (!TextUtils.isEmpty(prgm.getChannelinfo()
									.getLINEAR().get(0).getNumber())) {
								holder.channelNo.setText("Ch "
										+ prgm.getChannelinfo().getLINEAR()
												.get(0).getNumber());
								holder.channelNo.setVisibility(View.VISIBLE);
							} else {
								holder.channelNo.setVisibility(View.INVISIBLE);
							}
							if (!TextUtils.isEmpty(prgm.getChannelinfo()
									.getLINEAR().get(0).getChannelicon())) {
								imageDownloader.downloadImage(prgm
										.getChannelinfo().getLINEAR().get(0)
										.getChannelicon(), null,
										holder.channelIconDownloadListener);
							}

							if (!TextUtils.isEmpty(prgm.getChannelinfo()
									.getLINEAR().get(0).getChannelname())) {
								holder.callSign.setText(prgm.getChannelinfo()
										.getLINEAR().get(0).getChannelname());
							}
						}
					}
				} else {
					// Programs that are neither linear nor VOD set no channel details here and
					// keep the empty call sign from the reset.
					if (prgm.isIsvod()) {
						if (prgm.getChannelinfo() != null
								&& prgm.getChannelinfo().getVOD() != null
								&& prgm.getChannelinfo().getVOD().size() > 0) {

							// Same SD-first choice as for the linear entries.
							if (prgm.getChannelinfo().getVOD().size() == 2) {
								for (int i = 0; i < prgm.getChannelinfo()
										.getVOD().size(); i++) {
									if(prgm.getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase("SD"))
									{
										if (!TextUtils.isEmpty(prgm.getChannelinfo()
												.getVOD().get(i).getNumber())) {
											holder.channelNo.setText("Ch "
													+ prgm.getChannelinfo().getVOD()
															.get(i).getNumber());
											holder.channelNo
													.setVisibility(View.VISIBLE);
										} else {
											holder.channelNo
													.setVisibility(View.INVISIBLE);
										}
										if (!TextUtils.isEmpty(prgm.getChannelinfo()
												.getVOD().get(i).getChannelicon())) {
											imageDownloader
													.downloadImage(
															prgm.getChannelinfo()
																	.getVOD()
																	.get(i)
																	.getChannelicon(),
															null,
															holder.channelIconDownloadListener);
										}

										if (!TextUtils.isEmpty(prgm.getChannelinfo()
												.getVOD().get(i).getChannelname())) {
											holder.callSign.setText(prgm
													.getChannelinfo().getVOD()
													.get(i).getChannelname());
										}
									}
								}
							} else {
								if (!TextUtils.isEmpty(prgm.getChannelinfo()
										.getVOD().get(0).getNumber())) {
									holder.channelNo.setText("Ch "
											+ prgm.getChannelinfo().getVOD()
													.get(0).getNumber());
									holder.channelNo.setVisibility(View.VISIBLE);
								} else {
									holder.channelNo
											.setVisibility(View.INVISIBLE);
								}
								if (!TextUtils.isEmpty(prgm.getChannelinfo()
										.getVOD().get(0).getChannelicon())) {
									imageDownloader
											.downloadImage(
													prgm.getChannelinfo().getVOD()
															.get(0)
															.getChannelicon(),
													null,
													holder.channelIconDownloadListener);
								}

								if (!TextUtils.isEmpty(prgm.getChannelinfo()
										.getVOD().get(0).getChannelname())) {
									holder.callSign.setText(prgm
											.getChannelinfo().getVOD().get(0)
											.getChannelname());
								}
							}
						}
					}
				}

				// For example, 42 friends show "42" and 150 show "99+".
				if (prgm.getFriendslikelist() != null
						&& prgm.getFriendslikelist().size() > 0) {
					holder.favCount.setVisibility(View.VISIBLE);
					// Counts above 99 are shown as "99+"
					if(prgm.getFriendslikelist().size()>99){
						holder.favCount.setText("99+");
					}
					else{holder.favCount.setText(String.valueOf(prgm.getFriendslikelist()
							.size()));}

					// A new listener on each bind replaces the recycled one, so a click acts on
					// the program just bound.
					holder.favCount.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Publishes the fan count and the current show and program ids through
							// HomeScreen and MainApplication, then opens the slider on tab 0.
							HomeScreen.setNoOfFans(prgm.getFriendslikelist()
									.size());
							((HomeScreen) activity).handleSliderEvent();
							MainApplication.current_showid = prgm.getShowid();
							MainApplication.current_prid = String.valueOf(prgm
									.getPrid());
							((HomeScreen) activity).setSliderTabs(true, 0);
						}
					});

				} else {
					holder.favCount.setVisibility(View.GONE);
				}

				// The comparison ignores case, so "TRUE" also shows the mark; null or any other
				// value hides it.
				if (prgm.getIsfavourite() != null
						&& prgm.getIsfavourite().equalsIgnoreCase("true")) {
					holder.favSelf.setVisibility(View.VISIBLE);
				} else {
					holder.favSelf.setVisibility(View.GONE);
				}

				// The title text is set last; whether it is visible was decided earlier by the
				// placeholder check.
				if (prgm.getTitle() != null) {
					holder.showName.setText(prgm.getTitle());
				} else {
					holder.showName.setText("");
				}

			}

		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new SearchFilter();
		}
		return filter;
	}

	class SearchFilter extends Filter {
		// The constraint is a ";"-separated list of genres; "all" matches every program
		@Override
		protected FilterResults performFiltering(CharSequence filters) {
			FilterResults results = new FilterResults();

			// Splitting "drama;comedy" gives two terms; a lone ";" gives an empty array and takes
			// the else branch.
			String[] filterSplit = filters.toString().split(";");

			if (filterSplit != null && filterSplit.length > 0) {
				// Builds a new list from list; neither list nor filteredList is changed here.
				ArrayList<Programs> matched = new ArrayList<Programs>();
				// Each program needs a non-null genre list, since getGenre() is read without a
				// check.
				for (Programs prgm : list) {
					// A program with no genres matches only through an "all" term.
					if (prgm.getGenre().isEmpty()) {
						for (String str : filterSplit) {
							if (str.equalsIgnoreCase("all")) {
								matched.add(prgm);
								break;
							}
						}
					}
					ListIterator<String> genreItr = prgm.getGenre()
							.listIterator();
					// The labeled break stops at the first match, so a program is added at most
					// once. For example, genres ["Drama","Comedy"] with "comedy;drama" are added
					// once, on "Drama".
					genreLoop:
					while (genreItr.hasNext()) {
						String genre = genreItr.next().toLowerCase();
						for(String str : filterSplit)
						{
							if(str.equalsIgnoreCase("all") || str.equalsIgnoreCase(genre))
							{
								matched.add(prgm);
								break genreLoop;
							}
						}
					}
				}

				results.count = matched.size();
				results.values = matched;
			} else {
				// With no terms, the result is the full list itself rather than a copy.
				results.count = list.size();
				results.values = list;

				filteredList = list;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			filteredList = new ArrayList<SearchShowsBean.Data.Programs>();
			// The cast requires results.values to be an ArrayList, which the matched list is.
			filteredList = (ArrayList<Programs>) results.values;
			notifyDataSetChanged();

			// The fragment tagged "search" has to be present, because its result is used without a
			// null check.
			SearchFragment fragment = (SearchFragment) activity
					.getSupportFragmentManager().findFragmentByTag("search");
			// An empty result, such as a genre no program has, switches the fragment to its
			// no-result state.
			if (filteredList != null && filteredList.size() != 0) {
				fragment.noResultFound(false);
			} else {
				fragment.noResultFound(true);
			}
		}
	}

	/**
	 * Per-cell view cache. Its channel-icon listener is built once with the holder and stays tied
	 * to it, while the thumbnail listener is replaced on every bind.
	 */
	static class ViewHolder {
		ImageDownloadListener channelIconDownloadListener = new ChannelIconDownloadListener(this);
		ImageDownloadListener showImageDownloadListener;
		ImageView showImage;
		ImageView channelImage;
		Button favCount;
		TextView showName;
		TextView channelNo, callSign;
		ImageView onDemandRibbon;
		TextView loadingText;
		ImageView linearRibbon;
		ImageView favSelf;
	}

	/**
	 * list is the caller's list held by reference, so clearing it empties that list for the caller
	 * too before the grid redraws empty.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
		if (filteredList != null) {
			filteredList.clear();
		}
		notifyDataSetChanged();
	}

}
