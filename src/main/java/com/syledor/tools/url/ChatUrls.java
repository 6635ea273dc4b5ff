/*
 * Builds every web API URL as base(path) plus query parameters. base reads the server root and the
 * viewer's id from AppPrefs on every call, so a changed preference applies to the very next URL.
 * String parameters go through encode, while ints are appended raw and booleans as 1 or 0. Because
 * base always ends with "?au_id=...", each builder adds its own parameters with "&". Nothing is
 * sent from here; callers pass the string on to a request action.
 */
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
        // pageId is appended without encoding, so history 301, page 1 gives
        // ...&history_id=301&page=1.
        return base(context, "/api/history/posts") + "&history_id=" + encode(historyId) + "&page=" + pageId;
    }

    /**
     * Asks the server to make the viewer follow a user, given by app-account id or by forum user.
     */
    public static String buildProfileCheckUrl(Context context, String fid, String uid, String targetAuId,
                                              String forumUsername, int type, String auUsername) {
        // Every string goes through encode. A forum username "ann golf" is sent as "ann+golf", and
        // a null targetAuId as an empty target_au_id=.
        return base(context, "/api/user/follow") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&target_au_id=" + encode(targetAuId) + "&forum_username=" + encode(forumUsername)
                + "&type=" + type + "&au_username=" + encode(auUsername);
    }

    /**
     * Asks the server to make the viewer stop following a user.
     */
    public static String buildFollowCheckUrl(Context context, String fid, String uid, String targetAuId) {
        // Takes the same identifiers as the follow URL, without names or type.
        return base(context, "/api/user/unfollow") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&target_au_id=" + encode(targetAuId);
    }

    public static String buildCheckFollowingUrl(Context context, String fid, String uid, int targetAuId, int offset) {
        // Unlike the follow URLs, targetAuId is an int here and is appended without encoding.
        return base(context, "/api/user/following") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&target_au_id=" + targetAuId + "&offset=" + offset;
    }

    /**
     * ids is a comma-separated list of "fid-uid" pairs.
     */
    public static String buildUserProfileUrl(Context context, String ids, String uid, String username,
                                             String displayName) {
        // ids is encoded as one value, so "12-5,34-7" becomes "12-5%2C34-7".
        return base(context, "/api/user/profiles") + "&ids=" + encode(ids) + "&uid=" + encode(uid)
                + "&username=" + encode(username) + "&display_name=" + encode(displayName);
    }

    /**
     * Looks a forum up by its id.
     */
    public static String buildFetchForumUrl(Context context, String fid) {
        // fid is the only parameter besides au_id.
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
        // type is appended raw. contentType is encoded, which leaves "blog" and "topic" unchanged.
        return base(context, "/api/feed/ignore") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&post_id=" + encode(postId) + "&content_type=" + encode(contentType) + "&type=" + type;
    }

    private static String base(Context context, String path) {
        // This is read on every call, so a test or a settings change takes effect at once. The
        // default applies only when the key is unset.
        String baseUrl = AppPrefs.getPrefs(context).getString("api_base_url", "http://localhost:8480");
        // The id falls back to the string "0" when none is stored.
        String auId = AppPrefs.getPrefs(context).getString("au_id", "0");
        // baseUrl must be stored without a trailing slash, because path already begins with one.
        return baseUrl + path + "?au_id=" + encode(auId);
    }

    /**
     * A null value is sent as an empty one.
     */
    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding: spaces become "+", letters, digits and ".-*_" stay as
            // they are, and everything else becomes UTF-8 percent escapes.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch is not reached in practice. If
            // it were, the raw value would be sent.
            return value;
        }
    }

    /**
     * Page page (from 0) of a forum's trending users, with its busiest sub-forums.
     */
    public static String buildForumTrendingUrl(Context context, String fid, int page) {
        // page counts from 0 here, unlike the followers and following lists.
        return base(context, "/api/forum/trending") + "&fid=" + encode(fid) + "&page=" + page;
    }

    /**
     * Page page (from 1) of the app users who follow a forum; type 1 keeps those who can chat.
     */
    public static String buildForumFollowersUrl(Context context, String fid, int perPage, int page, int type) {
        // All three ints are raw: fid 12, 20 per page, page 1 and type 1 give
        // ...&fid=12&per_page=20&page=1&type=1.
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
        // Only the path differs from buildForumNotificationsUrl.
        return base(context, "/api/forum/notifications/read") + "&fid=" + encode(fid);
    }

    /**
     * The viewer's unread messages and notifications in a forum.
     */
    public static String buildUnreadCountUrl(Context context, String fid) {
        return base(context, "/api/forum/unread") + "&fid=" + encode(fid);
    }

    /**
     * Page page (from 1) of a forum's sub-forums.
     */
    public static String buildForumListUrl(Context context, String fid) {
        return base(context, "/api/forum/subforums") + "&fid=" + encode(fid);
    }

    /**
     * The viewer stops following forum fid.
     */
    public static String buildUnfollowForumUrl(Context context, String fid) {
        // Mirrors buildFollowForumUrl; only the path differs.
        return base(context, "/api/forum/unfollow") + "&fid=" + encode(fid);
    }

    /**
     * The forum (if any) that a link leads to.
     */
    public static String buildResolveLinkUrl(Context context, String url) {
        // The whole link is encoded as one value, so its own "?", "&" and "=" cannot split the
        // outer query.
        return base(context, "/api/forum/resolve") + "&url=" + encode(url);
    }

    /**
     * At most max keywords, from the topics the web API knows, that begin with text.
     */
    public static String buildSearchSuggestUrl(Context context, String text, int max) {
        // text is encoded as entered; an empty text gives keyword= with nothing after it.
        return base(context, "/api/search/suggest") + "&keyword=" + encode(text) + "&max=" + max;
    }

    /**
     * Page page (from 1) of the forum users whom the viewer follows in a forum; uid is the viewer's
     * forum user.
     */
    public static String buildFollowingListUrl(Context context, String fid, String uid, int page, int perPage) {
        // page comes before per_page here, the reverse of buildForumFollowersUrl.
        return base(context, "/api/user/following_list") + "&fid=" + encode(fid) + "&uid=" + encode(uid)
                + "&page=" + page + "&per_page=" + perPage;
    }

    /**
     * The viewer's chat rooms.
     */
    public static String getRoomListUrl(Context context) {
        return base(context, "/api/chat/rooms");
    }

    /**
     * Names and avatars of app accounts; ids is comma-separated.
     */
    public static String getUsersInfoUrl(Context context, String ids) {
        // ids like "101,102" are sent as "101%2C102".
        return base(context, "/api/chat/users") + "&ids=" + encode(ids);
    }

    /**
     * A custom token for the realtime database.
     */
    public static String getFirebaseTokenUrl(Context context) {
        return base(context, "/api/chat/token");
    }

    /**
     * Makes (or finds) the room of the viewer with the app accounts ids (comma-separated).
     */
    public static String getCreateRoomUrl(Context context, String ids) {
        return base(context, "/api/chat/room/create") + "&ids=" + encode(ids);
    }

    /**
     * The viewer leaves the room.
     */
    public static String getLeaveRoomUrl(Context context, String roomId) {
        return base(context, "/api/chat/room/leave") + "&room_id=" + encode(roomId);
    }

    /**
     * A page of a room's members; page -1 for all; withRole adds each member's role.
     */
    public static String getRoomMembersUrl(Context context, String roomId, int page, int perPage, boolean withRole) {
        // Page -1 is appended as "-1". withRole becomes role=1 or role=0.
        return base(context, "/api/chat/room/members") + "&room_id=" + encode(roomId) + "&page=" + page
                + "&per_page=" + perPage + "&role=" + (withRole ? 1 : 0);
    }

    public static String getRoomModeratorsUrl(Context context, String roomId) {
        return base(context, "/api/chat/room/moderators") + "&room_id=" + encode(roomId);
    }

    /**
     * Sets a setting of the viewer's account, e.g. "block_102" or "confirmed_userinfo", to value.
     */
    public static String getUserActionUrl(Context context, String key, int value) {
        // key is encoded; "block_102" stays as it is, since letters, digits and "_" need no
        // escape.
        return base(context, "/api/user/action") + "&key=" + encode(key) + "&value=" + value;
    }

    /**
     * Where a chat picture of a room is POSTed.
     */
    public static String getChatUploadUrl(Context context, String roomId) {
        return base(context, "/api/chat/upload") + "&room_id=" + encode(roomId);
    }

    /**
     * Removes one of the viewer's notifications.
     */
    public static String buildDeleteNotificationUrl(Context context, String id) {
        return base(context, "/api/forum/notifications/delete") + "&id=" + encode(id);
    }

    /**
     * Hands a VIP purchase (its purchase token) to the server for the viewer's app account.
     */
    public static String buildConsumePurchaseUrl(Context context, String token) {
        // The purchase token is encoded, so any "+" or "/" in it arrives intact as %2B or %2F.
        return base(context, "/api/vip/consume") + "&token=" + encode(token);
    }

    /**
     * Changes a room: its name and logo when not null, and whether members may invite when
     * changeInvite is true.
     */
    public static String getUpdateRoomUrl(Context context, String roomId, String name, String logo, boolean changeInvite,
                                          boolean invite) {
        // name and logo are always in the query. encode turns null into an empty value, so a null
        // name is sent as name=. invite is sent even when changeInvite is false.
        return base(context, "/api/chat/room/update") + "&room_id=" + encode(roomId) + "&name=" + encode(name)
                + "&logo=" + encode(logo) + "&change_invite=" + (changeInvite ? 1 : 0) + "&invite=" + (invite ? 1 : 0);
    }

    /**
     * Turns the viewer's notifications of a room on (1) or off (0); key is "mute_room_" + room id.
     */
    public static String getMuteRoomUrl(Context context, String key, int value) {
        // For room 7 with value 0, key is "mute_room_7", giving ...&key=mute_room_7&value=0.
        return base(context, "/api/chat/room/mute") + "&key=" + encode(key) + "&value=" + value;
    }

    /**
     * The same as getRoomMembersUrl.
     */
    public static String getMemberListUrl(Context context, String roomId, int page, int perPage, boolean withRole) {
        // Delegates instead of copying, so both names always build the same URL.
        return getRoomMembersUrl(context, roomId, page, perPage, withRole);
    }

    /**
     * Makes member auid a moderator of the room.
     */
    public static String getSetModeratorUrl(Context context, String roomId, String auid) {
        // auid is a String here and is encoded, unlike the int target_au_id of the follow lists.
        return base(context, "/api/chat/room/moderator/set") + "&room_id=" + encode(roomId) + "&target_au_id=" + encode(auid);
    }

    public static String getRemoveModeratorUrl(Context context, String roomId, String auid) {
        return base(context, "/api/chat/room/moderator/remove") + "&room_id=" + encode(roomId) + "&target_au_id="
                + encode(auid);
    }

    /**
     * Takes member auid out of the room.
     */
    public static String getBanUserUrl(Context context, String roomId, String auid) {
        return base(context, "/api/chat/room/ban") + "&room_id=" + encode(roomId) + "&target_au_id=" + encode(auid);
    }

    /**
     * Adds the app accounts ids (comma-separated) to the room.
     */
    public static String getInviteUsersUrl(Context context, String roomId, String ids) {
        return base(context, "/api/chat/room/invite") + "&room_id=" + encode(roomId) + "&ids=" + encode(ids);
    }

    /**
     * perPage of the app accounts that follow app account auid (list "followers") or that it follows
     * ("following"), from offset on.
     */
    public static String buildFollowListUrl(Context context, String list, int auid, int offset, int perPage) {
        // list is encoded and auid is appended raw. ("followers", 101, 0, 20) gives
        // ...&list=followers&target_au_id=101&offset=0&per_page=20.
        return base(context, "/api/user/follow_list") + "&list=" + encode(list) + "&target_au_id=" + auid
                + "&offset=" + offset + "&per_page=" + perPage;
    }

    /**
     * The topics and blog posts of an interest tag, as one array.
     */
    public static String buildInterestSearchUrl(Context context, String tagId) {
        return base(context, "/api/search/interest") + "&tag=" + encode(tagId);
    }

    /**
     * perPage of the viewer's message notifications (private messages, conversations), newest first, from
     * the one of key nextId on ("": the first page).
     */
    public static String getNotificationUrl(Context context, String nextId, int perPage) {
        // Both notification URLs share one path and differ only in the fixed tab value: msg here,
        // you below.
        return base(context, "/api/notifications") + "&tab=msg&key=" + encode(nextId) + "&per_page=" + perPage;
    }

    /**
     * The same for the viewer's other notifications (likes, quotes, follows...).
     */
    public static String buildPageUrl(Context context, String pageKey, int perPage) {
        return base(context, "/api/notifications") + "&tab=you&key=" + encode(pageKey) + "&per_page=" + perPage;
    }
}
