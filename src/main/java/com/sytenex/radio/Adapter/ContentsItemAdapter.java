/*
 * Feeds a RecyclerView with the items of one content section, plus a loading row at the end while
 * more items are fetched. SectionItemViewHolder binds each non-null entry and stores the item as
 * the row's tag. The click listener created once in onCreateViewHolder reads that tag back and
 * routes the click to the shared listener. A null entry in mItems marks the loading row.
 * setLoadMore adds or removes that entry at the end, and addItems appends fetched items after
 * whatever is last.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.ImageUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ContentsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row for the null placeholder entry; it carries no data, and onBindViewHolder leaves it
     * alone.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class SectionItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView;
        private TextView tvTitle;
        private TextView tvDateTime;
        private TextView tvDuration;
        /**
         * May be absent from the inflated layout, which is why setData checks it for null.
         */
        private View divider;
        private View playIcon;

        public SectionItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.contents_item_image);
            tvTitle = (TextView) itemView.findViewById(R.id.contents_item_title);
            tvDateTime = (TextView) itemView.findViewById(R.id.contents_item_date);
            tvDuration = (TextView) itemView.findViewById(R.id.contents_item_duration);
            divider = itemView.findViewById(R.id.contents_item_divider);
            playIcon =  itemView.findViewById(R.id.contents_item_play_icon);
        }

        /**
         * The item is stored in the root view's tag because the click listener built in
         * onCreateViewHolder has no other link to the bound item. The date shown is the emission
         * date when present, otherwise the publication date.
         */
        public void setData(final ApiItem apiItem, boolean isFirstItem){

            rootView.setTag(apiItem);
            tvTitle.setText(apiItem.getTitle());
            String durationText = DateFormatUtils.getMultimediaFormattedDate(apiItem.getDuration());
            tvDuration.setText(durationText);
            String dateTime = apiItem.getDateOfEmission() != null ? apiItem.getDateOfEmission() : apiItem.getPublicationDate();
            tvDateTime.setText(getFormattedDateTime(dateTime));

            if(divider != null){
                divider.setVisibility(isFirstItem ? View.GONE : View.VISIBLE);
            }

            // The content type is compared ignoring case here. "noticia" rows hide both the play
            // icon and the duration, and every other type shows them.
            playIcon.setVisibility(apiItem.getItemContentType().equalsIgnoreCase("noticia")  ? View.GONE : View.VISIBLE);
            tvDuration.setVisibility(apiItem.getItemContentType().equalsIgnoreCase("noticia")  ? View.GONE : View.VISIBLE);

            // Image size is only known once the view has been laid out
            imageView.post(() -> {
                // Only the exact, case-sensitive types "video", "noticia" and "audio" yield a
                // resized URL. Any other type leaves url null, and no load is started.
                String url = null;

                if(apiItem.getItemContentType().equals("video")) {
                    url = ImageUtils.getVideoImageUrlResizer(apiItem.getId(), imageView.getWidth(), imageView.getHeight());
                }
                else
                if(apiItem.getItemContentType().equals("noticia")) {
                    url = ImageUtils.getNoticiaImageUrlResizer(apiItem.getId(), imageView.getWidth(), imageView.getHeight());
                }
                else
                if(apiItem.getItemContentType().equals("audio")) {
                    url = ImageUtils.getAudioImageUrlResizer(apiItem.getId(), imageView.getWidth(), imageView.getHeight());
                }

                if(url != null)
                    RNEGlide.with(mContext)
                            .load(url)
                            .centerCrop()
                            .into(imageView);
            });
        }

        /**
         * Turns day-month-year with dashes plus a time into day/month/year with slashes, dropping
         * the time. Any parse failure is caught and yields an empty string, so the date view is
         * blanked.
         */
        private String getFormattedDateTime(String dateTime){

            String formattedDateTime = "";

            try {
                DateTime dt = DateTime.parse(dateTime, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss"));
                formattedDateTime = dt.toString("dd/MM/yyyy");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return formattedDateTime;
        }
    }

    private final int VIEW_TYPE_LOADING = -100;

    private Context mContext;
    private ApiItem mSection;
    /**
     * Mutated in place by addItems and setLoadMore; null entries stand for the loading row.
     */
    private List<ApiItem> mItems;
    private IOnContentScreenItemSelectedListener mOnVideoClickListener;

    public ContentsItemAdapter(Context context, ApiItem section, List<ApiItem> items, IOnContentScreenItemSelectedListener onVideoClickListener) {
        mContext = context;
        mItems = items;
        mSection = section;
        mOnVideoClickListener = onVideoClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType == VIEW_TYPE_LOADING) {
            View loadingView = inflater.inflate(R.layout.content_item_loading, parent, false);
            holder = new LoadingViewHolder(loadingView);
        }
        else{
            View view = inflater.inflate(R.layout.content_item, parent, false);
            // One listener per created view serves every item later bound to it, because it reads
            // the current item from the tag set in setData.
            view.setOnClickListener(clickedView -> {

                ApiItem apiItem = (ApiItem) clickedView.getTag();
                if(mOnVideoClickListener != null){

                    // Routing here uses getContentType, while setData picks icons and images from
                    // getItemContentType. A null type becomes "" so the switch cannot throw.
                    // "noticia" goes to onNewsItemClick with the whole list, and anything else
                    // goes to onSectionMediaClick.
                    switch (apiItem.getContentType() == null ? "" : apiItem.getContentType()) {
                        case "noticia":
                            mOnVideoClickListener.onNewsItemClick(mSection, apiItem, mItems);
                            break;
                        default:
                            mOnVideoClickListener.onSectionMediaClick(mSection, apiItem);
                            break;
                    }
                }
            });

            holder = new SectionItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SectionItemViewHolder){
            // Position 0 is flagged so that its divider is hidden.
            boolean isFirstItem = position == 0;
            SectionItemViewHolder vh = (SectionItemViewHolder)holder;
            vh.setData(mItems.get(position), isFirstItem);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(mItems != null)
            count = mItems.size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get the loading type; every real item gets -1.
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : -1;
    }

    public void addItems(List<ApiItem> items) {

        // Announces only the new range. With 20 entries and 10 new items, this becomes
        // notifyItemRangeInserted(20, 10). A null or empty batch, or a null list, changes nothing.
        if(!ArrayUtils.isNullOrEmpty(items) && mItems != null) {
            int oldCount = mItems.size();
            int itemsCount = items.size();
            mItems.addAll(items);
            notifyItemRangeInserted(oldCount, itemsCount);
        }
    }

    public void setLoadMore(boolean enable) {

        // Disabling removes the last entry, which must then be the placeholder. With 10 items,
        // enabling puts null at index 10 and the size becomes 11. Disabling removes index 10, and
        // the new size, 10, is exactly the removed position.
        if(enable){
            mItems.add(null);
            notifyItemInserted(mItems.size() - 1);
        }
        else{
            mItems.remove(mItems.size() - 1);
            notifyItemRemoved(mItems.size());
        }
    }
}
