/*
 * Mutable bean with one getter and setter per field, used for two kinds of row: a blog entry in a
 * feed and, through the second group of fields, a blog category. Both groups live in one object,
 * so unless a setter fills them, a category row leaves the entry fields null and an entry row
 * leaves the category fields null. The flags default to false. Every field is a String or a
 * boolean, so the whole object can go through Java serialization.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A blog entry in the feed ("blog" or "tag_blog").
 */
public class BlogListItem implements Serializable {
    private String blogId;
    private String blogTitle;
    private String content;
    /**
     * Stored exactly as given; nothing here checks it against the feed types.
     */
    private String feedType;
    private String forumLogo;
    private String forumName;
    private String previewImage;
    private String tag;
    private String tagDisplay;
    private String tapatalkForumId;
    /**
     * Kept as text, so sorting by it or formatting it needs a parse first, and a value that is not
     * a number is kept unchanged.
     */
    private String timeStamp;
    private String userId;
    private String userName;
    /**
     * False unless setRecommendTag sets it.
     */
    private boolean recommendTag;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    /**
     * Seconds since the epoch, as a string of digits.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isRecommendTag() {
        return recommendTag;
    }

    public void setRecommendTag(boolean recommendTag) {
        this.recommendTag = recommendTag;
    }

    // A blog category, as BlogCategoryActivity lists them (isCatagory set).
    private String categoryId;
    private String categoryName;
    /**
     * Held as text like the other counts here, so arithmetic on it needs a parse, and null means
     * it was never set.
     */
    private String categoryCount;
    private String categoryParent;
    private boolean isCatagory;
    /**
     * Starts false; only setIsSelected changes it, and isSelected reports it back unchanged.
     */
    private boolean isSelected;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * The number of posts in the category, as a string of digits.
     */
    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
