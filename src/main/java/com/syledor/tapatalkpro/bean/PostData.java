/*
 * Exposes the public postId field through the AbstractPost getter, so shared post code can read
 * it.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A post of a topic, as the forum API's get_thread lists it.
 */
public class PostData extends AbstractPost {
    public String postId;
    public String authorName;

    @Override
    public String getPostId() {
        return postId;
    }
}
