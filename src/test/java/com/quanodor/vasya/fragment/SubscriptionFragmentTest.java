package com.quanodor.vasya.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {

    /** A daily amount is written the way the store writes its price: decimal comma, thousands gap. */
    @Test
    public void formatsAnAmountLikeTheStorePrice() {
        SubscriptionFragment fragment = new SubscriptionFragment();
        // The store price uses a comma and a gap, so 1234.5 becomes "1 234,50", with two decimals.
        assertEquals("1 234,50", fragment.formatPrice("1234.5", "1 234,50 ₽"));
        // A store price with a point leaves "9.97" as written.
        assertEquals("9.97", fragment.formatPrice("9.97", "$4.99"));
    }
}
