/*
 * Builds one row per cast member, showing the actor and character, a thumbnail, and
 * Born/Awards/Appearances lines taken from list_celebrityData at the same position. A "Show
 * More"/"Show Less" control expands a row into a horizontal list of wiki appearances. The expanded
 * state lives on each CastBean (isSeleted/setSeleted), not in the adapter, so it survives
 * rebinding. Clicking a row clears the previously expanded one and redraws through
 * notifyDataSetChanged. If the expanded row has no wiki data yet, the click shows a progress
 * dialog and asks screenBeeHttpManager for cast details, so setScreenBeeHttpManager must be called
 * before such a click. firstVisiblePositions keeps each row's horizontal scroll offset so a
 * recycled row can restore it.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.TwoWayView;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.CastBean;
import com.braranex.tvexplorer.models.CelebrityDetailBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.List;

public class DetailCastAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The row selection flags are stored on these elements, and getList_cast exposes the same list
	 * to callers.
	 */
	private List<CastBean> list_cast;
	HolderView holder;
	private ImageDownloader imageDownloader;
	Context context;
	List<CelebrityDetailBean.Data> list_celebrityData;
	ScreenBeeHttpManager screenBeeHttpManager;
	/**
	 * Holds the position of the row most recently expanded by a click.
	 */
	int wiki_index;
	private String showId;
	private String showName;
	public int getWiki_index() {
		return wiki_index;
	}

	public void setWiki_index(int wiki_index) {
		this.wiki_index = wiki_index;
	}

	public List<CastBean> getList_cast() {
		return list_cast;
	}
	/**
	 * Position of the last row expanded by a click, starting at 0; the next click on a different
	 * row collapses that row first.
	 */
	int previousPosition;

	/**
	 * Holds one entry per cast row: the first visible item of that row's horizontal list, read
	 * back with setSelection when the row is rebound.
	 */
	private ArrayList<Integer> firstVisiblePositions = new ArrayList<Integer>();

	public void setScreenBeeHttpManager(ScreenBeeHttpManager screenBeeHttpManager){
		this.screenBeeHttpManager = screenBeeHttpManager;
	}

	/**
	 * Indexed by the same positions as list_cast; getView and the wiki click both call
	 * get(position) on it.
	 */
	public void setCelebrityData(List<CelebrityDetailBean.Data> list_celebrityData){
		this.list_celebrityData = list_celebrityData;
	}

	/**
	 * Offsets start at 0 for every row. With a null list, the field keeps its initial empty list.
	 * The context is later used for resources, the progress dialog and, in the wiki click, as an
	 * Activity.
	 */
	public DetailCastAdapter(Context context, List<CastBean> list_cast) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = ImageDownloader.getInstance(context
				.getApplicationContext());
		this.list_cast = list_cast;
		if (list_cast != null) {
			firstVisiblePositions = new ArrayList<Integer>();
			for (int i = 0; i < list_cast.size(); i++) {
				firstVisiblePositions.add(0);
			}
		}
		this.context = context;
	}

	/**
	 * showId and showName are only used for the analytics call in the wiki click. A new non-null
	 * list resets every scroll offset to 0; a null list leaves the old offsets in place.
	 */
	public void updateList(List<CastBean> list_cast,String showId,String showName) {
		this.list_cast = list_cast;
		this.showId = showId;
		this.showName = showName;
		if (list_cast != null) {
			firstVisiblePositions = new ArrayList<Integer>();
			for (int i = 0; i < list_cast.size(); i++) {
				firstVisiblePositions.add(0);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no getView call happens before a list is supplied.
		int retVal = 0;
		if (list_cast != null) {
			retVal = list_cast.size();
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		return list_cast.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Line limit for the collapsed appearances text.
	 */
	private int MAX_LINES = 2;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Gives a rough line estimate: each shown section adds length/150 + 1. For example, a
		// 320-character born string adds 320/150 + 1 = 3.
		int totalLines=0;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cast_list_item, null);
			holder = new HolderView();
			holder.cast_actor = (TextView) convertView
					.findViewById(R.id.cast_actor);
			holder.cast_actor_details = (TextView) convertView
					.findViewById(R.id.actor_details);
			holder.cast_image = (ImageView) convertView
					.findViewById(R.id.cast_posterimg);
			holder.cast_awards_title = (TextView) convertView
					.findViewById(R.id.cast_awards_title);
			holder.cast_awards_text = (TextView) convertView
					.findViewById(R.id.cast_awards_text);
			holder.cast_appearance_title = (TextView) convertView
					.findViewById(R.id.cast_appearance_title);
			holder.cast_appearance_text = (TextView) convertView
					.findViewById(R.id.cast_appearance_text);
			holder.cast_born_title = (TextView) convertView
					.findViewById(R.id.cast_born_title);
			holder.cast_born_text = (TextView) convertView
					.findViewById(R.id.cast_born_text);
			holder.no_image_available = (LinearLayout)convertView
			.findViewById(R.id.no_image_available_lay);
			holder.cast_shows_and_movies = (TextView) convertView
					.findViewById(R.id.cast_shows_and_movies);
			holder.cast_horizontal_list = (TwoWayView) convertView
					.findViewById(R.id.cast_horizontal_list);
			holder.more = (TextView)convertView
					.findViewById(R.id.more);
			holder.morewiki = (TextView)convertView
					.findViewById(R.id.moreWiki);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// cast is the same object as list_cast.get(position), so flags set on either one are seen
		// by both.
		final CastBean cast = list_cast.get(position);
		String character = list_cast.get(position).getCharacter(); 
		String actor_name = list_cast.get(position).getActor(); 
		// INVISIBLE rather than GONE keeps the row height steady when the name is missing.
		if (actor_name != null && actor_name.length() > 0) {
			holder.cast_actor.setVisibility(View.VISIBLE);
			holder.cast_actor.setText(actor_name);
		}else{
			holder.cast_actor.setVisibility(View.INVISIBLE);
		}
		if (character != null && character.length() > 0) {
			holder.cast_actor_details.setVisibility(View.VISIBLE);
			holder.cast_actor_details.setText("as "+character);
		}else{
			holder.cast_actor_details.setVisibility(View.INVISIBLE);
		}

		// The row expands only when it is selected and its wiki data has arrived; otherwise it
		// stays collapsed, even if it is selected.
		if(list_cast.get(position).isSeleted()&&
				cast.getWiki_data()!=null){
			final CastHorizontalListAdapter castHorizontalListAdapter = new CastHorizontalListAdapter(context,cast.getWiki_data().getAppearances());
			holder.more.setBackgroundResource(R.drawable.show_less_icon);
			holder.more.setText("Show Less");
			if(cast.getWiki_data().getAppearances()!=null
					&&cast.getWiki_data().getAppearances().size()>0){
				holder.cast_horizontal_list.setVisibility(View.VISIBLE);
				holder.cast_horizontal_list.setAdapter(castHorizontalListAdapter);
				// Restores the scroll offset saved for this row, because a recycled view would
				// otherwise show another row's offset.
				holder.cast_horizontal_list.setSelection(firstVisiblePositions.get(position));
				holder.cast_shows_and_movies.setVisibility(View.VISIBLE);
				holder.cast_horizontal_list.setOnScrollListener(new TwoWayView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(TwoWayView view, int scrollState) {
						// When scrolling stops, the shared static fling flag is cleared, the inner
						// adapter is refreshed and the saved offset is reapplied. While scrolling,
						// the flag is set.
						if (scrollState == TwoWayView.OnScrollListener.SCROLL_STATE_IDLE) {
							CastHorizontalListAdapter.fling = false;
							if (view.getAdapter() != null
									&& view.getAdapter() instanceof CastHorizontalListAdapter) {
								((CastHorizontalListAdapter) view
										.getAdapter()).notifyDataSetChanged();
							}
							view.setSelection(firstVisiblePositions.get(position));
						}else {
							CastHorizontalListAdapter.fling = true;
						}
					}

					@Override
					public void onScroll(TwoWayView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Saves this row's offset on every scroll so the next bind can restore it.
						firstVisiblePositions.set(position, firstVisibleItem);
					}
				});
			}else{
				holder.cast_shows_and_movies.setVisibility(View.GONE);
				holder.cast_horizontal_list.setVisibility(View.GONE);
			}
		}else{
			holder.cast_shows_and_movies.setVisibility(View.GONE);
			holder.cast_horizontal_list.setVisibility(View.GONE);
			holder.more.setBackgroundResource(R.drawable.show_more_icon);
			holder.more.setText("Show More");
		}
		if(list_celebrityData!=null&&list_celebrityData.get(position)!=null){
			if( list_celebrityData.get(position).getBorn()!=null
					&& list_celebrityData.get(position).getBorn().length()>0){				
				holder.cast_born_text.setText(getSpanString("Born:  ", list_celebrityData.get(position).getBorn()));
				// Integer division: 149 characters count as 1 line and 150 characters count as 2.
				totalLines = totalLines +
				(list_celebrityData.get(position).getBorn().length()/150 +1);
				holder.cast_born_text.setVisibility(View.VISIBLE);
			}else{
				holder.cast_born_text.setVisibility(View.GONE);
			}
			if(list_celebrityData.get(position).getAwards()!=null
					&&list_celebrityData.get(position).getAwards().size()>0){		
				holder.cast_awards_text.setText(getSpanString("Awards:  ", 
						 JoinArrayDetails(list_celebrityData.get(position).getAwards())));
				totalLines = totalLines +
				( JoinArrayDetails(list_celebrityData.get(position).getAwards()).length()/150 + 1);
				holder.cast_awards_text.setVisibility(View.VISIBLE);
			}else{
				holder.cast_awards_text.setVisibility(View.GONE);
			}
			if(list_celebrityData.get(position).getAppearences()!=null
					&&list_celebrityData.get(position).getAppearences().size()>0){				
				holder.cast_appearance_text.setText(getSpanString("Appearances:  ", 
						JoinArrayDetails(list_celebrityData.get(position).getAppearences())));
				totalLines = totalLines + 
				(JoinArrayDetails(list_celebrityData.get(position).getAppearences()).length()/150 + 1);
				holder.cast_appearance_text.setVisibility(View.VISIBLE);
			}else{
				holder.cast_appearance_text.setVisibility(View.GONE);
			}
		}
		// The toggle is shown only when the estimate exceeds 5. For example, three sections each
		// under 150 characters sum to 3, so no toggle appears.
		if(totalLines > 5){
			holder.more.setVisibility(View.VISIBLE);
			if(!list_cast.get(position).isSeleted()){
				holder.more.setBackgroundResource(R.drawable.show_more_icon);
				holder.more.setText("Show More");
				// Collapsed rows cap the appearances text at MAX_LINES. Expanded rows call
				// setSingleLine(false) to lift that cap.
				holder.cast_appearance_text.setMaxLines(MAX_LINES);
			}else{
				holder.more.setBackgroundResource(R.drawable.show_less_icon);
				holder.more.setText("Show Less");
				holder.cast_appearance_text.setSingleLine(false);
			}
		}

		// Resets to the default image before the download, so a recycled row does not show the
		// previous actor until the callback arrives.
		holder.cast_image.setImageResource(R.drawable.detail_default);
		// The holder field is overwritten by every getView call, so the click listener captures
		// this row's holder in a local.
		final HolderView rowHolder = holder;
		holder.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapses the previously expanded row so only one stays open. The size check
				// guards against an index past the end after updateList shrinks the list.
				if(previousPosition!=position && previousPosition < list_cast.size()){
					list_cast.get(previousPosition).setSeleted(false);
				}
				
				// Clicking an expanded row collapses it and hides its appearances list, then
				// redraws.
				if(list_cast.get(position).isSeleted()){
				rowHolder.more.setBackgroundResource(R.drawable.show_more_icon);
				rowHolder.more.setText("Show More");
				cast.setSeleted(false);
				list_cast.get(position).setSeleted(false);
				rowHolder.cast_appearance_text.setMaxLines(MAX_LINES);
				rowHolder.cast_shows_and_movies.setVisibility(View.GONE);
				rowHolder.cast_horizontal_list.setVisibility(View.GONE);
				notifyDataSetChanged();
			}else{

				cast.setSeleted(true);
				list_cast.get(position).setSeleted(true);
				setWiki_index(position);
				// With wiki data already loaded, a redraw is enough to expand the row. Otherwise
				// the details are requested while the button already reads "Show Less".
				if(cast.getWiki_data()!=null){
					notifyDataSetChanged();
				}
				else{
					// Cast details not loaded yet: fetch them from the server
					AndroidUtils.showProgressDialog(context);
					screenBeeHttpManager.getCastDetail(cast.getActor(), 
							PreferenceUtils.getOperatorID(),
							PreferenceUtils.getExtensionID(),
							"30", 
							PreferenceUtils.getUserName(), 
							AndroidUtils.getAccessToken());
				}
				rowHolder.more.setBackgroundResource(R.drawable.show_less_icon);
				rowHolder.more.setText("Show Less");
				rowHolder.cast_appearance_text.setSingleLine(false);
				// Remembered so the next click on another row can collapse this one.
				previousPosition = position;
			}


			}
		}); 
		String ImageUrl = cast.getThumbnailurl();
		// Captured as final for the callback. A null bitmap falls back to the no-image drawable.
		final ImageView castImage = holder.cast_image;
		imageDownloader.downloadImage(ImageUrl, holder.cast_image,
				new ImageDownloader.ImageDownloadListener() {
			@Override
			public void imageDownloaded(Bitmap bitmap) {
				if (bitmap == null) {
					castImage
					.setImageResource(R.drawable.cast_no_image);
				} else {
					castImage.setImageBitmap(bitmap);
				}
			}
		});
		// The wiki link appears only for cast with a non-empty external link.
		if(!TextUtils.isEmpty(list_cast.get(position).getExternallink())){
			holder.morewiki.setVisibility(View.VISIBLE);
			holder.morewiki.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Analytics is sent only when celebrity data exists for this position. The
					// link opens either way and needs the context to be an Activity.
					if(list_celebrityData!=null&&list_celebrityData.get(position)!=null){
						Analytics.trackShowCastWiki(showId, showName, list_celebrityData.get(position).getActornames().getFirstName(), list_celebrityData.get(position).getId());
					}
					AndroidUtils.lanchUrlInWebView(false, list_cast.get(position).getExternallink(), (Activity)context);
				}
			});
		}
		else{
			holder.morewiki.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HolderView {
		TextView cast_title_text;
		TextView cast_actor;
		TextView cast_actor_details;
		ImageView cast_image;
		TextView cast_awards_title;
		TextView cast_awards_text;
		TextView cast_appearance_title;
		TextView cast_appearance_text;
		TextView cast_born_title;
		TextView cast_born_text;
		LinearLayout no_image_available;
		TextView cast_shows_and_movies;
		TwoWayView cast_horizontal_list;
		TextView more;
		TextView morewiki;
	}

	/**
	 * Joins the items with "|" and no trailing divider, so ["A","B","C"] gives "A|B|C"; a null or
	 * empty list gives "N/A".
	 */
	private String JoinArrayDetails(ArrayList<String> temp){
		ArrayList<String> array_list = temp;
		String jointext ="";
		String divider = "|";

		if(temp!=null&&temp.size()>0){
		for (int i = 0; i < array_list.size(); i++) {
			jointext = jointext + array_list.get(i);
			if(i != array_list.size() - 1){
				jointext = jointext + divider;
			}
		}
		}
		else{
			return "N/A";
		}
		return jointext;
	}

	/**
	 * Colors only the label prefix. For "Born:  " (7 characters) the span covers 0 to 7, and the
	 * value keeps the default color.
	 */
	private Spannable getSpanString(String colorText, String originalText) {
		Spannable spannable = new SpannableString(colorText + originalText);
		spannable.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.theme_color)), 
						0, colorText.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
