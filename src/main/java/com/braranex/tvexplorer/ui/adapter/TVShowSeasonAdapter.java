package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braranex.tvexplorer.R;

import java.util.ArrayList;

/**
 * Rows of one season tab. The closed tab shows the tab's name ("All Seasons", "Season 2"); the
 * open list shows each episode title with its "Season n: Episode m" line under it, the line hidden
 * when empty. The open list rows get a dark background of their own so their white text reads over
 * any popup theme; the closed tab stays transparent over its tab art.
 */
public class TVShowSeasonAdapter extends ArrayAdapter<TVShowSeason> {

	private LayoutInflater inflater;
	private int resource;

	class ViewHolder {
		TextView title;
		TextView seasonEpisode;
	}

	public TVShowSeasonAdapter(Context context, int resource, ArrayList<TVShowSeason> seasons) {
		super(context, resource, seasons);
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = getRow(convertView, parent);
		ViewHolder holder = (ViewHolder) row.getTag();
		row.setBackgroundColor(Color.TRANSPARENT);
		holder.title.setText(getItem(position).getSeason());
		holder.seasonEpisode.setVisibility(View.GONE);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = getRow(convertView, parent);
		ViewHolder holder = (ViewHolder) row.getTag();
		TVShowSeason item = getItem(position);
		row.setBackgroundColor(Color.DKGRAY);
		holder.title.setText(item.getTitle());
		if (TextUtils.isEmpty(item.getSeasonEpisode())) {
			holder.seasonEpisode.setVisibility(View.GONE);
		} else {
			holder.seasonEpisode.setVisibility(View.VISIBLE);
			holder.seasonEpisode.setText(item.getSeasonEpisode());
		}
		return row;
	}

	/** A recycled row, or a new one with its holder in the tag. */
	private View getRow(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.spinner_title);
			holder.seasonEpisode = (TextView) convertView.findViewById(R.id.spinner_season_episode);
			convertView.setTag(holder);
		}
		return convertView;
	}
}
