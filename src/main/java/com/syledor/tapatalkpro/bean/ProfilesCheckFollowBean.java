/*
 * Carries a user's profile and the viewer's relation to it. It is filled through setters one field
 * at a time, with no checks between fields. The field names keep underscores, which carries into
 * accessors such as setTarget_au_id and isIs_following. All flags read false and all counts 0
 * until set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A user's app-account profile as seen by the viewer: follow state, counts, chat and block flags.
 */
public class ProfilesCheckFollowBean {
    private String fid;
    private String uid;
    /**
     * Held as a string, so "0" rather than the number 0 marks a user without an app account.
     */
    private String target_au_id;
    /**
     * Set on its own, apart from target_au_id. Nothing here keeps the two in step, so callers set
     * both.
     */
    private boolean tid;
    private boolean is_following;
    private String avatar;
    /**
     * Kept apart from avatar, so the forum picture and the other avatar can differ for the same
     * user.
     */
    private String forumAvatar;
    private String display_name;
    private String username;
    private String vipStatus;
    /**
     * followings and followers are plain counts that read 0 until set. Nothing stops negative
     * values.
     */
    private int followings;
    private int followers;
    /**
     * canChat and forumProfileEnable read false until set, so a profile whose flags were never
     * filled reports neither.
     */
    private boolean canChat;
    private boolean forumProfileEnable;
    /**
     * isBlocked and isBlocking are independent flags, each defaulting to false, so a profile can
     * hold both at once.
     */
    private boolean isBlocked;
    private boolean isBlocking;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTarget_au_id(String target_au_id) {
        this.target_au_id = target_au_id;
    }

    /**
     * Whether the user has an app account (a target id other than "0").
     */
    public void setTid(boolean tid) {
        this.tid = tid;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setForumAvatar(String forumAvatar) {
        this.forumAvatar = forumAvatar;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setIsBlocking(boolean isBlocking) {
        this.isBlocking = isBlocking;
    }

    public String getTarget_au_id() {
        return target_au_id;
    }

    public boolean isTid() {
        return tid;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isBlocking() {
        return isBlocking;
    }
}
