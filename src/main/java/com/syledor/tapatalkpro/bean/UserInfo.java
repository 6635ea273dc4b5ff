/*
 * Holds the name, id and avatar URL of a user whose profile is opened. initUserInfo sets all three
 * at once, and only the name has a getter, so the id and avatar URL can be set but not read here.
 */
package com.syledor.tapatalkpro.bean;

/**
 * The user whose profile is to be opened.
 */
public class UserInfo {
    private String username;
    private String userid;
    private String userAvatarUrl;

    public void initUserInfo(String username, String userid, String userAvatarUrl) {
        this.username = username;
        this.userid = userid;
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }
}
