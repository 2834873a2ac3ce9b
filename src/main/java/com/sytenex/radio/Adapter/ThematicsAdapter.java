package com.sytenex.radio.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Interfaces.IOnThematicItemClick;
import com.sytenex.radio.ParseObjects.Estructura.Tematica;
import com.sytenex.radio.R;

import java.util.List;

/**
 * Thematic Adapter for thematic list
 */
public class ThematicsAdapter extends RecyclerView.Adapter<ThematicsAdapter.ThematicViewHolder> {

    /**
     * The only view type this adapter reports. onCreateViewHolder ignores viewType, so a second
     * type would also need its own branch there.
     */
    private final int VIEW_TYPE_THEMATIC = 1;
    private List<Tematica> mThematics;
    private IOnThematicItemClick mIonThematicItemClick;

    /**
     * Constructor para Tematica Adapter
     *
     * @param thematics list of thematics comes from parse
     */
    public ThematicsAdapter(List<Tematica> thematics, IOnThematicItemClick ionThematicItemClick) {
        // The list is stored as given, not copied. Changes the caller makes to it show up only
        // after a notify call on this adapter.
        this.mThematics = thematics;
        this.mIonThematicItemClick = ionThematicItemClick;
    }

    /**
     * All the thematic items are inflated into R.layout.thematic_item layout.
     *
     * @param parent   the container View of the Adapter's bound views.
     * @param viewType not used at view type
     */

    @NonNull
    @Override
    public ThematicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThematicViewHolder(inflate(R.layout.thematic_item, parent));
    }

    /**
     * All given item's information are set in the view attributes
     * Thematic View Holder
     *
     * @param viewHolder The ViewHolder to bind
     * @param position   The position of the ViewHolder
     */

    @Override
    public void onBindViewHolder(@NonNull ThematicViewHolder viewHolder, int position) {
        // A null entry is skipped without binding. The holder keeps whatever title, tag and
        // listener it had from its previous item.
        final Tematica tematica = mThematics.get(position);

        if (tematica != null)
            viewHolder.setThematic(mThematics.get(position));
    }

    /**
     * Get the count of items at the adapter
     *
     * @return Number of the items at the list
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the data arrives.
        return mThematics == null ? 0 : mThematics.size();
    }

    /**
     * Inflates a given layout
     *
     * @param layoutId Layout to be inflated
     * @param parent   the container View of the Adapter's bound views.
     * @return View inflated
     */
    private View inflate(int layoutId, ViewGroup parent) {
        // The RecyclerView attaches the view itself, so attachToRoot is false. The parent is still
        // passed so the layout params in the XML are applied.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Return the view type of the item at <code>position</code>.
     * <p>
     * Requests by the position of specified item
     *
     * @param position Position of this item in data set
     * @return int representing the view type of the item at <code>position</code>
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_THEMATIC;
    }

    /**
     * Provide a reference to the views for each data set item.
     */
    public class ThematicViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;

        public ThematicViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.thematic_title);
        }

        public void setThematic(Tematica tematica) {
            titleTextView.setText(tematica.getTitulo());

            // Copy item to the tag so OnClickListener can use it on clicks.
            itemView.setTag(tematica);
            // A new listener is set on every bind. It reads the item from the tag at click time,
            // so a recycled view always reports the item it was last bound to.
            itemView.setOnClickListener(view -> {
                // A click is ignored when the tag is not a Tematica or when no callback was given.
                if (view.getTag() != null && view.getTag() instanceof Tematica) {
                    if (mIonThematicItemClick != null) {
                        mIonThematicItemClick.onThematicItemClick((Tematica) view.getTag());
                    }
                }
            });
        }
    }

}
