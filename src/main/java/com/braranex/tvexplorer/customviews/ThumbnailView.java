/*
 * Thumbnail tile that layers a horizontal progress bar, an image stretched to fill its box and a
 * selection-frame overlay inside a RelativeLayout. init takes the size and the overlay and bar
 * flags from the ThumbnailView styleable, falling back to the thumbnail dimension resources. It
 * lays the children out with setLayoutProps and adds them in drawing order. Afterwards callers
 * switch the bar and the overlay on or off, push progress between 0 and 100, and supply the image
 * as a resource id or a bitmap.
 */
package com.braranex.tvexplorer.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braranex.tvexplorer.R;

public class ThumbnailView extends RelativeLayout {

    private ImageView mImageView;
    private ImageView mImageViewOverlay;
    private ProgressBar mProgressBar;
    private int width_padding;
    private int height_padding;
    private boolean showOverlay;
    private boolean showProgressBar;

    public ThumbnailView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mImageView = new ImageView(context, attrs);
        mImageViewOverlay = new ImageView(context, attrs);

        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.setIndeterminate(false);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ThumbnailView);
        // Index 4 of the styleable gives the width in pixels, falling back to the thumbnail width
        // resource; index 5 gives the height the same way.
        int width = (int) ta.getDimension(4, getResources().getDimensionPixelOffset(R.dimen.thumbnail_view_image_width));
        int height = (int) ta.getDimension(5, getResources().getDimensionPixelOffset(R.dimen.thumbnail_view_image_height));
        width_padding = (int) getResources().getDimension(R.dimen.thumbnail_view_image_width_padding);
        height_padding = (int) getResources().getDimension(R.dimen.thumbnail_view_image_height_padding);
        // Both flags are false unless set in attributes, which hides the overlay and the bar after
        // the views are added.
        showOverlay = ta.getBoolean(2, false);
        showProgressBar = ta.getBoolean(1, false);
        mImageView.setId(101);
        mImageView.setAdjustViewBounds(true);
        int imagePadding = (int) getResources().getDimension(R.dimen.thumbnail_view_image_padding);

        // FIT_XY scales the picture to the exact box, ignoring its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViewOverlay.setId(102);

        mProgressBar.setId(103);

        // The paddings must already be loaded, because setLayoutProps subtracts them from the
        // given size.
        setLayoutProps(width, height);
        ta.recycle();

        // Children added later draw above earlier ones, so the overlay frame covers the image and
        // the bar lies underneath.
        addView(mProgressBar);
        addView(mImageView);
        addView(mImageViewOverlay);


        if (!showProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (!showOverlay) {
            mImageViewOverlay.setVisibility(View.GONE);
        }

        mImageViewOverlay.setImageResource(R.drawable.thumbnail_frame_selected);
    }

    public void setLayoutProps(int width, int height) {
        // Example: width 160 and height 90 with paddings 10 and 6 give a 150 by 84 image, and a
        // progress bar 160 px wide and 22 px tall, since 90 / 4 truncates to 22.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width - width_padding, height - height_padding);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(width, height / 4);
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressParams.addRule(CENTER_HORIZONTAL);
        progressParams.setMargins(20,20,20,0);

        mImageView.setLayoutParams(imageParams);
        mImageViewOverlay.setLayoutParams(overlayParams);
        mProgressBar.setLayoutParams(progressParams);
    }

    public void setImageOverlayParameters(RelativeLayout.LayoutParams params) {
        mImageViewOverlay.setLayoutParams(params);
    }

    public void showProgress(boolean show) {
        // Hiding uses INVISIBLE, so the bar still takes its space, whereas the overlay is hidden
        // with GONE.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateProgress(int status) {
        // Out-of-range values such as 101 are ignored and the bar keeps its last value.
        if (status >= 0 && status <= 100) {
            mProgressBar.setProgress(status);
        }
    }

    public void showOverlay(boolean show) {
        mImageViewOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int getProgressBarProgress() {
        return mProgressBar.getProgress();
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImage(int id) {
        mImageView.setImageResource(id);
    }

    public void setImage(Bitmap bm) {
        // The background is cleared first so nothing shows around the bitmap.
        mImageView.setBackgroundDrawable(null);
        mImageView.setImageBitmap(bm);
    }

    public ImageView getImageViewOverlay() {
        return mImageViewOverlay;
    }
}
