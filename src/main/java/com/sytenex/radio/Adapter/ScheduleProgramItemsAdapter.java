/*
 * Shows a day's program schedule as rows with a start time, a title and a favorite toggle, and
 * keeps each row's favorite state in step with a list of favorite ids shared with the caller. The
 * adapter binds each ItemDiaSemana with a flag read from that list. The holder sends a row tap to
 * the click listener by program id, and a favorite tap, when online, through FavoritesHelper.
 * After a successful add or remove, the holder updates its own flag and the shared list, so rows
 * bound later see the change. Row views are cast to MediaScreen, so the list must be shown inside
 * that activity.
 */
package com.sytenex.radio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenex.radio.Interfaces.IOnScheduleProgramClickListener;
import com.sytenex.radio.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.List;

public class ScheduleProgramItemsAdapter extends RecyclerView.Adapter<ScheduleProgramItemsAdapter.ScheduleProgramViewHolder> {

    // ------------ variables ------------

    private IOnScheduleProgramClickListener mItemClickListener;
    private List<ItemDiaSemana> mProgramas;
    private Context mContext;
    /**
     * The caller's list object itself is stored, not a copy. Holders add and remove ids in it, so
     * the caller sees every confirmed change.
     */
    private List<String> mFavoritesIds;

    private String strAddFavorite = "";
    private String strRemoveFavorite = "";

    // ------------ init ------------

    public ScheduleProgramItemsAdapter (Context context, List<ItemDiaSemana> programas, List<String> mFavoritesIds,  IOnScheduleProgramClickListener itemClickListener) {
        this.mContext = context;
        this.mProgramas = programas;
        this.mFavoritesIds = mFavoritesIds;
        this.mItemClickListener = itemClickListener;

        // Both content descriptions are resolved once here, so binding a row needs no resource
        // lookups.
        strAddFavorite = context.getString(R.string.add_favorite);
        strRemoveFavorite = context.getString(R.string.remove_favorite);
    }

    // ------------ adapter stuff ------------

    @Override
    @NonNull
    public ScheduleProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleProgramViewHolder(inflate(R.layout.schedule_program_item, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleProgramViewHolder holder, int position) {

        // The flag is recomputed on every bind. This means a recycled holder never keeps the
        // previous item's favorite state.
        boolean isFavorite = false;
        ItemDiaSemana params = mProgramas.get(position);
        if (mFavoritesIds.contains(params.getId())) {
            isFavorite = true;
        }
        holder.setData(mProgramas.get(position), isFavorite);
    }

    @Override
    public int getItemCount() {
        // A null program list shows as an empty list rather than throwing.
        return mProgramas==null ? 0 : mProgramas.size();
    }

    private View inflate(@LayoutRes int resId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params are resolved.
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }



    // ------------ holder stuff ------------

    public class ScheduleProgramViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvStartTime;
        private TextView mTvTitle;
        private ImageView mFavButton;
        ItemDiaSemana programa;
        boolean isFavorite;

        public ScheduleProgramViewHolder(View itemView) {
            super(itemView);
            mTvStartTime = itemView.findViewById(R.id.schedule_program_item_start);
            mTvTitle = itemView.findViewById(R.id.schedule_program_item_title);
            mFavButton = itemView.findViewById(R.id.schedule_program_item_fav_button);

        }

        /**
         * Listeners are set again on every bind and capture this bind's params. A recycled row
         * therefore reports the id of the item it now shows.
         */
        public void setData(ItemDiaSemana params, boolean isFavorite) {
            this.programa = params;
            this.isFavorite = isFavorite;
            mTvStartTime.setText(params.getHora());
            mTvTitle.setText(params.getNombre());

            setFavIcon(isFavorite);

            itemView.setOnClickListener(v -> {
                // Rows whose program has no id ignore taps.
                if (mItemClickListener != null && params.getId() != null) {
                    mItemClickListener.onProgramClick(params.getId());
                }
            });


            mFavButton.setOnClickListener(v -> {
                // The favorite tap also needs a click listener, although onFavClick itself never
                // uses it.
                if (mItemClickListener != null && params.getId() != null ) {
                    onFavClick();
                }
            });
        }



        private void setFavIcon(boolean isFav) {
            // This cast fails unless the row was inflated from a MediaScreen context.
            // runOnUiThread runs the block at once on the UI thread and otherwise posts it there,
            // so this can be called from the helper's callbacks.
            MediaScreen activity = ((MediaScreen)itemView.getContext());
            activity.runOnUiThread(() -> {
                if (mFavButton != null) {
                    int icon = isFav ? R.drawable.icono_favorito_activado_white : R.drawable.icono_favorito_desactivado_white;
                    Glide.with(mFavButton)
                            .load(icon)
                            .into(mFavButton);

                    mFavButton.setContentDescription(isFav ? strRemoveFavorite : strAddFavorite);
                }
            });
        }



        // ------------ fav stuff ------------

        public void onFavClick() {

            // When there is no connection, nothing happens and the current state is kept.
            if (InternetUtils.checkInternet(itemView.getContext(), true)) {
                if (isFavorite) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
            }
        }

        public void addFavorite() {
            MediaScreen c = (MediaScreen)itemView.getContext();
            c.showIndeterminateProgressDialog(true);
            // The button stays disabled until one of the three callbacks runs, so repeated taps
            // can't start overlapping requests.
            setFavIconEnabled(false);
            // FavoritesHelper receives 1 to add a favorite here and 0 in removeFavorite.
            int entity = 1;
            FavoritesHelper.updateFavorite((Activity) mContext,entity, programa.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
                @Override
                public void onSuccess() {
                    isFavorite=true;
                    // The contains check stops the shared list from gaining duplicates when the
                    // same program is added twice, for example from two rows.
                    if (!mFavoritesIds.contains(programa.getId())) {
                        mFavoritesIds.add(programa.getId());
                    }


                    c.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    setFavIcon(isFavorite);

                    // A stats event named "favorito" is sent only for adds, carrying the program's
                    // genre as its main topic.
                    ApiItem itemStats = new ApiItem();
                    itemStats.setMainTopic(programa.getGenero());
                    StatsManagerUtils.sendRFStats(c, "favorito", itemStats);
                }

                @Override
                public void onError() {
                    c.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    // isFavorite is unchanged on error, so this redraws the icon that was already
                    // shown.
                    setFavIcon(isFavorite);
                }

                @Override
                public void onNotLoggedIn() {
                    // Only the dialog and button are restored. The icon and flag were never
                    // changed, so they still match.
                    try {
                        c.showIndeterminateProgressDialog(false);
                        setFavIconEnabled(true);
                        AlertDialogHelper.showGeneralAlertDialog(c, R.string.not_logged_in);
                    } catch (Exception e) {}
                }
            });
        }

        public void removeFavorite() {

            MediaScreen c = (MediaScreen)itemView.getContext();
            c.showIndeterminateProgressDialog(true);
            setFavIconEnabled(false);
            int entity = 0;
            FavoritesHelper.updateFavorite((Activity) mContext, entity, programa.getId(), new FavoritesHelper.IUpdateFavoriteListener() {

                @Override
                public void onSuccess() {
                    isFavorite=false;
                    // getId is passed as an Object, so this removes by value (the first match),
                    // not by index.
                    mFavoritesIds.remove(programa.getId());
                    c.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    setFavIcon(isFavorite);

                }

                @Override
                public void onError() {
                    c.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    setFavIcon(isFavorite);
                }

                @Override
                public void onNotLoggedIn() {
                    try {
                        c.showIndeterminateProgressDialog(false);
                        setFavIconEnabled(true);
                        AlertDialogHelper.showGeneralAlertDialog(c, R.string.not_logged_in);
                    } catch (Exception e) {}
                }
            });
        }

        /**
         * Guarded because findViewById returns null if the layout lacks the button.
         */
        public void setFavIconEnabled(boolean enabled) {
            if (mFavButton != null) {
                mFavButton.setEnabled(enabled);
            }
        }

    }
}
