/*
 * Builds a vertical list in which each row shows a category title above a horizontal strip of show
 * cells, with one nested item adapter per category. updateListViewAdapter has to run before the
 * list is shown. It stores the category names and item lists by index and builds one inner adapter
 * per item list, so that category i, item list i and adapter i always line up. getView binds row i
 * to adapter i and restores that row's saved scroll position. It also wires item clicks to push a
 * show detail fragment, and scroll-idle events to record the position and send an analytics event.
 * The inner adapter binds each cell and starts thumbnail and channel-icon downloads, whose
 * callbacks update that cell's holder.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.TwoWayView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.fragments.ShowDetailBaseFragment;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.util.ArrayList;

public class VODListViewAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ViewHolderRoot rootHolder;
	public static boolean flinging = false;
	/**
	 * Shared by the outer adapter and every inner adapter. Each inner adapter's constructor
	 * reassigns it from ImageDownloader.getInstance, and createDownloaderResources reassigns it to
	 * a new ImageDownloader, so the last of these calls decides which downloader the cells use.
	 */
	public ImageDownloader imageDownloader;
	/**
	 * Item lists indexed in parallel with category; entry i feeds horizontalAdapter entry i.
	 */
	private ArrayList<ArrayList<VODBean.Data.Groups.Categories.Items>> itemList;
	private ArrayList<String> category;
	/**
	 * One inner adapter per category row, so each row keeps its own saved scroll position even
	 * when row views are recycled.
	 */
	private ArrayList<HorizontalListItemAdaper> horizontalAdapter = new ArrayList<HorizontalListItemAdaper>();
	/**
	 * Parent category name sent with the subcategory scroll event; when null, that event is
	 * skipped.
	 */
	private String mainCategory;
	
	private FragmentManager fragmentManager;

	public VODListViewAdapter(Activity a, FragmentManager frag) {
		activity = a;
		fragmentManager = frag;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The empty lists created first are immediately replaced by the caller's references, so the
	 * adapter holds the caller's lists and sees any later changes to them. New inner adapters are
	 * built each time, which resets every row's saved scroll position to 0. No
	 * notifyDataSetChanged is issued here.
	 */
	public void updateListViewAdapter(ArrayList<String> category, ArrayList<ArrayList<VODBean.Data.Groups.Categories.Items>> list, String mainCategoryy){
		
		this.category = new ArrayList<String>();
		itemList = new ArrayList<ArrayList<VODBean.Data.Groups.Categories.Items>>();
		horizontalAdapter  = new ArrayList<HorizontalListItemAdaper>();
		this.category = category;
		itemList = list;
		mainCategory = mainCategoryy;
		
		// category and list must be the same length: getCount uses category.size(), while getView
		// indexes itemList and horizontalAdapter by the same position, so a shorter list throws
		// IndexOutOfBoundsException.
		for(int i=0;i<list.size();i++)
		horizontalAdapter.add(new HorizontalListItemAdaper(activity, list.get(i)));
	}
	
	@Override
	public int getCount() {
			// Row count follows category rather than itemList; category stays null until
			// updateListViewAdapter runs, so this throws if called earlier.
			return category.size();
	}

	@Override
	public Object getItem(int position) {
			return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void clearDownloaderResources()
	{
		if(imageDownloader != null)
		imageDownloader.clearResources();
	}
	
	/**
	 * Builds a fresh downloader for the activity; does nothing when activity is null.
	 */
	public void createDownloaderResources()
	{
		if(null != activity)
		imageDownloader = new ImageDownloader(activity);
		
	}

	/**
	 * Listeners are reassigned on every call because a recycled row view may now show a different
	 * position; each listener captures the itemPosition of the latest bind.
	 */
	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		
		Log.d("shashi", "Position: "+pos);
		final int itemPosition = pos;
		if (v == null) {
			v = inflater.inflate(R.layout.vod_horizontal_view_container,
					parent, false);
			rootHolder = new ViewHolderRoot();
			rootHolder.categoryTitle = (TextView) v
					.findViewById(R.id.catogeryTitle);
			rootHolder.horizontalListView = (TwoWayView) v
					.findViewById(R.id.itemsHorizontalListView);
			rootHolder.horizontalListView.setSelector(android.R.color.transparent);
			// Set only when the view is first inflated, not on recycle, so it holds the first
			// position this view showed.
			rootHolder.position = pos;
			v.setTag(rootHolder);

		} else {
			rootHolder = (ViewHolderRoot) v.getTag();
		}
		
		rootHolder.horizontalListView.setRecyclerListener(new TwoWayView.RecyclerListener(){

			@Override
			public void onMovedToScrapHeap(View view) {
				Log.d("TAG","View moved to scrap heap");
				
			}
			
		});
		
		rootHolder.horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				 // itemPosition selects this row's inner adapter, and position selects the clicked
				 // cell within the strip.
				 VODBean.Data.Groups.Categories.Items item = (VODBean.Data.Groups.Categories.Items)horizontalAdapter.get(itemPosition).getItem(position);
				 
				 ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(item, "vod");
				 Bundle fragBundle = new Bundle();
				 fragBundle.putString("Fragment","vod");
				 // The thumbnail URL recorded for that cell when it was last bound, or "" if no
				 // thumbnail was ever bound there.
				 fragBundle.putString("OLD_URL",horizontalAdapter.get(itemPosition).getOldUrls(position));

				 showDetailFragment.setArguments(fragBundle);
				 // The show and program ids are stored in MainApplication statics at click time,
				 // before the fragment transaction commits.
				 MainApplication.current_showid=item.getShowid();
			   	 MainApplication.current_prid=String.valueOf(item.getPrid());

					FragmentTransaction ft = fragmentManager.beginTransaction();
					// The first pair animates the push; the second pair animates the pop when back
					// is pressed.
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);	
					// add rather than replace keeps the list fragment beneath the detail fragment,
					// and addToBackStack lets back remove the detail fragment again.
					ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");
						
							
					ft.addToBackStack(null);
					ft.commit();
					
					AndroidUtils.showProgressDialog(activity);
					
					// Joins genres with ", " and no trailing separator, so ["Drama","Comedy"]
					// gives "Drama, Comedy"; a null or empty list gives "".
					String genString = "";
					if(item.getGenre()!=null && item.getGenre().size()>0)
					{	
					for(int i=0;i<item.getGenre().size();i++)
					{
						if(i == item.getGenre().size()-1)
						 genString+= item.getGenre().get(i);
						else
						 genString+= item.getGenre().get(i)+", ";
					}
					}
					
					// The view event is sent only when show id, title and friends list are all
					// non-null.
					if(item != null && item.getShowid() != null && item.getTitle() != null && item.getFriendslikelist() != null)
						Analytics.showsView(item.getShowid(), item.getTitle(), genString, String.valueOf(item.isfavourite()), String.valueOf(item.getFriendslikelist().size()), "vod");
					
			}
		});
		
		rootHolder.horizontalListView.setOnScrollListener(new TwoWayView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(TwoWayView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
				{
					// Matches the strip's adapter against horizontalAdapter by identity, since
					// each strip holds one of those exact instances.
					HorizontalListItemAdaper adap = (HorizontalListItemAdaper) view.getAdapter();
					// remember where this row was scrolled to
					for(int i=0;i<horizontalAdapter.size();i++)
						if(horizontalAdapter.get(i) == adap)
							horizontalAdapter.get(i).firstVisiblePosition = view.getFirstVisiblePosition();
					// Uses the row position captured at bind time, not the one passed to
					// onScrollStateChanged.
					if(mainCategory!=null && category.get(itemPosition)!=null)	
					Analytics.vodSubcategoryScroll(mainCategory, category.get(itemPosition));
				}
			}
			
			@Override
			public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// The title shows the name and item count, e.g. "Movies (12)". Guest users see no row
		// whose category name contains "Recommended". The else branch restores visibility because
		// a recycled row may have been hidden earlier.
		if (category != null && category.size() > 0) {

			rootHolder.categoryTitle
					.setText(category.get(pos)+" ("+itemList.get(pos).size()+")");
			if(PreferenceUtils.getUserName().equalsIgnoreCase("guest") && category.get(pos).contains("Recommended"))
			{
				rootHolder.categoryTitle.setVisibility(View.GONE);
			}
			else
				rootHolder.categoryTitle.setVisibility(View.VISIBLE);
		}
		if (itemList != null && itemList.size() > 0) {

			rootHolder.horizontalListView.getFirstVisiblePosition();
			
			// Restores the saved first visible cell for this row; a new inner adapter starts at 0,
			// the default int value.
			rootHolder.horizontalListView.setSelection(horizontalAdapter.get(pos).firstVisiblePosition);
			rootHolder.horizontalListView.setAdapter(horizontalAdapter.get(pos));
			if(PreferenceUtils.getUserName().equalsIgnoreCase("guest") && category.get(pos).contains("Recommended"))
			{
				rootHolder.horizontalListView.setVisibility(View.GONE);
			}
			else
				rootHolder.horizontalListView.setVisibility(View.VISIBLE);
		}
		
		

		return v;
	}
	
	/**
	 * Caches the row's title and strip in the view tag so that recycled rows skip findViewById.
	 */
	class ViewHolderRoot {
		TextView categoryTitle;
		TwoWayView horizontalListView;
		int position;

	}

	
	/**
	 * Non-static inner class, so it uses the outer inflater, activity and imageDownloader
	 * directly.
	 */
	class HorizontalListItemAdaper extends BaseAdapter {
		
		/**
		 * Parallel to items, with one "" per item from construction; getView replaces a slot with
		 * that cell's thumbnail URL.
		 */
		ArrayList<String> oldUrls = new ArrayList<String>();
		Context mContext;
		ArrayList<VODBean.Data.Groups.Categories.Items> items;
		LayoutInflater layoutInflater;
		String url;
		int prevPosition=0;
		/**
		 * Written when the strip goes idle and read by the outer getView to restore the strip's
		 * position.
		 */
		public int firstVisiblePosition;


		public void updateData(ArrayList<VODBean.Data.Groups.Categories.Items> items, int pos) {
				this.items = new ArrayList<VODBean.Data.Groups.Categories.Items>();
				this.items = items;
		}

		public HorizontalListItemAdaper(Context ctx, ArrayList<VODBean.Data.Groups.Categories.Items> items) {
			mContext = ctx;
			this.items = items;
			
			// Pre-filling gives one slot per item, so the remove/add pair in getView replaces a
			// slot in place.
			for(int i=0;i<items.size();i++)
				oldUrls.add("");
			
			layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Writes the outer adapter's field, so building any inner adapter switches all strips
			// to this application-context downloader.
			imageDownloader = ImageDownloader.getInstance(ctx.getApplicationContext());
		}

		@Override
		public int getCount() {
				// A null item list counts as an empty strip.
				return items != null ? items.size() : 0;
			
		}
		
		public String getOldUrls(int position)
		{
			return oldUrls.get(position);
		}

		@Override
		public Object getItem(int position) {
				return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (view == null) 
			{
				view = inflater.inflate(R.layout.vod_horizontal_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.channel_image 	 = (ImageView)view.findViewById(R.id.channel_image);
				viewHolder.showName 	 = (TextView)view.findViewById(R.id.grid_bottom_text);
				viewHolder.showImage 	 = (ImageView)view.findViewById(R.id.show_image);
				viewHolder.loadingText      = (TextView)view.findViewById(R.id.loadingText);
				viewHolder.channelNo = (TextView)view.findViewById(R.id.channelNo);						
				viewHolder.favCount            = (Button)view.findViewById(R.id.fav_image);
				viewHolder.fav_self = (ImageView) view.findViewById(R.id.fav_image_self);
				viewHolder.callSign = (TextView)view.findViewById(R.id.callSign);

				view.setTag(viewHolder);
			} 
			else
				viewHolder = (ViewHolder) view.getTag();
			
			if(items!= null)
			{		
				final VODBean.Data.Groups.Categories.Items prgm = items.get(position);
				if(prgm != null)
				{
					int defaultDrawableRes = R.drawable.detail_default;					
					// Resets to the placeholder first, so a recycled cell does not show the
					// previous show's image while the new download runs.
					viewHolder.showImage.setImageResource(defaultDrawableRes);
					viewHolder.showName.setVisibility(View.VISIBLE);

					// The call sign starts hidden, with its text preset, so the channel-icon
					// callback only has to toggle visibility.
					viewHolder.callSign.setVisibility(View.GONE);
					viewHolder.callSign.setText(prgm.getNetwork());

					final ViewHolder cell = viewHolder;
					// Each bind installs a new listener object. The callback below forwards a
					// bitmap only while that object is still the holder's pendingListener. So if a
					// cell bound to item A is rebound to item B before A's image arrives, A's
					// bitmap is dropped.
					cell.pendingListener = null;
					if(prgm != null && prgm.getThumbnail() != null) 
					{
						url = prgm.getThumbnail();

						// remove followed by add at the same index replaces the URL for this
						// position.
						oldUrls.remove(position);
						oldUrls.add(position, url);
					
						cell.pendingListener = new ImageDownloader.ImageDownloadListener() {
							@Override
							public void imageDownloaded(Bitmap bitmap) {
								if (cell.pendingListener == this) {
									cell.showImageDownloadListener.imageDownloaded(bitmap);
								}
							}
						};
						imageDownloader.downloadImage(url, null, cell.pendingListener);
					}
					if(prgm!= null && prgm.getChannelicon()!=null){
					imageDownloader.downloadImage(prgm.getChannelicon(), null, viewHolder.channelIconDownloadListener);
					}
					// Matching either intrinsic height or width of the default drawable counts as
					// still showing the placeholder.
					if(viewHolder.showImage.getDrawable().getIntrinsicHeight() == mContext.getResources().getDrawable(defaultDrawableRes).getIntrinsicHeight() || 
							viewHolder.showImage.getDrawable().getIntrinsicWidth() == mContext.getResources().getDrawable(defaultDrawableRes).getIntrinsicWidth())
						viewHolder.showName.setVisibility(View.VISIBLE);

					// The outer test also passes for a favourite with no friends, but the inner
					// branch hides the button again when the friends list is empty. So only a
					// non-empty list shows a count: 42 shows "42", and 150 shows "99+".
					if((prgm.getFriendslikelist() != null && prgm.getFriendslikelist().size() > 0) ||prgm.isfavourite() )
		            {
						viewHolder.favCount.setVisibility(View.VISIBLE);

		            	if(prgm.getFriendslikelist() == null || prgm.getFriendslikelist().size()==0){
		            		viewHolder.favCount.setText("");
		            		viewHolder.favCount.setVisibility(View.GONE);
		            	}
		            	else{
		            		if(prgm.getFriendslikelist().size() > 99)
		            		{
		            			viewHolder.favCount.setText("99+");
		            			
		            		}
		            		else
		            		{
		            			viewHolder.favCount.setText(String.valueOf(prgm.getFriendslikelist().size()));
		            		}
		            		// The cast requires the hosting activity to be a HomeScreen; any other
		            		// activity throws ClassCastException on click.
		            		viewHolder.favCount.setOnClickListener(new View.OnClickListener() {
	    						
	    						@Override
	    						public void onClick(View arg0) {
	    							
	    							HomeScreen.setNoOfFans(prgm.getFriendslikelist().size());
	    							((HomeScreen)activity).handleSliderEvent();
	    							MainApplication.current_showid=prgm.getShowid();
									MainApplication.current_prid=String.valueOf(prgm.getPrid());
	    							
	    							((HomeScreen)activity).setSliderTabs(true ,0);
	    							
	    						}
	    					});
		            	}
		            	
		            	
						
		            }
					else 
		            {

		            	viewHolder.favCount.setVisibility(View.GONE);
		            }
					// if fav
					if (prgm.isfavourite()) {

						viewHolder.fav_self.setVisibility(View.VISIBLE);

					} else {

						viewHolder.fav_self.setVisibility(View.GONE);
					}
					// The channel number must be non-null. An empty value hides the label, and "7"
					// shows "Ch 7".
					if(!prgm.getChannelnumber().isEmpty()){
		            	viewHolder.channelNo.setText("Ch "+prgm.getChannelnumber());
		            	viewHolder.channelNo.setVisibility(View.VISIBLE);
		            }
					else
					{
						viewHolder.channelNo.setVisibility(View.GONE);
					}
					
					// Falls back to placeholder text when the title is null.
					if(prgm.getTitle()!=null)
						viewHolder.showName.setText(prgm.getTitle());
					else
						viewHolder.showName.setText("No Show name found");
					
				}
			}
			
			return view;
		}

		class ViewHolder {

			ImageView    showImage,channel_image, fav_self;
			TextView     showName, channelNo, loadingText;
			Button favCount;
			public TextView callSign;
			// The downloader holds its listeners weakly, so the holder keeps the pending one alive.
			ImageDownloader.ImageDownloadListener pendingListener;

			Handler handler = new Handler();
			
			/**
			 * A null bitmap shows the "No Image Available" text. A real bitmap replaces the
			 * placeholder and hides both the loading text and the show name, since the image now
			 * stands for the show.
			 */
			ImageDownloader.ImageDownloadListener showImageDownloadListener = new ImageDownloader.ImageDownloadListener()
			{
				@Override
				public void imageDownloaded(final Bitmap bitmap)
				{
						if(bitmap == null)
						{
							loadingText.setVisibility(View.VISIBLE);
							loadingText.setText("No Image Available");
						}
						else
						{
							showImage.setImageBitmap(bitmap);
							loadingText.setVisibility(View.GONE);
							showName.setVisibility(View.GONE);
						}
				}	

			};
			
			/**
			 * Without an icon the call sign text shows in its place; with one the icon shows and
			 * the call sign hides.
			 */
			ImageDownloader.ImageDownloadListener channelIconDownloadListener = new ImageDownloader.ImageDownloadListener()
			{
				@Override
				public void imageDownloaded(final Bitmap bitmap)
				{
						if(bitmap == null)
						{
							channel_image.setVisibility(View.GONE);
							callSign.setVisibility(View.VISIBLE);
						}
						else
						{
							channel_image.setImageBitmap(bitmap);
							channel_image.setVisibility(View.VISIBLE);
							callSign.setVisibility(View.GONE);
						}
				}	

			};
		}
	}
}
