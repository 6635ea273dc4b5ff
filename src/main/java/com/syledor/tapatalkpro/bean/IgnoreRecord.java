/*
 * Holds the keys a hidden post is matched by (forum, author, post and content kind) together with
 * its title and text. Each value is set through its own setter, with no checks and no link between
 * fields.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A post the viewer asks not to see again. type 2 is a feed card.
 */
public class IgnoreRecord {
    private String title;
    private String content;
    private String forumId;
    private String userId;
    private String postId;
    private String contentType;
    /**
     * The kind of record, where 2 marks a feed card. Other values are taken as given, and it reads
     * 0 until setType is called.
     */
    private int type;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * "blog" or "topic".
     */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
