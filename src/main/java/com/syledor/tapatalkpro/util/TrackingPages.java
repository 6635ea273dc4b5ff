/*
 * Holds fixed page-name strings, each under the "ForumHome/" prefix, so every caller reports a
 * given tab under one identical name.
 */
package com.syledor.tapatalkpro.util;

/**
 * The names under which the tabs of a forum's home are reported to analytics.
 */
public final class TrackingPages {
    public static final String UNREAD = "ForumHome/Unread";
    public static final String PARTICIPATED = "ForumHome/Participated";
    public static final String TIMELINE = "ForumHome/Timeline";
    public static final String SUBSCRIBED = "ForumHome/Subscribed";
    public static final String BLOGS = "ForumHome/Blogs";
    public static final String TRENDING = "ForumHome/Trending";
    public static final String SUBFORUM = "ForumHome/Subforums";
}
