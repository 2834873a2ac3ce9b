/*
 * Lists A-Z programs in a RecyclerView. Each row shows the program title and, when the program's
 * radio code matches a station in the in-memory structure, that station's small logo loaded with
 * Glide. A row click passes the program to the given click callback.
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

import com.sytenex.radio.Interfaces.IOnAZProgramItemClick;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.Estructura.ProgramaAZ;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Storage.MemoryStorage;

import java.util.List;

/**
 * Adapter for the A-Z program list: title and logo of the program's station
 */
public class AZProgramsAdapter extends RecyclerView.Adapter<AZProgramsAdapter.AZProgramViewHolder> {

    private Context mContext;
    private List<ProgramaAZ> mPrograms;
    private IOnAZProgramItemClick mIOnAZProgramItemClick;

    public AZProgramsAdapter(Context context, List<ProgramaAZ> programs, IOnAZProgramItemClick ionAZProgramItemClick) {
        mContext = context;
        mPrograms = programs;
        mIOnAZProgramItemClick = ionAZProgramItemClick;
    }

    @NonNull
    @Override
    public AZProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AZProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.az_program_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AZProgramViewHolder holder, int position) {
        holder.setProgram(mPrograms.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return mPrograms == null ? 0 : mPrograms.size();
    }

    public class AZProgramViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mTitle;

        public AZProgramViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.az_program_item_icon);
            mTitle = view.findViewById(R.id.az_program_item_title);
        }

        public void setProgram(ProgramaAZ program) {
            // A null title is set as empty text so a recycled row does not keep its previous
            // title.
            mTitle.setText(program.getTitulo() != null ? program.getTitulo() : "");

            // The structure in MemoryStorage must already be loaded when rows bind.
            Emisora emisora = MemoryStorage.getEstructura().getEmisoraFromRadioCode(program.getRadioCode());
            if (emisora != null) {
                mIcon.setVisibility(View.VISIBLE);
                RNEGlide.with(mContext).load(emisora.getRadio().getRadioLogoPeq()).into(mIcon);
            } else {
                // INVISIBLE keeps the icon's space, so titles stay aligned whether or not a
                // station was found.
                mIcon.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind, so a recycled row reports the program it
            // currently shows.
            itemView.setOnClickListener(view -> mIOnAZProgramItemClick.onAZProgramClick(program));
        }
    }
}
