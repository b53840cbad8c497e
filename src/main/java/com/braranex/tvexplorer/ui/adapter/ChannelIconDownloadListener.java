/*
 * Switches a grid cell between its downloaded channel logo and its text call sign when an icon
 * download finishes. It acts on the view holder it was built with.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.braranex.tvexplorer.imagedownload.ImageDownloader;

class ChannelIconDownloadListener implements ImageDownloader.ImageDownloadListener {
    final SearchShowAdapter.ViewHolder holder;

    ChannelIconDownloadListener(SearchShowAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void imageDownloaded(Bitmap bmp) {
        // A null bitmap means no logo came back, so the call sign text stands in for it.
        if (bmp == null) {
            this.holder.channelImage.setVisibility(View.GONE);
            this.holder.callSign.setVisibility(View.VISIBLE);

        } else {
            this.holder.channelImage.setImageBitmap(bmp);
            this.holder.channelImage.setVisibility(View.VISIBLE);
            this.holder.callSign.setVisibility(View.GONE);
        }
    }
}
