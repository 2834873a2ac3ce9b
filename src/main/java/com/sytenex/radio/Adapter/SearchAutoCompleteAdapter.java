/*
 * Autocomplete adapter for SearchJsonItem that matches a case-insensitive substring of each item's
 * text. The constructor copies the initial items into tempItems. performFiltering collects matches
 * from that copy into the suggestions list, and publishResults replaces the adapter's contents
 * with them through ArrayAdapter's clear and add. getCount, getItem and getView read
 * mSearchJsonItems.
 */
package com.sytenex.radio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenex.radio.ParseObjects.Search.SearchJsonItem;
import com.sytenex.radio.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAutoCompleteAdapter extends ArrayAdapter<SearchJsonItem> {

    private Context mContext;
    private List<SearchJsonItem> mSearchJsonItems;
    private int mResourceId;
    private Filter mFilter;
    private List<SearchJsonItem> tempItems;
    private List<SearchJsonItem> suggestions;

    public SearchAutoCompleteAdapter(@NonNull Context context, int resource, List<SearchJsonItem> searchJsonItems) {
        super(context, resource, searchJsonItems);
        mContext = context;
        mSearchJsonItems = searchJsonItems;
        mResourceId = resource;
        // Filtering always searches this starting copy and not the narrowed result. With items
        // "Radio 3", "Radio Classic" and "News", typing "radio" keeps the first two, and typing
        // "new" afterwards still finds "News".
        tempItems = new ArrayList<>(mSearchJsonItems);
        suggestions = new ArrayList<>();
        mFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                SearchJsonItem searchJsonItem = (SearchJsonItem) resultValue;
                return searchJsonItem.getText() != null ? searchJsonItem.getText() : "";
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint returns empty results with a count of 0, which makes
                // publishResults clear the list.
                if (constraint != null) {
                    // The same suggestions list is reused by every filtering pass and is the
                    // object handed to publishResults.
                    suggestions.clear();
                    for (SearchJsonItem searchJsonItem : tempItems) {
                        // Items with null text never match.
                        if (searchJsonItem.getText() != null && searchJsonItem.getText().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            try {
                                suggestions.add(searchJsonItem);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                try {
                    @SuppressWarnings("unchecked")
                    ArrayList<SearchJsonItem> filteredList = (ArrayList<SearchJsonItem>) filterResults.values;
                    // A count of zero clears the adapter, so a query with no matches shows no
                    // suggestions.
                    if (filterResults.count > 0) {
                        clear();
                        for (SearchJsonItem searchObject : filteredList) {
                            add(searchObject);
                            notifyDataSetChanged();
                        }
                    } else {
                        clear();
                        notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                }
            }
        };
    }

    @Override
    public int getCount() {
        return mSearchJsonItems != null ? mSearchJsonItems.size() : 0;
    }

    @Nullable
    @Override
    public SearchJsonItem getItem(int i) {
        return mSearchJsonItems != null ? mSearchJsonItems.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        View layoutView;
        if (view == null) {
            // Needs mContext to be an Activity to get its layout inflater.
            LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
            layoutView = layoutInflater.inflate(mResourceId, viewGroup, false);
        } else {
            layoutView = view;
        }
        TextView title = layoutView.findViewById(R.id.program_item_title);
        title.setText(mSearchJsonItems.get(i).getText() != null ? mSearchJsonItems.get(i).getText() : "");
        return layoutView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Returns the custom substring filter built in the constructor.
        return mFilter != null ? mFilter : super.getFilter();
    }
}
