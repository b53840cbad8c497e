/*
 * Lists video clips, where each row shows the updated date, a duration, a title, a preview
 * thumbnail and a play overlay, and the selected row is highlighted. Rows are recycled through a
 * ViewHolder tag, and the thumbnail is fetched with a listener that applies the result only while
 * the holder still shows that URL. setSelected stores the chosen position and redraws the list;
 * until it is called, position 0 is drawn as selected.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.annotation.SuppressLint;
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

public class MovieTrailersListAdapter extends BaseAdapter {

    Context mContext;
    private LayoutInflater inflater;
    ArrayList<ClipBean.Data> playListBeans;
    ImageDownloader imageDownloader;

    private ViewHolder viewHolder;

    private int lastSelected = -1;


    /**
     * Leaves the list and inflater unset; getCount and getView rely on fields set only by the
     * two-argument constructor.
     */
    public MovieTrailersListAdapter() {
    }

    public MovieTrailersListAdapter(Context context, ArrayList<ClipBean.Data> playListBeans) {
        this.mContext = context;
        this.playListBeans = playListBeans;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = ImageDownloader.getInstance(context);
    }

    @Override
    public int getCount() {
        return playListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position and getItemId returns 0, so callers must read clips from
        // the list they supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.play_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.setDate((TextView) convertView.findViewById(R.id.previewDate));
            viewHolder.setDuration((TextView) convertView.findViewById(R.id.previewDuration));
            viewHolder.setTitle((TextView) convertView.findViewById(R.id.previewDetails));
            viewHolder.clipImage = (ImageView) convertView.findViewById(R.id.thumbnailView);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.clip_progress_bar);
            viewHolder.overlayPlayImage = (ImageView) convertView.findViewById(R.id.overlay_play_image);
            convertView.setTag(viewHolder);
        }
        // Read on both paths, so the field always refers to the holder of the view being bound.
        viewHolder = (ViewHolder) convertView.getTag();
        // Format of the updated timestamp
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        // Displayed as e.g. "Mar 21, 2016"
        String valueDate = null;
        // Both formats use the device default locale, so the month name follows it. parse ignores
        // any text after the seconds. An empty or unparseable value leaves valueDate null, and the
        // date view is cleared.
        DateFormat sdf = new SimpleDateFormat(pattern);
        if (!TextUtils.isEmpty(playListBeans.get(position).getUpdated())) {
            try {
                Date parsedDate = sdf.parse(playListBeans.get(position).getUpdated());
                DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
                valueDate = dateFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Date, duration and title are each set only when present; otherwise the view is
        // cleared.
        if (!TextUtils.isEmpty(valueDate)) {
            viewHolder.getDate().setText(valueDate);
        } else {
            viewHolder.getDate().setText("");
        }
        if (!TextUtils.isEmpty(playListBeans.get(position).getDuration())) {
            // The raw duration is converted for display by DateFormatter.
            viewHolder.getDuration().setText(DateFormatter.getConvertTime(playListBeans.get(position).getDuration()));
        } else {
            viewHolder.getDuration().setText("");
        }
        if (!TextUtils.isEmpty(playListBeans.get(position).getTitle())) {
            viewHolder.getTitle().setText(playListBeans.get(position).getTitle());
        } else {
            viewHolder.getTitle().setText("");
        }

        // viewHolder is a field reassigned on every getView call, so the listener captures this
        // final local copy to be sure it updates the cell bound here.
        final ViewHolder holder = viewHolder;
        // Uses the first preview image; a null or empty preview list would throw here.
        final String url = playListBeans.get(position).getPreviewimage().get(0).getUrl();
        holder.imageUrl = url;
        // Cleared before the check, so a recycled row with an empty URL shows no stale thumbnail.
        holder.clipImage.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {

            holder.pendingListener = new ImageDownloader.ImageDownloadListener() {
                @Override
                public void imageDownloaded(Bitmap bitmap) {
                    // url is non-null here because the isEmpty check excluded null; a result for a
                    // URL the holder no longer shows is dropped.
                    if (url.equals(holder.imageUrl)) {
                        holder.imageDownloadListener.imageDownloaded(bitmap);
                    }
                }
            };
            imageDownloader.downloadImage(url, null, holder.pendingListener);
        }

        // The selected row, or the first row while nothing is chosen, gets the selected frame and
        // coloured play overlay; every other row gets the normal frame and the grey overlay.
        if (lastSelected == position) {
            viewHolder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_selected);
            viewHolder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay);
        } else {

            if (lastSelected == -1 && position == 0) {
                viewHolder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_selected);
                viewHolder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay);

            } else {
                viewHolder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_normal);
                viewHolder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay_gray);
            }

        }
        return convertView;
    }

    public void setSelected(int selectedId) {
        lastSelected = selectedId;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private TextView date;
        private TextView duration;
        private TextView title;
        public ImageView clipImage;
        public ImageView overlayPlayImage;
        public ProgressBar progressBar;
        /**
         * URL most recently bound to this row, compared by the pending listener.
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
         * A null bitmap shows the episode placeholder and leaves the overlay's visibility
         * unchanged; a real bitmap also makes the play overlay visible.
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
