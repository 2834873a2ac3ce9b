/*
 * Shows a list of seasons as rows with a title, a plain-text description and a checkbox, and ticks
 * the row whose season equals the season given at construction. RecyclerView calls
 * onCreateViewHolder to inflate a row and onBindViewHolder to fill it. Binding stores the season
 * as the row's tag, and a tap on the row reads that tag back, ticks the box and passes the season
 * to the listener.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Interfaces.IOnSeasonSelected;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.StringUtils;
import com.sytenex.radio.Utils.TextUtils;

import java.util.HashMap;
import java.util.List;

public class SeasonSelectorAdapter extends RecyclerView.Adapter<SeasonSelectorAdapter.SeasonSelectorViewHolder>
{
    private Context mContext;
    private List<Season> mSeasonList;
    /**
     * Filled in onBindViewHolder with the holder last bound to each season; keys rely on Season's
     * equals and hashCode.
     */
    private HashMap<Season, SeasonSelectorViewHolder> mViewHolders;
    private Season mSelectedSeason;
    private IOnSeasonSelected mSeasonSelectedListener;

    public SeasonSelectorAdapter(Context context, List<Season> seasonList, Season selectedSeason, IOnSeasonSelected listener)
    {
        mViewHolders = new HashMap<>();
        mContext = context;
        mSeasonList = seasonList;
        mSelectedSeason = selectedSeason;
        mSeasonSelectedListener = listener;
    }

    @Override
    public SeasonSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.season_selector_item, parent, false);
        return new SeasonSelectorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SeasonSelectorViewHolder holder, int position)
    {
        final Season season = mSeasonList.get(position);
        holder.setData(season, position);
        // The checked state is set on every bind, not only when true, because a recycled holder
        // may still show the tick from the season it held before.
        holder.setChecked(season.equals(mSelectedSeason));

        mViewHolders.put(season, holder);
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero rows instead of failing.
        return mSeasonList == null ? 0 : mSeasonList.size();
    }

    public class SeasonSelectorViewHolder extends RecyclerView.ViewHolder
    {
        private View rootView;
        private TextView tvTitle;
        private TextView tvDescrption;
        private CheckBox checkBox;
        private View divider;

        public SeasonSelectorViewHolder(View view)
        {
            super(view);

            rootView = view;
            tvTitle = view.findViewById(R.id.season_item_title);
            tvDescrption = view.findViewById(R.id.season_item_description);
            checkBox = view.findViewById(R.id.season_item_checkbox);
            divider = view.findViewById(R.id.season_item_divider);

            final SeasonSelectorViewHolder holder = this;
            rootView.setOnClickListener((View v) ->
            {
                // The season comes from the tag set in setData, so this single listener follows
                // the holder as it is rebound to other positions.
                Season season = (Season) v.getTag();
                // A tap only ever ticks the box; tapping a row that is already ticked leaves it
                // ticked and still calls the listener.
                if (!holder.checkBox.isChecked())
                {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
                mSeasonSelectedListener.onSeasonSelected(season);
            });
        }

        public void setData(Season season, int position)
        {
            rootView.setTag(season);

            // Margin stays zero for every other row, so a recycled holder that was once at
            // position 0 loses its extra top gap. Only position 0 on a non-tablet gets the
            // dimension value.
            int marginTop = 0;
            if (position == 0 && !DeviceUtils.isTablet(mContext))
            {
                marginTop = (int) mContext.getResources().getDimension(R.dimen.season_item_divider_top_margin);
            }

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
            params.setMargins(0, marginTop, 0, 0);
            divider.setLayoutParams(params);

            String title = !StringUtils.isNullOrEmpty(season.getLongTitle()) ? season.getLongTitle() : "";
            tvTitle.setText(title);

            // Null or empty descriptions become an empty string; otherwise the text goes through
            // TextUtils.stripHtml and surrounding whitespace is trimmed.
            String description = !StringUtils.isNullOrEmpty(season.getDescription()) ? TextUtils.stripHtml(season.getDescription()).trim() : "";
            tvDescrption.setText(description);
        }

        public boolean isChecked()
        {
            return checkBox.isChecked();
        }

        public void setChecked(boolean isChecked)
        {
            checkBox.setChecked(isChecked);
        }
    }
}
