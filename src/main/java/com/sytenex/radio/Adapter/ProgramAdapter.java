/*
 * Feeds a RecyclerView with program rows plus an optional trailing loading row, and lets each row
 * toggle its program as a favorite. The mPrograms list sets both the row count and the row type: a
 * null entry is drawn as the loading row, which setLoadMore adds and removes. Each program row
 * compares its id with mFavorites to choose the filled or empty heart icon. Tapping the heart
 * calls addFavorite or removeFavorite. These update the server list through FavoritesHelper, fetch
 * all favorites again, and then either rebind every row through setFavorites or ask a
 * FavoritesScreen to reload.
 */
package com.sytenex.radio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Interfaces.IRecyclerViewAdapter;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.FavoritesScreen;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IRecyclerViewAdapter {

    /**
     * These are the two row types getItemViewType returns; onCreateViewHolder builds holders only
     * for these two values.
     */
    private final int VIEW_TYPE_LOADING = -1;
    private final int VIEW_TYPE_PROGRAM = 1;

    /**
     * The constructor keeps the passed list itself rather than a copy, so addItems, addPrograms
     * and setLoadMore also change the caller's list; null entries mark the loading row.
     */
    private List<ApiItem> mPrograms;
    private List<ApiItem> mFavorites;
    /**
     * Tracks whether setLoadMore last added the null loading row; isLoadingMore reports it.
     */
    private boolean mIsLoading;

    private IOnRecyclerItemClick mItemsClickListener;
    /**
     * The favorite methods cast this to MediaScreen and to Activity, so the adapter has to be
     * created with a context of those types.
     */
    private Context mContext;


    public ProgramAdapter(Context context, List<ApiItem> programs, List<ApiItem> favorites, IOnRecyclerItemClick onRecyclerItemClick) {
        this.mContext = context;
        this.mPrograms = programs;
        this.mItemsClickListener = onRecyclerItemClick;
        this.mFavorites = favorites;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder returnType = null;

        switch (viewType) {
            case VIEW_TYPE_LOADING:
                returnType = new ProgramAdapter.LoadingViewHolder(inflate(R.layout.rtve_json_adapter_loading, parent));
                break;

            case VIEW_TYPE_PROGRAM:
                returnType = new ProgramAdapter.ProgramViewHolder(inflate(R.layout.program_adapter, parent));
                break;
        }
        return returnType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProgramAdapter.ProgramViewHolder) {
            ApiItem program = mPrograms.get(position);

            if (program != null) {
                ((ProgramAdapter.ProgramViewHolder) viewHolder).setProgram(mPrograms.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPrograms == null ? 0: mPrograms.size();
    }

    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void addItems(List<ApiItem> items) {
        if (items != null && items.size() > 0){
            int oldSize = getItemCount();
            mPrograms.addAll(items);
            notifyItemRangeInserted(oldSize, items.size());
        }

    }

    public void setPrograms(List<ApiItem> programs) {
        mPrograms = programs;
        notifyDataSetChanged();
    }

    public void setFavorites(List<ApiItem> favorites) {
        mFavorites = favorites;
        notifyDataSetChanged();
    }

    /**
     * Works like addItems but also swaps in a new favorites list; only the inserted rows are
     * notified, so rows already on screen pick up the new favorites when they are next rebound.
     */
    public void addPrograms(List<ApiItem> items, List<ApiItem> favorites) {
        if (items != null && items.size() > 0){
            int oldSize = getItemCount();
            mPrograms.addAll(items);
            mFavorites = favorites;
            notifyItemRangeInserted(oldSize, items.size());
        }

    }


    @Override
    public void setLoadMore(boolean isLoadMore) {
        mIsLoading = isLoadMore;

        // A null entry at the end stands for the loading row
        if(isLoadMore) {
            mPrograms.add(null);
            notifyItemInserted(mPrograms.size() - 1);

        } else {
            mPrograms.remove(mPrograms.size() - 1);
            notifyItemRemoved(mPrograms.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mPrograms.get(position) == null ? VIEW_TYPE_LOADING: VIEW_TYPE_PROGRAM;
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final ImageView imageView;
        private final RoundedImageView roundedImageView;
        private TextView titleTextView;
        private TextView subtitleTextView;
        private ImageView favIcon;

        public ProgramViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.program_item_img);
            roundedImageView = view.findViewById(R.id.program_item_img_rounded);
            titleTextView = view.findViewById(R.id.program_item_title);
            subtitleTextView = view.findViewById(R.id.program_item_subtitle);
            favIcon = view.findViewById(R.id.program_item_fav);
        }


        /**
         * The heart is reset to the empty icon first because a recycled holder may still show the
         * previous program's filled one; the program is stored as the heart's tag so onClick can
         * read it.
         */
        public void setProgram(ApiItem program) {
            if (program != null){
                favIcon.setImageResource(R.drawable.icono_favorito_desactivado_red);
                favIcon.setTag(program);
                favIcon.setOnClickListener(this);

                if (mFavorites != null) {
                    // Programs or favorites with a null id never match; the loop does not stop at
                    // a match, which leaves the filled icon in place.
                    for (ApiItem favorite : mFavorites) {
                        if (program.getId() != null && favorite.getId() != null && favorite.getId().equals(program.getId())) {
                            favIcon.setImageResource(R.drawable.icono_favorito_activado_red);
                        }
                    }
                }

                titleTextView.setText(program.getShortTitle() != null ? program.getShortTitle() : "");
                subtitleTextView.setText(program.getDescription() != null ? program.getDescription() : "");

                // Cancels any image load still pending from this row's previous program, so a late
                // result cannot land on the new one.
                RNEGlide.with(mContext).clear(imageView);
                imageView.setImageDrawable(null);
                // The background image takes priority over the poster; if neither is present, the
                // image stays cleared and the visibilities stay as the previous bind left them.
                if (program.getImgBackground() != null && !program.getImgBackground().isEmpty()) {
                    imageView.setVisibility(View.VISIBLE);
                    roundedImageView.setVisibility(View.GONE);
                    // The load is posted so it runs after layout, when getWidth and getHeight give
                    // the view's real size for the resizer URL instead of zero.
                    imageView.post(() -> RNEGlide.with(mContext).load(ImageUtils.getUrlResizerWithoutCrop(program.getImgBackground(), imageView.getWidth(), imageView.getHeight())).centerCrop().into(imageView));
                } else if (program.getImgPoster() != null && !program.getImgPoster().isEmpty()){
                    imageView.setVisibility(View.VISIBLE);
                    roundedImageView.setVisibility(View.GONE);
                    // When only a poster exists, the image loaded is a channel background built
                    // from the channel uid, not the poster itself; nothing loads if the channel or
                    // its uid is null.
                    if (program.getChannel() != null && program.getChannel().getUid() != null){
                        imageView.post(() -> RNEGlide.with(mContext).load(ImageUtils.getUrlResizerWithoutCrop("http://img.broadcaster.example/css/moviles/i/radio/logos/background_" + program.getChannel().getUid() + ".png", imageView.getWidth(), imageView.getHeight())).centerCrop().into(imageView));
                    }

                }



                // The listener is set on every bind so the lambda captures the program this
                // recycled row now shows.
                itemView.setOnClickListener((view) -> {
                    if (mItemsClickListener != null) {
                        mItemsClickListener.onApiProgramClick(program);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                if (v.getTag() != null && v.getTag() instanceof ApiItem) {
                    ApiItem program = (ApiItem) v.getTag();
                    boolean isFavorite = false;

                    if (mFavorites != null) {
                        for (ApiItem favorite : mFavorites) {
                            if (program.getId() != null && favorite.getId() != null && favorite.getId().equals(program.getId())) {
                                isFavorite = true;
                            }
                        }
                    }

                    if (isFavorite) {
                        removeFavorite(program);
                    } else {
                        addFavorite(program);
                    }
                }
            }
        }
    }



    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Does nothing without a connection. Otherwise it shows the progress dialog and sends the
     * update with value 1 (removeFavorite sends 0). On success it sends a stats event, fetches the
     * whole favorites list again, and either has a FavoritesScreen reload or hides the dialog and
     * rebinds the rows through setFavorites. Every failure path hides the dialog; only a
     * not-logged-in reply to the update also shows an alert.
     */
    public void addFavorite(ApiItem program) {
        if (InternetUtils.checkInternet(mContext, true)) {
            ((MediaScreen) mContext).showIndeterminateProgressDialog(true);
            FavoritesHelper.updateFavorite((Activity) mContext, 1, program.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
                @Override
                public void onSuccess() {
                    StatsManagerUtils.sendRFStats(mContext, "favorito", program);

                    FavoritesHelper.getFavorites((Activity) mContext, new FavoritesHelper.IFavoritesListener() {
                        @Override
                        public void onSuccess(ArrayList<ApiItem> arrayList) {
                            if(mContext instanceof FavoritesScreen) {
                                ((FavoritesScreen)mContext).loadFavorites();
                            } else {
                                ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                                setFavorites(arrayList);
                            }
                        }

                        @Override
                        public void onError() {
                            ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                        }

                        @Override
                        public void onNotLoggedIn() {
                            ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                        }
                    });
                }

                @Override
                public void onError() {
                    ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                }

                @Override
                public void onNotLoggedIn() {
                    ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                    AlertDialogHelper.showGeneralAlertDialog(mContext, R.string.not_logged_in);
                }
            });
        }
    }

    /**
     * Mirrors addFavorite with value 0 and no stats event; the fetched list replaces mFavorites,
     * so the removed program's heart turns back to the empty icon when the rows rebind.
     */
    public void removeFavorite(ApiItem program) {
        if (InternetUtils.checkInternet(mContext, true)) {
            ((MediaScreen) mContext).showIndeterminateProgressDialog(true);
            FavoritesHelper.updateFavorite((Activity) mContext, 0, program.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
                @Override
                public void onSuccess() {
                    FavoritesHelper.getFavorites((Activity) mContext, new FavoritesHelper.IFavoritesListener() {
                        @Override
                        public void onSuccess(ArrayList<ApiItem> arrayList) {
                            if(mContext instanceof FavoritesScreen) {
                                ((FavoritesScreen)mContext).loadFavorites();
                            } else {
                                ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                                setFavorites(arrayList);
                            }
                        }

                        @Override
                        public void onError() {
                            ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                        }

                        @Override
                        public void onNotLoggedIn() {
                            ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                        }
                    });
                }

                @Override
                public void onError() {
                    ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                }

                @Override
                public void onNotLoggedIn() {
                    ((MediaScreen) mContext).showIndeterminateProgressDialog(false);
                    AlertDialogHelper.showGeneralAlertDialog(mContext, R.string.not_logged_in);
                }
            });
        }
    }

    @Override
    public boolean isLoadingMore() {
        return mIsLoading;
    }

}
