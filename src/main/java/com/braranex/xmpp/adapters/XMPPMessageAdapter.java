/*
 * Shows chat messages as list rows, placing each message on the right or left by its sender flag.
 * getView builds a fresh row for every call, fills in text, time and name, and loads the sender's
 * image through the shared ImageDownloader. New messages arrive through
 * notifyDataSetChanged(XMPPMessage), which appends to the backing list and refreshes.
 */
package com.braranex.xmpp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.xmpp.beans.XMPPMessage;

import java.util.ArrayList;

public class XMPPMessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageDownloader imageDownloader;
	/**
	 * The same list object passed to the constructor is kept, so messages appended through
	 * notifyDataSetChanged(XMPPMessage) also show up in the caller's list.
	 */
	private ArrayList<XMPPMessage> xmppMessages;

	public XMPPMessageAdapter(Context context,
			ArrayList<XMPPMessage> xmppMessages) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
		this.xmppMessages = xmppMessages;
	}

	@Override
	public int getCount() {
		return xmppMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return xmppMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView;

		// Each call inflates a new row and holder, so the layout always matches this message's
		// side even when the list mixes both kinds.
		final HolderView holder = new HolderView();
		// When isUser is false the right-hand layout is used, otherwise the left-hand one. Both
		// layouts must contain the four view ids looked up below.
		if (!xmppMessages.get(position).isUser()) {
			rowView = inflater.inflate(R.layout.chat_list_item_right, null);
		} else {
			rowView = inflater.inflate(R.layout.chat_list_item_left, null);
		}

		holder.chat_image = (ImageView) rowView
				.findViewById(R.id.chat_friend_thumbnail);
		holder.chat_message = (TextView) rowView.findViewById(R.id.chat_message);
		holder.chat_time = (TextView) rowView.findViewById(R.id.chat_time);
		holder.chat_title = (TextView) rowView
				.findViewById(R.id.chat_friend_Name);

		holder.chat_message.setText(xmppMessages.get(position).getMessage());
		holder.chat_time.setText(xmppMessages.get(position).getTimestamp());
		holder.chat_title.setText(xmppMessages.get(position).getName());
		imageDownloader.downloadImage(xmppMessages.get(position).getUrl(),
				holder.chat_image, new ImageDownloader.ImageDownloadListener() {

					@Override
					public void imageDownloaded(Bitmap bitmap) {
						if (bitmap == null) {
							holder.chat_image
									.setImageResource(R.drawable.default_fb_image);
						} else {
							holder.chat_image.setImageBitmap(bitmap);
						}
					}
				});
		return rowView;

	}

	static class HolderView {
		ImageView chat_image;
		ImageView plusImg;
		TextView chat_title;
		TextView chat_message;
		TextView chat_time;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Appends the message and refreshes. With a null list the message is dropped, but the refresh
	 * still runs.
	 */
	public void notifyDataSetChanged(XMPPMessage xmppMessage) {
		if (xmppMessages != null) {
			xmppMessages.add(xmppMessage);

		}
		notifyDataSetChanged();

	}

}
