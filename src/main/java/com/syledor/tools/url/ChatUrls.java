package com.syledor.tools.url;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the web API URLs. The base URL is the "api_base_url" preference and every URL carries
 * the viewer's app-account id from the "au_id" preference.
 */
public final class ChatUrls {

    /**
     * The feed of the viewer's forums; TopicFeedAction appends the page.
     */
    public static String buildFeedUrl(Context context) {
        return base(context, "/api/feed");
    }

    public static String buildPostsUrl(Context context, String historyId, int pageId) {
        return base(context, "/api/history/posts") + "&history_id=" + encode(historyId) + "&page=" + pageId;
    }

    /**
     * Asks the server to make the viewer follow a user, given by app-account id or by forum user.
     */
    public static String buildProfileCheckUrl(Context context, String fid, String uid, String targetAuId,
                                              String forumUsername, int type, String auUsername) {
        return base(context, "/api/user/follow") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&target_au_id=" + encode(targetAuId) + "&forum_username=" + encode(forumUsername)
                + "&type=" + type + "&au_username=" + encode(auUsername);
    }

    /**
     * Asks the server to make the viewer stop following a user.
     */
    public static String buildFollowCheckUrl(Context context, String fid, String uid, String targetAuId) {
        return base(context, "/api/user/unfollow") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&target_au_id=" + encode(targetAuId);
    }

    public static String buildCheckFollowingUrl(Context context, String fid, String uid, int targetAuId, int offset) {
        return base(context, "/api/user/following") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&target_au_id=" + targetAuId + "&offset=" + offset;
    }

    /**
     * ids is a comma-separated list of "fid-uid" pairs.
     */
    public static String buildUserProfileUrl(Context context, String ids, String uid, String username,
                                             String displayName) {
        return base(context, "/api/user/profiles") + "&ids=" + encode(ids) + "&uid=" + encode(uid)
                + "&username=" + encode(username) + "&display_name=" + encode(displayName);
    }

    /**
     * Looks a forum up by its id.
     */
    public static String buildFetchForumUrl(Context context, String fid) {
        return base(context, "/api/forum/fetch") + "&fid=" + encode(fid);
    }

    /**
     * Asks the server to make the viewer follow a forum.
     */
    public static String buildFollowForumUrl(Context context, String fid) {
        return base(context, "/api/forum/follow") + "&fid=" + encode(fid);
    }

    /**
     * Asks the server to stop serving a post (contentType "blog" or "topic") to the viewer.
     */
    public static String buildIgnoreUrl(Context context, String fid, String uid, String postId, String contentType,
                                        int type) {
        return base(context, "/api/feed/ignore") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&post_id=" + encode(postId) + "&content_type=" + encode(contentType) + "&type=" + type;
    }

    private static String base(Context context, String path) {
        String baseUrl = AppPrefs.getPrefs(context).getString("api_base_url", "http://localhost:8480");
        String auId = AppPrefs.getPrefs(context).getString("au_id", "0");
        return baseUrl + path + "?au_id=" + encode(auId);
    }

    /**
     * A null value is sent as an empty one.
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Page page (from 0) of a forum's trending users, with its busiest sub-forums.
     */
    public static String buildForumTrendingUrl(Context context, String fid, int page) {
        return base(context, "/api/forum/trending") + "&fid=" + encode(fid) + "&page=" + page;
    }

    /**
     * Page page (from 1) of the app users who follow a forum; type 1 keeps those who can chat.
     */
    public static String buildForumFollowersUrl(Context context, String fid, int perPage, int page, int type) {
        return base(context, "/api/forum/followers") + "&fid=" + encode(fid) + "&per_page=" + perPage
                + "&page=" + page + "&type=" + type;
    }

    /**
     * The viewer's notifications in a forum.
     */
    public static String buildForumNotificationsUrl(Context context, String fid) {
        return base(context, "/api/forum/notifications") + "&fid=" + encode(fid);
    }

    /**
     * Marks the viewer's notifications in a forum read.
     */
    public static String buildMarkNotificationsReadUrl(Context context, String fid) {
        return base(context, "/api/forum/notifications/read") + "&fid=" + encode(fid);
    }

    /**
     * The viewer's unread messages and notifications in a forum.
     */
    public static String buildUnreadCountUrl(Context context, String fid) {
        return base(context, "/api/forum/unread") + "&fid=" + encode(fid);
    }

    /**
     * Removes one of the viewer's notifications.
     */
    public static String buildDeleteNotificationUrl(Context context, String id) {
        return base(context, "/api/forum/notifications/delete") + "&id=" + encode(id);
    }
}
