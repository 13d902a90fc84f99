// Stand-in for posting to a VK wall through the VK SDK (com.vk:androidsdk); VK's server cannot be
// had here, so the wall is kept in the process: a post made with an access token is kept and
// reported posted, one without a token fails as VK refuses it.
package com.vk.sdk.api;

import android.graphics.Bitmap;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wall of the signed-in VK user. */
public class VKWall {

    /** VK's answer to a request without a valid access token. */
    public static final int USER_AUTHORIZATION_FAILED = 5;

    /** A post as VK keeps it: its id, text, pictures and link. */
    public static class Post {
        public final int id;
        public final String message;
        public final List<Bitmap> photos;
        public final String linkTitle;
        public final String linkUrl;

        Post(int id, String message, List<Bitmap> photos, String linkTitle, String linkUrl) {
            this.id = id;
            this.message = message;
            this.photos = photos;
            this.linkTitle = linkTitle;
            this.linkUrl = linkUrl;
        }
    }

    private static final List<Post> posts = new ArrayList<>();

    /** Posts with the current access token; the callback gets the new post's id or VK's error. */
    public static synchronized void post(String message, Bitmap[] photos, String linkTitle, String linkUrl, VKCallback<Integer> callback) {
        if (VKAccessToken.currentToken() == null) {
            callback.onError(new VKError(USER_AUTHORIZATION_FAILED));
            return;
        }
        // Ids run 1, 2, 3 within this process and start over with it. Nothing reaches VK's server.
        Post post = new Post(posts.size() + 1, message, Arrays.asList(photos), linkTitle, linkUrl);
        posts.add(post);
        callback.onResult(post.id);
    }

    /** The posts made so far, oldest first. */
    public static synchronized List<Post> getPosts() {
        return new ArrayList<>(posts);
    }
}
