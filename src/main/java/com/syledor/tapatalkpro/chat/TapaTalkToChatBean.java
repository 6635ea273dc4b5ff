/*
 * A Serializable value passed with intents; ChatRoomInfoActivity reads it as "tapachatbean". The
 * constructor sets everything but the forum status, which is set afterwards. Of the constructor
 * values, only publicEnable and showPM can change later. The forum status field is serialized too,
 * so a ForumStatus set here must itself be Serializable for writing to succeed.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;

/**
 * Whom a chat is opened with: the app account (id, name), the forum user's name and avatar, and
 * which tips the room shows (the forum-name tip when public, the private-message tip).
 */
public class TapaTalkToChatBean implements Serializable {
    private boolean publicEnable;
    private String targetAvatar;
    private String forumUserName;
    private String username;
    private String targetAuid;
    private boolean showPM;
    private ForumStatus forumStatus;

    public TapaTalkToChatBean(boolean publicEnable, String targetAvatar, String forumUserName, String username,
                              String targetAuid, boolean showPM) {
        this.publicEnable = publicEnable;
        this.targetAvatar = targetAvatar;
        this.forumUserName = forumUserName;
        this.username = username;
        this.targetAuid = targetAuid;
        this.showPM = showPM;
    }

    /**
     * null until setForumStatus is called, because the constructor does not set it.
     */
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    public boolean ispublicEnable() {
        return publicEnable;
    }

    public void setIspublicEnable(boolean publicEnable) {
        this.publicEnable = publicEnable;
    }

    public boolean isShowPM() {
        return showPM;
    }

    public void setIsShowPM(boolean showPM) {
        this.showPM = showPM;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    /**
     * The app account's name.
     */
    public String getUsername() {
        return username;
    }

    /**
     * The target's app-account id is kept as a string.
     */
    public String getTargetAuid() {
        return targetAuid;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }
}
