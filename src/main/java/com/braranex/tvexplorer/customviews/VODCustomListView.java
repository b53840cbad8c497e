/*
 * ListView whose height is capped by the vod_list_filter_dropdown_width dimension, while its width
 * is measured as the parent asks.
 */
package com.braranex.tvexplorer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.braranex.tvexplorer.R;

public class VODCustomListView extends ListView {

    Context context;

    public VODCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public VODCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VODCustomListView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        // AT_MOST lets the list stay shorter than the cap: with a 300 px dimension, a list needing
        // 180 px takes 180 px and one needing 900 px stops at 300 px and scrolls.
        expandSpec = MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.vod_list_filter_dropdown_width), MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
