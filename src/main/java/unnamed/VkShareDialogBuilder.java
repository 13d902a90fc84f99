package unnamed;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKWall;

/**
 * A post to the learner's VK wall: text, pictures and a link. show() posts it with the current
 * VK token and reports the post's id, or VK's error.
 */
public class VkShareDialogBuilder {

    public interface Listener {
        void onCancel();

        void onError(VKError error);

        void onSuccess(int postId);
    }

    private VkUploadImage[] images;
    private String text;
    private String linkTitle;
    private String linkUrl;
    private Listener listener;

    public VkShareDialogBuilder setAttachmentImages(VkUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VkShareDialogBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public VkShareDialogBuilder setShareDialogListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public VkShareDialogBuilder setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
        return this;
    }

    public VkShareDialogBuilder setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        if (listener == null) return;
        Bitmap[] photos = new Bitmap[images.length];
        for (int i = 0; i < images.length; i++) photos[i] = images[i].bitmap;
        VKWall.post(text, photos, linkTitle, linkUrl, new VKCallback<Integer>() {
            @Override
            public void onResult(Integer postId) {
                listener.onSuccess(postId);
            }

            @Override
            public void onError(VKError error) {
                listener.onError(error);
            }
        });
    }
}
