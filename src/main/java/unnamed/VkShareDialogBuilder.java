package unnamed;

import androidx.fragment.app.FragmentManager;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;

/**
 * A post to the learner's VK wall: text, pictures and a link. Posting needs VK's service, which
 * this build does not reach, so show() reports the post as failed (cancelled without a login).
 */
public class VkShareDialogBuilder {

    /** VK's code for a request that could not be sent. */
    static final int VK_REQUEST_NOT_SENT = -103;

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
        if (VKAccessToken.currentToken() == null) {
            listener.onCancel();
        } else {
            listener.onError(new VKError(VK_REQUEST_NOT_SENT));
        }
    }
}
