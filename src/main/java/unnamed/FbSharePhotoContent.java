package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook post of pictures with a hashtag.
 */
public class FbSharePhotoContent {
    final List<FbSharePhoto> photos;
    final FbShareHashtag hashtag;

    private FbSharePhotoContent(List<FbSharePhoto> photos, FbShareHashtag hashtag) {
        this.photos = photos;
        this.hashtag = hashtag;
    }

    public static class Builder {
        private final List<FbSharePhoto> photos = new ArrayList<>();
        private FbShareHashtag hashtag;

        public Builder addPhoto(FbSharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setHashtag(FbShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public FbSharePhotoContent build() {
            return new FbSharePhotoContent(photos, hashtag);
        }
    }
}
