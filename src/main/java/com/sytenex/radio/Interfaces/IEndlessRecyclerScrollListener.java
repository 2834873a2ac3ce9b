/*
 * Base scroll listener that calls onScrolledToEnd when the list can no longer scroll down. It
 * checks on every scroll event, so subclasses may receive repeated calls while the list stays at
 * its end.
 */
package com.sytenex.radio.Interfaces;

import androidx.recyclerview.widget.RecyclerView;

public abstract class IEndlessRecyclerScrollListener extends RecyclerView.OnScrollListener{

    private RecyclerView.LayoutManager llm;

    public IEndlessRecyclerScrollListener(RecyclerView.LayoutManager llm){
        super();
        this.llm = llm;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Direction 1 asks about scrolling down; false means the bottom edge has been reached.
        if (!recyclerView.canScrollVertically(1)){
            onScrolledToEnd();
        }
    }

    abstract public void onScrolledToEnd();
}
