package unnamed;

import android.graphics.Bitmap;

/**
 * A picture for a Facebook post.
 */
public class FbSharePhoto {
    final Bitmap bitmap;

    private FbSharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public FbSharePhoto build() {
            return new FbSharePhoto(bitmap);
        }
    }
}
