// Stand-in for the VK SDK's com.vk.sdk.api.photo.VKUploadImage (com.vk:androidsdk).
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

/**
 * A picture attached to a VK post.
 */
public class VKUploadImage {
    public final Bitmap mImageData;
    public final VKImageParameters mParameters;

    public VKUploadImage(Bitmap data, VKImageParameters params) {
        this.mImageData = data;
        this.mParameters = params;
    }
}
