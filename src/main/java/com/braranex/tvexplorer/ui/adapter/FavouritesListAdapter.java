/*
 * Shows the user's favourite shows as list rows, each with a title, a thumbnail and a
 * public/private visibility toggle. Tapping the close icon or the visibility icon shows a progress
 * indicator, records that row's index, and sends a remove or update request through the HTTP
 * manager; the list itself is not edited at that point. When the caller later calls
 * notifyDataSetChanged, the recorded index is applied by dropping that row or flipping its
 * visibility, and only then is the list redrawn. setScreenHttpManager must be called before any
 * tap, because both requests go through the manager it stores.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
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
import com.braranex.tvexplorer.models.FavoriteGetAll;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.util.List;

public class FavouritesListAdapter extends BaseAdapter {

    /**
     * Visibility values are compared case-insensitively against each favourite's getVisibility;
     * the two text values are the labels shown for them.
     */
    private String PERMISSION_PRIVATE = "private";
    private String PERMISSION_PUBLIC = "public";
    private String PRIVATE_TEXT = "Only me";
    private String PUBLIC_TEXT = "Everyone";

    private LayoutInflater inflater;
    private List<FavoriteGetAll.Data> favouritesList;
    private Activity activity;

    private ImageDownloader imageDownloader;

    /**
     * -1 means nothing is pending; the click handlers set these and notifyDataSetChanged consumes
     * and resets them, so a second tap before the refresh overwrites the earlier index.
     */
    private int removedItem = -1, modifiedItem = -1;

    private ScreenBeeHttpManager screenBeeHttpManager;

    /**
     * Set by removeFavourite to the id of the favourite most recently sent for removal; it stays
     * empty until the first removal.
     */
    public String showID = "";


    public FavouritesListAdapter(Context context, List<FavoriteGetAll.Data> favouritesList, Activity activity) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());
        this.favouritesList = favouritesList;
        this.activity = activity;
    }

    /**
     * Must run before any row is tapped, since removeFavourite and updateFavourite call straight
     * into the stored manager; only the manager is kept.
     */
    public void setScreenHttpManager(ScreenBeeHttpManager screenBeeHttpManager, String activityID) {

        this.screenBeeHttpManager = screenBeeHttpManager;
    }

    @Override
    public int getCount() {
        return favouritesList.size();
    }

    @Override
    public Object getItem(int arg0) {
        {
            return favouritesList.get(arg0);
        }
    }

    @Override
    public long getItemId(int arg0) {
        // The position itself serves as the row id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so each row gets fresh
        // holder fields and listeners that capture its own position.
        final View view = inflater.inflate(R.layout.favourites_list_item, null);

        final HolderView holder = new HolderView();
        holder.favPermissionImage = (ImageView) view.findViewById(R.id.fav_show_img);
        holder.favMainImage = (ImageView) view.findViewById(R.id.fav_title_img);
        holder.favShowTitle = (TextView) view.findViewById(R.id.fav_title);
        holder.favPermissionText = (TextView) view.findViewById(R.id.fav_show_text);
        holder.favCloseImage = (ImageView) view.findViewById(R.id.fav_close_image);

        holder.favShowTitle.setText(favouritesList.get(position).getTitle());
        // A null visibility or any value other than public counts as private here, so it shows the
        // active icon and the private label.
        if (favouritesList.get(position).getVisibility() != null && favouritesList.get(position).getVisibility().equalsIgnoreCase(PERMISSION_PUBLIC)) {
            holder.favPermissionImage.setImageResource(R.drawable.show_normal);
            holder.favPermissionText.setText(PUBLIC_TEXT);
        } else {
            holder.favPermissionImage.setImageResource(R.drawable.show_active);
            holder.favPermissionText.setText(PRIVATE_TEXT);
        }

        holder.favCloseImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AndroidUtils.showFavouritesProgress(activity);
                // The index is recorded before the request so notifyDataSetChanged can drop this
                // row; the analytics call below still reads the same item because the list is
                // unchanged until that refresh.
                removedItem = position;
                removeFavourite(favouritesList.get(position));
                Analytics.favoriteRemove(favouritesList.get(position).getId(), favouritesList.get(position).getTitle(), "0");
            }
        });

        holder.favPermissionImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AndroidUtils.showFavouritesProgress(activity);
                // Recorded so notifyDataSetChanged can flip this row's visibility locally once the
                // caller refreshes.
                modifiedItem = position;
                updateFavourite(favouritesList.get(position));
            }
        });


        // Assumes every favourite has a photo; a null photo would throw here.
        String url = favouritesList.get(position).getPhoto().getThumbnail();
        // The result goes through the listener, which falls back to the small placeholder image
        // when the bitmap is null.
        imageDownloader.downloadImage(url, holder.favMainImage, new ImageDownloader.ImageDownloadListener() {
            @Override
            public void imageDownloaded(Bitmap bitmap) {

                if (bitmap != null) {
                    holder.favMainImage.setImageBitmap(bitmap);
                } else {
                    holder.favMainImage.setImageResource(R.drawable.detail_default_no_image_small);
                }
            }
        });


        return view;
    }

    private void removeFavourite(FavoriteGetAll.Data data) {
        showID = data.getId();
        screenBeeHttpManager.removeFavorite(data.getId(), PreferenceUtils.getUserName());

    }

    private void updateFavourite(FavoriteGetAll.Data data) {
        // Toggle the favourite between public and private
        if (PERMISSION_PRIVATE.equalsIgnoreCase(data.getVisibility())) {
            screenBeeHttpManager.updateFavorite(data.getId(), PERMISSION_PUBLIC, PreferenceUtils.getUserName());
        } else {
            screenBeeHttpManager.updateFavorite(data.getId(), PERMISSION_PRIVATE, PreferenceUtils.getUserName());
            // The private-visibility analytics event is sent only when both id and title are
            // present.
            if (data.getId() != null && data.getTitle() != null) {
                Analytics.favoritePrivate(data.getId(), data.getTitle(), "0");
            }
        }
    }

    /**
     * Applies a pending removal or visibility toggle to the list before refreshing.
     */
    @Override
    public void notifyDataSetChanged() {
        // Removal is by index; an out-of-range index throws, is caught, and the marker is still
        // cleared, so a later refresh does not retry it.
        if (removedItem != -1) {
            try {
                favouritesList.remove(removedItem);
                removedItem = -1;

            } catch (Exception e) {
                removedItem = -1;
            }
        }

        if (modifiedItem != -1) {
            try {
                // Mirrors updateFavourite: private becomes public, and anything else, including
                // null, becomes private, so the local row matches the value that was requested.
                if (favouritesList.get(modifiedItem).getVisibility() != null && favouritesList.get(modifiedItem).getVisibility().equalsIgnoreCase(PERMISSION_PRIVATE)) {
                    favouritesList.get(modifiedItem).setVisibility(PERMISSION_PUBLIC);
                } else {
                    favouritesList.get(modifiedItem).setVisibility(PERMISSION_PRIVATE);
                }

                modifiedItem = -1;

            } catch (Exception e) {
                modifiedItem = -1;
            }
        }

        // Called last so the list view redraws from the already-edited list.
        super.notifyDataSetChanged();
    }

    /**
     * Holder Class
     */
    static class HolderView {
        ImageView favPermissionImage, favMainImage, favCloseImage;
        TextView favShowTitle;
        TextView favPermissionText;
        ImageDownloader.ImageDownloadListener showImageDownloadListener;

    }

}
