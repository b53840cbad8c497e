/*
 * Splits a list of filter items into pages of grids for a ViewPager. Page size comes from the
 * static MAX_ITEMS_PER_PAGE, which the constructor sets to columns times rows. A single-column
 * layout instead puts every item on one page. instantiateItem builds a GridView for its slice and
 * records it in allPagesGrid by position, so that updateData can later push a fresh slice to that
 * page's grid adapter.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.VODFiltersDataBean;
import com.braranex.tvexplorer.ui.interfaces.OnCheckedChange;

import java.util.ArrayList;

/**
 * The Class ViewPagerAdapter  is the {@link PagerAdapter} that provides the grid pages to the view pager widget.
 */
public class ViewPagerAdapter extends PagerAdapter {

	/** The max items per page. */
	public static int MAX_ITEMS_PER_PAGE = 40;

	/** The activity. */
	Activity activity;

	/** The no of columns. */
	int noOfColumns;

	/** The on checked change. */
	OnCheckedChange onCheckedChange;

	/** The items. */
	ArrayList<VODFiltersDataBean> items = new ArrayList<VODFiltersDataBean>();

	/** The all pages grid. */
	ArrayList<GridView> allPagesGrid = new ArrayList<GridView>();

	/**
	 * Instantiates a new view pager adapter.
	 */
	public ViewPagerAdapter(Activity act, ArrayList<VODFiltersDataBean> items, OnCheckedChange onCheckedChange,
			int noOfColumns, int noOfRows) {
		this.activity = act;
		this.items = items;
		this.onCheckedChange = onCheckedChange;
		this.noOfColumns = noOfColumns;
		// Static, so building any instance changes paging for every instance; 4 columns and 5 rows
		// give 20 items per page.
		MAX_ITEMS_PER_PAGE = noOfColumns * noOfRows;

	}

	@Override
	public int getCount() {
		if (noOfColumns == 1) {
			return items.isEmpty() ? 0 : 1;
		}
		// Ceiling division: 45 items at 20 per page give (45 + 19) / 20 = 3 pages, and 0 items
		// give 0.
		return (items.size() + MAX_ITEMS_PER_PAGE - 1) / MAX_ITEMS_PER_PAGE;
	}

	/**
	 * Update data.
	 */
	public void updateData(ArrayList<VODFiltersDataBean> items, int pageNo) {
		// pageNo must name a page whose grid instantiateItem has already recorded in allPagesGrid.
		this.items = items;

		ArrayList<VODFiltersDataBean> pageItems = getPerPageItems(pageNo, items);

		((SimpleGridAdapter) allPagesGrid.get(pageNo).getAdapter()).updateGridData(pageItems);

	}

	/**
	 * Gets the per page items.
	 *
	 * @return the per page items
	 */
	public ArrayList<VODFiltersDataBean> getPerPageItems(int pageNo, ArrayList<VODFiltersDataBean> items) {

		ArrayList<VODFiltersDataBean> tempItems = new ArrayList<VODFiltersDataBean>();

		// Takes indices from pageNo*max up to pageNo*max+max, clipped at the list end; page 2 of
		// 45 items at 20 per page yields indices 40 to 44.
		for (int i = pageNo * MAX_ITEMS_PER_PAGE; i < (pageNo * MAX_ITEMS_PER_PAGE) + MAX_ITEMS_PER_PAGE
				&& (items.size() - 1) >= i; i++) {
			tempItems.add(items.get(i));
		}

		return tempItems;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		GridView gridView = new GridView(activity);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Converts 5dp into pixels for the grid's left margin.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources()
				.getDisplayMetrics());
		params.setMargins(margin, 0, 0, 0);
		gridView.setLayoutParams(params);

		gridView.setNumColumns(noOfColumns);
		gridView.setSelector(R.color.transparent);

		SimpleGridAdapter simpleGridAdapter;

		if (noOfColumns != 1) {
			ArrayList<VODFiltersDataBean> tempItems = new ArrayList<VODFiltersDataBean>();

			// Uses the same slicing as getPerPageItems.
			for (int i = position * MAX_ITEMS_PER_PAGE; i < (position * MAX_ITEMS_PER_PAGE) + MAX_ITEMS_PER_PAGE
					&& (items.size() - 1) >= i; i++) {
				tempItems.add(items.get(i));
			}

			simpleGridAdapter = new SimpleGridAdapter(activity, tempItems, onCheckedChange);

		}

		else {
			// A single-column layout gets the whole list on its one page.
			simpleGridAdapter = new SimpleGridAdapter(activity, items, onCheckedChange);
		}
		gridView.setAdapter(simpleGridAdapter);
		// Pads with nulls so set(position) works when pages are created out of order; destroyed
		// pages keep their grid entry.
		while (allPagesGrid.size() <= position) {
			allPagesGrid.add(null);
		}
		allPagesGrid.set(position, gridView);
		((ViewPager) collection).addView(gridView, 0);

		return gridView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state.
		return null;
	}
}
