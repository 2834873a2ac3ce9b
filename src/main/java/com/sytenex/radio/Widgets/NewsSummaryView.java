/*
 * Vertical list that renders each string as one row of HTML text. setItems installs a fresh
 * adapter and linear layout manager on every call. The adapter keeps the list it is given and
 * shows zero rows when that list is null.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio.R;
import com.sytenex.radio.Utils.MovementCheckUtils;

import java.util.List;

public class NewsSummaryView extends RecyclerView {

    public NewsSummaryView(Context context) {
        super(context);
    }

    public NewsSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSummaryView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(List<String> items) {
        SummaryItemsAdapter summaryItemsAdapter = new SummaryItemsAdapter(items);
        setAdapter(summaryItemsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        setLayoutManager(linearLayoutManager);
        // Casting the current animator relies on it being a SimpleItemAnimator, as RecyclerView's
        // default animator is. Turning off change animations stops rows from cross-fading when
        // they are rebound in place.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    public class SummaryItemsAdapter extends RecyclerView.Adapter<SummaryItemViewHolder> {

        /**
         * Held by reference, so rows show the list's contents at the moment they are bound.
         */
        private List<String> mItems;

        public SummaryItemsAdapter(List<String> items) {
            mItems = items;
        }

        @NonNull
        @Override
        public SummaryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater =  LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.summary_item, parent, false);
            return new SummaryItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SummaryItemViewHolder holder, int position) {
            // Only called for positions below getItemCount, so a null list never reaches get.
            holder.setText(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems == null? 0 : mItems.size();
        }
    }

    public class SummaryItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public SummaryItemViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder and reused whenever the holder is rebound to another row.
            textView = itemView.findViewById(R.id.summary_item_text);
        }

        public void setText(String text) {
            // Null becomes an empty string before HTML parsing, which gives a blank row.
            text = text == null? "" : text;
            textView.setText(Html.fromHtml(text));
            // A new MovementCheckUtils is attached on every bind, so touches on the parsed text
            // are handled through it with the row's context.
            textView.setMovementMethod(new MovementCheckUtils(itemView.getContext()));
        }
    }
}
