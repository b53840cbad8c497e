/*
 * Builds the friend list rows: a letter header, a "shows" summary line, an online-status icon, a
 * thumbnail and two horizontal strips. On each bind the friend's shows are split into common and
 * other, and each strip gets a fresh HorizontalListItemAdaper. A header is shown only when a
 * name's upper-cased first letter differs from the previous entry's, and getPositionForSection
 * scans for that same letter. Headers therefore group rows cleanly only when friendLists is
 * ordered by first letter. Rows are recycled through a ViewHolder stored as the view's tag, and
 * the inner adapter recycles its items the same way.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.HorizontalListView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.imagedownload.ImageDownloader.ImageDownloadListener;
import com.braranex.tvexplorer.models.FBFriendListBean;

import java.util.ArrayList;

public class SliderListAdapter extends BaseAdapter implements SectionIndexer{

	static class ViewHolder {
		TextView totalShows;
		TextView friendName;
		TextView sectionIndexer;
		TextView commonShows;
		TextView otherShows;
		TextView holder;
		HorizontalListView commonShowsGallery;
		HorizontalListView otherShowsGallery;
		ImageView friendThumbnailImage;
		ImageView expandSelection;
		ImageView goToChat;

		ImageView tvIconOnline;
		ImageView onlineStatus;
		
		public ImageView getTvIconOnline() {
			return tvIconOnline;
		}

		public void setTvIconOnline(ImageView tvIconOnline) {
			this.tvIconOnline = tvIconOnline;
		}

		public ImageView getOnlineStatus() {
			return onlineStatus;
		}

		public void setOnlineStatus(ImageView onlineStatus) {
			this.onlineStatus = onlineStatus;
		}

		public ImageView getGoToChat() {
			return goToChat;
		}

		public void setGoToChat(ImageView goToChat) {
			this.goToChat = goToChat;
		}

		public ImageView getExpandSelection() {
			return expandSelection;
		}

		public void setExpandSelection(ImageView expandSelection) {
			this.expandSelection = expandSelection;
		}

		public ImageView getFriendThumbnailImage() {
			return friendThumbnailImage;
		}

		public void setFriendThumbnailImage(ImageView friendThumbnailImage) {
			this.friendThumbnailImage = friendThumbnailImage;
		}

		public TextView getTotalShows() {
			return totalShows;
		}

		public void setTotalShows(TextView totalShows) {
			this.totalShows = totalShows;
		}

		public TextView getFriendName() {
			return friendName;
		}

		public void setFriendName(TextView friendName) {
			this.friendName = friendName;
		}

		public TextView getSectionIndexer() {
			return sectionIndexer;
		}

		public void setSectionIndexer(TextView sectionIndexer) {
			this.sectionIndexer = sectionIndexer;
		}

		public TextView getCommonShows() {
			return commonShows;
		}

		public void setCommonShows(TextView commonShows) {
			this.commonShows = commonShows;
		}

		public TextView getOtherShows() {
			return otherShows;
		}

		public void setOtherShows(TextView otherShows) {
			this.otherShows = otherShows;
		}

		public TextView getHolder() {
			return holder;
		}

		public void setHolder(TextView holder) {
			this.holder = holder;
		}

		public HorizontalListView getCommonShowsGallery() {
			return commonShowsGallery;
		}

		public void setCommonShowsGallery(
				HorizontalListView commonShowsHorizontalGallery) {
			this.commonShowsGallery = commonShowsHorizontalGallery;
		}

		public HorizontalListView getOtherShowsGallery() {
			return otherShowsGallery;
		}

		public void setOtherShowsGallery(
				HorizontalListView otherShowsHorizontalGallery) {
			this.otherShowsGallery = otherShowsHorizontalGallery;
		}
	}
	Context mContext;
	LayoutInflater layoutInflater;
	ArrayList<FBFriendListBean.Data.FriendList> friendLists;
	/**
	 * Leaves mContext, friendLists and imageDownloader unset, so getCount and getView need the
	 * two-argument constructor.
	 */
	public SliderListAdapter(){
		layoutInflater=null;
	}	

	TextView header;
	ArrayList<FBFriendListBean.Data.Shows> commonShows,otherShows;

	ViewHolder viewHolder;
	public SliderListAdapter(Context ctx,ArrayList<FBFriendListBean.Data.FriendList> friendsLists){
		mContext=ctx;
		this.friendLists=friendsLists;
		layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		imageDownloader=new ImageDownloader(ctx);
		// Read once from resources. getView only ever sets goToChat to VISIBLE when this flag is
		// false and never hides it, so the flag must stay fixed while the adapter lives.
		IsBHNRelease=ctx.getResources().getBoolean(R.bool.isBHNRelease);
	}
	ImageDownloader imageDownloader;
	boolean IsBHNRelease=false;
	@Override
	public int getCount() {
		return friendLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {		
		return 0;
	}

	@Override
	public View getView(int arg0, View v, ViewGroup arg2) {

		if(v==null){
			v=layoutInflater.inflate(R.layout.list_tems, null);
			viewHolder=new ViewHolder();
			viewHolder.setTotalShows((TextView)v.findViewById(R.id.totalShows));
			viewHolder.setFriendName((TextView)v.findViewById(R.id.friendName));
			viewHolder.setSectionIndexer((TextView)v.findViewById(R.id.section));
			viewHolder.setCommonShows((TextView)v.findViewById(R.id.commonShowsText));
			viewHolder.setOtherShows((TextView)v.findViewById(R.id.otherShowsText));
			viewHolder.setTvIconOnline((ImageView)v.findViewById(R.id.tvIconOnline));
			viewHolder.setOnlineStatus((ImageView)v.findViewById(R.id.onlineStatus));
			// Both holder and sectionIndexer point at the same R.id.section view, and the header
			// logic below uses it through getHolder.
			viewHolder.setHolder((TextView)v.findViewById(R.id.section));

			viewHolder.setGoToChat((ImageView)v.findViewById(R.id.goToChat));
			viewHolder.setExpandSelection((ImageView)v.findViewById(R.id.expandSelection));
			viewHolder.setFriendThumbnailImage((ImageView)v.findViewById(R.id.friendThumbImage));

			viewHolder.setCommonShowsGallery((HorizontalListView)v.findViewById(R.id.commonHorizontalListView));
			viewHolder.setOtherShowsGallery((HorizontalListView)v.findViewById(R.id.otherHorizontalListView));

			v.setTag(viewHolder);
		}

		// Read for both new and recycled rows, so the code below always works on the holder that
		// belongs to v.
		viewHolder=(ViewHolder)v.getTag();
		header=viewHolder.getHolder();
		if(!IsBHNRelease){
			viewHolder.goToChat.setVisibility(View.VISIBLE);
		}


		String l=friendLists.get(arg0).getName();
		// An empty name makes charAt(0) throw StringIndexOutOfBoundsException, and the same
		// applies to the previous entry's name below.
		char firstLett=l.toUpperCase().charAt(0);
		// Example with names "anna", "Ben", "bob": row 0 gets header "A"; row 1 compares 'B' with
		// 'A' and gets header "B"; row 2 compares 'B' with 'B' and hides its header.
		if (arg0 == 0) {
			setSection(header, l);
		} else {
			String prevLetter = friendLists.get(arg0 - 1).getName();
			char prevL = prevLetter.toUpperCase().charAt(0);
			if (firstLett != prevL) {
				setSection(header, l);
			} else {
				// The header must be hidden explicitly, because a recycled row may still show the
				// header it got for an earlier position.
				header.setVisibility(View.GONE);
			}
		}

		// A friend with totalshows 12 and commonshows 3 reads "12 Shows, 3 in common".
		viewHolder.getTotalShows().setText(friendLists.get(arg0).getTotalshows()+" Shows, "+friendLists.get(arg0).getCommonshows()+" in common");
		viewHolder.getFriendName().setText(friendLists.get(arg0).getName());
		// Any presence value other than "online" (in any case) gets the check_orenge icon.
		if(friendLists.get(arg0).getOnlinepresence().equalsIgnoreCase("online")){
			viewHolder.getOnlineStatus().setImageResource(R.drawable.check_gray);
		}else{
			viewHolder.getOnlineStatus().setImageResource(R.drawable.check_orenge);
		}
		// New lists on every bind, so rows never share show lists. These fields only hold the most
		// recent row's split.
		commonShows=new ArrayList<FBFriendListBean.Data.Shows>();
		otherShows=new ArrayList<FBFriendListBean.Data.Shows>();

		if(friendLists.get(arg0).getShows()!=null){
			for (int i = 0; i < friendLists.get(arg0).getShows().size(); i++) {
				// Only an iscommon value equal to "true" (in any case) counts as common; every
				// other value goes to the other strip.
				if(friendLists.get(arg0).getShows().get(i).getIscommon().equalsIgnoreCase("true")){
					commonShows.add(friendLists.get(arg0).getShows().get(i));
				}else{
					otherShows.add(friendLists.get(arg0).getShows().get(i));
				}
			}
		}
		viewHolder.getCommonShowsGallery().setAdapter(new HorizontalListItemAdaper(mContext, commonShows));
		viewHolder.getOtherShowsGallery().setAdapter(new HorizontalListItemAdaper(mContext, otherShows));

		// The listener does nothing. Loading the thumbnail is left to whatever downloadImage does
		// with the ImageView it is passed.
		imageDownloader.downloadImage(friendLists.get(arg0).getThumbnail(),viewHolder.getFriendThumbnailImage(),new ImageDownloadListener() {
			@Override
			public void imageDownloaded(Bitmap bm) {
				
			}
		});
		return v;
	}

	/**
	 * Re-applies the full styling each time, so a recycled header looks the same whatever it
	 * showed before. For "bob" the header text becomes "B".
	 */
	private void setSection(TextView header, String l) {
		header.setBackgroundColor(Color.rgb(92, 92, 92));
		header.setTextColor(Color.WHITE);
		header.setText(l.substring(0, 1).toUpperCase());
		header.setPadding(10, 0, 0, 0);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setVisibility(View.VISIBLE);
	}

	/**
	 * Scans from the top and returns the first index whose upper-cased first letter equals section
	 * as a character code. For example, 66 ('B') finds the first name starting with "b" or "B". It
	 * returns -1 when no name matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < friendLists.size(); i++) {

			String l = friendLists.get(i).getName();
			char firstLett = l.toUpperCase().charAt(0);
			if (firstLett == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int arg0) {		
		return 0;
	}

	@Override
	public Object[] getSections() {		
		return null;
	}	

	/**
	 * Feeds one horizontal strip of shows, giving each item its title and a thumbnail requested
	 * through this adapter's own ImageDownloader.
	 */
	class HorizontalListItemAdaper extends BaseAdapter{

		class ViewHolder{
			TextView title;
			ImageView thumbnail;
			public TextView getTitle() {
				return title;
			}
			public void setTitle(TextView title) {
				this.title = title;
			}
			public ImageView getThumbnail() {
				return thumbnail;
			}
			public void setThumbnail(ImageView thumbnail) {
				this.thumbnail = thumbnail;
			}
		}
		Context mContext;
		ArrayList<FBFriendListBean.Data.Shows> shows;
		LayoutInflater layoutInflater;
		ImageDownloader downloader;

		public HorizontalListItemAdaper(Context ctx,ArrayList<FBFriendListBean.Data.Shows> list){
			mContext=ctx;
			shows=list;
			layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			downloader=new ImageDownloader(mContext);
		}
		@Override
		public int getCount() {
			// The list is always one of the two non-null lists built in getView, so an empty split
			// gives an empty strip.
			return shows.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {		
			return 0;
		}
		ViewHolder holder;
		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			if(v==null){
				v=layoutInflater.inflate(R.layout.slider_horizontal_list_item, null);
				holder=new ViewHolder();
				holder.setTitle((TextView)v.findViewById(R.id.hliTitle));
				holder.setThumbnail((ImageView)v.findViewById(R.id.hliPhoto));
				v.setTag(holder);
			}
			// The holder field is reassigned on every call, so it only refers to the item bound
			// most recently.
			holder=(ViewHolder)v.getTag();
			holder.getTitle().setText(shows.get(pos).getTitle());
			downloader.downloadImage(shows.get(pos).getThumbnail(), holder.getThumbnail(),new ImageDownloadListener() {
				@Override
				public void imageDownloaded(Bitmap bm) {
					
				}
			});
			return v;
		}
	}
}
