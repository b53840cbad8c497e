/*
 * Poster tile that stacks a horizontal progress bar, a centre-cropped image and a selection-frame
 * overlay in a RelativeLayout. init reads a size and two visibility flags from the ThumbnailView
 * styleable, using the poster dimension resources when they are absent. It sizes the children
 * through setLayoutProps and adds them so the overlay draws above the image. Callers then toggle
 * the bar and the overlay, feed progress values from 0 to 100, and set the image from a resource
 * or a bitmap.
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

public class PosterView extends RelativeLayout {

    private ImageView mImageView;
    private ImageView mImageViewOverlay;
    private ProgressBar mProgressBar;
    private int width_padding;
    private int height_padding;
    private boolean showOverlay;
    private boolean showProgressBar;

    public PosterView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyle) {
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
        // Index 4 of the ThumbnailView styleable gives the width in pixels, defaulting to the
        // poster width resource; index 5 gives the height the same way.
        int width = (int) ta.getDimension(4, getResources().getDimensionPixelOffset(R.dimen.poster_view_image_width));
        int height = (int) ta.getDimension(5, getResources().getDimensionPixelOffset(R.dimen.poster_view_image_height));
        width_padding = (int) getResources().getDimension(R.dimen.thumbnail_view_image_width_padding);
        height_padding = (int) getResources().getDimension(R.dimen.thumbnail_view_image_height_padding);
        // Both flags default to false, so without attributes the overlay and the bar start hidden.
        showOverlay = ta.getBoolean(2, false);
        showProgressBar = ta.getBoolean(1, false);
        mImageView.setId(101);
        mImageView.setAdjustViewBounds(true);
        int imagePadding = (int) getResources().getDimension(R.dimen.thumbnail_view_image_padding);

        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewOverlay.setId(102);

        mProgressBar.setId(103);

        // This must run after width_padding and height_padding are read, since setLayoutProps
        // subtracts them.
        setLayoutProps(width, height);
        ta.recycle();

        // Later children draw on top, so the bar sits beneath the image and the overlay above
        // both.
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
        // The image box is the given size minus the paddings: 200 by 120 with paddings 10 and 8
        // yields 190 by 112, while the progress bar spans the full 200 px and is 30 px tall, a
        // quarter of the height.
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
        // INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the overlay.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateProgress(int status) {
        // Values outside 0 to 100, such as -1 or 150, leave the progress unchanged.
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
        // Clears any background so only the bitmap shows.
        mImageView.setBackgroundDrawable(null);
        mImageView.setImageBitmap(bm);
    }

    public ImageView getImageViewOverlay() {
        return mImageViewOverlay;
    }
}
