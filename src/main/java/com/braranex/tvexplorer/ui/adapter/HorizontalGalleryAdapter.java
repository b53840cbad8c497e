/*
 * Backs a horizontal strip of episodes, where each cell shows the episode title, an optional
 * season and episode label, a thumbnail, an on-demand ribbon and a selection frame. Cells are
 * recycled through a Holder stored as the view tag. Thumbnails come from the downloader's cache
 * when present; otherwise they are fetched with a listener that applies the result only if the
 * holder still shows the same URL. setSelected stores the chosen position and redraws the strip;
 * until it is called, position 0 is drawn as selected.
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
import com.braranex.tvexplorer.models.SeasonEpisodeBean.Data.SeasonDetail.Episode;

import java.util.ArrayList;

public class HorizontalGalleryAdapter extends ArrayAdapter<Episode> {

    private LayoutInflater mInflater;
    /**
     * -1 means nothing has been chosen yet; getView then draws position 0 as selected.
     */
    private int lastSelected = -1;
    ImageDownloader imageDownloader;

    ArrayList<Episode> episodes;

    public HorizontalGalleryAdapter(Context context,
                                    ArrayList<Episode> horizontalGalleryEpisodes) {
        super(context, R.layout.horizontal_gallery_item_view,
                horizontalGalleryEpisodes);
        mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = ImageDownloader.getInstance(context);
        episodes = horizontalGalleryEpisodes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final Holder holder;
        // A new cell is inflated and its holder attached only when no recycled view is offered;
        // otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.horizontal_gallery_item_view, parent, false);

            holder = new Holder();
            holder.episodeName = (TextView) convertView
                    .findViewById(R.id.episodeName);
            holder.seasonName = (TextView) convertView
                    .findViewById(R.id.seasonName);
            holder.clipImage = (ImageView) convertView
                    .findViewById(R.id.thumbnailView);

            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.clip_progress_bar);
            holder.noImageText = (TextView) convertView.findViewById(R.id.no_image_text);
            holder.onDemandRibbon = (ImageView) convertView.findViewById(R.id.on_demand_ribbon);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.episodeName.setText(getItem(position).getEpisodetitle());
        // The label appears only when both numbers are non-zero, for example season 2 and episode
        // 5 give "Season 2:Episode 5"; INVISIBLE keeps the label's space so cells stay aligned.
        if (getItem(position).getSeasonsequence() != 0
                && getItem(position).getEpisodenumber() != 0) {
            holder.seasonName.setVisibility(View.VISIBLE);
            holder.seasonName
                    .setText("Season "
                            + getItem(position).getSeasonsequence()
                            + ":Episode "
                            + getItem(position).getEpisodenumber());

        } else {
            holder.seasonName.setVisibility(View.INVISIBLE);
        }

        holder.noImageText.setVisibility(View.INVISIBLE);
        final String imageUrl = getItem(position).getSmallimage();
        holder.imageUrl = imageUrl;
        // A cached bitmap is shown at once and no download starts.
        Bitmap bitmap = imageDownloader.getBitmap(imageUrl);

        if (bitmap != null) {
            holder.clipImage.setImageBitmap(bitmap);

        } else {
            // Clears the previous thumbnail of a recycled cell so it is not shown while the new
            // one loads.
            holder.clipImage.setImageDrawable(null);
            holder.pendingListener = new ImageDownloader.ImageDownloadListener() {
                @Override
                public void imageDownloaded(Bitmap downloaded) {
                    // By the time the download finishes the cell may be bound to another episode;
                    // for example a cell bound to URL A and then reused for URL B has
                    // holder.imageUrl equal to B, so A's bitmap is dropped. The comparison also
                    // treats two null URLs as equal.
                    if (imageUrl == null ? holder.imageUrl == null : imageUrl.equals(holder.imageUrl)) {
                        holder.imageDownloadListener.imageDownloaded(downloaded);
                    }
                }
            };
            // No target view is passed, so the result reaches the cell only through the pending
            // listener and its URL check.
            imageDownloader.downloadImage(imageUrl, null, holder.pendingListener);

        }

        // episodes is the same list handed to the superclass, so this matches getItem(position).
        if (episodes.get(position).isIsvod()) {
            holder.onDemandRibbon.setVisibility(View.VISIBLE);
        } else {
            holder.onDemandRibbon.setVisibility(View.GONE);
        }

        if (lastSelected == position) {
            holder.clipImage
                    .setBackgroundResource(R.drawable.thumbnail_frame_selected);
        } else {
            // Default selection: with nothing chosen, the first cell gets the selected frame.
            if (lastSelected == -1 && position == 0) {
                holder.clipImage
                        .setBackgroundResource(R.drawable.thumbnail_frame_selected);
            } else {
                holder.clipImage
                        .setBackgroundResource(R.drawable.thumbnail_frame_normal);
            }

        }

        return convertView;
    }

    /**
     * Passing -1 restores the default of highlighting the first cell.
     */
    public void setSelected(int selectedId) {
        lastSelected = selectedId;
        notifyDataSetChanged();
    }

    static class Holder {
        public TextView episodeName;
        public TextView seasonName;
        public ImageView clipImage;
        public ImageView onDemandRibbon;
        public TextView noImageText;
        public ProgressBar progressBar;
        /**
         * URL most recently bound to this cell; the pending listener compares against it.
         */
        String imageUrl;
        // The downloader holds its listeners weakly, so the holder keeps the pending one alive.
        ImageDownloader.ImageDownloadListener pendingListener;

        /**
         * A null bitmap shows the default image plus the no-image text; a real bitmap hides that
         * text.
         */
        private ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {
            @Override
            public void imageDownloaded(Bitmap bitmap) {
                if (bitmap == null) {
                    noImageText.setVisibility(View.VISIBLE);
                    clipImage.setImageResource(R.drawable.detail_default);

                } else {
                    clipImage.setImageBitmap(bitmap);
                    noImageText.setVisibility(View.INVISIBLE);
                }
            }
        };

    }

}
