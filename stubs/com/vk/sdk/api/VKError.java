// Stand-in for the VK SDK's com.vk.sdk.api.VKError (com.vk:androidsdk).
package com.vk.sdk.api;

public class VKError {
    /** The user closed the login or the dialog. */
    public static final int VK_CANCELED = -102;

    public final int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
