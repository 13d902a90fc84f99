package com.quanodor.vasya.adapter.stickyheaders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose adapter marks section headers ({@link StickyHeaderListener}): once a
 * section's header row has scrolled off the top, a copy of it is pinned there until the next
 * header pushes it up and takes its place.
 */
public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaderListener> extends LinearLayoutManager {

    private StickyHeaderListener headers;
    /**
     * The pinned copy is added as an extra child, and this is null while nothing is pinned.
     */
    private View stickyHeader;

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        setAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        setAdapter(newAdapter);
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        headers = adapter instanceof StickyHeaderListener ? (StickyHeaderListener) adapter : null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // the pinned copy is no row of the list: it is taken out while the rows are laid out
        removeStickyHeader(recycler);
        super.onLayoutChildren(recycler, state);
        // Pre-layout is skipped because it only lays out rows for animations.
        if (!state.isPreLayout()) {
            updateStickyHeader(recycler);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Taken out so the base class neither scrolls nor recycles it as a list row; it is pinned
        // again afterwards.
        removeStickyHeader(recycler);
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateStickyHeader(recycler);
        return scrolled;
    }

    private void removeStickyHeader(RecyclerView.Recycler recycler) {
        if (stickyHeader != null) {
            removeAndRecycleView(stickyHeader, recycler);
            stickyHeader = null;
        }
    }

    /** Pins the header of the section at the top, unless that header's own row is in view. */
    private void updateStickyHeader(RecyclerView.Recycler recycler) {
        if (headers == null || getChildCount() == 0) {
            return;
        }
        // Child 0 is the top row because the pinned copy was removed before the rows were laid
        // out.
        View first = getChildAt(0);
        int firstPosition = getPosition(first);
        int headerPosition = RecyclerView.NO_POSITION;
        // Walks upward from the top row to the nearest header at or above it.
        for (int i = firstPosition; i >= 0; i--) {
            if (headers.isStickyHeader(i)) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION
                || (headerPosition == firstPosition && getDecoratedTop(first) >= getPaddingTop())) {
            return;
        }
        stickyHeader = recycler.getViewForPosition(headerPosition);
        // It is added last so that it draws over the rows.
        addView(stickyHeader);
        measureChildWithMargins(stickyHeader, 0, 0);
        int height = getDecoratedMeasuredHeight(stickyHeader);
        int top = getPaddingTop();
        // the next section's header, when it comes up, pushes the pinned one out
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position > headerPosition && headers.isStickyHeader(position)) {
                // With a height of 40 and the next header's top at 25, the pinned copy sits at -15
                // and slides out.
                top = Math.min(top, getDecoratedTop(child) - height);
                break;
            }
        }
        layoutDecoratedWithMargins(stickyHeader, getPaddingLeft(), top,
                getPaddingLeft() + getDecoratedMeasuredWidth(stickyHeader), top + height);
    }
}
