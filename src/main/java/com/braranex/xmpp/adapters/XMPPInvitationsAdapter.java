/*
 * Lists invitations with sender, start time, show title and the inviter's profile picture, and
 * lets the user dismiss one. getView binds each row through a cached HolderView and loads the
 * picture through the shared ImageDownloader. Tapping a row's close icon stores its index in
 * removedInvitation and sends a removal request through the HTTP manager set with
 * setScreenHttpManager. The row leaves the list only on the next notifyDataSetChanged call, which
 * removes the stored index first and then refreshes.
 */
package com.braranex.xmpp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.InviteAllBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.utils.PreferenceUtils;

import java.util.List;

public class XMPPInvitationsAdapter extends BaseAdapter {

	private List<InviteAllBean.Data> inviteList;
	private ImageDownloader imageDownloader;
	private LayoutInflater inflater;
	FragmentManager fragMngr;
	Bundle params;
	Context context;
	Activity activity;
	/**
	 * Pending removal index, where -1 means none. It is set on a close tap and consumed by
	 * notifyDataSetChanged.
	 */
	private int removedInvitation = -1;
	private int updateInvitation = -1;
	String minutesForUpdate;

	public XMPPInvitationsAdapter(Context context,
			List<InviteAllBean.Data> invitationList, Activity activity,
			FragmentManager fragMngr) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
		this.inviteList = invitationList;
		this.fragMngr = fragMngr;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Stays null until setScreenHttpManager is called; removeReminder skips the request while it
	 * is null.
	 */
	private ScreenBeeHttpManager screenBeeHttpManager;

	public void setScreenHttpManager(ScreenBeeHttpManager screenBeeHttpManager) {
		this.screenBeeHttpManager = screenBeeHttpManager;
	}

	@Override
	public int getCount() {
		return inviteList.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holder;

		// Inflates the row and looks up its views only for a fresh row; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invitation_list_item, null);
			holder = new HolderView();
			holder.inviteeName = (TextView) convertView
					.findViewById(R.id.invitation_name);
			holder.startedTime = (TextView) convertView
					.findViewById(R.id.invitation_starting);
			holder.showTitle = (TextView) convertView
					.findViewById(R.id.invitation_show_title);
			holder.profileImage = (ImageView) convertView
					.findViewById(R.id.invitation_item_image);
			holder.inviteCloseImage = (ImageView) convertView
					.findViewById(R.id.invitation_close_img);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		holder.inviteeName.setText("From: "
				+ inviteList.get(position).getInvitee());

		// Air date and air time come from the item's property object and follow the "Started: "
		// label, separated by two spaces.
		holder.startedTime.setText("Started: "
				+ inviteList.get(position).getProperty().getAirdate() + "  "
				+ inviteList.get(position).getProperty().getAirtime());

		holder.showTitle.setText(inviteList.get(position).getTitle());

		holder.inviteCloseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only records the index and sends the request. The row stays in the list until
				// notifyDataSetChanged runs.
				removedInvitation = position;
				removeReminder(inviteList.get(position));
			}
		});

		final HolderView view = holder;

		// A null bitmap shows the default image instead.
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

		// The picture URL uses the inviter value with the Graph API picture path, not the invitee
		// shown in the row's text.
		String url = "https://graph.facebook.com/"
				+ inviteList.get(position).getInviter() + "/picture";

		imageDownloader.downloadImage(url, holder.profileImage,
				holder.showImageDownloadListener);
		return convertView;
	}

	static class HolderView {
		TextView inviteeName;
		TextView startedTime;
		TextView showTitle;
		ImageView profileImage;
		ImageView inviteCloseImage;
		ImageDownloader.ImageDownloadListener showImageDownloadListener;
	}

	/**
	 * Sends the invitation id as a string and the stored user name. It does nothing when no HTTP
	 * manager has been set.
	 */
	public void removeReminder(InviteAllBean.Data data) {
		if (screenBeeHttpManager != null) {
			screenBeeHttpManager.removeInvitation(
					String.valueOf(data.getId()), PreferenceUtils.getUserName());
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Applies a pending removal before refreshing. If the stored index no longer fits the
		// list, the exception is caught. The index is cleared either way, so a stale index is
		// never applied twice.
		if (removedInvitation != -1) {
			try {
				inviteList.remove(removedInvitation);
				removedInvitation = -1;
			} catch (Exception e) {
				removedInvitation = -1;
			}
		}
		super.notifyDataSetChanged();
	}

}
