/*
 * Stand-in for com.facebook.share.Sharer (Facebook Android SDK 4.x share; not served by any registry).
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
