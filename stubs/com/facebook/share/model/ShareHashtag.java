// Stand-in for the Facebook SDK's com.facebook.share.model.ShareHashtag (not served here).
package com.facebook.share.model;

/**
 * The hashtag a Facebook post carries.
 */
public class ShareHashtag {
    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
