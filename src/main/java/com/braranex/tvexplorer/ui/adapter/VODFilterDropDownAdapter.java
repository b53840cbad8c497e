/*
 * Feeds a drop-down list of filter options, one row per VODFiltersDataBean, showing the option's
 * value beside a checkbox. Each bind reads three flags from the bean: active picks white or grey
 * text and the checkbox drawable, multi-select shows or hides the checkbox, and selected checks
 * the box and, for single-select options, shades the row dark grey. updateFilterData swaps in a
 * new list and redraws.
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
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.VODFiltersDataBean;

import java.util.ArrayList;

public class VODFilterDropDownAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    
    /**
     * Current options; updateFilterData replaces the whole list, and every adapter method reads it
     * by position.
     */
    private ArrayList<VODFiltersDataBean> filter;
    /**
     * Reassigned on every getView, so it only refers to the row currently being bound.
     */
    private ViewHolderRoot rootHolder;
    
    class ViewHolderRoot
    {
        TextView categoryTitle;
        CheckBox checkBox;
    }
    
    public VODFilterDropDownAdapter(Activity activity, ArrayList<VODFiltersDataBean> vodFiltersDataBean)
    {
        this.activity = activity;
        this.filter = vodFiltersDataBean;        
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    

    @Override
    public int getCount()
    {
        return filter.size();
    }


    @Override
    public Object getItem(int position)
    {
        return filter.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return 0;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        // A fresh holder is built on every call, but for a recycled view it is immediately
        // replaced by the one stored in the tag.
        rootHolder = new ViewHolderRoot();
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_items_vod_filter, parent, false);
            rootHolder.categoryTitle = (TextView) convertView.findViewById(R.id.name);
            rootHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

            convertView.setTag(rootHolder);
        }
        else
        {
            rootHolder = (ViewHolderRoot) convertView.getTag();
        }
        rootHolder.categoryTitle.setText(filter.get(pos).getValue());      

        // Example: an active multi-select option that is not selected gets white text, the
        // selector drawable, a visible unchecked box and a transparent background.
        if(filter.get(pos).isActive())
        {
            rootHolder.categoryTitle.setTextColor(Color.WHITE);            
            rootHolder.checkBox.setButtonDrawable( R.drawable.checkbox_selector); 
        }
        else
        {
            rootHolder.categoryTitle.setTextColor(Color.GRAY);            
            rootHolder.checkBox.setButtonDrawable( R.drawable.filter_check_box_inactive);   
        }

        if(filter.get(pos).isMultiSelect())
        {        
            rootHolder.checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            rootHolder.checkBox.setVisibility(View.GONE);
        }

        if(filter.get(pos).isSelected())
        {
            rootHolder.checkBox.setChecked(true);
            // Selected multi-select rows show their selection through the checkbox and stay transparent.
            if (!filter.get(pos)
                .isMultiSelect())
            {
                convertView.setBackgroundColor(Color.DKGRAY);
            }
            else
            {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        else
        {
            // Unselected rows always reset the background, because a recycled view may still carry
            // the dark grey of a selected single-select row.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            rootHolder.checkBox.setChecked(false);
            if (!filter.get(pos)
                .isMultiSelect())
            {
                if(filter.get(pos).isActive())
                {
                    rootHolder.categoryTitle.setTextColor(Color.WHITE);
                }
                else
                {
                    rootHolder.categoryTitle.setTextColor(Color.GRAY);
                }
            }
        } 
        return convertView;
    }
    
    /**
     * Keeps the passed list reference itself, so later redraws read the caller's list directly.
     */
    public void updateFilterData(ArrayList<VODFiltersDataBean> updatedFilter)
    {
        this.filter = updatedFilter;
        notifyDataSetChanged();
    }
}
