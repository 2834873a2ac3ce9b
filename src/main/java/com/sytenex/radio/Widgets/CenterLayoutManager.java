/*
 * A linear layout manager whose smooth scrolls end with the target item centred in the
 * RecyclerView, rather than just brought into view. smoothScrollToPosition hands each scroll to an
 * inner LinearSmoothScroller, which reuses the manager's own scroll direction and replaces only
 * the offset calculation.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager, which knows the orientation and reverse layout, so
            // the scroller moves the right way.
            return CenterLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        // Deja el centro del elemento en el centro del RecyclerView
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: box 0..1000 has its centre at 500 and view 100..300 has its centre at 200,
            // so dt = 300 and the view moves to 400..600; snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

    }

}
