/*
 * Lists the stations held in MemoryStorage's structure, highlights the one whose radio ID equals
 * the selected station's, and passes taps to an IOnRadioSelectorClick. The station list is read
 * once in the constructor, while the selected station is read again on every bind, so notifying
 * the adapter is enough to move the highlight.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Interfaces.IOnRadioSelectorClick;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Storage.MemoryStorage;

import java.util.List;

public class RadioSelectorAdapter extends RecyclerView.Adapter<RadioSelectorAdapter.RadioSelectorViewHolder> {

    private Context mContext;
    private List<Emisora> mEmisorasList;
    private IOnRadioSelectorClick mIOnRadioSelectorClick;


    public RadioSelectorAdapter(Context context, IOnRadioSelectorClick emisoraClick) {
        mContext = context;
        // Stays null when the structure or its station list is missing, which getItemCount turns
        // into zero rows, so onBindViewHolder is never reached.
        mEmisorasList = MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null ?
                MemoryStorage.getEstructura().getEmisoras() : null;
        mIOnRadioSelectorClick = emisoraClick;
    }


    @Override
    public RadioSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_selector_adapter_item, parent, false  );
        return new RadioSelectorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioSelectorViewHolder viewHolder, int position) {
        // Positions come only from getItemCount, so the list is non-null whenever this runs.
        viewHolder.setData(mEmisorasList.get(position));
    }

    @Override
    public int getItemCount() {
        return mEmisorasList == null ? 0: mEmisorasList.size();
    }

    public class RadioSelectorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView mIcon;
        private TextView mText;
        private View mBg;
        private View mRoot;

        public RadioSelectorViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.radio_selector_adapter_item_icon);
            mText = itemView.findViewById(R.id.radio_selector_adapter_item_text);
            mBg = itemView.findViewById(R.id.radio_selector_adapter_item_bg);
            mRoot = itemView.findViewById(R.id.root);
        }

        public void setData(Emisora emisora) {
            // Rows whose station or radio is null are left as the recycled holder had them, with
            // no listener or tag update.
            if (emisora != null && emisora.getRadio() != null){
                // Relies on the structure being present at bind time, as it was when the
                // constructor read a non-null list from it.
                Emisora emisoraSelected = MemoryStorage.getEstructura().getEmisoraSelected();
                // Stations match only when both radio IDs are non-null and equal; every other row
                // gets a transparent background, which also clears any highlight a recycled holder
                // still carries.
                if (emisoraSelected != null && emisoraSelected.getRadio() != null && emisoraSelected.getRadio().getRadioID() != null &&
                        emisora.getRadio().getRadioID() != null && emisoraSelected.getRadio().getRadioID().equals(emisora.getRadio().getRadioID())){
                    mBg.setBackgroundResource(R.drawable.radio_selector_adapter_item_selected_bg);
                } else {
                    mBg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                }

                mText.setText(emisora.getRadio().getRadioName() != null ? emisora.getRadio().getRadioName() : "");

                RNEGlide.with(mContext).load(emisora.getRadio().getRadioLogoPeq()).into(mIcon);

                mRoot.setOnClickListener(this);
                // The tag carries the bound station to onClick, which checks its type before
                // passing it to the listener.
                mRoot.setTag(emisora);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof Emisora && mIOnRadioSelectorClick != null){
                mIOnRadioSelectorClick.onEmisoraSelected((Emisora) view.getTag());
            }
        }
    }
}
