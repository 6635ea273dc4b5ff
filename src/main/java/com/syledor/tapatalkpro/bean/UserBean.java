/*
 * Describes a user read from a JSON answer by getUser, then adjusted by setters as screens change
 * follow, VIP, chat or selection state. Name getters fall back between the forum names and the
 * app-account name. Equality uses only fid, uid and auid, so the same person seen with different
 * follow or check state still matches in lists and sets.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonObjectReader;

import org.json.JSONObject;

/**
 * A forum user as the people, search and chat screens list them, with the app account linked to
 * them (auid 0: none). Two users are equal when their forum, forum user id and app account are.
 */
public class UserBean {
    private int fid;
    private int uid;
    private String forumUsername;
    private String forumUserDisplayName;
    private String forumAvatarUrl;
    /**
     * 0 means no linked account. getUser derives tapaUser from it, but setAuid and setIsTapaUser
     * are separate, so callers changing one must keep the other in step.
     */
    private int auid;
    private boolean tapaUser;
    private String tapaUsername;
    private String tapaAvatarUrl;
    private boolean vip;
    private boolean following;
    /**
     * "" rather than null when the answer has no last_activity.
     */
    private String lastActivity;
    private int isSendInviteEmail;
    /**
     * inChatGroup and checked are not read by getUser. They start false and change only through
     * their setters.
     */
    private boolean inChatGroup;
    private boolean checked;

    /**
     * Reads a user of the web API or of a forum's API: "fid", "uid", "username", "avatar" and,
     * where the user has an app account, "au_id", "tapa_username", "tapa_avatar", "vip_status",
     * "is_following" (by the viewer); "last_activity" where known.
     */
    public static UserBean getUser(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);
        UserBean user = new UserBean();
        // getUser never reads a display name, so forumUserDisplayName stays null until
        // setForumUserDisplayName and the name getters fall back.
        user.fid = reader.getInt("fid");
        user.uid = reader.getInt("uid");
        user.forumUsername = reader.getString("username", "");
        user.forumAvatarUrl = reader.getString("avatar", "");
        user.auid = reader.getInt("au_id");
        // Derived from auid rather than read from the answer: au_id 0 gives false, 1234 gives
        // true.
        user.tapaUser = user.auid != 0;
        user.tapaUsername = reader.getString("tapa_username", "");
        user.tapaAvatarUrl = reader.getString("tapa_avatar", "");
        // vip_status is read as a number, so any non-zero value, e.g. 2, gives true, matching
        // setVipStatus.
        user.vip = reader.getInt("vip_status") != 0;
        user.following = reader.getBoolean("is_following");
        user.lastActivity = reader.getString("last_activity", "");
        return user;
    }

    public int getFid() {
        return fid;
    }

    public int getUid() {
        return uid;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public void setForumUserDisplayName(String forumUserDisplayName) {
        this.forumUserDisplayName = forumUserDisplayName;
    }

    /**
     * The display name set for the forum user, else the forum username.
     */
    public String getUserDisplayNameOrUserName() {
        // The forum username is returned when the display name is empty by StringUtil.isEmpty,
        // e.g. "" with username "joe" gives "joe".
        return StringUtil.isEmpty(forumUserDisplayName) ? forumUsername : forumUserDisplayName;
    }

    /**
     * The forum username, else the app account's name.
     */
    public String getUsernameOrTTUserName() {
        // Reverses the preference of getUserDisplayNameOrUserName, putting the forum username
        // first. For example, "" with tapaUsername "Joe" gives "Joe".
        return StringUtil.isEmpty(forumUsername) ? tapaUsername : forumUsername;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    /**
     * Whether the user has an app account.
     */
    public boolean isTapaUser() {
        return tapaUser;
    }

    public void setIsTapaUser(boolean tapaUser) {
        this.tapaUser = tapaUser;
    }

    public String getTapaUsername() {
        return tapaUsername;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public String getTapaAvatarUrl() {
        return tapaAvatarUrl;
    }

    public boolean isVip() {
        return vip;
    }

    public void setIsVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Any status other than 0 is VIP.
     */
    public void setVipStatus(int vipStatus) {
        // Same effect as setIsVip(vipStatus != 0), matching how getUser reads vip_status.
        this.vip = vipStatus != 0;
    }

    /**
     * Whether the viewer follows the user's app account.
     */
    public boolean isFollowing() {
        return following;
    }

    public void setIsFollowing(boolean following) {
        this.following = following;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    /**
     * 1 when an invitation e-mail has gone to this user.
     */
    public int getIsSendInviteEmail() {
        return isSendInviteEmail;
    }

    /**
     * Whether the user is already in the chat room being invited to.
     */
    public boolean isInChatGroup() {
        return inChatGroup;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof UserBean)) {
            return false;
        }
        UserBean other = (UserBean) o;
        // fid, uid and auid must all match. The same forum user with and without a linked account
        // (auid 0 against 1234) counts as two users.
        return fid == other.fid && uid == other.uid && auid == other.auid;
    }

    @Override
    public int hashCode() {
        // Built from the same three ints as equals, so equal users hash alike, e.g. fid 1, uid 2,
        // auid 3 gives (1 * 31 + 2) * 31 + 3 = 1026. Overflow wraps, which hashing allows.
        return (fid * 31 + uid) * 31 + auid;
    }

    public void setIsInChatGroup(boolean inChatGroup) {
        this.inChatGroup = inChatGroup;
    }
}
