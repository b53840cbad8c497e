/*
 * Shows filter values as a grid of checkboxes, one cell per VODFiltersDataBean. A blank filter
 * name hides the cell's checkbox. Active items get an enabled white checkbox whose toggles go to
 * the OnCheckedChange callback. Inactive items are grayed and disabled. updateGridData replaces
 * the whole list and redraws the grid.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.VODFiltersDataBean;
import com.braranex.tvexplorer.ui.interfaces.OnCheckedChange;

import java.util.ArrayList;

public class SimpleGridAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<VODFiltersDataBean> items;
	OnCheckedChange onCheckedChange;
	LayoutInflater inflater;	
	public SimpleGridAdapter(Activity act,ArrayList<VODFiltersDataBean> mItems,OnCheckedChange onCheckd) {
		activity=act;
		items=mItems;
		onCheckedChange=onCheckd;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {		
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {		
		return 0;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		Holder holder=new Holder();
		// Only freshly inflated cells look up their checkbox and tag the Holder; recycled cells
		// return it through getTag, so findViewById runs once per cell.
		if(v==null){
			v=inflater.inflate(R.layout.grid_list_items, parent,false);
			holder.checkBox=(CheckBox)v.findViewById(R.id.checkBox);
			v.setTag(holder);
		}else{
			holder=(Holder)v.getTag();
		}
		// A null or empty filter name hides the checkbox with INVISIBLE, which keeps the cell's
		// space in the grid.
		if(items.get(pos).getFilterName()!=null && !items.get(pos).getFilterName().equalsIgnoreCase("")){		
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		holder.checkBox.setText(items.get(pos).getValue());

		if(items.get(pos).isActive()){
			holder.checkBox.setEnabled(true);
			holder.checkBox.setTextColor(Color.WHITE);
			holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checkVal) {						
					// Sends the item's own filter position rather than the grid index pos,
					// together with the new checked state.
					onCheckedChange.onCheckedChange(items.get(pos).getFilterPosition(),checkVal);
				}
			});	
		}else{
			// The listener is removed before setChecked below, so a recycled cell does not report
			// this disabled row through a listener bound for an earlier row.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setTextColor(Color.GRAY);
			holder.checkBox.setButtonDrawable(R.drawable.filter_check_box_inactive);
			holder.checkBox.setEnabled(false);
		}
		holder.checkBox.setChecked(items.get(pos).isSelected());
		return v;
	}
	public void updateGridData(ArrayList<VODFiltersDataBean> pageItems){
		this.items=pageItems;
		notifyDataSetChanged();
	}

	public static class Holder{
		CheckBox checkBox;
	}
}
