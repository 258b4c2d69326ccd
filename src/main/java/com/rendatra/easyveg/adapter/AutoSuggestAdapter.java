/*
 * Holds its own list of suggestion strings and serves it through getCount and getItem in place of
 * the ArrayAdapter's internal storage. Callers replace the list with setData. The filter returns
 * that same list unchanged for any non-null constraint and then notifies observers, so any
 * narrowing must be done before setData is called.
 */
package com.rendatra.easyveg.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<String> implements Filterable {

    private List<String> mlistData = new ArrayList<>();
    public AutoSuggestAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Clears and refills the existing list instead of swapping the reference, so the list the
     * filter hands out stays the same object; this method does not notify observers itself.
     */
    public void setData(List<String> data) {
        mlistData.clear();
        mlistData.addAll(data);
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Override
    public String getItem(int position) {
        return mlistData.get(position);
    }

    public String getObject(int position) {
        return mlistData.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, which publishResults treats as
                // invalidation.
                if (constraint != null) {
                    filterResults.values = mlistData;
                    filterResults.count = mlistData.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

}
