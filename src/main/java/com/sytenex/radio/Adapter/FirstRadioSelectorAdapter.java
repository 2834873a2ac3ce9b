/*
 * Shows the radio stations from the in-memory structure as a list of logos and names to pick from.
 * The list is read once when the adapter is built. A missing structure or station list leaves it
 * null, which getItemCount reports as zero rows. Binding stores each station in the row's tag, and
 * the click handler reads it back and passes it to the selection listener.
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

public class FirstRadioSelectorAdapter extends RecyclerView.Adapter<FirstRadioSelectorAdapter.RadioSelectorViewHolder> {

    private List<Emisora> mEmisorasList;

    public class RadioSelectorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mIcon;
        private TextView mText;
        private View mRoot;

        public RadioSelectorViewHolder(View view) {
            super(view);

            mIcon = view.findViewById(R.id.first_radio_selector_adapter_item_icon);
            mText = view.findViewById(R.id.first_radio_selector_adapter_item_text);
            mRoot = view.findViewById(R.id.root);
        }

        /**
         * Stations without radio data get nothing set: no logo, text, tag or click listener. A
         * null name shows as empty text.
         */
        public void setData(Emisora emisora) {

            if(emisora != null && emisora.getRadio() != null) {

                RNEGlide.with(FirstRadioSelectorAdapter.this.mContext).load(emisora.getRadio().getRadioLogoPeq()).into(mIcon);
                mText.setText(emisora.getRadio().getRadioName() != null ? emisora.getRadio().getRadioName() : "");

                mRoot.setOnClickListener(this);
                mRoot.setTag(emisora);
            }
        }

        /**
         * Checks the tag's type before casting, and ignores the click when no listener was given.
         */
        @Override
        public void onClick(View view) {

            if(view.getTag() != null && view.getTag() instanceof Emisora) {
                if (mIOnRadioSelectorClick != null) {
                    mIOnRadioSelectorClick.onEmisoraSelected((Emisora) view.getTag());
                }
            }
        }
    }

    private Context mContext;
    private IOnRadioSelectorClick mIOnRadioSelectorClick;

    public FirstRadioSelectorAdapter(Context context, IOnRadioSelectorClick iosc) {
        mContext = context;
        mEmisorasList = MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null
                ? MemoryStorage.getEstructura().getEmisoras()
                : null;


        mIOnRadioSelectorClick = iosc;
    }

    @Override
    public RadioSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_radio_selector_adapter_item, parent, false);
        return new RadioSelectorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioSelectorViewHolder holder, int position) {
        holder.setData(mEmisorasList.get(position));
    }

    @Override
    public int getItemCount() {
        return mEmisorasList == null ? 0 : mEmisorasList.size();
    }
}
