package unnamed;

/**
 * How a picture is sent to VK: JPEG at the given quality.
 */
public class VkImageParams {
    final float jpegQuality;

    private VkImageParams(float jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public static VkImageParams defaultParams() {
        return new VkImageParams(0.9f);
    }
}
