// Stand-in for the VK SDK's com.vk.sdk.dialogs.VKShareDialogBuilder (com.vk:androidsdk); the post
// goes to the VK wall stand-in (com.vk.sdk.api.VKWall).
package com.vk.sdk.dialogs;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKWall;
import com.vk.sdk.api.photo.VKUploadImage;

/**
 * A post to the learner's VK wall: text, pictures and a link. show() posts it with the current
 * VK token and reports the post's id, or VK's error. The link's title and URL are set one at a
 * time here (the SDK's setAttachmentLink sets both).
 */
public class VKShareDialogBuilder {

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    String linkTitle;
    String linkUrl;
    VKUploadImage[] attachmentImages;
    CharSequence attachmentText;
    VKShareDialogListener listener;

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        this.attachmentImages = images;
        return this;
    }

    public VKShareDialogBuilder setText(CharSequence textToPost) {
        this.attachmentText = textToPost;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public VKShareDialogBuilder setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
        return this;
    }

    public VKShareDialogBuilder setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    /**
     * Unlike the SDK, no dialog appears for the user to confirm. The post is made at once, so
     * onVkShareCancel is never called.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        if (listener == null) return;
        Bitmap[] photos = new Bitmap[attachmentImages.length];
        for (int i = 0; i < attachmentImages.length; i++) photos[i] = attachmentImages[i].mImageData;
        String text = attachmentText != null ? attachmentText.toString() : null;
        VKWall.post(text, photos, linkTitle, linkUrl, new VKCallback<Integer>() {
            @Override
            public void onResult(Integer postId) {
                listener.onVkShareComplete(postId);
            }

            @Override
            public void onError(VKError error) {
                listener.onVkShareError(error);
            }
        });
    }
}
