/*
 * Keeps postId and authorName private. The id is exposed through the AbstractPost getter and the
 * author through getAuthorName.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A message of a conversation or private message box.
 */
public class PostItem extends AbstractPost {
    private String postId;
    private String authorName;

    @Override
    public String getPostId() {
        return postId;
    }

    public String getAuthorName() {
        return authorName;
    }
}
