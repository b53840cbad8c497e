/*
 * Builds the cells of a horizontal gallery of clips, each with the clip's title, its first preview
 * image and a frame that marks the selected clip. Thumbnails come from the downloader's cache when
 * present. Otherwise a download starts, and its result is applied through the holder only while
 * the cell is still bound to the same URL. setSelected stores the chosen position and rebinds the
 * cells, and getView uses that position to pick the selected or normal frame and play overlay.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.ClipBean;

import java.util.ArrayList;

public class ClipsHorizontalGalleryAdapter extends ArrayAdapter<ClipBean.Data> {

    private LayoutInflater mInflater;
    ImageDownloader imageDownloader;
    ArrayList<ClipBean.Data> clips;
    /**
     * -1 means no choice has been made yet. getView then highlights position 0, while
     * getSelectedItem still reports -1.
     */
    private int lastSelected = -1;

    public ClipsHorizontalGalleryAdapter(Context context, ArrayList<ClipBean.Data> clips) {
        super(context, R.layout.clips_horizontal_gallery_item_view, clips);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = ImageDownloader.getInstance(context);
        this.clips = clips;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.clips_horizontal_gallery_item_view, parent, false);
            holder = new Holder();
            holder.clipName = (TextView) convertView.findViewById(R.id.clipName);
            holder.clipImage = (ImageView) convertView.findViewById(R.id.thumbnailView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.clip_progress_bar);
            holder.overlayPlayImage = (ImageView) convertView.findViewById(R.id.overlay_play_image);
            holder.noImageText = (TextView) convertView.findViewById(R.id.no_image_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.clipName.setText(getItem(position).getTitle());
        // INVISIBLE rather than GONE keeps the text's space in the layout, so the cell does not
        // change size when the text appears.
        holder.noImageText.setVisibility(View.INVISIBLE);

        // Every clip needs at least one preview image, and only the first one is used.
        final String url = getItem(position).getPreviewimage().get(0).getUrl();
        // Set even on a cache hit, so a download started for this cell's earlier clip is ignored
        // when it arrives.
        holder.currentUrl = url;
        Bitmap bitmap = imageDownloader.getBitmap(url);
        if (bitmap != null) {
            holder.clipImage.setImageBitmap(bitmap);
            holder.overlayPlayImage.setVisibility(View.VISIBLE);

        } else {
            // Clearing the drawable stops a recycled cell from showing the previous clip's picture
            // while the download runs.
            holder.clipImage.setImageDrawable(null);
            holder.pendingListener = new ImageDownloader.ImageDownloadListener() {

                @Override
                public void imageDownloaded(Bitmap bitmap) {
                    if (url.equals(holder.currentUrl)) {
                        holder.imageDownloadListener.imageDownloaded(bitmap);
                    }
                }
            };
            imageDownloader.downloadImage(url, null, holder.pendingListener);
        }

        // With nothing selected yet, the first clip is shown as selected
        if (lastSelected == position) {
            holder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_selected);
            holder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay);
        }

        else if (lastSelected == -1 && position == 0) {
            holder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_selected);
            holder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay);

        } else {
            // Every other position gets the normal frame and the gray overlay. For example, after
            // setSelected(2), position 0 falls here too.
            holder.clipImage.setBackgroundResource(R.drawable.thumbnail_frame_normal);
            holder.overlayPlayImage.setImageResource(R.drawable.play_icon_small_overlay_gray);
        }

        return convertView;
    }

    private class Holder {
        public ProgressBar progressBar;
        public ImageView clipImage;
        public ImageView overlayPlayImage;
        public TextView clipName, noImageText;
        public String currentUrl;
        // The downloader holds its listeners weakly, so the holder keeps the pending one alive.
        public ImageDownloader.ImageDownloadListener pendingListener;

        private ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

            @Override
            public void imageDownloaded(Bitmap bitmap) {
                if (bitmap == null) {
                    noImageText.setVisibility(View.VISIBLE);
                    clipImage.setImageResource(R.drawable.detail_default);
                    overlayPlayImage.setVisibility(View.GONE);

                } else {
                    clipImage.setImageBitmap(bitmap);
                    overlayPlayImage.setVisibility(View.VISIBLE);
                    noImageText.setVisibility(View.INVISIBLE);

                }
            }
        };

    }

    /**
     * notifyDataSetChanged makes the list call getView again for its cells, and that is what moves
     * the highlight.
     */
    public void setSelected(int lastSelected) {
        this.lastSelected = lastSelected;
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return lastSelected;
    }
}
