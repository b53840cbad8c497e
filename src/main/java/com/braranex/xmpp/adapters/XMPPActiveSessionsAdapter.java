/*
 * Shows stored active sessions as list rows and lets the user delete one. The constructor takes
 * the backing list, and getView binds each row through a cached HolderView: title, a start time
 * formatted from the session timestamp, a participant count and a profile image fetched through
 * the shared ImageDownloader. Tapping a row's close icon records the row index in removedActives.
 * RemoveActives then deletes that session from the database and from the list, and the adapter
 * refreshes. UpdateList swaps in a new list reference and refreshes.
 */
package com.braranex.xmpp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.xmpp.beans.XMPPActiveSession;
import com.braranex.xmpp.db.XMPPDBUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XMPPActiveSessionsAdapter extends BaseAdapter {

	private String TAG = "ACTIVES_LIST";

	private List<XMPPActiveSession> activesList;
	private ImageDownloader imageDownloader;
	private LayoutInflater inflater;
	FragmentManager fragMngr;
	Bundle params;
	Context context;
	Activity activity;
	/**
	 * Index of the row whose close icon was tapped last. It is set in the click listener just
	 * before RemoveActives reads it, and is -1 before any tap.
	 */
	private int removedActives = -1;
	private int updateActives = -1;
	XMPPDBUtil activeSessions = null;
	Cursor activeSessionCursor = null;

	private ScreenBeeHttpManager screenBeeHttpManager;

	public XMPPActiveSessionsAdapter(Context context,
			List<XMPPActiveSession> activesList, Activity activity,
			FragmentManager fragMngr) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
		this.activesList = activesList;
		this.fragMngr = fragMngr;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Replaces the backing list by reference rather than copying its items, so later changes to
	 * the passed list show on the next refresh.
	 */
	public void UpdateList(ArrayList<XMPPActiveSession> list) {
		activesList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		int retVal = 0;
		if (activesList != null) {
			retVal = activesList.size();
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		return activesList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holder;

		// Rows are recycled: a fresh row is inflated and its views looked up once, then the holder
		// is stored as the tag and reused on later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_list_item, null);
			holder = new HolderView();
			holder.Title = (TextView) convertView
					.findViewById(R.id.active_title);
			holder.startedTime = (TextView) convertView
					.findViewById(R.id.active_starting);
			holder.showParticipants = (TextView) convertView
					.findViewById(R.id.active_show_participants);
			holder.profileImage = (ImageView) convertView
					.findViewById(R.id.active_item_image);
			holder.activeCloseImage = (ImageView) convertView
					.findViewById(R.id.active_close_img);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		long timestamp = activesList.get(position).getTimestamp();
		Date dat = new Date(timestamp);
		// The date and the 12-hour time with AM/PM marker are formatted separately and joined with
		// a space. Both use the default time zone and locale because no other is given.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
		SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
		String text = df.format(dat);
		String text1 = time.format(dat);

		holder.Title.setText(activesList.get(position).getTitle());

		holder.startedTime.setText(text + " " + text1);

		// A count of 3 shows "3 Participants"; zero or a negative count shows "No Participants".
		if (activesList.get(position).getParticipants() > 0) {
			holder.showParticipants.setText(String.valueOf(activesList.get(
					position).getParticipants())
					+ " Participants");
		} else {
			holder.showParticipants.setText("No Participants");
		}

		holder.activeCloseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The position is captured when the row is bound. It must be stored in the field
				// before RemoveActives runs, since that method reads the index from there.
				removedActives = position;

				RemoveActives();
				// Refreshes after the item has left the list so the deleted row disappears.
				notifyDataSetChanged();
			}
		});

		final HolderView view = holder;

		// A new listener replaces the holder's old one on each bind; a null bitmap falls back to
		// the default image.
		holder.showImageDownloadListener = new ImageDownloader.ImageDownloadListener() {
			@Override
			public void imageDownloaded(Bitmap bitmap) {
				if (bitmap != null) {
					view.profileImage.setImageBitmap(bitmap);
				} else {
					view.profileImage
							.setImageResource(R.drawable.default_fb_image);
				}
			}
		};

		String url = activesList.get(position).getUrl();
		imageDownloader.downloadImage(url, holder.profileImage,
				holder.showImageDownloadListener);
		return convertView;
	}

	/**
	 * Deletes the session at index removedActives from the database, using its session id parsed
	 * as an int, then removes the same index from the list. A non-numeric id makes parseInt throw
	 * before either removal happens.
	 */
	private void RemoveActives() {
		XMPPDBUtil db = new XMPPDBUtil(activity);
		db.open();
		if (db != null) {
			db.delete(Integer.parseInt(activesList.get(removedActives)
					.getSessionId()));
			activesList.remove(removedActives);
		}
		db.close();
	}

	/**
	 * Caches the row's views so recycled rows skip the lookups; the download listener field is
	 * replaced on every bind.
	 */
	static class HolderView {
		TextView Title;
		TextView startedTime;
		TextView showParticipants;
		ImageView profileImage;
		ImageView activeCloseImage;
		Button goBtn;

		ImageDownloader.ImageDownloadListener showImageDownloadListener;
	}

}
