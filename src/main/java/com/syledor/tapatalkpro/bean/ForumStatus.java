/*
 * Holds the session of one opened forum: the TapatalkForum record, a token whose presence means
 * signed in, the signed-in user's details, and flags taken from the forum API's config. setLogin
 * also copies the user name, avatar and id into the TapatalkForum. getMethodUrl builds each
 * request URL from the forum URL and the current token, so requests made after sign-in carry it.
 * Other setters store the rebranding settings, the sub-forum tree searched by getForumById and a
 * new-post count.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The state of a forum the user has opened: the forum, its API's config and, once signed in, the
 * session token and the user.
 */
public class ForumStatus implements Serializable {
    public TapatalkForum tapatalkForum;
    /**
     * Empty means signed out. isLogin checks only the length, and getMethodUrl puts the value into
     * every URL.
     */
    private String token = "";
    private String userId = "";
    private String userName = "";
    private String avatarUrl = "";
    private boolean guestOkay = true;
    private boolean supportConversation;
    private boolean pmEnable;

    public String getForumId() {
        // Every getter backed by the forum needs tapatalkForum to be set first.
        return String.valueOf(tapatalkForum.getId());
    }

    public Integer getId() {
        return tapatalkForum.getId();
    }

    /**
     * The URL of the forum's own API.
     */
    public String getUrl() {
        return tapatalkForum.getUrl();
    }

    /**
     * The URL of one forum API method, carrying the session token and the given name/value pairs.
     */
    public String getMethodUrl(String method, String... params) {
        // With token T, getMethodUrl("get_topic", "topic_id", "5", "q", "a b") gives the forum URL
        // plus /get_topic?token=T&topic_id=5&q=a+b. Only the values are URL-encoded, and an odd
        // last name with no value is dropped by the i + 1 test.
        StringBuilder url = new StringBuilder(getUrl()).append('/').append(method).append("?token=").append(token);
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    public boolean isLogin() {
        return token.length() > 0;
    }

    /**
     * Signs the user in (a token, the forum user id, name and avatar) or, with an empty token, out; the
     * forum keeps the user's name and avatar too.
     */
    public void setLogin(String token, String userId, String userName, String avatarUrl) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        // The forum record gets the same values, so signing out with empty values passes them on
        // to the forum as well.
        tapatalkForum.setUser(userName, avatarUrl);
        tapatalkForum.setUserId(userId);
    }

    public String getUserId() {
        return userId;
    }

    public String getCurrentUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isGuestOkay() {
        return guestOkay;
    }

    public boolean isSupportConversation() {
        return supportConversation;
    }

    public boolean isPmEnable() {
        return pmEnable;
    }

    /**
     * Takes the flags of the forum API's get_config answer.
     */
    public void setConfig(boolean guestOkay, boolean supportConversation, boolean pmEnable) {
        this.guestOkay = guestOkay;
        this.supportConversation = supportConversation;
        this.pmEnable = pmEnable;
    }

    /**
     * null until setRebrandingConfig runs. newPostCount is 0 until set, and cleanNewPost puts it
     * back to 0.
     */
    private RebrandingConfig rebrandingConfig;
    private int newPostCount;

    /**
     * The home tabs the forum's config names for a rebranded app; null when it names none.
     */
    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    public void setRebrandingConfig(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }

    /**
     * Forgets the count of topics with new posts until ForumRefreshAction counts them again.
     */
    public void cleanNewPost() {
        newPostCount = 0;
    }

    public void setNewPostCount(int newPostCount) {
        this.newPostCount = newPostCount;
    }

    /**
     * Whether a signed-in member may search the forum: always.
     */
    public boolean isCanSearch() {
        return true;
    }

    /**
     * Whether a guest may search the forum: where the forum lets guests in.
     */
    public boolean isGuestSearch() {
        return guestOkay;
    }

    /**
     * Whether the signed-in user may send private messages: the forum's pm_enabled.
     */
    public boolean isCanPm() {
        // False for a guest, even on a forum that enables private messages.
        return isLogin() && pmEnable;
    }

    private ArrayList<Forum> forums;

    /**
     * Keeps the forum's list of sub-forums once loaded, for getForumById.
     */
    public void setForums(ArrayList<Forum> forums) {
        this.forums = forums;
    }

    /**
     * The sub-forum of that id in the kept list (sub-forums of sub-forums included), or null.
     */
    public Forum getForumById(Context context, String id) {
        return find(forums, id);
    }

    private static Forum find(ArrayList<Forum> list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            // Depth first: each forum is compared before its children are searched, so a match
            // high in an earlier branch wins over one anywhere in a later branch. Every forum's id
            // must be non-null because equals is called on it, and a null kept list, before
            // setForums runs, gives null.
            Forum forum = list.get(i).getId().equals(id) ? list.get(i) : find(list.get(i).getChildForums(), id);
            if (forum != null) {
                return forum;
            }
        }
        return null;
    }

    /**
     * The app's own smiley set serves every forum.
     */
    public boolean isDefaultSmiles() {
        return true;
    }

    /**
     * Both online flags start true and stay true until setOnlineConfig replaces them.
     */
    private boolean canWhoOnline = true;

    private boolean advancedOnlineUsers = true;

    /**
     * Whether the forum lists who is online.
     */
    public boolean isCanWhoOnline() {
        return canWhoOnline;
    }

    /**
     * Whether the forum's API pages its online users; otherwise it gives them all at once.
     */
    public boolean isAdvancedOnlineUsers() {
        return advancedOnlineUsers;
    }

    /**
     * Takes the online-users flags of the forum API's get_config answer.
     */
    public void setOnlineConfig(boolean canWhoOnline, boolean advancedOnlineUsers) {
        this.canWhoOnline = canWhoOnline;
        this.advancedOnlineUsers = advancedOnlineUsers;
    }
}
