/*
 * Shows the 26 letters A to Z as a RecyclerView list and passes a tapped letter to the hosting
 * screen. The constructor builds the list once. Each bound row stores its letter as the view's
 * tag. onClick reads the tag back and calls setLetter on the context only when that context is a
 * ThematicSearchAZScreen.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;
import com.sytenex.radio.Screen.ThematicSearchAZScreen;

import java.util.ArrayList;
import java.util.List;

public class FromAToZAdapter extends RecyclerView.Adapter<FromAToZAdapter.AZViewHolder> {

    /**
     * Filled once in alphabetical order, so an adapter position maps straight to a letter:
     * position 0 is "A" and position 25 is "Z".
     */
    private List<String> mLetterList;
    private Context mContext;

    public FromAToZAdapter(Context context) {
        mContext = context;
        mLetterList = new ArrayList<>();
        mLetterList.add("A");
        mLetterList.add("B");
        mLetterList.add("C");
        mLetterList.add("D");
        mLetterList.add("E");
        mLetterList.add("F");
        mLetterList.add("G");
        mLetterList.add("H");
        mLetterList.add("I");
        mLetterList.add("J");
        mLetterList.add("K");
        mLetterList.add("L");
        mLetterList.add("M");
        mLetterList.add("N");
        mLetterList.add("O");
        mLetterList.add("P");
        mLetterList.add("Q");
        mLetterList.add("R");
        mLetterList.add("S");
        mLetterList.add("T");
        mLetterList.add("U");
        mLetterList.add("V");
        mLetterList.add("W");
        mLetterList.add("X");
        mLetterList.add("Y");
        mLetterList.add("Z");
    }

    @NonNull
    @Override
    public AZViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AZViewHolder(inflate(R.layout.from_a_to_z_adapter, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull AZViewHolder holder, int position) {
        holder.setLetter(mLetterList.get(position));
    }

    @Override
    public int getItemCount() {
        // The constructor always sets the list, so this returns 26; the null check only matters if
        // the field were cleared.
        return mLetterList != null ? mLetterList.size() : 0;
    }

    public class AZViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mText;

        public AZViewHolder(View itemView) {
            super(itemView);

            mText = (TextView) itemView.findViewById(R.id.letter_text);
        }

        public void setLetter(String letter) {
            mText.setText(letter);
            // The tag carries the letter to onClick. A recycled row therefore reports the letter
            // it was last bound to, not the one it was created with.
            itemView.setTag(letter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both checks must pass: the tag must be a String and the context must be the A-Z
            // screen. With any other host activity the tap is ignored.
            if(v.getTag() != null && (v.getTag() instanceof String) && mContext instanceof ThematicSearchAZScreen) {
                ((ThematicSearchAZScreen)mContext).setLetter((String) v.getTag());
            }
        }
    }

    private View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
