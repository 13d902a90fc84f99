/*
 * Holds arrays of attribute resource ids, one per group of related attributes, in the int[] form
 * that Android's obtainStyledAttributes takes.
 */
package com.quanodor.vasya;

public final class StyleableAttrs {

    public static final int[] IS_DARK = new int[]{R.attr.isDark};
    public static final int[] IS_DARK_PARTS = new int[]{R.attr.isDarkAction, R.attr.isDarkCard, R.attr.isDarkNotif};
    public static final int[] PRIMARY_COLORS = new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark};
    /**
     * An attribute's position in its array is its index in the resulting TypedArray, e.g. percent
     * at 0 and radius at 1.
     */
    public static final int[] PERCENT_ANIM_VIEW = new int[]{R.attr.percent, R.attr.radius};
    public static final int[] SIX_PACK_VIEW = new int[]{R.attr.sixPackSelected, R.attr.sixPackText, R.attr.sixPackTextSize};
    public static final int[] LETTER_SPACING_TEXT_VIEW = new int[]{R.attr.letterSpacing};

}
