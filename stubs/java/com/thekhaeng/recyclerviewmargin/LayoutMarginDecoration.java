// Stand-in for recyclerviewmargin's LayoutMarginDecoration: a RecyclerView.ItemDecoration that puts a margin (in
// pixels) between the items of a list or of a grid of spanCount columns (one by default), in the list's
// orientation; setPadding gives the RecyclerView its edge padding (all sides, or top, bottom, left, right).
package com.thekhaeng.recyclerviewmargin;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutMarginDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mMargin;

    public LayoutMarginDecoration(int margin) {
        this(1, margin);
    }

    public LayoutMarginDecoration(int spanCount, int margin) {
        mSpanCount = spanCount;
        mMargin = margin;
    }

    public void setPadding(RecyclerView recyclerView, int padding) {
        setPadding(recyclerView, padding, padding, padding, padding);
    }

    public void setPadding(RecyclerView recyclerView, int top, int bottom, int left, int right) {
        recyclerView.setPadding(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int span = position % mSpanCount;
        // Share the margin between the items of a row so that every item keeps the same size.
        int spanStart = span * mMargin / mSpanCount;
        int spanEnd = mMargin - (span + 1) * mMargin / mSpanCount;
        int before = position < mSpanCount ? 0 : mMargin;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(before, spanStart, 0, spanEnd);
        } else {
            outRect.set(spanStart, before, spanEnd, 0);
        }
    }
}
