/*
 * Backs a list of friends whose data sits in parallel lists indexed by row position: names,
 * thumbnails, online flags, show counts, per-friend show lists, shadow-user flags and genders.
 * getView binds one row: a letter header where the initial changes, a placeholder avatar replaced
 * once the download lands, and an optional expanded area that addViewToRoot fills with two
 * horizontal lists of common and other shows. A tap on a show replaces any open show-detail
 * fragment and closes the slider. The chat icon forwards the friend to a chat fragment nested in
 * that detail fragment. One ImageDownloader and the flinging flag are shared by the outer rows and
 * every horizontal list.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.TwoWayView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.FBFriendListBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.fragments.DetailsChatFragment;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.util.ArrayList;

public class SliderListViewAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Log tag: the runtime simple class name, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    private Activity context;
    private ArrayList<String> namesArray;
    private ArrayList<String> thumbnailsList;
    private ArrayList<String> onlineStatusList;
    private ArrayList<Integer> totalShowsList;
    private ArrayList<Integer> commonShowsList;
    private ArrayList<FBFriendListBean.Data.Shows> commonShowDetails;
    private ArrayList<FBFriendListBean.Data.Shows> otherShowDetails;
    /**
     * Starts empty, which getView treats as "every row collapsed", until setExpandedItems supplies
     * per-position flags.
     */
    private ArrayList<Boolean> expandItem = new ArrayList();
    private FragmentManager fragmentManager;
    private ArrayList<String> gender;
    private ArrayList<Boolean> isShadowUser;
    private ArrayList<ArrayList<FBFriendListBean.Data.Shows>> showsDetails;
    private ImageDownloader imageDownloader;
    /**
     * Reassigned on every getView call, so it only refers to the header of the row bound last.
     */
    private TextView header;
    /**
     * Read from a boolean resource in the full constructor and in updateAdapter. When it is false,
     * getView makes the chat icon visible.
     */
    private boolean IsBHNRelease = false;
	/**
	 * Shared by every horizontal show list in every row. Any one list's scroll listener sets it,
	 * and HorizontalListItemAdaper skips image downloads while it is true.
	 */
	protected boolean flinging = false;

    /**
     * Stores the caller's list itself, so changes the caller makes later show up on the next
     * getView. Position i is expanded when element i is true.
     */
    public void setExpandedItems(ArrayList<Boolean> expandItem) {
        this.expandItem = expandItem;
    }

    /**
     * Sets no data lists and no image downloader. getCount reports 0 until updateAdapter runs, and
     * createDownloaderResources must run before any thumbnails load.
     */
    public SliderListViewAdapter(Activity context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;

    }

    public SliderListViewAdapter(Activity context, ArrayList<String> namesArray,
                                 ArrayList<String> thumbnailsList, ArrayList<String> onlinelist,
                                 ArrayList<Integer> totalshowslist, ArrayList<Integer> commonshowslist,
                                 ArrayList<ArrayList<FBFriendListBean.Data.Shows>> showsDetails, ArrayList<Boolean> isShadowUser,
                                 FragmentManager fragmentManager, ArrayList<String> gender) {
        // Every list is kept by reference and must line up by position with namesArray; getView
        // indexes them all with the same row position.
        this.context = context;
        this.namesArray = namesArray;
        this.thumbnailsList = thumbnailsList;
        this.onlineStatusList = onlinelist;
        this.totalShowsList = totalshowslist;
        this.commonShowsList = commonshowslist;
        this.showsDetails = showsDetails;
        this.fragmentManager = fragmentManager;
        this.gender = gender;
        this.isShadowUser = isShadowUser;
        imageDownloader = new ImageDownloader(context);
        IsBHNRelease = context.getResources().getBoolean(R.bool.isBHNRelease);
    }


    /**
     * Can be followed by createDownloaderResources to get a fresh downloader for the same adapter.
     */
    public void clearDownloaderResources() {
    	if(imageDownloader != null){
    		imageDownloader.clearResources();
    	}
	}
    
    /**
     * Swaps in new data lists and redraws. It does not replace the image downloader, so one that
     * was cleared stays cleared until createDownloaderResources runs.
     */
    public void updateAdapter(Activity context, ArrayList<String> namesArray,
            ArrayList<String> thumbnailsList, ArrayList<String> onlinelist,
            ArrayList<Integer> totalshowslist, ArrayList<Integer> commonshowslist,
            ArrayList<ArrayList<FBFriendListBean.Data.Shows>> showsDetails, ArrayList<Boolean> isShadowUser,
            FragmentManager fragmentManager, ArrayList<String> gender) {
    	
    	this.context = context;
		this.namesArray = namesArray;
		this.thumbnailsList = thumbnailsList;
		this.onlineStatusList = onlinelist;
		this.totalShowsList = totalshowslist;
		this.commonShowsList = commonshowslist;
		this.showsDetails = showsDetails;
		this.fragmentManager = fragmentManager;
		this.gender = gender;
		this.isShadowUser = isShadowUser;
		IsBHNRelease = context.getResources().getBoolean(R.bool.isBHNRelease);
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        // With no names the list is empty, so getView is never asked for a row.
        return namesArray != null ? namesArray.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return namesArray.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int convertposition, View convertView, ViewGroup parent) {

    	// Reuses a recycled row when given one. Every visible part is then set again below,
    	// because the recycled view still shows its previous friend's state.
    	View view = convertView;
    	if(view == null){
    		LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.list_tems, null);
    	}
        
        
        
        final int pos = convertposition;
        view.setBackgroundColor(Color.rgb(28, 28, 28));
        view.setPadding(0, 0, 0, 5);
        header = (TextView) view.findViewById(R.id.section);
        TextView totalshows = (TextView) view.findViewById(R.id.totalShows);
        final ImageView goToChat = (ImageView) view.findViewById(R.id.goToChat);
        final ImageView expand = (ImageView) view.findViewById(R.id.expandSelection);
        final ImageView thumbnailimage = (ImageView) view.findViewById(R.id.friendThumbImage);
        ImageView tvIcon = (ImageView) view.findViewById(R.id.tvIconOnline);
        TextView header2_label = (TextView) view.findViewById(R.id.otherShowsText);
        final TwoWayView header2_listView = (TwoWayView) view.findViewById(R.id.otherHorizontalListView);
        TextView header1_label = (TextView) view.findViewById(R.id.commonShowsText);
        TwoWayView header1_listView = (TwoWayView) view.findViewById(R.id.commonHorizontalListView);

        if(!IsBHNRelease){
            goToChat.setVisibility(View.VISIBLE);
        }

        // Needs commonShowsList to be at least as long as totalShowsList. For example, total 1 and
        // common 0 gives "1 Show, 0 in common", and total 3 and common 2 gives "3 Shows, 2 in
        // common".
        if (totalShowsList != null && totalShowsList.size() > convertposition) {
            int total = totalShowsList.get(convertposition);
            int common = commonShowsList.get(convertposition);
            if (total == 1) {
                totalshows.setText(total + " Show, " + common + " in common");
            } else {
                totalshows.setText(total + " Shows, " + common + " in common");
            }
        }

        // The TV icon is changed only when a flag exists for this position. Otherwise it keeps
        // whatever the layout or the recycled row had.
        if (isShadowUser != null && isShadowUser.size() > 0) {
            if (isShadowUser.size() > pos) {
                if (isShadowUser.get(pos)) {
                    tvIcon.setVisibility(View.VISIBLE);
                } else {
                    tvIcon.setVisibility(View.INVISIBLE);
                }
            }
        }


        // Requires showsDetails to be non-null with an entry at this position. A null or empty
        // show list hides the expand arrow.
        if(showsDetails.get(pos)!= null && showsDetails.get(pos).size() > 0){
        		expand.setVisibility(View.VISIBLE);
        }else{
        	expand.setVisibility(View.INVISIBLE);
        }
        
        // A true flag opens the show sections for this row and a false one closes them.
        if (expandItem !=null && expandItem.size() > 0 && expandItem.size() > pos) {
            if (expandItem.get(pos)) {
                addViewToRoot(pos, expand, header2_listView, header2_label, header1_listView, header1_label, showsDetails);
            } else {
                removeViewFromRoot(pos, expand, header2_listView, header2_label, header1_listView, header1_label, showsDetails);
            }
        }
        // An empty flag list counts as "nothing expanded", so recycled rows lose any sections they
        // showed before.
        if (expandItem !=null &&expandItem.size() == 0) {
            removeViewFromRoot(pos, expand, header2_listView, header2_label, header1_listView, header1_label, showsDetails);
        }
        
        

		// Any gender value other than "male" (case-insensitive) gets the female placeholder. The
		// placeholder is set before the download so a recycled row never shows the previous
		// friend's photo.
		if (thumbnailsList != null && imageDownloader != null) {
			if (gender.get(pos).equalsIgnoreCase("male")) {
				thumbnailimage.setImageResource(R.drawable.default_fb_image);
			} else {
				thumbnailimage.setImageResource(R.drawable.default_fb_image_female);
			}

			final String thumbUrl = thumbnailsList.get(convertposition);
			// The tag marks which URL this ImageView is waiting for. The callback below checks it
			// before drawing.
			thumbnailimage.setTag(thumbUrl);
			imageDownloader.downloadImage(thumbUrl, null,
					new ImageDownloader.ImageDownloadListener() {

						@Override
						public void imageDownloaded(Bitmap bitmap) {
							// Compares object references. If the row was recycled and tagged with
							// another URL string, this late result is dropped instead of drawing
							// over the new friend.
							if (thumbnailimage.getTag() != thumbUrl) {
								return;
							}
							if (bitmap == null) {
								if (gender.get(pos).equalsIgnoreCase("male")) {
									thumbnailimage.setImageResource(R.drawable.default_fb_image);
								} else {
									thumbnailimage.setImageResource(R.drawable.default_fb_image_female);
								}
							} else {
								thumbnailimage.setImageBitmap(bitmap);
							}
						}
					});

		}
        

        // Each name must be non-empty, because charAt(0) is read here and on the previous row.
        String label = namesArray.get(convertposition);
        char firstChar = label.toUpperCase().charAt(0);

        // Show the section header only where the first letter changes
        if (convertposition == 0)
            setSection(header, label);
        else {
            
            // Compares uppercased initials with the row above. With "Alice", "anna" and "Bob", row
            // 0 shows "A", row 1 hides its header, and row 2 shows "B".
            char preFirstChar = namesArray.get(convertposition - 1).toUpperCase().charAt(0);
            if (firstChar != preFirstChar) {
                setSection(header, label);
            } else {
                header.setVisibility(View.GONE);
            }

        }

        TextView text1 = (TextView) view.findViewById(R.id.friendName);
        text1.setText(label);

        // Captures pos, so the click uses this binding's position even after the view is recycled
        // and rebound.
        goToChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddFriends(namesArray.get(pos), thumbnailsList.get(pos));
            }
        });

        return view;
    }

	/**
	 * Collapses a row: sets the "more" arrow and hides both show sections. pos is used only for
	 * logging.
	 */
	public void removeViewFromRoot(int pos, ImageView expand, TwoWayView header2_listView,
                                   TextView header2_label, TwoWayView header1_listView, TextView header1_label,
                                   ArrayList<ArrayList<FBFriendListBean.Data.Shows>> showsDetails) {

		Log.d(TAG, "Current position when expanded: " + pos);

		expand.setImageResource(R.drawable.more_gray);

		header2_listView.setVisibility(View.GONE);
		header2_label.setVisibility(View.GONE);
		header1_listView.setVisibility(View.GONE);
		header1_label.setVisibility(View.GONE);

	}

	
	public void addViewToRoot(int pos, ImageView expand, final TwoWayView header2_listView,
                              TextView header2_label, final TwoWayView header1_listView, TextView header1_label,
                              ArrayList<ArrayList<FBFriendListBean.Data.Shows>> showsDetails) {

		// Every section is hidden first, so only a non-empty group is shown again below.
		if (showsDetails.get(pos) != null) {
			final ArrayList<FBFriendListBean.Data.Shows> commonShowDetails = new ArrayList<FBFriendListBean.Data.Shows>();
			final ArrayList<FBFriendListBean.Data.Shows> otherShowDetails = new ArrayList<FBFriendListBean.Data.Shows>();
			expand.setImageResource(R.drawable.less);
			header1_label.setVisibility(View.GONE);
			header1_listView.setVisibility(View.GONE);
			header2_label.setVisibility(View.GONE);
			header2_listView.setVisibility(View.GONE);

			// Split the friend's shows into common and other shows
			for (int j = 0; j < showsDetails.get(pos).size(); j++) {

				// Only an iscommon value of "false" (any case) goes to other shows. Any other text
				// counts as common, and a null value throws here.
				if (showsDetails.get(pos).get(j).getIscommon().equalsIgnoreCase("false")) {
					otherShowDetails.add(showsDetails.get(pos).get(j));
				} else {
					commonShowDetails.add(showsDetails.get(pos).get(j));
				}

			}

            final HorizontalListItemAdaper commonShowsAdapter;
			if (commonShowDetails.size() > 0) {

				header1_label.setVisibility(View.VISIBLE);
				header1_listView.setVisibility(View.VISIBLE);
                commonShowsAdapter = new HorizontalListItemAdaper(
						context, commonShowDetails);
				header1_listView
						.setAdapter(commonShowsAdapter);
				
				
				// When scrolling stops, this clears the shared flinging flag and refreshes the
				// adapter, so rows bound during the fling rerun getView and start their skipped
				// image downloads.
				header1_listView.setOnScrollListener(new TwoWayView.OnScrollListener() {
					private int totalItemsCount = 0;
					
					@Override
					public void onScrollStateChanged(TwoWayView view,int scrollState) {
						// 0: scrolling has stopped
						if (scrollState == 0) {
							int lastVisible = header1_listView.getLastVisiblePosition(); 
							flinging = false;
							commonShowsAdapter.notifyDataSetChanged();
							// totalItemsCount comes from onScroll. With 10 shows and the last
							// visible index at 9, 9 + 1 == 10, so the list selects item 9 and the
							// end stays pinned.
							if(lastVisible+1 == totalItemsCount){
								header1_listView.setSelection(lastVisible);
							}
							
						}else{
							flinging = true;
						}
						
						
					}

					@Override
					public void onScroll(TwoWayView arg0,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
									
						this.totalItemsCount = totalItemCount;
					}
				});
		

				// The keyboard is hidden first. The chosen show's ids then go into MainApplication
				// globals and into a Programs object handed to the detail fragment.
				header1_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						SearchShowsBean.Data.Programs programs = new SearchShowsBean.Data.Programs();

						MainApplication.current_showid = commonShowDetails.get(position).getId();
						MainApplication.current_prid = commonShowDetails.get(position).getPrid();
						programs.setShowid(commonShowDetails.get(position).getId());
						programs.setPrid(commonShowDetails.get(position).getPrid());
						programs.setTitle(commonShowDetails.get(position).getTitle());

						// A detail fragment that is already open is removed, and the back stack is
						// popped once for each entry counted here. popBackStack is asynchronous,
						// so the count does not shrink inside the loop.
						if (fragmentManager.findFragmentByTag("ShowDetailBaseFragment") != null) {
							fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("ShowDetailBaseFragment")).commitAllowingStateLoss();
							for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
								fragmentManager.popBackStack();
							}
						}

						final ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(programs, "friends list");
						Bundle fragBundle = new Bundle();
						// The detail fragment receives the show's thumbnail URL under "OLD_URL".
						fragBundle.putString("OLD_URL", commonShowDetails.get(position).getThumbnail());
						showDetailFragment.setArguments(fragBundle);
						if (fragmentManager != null) {
							FragmentTransaction ft = fragmentManager.beginTransaction();

							// Adds the fragment under the tag "ShowDetailBaseFragment", which the
							// removal above and AddFriends look up. The context must be a
							// HomeScreen for the cast to closeSlider.
							ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");
							ft.addToBackStack(null);
							ft.commit();

							((HomeScreen) context).closeSlider();

							AndroidUtils.showProgressDialog(context);
						}

					}
				});

			}
			// Uses the same scroll and click handling as the common list, but draws on
			// otherShowDetails.
			if (otherShowDetails.size() > 0) {
				header2_label.setVisibility(View.VISIBLE);
				header2_listView.setVisibility(View.VISIBLE);
				final HorizontalListItemAdaper otherShowsAdapter = new HorizontalListItemAdaper(context,otherShowDetails);
				header2_listView.setAdapter(otherShowsAdapter);

				// Writes the same shared flinging flag as the common list's listener, so scrolling
				// either list pauses downloads in both.
				header2_listView.setOnScrollListener(new TwoWayView.OnScrollListener() {
					private int totalItemsCount = 0;
					
					@Override
					public void onScrollStateChanged(TwoWayView view,int scrollState) {
						// 0: scrolling has stopped
						if (scrollState == 0) {
							int lastVisible = header2_listView.getLastVisiblePosition(); 
							flinging = false;
							otherShowsAdapter.notifyDataSetChanged();
							// Keeps the last item selected when the list has reached its end, as
							// in the common list.
							if(lastVisible+1 == totalItemsCount){
								header2_listView.setSelection(lastVisible);
							}
							
						}else{
							flinging = true;
						}
						
						
					}

					@Override
					public void onScroll(TwoWayView arg0,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
									
						this.totalItemsCount = totalItemCount;
					}
				});
				
				
				// Opens the detail view for a show the friend has but the user does not have in
				// common. The fragment steps match the common list's handler.
				header2_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						SearchShowsBean.Data.Programs programs = new SearchShowsBean.Data.Programs();

						MainApplication.current_showid = otherShowDetails.get(position).getId();
						MainApplication.current_prid = otherShowDetails.get(position).getPrid();
						programs.setShowid(otherShowDetails.get(position).getId());
						programs.setPrid(otherShowDetails.get(position).getPrid());
						programs.setTitle(otherShowDetails.get(position).getTitle());

						if (fragmentManager.findFragmentByTag("ShowDetailBaseFragment") != null) {
							fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("ShowDetailBaseFragment")).commitAllowingStateLoss();
							for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
								fragmentManager.popBackStack();
							}
						}

						final ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(programs, "friends list");
						Bundle fragBundle = new Bundle();
						fragBundle.putString("OLD_URL", otherShowDetails.get(position).getThumbnail());
						showDetailFragment.setArguments(fragBundle);
						if (fragmentManager != null) {
							FragmentTransaction ft = fragmentManager.beginTransaction();

							ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");

							ft.addToBackStack(null);
							ft.commit();
							((HomeScreen) context).closeSlider();

							AndroidUtils.showProgressDialog(context);

						}

					}
				});
			}
		}
	}

    /**
     * An inner, non-static class, so it reads the outer adapter's imageDownloader and flinging
     * fields directly. It holds the list by reference and adds no copy.
     */
    class HorizontalListItemAdaper extends BaseAdapter {

        Context mContext;
        LayoutInflater layoutInflater;
        final ArrayList<FBFriendListBean.Data.Shows> shows;

        public HorizontalListItemAdaper(Context activity,
                                        ArrayList<FBFriendListBean.Data.Shows> showDetails) {
            mContext = activity;
            shows = showDetails;
            layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return shows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; clicks read the show lists the listeners captured
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Holds the looked-up views in a tag so that recycled item views skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
            	convertView = layoutInflater.inflate(R.layout.slider_horizontal_list_item,
                        null);
                holder = new ViewHolder();
                holder.setTitle((TextView) convertView
                        .findViewById(R.id.hliTitle));
                holder.setThumbnail((ImageView) convertView
                        .findViewById(R.id.hliPhoto));
                holder.setLoadingText((TextView) convertView
                        .findViewById(R.id.loadingText));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.getTitle().setText(shows.get(position).getTitle());
            // The default image is set before any download so a recycled item never keeps the
            // previous show's picture.
            holder.thumbnail
                    .setImageResource(R.drawable.detail_default);
            if (imageDownloader != null) {
                imageDownloader.getBitmap(shows.get(position).getThumbnail());
            }
            
            // Images are only loaded while the list is not flinging
            if(!flinging){
	            if (imageDownloader != null) {
	                imageDownloader.downloadImage(shows.get(position)
	                        .getThumbnail(), holder.thumbnail,
	                        holder.imageDownloadListener);
	            }
            }

            return convertView;
        }
    }

	/**
	 * Shows the uppercased first letter of the label as a padded, vertically centred header on a
	 * grey background.
	 */
	private void setSection(TextView header, String label) {
        header.setBackgroundColor(Color.rgb(84, 89, 99));
        header.setTextColor(Color.WHITE);
        header.setText(label.substring(0, 1).toUpperCase());
        header.setPadding(10, 0, 0, 0);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setVisibility(View.VISIBLE);
    }

    /**
     * section is compared as a character code against each uppercased initial. For example, 66
     * ('B') returns the index of the first name starting with B. The result is -1 when no name
     * matches, and the scan is linear in the name count.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < namesArray.size(); i++) {
            String l = namesArray.get(i);
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Every position maps to section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {

        return null;
    }


    /**
     * Holds an item's title, thumbnail and loading text, plus one download listener that draws
     * into whichever item the holder is bound to at the time.
     */
    static class ViewHolder {
        TextView title;
        ImageView thumbnail;
        TextView loadingText;

        private ViewHolder() {
        }

        /**
         * @return the loadingText
         */
        public TextView getLoadingText() {
            return loadingText;
        }

        /**
         * @param loadingText the loadingText to set
         */
        public void setLoadingText(TextView loadingText) {
            this.loadingText = loadingText;
        }

        /**
         * @return the title
         */
        public TextView getTitle() {
            return title;
        }

        /**
         * @param title the title to set
         */
        public void setTitle(TextView title) {
            this.title = title;
        }

        /**
         * @return the thumbnail
         */
        public ImageView getThumbnail() {
            return thumbnail;
        }

        /**
         * @param thumbnail the thumbnail to set
         */
        public void setThumbnail(ImageView thumbnail) {
            this.thumbnail = thumbnail;
        }

        /**
         * Created once per holder. A finished download hides the loading text and shows the
         * bitmap, or the small "no image" drawable when the bitmap is null.
         */
        final ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

            @Override
            public void imageDownloaded(Bitmap bitmap) {
                loadingText.setVisibility(View.GONE);
                if (bitmap == null) {
                    thumbnail
                            .setImageResource(R.drawable.detail_default_no_image_small);
                } else {
                    thumbnail.setImageBitmap(bitmap);
                }
            }

        };
    }

	/**
	 * Finds the open detail fragment, then its child chat fragment, and passes the friend's name
	 * and thumbnail URL to it. A short toast appears when the chat fragment is missing. Nothing
	 * happens when no detail fragment is open.
	 */
	@SuppressWarnings("deprecation")
	private void AddFriends(String username, String thumbnailurl) {
		ShowDetailBaseFragment mainFragment = (ShowDetailBaseFragment) fragmentManager.findFragmentByTag("ShowDetailBaseFragment");
		if (mainFragment != null) {
			DetailsChatFragment chatFrag = (DetailsChatFragment) mainFragment.getChildFragmentManager().findFragmentByTag("DetailsChatFragment");
			 if (chatFrag != null) {
				 chatFrag.AddFriendsOutsideFromFagment(username, thumbnailurl);
			 } else {

				 Toast.makeText(context, "No Chat Fragment...", Toast.LENGTH_SHORT).show();
			 }
		}
	}

    /**
     * Replaces the downloader with a new one bound to the current activity. It does nothing when
     * no context has been set.
     */
    public void createDownloaderResources() {
		if(context != null){
			imageDownloader = new ImageDownloader(context);
		}
	}
}
