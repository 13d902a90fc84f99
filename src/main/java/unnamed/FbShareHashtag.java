package unnamed;

/**
 * The hashtag a Facebook post carries.
 */
public class FbShareHashtag {
    final String hashtag;

    private FbShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public FbShareHashtag build() {
            return new FbShareHashtag(hashtag);
        }
    }
}
