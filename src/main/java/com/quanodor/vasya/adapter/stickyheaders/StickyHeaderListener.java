package com.quanodor.vasya.adapter.stickyheaders;

/**
 * An adapter whose section headers stay pinned at the top of the list while their section scrolls
 * under them (see {@link StickyHeadersLinearLayoutManager}).
 */
public interface StickyHeaderListener {
    /**
     * Positions are adapter positions; true marks a row that may be pinned.
     */
    boolean isStickyHeader(int position);
}
