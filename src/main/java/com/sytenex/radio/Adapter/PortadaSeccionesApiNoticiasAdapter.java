/*
 * Lists news items in two layouts, a large featured card and a compact row, and reports taps to an
 * IOnRecyclerItemClick together with the whole item list. getItemViewType picks the layout from
 * the position. onCreateViewHolder inflates the matching holder, and onBindViewHolder dispatches
 * on the holder's class. Both holders delay the image load with a post so the view has a measured
 * width and height to put into the resize URL. Both also check whether the hosting activity has
 * been destroyed before loading, though they apply that check differently.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Utils.ImageUtils;

import java.util.List;

public class PortadaSeccionesApiNoticiasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder. The two must stay in step.
     */
    private static final int TYPE_DESTACADO = 0;
    private static final int TYPE_REDUCIDO = 1;

    private Context mContext;
    private List<ApiItem> mApiItems;
    private IOnRecyclerItemClick mIonRecyclerItemClick;

    public PortadaSeccionesApiNoticiasAdapter(Context context, List<ApiItem> items, IOnRecyclerItemClick ionRecyclerItemClick) {
        mContext = context;
        mApiItems = items;
        mIonRecyclerItemClick = ionRecyclerItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only ever returns the two constants below, so one case always replaces
        // this null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_DESTACADO:
                holder = new DestacadoViewHolder(inflater.inflate(R.layout.portada_secciones_destacado, parent, false));
                break;

            case TYPE_REDUCIDO:
                holder = new ReducidoViewHolder(inflater.inflate(R.layout.portada_secciones_reducido, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type, so each holder binds with
        // its own layout's views.
        if (holder instanceof DestacadoViewHolder)
            ((DestacadoViewHolder) holder).setData(mApiItems.get(position));
        else if (holder instanceof ReducidoViewHolder)
            ((ReducidoViewHolder) holder).setData(mApiItems.get(position));
    }

    // Every fourth item, starting with the first, is shown as featured
    @Override
    public int getItemViewType(int position) {
        // Example: positions 0, 4 and 8 are featured, while positions 1 to 3 and 5 to 7 are
        // compact rows.
        return position % 4 == 0 ? TYPE_DESTACADO : TYPE_REDUCIDO;
    }

    @Override
    public int getItemCount() {
        return mApiItems != null ? mApiItems.size() : 0;
    }

    public class DestacadoViewHolder extends RecyclerView.ViewHolder {
        private TextView mSectionName;
        private ImageView mImage;
        private TextView mPreTitle;
        private TextView mTitle;
        private ImageView mButtonPlay;
        private View mTopBlackView;
        private View mHeaderButton;

        public DestacadoViewHolder(View itemView) {
            super(itemView);

            mSectionName = itemView.findViewById(R.id.section_name);
            mImage = itemView.findViewById(R.id.image);
            mPreTitle = itemView.findViewById(R.id.pre_title);
            mTitle = itemView.findViewById(R.id.title);
            mButtonPlay = itemView.findViewById(R.id.button_play);
            mTopBlackView = itemView.findViewById(R.id.top_black_view);
            mHeaderButton = itemView.findViewById(R.id.section_open);
        }

        public void setData(final ApiItem item) {
            if (item != null) {
                // The section label is hidden on every featured card this adapter binds.
                mSectionName.setVisibility(View.GONE);
                mTitle.setText(item.getLongTitle() != null ? item.getLongTitle() : "");

                // The nested post pushes the image load two message-loop turns later. This gives
                // layout time to size the view before getWidth and getHeight feed the resize URL.
                mImage.post(() -> mImage.post(() -> {
                    final String url = ImageUtils.getUrlResizerWithoutCrop(item.getImageSEO(), mImage.getWidth(), mImage.getHeight());
                    // Here loading goes ahead unless the context is an AppCompatActivity that has
                    // been destroyed. A context of any other type still loads the image.
                    if (itemView != null && !(getAdapter().mContext instanceof AppCompatActivity
                            && ((AppCompatActivity) getAdapter().mContext).isDestroyed())) {
                        RNEGlide.with(itemView.getContext())
                                .load(url)
                                .placeholder(R.drawable.placeholder)
                                .centerCrop()
                                .into(mImage);
                    }
                }));

                // The listener passes both the tapped item and the full list, so the receiver can
                // work out where the item sits among its neighbours.
                itemView.setOnClickListener(v -> {
                    if (getAdapter().mIonRecyclerItemClick != null) {
                        getAdapter().mIonRecyclerItemClick.onScraperItemClick(item, getAdapter().mApiItems);
                    }
                });
            }
        }

        /**
         * Returns the outer adapter so the holder can read the adapter's private context, listener
         * and list.
         */
        private PortadaSeccionesApiNoticiasAdapter getAdapter() {
            return PortadaSeccionesApiNoticiasAdapter.this;
        }
    }

    public class ReducidoViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;
        private TextView mText;

        public ReducidoViewHolder(View itemView) {
            super(itemView);

            mImage = itemView.findViewById(R.id.image);
            mText = itemView.findViewById(R.id.text);
        }

        public void setData(final ApiItem item) {
            if (item != null) {
                mText.setText(item.getLongTitle() != null ? item.getLongTitle() : "");

                // A single post, unlike the featured card's double post, is the only wait for the
                // view's size here.
                mImage.post(() -> {
                    boolean isValid = false;

                    // This check is stricter than the featured card's: the image loads only when
                    // the context is an AppCompatActivity that is not destroyed. Any other context
                    // type skips the load.
                    if (getAdapter().mContext instanceof AppCompatActivity) {
                        isValid = !((AppCompatActivity) getAdapter().mContext).isDestroyed();
                    }

                    if (isValid) {
                        final String url = ImageUtils.getUrlResizerWithoutCrop(item.getImageSEO(), mImage.getWidth(), mImage.getHeight());
                        if (itemView != null) {
                            RNEGlide.with(itemView.getContext())
                                    .load(url)
                                    .placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .into(mImage);
                        }
                    }
                });

                itemView.setOnClickListener(v -> {
                    if (getAdapter().mIonRecyclerItemClick != null) {
                        getAdapter().mIonRecyclerItemClick.onScraperItemClick(item, getAdapter().mApiItems);
                    }
                });
            }
        }

        private PortadaSeccionesApiNoticiasAdapter getAdapter() {
            return PortadaSeccionesApiNoticiasAdapter.this;
        }
    }
}
