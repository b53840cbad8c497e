/*
 * Abstract base for grid adapters that sizes each cell from the screen width and shared resources.
 * inflater and imageDownloader are not assigned here.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.utils.AndroidUtils;

public abstract class CommonImageGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ImageDownloader imageDownloader;

    public void setLayoutParams(View v) {
        int numOfColom = AndroidUtils.applicationContext.getResources().getInteger(R.integer.whats_on_grid_colmn);
        int mrginBetweenGridItems = (int) AndroidUtils.applicationContext.getResources().getDimension(R.dimen.whats_on_margin_between_grid_item);
        int gridItemHeight = (int) AndroidUtils.applicationContext.getResources().getDimension(R.dimen.whats_on_grid_item_height);
        // Integer division truncates. For example, a width of 1080, 3 columns and a margin of 10
        // give 1080/3 - 10 = 350 pixels.
        int gridItemWidth = AndroidUtils.deviceWidth / numOfColom - mrginBetweenGridItems;
        v.setLayoutParams(new AbsListView.LayoutParams(gridItemWidth, gridItemHeight));

    }

}
