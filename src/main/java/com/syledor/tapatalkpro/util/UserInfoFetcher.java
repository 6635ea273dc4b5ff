/*
 * Enriches forum users with their app-account data in one batched profile request. fetch builds a
 * comma-joined list of forum-qualified ids, UserProfileAction loads the matching profiles, and the
 * listener copies fields onto the UserBean objects it was given. The list is changed in place and
 * passed back, so callers see the updates on objects they already hold.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.action.FollowCheckListener;
import com.syledor.tapatalkpro.action.UserProfileAction;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Fills in the app accounts of a forum's users from the web API's user profiles.
 */
public final class UserInfoFetcher {
    private Context context;
    private ForumStatus forumStatus;

    public UserInfoFetcher(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * Sets each user's app account, its name and VIP state and whether the viewer follows it, then
     * reports the same list by onUsersLoaded; an empty list goes to onEmpty. Users the web API does
     * not know, or all of them when it cannot be reached, stay as they were.
     */
    public void fetch(final List<UserBean> users, final UserListCallback callback) {
        if (users.isEmpty()) {
            callback.onEmpty(users);
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (UserBean user : users) {
            // Ids are joined as forumId-uid with commas; for example, forum 12 with users 5 and 9
            // gives "12-5,12-9".
            ids.append(ids.length() > 0 ? "," : "").append(forumStatus.getForumId()).append('-').append(user.getUid());
        }
        new UserProfileAction().loadUserProfile(context, ids.toString(), new FollowCheckListener() {
            @Override
            public void onFollowCheckResult(FollowCheckResult result) {
                // A null result or a null profile list skips the loop but still reaches
                // onUsersLoaded, so the callback fires whenever the listener runs.
                for (int i = 0; result != null && result.getProfiles() != null && i < result.getProfiles().size(); i++) {
                    ProfilesCheckFollowBean profile = result.getProfiles().get(i);
                    for (UserBean user : users) {
                        // Profiles carry the uid as text, so the numeric uid is compared in string
                        // form. Only profiles whose isTid is true are copied, and every user with
                        // a matching uid is updated, duplicates included.
                        if (String.valueOf(user.getUid()).equals(profile.getUid()) && profile.isTid()) {
                            user.setAuid(StringUtil.toInt(profile.getTarget_au_id()));
                            user.setIsTapaUser(true);
                            user.setTapaUsername(profile.getDisplay_name());
                            user.setVipStatus(StringUtil.toInt(profile.getVipStatus()));
                            user.setIsFollowing(profile.isIs_following());
                        }
                    }
                }
                callback.onUsersLoaded(users);
            }
        });
    }
}
