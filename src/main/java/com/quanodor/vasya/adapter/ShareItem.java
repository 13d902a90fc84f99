package com.quanodor.vasya.adapter;

import android.graphics.Bitmap;

/**
 * Describes one share choice, either an in-memory bitmap or a drawable resource id, with its
 * caption.
 */
public class ShareItem {
    private String caption;
    private Bitmap bitmap;
    /**
     * Stays 0 for bitmap items; resource items leave bitmap null, which WowShareAdapter tests to
     * tell the two kinds apart.
     */
    private int drawableRes;

    public ShareItem(int drawableRes, String caption) {
        this.caption = caption;
        this.drawableRes = drawableRes;
    }

    public ShareItem(Bitmap bitmap, String caption) {
        this.caption = caption;
        this.bitmap = bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
