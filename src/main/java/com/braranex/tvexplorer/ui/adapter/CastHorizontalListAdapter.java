/*
 * Builds the cells of a horizontal list of a cast member's appearances. Each cell shows a title, a
 * release year, a VOD ribbon and a linear ribbon chosen from the item's channel info, and a
 * thumbnail that comes from the downloader's cache or from an asynchronous download. getView
 * reuses cells through a Holder kept in the view's tag and resets the cell's fields before
 * binding, so a recycled cell does not keep the previous item's content. A finished download is
 * applied only while the cell still waits for that same URL. Tapping the image, title or year
 * turns the appearance into a programs record and passes it to the HomeScreen show-details call.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.CastDetailWiki;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.util.ArrayList;

public class CastHorizontalListAdapter extends ArrayAdapter<CastDetailWiki.Data.Appearances> {

    private LayoutInflater mInflater;
    private Context context;
    ImageDownloader imageDownloader;
    ArrayList<CastDetailWiki.Data.Appearances> list;
    /**
     * Shared by every instance of this adapter and never changed inside this class. While it is
     * true, getView neither reads the image cache nor starts downloads, so cells keep the
     * placeholder image.
     */
    public static boolean fling = false;
    /**
     * Statuses are compared case-insensitively, so "upcoming" also selects a ribbon. The VOD and
     * linear ribbons use the same two values.
     */
    private final static String VOD_STATUS_PREVIOUS = "PREVIOUS";
    private final static String VOD_STATUS_FUTURE = "UPCOMING";

    private final static String LINEAR_STATUS_PREVIOUS = "PREVIOUS";
    private final static String LINEAR_STATUS_FUTURE = "UPCOMING";

    /**
     * The same list object is handed to ArrayAdapter and kept in the list field, and getItem reads
     * from it.
     */
    public CastHorizontalListAdapter(Context context, ArrayList<CastDetailWiki.Data.Appearances> list) {
        super(context, R.layout.cast_horizontal_list_item, list);

        this.context = context;
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = ImageDownloader.getInstance(context);
        this.list = list;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Only new cells are inflated and have their views looked up. Recycled cells bring their
        // Holder back through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cast_horizontal_list_item, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.show_name);
            holder.showImage = (ImageView) convertView.findViewById(R.id.show_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.clip_progress_bar);
            holder.year = (TextView) convertView.findViewById(R.id.show_year);
            holder.noImageText = (TextView) convertView.findViewById(R.id.no_image_text);
            holder.vod_ribbon = (ImageView) convertView.findViewById(R.id.vod_ribbon);
            holder.linear_ribbon = (ImageView) convertView.findViewById(R.id.linear_ribbon);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Resetting the image, the no-image text and the pending URL makes a recycled cell start
        // from the placeholder. Clearing pendingThumbnail also means a download still running for
        // the cell's previous item is ignored when it finishes.
        holder.showImage.setImageResource(R.drawable.detail_default);
        holder.noImageText.setVisibility(View.GONE);
        holder.pendingThumbnail = null;

        // A null or empty title clears the text, so a recycled cell never keeps the old one.
        // The year below follows the same rule.
        if (getItem(position).getTitle() != null && getItem(position).getTitle().length() > 0) {
            holder.name.setText(getItem(position).getTitle());
        } else {
            holder.name.setText("");
        }

        if (getItem(position).getReleaseYear() !=null && getItem(position).getReleaseYear().length()>0) {

            holder.year.setText(getItem(position).getReleaseYear());
        } else {
            holder.year.setText("");
        }



        // UPCOMING shows the coming-soon ribbon and PREVIOUS shows the on-demand ribbon. The
        // ribbon is hidden when the item is not VOD, has no VOD channel info, or the deciding
        // entry has an empty status. Any other status, or no deciding entry, hides the ribbon too.
        holder.vod_ribbon.setVisibility(View.GONE);
        // The GONE set just above is the default that the other paths rely on. For example, a
        // two-entry list with no SD entry never reaches a visibility call, so the ribbon stays
        // hidden.
        if(getItem(position).isIsvod()) {
            if (getItem(position).getChannelinfo() != null
                    && getItem(position).getChannelinfo().getVOD() != null
                    && getItem(position).getChannelinfo().getVOD().size() > 0) {
                // With two entries, only the SD one decides the ribbon
                if (getItem(position).getChannelinfo().getVOD().size() == 2) {
                    // Both entries are scanned. If both were SD, the later one decides, because
                    // each match overwrites the ribbon image and visibility. For example, entries
                    // HD and SD with the SD status "previous" show the on-demand ribbon.
                    for (int i = 0; i < getItem(position).getChannelinfo().getVOD().size(); i++) {
                        if (getItem(position).getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase("SD")) {
                            if (!TextUtils.isEmpty(getItem(position).getChannelinfo().getVOD().get(i).getStatus())) {
                                if (getItem(position).getChannelinfo().getVOD().get(i).getStatus().equalsIgnoreCase(VOD_STATUS_FUTURE)) {
                                    holder.vod_ribbon.setImageResource(R.drawable.coming_soon_ribbon);
                                    holder.vod_ribbon.setVisibility(View.VISIBLE);
                                } else if (getItem(position).getChannelinfo().getVOD().get(i).getStatus().equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
                                    holder.vod_ribbon.setImageResource(R.drawable.on_demand_ribbon);
                                    holder.vod_ribbon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.vod_ribbon.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // Any count other than two, such as one or three entries, lets the first entry
                    // decide on its own.
                    if (!TextUtils.isEmpty(getItem(position).getChannelinfo().getVOD().get(0).getStatus())) {
                        if (getItem(position).getChannelinfo().getVOD().get(0).getStatus().equalsIgnoreCase(VOD_STATUS_FUTURE)) {
                            holder.vod_ribbon.setImageResource(R.drawable.coming_soon_ribbon);
                            holder.vod_ribbon.setVisibility(View.VISIBLE);
                        } else if (getItem(position).getChannelinfo().getVOD().get(0).getStatus().equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
                            holder.vod_ribbon.setImageResource(R.drawable.on_demand_ribbon);
                            holder.vod_ribbon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.vod_ribbon.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.vod_ribbon.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.vod_ribbon.setVisibility(View.GONE);
        }

        // The linear ribbon follows the same rules as the VOD one, except that UPCOMING shows
        // airson_small and PREVIOUS shows airing_now_small.
        holder.linear_ribbon.setVisibility(View.GONE);
        if(getItem(position).isIslinear()) {
            if (getItem(position).getChannelinfo() != null
                    && getItem(position).getChannelinfo().getLINEAR() != null
                    && getItem(position).getChannelinfo().getLINEAR().size() > 0) {
                // With two entries, only the SD one decides the ribbon
                if (getItem(position).getChannelinfo().getLINEAR().size() == 2) {
                    // As with VOD, only an entry whose resolution is SD can change the ribbon
                    // here, and the later SD entry wins.
                    for (int i = 0; i < getItem(position).getChannelinfo().getLINEAR().size(); i++) {
                        if (getItem(position).getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("SD")) {
                            if (!TextUtils.isEmpty(getItem(position).getChannelinfo().getLINEAR().get(i).getStatus())) {
                                if (getItem(position).getChannelinfo().getLINEAR().get(i).getStatus().equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
                                    holder.linear_ribbon.setImageResource(R.drawable.airson_small);
                                    holder.linear_ribbon.setVisibility(View.VISIBLE);
                                } else if (getItem(position).getChannelinfo().getLINEAR().get(i).getStatus().equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
                                    holder.linear_ribbon.setImageResource(R.drawable.airing_now_small);
                                    holder.linear_ribbon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.linear_ribbon.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(getItem(position).getChannelinfo().getLINEAR().get(0).getStatus())) {
                        if (getItem(position).getChannelinfo().getLINEAR().get(0).getStatus().equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
                            holder.linear_ribbon.setImageResource(R.drawable.airson_small);
                            holder.linear_ribbon.setVisibility(View.VISIBLE);
                        } else if (getItem(position).getChannelinfo().getLINEAR().get(0).getStatus().equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
                            holder.linear_ribbon.setImageResource(R.drawable.airing_now_small);
                            holder.linear_ribbon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.linear_ribbon.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.linear_ribbon.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.linear_ribbon.setVisibility(View.GONE);
        }

        // A missing or empty thumbnail, or fling being true, leaves the placeholder from the reset
        // above and starts no download.
        if (getItem(position).getThumbnail() != null && getItem(position).getThumbnail().length() > 0 && !fling) {
            // On a cache hit the bitmap is shown at once, and pendingThumbnail stays null, so a
            // late result for an earlier binding is dropped.
            Bitmap bitmap = imageDownloader.getBitmap(getItem(position).getThumbnail());
            if (bitmap != null) {
                holder.showImage.setImageBitmap(bitmap);
            } else {
                holder.showImage.setImageResource(R.drawable.detail_default);
                final String thumbnail = getItem(position).getThumbnail();
                // Records which URL this cell now waits for. For example, a cell bound to URL A
                // and then rebound to URL B drops A's late bitmap, because A does not equal B.
                holder.pendingThumbnail = thumbnail;
                holder.pendingListener = new ImageDownloader.ImageDownloadListener() {
                    @Override
                    public void imageDownloaded(Bitmap bitmap) {
                        if (thumbnail.equals(holder.pendingThumbnail)) {
                            // Hands the result to the holder's own listener, which shows either
                            // the bitmap or the placeholder with the no-image text.
                            holder.imageDownloadListener.imageDownloaded(bitmap);
                        }
                    }
                };
                imageDownloader.downloadImage(thumbnail, null, holder.pendingListener);
            }
        }

        // The listeners are replaced on every bind, so the captured position always matches the
        // item the cell shows now.
        holder.showImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goToShowDetails(position);

            }
        });

        holder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goToShowDetails(position);

            }
        });

        holder.year.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goToShowDetails(position);

            }
        });

        return convertView;
    }

    /**
     * Shows a progress dialog, then copies only id, prid and title into a new programs record. The
     * context must be a HomeScreen, or the cast fails. The "search" argument is passed on
     * unchanged.
     */
    protected void goToShowDetails(int position) {

        AndroidUtils.showProgressDialog(context);
        SearchShowsBean.Data.Programs store = new SearchShowsBean.Data.Programs();
        store.setShowid(getItem(position).getId());
        store.setPrid(getItem(position).getPrid());
        store.setTitle(getItem(position).getTitle());

        ((HomeScreen) context).CallShowDetails(store, "search");
    }

    /**
     * Caches the cell's view lookups and is stored in the view's tag. Each holder owns one
     * download listener, which writes into this holder's views when the download for the
     * thumbnail the cell is currently bound to completes.
     */
    static class Holder {
        TextView name, noImageText;
        ImageView showImage;
        private TextView year;
        private ImageView linear_ribbon;
        private ImageView vod_ribbon;
        private ProgressBar progressBar;
        /**
         * The URL this cell is waiting for, or null when the bound item started no download.
         */
        private String pendingThumbnail;
        // The downloader holds its listeners weakly, so the holder keeps the pending one alive.
        private ImageDownloader.ImageDownloadListener pendingListener;

        /**
         * A null bitmap means the download produced no image, so the placeholder and the no-image
         * text are shown. Any real bitmap hides that text again.
         */
        private ImageDownloader.ImageDownloadListener imageDownloadListener = new ImageDownloader.ImageDownloadListener() {

            @Override
            public void imageDownloaded(Bitmap bitmap) {
                if (bitmap == null) {
                    showImage.setImageResource(R.drawable.detail_default);
                    noImageText.setVisibility(View.VISIBLE);
                } else {
                    noImageText.setVisibility(View.GONE);
                    showImage.setImageBitmap(bitmap);

                }
            }
        };

    }

}
