package com.quanodor.vasya.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pager the user cannot swipe whose setCurrentItem animates the page change (and so runs the
 * page transformer).
 */
public class NonSwipeableViewPagerAnim extends NonSwipeableViewPager {

    public NonSwipeableViewPagerAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Calling the two-argument form skips the parent's override, which would drop the
        // animation.
        setCurrentItem(item, true);
    }
}
