/*
 * Binds a list of clip records to list rows, one row per clip, showing a reformatted updated date,
 * a converted duration, a title, a thumbnail and a selection frame. getView reuses row views
 * through a ViewHolder kept in the view tag. It asks the shared ImageDownloader for the first
 * preview image and hands the bitmap to the holder's own listener only if the holder still serves
 * that URL. Selection is one stored index: setSelected records it and redraws every row, and while
 * no index is set the first row is drawn as selected.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.ClipBean;
import com.braranex.tvexplorer.utils.DateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TVShowClipsAdapter extends BaseAdapter {

    /**
     * The clip list as passed in; getCount and getView index into it directly, so it must be
     * non-null once the two-argument constructor has run.
     */
    ArrayList<ClipBean.Data> playListBeans;
    Context mContext;
    private LayoutInflater inflater;
    /**
     * Holder of the row most recently bound; getView overwrites it on every call, so it only
     * refers to the row currently being bound.
     */
    private ViewHolder viewHolder;
    ImageDownloader imageDownloader;

    /**
     * Index of the highlighted row; -1 means nothing has been chosen yet, and in that case row 0
     * gets the selected frame.
     */
    private int lastSelected = -1;

    /**
     * Leaves the list, inflater and downloader unset; getCount and getView need the two-argument
     * constructor.
     */
    public TVShowClipsAdapter() {
    }

    public TVShowClipsAdapter(Context context, ArrayList<ClipBean.Data> shows) {
        mContext = context;
        playListBeans = shows;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = ImageDownloader.getInstance(context);
    }

    @Override
    public int getCount() {
        return playListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every field below is cleared when its data is empty, so no text of
        // the previous row remains.
        if (convertView == null) {


            convertView = inflater.inflate(R.layout.play_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.setDate((TextView) convertView.findViewById(R.id.previewDate));
            viewHolder.setDuration((TextView) convertView.findViewById(R.id.previewDuration));
            viewHolder.setTitle((TextView) convertView.findViewById(R.id.previewDetails));
            viewHolder.clipImage = (ImageView) convertView.findViewById(R.id.thumbnailView);
            viewHolder.progressBar = (android.widget.ProgressBar) convertView.findViewById(R.id.clip_progress_bar);
            viewHolder.overlayPlayImage = (ImageView) convertView.findViewById(R.id.overlay_play_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set Up Date
        String Format1 = "yyyy-MM-dd'T'HH:mm:ss";
        // Stays null when the value is empty or fails to parse, and then the date view is
        // cleared.
        String OUTPUT_FORMAT_DATE_Request = null;
        // The input pattern has no zone field, so the text is read in the device's default time
        // zone.
        DateFormat sdf = new SimpleDateFormat(Format1);
        Date tempdate;
        if (!TextUtils.isEmpty((playListBeans.get(position).getUpdated()))) {

            try {
                tempdate = sdf.parse(playListBeans.get(position).getUpdated());
                // The output gives an abbreviated month name, an unpadded day and a four-digit
                // year, written in the default locale.
                DateFormat date1 = new SimpleDateFormat("MMM d, yyyy");

                OUTPUT_FORMAT_DATE_Request = date1.format(tempdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(OUTPUT_FORMAT_DATE_Request))
        viewHolder.getDate().setText(OUTPUT_FORMAT_DATE_Request);
        else
            viewHolder.getDate().setText("");

        // Set up Duration
        if (!TextUtils.isEmpty(playListBeans.get(position).getDuration()))
            viewHolder.getDuration().setText(DateFormatter.getConvertTime(playListBeans.get(position).getDuration()));
        else
            viewHolder.getDuration().setText("");

        if (!TextUtils.isEmpty(playListBeans.get(position).getTitle()))
            viewHolder.getTitle().setText(playListBeans.get(position).getTitle());
        else
            viewHolder.getTitle().setText("");

        // The final copy lets the anonymous listener keep referring to this row's holder after the
        // viewHolder field has moved on to another row.
        final ViewHolder holder = viewHolder;
        // Cleared before the URL check, so a row without a preview image also drops callbacks
        // still pending for the image its recycled view requested earlier.
        holder.imageUrl = null;
        // Only the first preview image is used, and getPreviewimage() must not return null; an
        // empty list or an empty URL shows the default episode drawable at once.
        if (!playListBeans.get(position).getPreviewimage().isEmpty()
                && !TextUtils.isEmpty(playListBeans.get(position).getPreviewimage().get(0).getUrl())) {
            // The bitmap is passed to the holder only while the holder still serves this URL.
            final String url = playListBeans.get(position).getPreviewimage().get(0).getUrl();
            holder.imageUrl = url;
            holder.pendingListener = new ImageDownloader.ImageDownloadListener() {
                @Override
                public void imageDownloaded(Bitmap bitmap) {
                    if (url.equals(holder.imageUrl)) {
                        holder.imageDownloadListener.imageDownloaded(bitmap);
                    }
                }
            };
            // The result arrives later through the listener, possibly after this view has been
            // rebound to another clip.
            imageDownloader.downloadImage(url, null, holder.pendingListener);
        } else {
            holder.clipImage.setImageResource(R.drawable.detail_episode);
        }
        // Example: after setSelected(3), row 3 gets the selected frame and the coloured play
        // overlay, while rows 0 to 2 get the normal frame and the grey overlay; with lastSelected
        // still at -1, only row 0 looks selected.
        if(lastSelected==position){
            viewHolder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_selected);
            viewHolder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay);
        }else if(lastSelected==-1&&position==0){
            viewHolder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_selected);
            viewHolder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay);
        }else{
            viewHolder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_normal);
            viewHolder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay_gray);
        }
        return convertView;
    }

    /**
     * Stores the index and redraws all rows through notifyDataSetChanged, so the previously
     * highlighted row is repainted as normal.
     */
    public void setSelected(int position) {
        this.lastSelected = position;
        notifyDataSetChanged();
    }

    /**
     * Caches one recycled row's child views and its image state; one holder is created per
     * inflated view and stored in that view's tag.
     */
    static class ViewHolder {
        private TextView date;
        private TextView duration;
        private TextView title;
        public ImageView clipImage;
        public ProgressBar progressBar;
        public ImageView overlayPlayImage;
        /**
         * URL this holder currently expects; a download callback carrying any other URL is
         * ignored.
         */
        private String imageUrl;
        // The downloader holds its listeners weakly, so the holder keeps the pending one alive.
        private ImageDownloader.ImageDownloadListener pendingListener;

        public TextView getDate() {
            return date;
        }

        public void setDate(TextView date) {
            this.date = date;
        }

        public TextView getDuration() {
            return duration;
        }

        public void setDuration(TextView duration) {
            this.duration = duration;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        /**
         * Applies a finished download to this holder's views: a null bitmap falls back to the
         * default episode drawable, and a real one replaces the thumbnail and makes the play
         * overlay visible.
         */
        private ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

            @Override
            public void imageDownloaded(Bitmap bitmap) {
                if (bitmap == null) {
                    clipImage.setImageResource(R.drawable.detail_episode);
                } else {
                    clipImage.setImageBitmap(bitmap);
                    overlayPlayImage.setVisibility(View.VISIBLE);
                }
            }
        };
    }

}
