/*
 * Holds a topic's text, forum, author, picture, counters and state flags for list display. Every
 * field is set one at a time through setters with no checks. Because it is Serializable, every
 * field, including the Date, goes along when a topic is serialized.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

/**
 * A topic as shown in the feed and topic lists.
 */
public class Topic implements Serializable {
    private String id;
    private String title;
    private String shortContent;
    private String prefix;
    /**
     * The feed's kind for this topic, kept as a string. It is not checked against any set of
     * values.
     */
    private String feedType;
    /**
     * Two groups of forum fields are kept, the plain ones and the tapatalkForum ones. Each is set
     * on its own and nothing ties the groups together.
     */
    private String forumId;
    private String forumName;
    private String forumUrl;
    private String tapatalkForumId;
    private String tapatalkForumName;
    private String authorId;
    private String authorName;
    private String iconUrl;
    /**
     * The picture shown for the topic, held apart from iconUrl.
     */
    private String topicImgUrl;
    /**
     * An int code for how the thumbnail is shown. It carries no meaning within this class and
     * reads 0 until set.
     */
    private int thumbType;
    private int replyCount;
    private int viewCount;
    /**
     * Boxed, so it stays null until setTimeStamp is called. Callers of getTimeStamp must check for
     * null before unboxing to int.
     */
    private Integer timeStamp;
    /**
     * Held as a Date, while timeStamp holds seconds in an Integer. The two are set separately and
     * may disagree.
     */
    private Date lastReplyTime;
    private boolean closed;
    /**
     * Defaults to true, unlike the other flags, so a topic not marked otherwise counts as
     * approved.
     */
    private boolean approved = true;
    private boolean newPost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getTapatalkForumName() {
        return tapatalkForumName;
    }

    public void setTapatalkForumName(String tapatalkForumName) {
        this.tapatalkForumName = tapatalkForumName;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getTimeStamp() {
        return timeStamp;
    }

    /**
     * Seconds since the epoch.
     */
    public void setTimeStamp(Integer timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLastReplyTime(Date lastReplyTime, Context context) {
        this.lastReplyTime = lastReplyTime;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }
}
