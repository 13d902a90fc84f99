package unnamed;

import android.graphics.Bitmap;

/**
 * A picture attached to a VK post.
 */
public class VkUploadImage {
    final Bitmap bitmap;
    final VkImageParams params;

    public VkUploadImage(Bitmap bitmap, VkImageParams params) {
        this.bitmap = bitmap;
        this.params = params;
    }
}
