package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braranex.tvexplorer.R;

/**
 * The Class ImageViewPagerAdapter is the {@link PagerAdapter} that gives the tutorial's pages, one
 * image each, to the view pager.
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	/** The tutorial pages, in the order they are shown. */
	private static final int[] PAGES = { R.drawable.tutorial_page1, R.drawable.tutorial_page2,
			R.drawable.tutorial_page3, R.drawable.tutorial_page4 };

	/** The activity. */
	Activity activity;

	public ImageViewPagerAdapter(Activity act) {
		this.activity = act;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(activity);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.setImageResource(PAGES[position]);
		((ViewPager) container).addView(page, 0);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
