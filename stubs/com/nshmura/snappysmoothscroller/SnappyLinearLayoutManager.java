// Stand-in for SnappySmoothScroller's SnappyLinearLayoutManager (com.nshmura:snappysmoothscroller,
// not served here; the real one extends the support library's manager): a LinearLayoutManager
// whose smooth scrolls put the target item at the snap place, with the snap duration and
// interpolator given.
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnappyLinearLayoutManager extends LinearLayoutManager {

    private SnapType snapType = SnapType.VISIBLE;
    private Interpolator snapInterpolator = new DecelerateInterpolator();
    private int snapDuration = 100;

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    public void setSnapInterpolator(Interpolator snapInterpolator) {
        this.snapInterpolator = snapInterpolator;
    }

    public void setSnapDuration(int snapDuration) {
        this.snapDuration = snapDuration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                if (snapType == SnapType.VISIBLE) return super.calculateDxToMakeVisible(view, snapPreference);
                RecyclerView.LayoutManager manager = getLayoutManager();
                int left = manager.getDecoratedLeft(view);
                int right = manager.getDecoratedRight(view);
                int start = manager.getPaddingLeft();
                int end = manager.getWidth() - manager.getPaddingRight();
                switch (snapType) {
                    case START:
                        return start - left;
                    case END:
                        return end - right;
                    default:
                        return (start + end) / 2 - (left + right) / 2;
                }
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int dx = calculateDxToMakeVisible(targetView, SNAP_TO_ANY);
                // Only the horizontal offset follows snapType; the vertical one keeps
                // LinearSmoothScroller's nearest-edge rule, so in a vertical list this stub only
                // brings the item into view, unlike the library, whose scroller places it by
                // snapType in either orientation.
                int dy = calculateDyToMakeVisible(targetView, SNAP_TO_ANY);
                if (dx != 0 || dy != 0) {
                    action.update(-dx, -dy, snapDuration, snapInterpolator);
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
