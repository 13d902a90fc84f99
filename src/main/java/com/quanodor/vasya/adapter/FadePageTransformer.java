/*
 * Cross-fades ViewPager pages in place instead of sliding them.
 */
package com.quanodor.vasya.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (0f <= position && position <= 1f) {
            view.setAlpha(1f - position);
        } else if (-1f < position && position < 0f) {
            view.setAlpha(position + 1f);
        } else {
            view.setAlpha(0);
        }

        float width = view.getWidth();
        // Cancels the pager's scroll offset so pages stay put; position 0.25 at width 400 gives
        // alpha 0.75 and translationX -100.
        view.setTranslationX(width * -position);
    }
}
