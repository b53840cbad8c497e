/*
 * Binds a list of program entries to grid cells, reusing each inflated cell through a ViewHolder
 * kept in the view's tag. For each position it resets the show image to a placeholder and starts
 * asynchronous downloads for the thumbnail and the channel logo. It fills the channel number,
 * favourite marker, fan count and title right away. Each download callback first checks that it is
 * still the listener stored on its holder, so a recycled cell ignores results fetched for an
 * earlier position. updateList and clear replace or empty the backing list and call
 * notifyDataSetChanged so the grid rebinds.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.imagedownload.ImageDownloader.ImageDownloadListener;
import com.braranex.tvexplorer.models.WhatsOnBean.Data.Programs;
import com.braranex.tvexplorer.ui.HomeScreen;

import java.util.List;

public class WhatsOnGridAdapter extends CommonImageGridAdapter {
	Activity activity;
	public static boolean flinging=false;
	List<Programs> list;

	/**
	 * The activity is kept for resources and for the HomeScreen calls made on click; inflater and
	 * imageDownloader are inherited fields, and the downloader is obtained with the application
	 * context rather than the activity.
	 */
	public WhatsOnGridAdapter(Activity context, List<Programs> list) {
		this.list = list;
		this.activity = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
	}

	/**
	 * The caller's list is stored by reference, so a later clear() empties that same list.
	 */
	public void updateList(List<Programs> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero items, so the grid shows nothing instead of failing.
		int retVal = 0;
		if (list != null) {
			retVal = list.size();
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		Object retVal = null;
		if (list != null) {
			retVal = list.get(position);
		}
		return retVal;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so IDs change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int pos = position;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.whats_on_grid_item, parent,
					false);
			holder = new ViewHolder();
			holder.channelImage = (ImageView) convertView
					.findViewById(R.id.channel_image);
			holder.callSign = (TextView) convertView.findViewById(R.id.callSign);
			holder.showName = (TextView) convertView
					.findViewById(R.id.grid_bottom_text);
			holder.showImage = (ImageView) convertView
					.findViewById(R.id.show_image);
			holder.favCount = (Button) convertView
					.findViewById(R.id.fav_image);
			holder.channelNo = (TextView) convertView
					.findViewById(R.id.channelNo);
			holder.loadingText = (TextView) convertView
					.findViewById(R.id.loadingText);
			holder.favSelf = (ImageView) convertView
					.findViewById(R.id.fav_image_self);
	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
             
		if (list != null) {
			final Programs program = list.get(pos);
			if (program != null) {
				
					// Resetting to the placeholder keeps a recycled cell from showing the previous
					// program's image while loading; the null-bitmap branch below detects this
					// placeholder by its size.
					holder.showImage.setImageResource(R.drawable.detail_default_1_3);
				
					holder.channelImage.setVisibility(View.GONE);
					holder.showName.setVisibility(View.VISIBLE);
				// A final copy is needed so the anonymous listeners can reach this holder.
				final ViewHolder holderRef = holder;
				holder.showImageDownloadListener = new ImageDownloadListener(){
					@Override
					public void imageDownloaded(final Bitmap bitmap) {
						// Rebinding the cell stores a new listener on the holder, so a late result
						// for the old position fails this check and is dropped.
						if (holderRef.showImageDownloadListener != this) {
							return;
						}
						// The placeholder is recognised only by matching intrinsic width and
						// height; a downloaded image already shown with the same dimensions would
						// also count as the placeholder.
						Drawable dummyImg=activity.getResources().getDrawable(R.drawable.detail_default_1_3);
						int dummyHeight=dummyImg.getIntrinsicHeight();
						int dummyWidth=dummyImg.getIntrinsicWidth();
						if (bitmap == null ) {
							// No show image: if the placeholder is still shown, show the "no image" text and the show name
							if (holderRef.showImage.getDrawable().getIntrinsicHeight()==dummyHeight && holderRef.showImage.getDrawable().getIntrinsicWidth()==dummyWidth){
									holderRef.loadingText.setText("No Image Available");
								holderRef.loadingText.setVisibility(View.VISIBLE);
								holderRef.showName.setVisibility(View.VISIBLE);
							}
						} else {
							// Show image available: show it instead of the show name
							
							holderRef.showName.setVisibility(View.GONE);
							holderRef.loadingText.setVisibility(View.GONE);
							holderRef.showImage.setImageBitmap(bitmap);
						}

					}
				};
				
				holder.channelIconDownloadListener = new ImageDownloadListener(){
					@Override
					public void imageDownloaded(final Bitmap bitmap) {
						// Same identity check as the show-image listener, so a stale logo never
						// lands on a reused cell.
						if (holderRef.channelIconDownloadListener != this) {
							return;
						}

						if (bitmap == null) {
							// No channel logo: show the call sign
							holderRef.channelImage.setVisibility(View.GONE);
							holderRef.callSign.setVisibility(View.VISIBLE);
							// With an empty channel name, the call sign keeps whatever text the
							// reused view last had.
							if(!TextUtils.isEmpty(program.getChannel())){
								holderRef.callSign.setText(program.getChannel());
							}
						}

						else {
							// Channel logo available: show it instead of
							// the call sign
							holderRef.channelImage.setImageBitmap(bitmap);
							holderRef.channelImage.setVisibility(View.VISIBLE);
							holderRef.callSign.setVisibility(View.GONE);
							
						}
					}
				};
				// With no thumbnail, no callback runs, so the placeholder and the visible title
				// set above stay.
				if(program.getThumbnail()!=null){
					imageDownloader.downloadImage(program.getThumbnail(),null,holder.showImageDownloadListener);
				}
				if(program.getChannelimage()!=null){
					imageDownloader.downloadImage(program.getChannelimage(),null,holder.channelIconDownloadListener);
				}else{
					// channelImage is already hidden above, so a program without a logo shows
					// neither logo nor call sign.
					holder.callSign.setVisibility(View.GONE);
				}
				// A number such as "7" is shown as "Ch 7".
				if(program.getNumber()!=null && !program.getNumber().isEmpty()){
					holder.channelNo.setText("Ch "+program.getNumber());
					holder.channelNo.setVisibility(View.VISIBLE);
				}else{
					holder.channelNo.setVisibility(View.GONE);
				}
				// The favourite flag is a string, compared case-insensitively with "true".
				if(program.getIsfavourite()!=null && program.getIsfavourite().equalsIgnoreCase("true")){
					holder.favSelf.setVisibility(View.VISIBLE);
				}else{
					holder.favSelf.setVisibility(View.GONE);
				}
				if(program.getFriendslikelist()!=null && program.getFriendslikelist().size()>0){
					holder.favCount.setVisibility(View.VISIBLE);
					// Only the display is capped: 150 friends shows "99+", 42 shows "42".
					if (program.getFriendslikelist().size() > 99) {
						holder.favCount.setText("99+");
					} else {
						holder.favCount.setText(String.valueOf(program
								.getFriendslikelist().size()));
					}
						
					// The click passes the full, uncapped count to HomeScreen and stores the show
					// and program ids in MainApplication before opening the slider on tab 0; the
					// activity must be a HomeScreen or the cast fails.
					holder.favCount.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeScreen.setNoOfFans(program.getFriendslikelist().size());
							(  (HomeScreen) activity).handleSliderEvent();		
							
							MainApplication.current_showid = program.getShowid();
							MainApplication.current_prid = String.valueOf(program.getPrid());
							((HomeScreen) activity).setSliderTabs(true,0);
							
						}
					});
				}else{
					holder.favCount.setVisibility(View.GONE);
				}
				// A null title is blanked so a reused cell does not keep the previous title.
				if(program.getTitle()!=null){
					holder.showName.setText(program.getTitle());
				}else{
					holder.showName.setText("");
				}
				
			}
		}
		return convertView;
	}

	/**
	 * Caches each cell's view lookups and its current download listeners, which serve as the
	 * tokens for the staleness checks.
	 */
	static class ViewHolder {
		ImageView showImage, channelImage,favSelf;
		TextView showName,channelNo,callSign,loadingText;
		Button favCount;
		ImageDownloadListener showImageDownloadListener;
		ImageDownloadListener channelIconDownloadListener;
	}
	/**
	 * Empties the list in place, which is the caller's own list when it was passed in.
	 */
	public void clear() {
		if(list!=null){
		list.clear();
		notifyDataSetChanged();}
	}

}
