/*
 * Feeds the sort choices to the spinner, recycling row views through a holder kept in each row's
 * tag; the list is held by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.VodSortBean;

import java.util.ArrayList;

/**
 * Sort choices of the on-demand screen's "Sort by" spinner. Each row shows the entry's value
 * (its label); getItem returns the VodSortBean.Data, whose name is the sort id sent to the server.
 */
public class OnDemandFilterAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Must not be null: getCount calls size on it, and an empty list gives an empty spinner.
     */
    private ArrayList<VodSortBean.Data> sortData;

    class ViewHolderRoot
    {
        TextView name;
    }

    public OnDemandFilterAdapter(Context context, ArrayList<VodSortBean.Data> sortData)
    {
        this.sortData = sortData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return sortData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return sortData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        ViewHolderRoot rootHolder;
        if (convertView == null)
        {
            // Passing false lets the spinner attach the row itself while the parent still supplies
            // layout parameters.
            convertView = inflater.inflate(R.layout.list_items_vod_sort, parent, false);
            rootHolder = new ViewHolderRoot();
            rootHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(rootHolder);
        }
        else
        {
            rootHolder = (ViewHolderRoot) convertView.getTag();
        }
        // Set on every call, since a recycled row still shows its previous entry's label.
        rootHolder.name.setText(sortData.get(pos).getValue());
        return convertView;
    }
}
