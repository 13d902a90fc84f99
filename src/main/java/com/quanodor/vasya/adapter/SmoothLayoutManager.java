/*
 * Linear layout manager whose smooth scrolls take a time per pixel scaled down by a speed factor,
 * starting from the same AppSettings default that ChatAdapter uses.
 */
package com.quanodor.vasya.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.AppSettings;

public class SmoothLayoutManager extends LinearLayoutManager {

    private Context context;
    private int speedFactor = AppSettings.getDefaultSpeed();

    public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Only scrolls started after this call use the new factor.
     */
    public void setSpeedFactor(int f) {
        speedFactor = f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(context) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, so a larger factor scrolls faster. At 480 dpi
                        // and factor 2 this is 200 / 480 / 2, about 0.21 ms, so a 1000-pixel
                        // scroll takes about 208 ms.
                        return 200f / displayMetrics.densityDpi / speedFactor;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegating to the layout manager gives the scroller a direction for
                        // positions that are not yet laid out.
                        return SmoothLayoutManager.this.computeScrollVectorForPosition(
                                targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
