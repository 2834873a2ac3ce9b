/*
 * Lists ProgramSearchItem titles and reports taps to an IOnProgramSelectedListener. Each row keeps
 * its bound item as the view tag, so the click listener set once per view reports whichever item
 * is bound when it is tapped.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Interfaces.IOnProgramSelectedListener;
import com.sytenex.radio.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.radio.R;

import java.util.List;

public class SearchProgramsAdapter extends RecyclerView.Adapter<SearchProgramsAdapter.SearchProgramViewHolder> {

    private Context mContext;
    private List<ProgramSearchItem> mPrograms;
    private IOnProgramSelectedListener mListener;

    public SearchProgramsAdapter(Context context, IOnProgramSelectedListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; later clearItems and addItem calls act on
     * this same list.
     */
    public void setItems(List<ProgramSearchItem> mPrograms) {
        this.mPrograms = mPrograms;
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so the list passed to setItems empties too.
     */
    public void clearItems() {
        if (mPrograms != null) {
            mPrograms.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Skips items already present by equals. Needs setItems to have been called first so that
     * mPrograms is not null. A new item is appended, so the notified index is the last position.
     */
    public void addItem(ProgramSearchItem program) {
        if (!mPrograms.contains(program)) {
            mPrograms.add(program);
            notifyItemInserted(mPrograms.indexOf(program));
        }
    }

    @Override
    public SearchProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.search_item, parent, false);
        // The tag is read at click time, so a recycled view reports the item it currently shows.
        itemView.setOnClickListener(view -> mListener.onProgramSelected((ProgramSearchItem) view.getTag()));
        return new SearchProgramViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchProgramViewHolder holder, int position) {
        holder.setData(mPrograms.get(position));
    }

    @Override
    public int getItemCount() {
        return mPrograms == null ? 0 : mPrograms.size();
    }

    public class SearchProgramViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView tvTitle;

        public SearchProgramViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvTitle = itemView.findViewById(R.id.search_item_text);
        }

        public void setData(ProgramSearchItem data) {
            // The tag is what the click listener reads to report the selection.
            rootView.setTag(data);
            tvTitle.setText(data.getText());
        }
    }
}
