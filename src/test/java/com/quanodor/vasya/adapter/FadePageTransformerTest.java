/*
 * Checks FadePageTransformer on a 200-pixel-wide view at three pager positions. Alpha is 1 minus
 * the distance, and the page is shifted by minus position times width: at 0.25 that gives alpha
 * 0.75 and translation -50. At a whole page away it is fully transparent.
 */
package com.quanodor.vasya.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FadePageTransformerTest {

    @Test
    public void fadesPagesByTheirDistanceAndHidesTheRest() {
        View page = new View(RuntimeEnvironment.getApplication());
        // The layout gives the view its 200-pixel width, which the horizontal shift is scaled by.
        page.layout(0, 0, 200, 400);
        FadePageTransformer transformer = new FadePageTransformer();

        transformer.transformPage(page, 0.25f);
        assertEquals(0.75f, page.getAlpha(), 0.001f);
        assertEquals(-50f, page.getTranslationX(), 0.001f);
        // stacked in place: the horizontal pager moves it sideways only
        assertEquals(0f, page.getTranslationY(), 0.001f);

        transformer.transformPage(page, -0.5f);
        assertEquals(0.5f, page.getAlpha(), 0.001f);

        // At -1 the page is a full page away and its alpha reaches 0.
        transformer.transformPage(page, -1f);
        assertEquals(0f, page.getAlpha(), 0.001f);
    }
}
