/*
 * Binds a list of items to grid cells that show a show thumbnail, a channel icon or network name,
 * a channel number, a friends-like count and an own-favourite marker. getView reuses cells through
 * a ViewHolder in the view tag and first puts each cell back into its placeholder state. It then
 * starts two asynchronous downloads through the shared ImageDownloader, whose listeners write into
 * the holder only while they are still its current ones. Alongside the list, the adapter keeps
 * oldUrls, one entry per item recording the last thumbnail URL bound at that position, and
 * updateList rebuilds it together with the items. Tapping the count badge passes the item's ids to
 * static fields and to the hosting HomeScreen.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.ui.HomeScreen;

import java.util.ArrayList;
import java.util.List;

public class VODGridAdapter extends CommonImageGridAdapter
{

    private Context context;
    List<VODBean.Data.Groups.Categories.Items> list;
    /**
     * One string per item, empty until that position is bound with a non-null thumbnail; the
     * constructor, updateList and getView keep its size equal to the list size.
     */
    ArrayList<String> oldUrls = new ArrayList<String>();
    public static boolean flinging=false;
    /**
     * A null list is accepted: getCount then reports 0 and oldUrls stays empty. inflater and
     * imageDownloader are base-class fields filled here, the downloader from the application
     * context.
     */
    public VODGridAdapter(Context c, List<VODBean.Data.Groups.Categories.Items> list2)
    {
        context = c;
        list = list2;

        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
                oldUrls.add("");
        }
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = ImageDownloader.getInstance(c.getApplicationContext());

    }

    /**
     * Swaps the item list and redraws; passing null empties the grid.
     */
    public void updateList(List<VODBean.Data.Groups.Categories.Items> list)
    {
        this.list = list;
        // Placeholders are rebuilt for the new list, so oldUrls has one entry per item.
        oldUrls.clear();
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
                oldUrls.add("");
        }
        notifyDataSetChanged();
    }

    public List<VODBean.Data.Groups.Categories.Items> getList()
    {
        return list != null ? list : null;
    }

    @Override
    public int getCount()
    {
        int retVal = 0;

        if (list != null)
            retVal = list.size();

        return retVal;
    }

    @Override
    public Object getItem(int position)
    {
        Object retVal = null;

        // Returns null when no list is set; a position past the end throws
        // IndexOutOfBoundsException from List.get.
        if (list != null)
            retVal = list.get(position);

        return retVal;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns the last thumbnail URL bound at pos, or an empty string if none has been bound yet;
     * pos must be below the item count.
     */
    public String getOldUrls(int pos)
    {
        return oldUrls.get(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View view = convertView;

        if (view == null)
        {
            view = inflater.inflate(R.layout.whats_on_grid_item, parent, false);

            holder = new ViewHolder();
            holder.channel_image = (ImageView) view.findViewById(R.id.channel_image);
            holder.showName = (TextView) view.findViewById(R.id.grid_bottom_text);
            holder.showImage = (ImageView) view.findViewById(R.id.show_image);
            holder.favCount = (Button) view.findViewById(R.id.fav_image);
            holder.channelNo = (TextView) view.findViewById(R.id.channelNo);
            holder.loadingText = (TextView) view.findViewById(R.id.loadingText);
            holder.fav_self = (ImageView) view.findViewById(R.id.fav_image_self);
            holder.callSign = (TextView) view.findViewById(R.id.callSign);
            view.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        if (list != null)
        {
            final VODBean.Data.Groups.Categories.Items prgm = list.get(position);

            // Each bind first restores the placeholder image, shows the title and hides the
            // channel icon and call sign, so a recycled cell does not keep the previous item's
            // look while the downloads are pending.
            if (prgm != null)
            {
                // Show show Image
                holder.showImage.setImageResource(R.drawable.detail_default_1_3);
                holder.showName.setVisibility(View.VISIBLE);
                holder.channel_image.setVisibility(View.GONE);
                holder.callSign.setVisibility(View.GONE);

                final ViewHolder viewHolder = holder;

                // New listeners are created on every bind. Each one captures this item and this
                // holder, and a callback writes into that holder only while it is still the
                // holder's current listener.
                holder.showImageDownloadListener = new ImageDownloader.ImageDownloadListener()
                {
                    @Override
                    public void imageDownloaded(Bitmap bitmap)
                    {
                        if (viewHolder.showImageDownloadListener != this)
                            return;
                        // A failed thumbnail keeps the placeholder and shows a text label together
                        // with the title; a loaded one replaces the placeholder and hides both
                        // texts.
                        if (bitmap == null)
                        {
                            viewHolder.loadingText.setText("No Image Available");
                            viewHolder.loadingText.setVisibility(View.VISIBLE);//must be show always
                            viewHolder.showName.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            viewHolder.showImage.setImageBitmap(bitmap);
                            viewHolder.showName.setVisibility(View.GONE);
                            viewHolder.loadingText.setVisibility(View.GONE);
                        }
                    }
                };

                holder.channelIconDownloadListener = new ImageDownloader.ImageDownloadListener()
                {
                    @Override
                    public void imageDownloaded(Bitmap bitmap)
                    {
                        if (viewHolder.channelIconDownloadListener != this)
                            return;

                        // Without a channel icon, the network name of the captured item is shown
                        // in its place.
                        if (bitmap == null)
                        {
                            viewHolder.channel_image.setVisibility(View.GONE);
                            viewHolder.callSign.setVisibility(View.VISIBLE);
                            viewHolder.callSign.setText(prgm.getNetwork());
                        }
                        else
                        {
                            viewHolder.channel_image.setImageBitmap(bitmap);
                            viewHolder.callSign.setVisibility(View.GONE);
                            viewHolder.channel_image.setVisibility(View.VISIBLE);
                        }
                    }
                };

                if (prgm.getThumbnail() != null)
                {
                    String url = prgm.getThumbnail();
                    // Removing and then inserting at the same index replaces the entry while
                    // keeping oldUrls at one entry per item.
                    oldUrls.remove(position);
                    oldUrls.add(position, url);
                    imageDownloader.downloadImage(url, null, holder.showImageDownloadListener);
                }

                if (prgm.getChannelicon() != null)
                    imageDownloader.downloadImage(prgm.getChannelicon(), null, holder.channelIconDownloadListener);

                if (prgm.getChannelnumber() != null && !prgm.getChannelnumber().isEmpty())
                {
                    // Example: channel number "7" shows as "Ch 7"; a null or empty number hides
                    // the field.
                    holder.channelNo.setText("Ch " + prgm.getChannelnumber());
                    holder.channelNo.setVisibility(View.VISIBLE);
                }
                else
                    holder.channelNo.setVisibility(View.GONE);

                // The badge branch is entered when friends liked the item or it is the user's
                // favourite, but a favourite with no friend likes hides the badge again inside.
                // Counts above 99 read "99+": 150 gives "99+" and 12 gives "12".
                if ((prgm.getFriendslikelist() !=null && prgm.getFriendslikelist().size() > 0)|| prgm.isfavourite() == true)
                {
                    holder.favCount.setVisibility(View.VISIBLE);

                    if (prgm.getFriendslikelist() == null || prgm.getFriendslikelist().size() == 0)
                    {
                        holder.favCount.setText("");
                        holder.favCount.setVisibility(View.GONE);
                    }
                    else if (prgm.getFriendslikelist().size() > 99)
                        holder.favCount.setText("99+");
                    else
                    {
                        holder.favCount.setText(String.valueOf(prgm.getFriendslikelist().size()));
                    }

                    // The click handler needs the adapter's context to be a HomeScreen, otherwise
                    // the casts throw ClassCastException; it publishes the fan count, show id and
                    // prid through static fields before opening slider tab 0.
                    holder.favCount.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            HomeScreen.setNoOfFans(prgm.getFriendslikelist().size());
                            ((HomeScreen) context).handleSliderEvent();
                            MainApplication.current_showid = prgm.getShowid();
                            MainApplication.current_prid = String.valueOf(prgm.getPrid());
                            ((HomeScreen) context).setSliderTabs(true, 0);
                        }
                    });
                }
                else
                    holder.favCount.setVisibility(View.GONE);

                // The own-favourite marker depends only on isfavourite, independent of the friend
                // badge.
                if (prgm.isfavourite() == true)
                    holder.fav_self.setVisibility(View.VISIBLE);
                else
                    holder.fav_self.setVisibility(View.GONE);

                // A null title clears the previous cell's text.
                if (prgm.getTitle() != null)
                {
                    holder.showName.setText(prgm.getTitle());
                }
                else
                    holder.showName.setText("");
            }
        }

        return view;
    }

    /**
     * One per inflated cell, stored in its tag; the two listener fields hold the listeners of the
     * latest bind, and each callback compares itself against them.
     */
    static class ViewHolder
    {
        ImageView channel_image;
        ImageDownloader.ImageDownloadListener channelIconDownloadListener;
        TextView channelNo;
        TextView showName;
        ImageView showImage;
        ImageDownloader.ImageDownloadListener showImageDownloadListener;
        Button favCount;
        ImageView fav_self;
        TextView loadingText;
        public TextView callSign;
    }

}
