// Stand-in for the VK SDK's com.vk.sdk.api.photo.VKImageParameters (com.vk:androidsdk).
package com.vk.sdk.api.photo;

/**
 * How a picture is sent to VK: JPEG at the given quality.
 */
public class VKImageParameters {
    public float mJpegQuality;

    private VKImageParameters(float jpegQuality) {
        this.mJpegQuality = jpegQuality;
    }

    public static VKImageParameters jpgImage(float quality) {
        return new VKImageParameters(quality);
    }
}
