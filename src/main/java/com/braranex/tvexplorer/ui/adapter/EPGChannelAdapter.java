/*
 * Shows EPG channel rows with the channel number, call letters, and an icon that replaces the
 * call-letter text once it loads. getView shows a cached bitmap at once when the downloader has
 * one. Otherwise it starts a download whose callback, built per URL inside the ViewHolder,
 * forwards the bitmap to the holder's display listener only if the row still shows that URL. Each
 * bind resets the row to text-only and clears the image tag, which marks an icon as already shown.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;

import java.util.ArrayList;

public class EPGChannelAdapter extends BaseAdapter {

	public EPGChannelAdapter() {
		super();
	}
	
	ImageDownloader imageDownloader;

	public EPGChannelAdapter(Context mContext, ArrayList<EPGBean.Data.Channels> epgChannels) {
		this.mContext = mContext;
		this.epgChannels = epgChannels;
		
		this.layoutInflater = LayoutInflater.from(mContext);
		this.imageDownloader = new ImageDownloader(mContext);
		
	}
	
	/**
	 * Replaces the list and stored context. The inflater and downloader keep the context given to
	 * the constructor.
	 */
	public void updateChannelAdapter(Context mContext, ArrayList<EPGBean.Data.Channels> epgChannels){
		this.mContext = mContext;
		this.epgChannels = epgChannels;
		notifyDataSetChanged();
	}
	
	private Context mContext ;
	public ArrayList<EPGBean.Data.Channels> epgChannels;
	public boolean isFling=false;

	private LayoutInflater layoutInflater;

	@Override
	public int getCount() {
		return epgChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Static, so the holder and its listeners refer only to their own views, not to the adapter.
	 */
	static class ViewHolder {
		TextView channelNumber;
		TextView channelDefinition;
		TextView channelName;
		ImageView channelImage;
		String iconUrl;
		// The downloader holds its listeners weakly, so the holder keeps the pending one alive.
		ImageDownloader.ImageDownloadListener pendingListener;

		/**
		 * Captures the URL this download was started for. A recycled row rebound from URL A to URL
		 * B ignores A's late callback, because iconUrl is then B.
		 */
		private ImageDownloader.ImageDownloadListener listenerFor(final String url) {
			return new ImageDownloader.ImageDownloadListener() {
				@Override
				public void imageDownloaded(Bitmap bitmap) {
					if (TextUtils.equals(url, iconUrl)) {
						imageDownloadListener.imageDownloaded(bitmap);
					}
				}
			};
		}

		public TextView getChannelNumber() {
			return channelNumber;
		}

		public void setChannelNumber(TextView channelNumber) {
			this.channelNumber = channelNumber;
		}

		public TextView getChannelDefinition() {
			return channelDefinition;
		}

		public void setChannelDefinition(TextView channelDefinition) {
			this.channelDefinition = channelDefinition;
		}

		public ImageView getChannelImage() {
			return channelImage;
		}

		public void setChannelImage(ImageView channelImage) {
			this.channelImage = channelImage;
		}

		public TextView getChannelName() {
			return channelName;
		}

		public void setChannelName(TextView channelName) {
			this.channelName = channelName;
		}

	/**
	 * A null bitmap leaves the call letters showing. A bitmap is applied only while the tag is
	 * null, then the tag is set, so a row shows at most one icon per bind.
	 */
	ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {
		
        @Override
        public void imageDownloaded(Bitmap bitmap) {
            if (bitmap == null) {
            	channelName.setVisibility(View.VISIBLE);
                channelImage.setVisibility(View.INVISIBLE);
            } else {
                 // A null tag means no icon has been shown in this row yet
                 if(channelImage.getTag()==null){
                    channelImage.setImageBitmap(bitmap);
                    channelImage.setVisibility(View.VISIBLE);
                     channelName.setVisibility(View.INVISIBLE);
                     channelImage.setTag("tag");
                 }
            }
        }
    };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.epg_channel_item_layout, null);
			holder = new ViewHolder();
			holder.setChannelNumber((TextView) convertView.findViewById(R.id.channelNumber));
			holder.setChannelDefinition((TextView) convertView.findViewById(R.id.channelDefinition));
			holder.setChannelImage((ImageView) convertView.findViewById(R.id.channelImage));
			holder.setChannelName((TextView) convertView.findViewById(R.id.channelName)); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.getChannelNumber().setText(epgChannels.get(position).getChannel().getNumber());
		holder.getChannelName().setText(epgChannels.get(position).getChannel().getCallletter());
		String iconUrl = epgChannels.get(position).getChannel().getIcon();
		holder.channelName.setVisibility(View.VISIBLE);
		holder.channelImage.setVisibility(View.INVISIBLE);
		// Clearing the tag lets the display listener accept a bitmap for this new bind.
		holder.channelImage.setTag(null);
		// Must be set before the download starts, so the URL check in listenerFor compares against
		// the current binding.
		holder.iconUrl = iconUrl;
    	Bitmap bitmap = imageDownloader.getBitmap(iconUrl);
    	if(bitmap!=null){
	    	 holder.channelImage.setImageBitmap(bitmap);
	    	 holder.channelName.setVisibility(View.INVISIBLE);
	    	 holder.channelImage.setVisibility(View.VISIBLE);
    	} else {
    		holder.channelName.setVisibility(View.VISIBLE);
   	     	holder.channelImage.setVisibility(View.INVISIBLE);
			// Replaces any earlier pending listener, which then becomes unreachable from this
			// holder.
			holder.pendingListener = holder.listenerFor(iconUrl);
			// No view is passed, so the listener chain alone updates the row.
			imageDownloader.downloadImage(iconUrl, null, holder.pendingListener);
		}
		return convertView;
	}
	
	/**
	 * Empties the list object in place, which is the same list that was passed to the constructor
	 * or to updateChannelAdapter.
	 */
	public void clear(){
        if(epgChannels != null){
        	epgChannels.clear();
            notifyDataSetChanged();
        }
    }
}
